/*
 * Registers itself in the constructor for screen-off, close-system-dialogs and user-present
 * broadcasts. User-present becomes onReady and both other actions become onPaused. Broadcasts that
 * arrive before a listener is set are dropped. release unregisters through the context that was
 * given at construction.
 */
package com.mj.app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the player when the device leaves it (screen off, home or recent-apps key) and when the
 * user is back (device unlocked).
 */
public class PlayerEventHelper extends BroadcastReceiver {

    public interface Listener {
        void onReady();

        void onPaused();
    }

    private final Context context;
    private Listener listener;

    public PlayerEventHelper(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registration happens at construction, so each instance needs exactly one release call to
        // stop receiving.
        context.registerReceiver(this, filter);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            listener.onReady();
        } else {
            listener.onPaused();
        }
    }

    public void release() {
        // A second call throws IllegalArgumentException, because the receiver is no longer
        // registered.
        context.unregisterReceiver(this);
    }
}
