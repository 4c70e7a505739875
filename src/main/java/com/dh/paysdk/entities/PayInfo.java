package com.dh.paysdk.entities;

/**
 * What the pay page needs to open the pay choice for a player: the app, the server, the player
 * and where the payment comes from (4 on the emulator).
 */
public class PayInfo {
	private int appId;
	private int serverId;
	private String uid;
	/**
	 * Spelled sourcetype here but sourceType in CPayInfo. Both are sent under the key sourcetype.
	 */
	private int sourcetype;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getSourcetype() {
		return sourcetype;
	}

	public void setSourcetype(int sourcetype) {
		this.sourcetype = sourcetype;
	}
}
