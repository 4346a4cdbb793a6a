/*
 * Writes an info-level line under the given tag, as where, a colon, then the message.
 */
package app.util;

import android.util.Log;

public class Logger {
    public static void log(String tag, String where, String message) {
        Log.i(tag, where + ": " + message);
    }
}
