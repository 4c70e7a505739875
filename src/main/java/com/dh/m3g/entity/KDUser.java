/*
 * Holds a user profile read from a JSON answer; initFromJSONString fills it and isResultOk tells
 * whether the server reported success.
 */
package com.dh.m3g.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口袋用户信息
 * 
 */
public final class KDUser {
	public static final int OK = 1;

	private int result;

	private String uid;

	/**
	 * 用户帐号名
	 */
	private String userName;

	/**
	 * 用户昵称
	 */
	private String name;

	/**
	 * 头像地址
	 */
	private String avatar;

	public final boolean initFromJSONString(String json) {
		// Returns false for null or unparsable text or a missing integer result, and true
		// otherwise even when result is not OK; optional fields stay null when absent.
		boolean r = false;

		try {
			if (json != null) {
				JSONObject jsRoot = new JSONObject(json);

				result = jsRoot.getInt("result");
				uid = jsRoot.optString("uid", null);
				userName = jsRoot.optString("username", null);
				name = jsRoot.optString("name", null);
				avatar = jsRoot.optString("avatar", null);

				r = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return r;
	}

	public final boolean isResultOk() {
		return result == OK;
	}

	public final String getUid() {
		return uid;
	}

	public final String getUserName() {
		return userName;
	}

	public final String getName() {
		return name;
	}

	public final String getAvatar() {
		return avatar;
	}
}
