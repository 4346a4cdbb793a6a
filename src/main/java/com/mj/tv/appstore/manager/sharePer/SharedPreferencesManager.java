/*
 * Keeps a session id and a channel type in one private SharedPreferences file; setAuthority writes
 * both in a single commit and clearSharedPreferences erases every key in that file.
 */
package com.mj.tv.appstore.manager.sharePer;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
    private static final String SANJIDI_APP_STORE_PREFERENCES_NAME = "3JIDI_APP_STORE";
    private static final String SESSION_ID = "SESSION_ID";
    private static final String CHANNEL_TYPE = "CHANNEL_TYPE";

    private SharedPreferences preferences = null;

    public SharedPreferencesManager(Context context) {
        preferences = context.getSharedPreferences(SANJIDI_APP_STORE_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void setAuthority(String sessionId, String channelType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SESSION_ID, sessionId);
        editor.putString(CHANNEL_TYPE, channelType);
        editor.commit();
    }

    public String getAuthority() {
        // An unset session id comes back as null, while getChannelType falls back to an empty
        // string, so callers must test the two values differently.
        return preferences.getString(SESSION_ID, null);
    }

    public String getChannelType() {
        return preferences.getString(CHANNEL_TYPE, "");
    }

    public void clearSharedPreferences() {
        preferences.edit().clear().commit();
    }
}
