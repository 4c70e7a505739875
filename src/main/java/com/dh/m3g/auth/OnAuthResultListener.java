package com.dh.m3g.auth;

/**
 * 授权结果回调
 * 
 */
public interface OnAuthResultListener {
	/**
	 * @param r
	 *            结果码: 1 成功, 小于等于0 失败
	 * @param uid
	 *            用户id
	 * @param name
	 *            用户昵称
	 * @param accessToken
	 *            访问令牌
	 * @param description
	 *            结果描述
	 */
	void onAuthResult(int r, String uid, String name, String accessToken, String description);
}
