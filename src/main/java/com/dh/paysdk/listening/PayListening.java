/*
 * Gives empty handlers for both the failure and the PayCallBackInfo success outcomes, so
 * subclasses override only what they need.
 */
package com.dh.paysdk.listening;

import com.dh.emulatorsdk.callback.ResultCallback;
import com.dh.paysdk.entities.PayCallBackInfo;

public class PayListening implements ResultCallback<PayCallBackInfo> {

	@Override
	public void OnFailure(int errCode, String errMsg) {
	}

	@Override
	public void OnSuccess(PayCallBackInfo payCallBackInfo) {
	}
}
