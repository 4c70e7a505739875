/*
 * Signs the user in through the KD app (package com.dh.m3g) and keeps the result. initInstance
 * must run first: it stores the shared context and handlers that every other call uses, and
 * destroy clears them. startAuth either rechecks a saved token over HTTP or binds the KD app's
 * AuthService and posts message 100 to requestHandler. processPendingRequest then sends the
 * authorize call once the service is set, reposting 100 while it waits. Every HTTP call goes
 * through request, and results reach the listener through notifyAuthResult.
 */
package com.dh.m3g.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dh.http.BaseHttp;
import com.dh.m3g.entity.KDUser;
import com.dh.m3g.js.KDJavaScriptInterface;
import com.dh.m3g.util.AuthPrefs;
import com.dh.m3g.util.ConfirmDialog;
import com.dh.m3g.util.Logger;
import com.dh.m3g.util.PackageUtil;
import com.dh.prefs.PreferenceStore;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

/**
 * 口袋授权登录: 绑定口袋应用的AuthService请求授权, 用授权码换取令牌并保存, 回答页面的CKDAndroid接口
 * 
 */
public final class AuthManager {
	/**
	 * 口袋应用的包名及其授权服务
	 */
	static final String KD_PACKAGE = "com.dh.m3g";
	static final String KD_AUTH_SERVICE = "com.dh.m3g.auth.AuthService";

	/**
	 * 令牌接口地址的设置项(PreferenceStore)及其默认值
	 */
	public static final String API_URL_KEY = "kd_api_url";
	static final String DEFAULT_API_URL = "http://download.example";

	/**
	 * Static state shared by the singleton and the static notify methods; only initInstance sets
	 * it, and destroy clears all of it except authResultHandler.
	 */
	static AuthManager instance = null;
	static Context context = null;
	static Handler requestHandler = null;
	static Handler authResultHandler = null;

	AuthService authService = null;
	TokenResult tokenResult = null;
	OnAuthResultListener authOwner = null;

	private final String appId;
	private final String appKey;
	private final String packageName;
	/**
	 * bound records a successful bindService, so destroy only unbinds what was bound and startAuth
	 * does not bind twice.
	 */
	private AuthServiceConnection connection = null;
	private boolean bound = false;
	/**
	 * pendingAuth marks an authorize call still to be sent; pendingTries counts the 100 ms waits
	 * for the service.
	 */
	private boolean pendingAuth = false;
	private int pendingTries = 0;
	private KDUser user = null;
	private KDJavaScriptInterface jsInterface = null;

	private AuthManager(String appId, String appKey, String packageName) {
		this.appId = appId;
		this.appKey = appKey;
		this.packageName = packageName;
	}

