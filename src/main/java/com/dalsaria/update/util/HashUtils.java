package com.dalsaria.update.util;

import com.obbetia.framework.skysdk.utils.Digester;

/**
 * Hex MD5 of a string, for device ids and the stats key.
 */
public class HashUtils {

    public static String hash(String s) {
        // MD5 is fixed here. Changing it changes every id derived from this hash.
        return new Digester().hash(s, "MD5");
    }
}
