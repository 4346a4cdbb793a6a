/*
 * Stand-in for the Ali (YunOS) TV pay SDK's pay state of an order.
 */
package com.yunos.tv.apppaysdk.business.bean;

public class OrderPayStatus {
    public String orderStatus;
}
