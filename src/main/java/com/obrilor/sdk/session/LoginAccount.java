/*
 * Pairs an account type code with an account name. FunSdkHelper compares the type with these
 * constants to choose between direct login and the login page, and uses the name to prefill that
 * page.
 */
package com.obrilor.sdk.session;

/**
 * 账号信息类，包括账号类型和账号名。
 *
 */
public class LoginAccount {
    /**
     * 游客账号
     */
    public static final int TYPE_VISITOR = 0;
    /**
     * 手机号账号
     */
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_RESERVED_2 = 2;
    public static final int TYPE_RESERVED_3 = 3;
    public static final int TYPE_RESERVED_4 = 4;

    /**
     * Protected fields with no setters, so only subclasses can change them after construction.
     */
    protected int type;
    protected String accountName;

    public LoginAccount(int type, String accountName) {
        this.type = type;
        this.accountName = accountName;
    }

    public int getType() {
        return type;
    }

    public String getAccountName() {
        return accountName;
    }

}
