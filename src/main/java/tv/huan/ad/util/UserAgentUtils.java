package tv.huan.ad.util;

import android.content.Context;
import android.os.Build;

/**
 * The User-Agent of the ad requests: the app, the device and the placement key.
 */
public class UserAgentUtils {
    public static String buildUserAgent(Context context, String key) {
        // Gives, for example, "pkg (Android 9; M) key", with the placement key always last.
        return context.getPackageName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") " + key;
    }
}
