/*
 * Starts the game's activity and turns integer message codes into actions on the main thread.
 * onCreate publishes the activity and a main-looper handler in static fields, measures the screen,
 * sets the share picture path and hands the login SDK its app id, key and channel from string
 * resources. Messages posted to the handler go to dispatchMessage: code 1032 schedules an alarm
 * broadcast to MsgReceiver using only the given context, and every other code goes to
 * handleGameMessage on the static activity. Payment runs through pay, which wraps the pay SDK call
 * with game-data reports.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dh.gamedatasdk.GDSDKHelper;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.entities.CPayInfo;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayCallBackType;
import com.dh.paysdk.exception.DHException;
import com.dh.paysdk.listening.PayListening;
import com.dh.res.ResourceUtil;
import com.dm.cyzz.pushdh.R;

import net.tsz.afinal.db.sqlite.ObjectJson;

import java.io.File;

import payload.DownloadData;
import payload.NotificationInfo;
import payload.RateAppData;
import payload.ShareData;
import payload.ToastData;
import payload.WebViewData;

import org.xy.util.JsonUtil;
import org.xy.util.MarketUtil;
import org.xy.util.ShareUtil;

/**
 * The launcher activity: hosts the game's view and carries out the message codes that
 * AppJNIHelper posts to its handler.
 */
public class AppActivity extends Activity {
    /**
     * Set in onCreate and read by dispatchMessage for every code except 1032, so those codes need
     * the activity created first.
     */
    public static AppActivity activity;
    /**
     * Main-looper handler, so messages posted from any thread run their actions on the UI thread.
     */
    public static Handler handler;
    /**
     * Filled in onCreate; case 1029 shares the picture only if a file exists here.
     */
    public static String picturePath = "";
    public static int visibleViewW;
    public static int visibleViewH;
    /**
     * Screen size in pixels at creation, e.g. a 1080 by 1920 display gives "1080x1920".
     */
    public static String resolution = "";
    public static final String notificationPrefsName = "notification_prefs";
    public static final String notificationEnabledKey = "notification_enabled";
    public static final String notifyRecordsPrefsName = "notify_records";
    public static final String notifyCountKey = "notify_count";
    public static final String uuidDirName = "/.xymobile";
    /**
     * Pay type given to both the begin and the finish report, so the two match.
     */
    private static final String PAID_TYPE = "dhpay";

