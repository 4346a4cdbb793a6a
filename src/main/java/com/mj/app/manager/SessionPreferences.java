/*
 * Stores a session id and a channel type as two strings in one private SharedPreferences file and
 * reads each back on demand.
 */
package com.mj.app.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @desc: 保存session id
 */
public class SessionPreferences {
    private static final String PREFS_NAME = "3JIDI_APP_STORE";
    private static final String SESSION_ID_KEY = "SESSION_ID";
    private static final String CHANNEL_TYPE_KEY = "CHANNEL_TYPE";

    private SharedPreferences prefs;

    public SessionPreferences(Context context){
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveSession(String idStr, String type){
       SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SESSION_ID_KEY, idStr);
        editor.putString(CHANNEL_TYPE_KEY, type);
        // commit writes synchronously, so both values are stored before saveSession returns.
        editor.commit();
    }

    /**
     * Returns null when nothing was saved, while getChannelType falls back to an empty string.
     */
    public String getAuthority(){
        return prefs.getString(SESSION_ID_KEY, null);
    }

    public String getChannelType() {
        return prefs.getString(CHANNEL_TYPE_KEY, "");
    }
}
