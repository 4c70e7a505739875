/*
 * Lazily created singleton that connects the login web page to an AuthManager built from the app
 * id and key in the login helper's config. bindJsInterface exposes the manager's JavaScript bridge
 * to the web dialog. authorise starts an authorization and posts its outcome as
 * MSG_KD_LOGIN_SUCCESS or MSG_KD_LOGIN_FAILURE to the current LoginDialog handler. destroy drops
 * the manager, so the next call builds a fresh one. Both entry points first require a positive
 * appId and a non-empty appKey; otherwise they report -1103 to the developer listener and stop.
 */
package com.dh.loginsdk.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.loginsdk.entities.LoginType;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.loginsdk.web.LoginWebDialog;
import com.dh.logsdk.log.Log;
import com.dh.m3g.auth.AuthManager;
import com.dh.m3g.auth.OnAuthResultListener;

public final class KdAuthManager {

	private static KdAuthManager instance = null;

	/**
	 * Built once by initAuthManager and reused until destroy clears it, so a config changed in the
	 * meantime does not rebuild it.
	 */
	private AuthManager authManager = null;

	public static KdAuthManager getInstance() {
		if (null == instance) {
			instance = new KdAuthManager();
		}

		return instance;
	}

	private void initAuthManager(Context context, String appId, String appkey) {
		if (authManager == null) {
			authManager = AuthManager.initInstance(context, appId, appkey, context.getPackageName());
		}
	}

	public final void bindJsInterface(Context context, LoginWebDialog webDialog) {
		LoginSDKConfig config = DHLoginSDKHelper.getInstance().getLoginSDKConfig();
		LoginListening listening = DHLoginSDKHelper.getInstance().getLoginListening();

		// The negated comparison rejects zero and negative app ids alike.
		if (!(config.getAppId() > 0) || TextUtils.isEmpty(config.getAppKey())) {
			// appid or appkey 缺失
			Log.e("appId or appKey not setting");
			if (listening != null) {
				listening.OnFailure(-1103, "appId or appKey is not setting");
			}
			return;
		}

		if (webDialog != null && context != null) {
			initAuthManager(context, String.valueOf(config.getAppId()), config.getAppKey());

			// 添加Js监听
			if (authManager != null) {
				// Registered under the name CKDAndroid, the name the page's scripts use to reach
				// the bridge.
				webDialog.addJavascriptInterface(authManager.getKDJavaScriptInterface(), "CKDAndroid");
			}
		}
	}

	public final void authorise(Context context) {
		LoginSDKConfig config = DHLoginSDKHelper.getInstance().getLoginSDKConfig();
		LoginListening listening = DHLoginSDKHelper.getInstance().getLoginListening();
		// The handler is captured now, so the result goes to the dialog that is current at this
		// moment even if another dialog replaces it before the callback fires.
		final Handler handler = DHLoginSDKHelper.getInstance().getLoginHandler();

		if (!(config.getAppId() > 0) || TextUtils.isEmpty(config.getAppKey())) {
			// appid or appkey 缺失
			Log.e("appId or appKey not setting");
			if (listening != null) {
				listening.OnFailure(-1103, "appId or appKey is not setting");
			}
			return;
		}

		initAuthManager(context, String.valueOf(config.getAppId()), config.getAppKey());
		// A positive r counts as success; zero or negative counts as failure and is sent with arg1
		// -1104 and the raw code embedded in the message text.
		authManager.authorise(new OnAuthResultListener() {
			@Override
			public void onAuthResult(int r, String uid, String name, String accessToken, String description) {
				Log.d("kd callback result : " + r + " uid:" + uid);
				// When there is no handler, neither branch posts anything and only an error is
				// logged.
				if (r > 0 && handler != null) {
					LoginReturn lres = new LoginReturn();
					lres.setUid(uid);
					lres.setUsername(name);
					lres.setToken(accessToken);
					lres.setLoginType(LoginType.LoginType_Kd);

					Message msg = handler.obtainMessage(LoginDialog.MSG_KD_LOGIN_SUCCESS, lres);
					handler.sendMessage(msg);
				} else if (r <= 0 && handler != null) {
					Message msg = handler.obtainMessage(LoginDialog.MSG_KD_LOGIN_FAILURE, -1104, 0,
							"kd login fail errCode:" + r);
					handler.sendMessage(msg);
				} else {
					Log.e("kd login fail and no callback ");
				}
			}
		});
	}

	public final void destroy() {
		if (authManager != null) {
			// destroy is static on AuthManager; clearing the field lets initAuthManager create a
			// new instance on the next call.
			AuthManager.destroy();
			authManager = null;
		}
	}

}
