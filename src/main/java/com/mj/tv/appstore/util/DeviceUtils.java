/*
 * Groups static device helpers: identifier lookups, a salted MD5 hex digest, a focus highlight
 * with a scale animation, channel-specific manifest component switching and a debuggable check.
 * getUniqueDeviceId picks its source from the kernel version that getID parses, and
 * setFocusedStyle drives animateScale.
 */
package com.mj.tv.appstore.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import android.animation.ValueAnimator;
import com.mj.tv.appstore.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressLint("NewApi")
public class DeviceUtils {

    private static final String MD5_SALT = "MD5_SALT_PLACEHOLDER";

    public static String getUniqueDeviceId(Context context) {
        if (getID().startsWith("2")) {
            return getDeviceId(context);
        } else {
            return getAndroidId(context);
        }
    }

    // Kernel version taken from /proc/version
    public static String getID() {
        // Joins all output lines, then returns the token after the first "version " up to the next
        // space. For "Linux version 3.10.0 (gcc ...)" that gives "3.10.0", and a kernel starting
        // with "2" makes getUniqueDeviceId use the telephony id. Returns null when reading fails.
        try {
            Process process;
            process = Runtime.getRuntime().exec("cat /proc/version");
            // 获取进程的标准输入流
            final InputStream is = process.getInputStream();
            // 取得命令结果的输出流
            final InputStreamReader isr = new InputStreamReader(is);
            // 用一个读输出流类去读
            final BufferedReader br = new BufferedReader(isr, 8 * 1024);
            String result = "";
            String line;
            // 逐行读取
            while ((line = br.readLine()) != null) {
                result += line;
            }
            if (result != "") {
                String Keyword = "version ";
                int index = result.indexOf(Keyword);
                line = result.substring(index + Keyword.length());
                index = line.indexOf(" ");
                return line.substring(0, index);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the telephony device id, which can be null on devices without telephony.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm.getDeviceId();
        return id;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static void animateScale(final View view, float start, float end) {
        ValueAnimator anim = ValueAnimator.ofFloat(new float[]{start, end});
        anim.setDuration(400);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                view.setScaleX(value);
                // Height scales less than width: the Y factor maps value v to 0.6v+0.4, so the
                // focused end value 1.1 gives 1.06, while 1 stays 1.
                view.setScaleY(value * 0.6f + 0.4f);
            }
        });
    }

    public static void setFocusedStyle(Context context, View view,
                                       boolean hasFocus) {
        // Padding is read first and restored at the end because setting a background resource can
        // replace the view's padding with the drawable's.
        int l = view.getPaddingLeft();
        int t = view.getPaddingTop();
        int r = view.getPaddingRight();
        int b = view.getPaddingBottom();
        if (hasFocus) {
            animateScale(view, 1f, 1.1f);
            view.setBackgroundResource(R.drawable.white_light_10);
        } else {
            // Animating from 1 to 1 puts the scale straight back to normal when focus leaves.
            animateScale(view, 1f, 1f);
            view.setBackgroundResource(0);
        }
        view.setPadding(l, t, r, b);
    }

    /**
     * Appends MD5_SALT before hashing and encodes the text with the platform default charset.
     * Returns 32 lowercase hex characters, or "" without hashing for null or empty input.
     */
    public static String md5(String cipherText) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest((cipherText + MD5_SALT).getBytes());
            String result = "";
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255, so -1 becomes 255 and then "ff". A
                // single-digit result such as 10, which gives "a", is padded to "0a" to keep two
                // characters per byte.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Only the channel name DalsaRia_YunOS changes anything: it enables the component named
     * package name + ".dalsaria_yunos" and then disables cpn. Other names leave both states as
     * they are.
     */
    public static void applyChannelComponent(Context context, ComponentName cpn, String channelName) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        if (TextUtils.equals("DalsaRia_YunOS", channelName)) {
            ComponentName dalsaRia = new ComponentName(context, packageName + ".dalsaria_yunos");
            enableComponent(pm, dalsaRia);
            disableComponent(pm, cpn);
        }
    }

    /**
     * DONT_KILL_APP keeps the running app process alive while the component state changes.
     */
    private static void enableComponent(PackageManager pm, ComponentName cpn) {
        pm.setComponentEnabledSetting(cpn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    private static void disableComponent(PackageManager pm, ComponentName cpn) {
        pm.setComponentEnabledSetting(cpn,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Reads the FLAG_DEBUGGABLE bit from the application info, and any exception yields false.
     */
    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = ctx.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return debuggable;
    }
}
