/*
 * Serializable result made of a return code, a message and one data string. Only the data string
 * has a getter; the code and message appear only in toString.
 */
package app.model.response;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    private int retCode;
    private String retMsg;
    private String data;

    public LoginResponse(int code, String msg, String data) {
        this.retCode = code;
        this.retMsg = msg;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LoginResponse: [retCode=" + retCode + ", retMsg=" + retMsg + ", data=" + data + "]";
    }
}
