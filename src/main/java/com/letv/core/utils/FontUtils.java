/*
 * Loads fonts from the assets fonts folder by file name and caches each result per name, failures
 * included.
 */
package com.letv.core.utils;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字从assets/fonts读取字体, 读取失败时为null(默认字体)
 */
public class FontUtils {
    private static final Map<String, Typeface> sFonts = new HashMap<String, Typeface>();

    public static synchronized Typeface getFont(String fontName) {
        if (!sFonts.containsKey(fontName)) {
            // A failed load, including one made before ContextProvider holds a context, caches
            // null, so that name is never retried.
            Typeface font = null;
            try {
                font = Typeface.createFromAsset(ContextProvider.getApplicationContext().getAssets(), "fonts/" + fontName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sFonts.put(fontName, font);
        }
        return sFonts.get(fontName);
    }
}
