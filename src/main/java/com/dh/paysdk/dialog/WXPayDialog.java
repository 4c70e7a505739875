/*
 * Runs a payment in a title-less activity: onCreate hands itself to XqtPay.Transit as listener,
 * success passes the returned pay info to IpaynowPlugin.pay, and the plugin's answer arrives in
 * onActivityResult. Outcomes are reported through XqtPay.dh_listener.result and the activity then
 * finishes.
 */
package com.dh.paysdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.dh.res.ResourceUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.jaltenix.now.paysdk.XqtPay;

public class WXPayDialog extends Activity implements XqtPay.XqtPayListener {

	private String payParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayout("dh_pay_dialog_wechat", this));
		XqtPay.Transit(this, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Status codes as logged: 00 success, 01 failure, 02 cancelled, 03 unknown; any other
			// code reports nothing but still finishes.
			String status = data.getExtras().getString("respCode");
			String msg = data.getExtras().getString("respMsg");
			if (status.equals("00")) {
				XqtPay.dh_listener.result("00");
				Log.v("DH", "交易状态:" + "成功");
			}
			if (status.equals("02")) {
				XqtPay.dh_listener.result("02");
				Log.v("DH", "交易状态:" + "取消");
			}
			if (status.equals("01")) {
				XqtPay.dh_listener.result("01");
				Log.v("DH", "交易状态:" + "失败" + "\n" + "原因:" + msg);
			}
			if (status.equals("03")) {
				XqtPay.dh_listener.result("03");
				Log.v("DH", "交易状态:" + "未知" + "\n" + "原因:" + msg);
			}
		} else {
			// no result data (e.g. the user backed out): the outcome is unknown
			XqtPay.dh_listener.result("03");
		}
		finish();
	}

	@Override
	public void success(String payInfo) {
		IpaynowPlugin.pay(this, payInfo);
	}

	@Override
	public void error(String msg) {
		// The error message itself, not a status code, becomes the result.
		finish();
		XqtPay.dh_listener.result(msg);
	}
}
