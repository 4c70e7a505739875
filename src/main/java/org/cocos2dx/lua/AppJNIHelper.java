/*
 * Static entry points for native code into the Android host. Most calls wrap their arguments in a
 * Message with a numeric code and post it to AppActivity.handler, so the work runs later on that
 * handler's thread and the call returns at once. Others read state directly from AppActivity,
 * AccountManager, shared preferences or the telephony and connectivity services. Notification
 * scheduling keeps numbered records in the notifyRecordsPrefsName store, which MsgReceiver later
 * reads, prunes and replays after boot.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;

import payload.DownloadData;
import payload.NotificationInfo;
import payload.RateAppData;
import payload.ShareData;
import payload.ToastData;
import payload.WebViewData;

import org.xy.util.NotifyIdUtil;

public class AppJNIHelper {


    /**
     * The three strings travel together in one DownloadData object as the payload of code 1033.
     */
    public static void downloadAppJNI(String downloadLink, String updateLink, String version) {
        Message msg = new Message();
        msg.what = 1033;
        msg.obj = new DownloadData(downloadLink, updateLink, version);
        AppActivity.handler.sendMessage(msg);
    }

    /**
     * Returns whatever AppActivity.picturePath holds at call time, which is null if it was never
     * assigned.
     */
    public static String getPicturePath() {
        return AppActivity.picturePath;
    }


    /**
     * obtainMessage takes a pooled Message; only the code 1034 is sent, with no payload.
     */
    public static void exitGameJNI() {

        AppActivity.handler.sendMessage(AppActivity.handler.obtainMessage(1034));
    }


    /**
     * The stderr line is printed right after queuing, before the handler has necessarily acted on
     * code 1039.
     */
    public static void restartGameJNI() {
        AppActivity.handler.sendMessage(AppActivity.handler.obtainMessage(1039));
        System.err.println("restartGameJNI");

    }

    /**
     * The flag is read back by MsgReceiver.isNotificationEnabled, which treats a missing value as
     * enabled; commit writes synchronously.
     */
    public static void initNotificationJNI(boolean enable) {

        Editor editor = AppActivity.activity.getSharedPreferences(AppActivity.notificationPrefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppActivity.notificationEnabledKey, enable);
        editor.commit();
    }

    /**
     * Wipes both stores: the numbered records with their count, and the notification store with
     * its enabled flag and per-day pushed markers. Afterwards notifications count as enabled
     * again, and the next record starts at key 1.
     */
    public static void cleanNotificationInfoJNI() {
        Editor editor = AppActivity.activity.getSharedPreferences(AppActivity.notifyRecordsPrefsName, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

        Editor editor2 = AppActivity.activity.getSharedPreferences(AppActivity.notificationPrefsName, Context.MODE_PRIVATE).edit();
        editor2.clear();
        editor2.commit();
    }


    /**
     * Saves or updates one scheduled notification and asks the handler, with code 1032, to set it
     * up. delayTime must be three '#'-separated longs: start, gap and repeat. The trigger is start
     * plus gap, so "1000#500#60000" gives trigger 1500 and repeat 60000. Fewer parts or a
     * non-number throws before anything is stored.
     */
    public static void setNotificationWithTimeJNI(String tickerText, String id, String title, String content, String delayTime, int soundId, boolean isRepeat) {
        SharedPreferences sharedPreferences = AppActivity.activity.getSharedPreferences(AppActivity.notifyRecordsPrefsName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        int notifyCount = sharedPreferences.getInt(AppActivity.notifyCountKey, 0);
        long startTime = 0L;
        long gapTime = 0L;
        long repeatTime = 0L;

        String[] timeArry = delayTime.split("#");
        startTime = Long.parseLong(timeArry[0]);
        gapTime = Long.parseLong(timeArry[1]);
        repeatTime = Long.parseLong(timeArry[2]);

        long triggerTime = startTime + gapTime;
        String isRepeatStr = isRepeat ? "true" : "false";

        boolean needAdd = true;
        int newKey = notifyCount + 1;
        String preferencesKey = newKey + "";
        int notifyId = NotifyIdUtil.checkNotifyId(id);
        // A saved record with the same notify id is overwritten under its own key, as the alarm of
        // that id is replaced.
        for (int i = 1; i <= notifyCount; i++) {
            String value = sharedPreferences.getString(i + "", "");
            if (!value.equals("")) {
                String[] infoArry = value.split("#");
                // The check allows 5 parts, but index 8 is read next, so a record with 5 to 8
                // parts throws here.
                if (infoArry.length >= 5) {
                    int savedNotifyId = Integer.parseInt(infoArry[1]);
                    String savedKey = infoArry[8];
                    if (savedNotifyId == notifyId) {
                        needAdd = false;
                        preferencesKey = savedKey;
                        break;
                    }
                }
            }
        }
        // A new record takes the next key: with 3 saved records, notifyCount becomes 4, the count
        // is stored, and the record goes under "4".
        if (needAdd) {
            notifyCount += 1;
            editor.putInt(AppActivity.notifyCountKey, notifyCount);
            preferencesKey = notifyCount + "";
        }


        // Records are nine '#'-joined fields: ticker, id, title, content, trigger, repeat, sound,
        // repeat flag, key. The texts are Uri-encoded, so a '#' in them stays in its field.
        String notificatioMsg = Uri.encode(tickerText) + "#" + notifyId + "#" + Uri.encode(title) + "#" + Uri.encode(content) + "#" + triggerTime + "#" + repeatTime + "#" + soundId + "#" + isRepeatStr + "#" + preferencesKey;
        editor.putString(preferencesKey, notificatioMsg);

        Message msg = new Message();
        msg.what = 1032;
        // The handler gets the raw, unencoded texts, while the stored record holds the encoded
        // ones.
        msg.obj = new NotificationInfo(tickerText, notifyId, title, content, triggerTime, repeatTime, soundId, isRepeatStr, Integer.parseInt(preferencesKey));
        AppActivity.handler.sendMessage(msg);

        editor.commit();

    }

    /**
     * AlarmManager matches the alarm by a PendingIntent built from the same receiver class, action
     * and request code, so notifiID must equal the code used when the alarm was set. Shown
     * notifications and saved records are left as they are.
     */
    public static void cancelNotifiByIDJNI(int notifiID) {
        Intent myIntent = new Intent(AppActivity.activity, MsgReceiver.class);
        myIntent.setAction("org.cocos2dx.lua.MsgReceiver");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppActivity.activity, notifiID, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) AppActivity.activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public static void notfiyJNI(String message) {

        AppActivity.handler.sendMessage(AppActivity.handler.obtainMessage(1027, message));
    }

    public static void openUrlJNI(String url) {
        AppActivity.handler.sendMessage(AppActivity.handler.obtainMessage(1028, url));
    }


    public static void sampleShareJNI(String title, String content, String url) {
        Message msg = new Message();
        msg.what = 1029;
        msg.obj = new ShareData(title, content, url);
        AppActivity.handler.sendMessage(msg);
    }


    public static void rateAppJNI(String url, String title, String content) {
        Message msg = new Message();
        msg.what = 1030;
        msg.obj = new RateAppData(url, title, content);
        AppActivity.handler.sendMessage(msg);
    }

    public static void showToastJNI(String message, boolean shortTime) {
        Message msg = new Message();
        msg.what = 1031;
        msg.obj = new ToastData(message, shortTime);
        AppActivity.handler.sendMessage(msg);
    }

    /**
     * Position and size are passed on as floats exactly as given; no conversion happens here.
     */
    public static void loadWebViewJNI(String url, float x, float y, float w, float h) {
        Message msg = new Message();
        msg.what = 1026;
        msg.obj = new WebViewData(url, x, y, w, h);
        AppActivity.handler.sendMessage(msg);
    }

    public static void removeWebViewJNI() {
        AppActivity.handler.sendMessage(AppActivity.handler.obtainMessage(1025));

    }


    /**
     * Values come from AppActivity fields as last set there; nothing is measured here.
     */
    public static int getVisibleViewW() {
        return AppActivity.visibleViewW;
    }

    public static int getVisibleViewH() {
        return AppActivity.visibleViewH;
    }

    public static String getResolution() {
        return AppActivity.resolution;
    }

    public static String getISPID() {
        TelephonyManager TelephonyMgr = (TelephonyManager) AppActivity.activity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // In any state but ready, or on any exception, the result is "UNKNOWN".
            if (TelephonyMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
                return TelephonyMgr.getSimOperatorName();
            } else {
                return "UNKNOWN";
            }
        } catch (Exception e) {
            return "UNKNOWN";
        }

    }

    /**
     * Returns 1 for Wi-Fi. Otherwise it returns a mobile class from the telephony network type: 2
     * for GPRS, EDGE, CDMA, 1xRTT and iDEN, 3 for the UMTS, EVDO, HSPA-family and eHRPD types, 4
     * for LTE and 0 for anything else. If the lookup throws, type stays 0 and so does the result.
     * An LTE phone off Wi-Fi returns 4.
     */
    public static int getNetWokType() {
        if (isWifi(AppActivity.activity)) {
            return 1;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) AppActivity.activity.getSystemService(Context.TELEPHONY_SERVICE);
            int type = 0;
            try {
                type = telephonyManager.getNetworkType();
            } catch (Exception e) {
            }
            switch (type) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return 2;

                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return 2;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return 3;

                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return 2;

                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return 3;

                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return 3;

                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return 2;

                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return 3;

                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return 3;

                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return 3;

                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2;

                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return 3;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;

                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return 3;

                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 3;
                default:
                    return 0;
            }
        }
    }

    public static String getUUID2() {
        TelephonyManager tm = (TelephonyManager) AppActivity.activity.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice;
        tmDevice = tm.getDeviceId();
        // A null or empty device id triggers the fallback. Both branches add the current time, so
        // repeated calls differ.
        if (tmDevice == null || "".equals(tmDevice)) {
            tmDevice = tm.getSubscriberId() + "_" + tm.getLine1Number() + "_" + System.currentTimeMillis();
        } else {
            tmDevice = tmDevice + System.currentTimeMillis();
        }
        return tmDevice;
    }

    /**
     * Joins three Build fields with '~', giving a string of the form manufacturer~device~model.
     */
    public static String getDeviceName() {
        return android.os.Build.MANUFACTURER + "~" + android.os.Build.DEVICE + "~" + android.os.Build.MODEL;
    }

    public static String getVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * True only when there is an active network and its type is Wi-Fi; no network, or an exception
     * from the lookup, gives false.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = null;
        try {
            activeNetInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }


    //支付相关
    public static void paymentJNI(String message) {
        // The payment request string goes to the handler as is under code 1024; nothing is parsed
        // here.
        Message msg = new Message();
        msg.what = 1024;
        msg.obj = message;
        AppActivity.handler.sendMessage(msg);

    }

    /**
     * The view is reached on the UI thread, and the null check makes the call do nothing when no
     * video view exists.
     */
    public static void pauseVideoJNI() {
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PlayVideoTask.videoView != null) {
                    PlayVideoTask.videoView.pause();
                }
            }
        });
    }

    public static void resumeVideoJNI() {
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PlayVideoTask.videoView != null) {
                    // VideoView.start resumes playback from the paused position.
                    PlayVideoTask.videoView.start();
                }
            }
        });
    }

    //停止播放视频
    public static void stopVideoJNI() {

		// Unlike pause and resume, stop and play run their work as separate task objects on the UI
		// thread.
		AppActivity.activity.runOnUiThread(new StopVideoTask());

    }


    //播放视频
    public static void playVideoJNI(String loginUrl) {
		AppActivity.activity.runOnUiThread(new PlayVideoTask(loginUrl));
    }


    public static void openLogin() {
        AppActivity.handler.sendMessage(AppActivity.handler.obtainMessage(1036));
    }

    public static void openLogOut() {
        AppActivity.handler.sendMessage(AppActivity.handler.obtainMessage(1037));
    }

    public static void openBindAccount() {
        AppActivity.handler.sendMessage(AppActivity.handler.obtainMessage(1035));
    }


    public static void checkMobileIsBind() {
        AppActivity.handler.sendMessage(AppActivity.handler.obtainMessage(1038));

    }

    /**
     * Returns an int flag: 0 when an account is logged in, 1 otherwise.
     */
    public static int isTourist() {
        if (AccountManager.getInstance().isLoggedIn()) {
            return 0;
        }
        return 1;
    }

    /**
     * Both account getters pass through whatever the AccountManager singleton returns.
     */
    public static String getUniqueValue() {
        return AccountManager.getInstance().getUniqueValue();
    }

    public static String getLoginInfo() {
        return AccountManager.getInstance().getLoginInfo();

    }

    public static void onHomeJNI() {

        AppActivity.handler.sendMessage(AppActivity.handler.obtainMessage(1023));

    }

    /**
     * Removes every key in the named store, not only the keys this class writes; commit blocks
     * until the change is written.
     */
    public static void cleanPreferencesXMLJNI(String filename) {
        SharedPreferences prefs = AppActivity.activity.getSharedPreferences(filename, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public static void openAntiAddiction() {
        // Only sets the flag; nothing here turns it back off.
        AccountManager.antiAddiction = true;

    }

    /**
     * Falls back to "UNKNOW" when the lookup throws or the number is null or blank.
     */
    public static String getPhoneNum() {
        String phoneNum;
        try {
            TelephonyManager phoneMgr = (TelephonyManager) AppActivity.activity.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNum = phoneMgr.getLine1Number();
        } catch (Exception e) {
            phoneNum = "UNKNOW";
        }
        if (phoneNum == null || phoneNum.trim().equals("")) {
            phoneNum = "UNKNOW";
        }
        return phoneNum;
    }

    public static void submitExtendDataJNI(String data) {
        // Code 2048 sits apart from the 1023 to 1039 range the other calls use.
        Message msg = new Message();
        msg.what = 2048;
        msg.obj = data;
        AppActivity.handler.sendMessage(msg);
    }


}
