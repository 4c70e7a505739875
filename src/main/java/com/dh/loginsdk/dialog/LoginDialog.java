/*
 * Wraps one LoginWebDialog that loads the login page and turns page navigations and third-party
 * authorization results into callbacks. WebUrlCallback inspects each URL; a recognized login
 * callback URL is parsed into a LoginReturn, posted as MSG_LOGIN_SUCCESS, and the dialog is
 * closed. DialogHandler runs on the main looper and is where all messages are handled: page login
 * results go to the LoginListening, while TJL quick login, KD and emulator results are pushed back
 * into the page as javascript: calls. WebCloseCallback releases the TJL client and the KD manager
 * when the web dialog closes and reports a user close as -1105.
 */
package com.dh.loginsdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dh.emulatorsdk.common.Constants;
import com.dh.emulatorsdk.common.EmulatorConfig;
import com.dh.gamedatasdk.GDSDKHelper;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.db.entities.UserInfo;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginType;
import com.dh.loginsdk.exception.DHException;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.loginsdk.utils.JsonUtil;
import com.dh.loginsdk.utils.NetworkUtil;
import com.dh.loginsdk.utils.UIHelper;
import com.dh.loginsdk.utils.UrlUtil;
import com.dh.loginsdk.web.DialogCallback;
import com.dh.loginsdk.web.LoginWebDialog;
import com.dh.loginsdk.web.UrlInterceptor;
import com.dh.logsdk.log.Log;
import com.es.tjl.sdk.core.TjlAuthClient;
import com.es.tjl.sdk.core.TjlDeviceUtil;
import com.es.tjl.sdk.exception.TjlException;

import java.util.List;
import java.util.Map;

public class LoginDialog {

	private static String HOST = "10.0.2.2";
	private static String PORT = "30014";
	/**
	 * Message codes handled by DialogHandler; codes 5 and 6 are package-visible and 7 to 10 are
	 * public, so KdAuthManager and other senders can post them.
	 */
	private static final int MSG_QUICK_TJL_SUCCESS = 0;
	private static final int MSG_QUICK_TJL_FAILURE = 1;
	private static final int MSG_LOGIN_SUCCESS = 3;
	private static final int MSG_LOGIN_FAILURE = 4;
	static final int MSG_KD_LOGIN_SUCCESS = 5;
	static final int MSG_KD_LOGIN_FAILURE = 6;
	public static final int MSG_EMULATOR_ONLINE_PLAYER_SUCCESS = 7;
	public static final int MSG_EMULATOR_ONLINE_PLAYER_FAILURE = 8;
	public static final int MSG_EMULATOR_SESSION_SUCCESS = 9;
	public static final int MSG_EMULATOR_SESSION_FAILURE = 10;
	private static String ALT_PORT = "40014";
	private static String ONLINE_PLAYER_URL = "http://" + HOST + ":" + PORT + "/OnlinePlayer";
	private static String ALT_ONLINE_PLAYER_URL = "http://" + HOST + ":" + ALT_PORT + "/OnlinePlayer";
	private static String SESSION_URL = "http://" + HOST + ":" + PORT + "/Session";
	private static String ALT_SESSION_URL = "http://" + HOST + ":" + ALT_PORT + "/Session";
	/**
	 * activity and listening are swapped by updateCallback when DHLoginSDKHelper reuses this
	 * dialog.
	 */
	private Activity activity;
	private LoginListening listening;
	/**
	 * Set to null on dismiss and when the close callback fires, which makes isDialogAlive false
	 * and makes the helper create a new LoginDialog.
	 */
	private LoginWebDialog webDialog;
	/**
	 * Only created when TjlDeviceUtil reports SDK version 22 or higher; otherwise quick login does
	 * nothing and getTjlAccounts returns null.
	 */
	private TjlAuthClient tjlLogin;// 天极蓝授权对象
	/**
	 * Bound to the main looper, so results posted from background auth callbacks are handled on
	 * the UI thread.
	 */
	Handler handler;
	/**
	 * Read once when the class loads, so EmulatorConfig changes made afterward are not seen.
	 */
	private static String LOGIN_PAGE_URL = EmulatorConfig.getLoginPageUrl();

