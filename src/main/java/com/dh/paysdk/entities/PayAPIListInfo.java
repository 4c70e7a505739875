/*
 * Holds five URL strings as a plain bean that extends ObjectJson. Each setter stores its argument
 * as given, with no checks or trimming, and each getter returns it unchanged. Fields the caller
 * never sets stay null.
 */
package com.dh.paysdk.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

public class PayAPIListInfo extends ObjectJson {
	private static final long serialVersionUID = 8043523815733874794L;
	private String actionurl;
	private String alipay_callback_url;
	private String other_game_url;
	private String cp_actionurl;
	private String pay_start_url;

	/**
	 * Only calls the ObjectJson no-argument constructor, so every URL field starts out null.
	 */
	public PayAPIListInfo() {
		super();
	}

	public String getActionurl() {
		return actionurl;
	}

	public void setActionurl(String actionurl) {
		this.actionurl = actionurl;
	}

	public String getAlipay_callback_url() {
		return alipay_callback_url;
	}

	public void setAlipay_callback_url(String alipay_callback_url) {
		this.alipay_callback_url = alipay_callback_url;
	}

	public String getOther_game_url() {
		return other_game_url;
	}

	public void setOther_game_url(String other_game_url) {
		this.other_game_url = other_game_url;
	}

	public String getCp_actionurl() {
		return cp_actionurl;
	}

	public void setCp_actionurl(String cp_actionurl) {
		this.cp_actionurl = cp_actionurl;
	}

    public String getPay_start_url() {
        return pay_start_url;
    }

    public void setPay_start_url(String pay_start_url) {
        this.pay_start_url = pay_start_url;
    }
}
