package org.xy.util;

import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lua.AppActivity;

public class ShareUtil {
    public static void share(AppActivity activity, String imagePath, String imageUrl, String message) {
        shareWithIntent(activity, imagePath, imageUrl, message);
    }

    public static void shareWithIntent(final AppActivity activity, String imagePath, String imageUrl, String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (imagePath != null && !"".equals(imagePath)) {
            Runnable fetchRunnable = new ShareTask(activity, imagePath, shareIntent, message);
            new Thread(fetchRunnable).start();
        } else if (imageUrl != null && !"".equals(imageUrl)) {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imageUrl));
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            activity.startActivity(shareIntent);
        } else {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            activity.startActivity(shareIntent);
        }
    }
}
