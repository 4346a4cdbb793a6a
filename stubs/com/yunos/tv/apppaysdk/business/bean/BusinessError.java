/*
 * Stand-in for the Ali (YunOS) TV pay SDK's error of an order call.
 */
package com.yunos.tv.apppaysdk.business.bean;

public class BusinessError {
    public String errorCode;
    public String errorMsg;
}
