/*
 * Writes messages to the Android log at error level under a fixed tag, only after
 * setEnabled(true); logging starts off.
 */
package com.dalsaria.update.util;

import android.util.Log;

public class Logger {

    private static boolean enabled=false;

    public static void setEnabled(boolean enabled){
        Logger.enabled=enabled;
    }

    public static void log(String s){
        if(enabled){
            Log.e("dbUpdate", s);
        }
    }
}
