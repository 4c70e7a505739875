package com.dh.m3g.auth;

/**
 * 授权结果回调
 * 
 */
public interface OnAuthResultListener {
	/**
	 * @param account_id
	 *            结果码: 1 成功, 小于等于0 失败
	 * @param account_name
	 *            用户id
	 * @param http_token
	 *            用户昵称
	 * @param ext_info
	 *            访问令牌
	 * @param reserve
	 *            结果描述
	 */
	void onAuthResult(int account_id, String account_name, String http_token, String ext_info, String reserve);
}
