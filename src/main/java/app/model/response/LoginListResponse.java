/*
 * Serializable result that holds a return code, a message and a list of entries. Only the list has
 * a getter, so the code and message show up only through toString.
 */
package app.model.response;

import java.io.Serializable;
import java.util.List;

public class LoginListResponse implements Serializable {
    private int retCode;
    private String retMsg;
    private List<AccountEntry> accounts;

    public LoginListResponse(int code, String msg, List<AccountEntry> accounts) {
        this.retCode = code;
        this.retMsg = msg;
        this.accounts = accounts;
    }

    public List<AccountEntry> getAccounts() {
        return accounts;
    }

    @Override
    public String toString() {
        return "LoginResponse: [retCode=" + retCode + ", retMsg=" + retMsg + ", data=" + accounts + "]";
    }

    /**
     * Plain entry with public, mutable fields. It carries account data (name, type, token, game
     * credentials), and the fields after the comment below describe a payment-method item, all in
     * one type.
     */
    public static class AccountEntry {
        public String accountName;
        public String accountType;
        public String token;
        public String gameLoginId;
        public String gamePwd;
        // 支付方式列表项
        public String title;
        public String privilegeFlag;
        public String payType;
        public String imageUrl;
        public String actionDesc;
    }
}
