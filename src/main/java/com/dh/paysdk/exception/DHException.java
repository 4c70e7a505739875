package com.dh.paysdk.exception;

/**
 * Thrown by the pay SDK's entry when a call lacks what it needs.
 */
public class DHException extends Exception {
	/**
	 * Stays 1 until the serialized form of the class changes.
	 */
	private static final long serialVersionUID = 1L;

	public DHException(String message) {
		super(message);
	}
}
