/*
 * Holds three strings set once in the constructor; the list tasks reuse them as appCode, account
 * id and price rather than as name, password and code.
 */
package app.sdk.account.core.model.entity;

/**
 * 账号登陆参数：账号名、密码、验证码。
 */
public class LoginParams extends BaseRecord {
    private String accountName;
    private String password;
    private String code;

    public LoginParams(String accountName, String password, String code) {
        this.accountName = accountName;
        this.password = password;
        this.code = code;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }
}
