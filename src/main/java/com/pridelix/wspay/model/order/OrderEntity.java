/*
 * Holds one order's details as plain fields with setters and getters. Unlike OrderCreateEntity,
 * price is a float and quantity and pay type are ints, so numeric values need no parsing. toString
 * includes uid and packageName but leaves out proType and payType.
 */
package com.pridelix.wspay.model.order;

import java.io.Serializable;

public class OrderEntity implements Serializable{
    
    private String sellerOrderCode;// 订单号
    /**
     * Float stores a binary approximation. setPrice(19.99f) keeps the nearest float, about
     * 19.9899997711, although toString still prints 19.99 because Float.toString gives the
     * shortest form that reads back the same.
     */
    private float price;// 总价格
    private String proName;// 商品名称
    private String proType;// 商品大类	
    private int proNum;// 商品数量
    private int payType;//支付方式
    
    private String packageName;//包名标识
    private String note;// 描述
    /**
     * Stored only through setKey and returned as is by getKey. Nothing here derives or checks it.
     */
    private String key;
    private String uid;
    
    public void setSellerOrderCode(String sellerOrderCode) {
        this.sellerOrderCode = sellerOrderCode;
    }
    public void setProName(String proName) {
        this.proName = proName;
    }
    public void setProType(String proType) {
        this.proType = proType;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    /**
     * Accepts any int, including zero or negative values. No range is enforced.
     */
    public void setProNum(int proNum) {
        this.proNum = proNum;
    }
    public void setPayType(int payType) {
        this.payType = payType;
    }
    public String getKey() {
        return key;
    }
    public String getNote() {
        return note;
    }
    public String getSellerOrderCode() {
        return sellerOrderCode;
    }
    public float getPrice() {
        return price;
    }
    public String getProName() {
        return proName;
    }
    public int getProNum() {
        return proNum;
    }
    public String getProType() {
        return proType;
    }
    public String getPackageName() {
        return packageName;
    }
    public int getPayType() {
        return payType;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "OrderEntity [sellerOrderCode=" + sellerOrderCode + ", price="
                + price + ", proName=" + proName + ", proNum=" + proNum
                + ", note=" + note + ", key=" + key + ", uid=" + uid + ", pakageName=" + packageName + "]";
    }
}
