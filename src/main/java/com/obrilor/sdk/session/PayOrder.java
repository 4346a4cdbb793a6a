/*
 * Describes one purchase: account name, product name and id, order id, role name and id, an
 * integer amount, free-form extra data and a server name. All nine fields are set once in the
 * constructor and have only getters, so an instance does not change after it is created. Being
 * Serializable lets it travel in an Intent extra, and the fixed serialVersionUID keeps its
 * serialized form stable while the fields stay compatible. No value is checked here, so nulls and
 * any int amount, including zero or negative ones, are accepted.
 */
package com.obrilor.sdk.session;

import java.io.Serializable;

/**
 * 要执行支付操作，需要创建该类指定订单信息
 */
public class PayOrder implements Serializable {

	private static final long serialVersionUID = -4602542302424921832L;
	private String accountName;
	private String productName;
	private String productId;
	private String orderId;
    private String roleName;
    private String roleId;
    private int amount;
    private String extraData;
	private String serverName;


	/**
	 * @param accountName 当前已登录的游戏账号或手机号
	 * @param productName 游戏内商品名称
	 * @param productId 游戏内商品id号
	 * @param orderId 游戏内商品订单号
	 * @param roleName 游戏内角色名称
	 * @param roleId 游戏内角色id号
	 * @param amount 游戏内商品金额
	 * @param extraData 应用方对订单的描述或其它
	 * @param serverName 游戏服务器名称
	 */
    public PayOrder(String accountName, String productName, String productId,
                    String orderId, String roleName, String roleId, int amount,
                    String extraData, String serverName) {

    	this.accountName = accountName;
    	this.productName = productName;
    	this.productId = productId;
    	this.orderId = orderId;
    	this.roleName = roleName;
    	this.roleId = roleId;
    	// Stored as given; no range check is made here.
    	this.amount = amount;
    	this.extraData = extraData;
    	this.serverName = serverName;
    }

	public String getServerName() {
		return serverName;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductId() {
		return productId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public int getAmount() {
		return amount;
	}

	public String getExtraData() {
		return extraData;
	}


}
