/*
 * Finds a resource id by type and name in the app's own package, returning 0 when no such resource
 * exists or the lookup throws.
 */
package com.dalsaria.update.util;

import android.content.Context;

/**
 * 资源工具类，获取资源id
 */
public class ResourceHelper {

    public static int getResourceId(Context context, String type, String name) {
        int id = 0;
        String packageString = context.getPackageName();
        try {
            id = context.getResources().getIdentifier(name, type, packageString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
