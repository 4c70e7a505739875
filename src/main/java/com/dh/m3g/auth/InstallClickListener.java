/*
 * Button action that opens the install page with a view intent from AuthManager.context and then
 * closes the confirmation dialog.
 */
package com.dh.m3g.auth;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dh.m3g.util.ConfirmDialog;
import com.dh.m3g.util.Logger;

final class InstallClickListener implements android.view.View.OnClickListener {
	
	InstallClickListener(AuthManager authManager)
	{
	}

	@Override
	public final void onClick(View v) {
		try {
			Uri uri = Uri.parse("http://download.example/d/");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			AuthManager.context.startActivity(intent);
		} catch (Exception e) {
			// If no activity can be started, the error is logged and the dialog still closes.
			Logger.error(getClass().getName(),
					"跳转下载安装口袋应用失败!" + e.getMessage(), "dev");
		}

		ConfirmDialog.dismiss();
	}
}
