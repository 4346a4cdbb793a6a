/*
 * Immutable, serializable result of a login or registration: a user name, a numeric user type, a
 * game login id and a game password. The constructor sets all four values once, and getters read
 * them back.
 */
package app.model.response;

import java.io.Serializable;

public class Common2Response implements Serializable {
    private String funUserName;
    private int funUserType;
    private String gameLoginId;
    private String gamePwd;

    public Common2Response(String userName, int userType, String gameLoginId, String gamePwd) {
        this.funUserName = userName;
        this.funUserType = userType;
        this.gameLoginId = gameLoginId;
        this.gamePwd = gamePwd;
    }

    public String getFunUserName() {
        return funUserName;
    }

    public int getFunUserType() {
        return funUserType;
    }

    public String getGameLoginId() {
        return gameLoginId;
    }

    public String getGamePwd() {
        return gamePwd;
    }

    @Override
    public String toString() {
        // Renders all four fields on one bracketed line.
        return "Common2Response: [funUserName=" + funUserName + ", funUserType=" + funUserType + ", gameLoginId=" + gameLoginId + ", gamePwd=" + gamePwd + "]";
    }
}
