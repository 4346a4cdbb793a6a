package com.pridelix.wspay;

/**
 * <!-- begin-user-doc -->
 * 订单对象。包含必要的订单信息，如订单号、商品名称、价格等。
 * 
 * <!-- end-user-doc -->
 */
public class Order {

	private String orderNumber;// 订单号
	private float money;// 订单金额
	private String shopName;// 商品名称
	private int shopCount;// 该订单所包含的商品数量
	private String shopId;// 商品Id
	private String note;// 备注信息

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopCount(int shopCount) {
		this.shopCount = shopCount;
	}

	public String getNote() {
		return note;
	}

	/**
	 * <!-- begin-user-doc --> Getter for orderNumber. <!-- end-user-doc -->
	 * 
	 * @return the orderNumber
	 */
	public String getOrderNumber() {
		return orderNumber;
	}

	/**
	 * <!-- begin-user-doc --> Getter for money. <!-- end-user-doc -->
	 * 
	 * @return the money
	 */
	public float getMoney() {
		return money;
	}

	/**
	 * <!-- begin-user-doc --> Getter for shopName. <!-- end-user-doc -->
	 * 
	 * @return the shopName
	 */
	public String getShopName() {
		return shopName;
	}

	/**
	 * <!-- begin-user-doc --> Getter for shopCount. <!-- end-user-doc -->
	 * 
	 * @return the shopCount
	 */
	public int getShopCount() {
		return shopCount;
	}

	/**
	 * <!-- begin-user-doc --> Getter for shopId. <!-- end-user-doc -->
	 * 
	 * @return the shopId
	 */
	public String getShopId() {
		return shopId;
	}

	/**
	 * <!-- begin-user-doc --> Setter for the note. <!-- end-user-doc -->
	 * 
	 * @param note
	 *            the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * <!-- begin-user-doc --> Setter for the money. <!-- end-user-doc -->
	 * 
	 * @param money
	 *            the money to set
	 */
	public void setMoney(float money) {
		this.money = money;
	}

	@Override
	public String toString() {
		return "Order [orderNum=" + orderNumber + ", money=" + money
				+ ", shopName=" + shopName + ", shopCount=" + shopCount
				+ ", extra=" + note + "]";
	}

}
