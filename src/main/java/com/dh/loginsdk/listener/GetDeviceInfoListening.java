/*
 * Single-method callback that takes the DeviceInfo a caller has gathered.
 */
package com.dh.loginsdk.listener;

import com.dh.loginsdk.entities.DeviceInfo;

/**
 * 设备信息回调
 */
public interface GetDeviceInfoListening {

	public void OnSuccess(DeviceInfo info);
}
