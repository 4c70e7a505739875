/*
 * Drives the shell's JNI entry points in AppJNIHelper against a real AppActivity under Robolectric
 * and checks what each call leaves behind: saved notification records and alarms, started intents,
 * toasts and dialogs, views added over the game, and messages that reach the GameDataServer
 * started by ShellTestBase. Most calls post their work to the main looper, so each is followed by
 * idle() before its effects are read. Work that goes over a connection, such as the web share, the
 * payment and the game-data reports, is polled with await instead. MsgReceiver is called directly
 * with the intent an alarm or broadcast would deliver, so the receiver path runs without the
 * activity.
 */
package org.cocos2dx.lua;

import static com.dh.Loopers.await;
import static com.dh.Loopers.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlChargeInfo;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlChargeStateDef;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlGameStateDef;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlGameStatus;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlSelfEventInfo;
import com.dh.prefs.PreferenceStore;
import com.dh.res.ResourceUtil;
import com.dm.cyzz.pushdh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.xy.util.MarketUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.function.Predicate;

import standin.DownloadServer;
import standin.PayServer;

/** The shell's calls, from AppJNIHelper with the real AppActivity (or the broadcast, for the receiver). */
public class AppJNIHelperTest extends ShellTestBase {

    /**
     * Robolectric's shadow of the system AlarmManager, used to read the alarms a call has
     * scheduled.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Waits until the game-data stand-in got a message that matches. */
    private boolean received(Predicate<Object> match) throws Exception {
        // Checks every frame the GameDataServer has taken in so far. await retries the check, so a
        // report sent from a background connection is still seen, and callers assert its boolean
        // result.
        return await(() -> gameData.received().stream().anyMatch(f -> match.test(f.message)));
    }

    @Test
    public void scheduledNotificationIsSavedAlarmedShownAndCancelled() {
        long now = System.currentTimeMillis();
        // The time string is base#offset#repeat, so now#0#0 means fire at now with no repeat.
        // NOTIFI_3 gives notify id 3, and the empty string is the content.
        AppJNIHelper.setNotificationWithTimeJNI("tick", "NOTIFI_3", "title", "", now + "#0#0", 5, false);
        idle();
        SharedPreferences records = app.getSharedPreferences(AppActivity.notifyRecordsPrefsName, 0);
        // The record is stored under key 1 and holds, in order: ticker, id 3, title, the empty
        // content, trigger now, repeat 0, then the 5, the false flag and a trailing 1.
        assertEquals("tick#3#title##" + now + "#0#5#false#1", records.getString("1", ""));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(now, alarm.triggerAtTime);
        // The request code is the number after NOTIFI_, not the record key 1.
        assertEquals(3, shadowOf(alarm.operation).getRequestCode());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("org.cocos2dx.lua.MsgReceiver", fired.getAction());

        // the alarm's broadcast, with the app not in front
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(Collections.emptyList());
        // The saved intent goes straight to onReceive, the same path the fired alarm would take.
        new MsgReceiver().onReceive(app, fired);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        assertEquals("tick", shown.tickerText.toString());
        // The content was empty, so the notification text falls back to the nitifi_default_ticker
        // string.
        assertEquals(app.getString(R.string.nitifi_default_ticker), shown.extras.getString(Notification.EXTRA_TEXT));
        // A non-repeating record is emptied once its notification has been shown.
        assertEquals("", records.getString("1", ""));

        AppJNIHelper.cancelNotifiByIDJNI(3);
        // This was the only alarm, so after cancelling by notify id none is left.
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // Passing false switches notifications off, which MsgReceiver.isNotificationEnabled then
        // reports; cleanNotificationInfoJNI empties the notificationPrefsName store.
        AppJNIHelper.initNotificationJNI(false);
        assertFalse(MsgReceiver.isNotificationEnabled(app));
        AppJNIHelper.cleanNotificationInfoJNI();
        assertTrue(app.getSharedPreferences(AppActivity.notificationPrefsName, 0).getAll().isEmpty());
    }

