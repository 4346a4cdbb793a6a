package com.mj.tv.appstore.manager.prefs;

import android.content.Context;

import com.mj.tv.appstore.manager.sharePer.SharedPreferencesManager;
import com.mj.tv.appstore.util.ActivityStack;

/**
 * The session store the screens hold: the session id and channel type of SharedPreferencesManager's
 * file, under the names the screens call.
 */
public class SessionStore extends SharedPreferencesManager {

    public SessionStore(Context context) {
        super(context);
    }

    public String getChannel() {
        // An alias of getChannelType, reading the same preferences file.
        return getChannelType();
    }

    public void exitApp() {
        // Hands off to the shared ActivityStack singleton. Nothing in the stored preferences is
        // changed here.
        ActivityStack.getInstance().exit();
    }
}
