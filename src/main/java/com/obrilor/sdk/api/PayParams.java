package com.obrilor.sdk.api;

import java.io.Serializable;

/**
 * 支付参数：FunSdkHelper 的支付入口收下它，经 Intent 的 "data" 交给支付页 PayQrCodeFragment 下单。
 */
public class PayParams implements Serializable {

    /**
     * Instances travel as the Serializable "data" extra of an Intent, so every field must stay
     * serializable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * For startPay this must equal the current account's name, or the pay fails with
     * ERROR_INVALID_PARAM; a visitor's name is null on both sides.
     */
    private String accountName;
    private String orderCode;
    private String appCode;
    /**
     * The price is kept as text, and no format or unit is checked here.
     */
    private String price;
    private String goodsName;
    private String notifyUrl;
    private int roleId;
    private String roleName;
    private String serverName;

    /**
     * @param accountName 当前已登录的账号名
     * @param orderCode 应用的订单号
     * @param appCode 应用编号
     * @param price 金额
     * @param goodsName 商品名称
     * @param notifyUrl 支付结果通知地址
     * @param roleId 游戏内角色id号
     * @param roleName 游戏内角色名称
     * @param serverName 游戏服务器名称
     */
    public PayParams(String accountName, String orderCode, String appCode,
                     String price, String goodsName, String notifyUrl, int roleId,
                     String roleName, String serverName) {
        // No argument is checked. Nulls reach the pay page exactly as given.
        this.accountName = accountName;
        this.orderCode = orderCode;
        this.appCode = appCode;
        this.price = price;
        this.goodsName = goodsName;
        this.notifyUrl = notifyUrl;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverName = serverName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }
}
