package com.dh.gamedatasdk.entities;

import android.text.TextUtils;

/**
 * SDK配置类: the app id, channel and device UUID that every report carries.
 */
public final class Config {
	private int appId;
	private String channel;
	private String deviceUUID;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	/**
	 * 配置是否完整: app id, channel and device UUID are all set.
	 */
	public boolean checkHasInit() {
		// appId must be positive. A null or empty channel or device UUID counts as unset, so zero
		// or blank leaves the config incomplete.
		return appId > 0 && !TextUtils.isEmpty(channel) && !TextUtils.isEmpty(deviceUUID);
	}
}
