package com.mj.tv.appstore.adapter;

import android.content.Context;

import com.mj.app.adapter.PlayerAdapter;
import com.mj.tv.appstore.pojo.Course;

/**
 * The courses of a group topic: the player's course list over a course page.
 */
public class ZtDatailsAdapter extends PlayerAdapter {

    public ZtDatailsAdapter(Context context, Course course, float densityDpi) {
        // A null course throws when the argument is evaluated. densityDpi is passed on as a float.
        super(context, course.getResultRes(), densityDpi);
    }
}
