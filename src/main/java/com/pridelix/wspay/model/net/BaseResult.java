/*
 * Read-only envelope of a server reply: check returnCode, and read content as JSON directly only
 * when type is not 1; errorMessage carries any error text.
 */
package com.pridelix.wspay.model.net;

/**
 * 服务器返回的统一格式：returnCode 结果码，type 1 表示 content 已加密，content 为数据的json文本
 */
class BaseResult {
    private int returnCode;
    private int type;
    private String content;
    private String errorMessage;

    public int getReturnCode() {
        return returnCode;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
