/*
 * Pins down the rules behind the shell's calls by feeding MsgReceiver hand-built alarm intents and
 * by running the update download against a local DownloadServer. The notification checks cover the
 * window around the trigger time, repeating triggers, the once-a-day limit, the foreground and
 * switch-off cases, and the record store keyed by notify id, which is read back at boot.
 * download() chains downloadAppJNI, the started UpdateService and an await on either an install
 * intent or a change in the notification text, so each download case runs to its end before it is
 * checked.
 */
package org.cocos2dx.lua;

import static com.dh.Loopers.await;
import static com.dh.Loopers.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.ViewGroup;

import com.dm.cyzz.pushdh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.xy.util.Md5Util;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import standin.DownloadServer;

/** The rules the shell's calls rest on: notification window, once a day, replacement by notify id, download resume and MD5 skip. */
public class ShellRulesTest extends ShellTestBase {
    /**
     * One minute in milliseconds, the unit of the trigger and repeat times below.
     */
    private static final long MIN = 60 * 1000;

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Intent alarm(int id, long trigger, long repeat, boolean isRepeat) {
        // Matches the intent an alarm fires. It carries no ticker or content extras, so a shown
        // notification falls back to the default ticker.
        Intent intent = new Intent("org.cocos2dx.lua.MsgReceiver");
        intent.putExtra("notifiID", id);
        intent.putExtra("title", "title");
        intent.putExtra("triggerTime", trigger);
        intent.putExtra("repeatTime", repeat);
        // The repeat flag travels as the string true or false, not as a boolean extra.
        intent.putExtra("isRepeatStr", isRepeat ? "true" : "false");
        intent.putExtra("preferencesID", 1);
        return intent;
    }

    private boolean shows(Intent alarm) {
        // Cancelling first means only this alarm's notification can make the result true.
        notifications().cancelAll();
        new MsgReceiver().onReceive(app, alarm);
        return !shadowOf(notifications()).getAllNotifications().isEmpty();
    }

    @Test
    public void notificationWindowOnceADayForegroundAndSwitch() {
        long now = System.currentTimeMillis();
        // With the activity in front, nothing is posted even when the time is due.
        assertFalse("app in front", shows(alarm(1, now, 0, false)));
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
        // 4 minutes ahead of now falls inside the window; 6 minutes behind falls outside it.
        assertTrue(shows(alarm(1, now + 4 * MIN, 0, false)));
        assertFalse(shows(alarm(1, now - 6 * MIN, 0, false)));
        // Notify id 0 is not shown even at its trigger time.
        assertFalse(shows(alarm(0, now, 0, false)));
        // repeating: in the window when a multiple of the repeat falls within five minutes
        assertFalse(shows(alarm(2, now - 30 * MIN, 60 * MIN, true)));
        // Started 61 minutes ago with a 60-minute repeat, the last firing was 1 minute ago, inside
        // the window. In the case before, the firings are 30 minutes off either way, which is
        // outside.
        assertTrue(shows(alarm(2, now - 61 * MIN, 60 * MIN, true)));
        // A second delivery for id 2 on the same day is dropped while id 3 below still shows, so
        // the limit is kept per id.
        assertFalse("once a day", shows(alarm(2, now - 61 * MIN, 60 * MIN, true)));
        // Exactly one repeat ago lands on now.
        assertTrue(shows(alarm(3, now - 60 * MIN, 60 * MIN, true)));
        Notification shown = shadowOf(notifications()).getNotification(3);
        assertEquals(app.getString(R.string.nitifi_default_ticker), shown.tickerText.toString());
        AppJNIHelper.initNotificationJNI(false);
        // Once initNotificationJNI(false) has switched notifications off, even a due alarm posts
        // nothing.
        assertFalse(shows(alarm(4, now, 0, false)));
    }

