package com.mj.tv.appstore.adapter;

import android.widget.BaseAdapter;

/**
 * The adapter type of a topic's product list; no screen fills one yet.
 */
public abstract class TopicsProductAdapter extends BaseAdapter {
}
