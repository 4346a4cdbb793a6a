/*
 * Stand-in for the Fun SDK's statistics reporter: its stat server is not in the tree, so each
 * event is only written to the log.
 */
package app.account.util;

import android.content.Context;
import android.util.Log;

public class ReportUtil {
    private static void report(String event, String id, int type, int code) {
        Log.i("ReportUtil", event + " id=" + id + " type=" + type + " code=" + code);
    }

    public static void reportStart(Context context, String id, int type) {
        report("start", id, type, 0);
    }

    public static void reportSuccess(Context context, String id, int type) {
        report("success", id, type, 0);
    }

    public static void reportFailure(Context context, String id, int type, int code) {
        report("failure", id, type, code);
    }

    public static void reportPaySuccess(Context context, String account, int type) {
        report("paySuccess", account, type, 0);
    }

    public static void reportPayFailure(Context context, String account, int type) {
        report("payFailure", account, type, 0);
    }

    public static void reportOrderCreated(Context context, String appCode, int type) {
        report("orderCreated", appCode, type, 0);
    }

    public static void reportPageShown(Context context, String appCode) {
        report("pageShown", appCode, 0, 0);
    }
}
