/*
 * Delivers each message on this handler's looper thread to the dispatcher only while the
 * dispatcher can still be reached. Queued messages therefore do not keep the dispatcher alive, and
 * once it has been collected, messages are dropped.
 */
package com.db.android.api.display;

import android.os.Handler;
import android.os.Message;

import com.db.android.api.handler.MessageDispatcher;

import java.lang.ref.WeakReference;

/**
 * Forwards messages to a dispatcher that is only weakly referenced.
 */
class WeakMessageHandler extends Handler {
    WeakReference<MessageDispatcher> dispatcher = null;

    public WeakMessageHandler(MessageDispatcher dispatcher) {
        this.dispatcher = new WeakReference<MessageDispatcher>(dispatcher);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageDispatcher d = dispatcher.get();
        if (d != null) {
            d.handleMessage(msg);
        }
    }
}
