/*
 * Plain holder with a getter and setter per field; no method checks or transforms a value.
 */
package com.dh.loginsdk.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

/**
 * 当前设备信息
 */
public class DeviceInfo extends ObjectJson {

	private String deviceMode;
	/**
	 * A network type name, such as NetworkUtil.getNetworkType returns; that method yields an empty
	 * string when there is no network.
	 */
	private String deviceNetWorkType;
	private String deviceSIM;
	/**
	 * Stored as an int, the kind of value NetworkUtil.getDpi reads from densityDpi, where 160 is
	 * the baseline density.
	 */
	private int deviceDPI;
	private String deviceOSName;
	private String deviceOSVersion;
	private String deviceUniqueCode;

	public String getDeviceMode() {
		return deviceMode;
	}

	public void setDeviceMode(String deviceMode) {
		this.deviceMode = deviceMode;
	}

	public String getDeviceNetWorkType() {
		return deviceNetWorkType;
	}

	public void setDeviceNetWorkType(String deviceNetWorkType) {
		this.deviceNetWorkType = deviceNetWorkType;
	}

	public String getDeviceSIM() {
		return deviceSIM;
	}

	public void setDeviceSIM(String deviceSIM) {
		this.deviceSIM = deviceSIM;
	}

	public int getDeviceDPI() {
		return deviceDPI;
	}

	public void setDeviceDPI(int deviceDPI) {
		this.deviceDPI = deviceDPI;
	}

	public String getDeviceOSName() {
		return deviceOSName;
	}

	public void setDeviceOSName(String deviceOSName) {
		this.deviceOSName = deviceOSName;
	}

	public String getDeviceOSVersion() {
		return deviceOSVersion;
	}

	public void setDeviceOSVersion(String deviceOSVersion) {
		this.deviceOSVersion = deviceOSVersion;
	}

	public String getDeviceUniqueCode() {
		return deviceUniqueCode;
	}

	public void setDeviceUniqueCode(String deviceUniqueCode) {
		this.deviceUniqueCode = deviceUniqueCode;
	}
}
