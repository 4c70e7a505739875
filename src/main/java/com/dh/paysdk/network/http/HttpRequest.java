package com.dh.paysdk.network.http;

import android.content.Context;

import com.dh.http.BaseHttp;
import com.dh.paysdk.listening.StringListening;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * GET requests of the pay SDK; the answer reaches the listener on the main thread.
 */
public final class HttpRequest {

	/**
	 * Sends no params, so any query must already be in url. listener must not be null.
	 */
	public static void get(Context context, String url, final StringListening listener) {
		BaseHttp.request(context, url, null, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				listener.OnSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				listener.OnFailure(errorNo, strMsg);
			}
		});
	}
}
