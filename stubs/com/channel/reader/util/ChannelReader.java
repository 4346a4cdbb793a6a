/*
 * Stand-in for the outside channel-reader library: reads the channel name that a packaging
 * step writes into the APK, as an entry META-INF/channel (its text) or META-INF/channel_<name>. No such
 * entry, or no readable APK, gives null.
 */
package com.channel.reader.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelReader {
    private static final String PREFIX = "META-INF/channel";

    private ChannelReader() {
    }

    public static String readChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.equals(PREFIX)) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        byte[] bytes = new byte[(int) entry.getSize()];
                        int read = 0;
                        for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) {
                            read += n;
                        }
                        return new String(bytes, 0, read, "UTF-8").trim();
                    }
                }
                if (name.startsWith(PREFIX + "_")) {
                    return name.substring(PREFIX.length() + 1);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
