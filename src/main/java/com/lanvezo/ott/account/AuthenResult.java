/*
 * Holds one account result, built either from a JSON reply via create then parseResponse, or from
 * a stored row via fromCursor. Until parseResponse runs, the code is RESULT_UNKNOWN and every
 * field is null; the getters only read what those two paths filled in.
 */
package com.lanvezo.ott.account;

import android.database.Cursor;

import com.lanvezo.ott.auth.util.Utils2;

import org.json.JSONObject;

/**
 * 3A开户/登录结果
 */
public class AuthenResult {
    /** 未解析或解析失败时的结果码 */
    public static final int RESULT_UNKNOWN = -1;

    private String response;
    /**
     * Empty by default, so parseResponse checks no keys unless create named some.
     */
    private String[] requiredKeys = new String[0];

    private int resultCode = RESULT_UNKNOWN;
    private String resultMessage;
    private String userId;
    private String userGroup;
    private String userGroup2;
    private String userToken;
    private String aaaSrvAddress;

    public static AuthenResult create(String response, String... requiredKeys) {
        AuthenResult result = new AuthenResult();
        result.response = response;
        result.requiredKeys = requiredKeys;
        return result;
    }

    /** 解析服务器返回: 结果码小于0或缺少必需的字段时为失败 */
    public void parseResponse() {
        JSONObject obj = Utils2.getJSONObject(response);
        // When no object comes back, resultCode keeps its RESULT_UNKNOWN value.
        if (obj == null) {
            resultMessage = "no response";
            return;
        }
        // Absent keys give RESULT_UNKNOWN for the code and null for each text field.
        resultCode = obj.optInt("ResultCode", RESULT_UNKNOWN);
        resultMessage = obj.optString("ResultMessage", null);
        userId = obj.optString("UserID", null);
        userGroup = obj.optString("UserGroup", null);
        userGroup2 = obj.optString("UserGroup2", null);
        userToken = obj.optString("UserToken", null);
        aaaSrvAddress = obj.optString("AAASrvAddress", null);
        for (String key : requiredKeys) {
            // Once a key is missing the code turns negative, so later keys are skipped: with code
            // 0 and keys UserID and UserToken both absent, the message reads "missing UserID". A
            // reply whose own code is negative is never checked.
            if (resultCode >= 0 && Utils2.isEmpty(obj.optString(key, null))) {
                resultCode = RESULT_UNKNOWN;
                resultMessage = "missing " + key;
            }
        }
    }

    /** 从userprofile读取 */
    public static AuthenResult fromCursor(Cursor cursor) {
        AuthenResult result = new AuthenResult();
        // resultMessage is not read here and stays null.
        result.resultCode = Utils2.getIntColumn(cursor, "ResultCode");
        result.userId = Utils2.getStringColumn(cursor, "UserID");
        result.userGroup = Utils2.getStringColumn(cursor, "UserGroup");
        result.userGroup2 = Utils2.getStringColumn(cursor, "UserGroup2");
        result.userToken = Utils2.getStringColumn(cursor, "UserToken");
        result.aaaSrvAddress = Utils2.getStringColumn(cursor, "AAASrvAddress");
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public String getUserGroup2() {
        return userGroup2;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getAaaSrvAddress() {
        return aaaSrvAddress;
    }
}
