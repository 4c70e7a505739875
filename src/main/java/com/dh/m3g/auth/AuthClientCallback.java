/*
 * Receives authorization results sent back over Binder and routes them. A result of 1 passes the
 * returned code to the AuthManager so it can request an access token. Every other result is posted
 * to the shared AuthManager.authResultHandler, with the result as the message what.
 */
package com.dh.m3g.auth;

import android.os.Bundle;
import android.os.Message;

import com.dh.m3g.util.Logger;

/**
 * 供AuthService在授权动作后回调,结果转发给授权结果Handler
 * 
 */
final class AuthClientCallback extends AuthClientStub {
	private AuthManager manager = null;
	
	AuthClientCallback(AuthManager authManager)
	{
		manager = authManager;
	}

	@Override
	public final void onAuthResult(int r, String code, String redirectUri,
			long timestamp, String authId, String info) {
		Logger.debug(getClass().getName(),
				"onAuthResult::r=" + r + " info=" + info, "dev");

		switch (r) {
		case 1: {
			/**
			 * 授权成功,用授权码获取令牌
			 */
			Logger.debug(getClass().getName(), "onAuthResult::r=" + r
					+ " code=" + code, "dev");
			manager.requestAccessToken(code, authId);
			break;
		}
		case -1: {
			AuthManager.authResultHandler.sendEmptyMessage(-1);
			break;
		}
		case -2: {
			AuthManager.authResultHandler.sendEmptyMessage(-2);
			break;
		}
		case -3: {
			AuthManager.authResultHandler.sendEmptyMessage(-3);
			break;
		}
		case -4: {
			AuthManager.authResultHandler.sendEmptyMessage(-4);
			break;
		}
		// For -5 and -6 the description is attached only when it is non-null, so the handler finds
		// no "info" key on an empty message; e.g. r=-5 with info null posts an empty message with
		// what -5.
		case -5: {
			if (info == null)
				AuthManager.authResultHandler.sendEmptyMessage(-5);
			else {
				Message msg = new Message();
				msg.what = -5;
				Bundle extData = new Bundle();
				extData.putString("info", info);
				msg.setData(extData);
				AuthManager.authResultHandler.sendMessage(msg);
			}
			break;
		}
		case -6: {
			if (info == null)
				AuthManager.authResultHandler.sendEmptyMessage(-6);
			else {
				Message msg = new Message();
				msg.what = -6;
				Bundle extData = new Bundle();
				extData.putString("info", info);
				msg.setData(extData);
				AuthManager.authResultHandler.sendMessage(msg);
			}
			break;
		}
		// Any other result, including 0 and values above 1, gets a Bundle whose "info" may hold
		// null, with what set to the raw result.
		default: {
			Message msg = new Message();
			msg.what = r;
			Bundle extData = new Bundle();
			extData.putString("info", info);
			msg.setData(extData);
			AuthManager.authResultHandler.sendMessage(msg);
		}
		}
	}
}
