/*
 * Reads an Android system property by reflection on the hidden SystemProperties class. Its
 * get(name, default) returns the empty default for a missing property, and any reflection failure
 * is logged and also yields an empty string.
 */
package com.pridelix.wspay.model.util;

import java.lang.reflect.Method;

/**
 * 将系统属性名转换为属性值
 */
public class StringTransform {

    /** 读取系统属性，不存在时返回"" */
    public static String transform(String propName) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, propName, "");
        } catch (Exception e) {
            Logger.d("StringTransform", e.toString());
            return "";
        }
    }
}
