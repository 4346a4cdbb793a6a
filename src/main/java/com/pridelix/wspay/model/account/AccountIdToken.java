/*
 * Result of the register and login calls, exposing wsId and loginToken through getters; loginType
 * appears only in toString, and no setters exist.
 */
package com.pridelix.wspay.model.account;

import java.io.Serializable;

public class AccountIdToken implements Serializable {

    private String wsId;
    private String loginToken;
    private String loginType;

    public String getWsId() {
        return wsId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    @Override
    public String toString() {
        return "AccountIDToken{" +
                "wsId='" + wsId + '\'' +
                ", loginToken='" + loginToken + '\'' +
                ", loginType='" + loginType + '\'' +
                '}';
    }
}
