/*
 * Plain holder for the three settings, serialized by the inherited toJson.
 */
package com.dh.loginsdk.entities;

import android.content.Context;

import net.tsz.afinal.db.sqlite.ObjectJson;

/**
 * loginSDK 配置参数：应用标识、应用密钥、主渠道
 */
public class LoginSDKConfig extends ObjectJson {

	private int appId;
	private String appKey;
	private String mainChannel;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getMainChannel() {
		return mainChannel;
	}

	public void setMainChannel(String mainChannel) {
		this.mainChannel = mainChannel;
	}

	/**
	 * 登录页面读取的配置 JSON
	 */
	public String toJson(Context context) {
		// The context is not used; the JSON is whatever the no-argument toJson yields.
		return toJson();
	}
}
