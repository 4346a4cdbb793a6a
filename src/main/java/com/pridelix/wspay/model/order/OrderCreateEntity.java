/*
 * Order payload sent by PayController.createOrder. The caller sets the order fields. createOrder
 * then overwrites thirdPartyInfos and extendInfo and serializes the whole object with Gson into
 * the clientInfo parameter, so each field name becomes a JSON key.
 */
package com.pridelix.wspay.model.order;

import java.io.Serializable;

public class OrderCreateEntity implements Serializable{
    
    private String appKey;//Sdk使用者的应用标识
    private String sellerOrderCode;// 业务系统的订单号
    private String price;// 总价格
    private String proName;// 商品名称
    private String proType;// 商品大类	
    private String proNum;// 商品数量
    private String note;// 描述
    /**
     * Sent as a JSON number. Every other order value here is a string, including price and
     * quantity.
     */
    private int payType;
    /**
     * Replaced by createOrder with ApiUrls.getThirdPartyInfo, so a value set by the caller does
     * not reach the server.
     */
    private Object thirdPartyInfos;
    /**
     * Always replaced by createOrder with a JSON string of reflective info plus PROJECT and
     * payVersion. Inside clientInfo it therefore appears as an escaped string value, not as a
     * nested object.
     */
    private String extendInfo;
    
    public void setThirdPartyInfos(Object thirdPartyInfos) {
        this.thirdPartyInfos = thirdPartyInfos;
    }
    public void setSellerOrderCode(String sellerOrderCode) {
        this.sellerOrderCode = sellerOrderCode;
    }
    public void setProName(String proName) {
        this.proName = proName;
    }
    public void setProType(String proType) {
        this.proType = proType;
    }
    public void setProNum(String proNum) {
        this.proNum = proNum;
    }
    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
    public void setPayType(int payType) {
        this.payType = payType;
    }
    public String getAppKey() {
        return appKey;
    }
    public String getPrice() {
        return price;
    }
    public String getSellerOrderCode() {
        return sellerOrderCode;
    }
    public String getProName() {
        return proName;
    }
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    public void setNote(String note) {
        this.note = note;
    }

    
    
    public void setPrice(String price) {
        this.price = price;
    }
    
    
    /**
     * Used in createOrder's success log. It leaves out proType and payType.
     */
    @Override
    public String toString() {
        return "OrderCreateEntity [sellerOrderCode=" + sellerOrderCode
                + ", price=" + price + ", proName=" + proName + ", proNum="
                + proNum + ", , appKey=" + appKey
                + ", note=" + note + ",thirdPartyInfos=" + thirdPartyInfos + ",extendInfo=" + extendInfo + "]";
    }


}
