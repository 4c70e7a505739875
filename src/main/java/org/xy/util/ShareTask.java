/*
 * Runnable started on its own thread by ShareUtil: it gets a local or downloaded image for the
 * URL, then launches the share intent with the image when one is available, or with text only.
 */
package org.xy.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.cocos2dx.lua.AppActivity;

final class ShareTask implements Runnable {
    final AppActivity activity;
    final String imageUrl;
    final Intent shareIntent;
    final String shareText;

    ShareTask(AppActivity activity, String imageUrl, Intent shareIntent, String shareText) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.shareIntent = shareIntent;
        this.shareText = shareText;
    }

    /**
     * Falls back to text/plain when fetchUri returns null, so a failed download still shares the
     * text. startActivity is called from this worker thread.
     */
    @Override
    public void run() {
        File cacheDir = activity.getShareCacheDir();
        Uri pictureUri = ShareFileUtil.fetchUri(imageUrl, cacheDir);
        if (pictureUri != null) {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
        } else {
            shareIntent.setType("text/plain");
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        activity.startActivity(shareIntent);
    }
}
