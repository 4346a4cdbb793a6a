/*
 * Static helpers for the SDK: a table-driven 64-bit CRC, bitmap sizing and drawing, byte and hex
 * conversion, channel lookup, process checks, cache paths, media-type guessing by URL text, file
 * reading and MD5, query strings, a time-bounded host lookup, and launching another app from a
 * comma-separated descriptor. launchTarget first calls isPackageInstalled with the same descriptor
 * and builds and starts an Intent only when the named package is installed. getChannel keeps its
 * result in SdkConfig.channel. pingHost runs a HostResolver on its own thread and reads the result
 * after waiting at most one second.
 */
package com.db.android.api.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.db.android.api.SdkConfig;
import com.db.android.api.common.utils.DigestUtils;
import com.db.android.api.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AppUtils {
    /**
     * Filled once by the static block; entry i holds the CRC of the single byte i, so crc64 can
     * consume a whole byte per lookup.
     */
    private static long[] crcTable = new long[256];
    /**
     * All-ones start value; crc64 returns the register as it stands with no final inversion, so
     * empty input yields this value, -1.
     */
    private static final long crcInit = 0xFFFFFFFFFFFFFFFFl;
    private static final long crcPolynomial = 0x95AC9329AC4BC9B5l;
    private static final String TAG = "BitmapCommonUtils";

    static {
        // 为每个字节初始化字节表
        for (int i = 0; i < 256; i++) {
            long part = i;
            // Eight right shifts per byte, XORing in the polynomial whenever the bit shifted out
            // is set, which is the LSB-first (reflected) table form; for i = 0 no bit is ever set,
            // so crcTable[0] is 0.
            for (int j = 0; j < 8; j++) {
                long value = ((part & 1) != 0) ? crcPolynomial : 0;
                part = (part >> 1) ^ value;
            }
            crcTable[i] = part;
        }
    }

    public static int bitmapSize(final Bitmap bitmap) {
        // Row bytes include any row padding, so this is the pixel buffer size; a 100x100 ARGB_8888
        // bitmap gives 400 * 100 = 40000.
        final int result = bitmap.getRowBytes() * bitmap.getHeight();

        return result;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps the signed byte to 0..255, and single digits are padded
            // below, so 0x0A becomes "0a" and every byte gives exactly two characters.
            String oneHex = Integer.toHexString(b & 0xFF);
            if (oneHex.length() == 1) {
                buffer.append("0");
            }
            buffer.append(oneHex);
        }
        return buffer.toString();
    }


    public static final long crc64(byte[] data) {
        long crc = crcInit;
        for (byte tmp : data) {
            // The index is the low 8 bits of the register XOR the next byte; the table entry is
            // then XORed with the register shifted right by one byte.
            crc = crcTable[(((int) crc) ^ tmp) & 0xff] ^ (crc >> 8);
        }
        return crc;
    }

    public static String getChannel(Context context) {
        // SdkConfig.channel serves as the cache, so the package manager is queried only while it
        // is empty; a missing key stores null and the next call queries again.
        if (TextUtils.isEmpty(SdkConfig.channel)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        SdkConfig.channel = applicationInfo.metaData
                                .getString("UMENG_CHANNEL");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A lookup failure is only logged, and the method still returns the current,
                // possibly empty, channel.
                e.printStackTrace();
            }

        }
        Logger.info("channel:" + SdkConfig.channel);
        return SdkConfig.channel;
    }

    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // When the system gives no process list, the caller is treated as the main process.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Both the pid and the process name must match, so a secondary process named with a
            // suffix after the package name returns false.
            if (info.pid == pid && info.processName.equals(context.getPackageName())) {
                Logger.debug("process right");
                return true;
            }
        }
        Logger.debug("process is not equals packagename");
        return false;
    }

    public static File getCacheFile(Context context, String uniqueName) {
        String cachePath;
        // Uses the app's folder on external storage when it is mounted, otherwise the internal
        // cache dir; the returned File is not created here.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache/").getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    public static boolean launchTarget(Context context, String target) {
        // The descriptor is a comma-separated list of "key:value" entries, such as packageName,
        // class, actionName, h5* keys and a params entry.
        String[] param = target.split(",");
        boolean launch = isPackageInstalled(context, target);
        if (launch) {
            Intent msgIntent = new Intent();
            String h5Url = "", h5Name = "", h5Prefix = "", h5Suffix = "", packageName = "", actionName = "", className = "";
            for (int i = 0; i < param.length; i++) {
                // Any entry containing "params" is read as extras: pieces separated by ';', each
                // giving one key and value string put into the Intent.
                if (param[i].contains("params")) {
                    String tempStrA[] = param[i].split(":");
                    if (tempStrA.length != 1) {
                        String strB[] = param[i].split(";");
                        String keyTemp = "", valueTemp = "";
                        for (int j = 0; j < strB.length; j++) {
                            String strC[] = strB[j].split(":");
                            if (strC.length != 2) {

                                String D = strB[j].replace("params:", "").trim();
                                String F[] = D.split(":");
                                String Y = F[0].trim();
                                String X[] = D.split(Y + ":");
                                keyTemp = Y;
                                valueTemp = X.length > 1 ? X[1].trim() : "";
                            } else {
                                if (strC.length == 2) {
                                    keyTemp = strC[0].trim();
                                    valueTemp = strC[1].trim();
                                }
                            }

                            if (!TextUtils.isEmpty(keyTemp)) {
                                msgIntent.putExtra(keyTemp, valueTemp);
                            }
                        }
                    }
                } else {
                    // Other entries use only the first two colon-separated parts; the h5 values
                    // are trimmed, while packageName, actionName and class are used as given.
                    String tempStrA[] = param[i].split(":");
                    if (tempStrA.length != 1) {
                        if (tempStrA[0].equals("h5Prefix")) {
                            h5Prefix = tempStrA[1].trim();
                        }
                        if (tempStrA[0].equals("h5Url")) {
                            h5Url = tempStrA[1].trim();
                        }
                        if (tempStrA[0].equals("h5Suffix")) {
                            h5Suffix = tempStrA[1].trim();
                        }
                        if (tempStrA[0].equals("h5Name")) {
                            h5Name = tempStrA[1].trim();
                        }
                        if (tempStrA[0].equals("packageName")) {
                            packageName = tempStrA[1];
                        } else if (tempStrA[0].equals("actionName")) {
                            actionName = tempStrA[1];
                        } else if (tempStrA[0].equals("class")) {
                            className = tempStrA[1];
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(h5Name)) {
                // The extra's key is the h5Name value and its value is prefix + url + suffix
                // joined, e.g. "a" + "b" + "c" gives "abc".
                msgIntent.putExtra(h5Name, (h5Prefix + h5Url + h5Suffix).trim());
            }
            if (!TextUtils.isEmpty(packageName)) {
                msgIntent.setPackage(packageName);
            }
            // An explicit class takes priority and the action is set only without one;
            // setClassName pairs it with packageName even when that is empty.
            if (!TextUtils.isEmpty(className)) {
                msgIntent.setClassName(packageName, className);
            } else {
                if (!TextUtils.isEmpty(actionName)) {
                    msgIntent.setAction(actionName);
                }

            }
            // NEW_TASK is required when starting an activity from a Context that may not be an
            // Activity.
            msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(msgIntent);
        }
        // Reports whether the package is installed, not whether the activity started; any
        // exception from startActivity propagates to the caller.
        return launch;
    }

    public static boolean isPackageInstalled(Context context, String target) {
        String[] param = target.split(",");
        Intent msgIntent = new Intent();
        String packageName = "";
        for (int i = 0; i < param.length; i++) {
            {
                // Only packageName entries matter, and the last one in the descriptor wins;
                // without one the method returns false.
                String tempStrA[] = param[i].split(":");
                if (tempStrA.length != 1) {
                    if (tempStrA[0].equals("packageName")) {
                        packageName = tempStrA[1];
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pckManager = context.getPackageManager();
            // Collects every installed package name and checks membership with an exact string
            // match.
            List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);
            List<String> pName = new ArrayList<String>();
            if (packageInfo != null) {
                for (int i = 0; i < packageInfo.size(); i++) {
                    pName.add(packageInfo.get(i).packageName);
                }
            }
            if (pName.contains(packageName)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }


    }


    public static final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable != null && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            // A null drawable or one without a positive intrinsic size yields a blank 100x100
            // bitmap that nothing is drawn onto.
            return Bitmap.createBitmap(100, 100, drawable == null || drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565);
        }
    }

    /**
     * Check if list is empty
     *
     * @param list
     * @return true if list is empty
     */
    public static boolean isListEmpty(List list) {
        // Both null and a list of size zero count as empty.
        return list == null || list.size() == 0;
    }

    /**
     * 判断字节数组prefix是否为bytes的前缀
     *
     * @param prefix
     * @param bytes
     * @return
     */
    public static boolean hasBytePrefix(byte prefix[], byte bytes[]) {
        int length = prefix.length;
        // bytes的长度小于prefix的长度,肯定不为前缀
        if (bytes.length < length) {
            return false;
        }

        // Compares element by element up to prefix.length, so an empty prefix always returns true.
        for (int i = 0; i < length; i++) {
            if (prefix[i] != bytes[i]) {
                return false;
            }
        }
        return true;
    }

    public static byte[] stringToBytes(String val) {
        // Two bytes per char, low byte first, so "A" becomes {0x41, 0x00}.
        byte[] valBytes = new byte[val.length() * 2];
        char[] charsArray = val.toCharArray();
        int count = 0;
        for (char ch : charsArray) {
            valBytes[count++] = (byte) ch;
            valBytes[count++] = (byte) (ch >> 8);
        }
        return valBytes;
    }

    public static String encodeUrl(String url) {

        StringBuilder encodedContent = new StringBuilder();

        // Characters in the allowed set stay unescaped, including '%', so escape sequences already
        // present are kept; a space becomes "%20".
        String encodedSegment = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");

        encodedContent.append(encodedSegment);

        return encodedContent.toString();
    }

    public static String getLocalFilePath(String url) {
        String path = "";
        // Checks run in this order on the whole URL, video types before image types, and the first
        // match chooses both the directory and the extension, so "a.jpg?f=mp4" becomes a .mp4
        // path.
        if (url.contains("mp4")) {
            path = SdkConfig.videoCacheDir + "/" + DigestUtils.digest(url) + ".mp4";
        } else if (url.contains("flv")) {
            path = SdkConfig.videoCacheDir + "/" + DigestUtils.digest(url) + ".flv";
        } else if (url.contains("avi")) {
            path = SdkConfig.videoCacheDir + "/" + DigestUtils.digest(url) + ".avi";
        } else if (url.contains("jpg")) {
            path = SdkConfig.imageCacheDir + "/" + DigestUtils.digest(url) + ".jpg";
        } else if (url.contains("gif")) {
            path = SdkConfig.imageCacheDir + "/" + DigestUtils.digest(url) + ".gif";
        } else if (url.contains("png")) {
            path = SdkConfig.imageCacheDir + "/" + DigestUtils.digest(url) + ".png";
        } else {
            path = SdkConfig.imageCacheDir + "/" + DigestUtils.digest(url);

        }

        File f = new File(path);
        // Creates an empty file at the path if none exists; if the parent directory is missing,
        // createNewFile fails and the error is only logged.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Logger.debug("path:" + path);
        return path;
    }

    public static int getMediaType(String url) {
        // Returns 1 for jpg or png, 3 for gif and 2 for everything else; only all-lowercase or
        // all-uppercase extensions match.
        int type = 0;
        if (url.contains("jpg") || url.contains("JPG")) {
            type = 1;
            Logger.debug("图片" + url);
        } else if (url.contains("png") || url.contains("PNG")) {
            type = 1;
            Logger.debug("图片" + url);
        } else if (url.contains("gif") || url.contains("GIF")) {
            type = 3;
            Logger.debug("gif" + url);
        } else {
            type = 2;
            Logger.debug("视频" + url);
        }
        return type;
    }

    public static void chmod(String path) {
        try {
            String command = "chmod 755 " + path;
            Runtime runtime = Runtime.getRuntime();
            // The process is started and not waited on, so its exit status is never checked; only
            // an IOException from starting it is caught and logged.
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void createDirectory(String dirPath) {
        try {
            File file = new File(dirPath);
            if (!file.exists()) {
                // mkdir creates only the last path segment, so its parent must already exist; any
                // failure is ignored.
                file.mkdir();
            }
        } catch (Exception ex) {

        }
    }

    public static boolean pingHost(String host) {
        Long time = System.currentTimeMillis();
        try {
            HostResolver resolver = new HostResolver(host);
            Thread resolverThread = new Thread(resolver);
            resolverThread.start();
            // wait at most one second for the lookup
            resolverThread.join(1000);
            // The synchronized getter returns the address written by the resolver thread; null
            // means the lookup failed or had not finished in time.
            InetAddress resolvedAddress = resolver.getResolvedAddress();
            Logger.debug("get ctime host:" + (System.currentTimeMillis() - time));
            if (resolvedAddress == null) {
                // Success means only that the name resolved; nothing is sent to the host itself.
                return false;
            } else {
                return true;
            }

        } catch (Exception ex) {
            return false;
        }
    }

    private static byte[] getBytes(String val) {
        // Same two-bytes-per-char, low-byte-first layout as stringToBytes.
        byte[] valBytes = new byte[val.length() * 2];
        char[] charsArray = val.toCharArray();
        int count = 0;
        for (char ch : charsArray) {
            valBytes[count++] = (byte) ch;
            valBytes[count++] = (byte) (ch >> 8);
        }
        return valBytes;
    }

    private static File getExternalCacheDir(Context context) {
        // Builds the same external path used by getCacheFile, without checking whether storage is
        // mounted.
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    public static String toQueryString(Map<String, String> params) {
        StringBuilder queryString = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                try {
                    // Only values are URL-encoded, keys are written unchanged, and order follows
                    // the map's iteration order.
                    queryString.append(key).append("=")
                            .append(URLEncoder.encode(params.get(key), "UTF-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // Drops the trailing '&', so {a: "1 2"} becomes "a=1+2" and an empty or null map yields
        // "".
        return (queryString.length() > 0 ? queryString.deleteCharAt(queryString
                .length() - 1) : queryString).toString();
    }

    /**
     * 获取当前时间戳（秒）
     *
     * @return
     */
    public static long currentTimeSeconds() {
        // Integer division truncates, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 获取四个整数的随机数
     *
     * @return
     */
    public static int randomNumber() {
        double random = Math.random();
        // Math.random() is in [0, 1), so the result lies in 0..9999; 0.0421 gives 421, a value
        // shorter than four digits.
        return (int) (random * 10000);
    }

    /**
     * 读取文件字节数组
     *
     * @param f
     * @return 如果文件不存在或读取失败，则返回null
     */
    public static byte[] readFileBytes(File f) {
        FileInputStream fis;
        try {
            fis = new FileInputStream(f);
            // The output buffer grows as needed, so any file size is read in 1000-byte chunks.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            // Streams are closed only when the read completes, and any failure returns null after
            // logging.
            fis.close();
            bos.close();
            b = bos.toByteArray();
            return b;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算文件的MD5值
     *
     * @param file
     * @return md5串
     */

    public static String fileMd5(File file) {
        try {
            //创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("md5");
            //创建文件输入流对象
            FileInputStream fis = new FileInputStream(file);
            // Reads in 10240-byte chunks, so the whole file is never held in memory.
            byte[] buffer = new byte[10240];
            int length = -1;
            //将文件中的数据读到buffer中
            while ((length = fis.read(buffer)) != -1) {
                //将buffer中的字节更新到md对象中
                md.update(buffer, 0, length);
            }
            byte[] bytes = md.digest();//完成哈希计算，得到result
            StringBuffer sb = new StringBuffer();
            for (byte b : bytes) {
                String str = Integer.toHexString(b & 0xFF);
                // Pads single hex digits so each digest byte gives two characters, producing 32
                // characters for an MD5.
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty string means hashing failed, for example on a missing file or read error.
        return "";
    }

}
