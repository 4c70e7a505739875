/*
 * Exposes the signed-in user's token, uid, names, avatar and token scheme to page scripts, and
 * lets scripts reset the session. Each method logs the call and delegates to the AuthManager.
 */
package com.dh.m3g.auth;

import android.webkit.JavascriptInterface;

import com.dh.m3g.js.KDJavaScriptInterface;
import com.dh.m3g.util.Logger;

final class AuthJsInterface implements KDJavaScriptInterface {
	/**
	 * Stays null if a null manager is passed; each method then returns a fallback instead of
	 * delegating.
	 */
	private AuthManager manager = null;

	public AuthJsInterface(AuthManager owner, AuthManager auth) {
		manager = auth;
	}

	@Override
	@JavascriptInterface
	public final String getKDToken(String key) {
		Logger.debug(KDJavaScriptInterface.class.getName(),
				"getKDToken called!", "dev");

		// A null, empty or blank key returns null without asking the manager; e.g. "  " gives
		// null.
		if (key == null || key.trim().length() <= 0 || manager == null)
			return null;

		return manager.getToken(key);
	}

	@Override
	@JavascriptInterface
	public final String getKDUid() {
		Logger.debug(KDJavaScriptInterface.class.getName(), "getKDUid called!",
				"dev");
		// Unlike the other getters, this falls back to an empty string rather than null.
		return manager != null ? manager.getUid() : "";
	}

	@Override
	@JavascriptInterface
	public final String getKDUserName() {
		Logger.debug(KDJavaScriptInterface.class.getName(),
				"getKDUserName called!", "dev");
		return manager != null ? manager.getUserName() : null;
	}

	@Override
	@JavascriptInterface
	public final String getKDAvatar() {
		Logger.debug(KDJavaScriptInterface.class.getName(),
				"getKDAvatar called!", "dev");
		return manager != null ? manager.getAvatar() : null;
	}

	@Override
	@JavascriptInterface
	public final String getKDName() {
		Logger.debug(KDJavaScriptInterface.class.getName(), "getKDName called!",
				"dev");

		return manager != null ? manager.getName() : null;
	}

	@Override
	@JavascriptInterface
	public final String getKDTokenSecheme() {
		Logger.debug(KDJavaScriptInterface.class.getName(),
				"getKDTokenSecheme called!", "dev");
		return manager != null ? manager.getTokenScheme() : null;
	}

	@Override
	@JavascriptInterface
	public final void reset() {
		Logger.debug(KDJavaScriptInterface.class.getName(), "reset called!",
				"dev");

		// Without a manager, reset does nothing.
		if (manager != null)
			manager.reset();
	}
}
