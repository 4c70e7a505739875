/*
 * Casts each success result to String and passes it to onStringResult. A non-String result throws
 * ClassCastException.
 */
package com.dh.paysdk.listening;

import com.dh.emulatorsdk.callback.ResultCallback;

public class StringListening implements ResultCallback {
	@Override
	public void OnSuccess(Object o) {
		onStringResult((String) o);
	}

	public void onStringResult(String result) {
	}

	@Override
	public void OnFailure(int errCode, String errMsg) {
	}
}
