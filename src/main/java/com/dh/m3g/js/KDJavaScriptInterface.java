/*
 * Read methods a page calls for the KD sign-in state, plus reset.
 */
package com.dh.m3g.js;

/**
 * 页面通过CKDAndroid调用的口袋授权接口
 * 
 */
public interface KDJavaScriptInterface {
	String getKDToken(String key);

	String getKDUid();

	String getKDUserName();

	String getKDAvatar();

	String getKDName();

	String getKDTokenSecheme();

	void reset();
}
