package com.mj.tv.appstore.tvkit.base;

import android.support.v4.app.FragmentActivity;

/**
 * 基类的Activity
 */
public class BaseFragmentFragment extends FragmentActivity
{
}
