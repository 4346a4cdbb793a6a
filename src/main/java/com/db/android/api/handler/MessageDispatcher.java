package com.db.android.api.handler;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

/**
 * An ad's life cycle, driven by messages from its handler (countdown codes) and by keys.
 */
public interface MessageDispatcher {
    void handleMessage(Message message);

    void setDisplayType(int adStyle);

    boolean onKey(View v, int keyCode, KeyEvent event);

    boolean onKeyDown(View v, int keyCode, KeyEvent event);

    boolean onKeyUp(View v, int keyCode, KeyEvent event);

    void open();

    void loadAd(boolean autoClose);

    void fetchAd();

    void requestAd();

    void reportAdShown();

    void startDisplay();

    void releaseAd();
}
