/*
 * Both callbacks are empty, so a subclass overrides only the outcomes it needs.
 */
package com.dh.loginsdk.listener;

import com.dh.loginsdk.entities.LoginReturn;

/**
 * 登陆回调
 */
public class LoginListening {

	public void OnSuccess(LoginReturn lr) {
	}

	public void OnFailure(int errCode, String strMsg) {
	}
}
