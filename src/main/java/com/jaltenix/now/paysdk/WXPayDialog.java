/*
 * Runs one payment round. onCreate hands this activity to XqtPay.Transit as both context and
 * listener, success then launches the payment plugin with the returned pay info, and the plugin's
 * answer comes back through onActivityResult. Each outcome finishes the activity, and most also
 * pass a result string to XqtPay.dh_listener.
 */
package com.jaltenix.now.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.dh.sdk.R;
import com.ipaynow.plugin.api.IpaynowPlugin;

public class WXPayDialog extends Activity implements XqtPay.XqtPayListener{
	private final String LOG = "DH";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dh_login_dialog_login_webview);
		XqtPay.Transit(this,this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked. Response codes 00, 01, 02 and 03 are forwarded
		// unchanged; any other code forwards nothing but still finishes.
		if (null != data) {
            String msg = "";
            String respCode = data.getExtras().getString("respCode");
            String respMsg = data.getExtras().getString("respMsg");
            if (respCode.equals("00")) {
                msg += "交易状态:成功";
				XqtPay.dh_listener.result("00");
                Log.v(LOG, msg);
            }
			if (respCode.equals("02")) {
				msg += "交易状态:取消";
				XqtPay.dh_listener.result("02");
				Log.v(LOG, msg);
			}
            if (respCode.equals("01")) {
				XqtPay.dh_listener.result("01");
                msg += "交易状态:失败" + "\n原因:" + respMsg;
                Log.v(LOG, msg);
            }
			if (respCode.equals("03")) {
				XqtPay.dh_listener.result("03");
				msg += "交易状态:未知" + "\n原因:" + respMsg;
				Log.v(LOG, msg);
			}
        } else {
            // no result data (e.g. the user backed out): the outcome is unknown
            XqtPay.dh_listener.result("03");
        }
        finish();
	}

	@Override
	public void success(String payInfo) {
		IpaynowPlugin.pay(this,payInfo);
	}

	@Override
	public void error(String msg) {
		// The error message itself is passed on as the result, not one of the two-digit codes.
		finish();
		XqtPay.dh_listener.result(msg);
	}

}
