/*
 * Reads a field even if private; a failure returns null, the same as a field that holds null.
 */
package com.letv.core.utils;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class ReflectionUtils {

    /** 读取字段值, 失败时返回null */
    public static Object getFieldValueSafely(Field field, Object target) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }
}
