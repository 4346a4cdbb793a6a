/*
 * Holds one API reply: a status code, a message and an untyped data payload. All three are set
 * once in the constructor and read only through getters.
 */
package com.letv.tvos.intermodal.pay.model;

/**
 * 接口返回: code 0 为成功
 */
public class Response {
    private int code;
    private String msg;
    private Object data;

    public Response(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
