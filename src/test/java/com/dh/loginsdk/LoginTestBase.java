/*
 * Sets up login-dialog tests the way a game opens the dialog. Before each test it resets process
 * state and starts a GameDataServer, pointing the game-data host and port preferences at it. It
 * also clears the TJL accounts and installs a LoginSDKConfig with app id 7. Tests call open(),
 * then reach the dialog, its WebView and the CDLAndroid bridge through Robolectric shadows. Every
 * accessor reads the latest dialog, so they work only after open().
 */
package com.dh.loginsdk;

import static com.dh.Loopers.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.loginsdk.web.javascript.JavaScriptInterface;
import com.dh.gamedatasdk.GDSDKHelperTest;
import com.dh.prefs.PreferenceStore;
import com.dh.res.ResourceUtil;
import com.es.tjl.sdk.core.TjlAuthClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import standin.GameDataServer;

/** Opens the login dialog the way a game does; records what the listener gets. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {

    /**
     * DHLoginSDKHelper is a singleton shared by every test, which is why setup and teardown both
     * close its dialog.
     */
    protected final DHLoginSDKHelper sdk = DHLoginSDKHelper.getInstance();
    protected Activity activity;
    protected GameDataServer gameData;
    protected LoginReturn success;
    /**
     * Integer rather than int, so that null means no failure has been reported yet.
     */
    protected Integer failure;

    protected final LoginListening listener = new LoginListening() {
        @Override
        public void OnSuccess(LoginReturn lr) {
            success = lr;
        }

        @Override
        public void OnFailure(int errCode, String strMsg) {
            failure = errCode;
        }
    };


    @Before
    public void setUpLogin() throws Exception {
        // Closes any dialog left over from an earlier test before process state is reset.
        sdk.closeDialog();
        GDSDKHelperTest.newProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gameData = new GameDataServer();
        PreferenceStore prefs = PreferenceStore.from(activity);
        prefs.putString("gamedata_host", "127.0.0.1");
        // start() returns the port the server listens on, which is stored as text.
        prefs.putString("gamedata_port", String.valueOf(gameData.start()));
        TjlAuthClient.clearAccounts();
        LoginSDKConfig config = new LoginSDKConfig();
        config.setAppId(7);
        config.setAppKey("key7");
        config.setMainChannel("main");
        sdk.setLoginConfig(activity, config);
    }

    @After
    public void closeLogin() throws Exception {
        sdk.closeDialog();
        // Idling lets the close callbacks run before the server goes away.
        idle();
        gameData.stop();
        GDSDKHelperTest.newProcess();
    }

    protected void open() {
        sdk.OpenLogin(activity, listener);
        // OpenLogin posts its work to the main looper, so idling is needed for the dialog and its
        // WebView to exist when open returns.
        idle();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected WebView webView() {
        // The view id is looked up by resource name at run time.
        return dialog().findViewById(ResourceUtil.getId("webview", activity));
    }

    protected String lastUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    protected JavaScriptInterface bridge() {
        // Returns null once the dialog has removed the bridge, which bridgesStayOnTheLoginSiteOnly
        // checks for.
        return (JavaScriptInterface) shadowOf(webView()).getJavascriptInterface("CDLAndroid");
    }

    /** The page navigates to url; true when the dialog took it over. */
    @SuppressWarnings("deprecation")
    protected boolean navigate(String url) {
        // Calls the client's override hook directly, as a page navigation would. Idling afterwards
        // runs any bridge changes the client posted before the result is returned.
        boolean taken = shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), url);
        idle();
        return taken;
    }
}
