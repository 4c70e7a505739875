/*
 * Turns the replies to authorization requests into AuthManager notifications on the thread of this
 * Handler's Looper. Each message carries "errcode" and "result" in its data, and its what selects
 * the request kind: 0 is first authorization, 1 a token refresh at start-up, 2 a token refresh, 3
 * user info and 100 a pending request. Negative error codes are mapped to failure results before
 * any parsing. Otherwise the JSON is parsed, and the shared AuthManager.instance.tokenResult is
 * updated.
 */
package com.dh.m3g.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dh.m3g.entity.KDUser;
import com.dh.m3g.util.AuthPrefs;

/**
 * 处理授权相关请求返回的结果
 * 
 */
final class AuthHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		Bundle result = msg.getData();

		String resultStr = "";
		if (result.containsKey("result"))
			resultStr = result.getString("result");

		if (result.containsKey("errcode")) {
			int errcode = result.getInt("errcode");
			if (errcode < 0)
			{
				// A non-blank reply is appended after a colon; e.g. errcode -3 with result "busy"
				// yields result -7 and the timeout text followed by ":busy".
				if (resultStr != null && resultStr.trim().length() > 0)
					resultStr = ":" + resultStr;

				// User-info requests report through notifyUserInfo and all others through
				// notifyAuthResult, using the same mapping: -1 and -2 become -2, -3 becomes -7,
				// and any other negative code becomes -8.
				if (msg.what == 3) // 获取个人信息
				{
					switch (errcode) {
					case -1:
					case -2:
						AuthManager.notifyUserInfo(
								-2, "授权失败(Local)"
										+ resultStr, null);
						return;
					case -3: // 超时
						AuthManager.notifyUserInfo(
								-7,
								"请求超时" + resultStr,
								null);
						return;
					default:
						// 其它错误转入默认的处理
						AuthManager.notifyUserInfo(
								-8,
								"网络访问失败" + resultStr,
								null);
						return;
					}
				} else {
					switch (errcode) {
					case -1:
					case -2:
						AuthManager.notifyAuthResult(
								-2, "授权失败(Local)"
										+ resultStr, null, null, null);
						return;
					case -3: // 超时
						AuthManager.notifyAuthResult(
								-7,
								"请求超时" + resultStr,
								null, null, null);
						return;
					default:
						// 其它错误转入默认的处理
						AuthManager.notifyAuthResult(
								-8,
								"网络访问失败" + resultStr,
								null, null, null);
						return;
					}
				}
			}
		}

		switch (msg.what) {
		case 0: // 发起授权请求
		{
			TokenResult tr = new TokenResult();
			if (tr.parse(resultStr)) {
				// The parsed result is stored even when it is not OK, so a later refresh sees the
				// failed state.
				AuthManager.instance.tokenResult = tr;

				if (tr.result == TokenResult.OK) {
					AuthPrefs.saveAuthString(AuthManager.context,
							"auth_json", resultStr);
					AuthManager.notifyAuthResult(
							1,
							"授权成功", tr.uid,
							tr.name, tr.accessToken);
				} else {
					AuthManager.notifyAuthResult(
							-1,
							"授权失败(Service)", null, null, null);
				}
			} else {
				AuthManager.notifyAuthResult(
						-2,
						"授权失败(Local)", null, null, null);
			}

			break;
		}
		case 1: // 启动时刷新token
		{
			TokenResult tr = new TokenResult();
			if (tr.parse(resultStr)) {
				AuthManager.instance.tokenResult = tr;

				if (tr.result == TokenResult.OK) {
					AuthPrefs.saveAuthString(AuthManager.context,
							"auth_json", resultStr);
					AuthManager.notifyAuthResult(
							1,
							"授权成功", tr.uid,
							tr.name, tr.accessToken);
				} else // 由于refresh token失效而重新授权
				{
					// A rejected start-up refresh clears the session and restarts authorization
					// for the same owner instead of reporting a failure.
					AuthManager.instance.logout();

					AuthManager.instance.startAuth(AuthManager.instance.authOwner, false);
				}
			} else {
				AuthManager.notifyAuthResult(
						-2,
						"授权失败(Local)", null, null, null);
			}

			break;
		}
		case 2: // 刷新token
		{
			SimpleAuthResult sr = new SimpleAuthResult();
			// Needs a parsable reply and a stored OK token, otherwise it reports -2. An OK reply
			// reports success with the stored uid, name and token; any other reply refreshes again
			// with the stored refresh token.
			if (sr.parse(resultStr) && AuthManager.instance.tokenResult != null
					&& AuthManager.instance.tokenResult.result == TokenResult.OK) {
				if (sr.result == SimpleAuthResult.OK) {
					AuthManager.notifyAuthResult(
							1,
							"授权成功",
							AuthManager.instance.tokenResult.uid,
							AuthManager.instance.tokenResult.name,
							AuthManager.instance.tokenResult.accessToken);
				} else {
					AuthManager.instance.refreshAccessToken(AuthManager.instance.tokenResult.refreshToken);
				}
			} else {
				AuthManager.notifyAuthResult(
						-2,
						"授权失败(Local)", null, null, null);
			}
			break;
		}
		case 3: // 获取个人信息
		{
			KDUser user = new KDUser();
			if (user.initFromJSONString(resultStr)) {
				if (user.isResultOk()) {
					AuthManager.notifyUserInfo(1,
							"获取用户信息成功", user);
				} else {
					AuthManager.notifyUserInfo(
							-1,
							"获取用户信息失败(Service)",
							null);
				}
			} else {
				AuthManager.notifyUserInfo(
						-2,
						"获取用户信息失败(Local)", null);
			}

			break;
		}
		case 100: {
			AuthManager.instance.processPendingRequest();
			break;
		}
		}
	}
}