    @Test
    public void aRecordWithTheSameNotifyIdIsReplacedAndReadBackAfterBoot() {
        SharedPreferences records = app.getSharedPreferences(AppActivity.notifyRecordsPrefsName, 0);
        // NOTIFI_2's title and content contain '#', the same character that separates the record's
        // fields.
        AppJNIHelper.setNotificationWithTimeJNI("a", "NOTIFI_1", "t", "c", "100#0#0", 0, false);
        AppJNIHelper.setNotificationWithTimeJNI("b", "NOTIFI_2", "#1 of 2", "c#d", "200#0#0", 0, false);
        // The second NOTIFI_1 call overwrites record 1 instead of adding a third, so the count
        // stays 2. Its time 300#5#60 becomes trigger 305 and repeat 60.
        AppJNIHelper.setNotificationWithTimeJNI("c", "NOTIFI_1", "t", "c", "300#5#60", 9, true);
        idle();
        assertEquals(2, records.getInt(AppActivity.notifyCountKey, 0));
        assertEquals("c#1#t#c#305#60#9#true#1", records.getString("1", ""));
        new MsgReceiver().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        // the earliest alarm is NOTIFI_2's
        Intent second = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation).getSavedIntent();
        // The '#' inside the title and content survives being stored and read back at boot.
        assertEquals("#1 of 2", second.getStringExtra("title"));
        assertEquals("c#d", second.getStringExtra("content"));
    }

    private File apkDir() {
        // Downloads are saved in a directory on external storage named after the package plus
        // .apk, with one file per MD5.
        return new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".apk");
    }

    /** Runs 1033 through UpdateService; returns the install intent (null when none started). */
    private Intent download(String url, String md5) throws Exception {
        // The MD5 names the target file and decides whether a file already on disk counts as
        // whole.
        AppJNIHelper.downloadAppJNI(url, "", md5);
        idle();
        Intent start = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the intent is run through a real
        // UpdateService by hand.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        final Intent[] install = new Intent[1];
        // Ends on either outcome: an install activity starts, or notification 0 no longer shows
        // the in-progress text, as happens when the download fails.
        await(() -> (install[0] = nextStarted()) != null
                || !shadowOf(notifications()).getNotification(0).extras.getString(Notification.EXTRA_TEXT).startsWith(app.getString(R.string.download_ing_1)));
        return install[0];
    }

    @Test
    public void downloadFetchesResumesAndSkipsAWholeFile() throws Exception {
        // 150000 seeded random bytes make a file large enough for a partial copy of 50000 bytes to
        // be resumed.
        byte[] content = new byte[150000];
        new Random(7).nextBytes(content);
        File source = File.createTempFile("game", ".apk");
        Files.write(source.toPath(), content);
        String md5 = Md5Util.fileMd5(source);
        DownloadServer server = new DownloadServer();
        server.start();
        try {
            server.setFile(source);
            // The target file is named by the expected MD5, so a later call with the same MD5
            // finds it.
            File target = new File(apkDir(), md5 + ".apk");

            Intent install = download(server.url(), md5);
            assertNotNull(install);
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(target.getPath(), install.getData().getPath());
            assertArrayEquals(content, Files.readAllBytes(target.toPath()));
            // The first request sends no Range header, which the server records as an empty
            // string.
            assertEquals("", server.ranges().get(0));

            // a partial file is resumed from where it stopped
            Files.write(target.toPath(), Arrays.copyOf(content, 50000));
            assertNotNull(download(server.url(), md5));
            // The 50000 bytes already on disk make the next request ask for bytes=50000-, and the
            // rest is appended.
            assertEquals("bytes=50000-", server.ranges().get(1));
            assertArrayEquals(content, Files.readAllBytes(target.toPath()));

            // a whole file is installed without asking the server
            assertNotNull(download(server.url(), md5));
            // The count of requests stays at 2: the file on disk is whole, so it is installed
            // without a third request.
            assertEquals(2, server.ranges().size());

            // failure: no install, the notification tells of it
            assertNull(download(server.url() + "-missing", "other"));
            assertEquals(app.getString(R.string.download_network_faild),
                    shadowOf(notifications()).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSecondWebViewOrVideoTakesThePlaceOfTheFirst() {
        // Loading a second page replaces the first, so one remove leaves the game view empty.
        AppJNIHelper.loadWebViewJNI("http://game.example/news.html", 0, 0, 100, 100);
        AppJNIHelper.loadWebViewJNI("http://game.example/board", 0, 0, 100, 100);
        AppJNIHelper.removeWebViewJNI();
        idle();
        ViewGroup game = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0, game.getChildCount());

        // Likewise two plays leave one video layout, which a single stop removes.
        AppJNIHelper.playVideoJNI("PIAN_TOU");
        AppJNIHelper.playVideoJNI("PIAN_TOU");
        AppJNIHelper.stopVideoJNI();
        idle();
        assertNull(activity.findViewById(R.id.videoViewRelative));
    }

    @Test
    public void aMissingOrderIsLeftToThePaySdksOwnCheck() {
        // An empty order string opens no pay dialog.
        AppJNIHelper.paymentJNI("");
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
