package com.pridelix.wspay.ui.util;

/**
 * 输入校验：手机号码与密码
 */
public class InputValidator {

    /** 中国大陆手机号码：1开头，第二位3-9，共11位数字 */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("^1[3-9]\\d{9}$");
    }

    /** 密码为6-16位字母或数字（见 account_key_tips） */
    public static boolean isValidPassword(String text) {
        return text != null && text.matches("^[A-Za-z0-9]{6,16}$");
    }
}
