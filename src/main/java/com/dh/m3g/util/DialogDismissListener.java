/*
 * Click listener that dismisses the dialog given to its constructor; ConfirmDialog uses it when
 * the caller supplies none.
 */
package com.dh.m3g.util;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener 
{
	private final Dialog dialog;
	
	DialogDismissListener(Dialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
