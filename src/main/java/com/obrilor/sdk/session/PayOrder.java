package com.obrilor.sdk.session;

import java.io.Serializable;

/**
 * 要执行支付操作，需要创建该类指定订单信息
 */
public class PayOrder implements Serializable {

	/**
	 * Serializable because it travels to BaseActivity as the Intent extra "data"; the fixed UID
	 * keeps that form stable.
	 */
	private static final long serialVersionUID = -4602542302424921832L;
	/**
	 * For startPay this must equal the current account's name, or the pay fails with
	 * ERROR_INVALID_PARAM. payWithConfirm does not check it.
	 */
	private String accountName;
	private String orderCode;
	private String appCode;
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
    public PayOrder(String accountName, String orderCode, String appCode,
                    String price, String goodsName, String notifyUrl, int roleId,
                    String roleName, String serverName) {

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

	public String getServerName() {
		return serverName;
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

}
