package com.mj.tv.appstore.manager.listener;

import android.view.KeyEvent;
import android.view.View;

/**
 * Told by a course list when a key leaves its page: page is the page to go to, direction 0 next, 1 previous.
 */
public interface OnPageKeyListener {
    /**
     * Same shape as ItemKeyCourseFragmentListener, with position in place of selected.
     */
    boolean onKey(View v, int page, KeyEvent event, int position, int direction);
}
