/* This file is a stand-in for the TJL sign-in SDK's TjlException (the error its client throws). */
package com.es.tjl.sdk.exception;

public class TjlException extends Exception {

	private static final long serialVersionUID = 1L;

	public TjlException(String msg) {
		super(msg);
	}
}
