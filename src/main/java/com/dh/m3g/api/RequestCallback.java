package com.dh.m3g.api;

/**
 * API请求结果回调
 * 
 */
public interface RequestCallback {
	/**
	 * @param errcode
	 *            0 成功; -1,-2 本地错误; -3 超时; 其它负数 网络访问失败
	 * @param result
	 *            返回的报文或错误描述
	 */
	void onResult(int errcode, String result);
}
