/*
 * Turns UpdateService's result code into a notification on the main thread and ends the service.
 * For code 0 it also builds an install intent for service.apkFile, attaches it to the notification
 * and launches it. It reads the service's apkFile, notificationBuilder and notificationManager, so
 * the service must set these before it sends a message.
 */
package org.cocos2dx.lua;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dm.cyzz.pushdh.R;

/**
 * UpdateService's results: 0 the apk is there (downloaded, or already whole): its install
 * starts; 1 the download failed; 2 the file could not be created. Each ends the service.
 */
class UpdateHandler extends Handler {
    private final UpdateService service;

    UpdateHandler(UpdateService service) {
        // Bound to the main looper, so handleMessage runs on the main thread whichever thread
        // sends the message.
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        String text;
        if (msg.what == 0) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(service.apkFile), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tapping the notification later opens the same installer intent again.
            service.notificationBuilder.setContentIntent(PendingIntent.getActivity(service, 0, install, 0));
            text = service.getString(R.string.download_finish);
            service.startActivity(install);
        } else if (msg.what == 1) {
            text = service.getString(R.string.download_network_faild);
        } else {
            // Any code other than 0 or 1 ends here.
            text = service.getString(R.string.download_craete_faild);
        }
        service.notificationBuilder.setContentTitle(service.getString(R.string.app_name)).setContentText(text);
        // Id 0 is used for every outcome, so each call replaces the notification posted before it.
        service.notificationManager.notify(0, service.notificationBuilder.build());
        service.stopSelf();
    }
}
