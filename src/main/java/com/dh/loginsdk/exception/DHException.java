/*
 * Checked exception holding only a message; JsonUtil.fromMap wraps Gson parse errors in it.
 */
package com.dh.loginsdk.exception;

/**
 * loginSDK 异常
 */
public class DHException extends Exception {

	private static final long serialVersionUID = 1L;

	public DHException(String msg) {
		super(msg);
	}
}
