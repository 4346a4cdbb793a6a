/*
 * Plain holder that pairs an account name with its numeric type.
 */
package app.account.model;

/**
 * 账号名称与账号类型。
 */
public class AccountInfo {

    public String name;
    public int type;
}