    @Test
    public void bootReschedulesSavedRecordsWithoutActivity() {
        // The record is written straight to the store with notifyCountKey 1. Its fields are
        // ticker, id 4, title, content, trigger, repeat of 86400000 ms, then 0, true and 1.
        app.getSharedPreferences(AppActivity.notifyRecordsPrefsName, 0).edit().putInt(AppActivity.notifyCountKey, 1)
                .putString("1", "t#4#title#content#1700000000000#86400000#0#true#1").commit();
        // BOOT_COMPLETED reaches the receiver with no activity involved, and the receiver
        // schedules the stored record again.
        new MsgReceiver().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Trigger and interval are taken straight from the record, and the request code from its
        // id 4; 86400000 ms is 24 hours.
        assertEquals(1700000000000L, alarm.triggerAtTime);
        assertEquals(86400000L, alarm.interval);
        assertEquals(4, shadowOf(alarm.operation).getRequestCode());
    }

    @Test
    public void restartExitAndHome() throws Exception {
        // onHomeJNI is only run to check that it completes; nothing it does is asserted.
        AppJNIHelper.onHomeJNI();
        idle();

        AppJNIHelper.restartGameJNI();
        idle();
        assertTrue(activity.isFinishing());
        // Restarting finishes the current activity and sends NEED_RESTART_APP as the first
        // broadcast.
        assertEquals("android.intent.action.NEED_RESTART_APP", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // MsgReceiver got the broadcast and started the app again
        Intent restart = nextStarted();
        assertEquals(AppActivity.class.getName(), restart.getComponent().getClassName());
        // The flags are exactly FLAG_ACTIVITY_NEW_TASK, which Android requires to start an
        // activity from a receiver's context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());

        // The previous activity is already finishing, so a fresh one is built; without it the
        // isFinishing check after exitGameJNI would pass without proving anything.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppJNIHelper.exitGameJNI();
        idle();
        assertTrue(activity.isFinishing());
        // Exiting also reports an AlGameStatus with state AGSD_CLOSE to the game-data server; it
        // arrives asynchronously, so it is awaited.
        assertTrue(received(m -> m instanceof AlGameStatus && ((AlGameStatus) m).getState() == AlGameStateDef.AGSD_CLOSE));
    }

    @Test
    public void urlToastAndNotice() {
        // openUrlJNI hands the address to the system as an ACTION_VIEW intent.
        AppJNIHelper.openUrlJNI("http://game.example/news");
        idle();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://game.example/news", view.getDataString());

        AppJNIHelper.showToastJNI("hello", false);
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The false flag gives a long toast.
        assertEquals(android.widget.Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        AppJNIHelper.notfiyJNI("server message");
        idle();
        // notfiyJNI shows the text as the message of an alert dialog.
        assertEquals("server message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void shareSendsTextAndThePictureTheGameLeft() throws Exception {
        // With no picture file left by the game and an empty address, only text is shared.
        AppJNIHelper.sampleShareJNI("t", "share me", "");
        idle();
        Intent text = nextStarted();
        assertEquals("text/plain", text.getType());
        assertEquals("share me", text.getStringExtra(Intent.EXTRA_TEXT));

        File picture = new File(AppJNIHelper.getPicturePath());
        picture.getParentFile().mkdirs();
        new FileOutputStream(picture).close();
        AppJNIHelper.sampleShareJNI("t", "with picture", "");
        idle();
        Intent image = nextStarted();
        assertEquals("image/*", image.getType());
        assertEquals(Uri.parse("file://" + picture.getPath()), image.getParcelableExtra(Intent.EXTRA_STREAM));

        // a picture given by address is fetched into the share cache first
        DownloadServer server = new DownloadServer();
        server.start();
        try {
            server.setFile(picture);
            // The fetch runs off the main thread, so the share intent is awaited rather than read
            // after idle().
            AppJNIHelper.sampleShareJNI("t", "from web", server.url());
            Intent[] fetched = new Intent[1];
            // The one-slot array lets the lambda keep the intent it polled.
            assertTrue(await(() -> (fetched[0] = nextStarted()) != null));
            File cached = new File(((Uri) fetched[0].getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            // The fetched copy lands in the activity's share cache directory, and that copy is the
            // file the intent attaches.
            assertEquals(activity.getShareCacheDir(), cached.getParentFile());
            assertTrue(cached.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void rateAppAsksThenOpensTheStore() {
        AppJNIHelper.rateAppJNI("com.game.example", "Rate us", "Like it?");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate us", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.game.example", nextStarted().getDataString());
        // Called with a null title and message, openMarket starts the same store intent at once,
        // with no click needed.
        MarketUtil.openMarket(activity, null, null, "com.game.example");
        assertEquals("market://details?id=com.game.example", nextStarted().getDataString());
    }

    @Test
    public void webViewOverTheGame() {
        // The second number becomes the web view's top margin and the third its width.
        AppJNIHelper.loadWebViewJNI("http://game.example/board", 10, 20, 300, 200);
        idle();
        // The game's own view is the first child of the content frame, and the web view is added
        // as its first child.
        ViewGroup game = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) game.getChildAt(0);
        assertEquals("http://game.example/board", shadowOf(web).getLastLoadedUrl());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) web.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(20, params.topMargin);
        AppJNIHelper.removeWebViewJNI();
        idle();
        // Removing the web view leaves the game view with no children.
        assertEquals(0, game.getChildCount());
    }

    @Test
    public void deviceQueriesAndUuid() {
        assertTrue(AppJNIHelper.getVisibleViewW() > 0);
        assertEquals(AppJNIHelper.getVisibleViewW() + "x" + AppJNIHelper.getVisibleViewH(), AppJNIHelper.getResolution());
        assertTrue(AppJNIHelper.getDeviceName().contains("~"));
        assertEquals(android.os.Build.VERSION.RELEASE, AppJNIHelper.getVersion());
        // The phone number reads UNKNOW here; getISPID and getNetWokType are only run to check
        // that they return.
        assertEquals("UNKNOW", AppJNIHelper.getPhoneNum());
        AppJNIHelper.getISPID();
        AppJNIHelper.getNetWokType();

        String uuid = UUIDHelper.getUUID(false);
        assertFalse(uuid.isEmpty());
        // Clearing the app's default SharedPreferences file does not lose the id.
        AppJNIHelper.cleanPreferencesXMLJNI(app.getPackageName() + "_preferences");
        assertEquals(uuid, UUIDHelper.getUUID(false)); // read back from the hidden file
        // getUUID(true) gives the account id, which is empty while nobody is logged in; after
        // login it returns the uid, as the account test shows.
        assertEquals("", UUIDHelper.getUUID(true));
    }

    @Test
    public void openingVideoPlaysPausesResumesAndStops() {
        // PIAN_TOU selects the raw resource piantou, so the video URI ends with that resource's
        // id.
        AppJNIHelper.playVideoJNI("PIAN_TOU");
        idle();
        // PlayVideoTask keeps the playing VideoView in a static field, which is how the test
        // reaches it.
        VideoView video = PlayVideoTask.videoView;
        ShadowVideoView shadow = shadowOf(video);
        assertTrue(shadow.getVideoURIString().endsWith("/" + R.raw.piantou));
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        AppJNIHelper.pauseVideoJNI();
        idle();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        AppJNIHelper.resumeVideoJNI();
        idle();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // The skip button removes the whole video layout, not just the view.
        activity.findViewById(R.id.skip_button).performClick();
        assertNull(activity.findViewById(R.id.videoViewRelative));

        AppJNIHelper.playVideoJNI("PIAN_TOU");
        idle();
        // Reaching the end of playback removes the layout the same way skipping does.
        shadowOf(PlayVideoTask.videoView).getOnCompletionListener().onCompletion(null);
        assertNull(activity.findViewById(R.id.videoViewRelative));

        // Play and stop are both queued before idle(), so the stop runs after the play and no
        // layout is left.
        AppJNIHelper.playVideoJNI("PIAN_TOU");
        AppJNIHelper.stopVideoJNI();
        idle();
        assertNull(activity.findViewById(R.id.videoViewRelative));
    }

    @SuppressWarnings("deprecation")
    private void pageGoesTo(String url) {
        // The login and pay pages sit in a dialog whose WebView id comes from ResourceUtil by
        // name. Handing an address to its WebViewClient acts as if the page had navigated there.
        WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId("webview", activity));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle();
    }

    @Test
    public void accountLoginLogoutAndGuestBinding() {
        // Before any login the player counts as a tourist, reported as 1.
        assertEquals(1, AppJNIHelper.isTourist());
        AppJNIHelper.openLogin();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A callbackLogin address carries uid, username and token in its query, and the client
        // makes that the logged-in account.
        pageGoesTo("http://login.example/oauth/loginSDK.aspx?mod=callbackLogin&uid=42&username=ann&token=tk");
        assertEquals(0, AppJNIHelper.isTourist());
        assertTrue(AppJNIHelper.getLoginInfo().contains("\"uid\":\"42\""));
        assertEquals("42", UUIDHelper.getUUID(true));
        assertEquals(AppJNIHelper.getUniqueValue(), AppJNIHelper.getUniqueValue());
        AppJNIHelper.checkMobileIsBind(); // not a guest: nothing opens
        idle();
        // The callback dismissed the login dialog, and checkMobileIsBind opened no bind prompt in
        // its place.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AppJNIHelper.openLogOut();
        idle();
        assertEquals(1, AppJNIHelper.isTourist());
        // Logout empties the login info and makes the player a tourist again.
        assertEquals("", AppJNIHelper.getLoginInfo());

        AppJNIHelper.openAntiAddiction();
        AppJNIHelper.openLogin();
        idle();
        // After a guest login a dialog stays open to ask for binding; the binding callback then
        // makes uid 8 the account.
        pageGoesTo("http://login.example/oauth/loginSDK.aspx?mod=callbackGuest&uid=7&username=phone&token=tk");
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the guest is asked to bind
        pageGoesTo("http://login.example/oauth/loginSDK.aspx?mod=callbackBinding&uid=8&username=bob&token=tk");
        assertTrue(AppJNIHelper.getLoginInfo().contains("\"uid\":\"8\""));
        // Sets the static antiAddiction flag back to false once that path has been run.
        AccountManager.antiAddiction = false;

        AppJNIHelper.openBindAccount();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paymentOpensThePayPageAndIsReported() throws Exception {
        PayServer pay = new PayServer();
        pay.start();
        try {
            // The pay start address is read from PreferenceStore, so the pay page is fetched from
            // the local PayServer.
            PreferenceStore.from(app).putString("pay_start_url", pay.startUrl());
            AppJNIHelper.paymentJNI("{\"appId\":5,\"serverId\":2,\"uid\":\"42\",\"cpOrderId\":\"o-1\",\"money\":\"6\",\"productName\":\"gems\"}");
            // Opening the pay dialog waits on the server, so it is awaited rather than read after
            // idle().
            assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId("webview", activity));
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("o-1"));
            // A charge request is reported once the pay page opens; the callbackgame address then
            // makes the shell report success.
            assertTrue(received(m -> m instanceof AlChargeInfo && ((AlChargeInfo) m).getState() == AlChargeStateDef.ACSD_REQUEST));
            pageGoesTo("app://pay.vendor.example/?mod=callbackgame");
            assertTrue(received(m -> m instanceof AlChargeInfo && ((AlChargeInfo) m).getState() == AlChargeStateDef.ACSD_SUCCESS));
        } finally {
            pay.stop();
        }
    }

    @Test
    public void extendDataReachesGameData() throws Exception {
        AppJNIHelper.submitExtendDataJNI("{\"level\":12}");
        // The JSON text shows up in the message of an AlSelfEventInfo.
        assertTrue(received(m -> m instanceof AlSelfEventInfo && ((AlSelfEventInfo) m).getMsg().contains("\"level\":12")));
    }
}
