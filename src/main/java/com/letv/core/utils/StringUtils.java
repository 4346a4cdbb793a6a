/*
 * Blank test that also treats "null" in any case as empty, e.g. " NULL ".
 */
package com.letv.core.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /** null、空串或"null"均视为空 */
    public static boolean equalsNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }
}
