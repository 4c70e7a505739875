package com.dh.paysdk.entities;

/**
 * The answer that PayListening.OnSuccess gives the game.
 */
public class PayCallBackInfo {
	/**
	 * May be left null. AppActivity then counts the pay as not done.
	 */
	private PayCallBackType callBackType;

	public PayCallBackType getCallBackType() {
		return callBackType;
	}

	public void setCallBackType(PayCallBackType callBackType) {
		this.callBackType = callBackType;
	}
}
