/*
 * Runs before and after each shell test under Robolectric. startShell resets process state through
 * GDSDKHelperTest.newProcess, marks external storage as mounted, starts a GameDataServer and
 * writes its host and port into PreferenceStore. Only then does it build and set up AppActivity,
 * so the activity starts with those settings, and it finishes by draining the main looper.
 * stopShell stops the server and calls newProcess again. nextStarted gives tests the next activity
 * intent the application recorded.
 */
package org.cocos2dx.lua;

import static com.dh.Loopers.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.dh.gamedatasdk.GDSDKHelperTest;
import com.dh.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;


import standin.GameDataServer;

/** Starts AppActivity as the launcher does, with the game-data SDK pointed at its stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTestBase {
    protected Application app;
    protected GameDataServer gameData;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;


    @Before
    public void startShell() throws Exception {
        GDSDKHelperTest.newProcess();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        gameData = new GameDataServer();
        PreferenceStore.from(app).putString("gamedata_host", "127.0.0.1");
        // start() returns the port the server listens on, which is stored as text.
        PreferenceStore.from(app).putString("gamedata_port", String.valueOf(gameData.start()));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stopShell() throws Exception {
        gameData.stop();
        GDSDKHelperTest.newProcess();
    }

    protected Intent nextStarted() {
        // Returns null when no further activity was started, which the await loops in the tests
        // rely on.
        return shadowOf(app).getNextStartedActivity();
    }
}
