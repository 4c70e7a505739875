/*
 * Downloads an APK named by the start intent into a folder on external storage and reports
 * progress in one status-bar notification. onStartCommand reads the apkName, url and md5 extras
 * into static fields, resolves the target file with fileInDir, posts the first notification, and
 * starts a DownloadTask thread only when a target file was resolved; otherwise it stops itself.
 * DownloadTask skips the network when an existing file's MD5 matches, and otherwise calls
 * downloadFile, which resumes from the bytes on disk and keeps updating notification id 0. The
 * outcome reaches UpdateHandler as one Message whose what is 0, 1 or 2.
 */
package org.cocos2dx.lua;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.dm.cyzz.pushdh.R;

import org.xy.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
    /**
     * Static, so DownloadTask and downloadFile read whatever the latest onStartCommand stored; a
     * second start overwrites these values.
     */
    private static String url = "";
    private static String md5 = "";
    static String apkName = "";
    /**
     * Replaced on every start by the package name plus ".apk", so for a package a.b the folder is
     * a.b.apk directly under the external storage root.
     */
    private static String downloadDirName = "xymoblie_apk";
    /**
     * Stays null when external storage is not mounted, which makes hasFile false.
     */
    private File downloadDir = null;
    File apkFile = null;

    NotificationManager notificationManager = null;
    NotificationCompat.Builder notificationBuilder = null;
    Intent appIntent = null;
    PendingIntent pendingIntent = null;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Receives the single result Message sent by DownloadTask.
     */
    private Handler handler = new UpdateHandler(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        apkName = intent.getStringExtra("apkName");
        url = intent.getStringExtra("url");
        md5 = intent.getStringExtra("md5");
        downloadDirName = this.getPackageName() + ".apk";
        boolean hasFile = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            downloadDir = new File(Environment.getExternalStorageDirectory(),downloadDirName);

            // fileInDir gives null for a missing name or one that leaves downloadDir, such as
            // "../x.apk", and a null file blocks the download below.
            apkFile = fileInDir(downloadDir, this.apkName);
        }

        hasFile = downloadDir != null && apkFile != null;
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);

        Resources res = UpdateService.this.getResources();

        // An ACTION_VIEW intent with no data; downloadFile sets it as the notification's click
        // target.
        pendingIntent = PendingIntent.getActivity(this, 0 , new Intent(Intent.ACTION_VIEW), 0);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setSmallIcon(R.drawable.icon_n)
                .setColor(Color.parseColor("#000000"));

        String tickerText = res.getString(R.string.download_tickerText);
        res.getString(R.string.download_default_text);
        String bodyText = "";
        if(hasFile){
            String ingContent = res.getString(R.string.download_ing_1);
            bodyText = ingContent + "\n" + apkName + " : 0%";

        }else{
            bodyText = res.getString(R.string.download_craete_faild);

        }
        notificationBuilder.setTicker(tickerText);
        notificationBuilder.setContentTitle(res.getString(R.string.app_name));
        notificationBuilder.setContentText(bodyText);
		

        // Id 0 is reused by downloadFile, so progress replaces this notification instead of adding
        // new ones.
        notificationManager.notify(0, notificationBuilder.build());
        // Without a file there is nothing to write to, so the service stops right after showing
        // the failure text.
        if(hasFile){
            new Thread(new DownloadTask()).start();
        }else{
            appIntent = new Intent(this,AppActivity.class);
            stopSelf();
        }
        // With START_NOT_STICKY the system does not restart the service if its process is killed,
        // so an interrupted download waits for the next explicit start.
        return START_NOT_STICKY;
    }

    /**
     * Resolves name inside dir and returns it only if its canonical path starts with dir's
     * canonical path plus a separator; a null name, an escaping path or an IOException gives null.
     * Example: dir /sd/p.apk and name ../a.apk resolve to /sd/a.apk, which lacks the prefix
     * /sd/p.apk/, so the result is null.
     */
    private static File fileInDir(File dir, String name) {
        if (name == null) {
            return null;
        }
        File file = new File(dir.getPath(), name);
        try {
            String base = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends the body of url to destFile and returns the bytes now in it, counting those already
     * there. Throws on a 404 or any I/O failure, leaving what was written for the next resume.
     */
    public long downloadFile(String url, File destFile) throws Exception {
        long hasDown =  destFile.length();
        long writeTotal = 0;
        RandomAccessFile out = null;
        InputStream in = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection)(new URL(url)).openConnection();
            urlConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            // resume after the bytes already on disk
            if(hasDown > 0){
                urlConnection.setRequestProperty("RANGE", "bytes=" + hasDown + "-");
            }
            urlConnection.setConnectTimeout(1000 * 10);
            urlConnection.setReadTimeout(1000 * 20);
            // Expected final size and the base of the percentage: 300 bytes on disk plus a
            // 700-byte partial body gives 1000.
            writeTotal = hasDown + urlConnection.getContentLength();
            // Only 404 is rejected here; other error codes surface as an IOException from
            // getInputStream.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            in = urlConnection.getInputStream();
            out = new RandomAccessFile(destFile, "rw");
            // a server that ignores the range sends the whole file: it replaces the bytes on disk
            if (hasDown > 0 && urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                out.setLength(0);
                hasDown = 0;
                writeTotal = urlConnection.getContentLength();
            }
            // Writing continues after the existing bytes, or from 0 after the truncation above.
            out.seek(out.length());
            byte[] buffer = new byte[4096];
            int readSize = 0;
            int perSize = 0;
            while((readSize = in.read(buffer)) > 0) {
                out.write(buffer, 0, readSize);
                hasDown += readSize;
                // Throttles updates: the first chunk always posts, then a post needs the
                // percentage minus one to exceed perSize, which rises by one per post. Example:
                // perSize 1, writeTotal 1000 and hasDown 50 give 5 − 1 = 4 > 1, so 5% is shown and
                // perSize becomes 2.
                if(perSize == 0 || (int)(hasDown * 100 / writeTotal) - 1 > perSize){
                    perSize++;

                    int progress = (int)(hasDown * 100 / writeTotal);
                    // Clamped so the text never shows more than 100%.
                    if(progress > 100){
                        progress = 100;
                    }

                    Resources res = this.getResources();
                    String input = res.getString(R.string.download_ing_1);
                    String contentText = input + "\n" + apkName + " : " + progress + "%";
                    notificationBuilder.setContentIntent(pendingIntent)
                            .setContentTitle(this.getResources().getString(R.string.download_ing_2))
                            .setContentText(contentText);
                    notificationManager.notify(0, notificationBuilder.build());
                }
            }
        } finally {
            if(urlConnection != null){
                urlConnection.disconnect();
            }
            if (in != null) {
                in.close();
            }

            if (out != null) {
                out.close();
            }
        }
        return hasDown;
    }
    /**
     * Runs on the worker thread started by onStartCommand and uses the downloadDir, apkFile, url
     * and md5 set there.
     */
    class DownloadTask implements Runnable {
        /**
         * Obtained when the task is built and sent at most once per run.
         */
        Message message = handler.obtainMessage();
        public void run() {
            // 0 is sent when the file is already complete or the download returned bytes, 1 after
            // any exception, 2 when the empty file could not be created.
            message.what = 0;
            try {
                if(!downloadDir.exists()){
                    downloadDir.mkdirs();
                }
		
                if(!apkFile.exists()){
                    boolean b = apkFile.createNewFile();
                    if(!b){
                        message.what = 2;
                        handler.sendMessage(message);
                        return;
                    }
                }else{
                    String apkFileMd5 = Md5Util.fileMd5(apkFile);
                    // A matching existing file is reported at once with no network request; a
                    // mismatch, including the "" that fileMd5 returns on error, falls through and
                    // resumes from the file's current length.
                    if(md5.equals(apkFileMd5)){
                        handler.sendMessage(message);
                        return;
                    }
                }
                long hasDown = downloadFile(url, apkFile);
                // When the file is still empty after the download, no message is sent.
                if(hasDown > 0){
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

}
