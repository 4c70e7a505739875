/*
 * Builds the pay page's query string from either pay info type, with one AjaxParams entry per
 * field.
 */
package com.dh.paysdk.network;

import com.dh.paysdk.entities.CPayInfo;
import com.dh.paysdk.entities.PayInfo;

import net.tsz.afinal.http.AjaxParams;

/**
 * The query of the pay page's address, built from the pay info.
 */
public final class PayParams {

	public static String buildPayQuery(PayInfo info) {
		AjaxParams params = new AjaxParams();
		// Int fields are turned into text, so one never set goes in as "0"; String fields go in as
		// they are.
		params.put("appid", String.valueOf(info.getAppId()));
		params.put("serverid", String.valueOf(info.getServerId()));
		params.put("uid", info.getUid());
		params.put("sourcetype", String.valueOf(info.getSourcetype()));
		return params.getParamString();
	}

	/**
	 * The game-order query adds cporderid, money and productname to the four fields of
	 * buildPayQuery.
	 */
	public static String buildCpPayQuery(CPayInfo info) {
		AjaxParams params = new AjaxParams();
		params.put("appid", String.valueOf(info.getAppId()));
		params.put("serverid", String.valueOf(info.getServerId()));
		params.put("uid", info.getUid());
		params.put("cporderid", info.getCpOrderId());
		params.put("money", info.getMoney());
		params.put("productname", info.getProductName());
		params.put("sourcetype", String.valueOf(info.getSourceType()));
		return params.getParamString();
	}
}
