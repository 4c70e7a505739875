/*
 * Row type for the remembered-user table, with one row per uid.
 */
package com.dh.loginsdk.db.entities;

import net.tsz.afinal.ObjectEntity;

/**
 * 登录页面记住的用户（dhuser.db）
 */
public class UserInfo extends ObjectEntity {

	private String uid;
	private String uname;
	private String token;
	/**
	 * Sort key: UserDao lists rows by time descending, so a larger value comes first.
	 */
	private long time;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
