/*
 * Parses an authorization reply into its result code and, for positive codes, the user id, name,
 * and access and refresh tokens.
 */
package com.dh.m3g.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权返回数据结果
 * 
 */
final class TokenResult {
	int result;

	/**
	 * 用户id
	 */
	public String uid;

	/**
	 * 用户昵称
	 */
	public String name;

	/**
	 * 访问授权码
	 */
	public String accessToken;

	/**
	 * 刷新AccessToken所需要的码
	 */
	public String refreshToken;

	public static final int OK = 1;

	/**
	 * Returns true when the JSON parses and "result" reads as an int. A code of 0 or below stops
	 * there, leaving the other fields untouched. "time" and "expires_in" are read and discarded,
	 * so a non-numeric value in either makes parse return false. E.g. {"result":1,"uid":"7"} gives
	 * true with uid "7" and name null.
	 */
	public final boolean parse(String json) {
		boolean r = false;

		try {
			if (json != null) {
				JSONObject jsRoot = new JSONObject(json);

				if (jsRoot.has("msg"))
					jsRoot.getString("msg");

				if (jsRoot.has("time"))
					jsRoot.getLong("time");

				result = jsRoot.getInt("result");

				if (result <= 0) {
					r = true;
				} else {
					if (jsRoot.has("access_token"))
						accessToken = jsRoot.getString("access_token");

					if (jsRoot.has("refresh_token"))
						refreshToken = jsRoot.getString("refresh_token");

					if (jsRoot.has("expires_in"))
						jsRoot.getInt("expires_in");

					if (jsRoot.has("uid"))
						uid = jsRoot.getString("uid");

					if (jsRoot.has("name"))
						name = jsRoot.getString("name");

					if (jsRoot.has("scope"))
						jsRoot.getString("scope");

					r = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
}