	public static LoginDialog create(Activity activity, LoginListening listening) {
		return new LoginDialog(activity, listening);
	}

	private LoginDialog(Activity activity, LoginListening listening) {
		this.handler = new DialogHandler();
		this.activity = activity;
		this.listening = listening;

		// webDialog is still null inside the constructor, so this branch always builds a fresh web
		// dialog with URL interception and the close callback attached.
		if (isDialogAlive() || webDialog == null) {
			webDialog = new LoginWebDialog(this.activity, new WebUrlCallback(), false);
			webDialog.setCallback(new WebCloseCallback());
		}
	}

	public LoginDialog() {
	}

	public final void updateCallback(Activity activity, LoginListening listening) {
		this.activity = activity;
		this.listening = listening;
	}

	public final LoginListening getListening() {
		return listening;
	}

	public final Handler getHandler() {
		return handler;
	}

	/**
	 * 初始化 tjl授权界面 和 kd授权js交互窗口
	 */
	private void initAuth() {
		// initAuth reruns on every show or loadUrl, so the TJL client is fetched and the KD bridge
		// is bound again each time.
		if (TjlDeviceUtil.getSdkVersion(activity) >= 22) {
			tjlLogin = TjlAuthClient.getInstance(activity);
		}

		// draw kd auth js ui
		KdAuthManager.getInstance().bindJsInterface(activity, webDialog);
	}

	private void recreateWebDialog() {
		if (isDialogAlive() || webDialog == null) {
			webDialog = new LoginWebDialog(this.activity, new WebUrlCallback(), false);
			webDialog.setCallback(new WebCloseCallback());
		}
	}

	public final boolean isDialogAlive() {
		return activity != null && activity.isFinishing() == false && webDialog != null;
	}

	public final boolean isShowing() {
		if (webDialog != null) {
			Dialog dialog = webDialog.getDialog();
			if (dialog != null)
				return dialog.isShowing();
		}

		return false;
	}

	public final void dismiss(boolean bSuccessed) {
		if (webDialog != null)
			webDialog.dismissWithResult(bSuccessed);

		// The field is cleared even when it was already null, so a dismissed LoginDialog cannot be
		// shown again and callers must create a new one.
		webDialog = null;
	}

	private boolean checkNetwork() {
		boolean isNet = false;

		// A null activity is handled the same way as no network: a toast and a -1102 failure go
		// out, and the method returns false.
		if (this.activity != null && NetworkUtil.isNetworkAvailable(this.activity)) {
			isNet = true;
		} else {
			UIHelper.ShowToast(this.activity, "当前状态为无网络状态，请检查网络设置");
			if (listening != null) {
				listening.OnFailure(-1102, "no network");
			}
		}

		return isNet;
	}

	/**
	 * 显示登录图层
	 */
	public final void showDialog() {
		try {
			// Returns silently when the web dialog is gone; a network failure has already been
			// reported by checkNetwork.
			if (webDialog == null || !checkNetwork())
				return;

			initAuth();
			// 加载相应url
			if(NetworkUtil.getDeviceName().contains(Constants.EMULATOR_IDENTIFY))	{
				webDialog.loadUrl(LOGIN_PAGE_URL);
			} else {
				webDialog.loadUrl("https://sdk2.login.example/sdk2/index.html");
			}
			webDialog.showDialog();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(e.getMessage());
		}
	}

	public final void showJsText(boolean bShowTop, String strTitle, String strJsText) {
		try {
			if (webDialog == null || !checkNetwork())
				return;

			initAuth();

			webDialog.setTopLayoutVisible(bShowTop);
			webDialog.setHeaderText(strTitle);
			// strJsText is loaded as the URL, so it can be a page address or a javascript:
			// snippet.
			webDialog.loadUrl(strJsText);
			webDialog.showDialog();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(e.getMessage());
		}
	}

	/**
	 * 登录指定Url
	 */
	public final void loadUrl(String strUrl) {
		try {
			// DialogHandler uses this to push javascript: calls into the page; every call rechecks
			// the network and reruns initAuth, and with no network the page call becomes a -1102
			// failure to the listener.
			if (webDialog == null || !checkNetwork())
				return;

			initAuth();
			webDialog.loadUrl(strUrl);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(e.getMessage());
		}
	}

