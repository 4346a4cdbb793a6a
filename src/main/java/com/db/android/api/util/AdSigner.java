package com.db.android.api.util;

import com.db.android.api.common.utils.DigestUtils;

/**
 * Signs a show report with the ad's cipher key and the native library's parameters; used only
 * while the native library is loaded.
 */
public final class AdSigner {
    private AdSigner() {
    }

    public static String sign(String cipherKey, String nativeParams) {
        // Key first, then params. Reversing the order gives a different digest, and a null
        // argument is concatenated as the text "null".
        return DigestUtils.digest(cipherKey + nativeParams);
    }
}
