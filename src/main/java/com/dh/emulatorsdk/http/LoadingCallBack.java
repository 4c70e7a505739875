/*
 * Shows a waiting dialog while a request runs and hides it when the request succeeds or fails.
 * Failures are also logged with their number and message.
 */
package com.dh.emulatorsdk.http;

import android.content.Context;
import android.util.Log;

import com.dh.paysdk.dialog.WaitingDialog;

import net.tsz.afinal.http.AjaxCallBack;

public final class LoadingCallBack extends AjaxCallBack {

    private static final String TAG = "HttpCallBack";
    private WaitingDialog dialog = null;
    private Context context;

    private LoadingCallBack(Context context) {
        dialog = new WaitingDialog(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            dialog.showWaiting();
        }
    }

    @Override
    public void onSuccess(Object obj) {
        super.onSuccess(obj);
        if (dialog != null) {
            dialog.hideWaiting();
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        if (dialog != null) {
            dialog.hideWaiting();
        }
        // The log keeps only the number and message; the Throwable is not logged.
        Log.e(TAG, "strMsg -->>" + strMsg + "  errorno" + errorNo);
    }

}
