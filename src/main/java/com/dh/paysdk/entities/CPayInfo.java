package com.dh.paysdk.entities;

/**
 * A game's own order for the pay page: the app, the server, the player, the game's order id,
 * the amount and the product, and where the payment comes from (4 on the emulator).
 */
public class CPayInfo {
	/**
	 * Ids are ints, but PayParams sends them as decimal strings.
	 */
	private int appId;
	private int serverId;
	private String uid;
	private String cpOrderId;
	/**
	 * money stays a string and goes to the pay page and to game data unchanged.
	 */
	private String money;
	private String productName;
	private int sourceType;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
}