    private FrameLayout gameLayout;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppActivity.dispatchMessage(msg, activity);
            }
        };
        gameLayout = new FrameLayout(this);
        setContentView(gameLayout);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        visibleViewW = metrics.widthPixels;
        visibleViewH = metrics.heightPixels;
        resolution = metrics.widthPixels + "x" + metrics.heightPixels;
        picturePath = new File(getShareCacheDir(), "share.png").getAbsolutePath();

        // the game's app id, key and channel: the login SDK starts the game-data SDK with them
        LoginSDKConfig config = new LoginSDKConfig();
        // The login_app_id string must hold a decimal integer, or parseInt throws and onCreate
        // fails.
        config.setAppId(Integer.parseInt(ResourceUtil.getString("login_app_id", this)));
        config.setAppKey(ResourceUtil.getString("login_app_key", this));
        config.setMainChannel(ResourceUtil.getString("login_main_channel", this));
        DHLoginSDKHelper.getInstance().setLoginConfig(this, config);
    }

    public File getShareCacheDir() {
        return getExternalCacheDir();
    }

    /**
     * Carries out one message code. Only 1032 (schedule a notification) runs without the
     * activity, as MsgReceiver does after boot.
     */
    public static void dispatchMessage(Message msg, Context context) {
        if (msg.what == 1032) {
            // msg.obj must be a NotificationInfo; its fields travel as extras to MsgReceiver when
            // the alarm fires.
            NotificationInfo info = (NotificationInfo) msg.obj;
            Intent intent = new Intent(context, MsgReceiver.class);
            intent.setAction("org.cocos2dx.lua.MsgReceiver");
            intent.putExtra("notifiID", info.notifyId);
            intent.putExtra("tickerText", info.tickerText);
            intent.putExtra("soundID", info.soundId);
            intent.putExtra("title", info.title);
            intent.putExtra("content", info.content);
            intent.putExtra("triggerTime", info.triggerTime);
            intent.putExtra("repeatTime", info.repeatTime);
            intent.putExtra("isRepeatStr", info.isRepeatStr);
            intent.putExtra("preferencesID", info.preferencesId);
            // notifyId is the request code and FLAG_UPDATE_CURRENT is set, so scheduling the same
            // id again replaces the earlier extras and alarm while other ids keep their own.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, info.notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Only the exact string "true" repeats; RTC_WAKEUP reads triggerTime as wall-clock
            // milliseconds and wakes the device, and repeatTime is the interval in milliseconds.
            if ("true".equals(info.isRepeatStr)) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, info.triggerTime, info.repeatTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, info.triggerTime, pendingIntent);
            }
        } else {
            activity.handleGameMessage(msg);
        }
    }

    private void handleGameMessage(Message msg) {
        switch (msg.what) {
            case 1023:
                // Sends the whole task to the background without finishing the activity.
                moveTaskToBack(true);
                break;
            case 1024:
                pay((String) msg.obj);
                break;
            case 1025:
            // 1025 only removes the web view; 1026 removes any old one and then adds a new one.
            case 1026:
                // a new web view takes the place of the one shown, as 1025 removes it
                if (webView != null) {
                    gameLayout.removeView(webView);
                    // Destroyed after it leaves the layout, so its resources are freed.
                    webView.destroy();
                    webView = null;
                }
                if (msg.what == 1025) {
                    break;
                }
                WebViewData webViewData = (WebViewData) msg.obj;
                webView = new WebView(this);
                webView.getSettings().setJavaScriptEnabled(true);
                // A plain WebViewClient keeps followed links inside this view instead of handing
                // them to another app.
                webView.setWebViewClient(new WebViewClient());
                // Position and size are cast to int, which truncates, e.g. an x of 10.7 becomes a
                // left margin of 10 pixels.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) webViewData.w, (int) webViewData.h);
                params.leftMargin = (int) webViewData.x;
                params.topMargin = (int) webViewData.y;
                gameLayout.addView(webView, params);
                webView.loadUrl(webViewData.url);
                break;
            case 1027:
                // 1027 shows msg.obj as text under the app name; OK just closes it.
                new AlertDialog.Builder(this).setTitle(R.string.app_name)
                        .setMessage((String) msg.obj).setPositiveButton(android.R.string.ok, null).show();
                break;
            case 1028:
                // 1028 hands the URL in msg.obj to whatever app can view it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj)));
                break;
            case 1029:
                ShareData shareData = (ShareData) msg.obj;
                // the picture the game left at picturePath, if any
                String picture = new File(picturePath).exists() ? picturePath : "";
                // An empty string is passed when there is no picture file.
                ShareUtil.share(this, shareData.url, picture, shareData.content);
                break;
            case 1030:
                final RateAppData rateAppData = (RateAppData) msg.obj;
                // OK opens the given url through MarketUtil; cancel only closes the dialog.
                new AlertDialog.Builder(this).setTitle(rateAppData.title).setMessage(rateAppData.content)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MarketUtil.openMarket(AppActivity.this, "", "", rateAppData.url);
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                break;
            case 1031:
                ToastData toastData = (ToastData) msg.obj;
                // shortTime picks the short toast, otherwise the long one.
                Toast.makeText(this, toastData.message, toastData.shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
                break;
            case 1033:
                DownloadData downloadData = (DownloadData) msg.obj;
                // UpdateService receives the download link, the version as md5 and a file name,
                // e.g. version v gives v.apk.
                Intent download = new Intent(this, UpdateService.class);
                download.putExtra("url", downloadData.downloadLink);
                // the version is the apk's MD5: a finished file of this version is not fetched again
                download.putExtra("md5", downloadData.version);
                download.putExtra("apkName", downloadData.version + ".apk");
                startService(download);
                break;
            case 1034:
                // The game-data SDK is closed before the activity finishes.
                GDSDKHelper.getInstance().onClose(this);
                finish();
                break;
            case 1035:
                // binding is offered by the login page
                AccountManager.getInstance().login(this);
                break;
            case 1036:
                // Opens the login dialog; a successful login is kept by AccountManager.
                AccountManager.getInstance().login(this);
                break;
            case 1037:
                // Only forgets the login locally; the login SDK is not called.
                AccountManager.getInstance().logout();
                break;
            case 1038:
                // Reopens the login only when the current login is a quick visitor.
                AccountManager.getInstance().checkMobileIsBind(this);
                break;
            case 1039:
                Intent restart = new Intent(this, MsgReceiver.class);
                // MsgReceiver gets an explicit broadcast with the restart action, then this
                // activity ends; the restart itself is left to the receiver.
                restart.setAction("android.intent.action.NEED_RESTART_APP");
                sendBroadcast(restart);
                finish();
                break;
            case 2048:
                // msg.obj is JSON turned into a map and sent as the extendData event with value 1.
                GDSDKHelper.getInstance().onEvent(this, "extendData", 1, JsonUtil.parseToMap((String) msg.obj));
                break;
        }
    }

    /**
     * message: the game's order as JSON (CPayInfo's fields). The pay is reported to game data
     * before it opens and when the pay page answers.
     */
    private void pay(String message) {
        // payInfo may be null, as the check below shows; it is still passed to Pay.
        final CPayInfo payInfo = ObjectJson.fromJson(message, CPayInfo.class);
        // a missing order is not reported: Pay's own check answers it
        if (payInfo != null) {
            GDSDKHelper.getInstance().onBeginPay(this, payInfo.getMoney(), PAID_TYPE);
        }
        try {
            // Pay gets the order and a listener that reports the outcome once the pay page
            // answers.
            DHPaySDKHelper.getInstance().Pay(this, new PayListening() {
                @Override
                public void OnSuccess(PayCallBackInfo payCallBackInfo) {
                    super.OnSuccess(payCallBackInfo);
                    // Only PayCallBackGame counts as paid; giving up the order reports false.
                    GDSDKHelper.getInstance().onFinishPay(AppActivity.this, payInfo.getCpOrderId(), PAID_TYPE,
                            payCallBackInfo.getCallBackType() == PayCallBackType.PayCallBackGame);
                }

                @Override
                public void OnFailure(int StateCode, String Respone) {
                    super.OnFailure(StateCode, Respone);
                    // A failure always reports an unpaid finish for this order id.
                    GDSDKHelper.getInstance().onFinishPay(AppActivity.this, payInfo.getCpOrderId(), PAID_TYPE, false);
                }
            }, payInfo);
        } catch (DHException e) {
            // A refused call is only printed, and no finish report is sent for it.
            e.printStackTrace();
        }
    }
}
