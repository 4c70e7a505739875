/*
 * Exposes login SDK data and actions to page JavaScript; LoginWebDialog registers an instance as
 * CDLAndroid, and scripts can reach only the @JavascriptInterface methods. Each method hands the
 * stored context to a singleton helper, the user store, the auth manager, a package lookup or the
 * emulator manager. Results go back to the page as JSON strings or booleans. WebView runs these
 * calls on its own background thread, not on the UI thread.
 */
package com.dh.loginsdk.web.javascript;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.JavascriptInterface;

import com.dh.emulatorsdk.EmulatorManager;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.db.UserDao;
import com.dh.loginsdk.db.entities.UserInfo;
import com.dh.loginsdk.dialog.KdAuthManager;
import com.dh.loginsdk.entities.AppPackInfo;
import com.es.sdk.common.utils.PackageUtil;
import com.google.gson.Gson;

import java.util.List;

public class JavaScriptInterface {
	private Context appContext;

	public JavaScriptInterface(Context appContext) {
		super();
		this.appContext = appContext;
	}

	@JavascriptInterface
	public String getLoginConfig() {
		return DHLoginSDKHelper.getInstance().getLoginSDKConfig()
				.toJson(appContext);
	}

	@JavascriptInterface
	public String getUniqueValue() {
		return DHLoginSDKHelper.getInstance().getUniqueValue(appContext);
	}

	@JavascriptInterface
	public String getSDKVersion() {
		return DHLoginSDKHelper.getInstance().getVersion();
	}

	@JavascriptInterface
	public void closeWebView() {
		DHLoginSDKHelper.getInstance().closeDialog();
	}

	@JavascriptInterface
	public String findUser() {
		List<UserInfo> users = UserDao.getInstance().findAllUsers(appContext);
		// A null user list comes back as an empty string rather than null, so page scripts should
		// test for "" before parsing.
		if (users != null) {
			return new Gson().toJson(users);
		}
		return "";
	}

	@JavascriptInterface
	public String findUserById(String uid) {
		UserInfo info = UserDao.getInstance().findUserById(appContext, uid);
		// A missing user also yields "", never null.
		if (info != null) {
			return new Gson().toJson(info);
		}
		return "";
	}

	@JavascriptInterface
	public boolean addUser(String uid, String uname, String token) {
		UserInfo info = new UserInfo();
		info.setUid(uid);
		info.setUname(uname);
		info.setToken(token);
		// The stored time is the moment of this call, in milliseconds since the epoch. The DAO's
		// boolean goes straight back to the page.
		info.setTime(System.currentTimeMillis());

		return UserDao.getInstance().addUser(appContext, info);
	}

	@JavascriptInterface
	public void deleteUser(String uid) {
		UserDao.getInstance().deleteUser(appContext, uid);
	}

	@JavascriptInterface
	public void deleteAllUser() {
		UserDao.getInstance().deleteAllUsers(appContext);
	}

	@JavascriptInterface
	public String getTjlAccounts() {
		List<String> list = DHLoginSDKHelper.getInstance().getTjlAccounts();
		// A null account list becomes "" as well, matching the user lookups.
		if (list == null)
			return "";
		return new Gson().toJson(list);
	}

	@JavascriptInterface
	public void quickTjlLogin(String account) {
		DHLoginSDKHelper.getInstance().quickTjlLogin(account);
	}
	
	@JavascriptInterface
	public void kdLogin(){
		KdAuthManager.getInstance().authorise(appContext);
	}

	@JavascriptInterface
	public String getAppInfoByPackageName(String packageName) {
		PackageInfo packageInfo = PackageUtil.getPackageInfo(appContext,
				packageName);
		// A package the lookup does not find yields "". A found one returns only its name, version
		// name and version code as JSON.
		if (packageInfo != null) {

			AppPackInfo info = new AppPackInfo();
			info.setPackageName(packageInfo.packageName);
			info.setVersionName(packageInfo.versionName);
			info.setVersionCode(packageInfo.versionCode);
			return info.toJson();
		}
		return "";
	}

	@JavascriptInterface
	public void getOnLinePlayer() {
		// Neither emulator call returns data to the page; both only pass the request to
		// EmulatorManager.
		EmulatorManager.getInstance().loadOnlinePlayers(appContext);
	}

	@JavascriptInterface
	public void getPlayerSession(int playerID) {
		EmulatorManager.getInstance().loadSession(appContext, playerID);
	}
}
