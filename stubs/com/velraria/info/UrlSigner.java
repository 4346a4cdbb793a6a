/*
 * Stand-in for a part of the velraria ad-monitoring SDK that the tree lacks (no registry serves it; an ad service is not rebuilt): signs a monitoring URL (a SHA-1 of the app's package and the URL).
 */
package com.velraria.info;

import android.content.Context;

class UrlSigner {
    static String sign(Context context, String url) {
        return StringHasher.SHA1(context.getPackageName() + url);
    }
}