	/**
	 * quickLogin
	 */
	private void quickLogin(String httpKey, LoginListening listening) {
		// Without a TJL client the request is dropped and the listener never hears back.
		if (tjlLogin != null) {
			if (TextUtils.isEmpty(
					String.valueOf(DHLoginSDKHelper.getInstance().getLoginSDKConfig().getAppId()))
					|| TextUtils.isEmpty("TJL_APP_KEY_PLACEHOLDER")
					|| TextUtils.isEmpty(httpKey)) {
				// 天际蓝appkey 缺失 httpkey 缺失
				listening.OnFailure(-1100, "Quick Login fail,Httpkey or appid is null");
			} else {
				try {
					// tjlLogin reports through the supplied listener; only a thrown TjlException
					// is mapped here, to -1101.
					tjlLogin.quickLogin(httpKey, listening);
				} catch (TjlException e) {
					e.printStackTrace();
					listening.OnFailure(-1101, e.getMessage());
				}
			}
		}
	}

	/**
	 * 天际蓝快速授权登陆
	 */
	public final void quickTjlLogin(String httpKey) {
		// Adapter that turns the TJL outcome into handler messages, so success and failure reach
		// the page script on the main thread instead of the developer listener.
		LoginListening quickLoginListening = new LoginListening() {
			@Override
			public void OnSuccess(LoginReturn lr) {
				super.OnSuccess(lr);
				Log.d(lr.getUid() + " -- " + lr.getUsername());

				// 调用JS或者回调开发者接口
				Message msg = handler.obtainMessage(MSG_QUICK_TJL_SUCCESS, lr);
				handler.sendMessage(msg);
			}

			@Override
			public void OnFailure(int errCode, String strMsg) {
				super.OnFailure(errCode, strMsg);
				Log.e("err : " + errCode + "  strMsg : " + strMsg);

				// 调用JS或者回调开发者接口
				Message msg = handler.obtainMessage(MSG_QUICK_TJL_FAILURE, errCode, 0, strMsg);
				handler.sendMessage(msg);
			}
		};

		this.quickLogin(httpKey, quickLoginListening);
	}

	/**
	 * Get TjlAccounts for NeedGrant
	 */
	public final List<String> getTjlAccounts() {
		if (tjlLogin != null) {
			try {
				List<String> phones = tjlLogin.getAccounts();
				// A null list from the client falls through to the final null return, the same
				// result as an exception.
				if (phones != null)
					return phones;
			} catch (TjlException e) {
				e.printStackTrace();
				Log.e(e.getMessage());
			}
		}

		return null;
	}

