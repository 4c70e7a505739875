/*
 * Holds the integer result code parsed from a token refresh reply.
 */
package com.dh.m3g.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新token返回数据结果
 * 
 */
final class SimpleAuthResult {
	public static final int OK = 1;

	int result;

	/**
	 * Returns true only for non-null JSON whose "result" reads as an int. Null or malformed input
	 * returns false and leaves result unchanged.
	 */
	public final boolean parse(String json) {
		boolean r = false;

		try {
			if (json != null) {
				JSONObject jsRoot = new JSONObject(json);

				if (jsRoot.has("msg"))
					jsRoot.getString("msg");

				result = jsRoot.getInt("result");

				r = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
}
