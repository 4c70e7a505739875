/*
 * Handles the broadcasts behind local notifications. After boot it replays the saved records, on
 * the restart action it relaunches AppActivity, and for any other action it reads the alarm's
 * extras and may show one notification. A notification is shown only when notifications are
 * enabled, the app is not in the foreground, the id is non-zero and the current time falls within
 * five minutes of a trigger. Repeating ones are limited to once per id per day by markers, while
 * one-shot records are deleted once shown.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.dm.cyzz.pushdh.R;

import java.util.List;

import payload.NotificationInfo;

import org.xy.util.DateUtil;

public class MsgReceiver extends BroadcastReceiver {
    /**
     * These three fields are set by onReceive for each broadcast; showNotification and the helpers
     * read them, so they work only after onReceive.
     */
    private NotificationManager notificationManager;
    private PendingIntent contentIntent;
    private Context context;
    /**
     * Replaced with the real package name on every receive; isAppInForeground compares process and
     * activity package names against it.
     */
    private static String appPackageName = "com.dm.cyzz.pushdh";//当前应用包名

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        appPackageName = context.getPackageName();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping a notification opens AppActivity through contentIntent. The same intent, given
        // NEW_TASK, also serves the restart case, because a receiver has no activity task to start
        // into.
        Intent mainIntent = new Intent(context, AppActivity.class);
        contentIntent = PendingIntent.getActivity(context, 0, mainIntent, 0);//直接跳转到应用

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            rescheduleSavedNotifications();
        } else if (intent.getAction().equals("android.intent.action.NEED_RESTART_APP")) {
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        } else {
            // Missing extras fall back to 0 or null; a notifiID of 0 is then rejected by
            // showNotification.
            int notifiID = intent.getIntExtra("notifiID", 0);
            String tickerText = intent.getStringExtra("tickerText");
            int soundID = intent.getIntExtra("soundID", 0);
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            long triggerTime = intent.getLongExtra("triggerTime", 0);
            long repeatTime = intent.getLongExtra("repeatTime", 0);
            String isRepeatStr = intent.getStringExtra("isRepeatStr");
            int preferencesId = intent.getIntExtra("preferencesID", 0);
            showNotification(notifiID, tickerText, soundID, title, content, triggerTime, repeatTime, isRepeatStr, preferencesId);
        }
    }


    public void showNotification(int notifiID, String tickerText, int soundID, String title, String content, long triggerTime, long repeatTime, String isRepeatStr, int preferencesID) {
        if (isNotificationEnabled(this.context) && !isAppInForeground() && notifiID != 0) {

            // Any string other than "true" counts as one-shot.
            boolean isRepeat = isRepeatStr.equals("true");

            //每天推送记录
            SharedPreferences notificationSharedPreferences = context.getSharedPreferences(AppActivity.notificationPrefsName, Context.MODE_PRIVATE);
            // The per-day marker key joins the id and DateUtil's date string with '_', so a
            // repeating id is shown at most once for each date string.
            String curNotificationId = notifiID + "_" + DateUtil.getDateString();
            boolean isPushed = notificationSharedPreferences.getBoolean(curNotificationId, false);


            if (!(isRepeat && isPushed)) {


                // Outside the window nothing is shown, and no record or marker changes.
                if (isInNotifyWindow(triggerTime, repeatTime, isRepeat)) {
                    //show
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))//设置下拉列表中的图标(大图标)
                            .setSmallIcon(R.drawable.icon_n)//设置状态栏内的小图标
                            .setColor(Color.parseColor("#000000"));
                    if (tickerText != null && !tickerText.equals(""))
                        builder.setTicker(tickerText);
                    else {
                        builder.setTicker(context.getResources().getString(R.string.nitifi_default_ticker));// 通知首次出现在通知栏，带上升动画效果的
                    }
                    // A non-zero soundID is used as a raw resource id in an android.resource URI;
                    // 0 falls back to the system default sound.
                    if(soundID!= 0 ){
                        builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" +soundID));
                    }else{
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                    }
                    builder.setAutoCancel(true);//打开程序后图标消

                    String default_title = context.getResources().getString(R.string.nitifi_default_title);
                    String default_content = context.getResources().getString(R.string.nitifi_default_ticker);

                    if (title == null || title.equals("")) {
                        title = default_title;
                    }
                    if (content == null || content.equals("")) {
                        content = default_content;

                    }
                    // After the defaults above, this sum is positive unless both default strings
                    // are empty.
                    if ((title.length() + content.length()) > 0) {
                        builder.setContentTitle(title)// 设置通知的标题
                                .setContentText(content)//内容
                                .setContentIntent(contentIntent);//点击通知后回到应用
                        Notification notification = builder.build();
                        notificationManager.notify(notifiID, notification);
                    }

                    // This bookkeeping runs even when the length check above skipped the
                    // notification.
                    if (isRepeat) {
                        notificationSharedPreferences.edit().putBoolean(curNotificationId, true).commit();
                        clearDayRecords(curNotificationId);
                    } else {
                        cleanupRecords(preferencesID + "");
                    }


                }


            }

        }
    }

    //清理遍历
    private void cleanupRecords(String clearPreferencesKey) {
        // Removes each one-shot record whose trigger time is more than ten minutes (600000 ms)
        // before now, then removes the given key whether or not it matched. The count is not
        // lowered, so keys up to notifyCount can be empty, and every reader of these records skips
        // empty values.
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppActivity.notifyRecordsPrefsName, Context.MODE_PRIVATE);
        int notifyCount = sharedPreferences.getInt(AppActivity.notifyCountKey, 0);
        Editor editor = sharedPreferences.edit();
        for (int i = 1; i <= notifyCount; i++) {
            String value = sharedPreferences.getString(i + "", "");
            if (!value.equals("")) {
                String[] infoArry = value.split("#");
                if (infoArry.length >= 5) {
                    boolean isRepeat = infoArry[7].equals("true");
                    if (!isRepeat) {
                        long createTime = Long.parseLong(infoArry[4]);
                        String key = infoArry[8];
                        long currTime = DateUtil.getTime();
                        // For example, with a trigger at 1000000 and now at 1700000, the gap is
                        // 700000 ms, which is over 600000, so the record is removed.
                        if (currTime - createTime > 10 * 60 * 1000) {
                            editor.remove(key);
                        }
                    }

                }
            }
        }
        editor.remove(clearPreferencesKey);
        editor.commit();
    }

    //刷新新的一天，清理昨天推送记录
    private void clearDayRecords(String clearPreferencesKeyHeader) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppActivity.notificationPrefsName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // The key is split on '_' into an id, a date, a third part and a number n. Keys with the
        // same first three parts and suffixes 1 to n-1 are removed when they are marked true. For
        // "7_a_b_3" it checks "7_a_b_1" and "7_a_b_2".
        String[] infoArry = clearPreferencesKeyHeader.split("_");
        String notifiID = infoArry[0];
        String date = infoArry[1];
        String preferencesIdStr = infoArry[2];
        int preferencesID = Integer.parseInt(infoArry[3]);
        for (int i = 1; i < preferencesID; i++) {
            String tempPreferencesKey = notifiID + "_" + date + "_" + preferencesIdStr + "_" + i;
            boolean pushed = sharedPreferences.getBoolean(tempPreferencesKey, false);
            if (pushed) {
                editor.remove(tempPreferencesKey);
            }
        }
        editor.commit();
    }


    public boolean isInNotifyWindow(long triggerTime, long repeatTime, boolean isRepeat) {
        // The tolerance is half of ten minutes, 300000 ms, on each side of the trigger.
        long toleranceTime = (10 * 60 * 1000) / 2;
        long currTime = DateUtil.getTime();
        if (isRepeat) {
            // A repeat hits when trigger plus some multiple of repeatTime lies between now minus
            // the tolerance and now plus it, which shows up as the two floored period counts
            // differing. With trigger 0, repeat 86400000 and now 86460000, 86160000/86400000
            // floors to 0 and 86760000/86400000 floors to 1, so the result is true.
            long forwardRelativeTime = currTime - toleranceTime - triggerTime;
            long backwardRelativeTime = currTime + toleranceTime - triggerTime;
            double d1 = Math.floor(forwardRelativeTime * 1.0f / repeatTime);
            double d2 = Math.floor(backwardRelativeTime * 1.0f / repeatTime);
            if (d1 != d2) {
                return true;
            } else {
                return false;
            }

        } else {
            // A one-shot fires only when now is strictly less than 300000 ms from its trigger,
            // before or after; at exactly 300000 ms it is outside.
            long relativeTime = currTime - triggerTime;
            long time = Math.abs(relativeTime);
            if (time < toleranceTime) {
                return true;
            }

        }
        return false;
    }


    public boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API 21 on, the running process named like the package counts as foreground when its
        // importance is foreground or visible. Older versions compare the top activity of the most
        // recent task. No match or no data means not in the foreground.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = am.getRunningAppProcesses();
            if (runningAppProcessInfo == null) {
                return false;
            } else {
                for (ActivityManager.RunningAppProcessInfo process : runningAppProcessInfo) {
                    if (appPackageName.equals(process.processName)) {
                        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                    }
                }
                return false;
            }
        } else {
            List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            if (!runningTaskInfos.isEmpty()) {
                ComponentName topActivity = runningTaskInfos.get(0).topActivity;
                if (topActivity != null) {
                    return appPackageName.equals(topActivity.getPackageName());
                }
            }
            return false;
        }

    }

    /**
     * After boot, every saved record is dispatched again with the same layout the scheduler wrote.
     * The stored trigger and repeat times are passed as they are.
     */
    public void rescheduleSavedNotifications() {
        // Records with fewer than five parts are skipped. Each replayed record goes through
        // AppActivity.dispatchMessage with this receiver's context under code 1032, the same code
        // the scheduler posts.
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppActivity.notifyRecordsPrefsName, Context.MODE_PRIVATE);
        int notifyCount = sharedPreferences.getInt(AppActivity.notifyCountKey, 0);
        for (int i = 1; i <= notifyCount; i++) {
            String value = sharedPreferences.getString(i + "", "");
            if (!value.equals("")) {
                String[] infoArry = value.split("#");
                if (infoArry.length >= 5) {
                    // Texts are decoded here because the scheduler Uri-encoded them before
                    // joining.
                    String tickerText = Uri.decode(infoArry[0]);
                    int notifyId = Integer.parseInt(infoArry[1]);
                    String title = Uri.decode(infoArry[2]);
                    String content = Uri.decode(infoArry[3]);
                    long triggerTime = Long.parseLong(infoArry[4]);
                    long repeatTime = Long.parseLong(infoArry[5]);
                    int soundId = Integer.parseInt(infoArry[6]);
                    String isRepeatStr = infoArry[7];
                    int preferencesId = Integer.parseInt(infoArry[8]);
                    Message msg = new Message();
                    msg.what = 1032;
                    msg.obj = new NotificationInfo(tickerText, notifyId, title, content, triggerTime, repeatTime, soundId, isRepeatStr, preferencesId);
                    AppActivity.dispatchMessage(msg, context);
                }
            }
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppActivity.notificationPrefsName, Context.MODE_PRIVATE);
        // A missing value counts as enabled, so notifications stay on until initNotificationJNI
        // stores false.
        return sharedPreferences.getBoolean(AppActivity.notificationEnabledKey, true);

    }

}
