/*
 * Brings the launcher up against local servers and prints what it sees, as a manual run rather
 * than a check. The order matters: the four servers start first because their ports exist only
 * once bound, then the ports go into the app's settings, and only then is AppActivity built, so
 * anything read from settings during launch already points at loopback. After each call that posts
 * work to the main thread, the main looper is drained before the result is read. At the end the
 * run waits up to five seconds for the game-data server to get a request, then stops all servers.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dh.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.EmulatorServer;
import standin.GameDataServer;
import standin.KdTokenServer;
import standin.PayServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host here (Android creates MMApplication, then the launcher
 * AppActivity). The local stand-in servers of stubs/standin come up first and the settings point
 * the SDKs at them; then it does the Lua engine's part at start-up, a few AppJNIHelper calls, and
 * prints what each returns and what the activity shows. Not a test: it asserts nothing.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        GameDataServer gameData = new GameDataServer();
        EmulatorServer emulator = new EmulatorServer();
        PayServer pay = new PayServer();
        KdTokenServer kd = new KdTokenServer();
        // Each start binds an ephemeral loopback port, so port(), reservePort() and startUrl()
        // only mean something after these calls.
        gameData.start();
        emulator.start();
        pay.start();
        kd.start();

        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore settings = PreferenceStore.from(app);
        // Hosts and ports are stored as strings, with the port numbers converted by
        // String.valueOf. The kd entry instead takes a full base URL.
        settings.putString("gamedata_host", "127.0.0.1");
        settings.putString("gamedata_port", String.valueOf(gameData.port()));
        settings.putString("emulator_host", "127.0.0.1");
        settings.putString("emulator_port", String.valueOf(emulator.port()));
        settings.putString("emulator_reserve_port", String.valueOf(emulator.reservePort()));
        settings.putString("pay_start_url", pay.startUrl());
        settings.putString("kd_api_url", "http://127.0.0.1:" + kd.port());
        // Reports external storage as mounted, so code that checks it before writing finds storage
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        print("application", app.getClass().getName());
        // setup() takes the activity through create, start, resume and becoming visible before
        // get() returns it.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // resumed= reflects only isFinishing(), so true means the activity did not finish itself
        // during launch.
        print("activity", activity.getClass().getName() + " resumed=" + !activity.isFinishing());

        print("getNetWokType()", AppJNIHelper.getNetWokType());
        print("getISPID()", AppJNIHelper.getISPID());
        print("getDeviceName()", AppJNIHelper.getDeviceName());
        print("getVersion()", AppJNIHelper.getVersion());
        print("getResolution()", AppJNIHelper.getResolution());
        print("getUUID2()", AppJNIHelper.getUUID2());
        print("getUniqueValue()", AppJNIHelper.getUniqueValue());
        print("isTourist()", AppJNIHelper.isTourist());

        AppJNIHelper.showToastJNI("Welcome back", true);
        // The toast is shown by work posted to the main looper, which Robolectric runs only when
        // the looper is idled. Without this call, the latest toast would still be null.
        idle();
        print("showToastJNI -> toast shown", ShadowToast.getTextOfLatestToast());

        AppJNIHelper.openLogin();
        idle();
        // getLatestDialog() gives null when no dialog has been shown, hence the null checks on the
        // next lines.
        Dialog login = ShadowDialog.getLatestDialog();
        print("openLogin -> dialog showing", login != null && login.isShowing());
        WebView page = login == null ? null : findWebView(login.getWindow().getDecorView());
        // The shadow records the last URL passed to loadUrl, which is the address the login page
        // opened.
        print("openLogin -> login page", page == null ? null : shadowOf(page).getLastLoadedUrl());

        // Waits at most 5000 ms for the first request to reach the game-data server, idling the
        // main looper every 50 ms so callbacks posted there can run. On timeout it carries on and
        // prints the empty list.
        long end = System.currentTimeMillis() + 5000;
        while (gameData.received().isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        print("game-data server received", gameData.received());

        gameData.stop();
        emulator.stop();
        pay.stop();
        kd.stop();
    }

    /**
     * Runs the tasks already queued on the main looper; under Robolectric they wait until the test
     * drains them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth-first and returns the first WebView in child order. It returns
     * null when there is none, for example when a dialog's layout holds no web page.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(String what, Object value) {
        // Every line is prefixed with [start] so it can be picked out of the test log.
        System.out.println("[start] " + what + ": " + value);
    }
}
