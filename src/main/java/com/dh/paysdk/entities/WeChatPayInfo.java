/*
 * Read-only carrier of one WeChat order's fields: it has no setters or constructor of its own, and
 * every getter returns its field unchanged.
 */
package com.dh.paysdk.entities;

/**
 * A WeChat order as the pay page hands it over (JSON, mod=xqtweixin), passed on to XqtPay.
 */
public class WeChatPayInfo {
	private String mhtOrderNo;
	private String payChannelType;
	private String consumerId;
	private String mhtOrderName;
	private String mhtOrderDetail;
	/**
	 * The amount is kept as text, as received.
	 */
	private String mhtOrderAmt;
	private String notifyUrl;
	private String superid;
	private String sign;

	public String getMhtOrderNo() {
		return mhtOrderNo;
	}

	public String getPayChannelType() {
		return payChannelType;
	}

	public String getConsumerId() {
		return consumerId;
	}

	public String getMhtOrderName() {
		return mhtOrderName;
	}

	public String getMhtOrderDetail() {
		return mhtOrderDetail;
	}

	public String getMhtOrderAmt() {
		return mhtOrderAmt;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getSuperid() {
		return superid;
	}

	public String getSign() {
		return sign;
	}
}
