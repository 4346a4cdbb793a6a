/*
 * Formats an error: getMessage(1001, "") gives 错误(1001); a non-empty message replaces 错误.
 */
package com.letv.tvos.intermodal.pay.model;

/**
 * 错误码的提示文字
 */
public class Code {

    public static String getMessage(int code, String defaultMessage) {
        return (defaultMessage == null || defaultMessage.length() == 0 ? "错误" : defaultMessage) + "(" + code + ")";
    }
}
