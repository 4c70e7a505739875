/*
 * Told whether a LoginWebDialog closed with a successful result.
 */
package com.dh.loginsdk.web;

public interface DialogCallback {
	
	public void onResult(boolean success);
	
}
