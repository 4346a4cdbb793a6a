/*
 * Reads device identity and environment: the MAC of the first real network interface, a device id
 * derived from it, an asset file as text, and two platform checks. getDeviceId falls back to
 * ANDROID_ID, which needs init to have stored a context first.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息：设备 id（无冒号的 MAC，没有 MAC 时为 ANDROID_ID）、MAC 地址、资源文本。
 */
public class DeviceUtil {
    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold an activity.
        sContext = context.getApplicationContext();
    }

    public static String getDeviceId() {
        String mac = getMacAddress();
        if (mac != null) {
            // The colons are dropped, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
            return mac.replace(":", "");
        }
        // Without init, a device with no MAC gets null.
        return sContext == null ? null : Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 第一个非回环网卡的 MAC，形如 AA:BB:CC:DD:EE:FF；没有时返回 null
     */
    public static String getMacAddress() {
        try {
            // Interfaces are taken in the order the system lists them, and the first one to pass
            // the test wins.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] addr = nif.getHardwareAddress();
                // Skips loopback interfaces and any address that is missing or not six bytes long.
                if (nif.isLoopback() || addr == null || addr.length != 6) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : addr) {
                    // %02X prints a byte unsigned, so -1 becomes FF.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure, including a missing interface list, ends in the null below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 应用只能在 Android 6.0 以前向 Settings.System 写入自定义键
     */
    public static boolean isSettingsSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static String readAssetText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 only after all are read, so multibyte characters
            // split across buffers stay intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 不能打电话的设备（电视）才需要显示客服电话
     */
    public static boolean needsHelpTel(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
