package com.mj.app.player;

import android.app.Activity;

/**
 * The base of the app's player screens.
 */
public class BasePlayerActivity extends Activity {
}
