/*
 * Starts an ACTION_SEND share carrying an image from a URL, an image from a local path, or text
 * alone, checked in that order.
 */
package org.xy.util;

import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lua.AppActivity;

public class ShareUtil {
    public static void share(AppActivity activity, String imageUrl, String imagePath, String message) {
        shareWithIntent(activity, imageUrl, imagePath, message);
    }

    public static void shareWithIntent(final AppActivity activity, String imageUrl, String imagePath, String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (imageUrl != null && !"".equals(imageUrl)) {
            new Thread(new ShareTask(activity, imageUrl, shareIntent, message)).start();
        } else if (imagePath != null && !"".equals(imagePath)) {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            activity.startActivity(shareIntent);
        } else {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            activity.startActivity(shareIntent);
        }
    }
}
