package com.mj.tv.appstore.tvkit.base;

import android.app.Activity;

/**
 * 基类的Activity
 *
 */
public class BaseActivity extends Activity {
}
