/*
 * Serializable result whose constructor keeps fields according to the type. Type 2 keeps only the
 * token, type 3 keeps the token and extra, and any other type keeps neither. The fourth argument
 * is never stored.
 */
package app.sdk.account.core.model.entity;

import java.io.Serializable;

public class AuthResult implements Serializable {

    int type;
    String token;
    String extra;

    public AuthResult(int type, String token, String extra, String ignored) {
        this.type = type;
        if (type == 2) {
            this.token = token;
        } else if (type == 3) {
            this.token = token;
            this.extra = extra;
        }
    }

    public String getToken() {
        return token;
    }

    public String getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }
}
