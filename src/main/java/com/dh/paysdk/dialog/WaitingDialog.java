/*
 * Non-cancelable waiting dialog whose show and hide calls do nothing when already in the requested
 * state.
 */
package com.dh.paysdk.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dh.res.ResourceUtil;

public final class WaitingDialog extends Dialog {

    private WaitingDialog(Context context, int themeId) {
        super(context, themeId);
    }

    public WaitingDialog(Context context) {
        super(context, ResourceUtil.getStyle("dh_pay_logindilaog", context));
        setContentView(ResourceUtil.getLayout("dh_pay_dialog_waitting", context));
        // With cancel disabled, the back key cannot close it; only hideWaiting or dismiss does.
        setCancelable(false);
    }

    public final void showWaiting() {
        if (!isShowing()) {
            show();
        }
    }

    public final void hideWaiting() {
        if (isShowing()) {
            dismiss();
        }
    }
}