	/**
	 * Escapes a value for use inside a single-quoted JavaScript string literal.
	 */
	private static String escapeJs(String value) {
		if (value == null)
			return null;
		// Backslashes are doubled first, so the backslashes added before quotes and line breaks
		// are not doubled again; for example, a'b becomes a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	@SuppressLint("HandlerLeak")
	final class DialogHandler extends Handler {

		/**
		 * Explicit reference to the enclosing dialog, so message handling reads its current
		 * activity, listener and web dialog.
		 */
		private LoginDialog outer = LoginDialog.this;

		public DialogHandler() {
			super(Looper.getMainLooper());
		}

		@SuppressLint("HandlerLeak")
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				// Most branches cast msg.obj to the type their sender posted; a mismatched or null
				// obj throws, and the catch below only logs it.
				if (msg.what == MSG_QUICK_TJL_SUCCESS) {
					LoginReturn lres = (LoginReturn) msg.obj;

					UserInfo info = new UserInfo();
					info.setUid(lres.getUid());
					info.setUname(lres.getUsername());
					info.setToken(lres.getToken());
					info.setTime(System.currentTimeMillis());

					// js
					outer.loadUrl("javascript:quickTjlLoginSuccess('" + escapeJs(info.toJson()) + "')");

					// Each success path tags the uid with a different account type for the game
					// data SDK: OTHER_TYPE1 for TJL, ELECTRONIC_SOUL for page logins, and
					// OTHER_TYPE2 for KD.
					GDSDKHelper.getInstance().onAccountInfo(outer.activity, lres.getUid(),
							AlGamedataMessenger.AlAccountTypeDef.AATD_OTHER_TYPE1);

				} else if (msg.what == MSG_QUICK_TJL_FAILURE) {
					// obj is the message text; the error code in arg1 is not passed to the page.
					String strErr = msg.obj.toString();
					outer.loadUrl("javascript:quickTjlLoginFailure('" + escapeJs(strErr) + "')");
				} else if (msg.what == MSG_LOGIN_SUCCESS) {
					// Without a listener the result is dropped, and the account is not reported to
					// the game data SDK either.
					if (outer.listening != null && msg.obj instanceof LoginReturn) {
						LoginReturn lres = (LoginReturn) msg.obj;
						outer.listening.OnSuccess(lres);

						GDSDKHelper.getInstance().onAccountInfo(outer.activity, lres.getUid(),
								AlGamedataMessenger.AlAccountTypeDef.AATD_ELECTRONIC_SOUL);
					}
				} else if (msg.what == MSG_LOGIN_FAILURE) {
					if (outer.listening != null) {
						int nErr = msg.arg1;
						String strErr = msg.obj.toString();
						outer.listening.OnFailure(nErr, strErr);
					}
				} else if (msg.what == MSG_KD_LOGIN_SUCCESS) {
					LoginReturn lres = (LoginReturn) msg.obj;

					UserInfo info = new UserInfo();
					info.setUid(lres.getUid());
					info.setUname(lres.getUsername());
					info.setToken(lres.getToken());
					info.setTime(System.currentTimeMillis());

					// js
					outer.loadUrl("javascript:quickKDLoginSuccess('" + escapeJs(info.toJson()) + "')");

					GDSDKHelper.getInstance().onAccountInfo(outer.activity, lres.getUid(),
							AlGamedataMessenger.AlAccountTypeDef.AATD_OTHER_TYPE2);

				} else if (msg.what == MSG_KD_LOGIN_FAILURE) {
					String strErr = msg.obj.toString();
					outer.loadUrl("javascript:quickKDLoginFailure('" + escapeJs(strErr) + "')");
				} else if (msg.what == MSG_EMULATOR_ONLINE_PLAYER_SUCCESS) {
					String playerJSON = (String) msg.obj;
					outer.loadUrl("javascript:emulatorOnlinePlayerSuccess('" + escapeJs(playerJSON) + "')");
				} else if (msg.what == MSG_EMULATOR_ONLINE_PLAYER_FAILURE) {
					// The failure calls pass no arguments to the page.
					outer.loadUrl("javascript:emulatorOnlinePlayerFailure()");
				} else if (msg.what == MSG_EMULATOR_SESSION_SUCCESS) {
					String sessionJSON = (String) msg.obj;
					outer.loadUrl("javascript:emulatorSessionSuccess('" + escapeJs(sessionJSON) + "')");
				} else if (msg.what == MSG_EMULATOR_SESSION_FAILURE) {
					outer.loadUrl("javascript:emulatorSessionFailure()");
				}
			} catch (Exception e) {
				Log.e("ui handler err -->> " + e.getMessage());
			}
		}
	}

	/**
	 * 网页关闭回调
	 */
	final class WebCloseCallback implements DialogCallback {

		private LoginDialog outer = LoginDialog.this;

		/**
		 * 登录关闭回调
		 */
		@Override
		public final void onResult(boolean isLoginSuccess) {
			// Runs whenever the web dialog closes and tears down both auth integrations, so the
			// next showDialog rebuilds them through initAuth.
			if (outer.tjlLogin != null) {
				outer.tjlLogin.release(outer.activity);
			}

			// destroy kd auth js ui
			KdAuthManager.getInstance().destroy();

			// login dialog
			onDialogClosed(isLoginSuccess);
			outer.webDialog = null;
		}
	}

	/**
	 * 登录跳转链接监听
	 */
	final class WebUrlCallback implements UrlInterceptor {

		private LoginDialog outer = LoginDialog.this;

		/**
		 * 是否拦截当前URL
		 * @see UrlInterceptor#intercepts(String)
		 */
		@Override
		public final boolean intercepts(String strUrl) {
			try {

				// prefixUrl stays null for empty input, and null never equals the callback
				// address, so such URLs are not intercepted.
				String prefixUrl = null;

				if (!TextUtils.isEmpty(strUrl)) {
					String trimmedUrl = strUrl.trim();
					// Splitting on a literal question mark leaves the path without its query; for
					// example, X?mod=callbackLogin&uid=1 gives the prefix X.
					String[] urlParts = trimmedUrl.split("[?]");

					if (trimmedUrl.length() > 0 && urlParts.length > 0 && urlParts[0] != null) {
						prefixUrl = urlParts[0];
					}
				}

				if ("http://login.example/oauth/loginSDK.aspx".equals(prefixUrl)) {
					Map<String, String> map = UrlUtil.parseParams(strUrl);
					// Only the listed mod values count as a login; any other mod on the same path
					// returns false.
					String mod = map.get("mod");

					if ("callbackLogin".equals(mod) || "callbackReg".equals(mod) || "callbackGuest".equals(mod)
							|| "callbackHistory".equals(mod) || "callbackTjl".equals(mod) || "callbackBinding".equals(mod)
							|| "callbackKd".equals(mod)) {
						// 登陆成功
						if (outer.handler != null) {
							// fromMap may throw DHException, which is caught below and reported as
							// a quick TJL failure with code -1000.
							LoginReturn lr = JsonUtil.fromMap(map, LoginReturn.class);
							// Guest logins keep uid as the guest id and username as mobile info;
							// every other mod copies them into the account and account id.
							if ("callbackGuest".equals(mod)) {
								lr.setGuestid(lr.getUid());
								lr.setMobileInfo(lr.getUsername());
							} else {
								lr.setAccount(lr.getUsername());
								lr.setAccountId(lr.getUid());
							}

							if ("callbackLogin".equals(mod)) {
								lr.setLoginType(LoginType.LoginType_Common);
							} else if ("callbackReg".equals(mod)) {
								lr.setLoginType(LoginType.LoginType_Reg);
							} else if ("callbackGuest".equals(mod)) {
								lr.setGuestid(lr.getUid());
								lr.setLoginType(LoginType.LoginType_Quick_Visitor);
							} else if ("callbackHistory".equals(mod)) {
								lr.setLoginType(LoginType.LoginType_Quick_History);
							} else if ("callbackTjl".equals(mod)) {
								lr.setLoginType(LoginType.LoginType_Quick_Tjl);
							} else if ("callbackBinding".equals(mod)) {
								lr.setLoginType(LoginType.LoginType_Binding);
							} else if ("callbackKd".equals(mod)) {
								lr.setLoginType(LoginType.LoginType_Kd);
							}

							// The listener is called later, when the handler processes this
							// message, not inside intercepts.
							Message msg = outer.handler.obtainMessage(MSG_LOGIN_SUCCESS, lr);
							outer.handler.sendMessage(msg);

							// 关闭对话框
							outer.dismiss(true);
						}
						// A recognized callback URL is reported as intercepted even when the
						// handler is null and nothing is posted.
						return true;
					}
				}

				return false;

			} catch (DHException e) {
				// The error is sent to the page through quickTjlLoginFailure, not to the developer
				// listener.
				Message msg = outer.handler.obtainMessage(MSG_QUICK_TJL_FAILURE, -1000, 0, e.getMessage());
				outer.handler.sendMessage(msg);

				outer.dismiss(false);
				return true;
			}
		}
	}

	private void onDialogClosed(boolean bSuccessed) {
		// Only a false result produces a message; a success has already been reported by
		// intercepts.
		if (!bSuccessed) {
			// 调用关闭
			Log.i(" -->> user closeDialogCallback ");

			// arg1 carries the code -1105 and obj carries the text, which the MSG_LOGIN_FAILURE
			// branch passes to OnFailure.
			Message msg = handler.obtainMessage(MSG_LOGIN_FAILURE, -1105, 0, "user close login dialog");
			handler.sendMessage(msg);
		}
	}
}