	public static AuthManager initInstance(Context ctx, String appId, String appKey, String packageName) {
		// Later calls return the first instance and ignore their arguments, including a new
		// context.
		if (instance == null) {
			context = ctx;
			requestHandler = new AuthHandler();
			// Runs on the main thread; msg.what is the failure code and the optional "info" string
			// its text, e.g. what -1 with no info becomes "授权失败(-1)".
			authResultHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// 口袋应用返回的授权失败
					Bundle data = msg.getData();
					String info = data != null ? data.getString("info") : null;
					notifyAuthResult(msg.what, info != null ? info : "授权失败(" + msg.what + ")", null, null, null);
				}
			};
			instance = new AuthManager(appId, appKey, packageName);
		}
		return instance;
	}

	public static void destroy() {
		// Unbinds only when bound; an unbind failure is logged and the teardown goes on.
		if (instance != null && instance.bound) {
			try {
				context.unbindService(instance.connection);
			} catch (Exception e) {
				Logger.error(AuthManager.class.getName(), "unbind err = " + e.getMessage(), "dev");
			}
		}
		if (requestHandler != null)
			requestHandler.removeCallbacksAndMessages(null);
		if (authResultHandler != null)
			authResultHandler.removeCallbacksAndMessages(null);
		ConfirmDialog.dismiss();

		instance = null;
		// With context null, request returns without sending anything.
		context = null;
		requestHandler = null;
		// authResultHandler stays: a late answer of the KD app still posts to it, and is dropped
	}

	public final KDJavaScriptInterface getKDJavaScriptInterface() {
		// Created once and reused; this manager is passed as both constructor arguments.
		if (jsInterface == null)
			jsInterface = new AuthJsInterface(this, this);
		return jsInterface;
	}

	public final void authorise(OnAuthResultListener listener) {
		startAuth(listener, true);
	}

	/**
	 * @param useSaved
	 *            先校验保存的令牌
	 */
	final void startAuth(OnAuthResultListener owner, boolean useSaved) {
		// The owner is replaced on every call, so only the latest listener hears the result.
		authOwner = owner;

		if (useSaved) {
			TokenResult saved = new TokenResult();
			// A saved answer is rechecked only when it parses and its result is OK; otherwise the
			// flow falls through to the KD app.
			if (saved.parse(AuthPrefs.getAuthString(context, "auth_json")) && saved.result == TokenResult.OK) {
				tokenResult = saved;
				AjaxParams params = new AjaxParams();
				params.put("app_id", appId);
				params.put("access_token", saved.accessToken);
				// what 2 marks the check_token answer; nothing is bound on this path.
				request("/oauth/check_token", params, 2);
				return;
			}
		}

		// Without the KD app installed, the user is offered a download and nothing else runs here.
		if (!PackageUtil.isPackageInstalled(KD_PACKAGE, context)) {
			ConfirmDialog.show(context, "您还没有安装口袋应用,是否下载安装?", new DownloadClickListener(this), true);
			return;
		}

		pendingAuth = true;
		pendingTries = 0;
		// Binding is tried only when no service is held and no bind is in progress; a failing
		// bindService is treated as an app too old to offer the service.
		if (authService == null && !bound && !bindAuthService()) {
			pendingAuth = false;
			ConfirmDialog.show(context, "口袋应用版本过低,请安装新版本", new InstallClickListener(this), true);
			return;
		}
		// Message 100 goes out even when the service is not connected yet, and
		// processPendingRequest then waits for it.
		requestHandler.sendEmptyMessage(100);
	}

	private boolean bindAuthService() {
		if (connection == null)
			connection = new AuthServiceConnection(this);

		Intent intent = new Intent();
		intent.setClassName(KD_PACKAGE, KD_AUTH_SERVICE);
		try {
			bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			bound = false;
			Logger.error(getClass().getName(), "bind err = " + e.getMessage(), "dev");
		}
		return bound;
	}

	/**
	 * 服务连接后发出等待中的授权请求
	 */
	final void processPendingRequest() {
		if (!pendingAuth)
			return;

		if (authService == null) {
			// pendingTries runs from 1 to 49 on the retries, so 49 waits of 100 ms, about 4.9 s,
			// pass before the -2 failure.
			if (++pendingTries < 50) {
				requestHandler.sendEmptyMessageDelayed(100, 100);
			} else {
				pendingAuth = false;
				notifyAuthResult(-2, "授权失败(Local):口袋应用未连接", null, null, null);
			}
			return;
		}

		// Cleared before the call, so a repeated message 100 does not authorize twice.
		pendingAuth = false;
		try {
			// The KD app gets this app's package, its signature and the app id as an "app_id=..."
			// string; AuthClientCallback receives the answer.
			authService.authorize(packageName, PackageUtil.getSignature(packageName, context), "app_id=" + appId,
					null, new AuthClientCallback(this), 0);
		} catch (Exception e) {
			// Any exception from the remote call becomes failure -2 with its message.
			notifyAuthResult(-2, "授权失败(Local):" + e.getMessage(), null, null, null);
		}
	}

	final void requestAccessToken(String code, String authId) {
		AjaxParams params = new AjaxParams();
		params.put("app_id", appId);
		params.put("app_key", appKey);
		params.put("grant_type", "authorization_code");
		params.put("code", code);
		// auth_id is sent only when the KD app returned one.
		if (authId != null)
			params.put("auth_id", authId);
		request("/oauth/access_token", params, 0);
	}

	final void refreshAccessToken(String refreshToken) {
		AjaxParams params = new AjaxParams();
		params.put("app_id", appId);
		params.put("app_key", appKey);
		params.put("grant_type", "refresh_token");
		params.put("refresh_token", refreshToken);
		request("/oauth/refresh_token", params, 1);
	}

	private void request(String path, AjaxParams params, int what) {
		if (context == null)
			return;

		// what tells CallbackBridge which request this answer belongs to: 0 access token, 1
		// refresh, 2 token check, 3 user info.
		final CallbackBridge bridge = new CallbackBridge(this, what);
		// The base URL can be overridden through the kd_api_url setting; path is appended as is,
		// e.g. the base plus "/oauth/access_token".
		String url = PreferenceStore.from(context).getString(API_URL_KEY, DEFAULT_API_URL) + path;
		BaseHttp.request(context, url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Success is passed on as code 0 with the response as text.
				bridge.onResult(0, String.valueOf(t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failure codes are -3 for a timeout, -1 for a malformed URL and -4 for anything
				// else, each with the library's message.
				int errcode = -4;
				if (t instanceof SocketTimeoutException)
					errcode = -3;
				else if (t instanceof MalformedURLException)
					errcode = -1;
				bridge.onResult(errcode, strMsg);
			}
		});
	}

	static void notifyAuthResult(int r, String msg, String uid, String name, String accessToken) {
		Logger.debug(AuthManager.class.getName(), "notifyAuthResult::r=" + r + " msg=" + msg, "dev");
		// Results that arrive after destroy are dropped.
		if (instance == null)
			return;

		if (instance.authOwner != null)
			instance.authOwner.onAuthResult(r, uid, name, accessToken, msg);

		// 授权成功后获取个人信息
		if (r == 1 && instance != null && accessToken != null) {
			AjaxParams params = new AjaxParams();
			params.put("app_id", instance.appId);
			params.put("access_token", accessToken);
			instance.request("/oauth/user_info", params, 3);
		}
	}

	static void notifyUserInfo(int r, String msg, KDUser user) {
		Logger.debug(AuthManager.class.getName(), "notifyUserInfo::r=" + r + " msg=" + msg, "dev");
		// Any code other than 1 clears the stored user, so the getters fall back to the token
		// result.
		if (instance != null)
			instance.user = r == 1 ? user : null;
	}

	final void logout() {
		tokenResult = null;
		user = null;
		// Saving null clears the stored answer, so the next startAuth with useSaved goes to the KD
		// app.
		AuthPrefs.saveAuthString(context, "auth_json", null);
	}

	final void reset() {
		logout();
	}

	/**
	 * @param key
	 *            保存的令牌报文中的字段名
	 */
	final String getToken(String key) {
		// Returns null when nothing is saved, when the saved text is not JSON or when the key is
		// missing.
		try {
			String json = AuthPrefs.getAuthString(context, "auth_json");
			if (json != null)
				return new JSONObject(json).optString(key, null);
		} catch (Exception e) {
			Logger.error(getClass().getName(), "err = " + e.getMessage(), "dev");
		}
		return null;
	}

	final String getUid() {
		// Returns "" rather than null when no token or uid is known, unlike the other getters.
		return tokenResult != null && tokenResult.uid != null ? tokenResult.uid : "";
	}

	final String getUserName() {
		return user != null ? user.getUserName() : null;
	}

	final String getAvatar() {
		return user != null ? user.getAvatar() : null;
	}

	final String getName() {
		// The fetched profile's name takes precedence over the name in the token answer.
		if (user != null)
			return user.getName();
		return tokenResult != null ? tokenResult.name : null;
	}

	final String getTokenScheme() {
		return getToken("token_type");
	}
}
