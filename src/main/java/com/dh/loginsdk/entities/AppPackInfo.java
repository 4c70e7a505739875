/*
 * Carries one package's name, version name and version code. Only setters exist, so nothing in
 * this class reads the values back.
 */
package com.dh.loginsdk.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

/**
 * 已安装应用的包信息
 */
public class AppPackInfo extends ObjectJson {

	private String packageName;
	private String versionName;
	private int versionCode;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
