/*
 * Answers a WebView download by opening its URL with an ACTION_VIEW intent, so another app
 * performs the download.
 */
package com.dh.loginsdk.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页下载交给系统浏览器
 */
public class WebDownloadListener implements DownloadListener {

	private Context context;

	public WebDownloadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed when the context is not an Activity, since starting an activity from any other
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If no app handles the URL, startActivity throws ActivityNotFoundException, which is not
		// caught here.
		context.startActivity(intent);
	}
}
