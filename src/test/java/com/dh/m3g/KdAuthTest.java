/*
 * Drives KD authorisation end to end. The login dialog's CDLAndroid bridge starts kdLogin, and a
 * KdAppService bound under the component com.dh.m3g/com.dh.m3g.auth.AuthService answers with a
 * code or an error. A local KdTokenServer, reached through the kd_api_url preference, exchanges,
 * checks and refreshes tokens. Outcomes reach the page as javascript:quickKD... URLs, which
 * waitFor polls for while running the main looper, and the CKDAndroid bridge exposes the kept
 * token and user details. setUp puts app id 1001 and its key on the shared config, which the
 * dialog needs before it will add CKDAndroid.
 */
package com.dh.m3g;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.loginsdk.web.javascript.JavaScriptInterface;
import com.dh.m3g.js.KDJavaScriptInterface;
import com.dh.m3g.util.AuthPrefs;
import com.dh.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.KdAppService;
import standin.KdTokenServer;

/** KD authorisation, from the login dialog with the stand-in KD app and token API. */
@RunWith(RobolectricTestRunner.class)
public class KdAuthTest {
	private Application app;
	private Activity activity;
	private KdTokenServer server;
	/**
	 * Failure codes in the order OnFailure reported them; tests check them with contains.
	 */
	private final List<Integer> failures = new ArrayList<>();
	private WebView web;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		server = new KdTokenServer();
		server.setApp("1001", "key-1");
		// start() returns the server's port, which forms the API base address.
		PreferenceStore.from(app).putString("kd_api_url", "http://127.0.0.1:" + server.start());
		// KdAppService is driven through static calls, so its settings from a previous test are
		// cleared here.
		KdAppService.reset();
		// The singleton's own config object is changed in place, so the next OpenLogin sees these
		// values.
		LoginSDKConfig config = DHLoginSDKHelper.getInstance().getLoginSDKConfig();
		config.setAppId(1001);
		config.setAppKey("key-1");
	}

	@After
	public void tearDown() {
		DHLoginSDKHelper.getInstance().closeDialog();
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	private void openLogin() {
		DHLoginSDKHelper.getInstance().OpenLogin(activity, new LoginListening() {
			@Override
			public void OnFailure(int errCode, String strMsg) {
				super.OnFailure(errCode, strMsg);
				failures.add(errCode);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// The WebView is found by walking the dialog's view tree, taking the first WebView in
		// child order.
		web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class, null);
	}

	/**
	 * Without this the KD app counts as missing and kdLogin offers a download instead, as
	 * kdAppMissingOffersDownload shows.
	 */
	private void installKdApp() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.dh.m3g";
		shadowOf(app.getPackageManager()).installPackage(info);
		Intent bind = new Intent().setClassName("com.dh.m3g", "com.dh.m3g.auth.AuthService");
		// Binding to the com.dh.m3g AuthService component returns KdAppService's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.dh.m3g", "com.dh.m3g.auth.AuthService"),
				Robolectric.setupService(KdAppService.class).onBind(bind));
	}

	/** The page's kdLogin through the CDLAndroid bridge; returns the page's answer. */
	private String kdLogin() throws Exception {
		// Resetting the last URL to about:blank keeps waitFor from matching the answer of an
		// earlier kdLogin in the same test.
		web.loadUrl("about:blank");
		((JavaScriptInterface) shadowOf(web).getJavascriptInterface("CDLAndroid")).kdLogin();
		return waitFor(() -> {
			String url = shadowOf(web).getLastLoadedUrl();
			// Returning null makes waitFor keep polling.
			return url.startsWith("javascript:quickKD") ? url : null;
		});
	}

	private KDJavaScriptInterface kd() {
		return (KDJavaScriptInterface) shadowOf(web).getJavascriptInterface("CKDAndroid");
	}

	private static <T> T waitFor(Callable<T> c) throws Exception {
		// The deadline is 10 seconds of real time. Each round runs the main-looper tasks due in
		// the next 100 ms of looper time, then sleeps 20 ms so the server threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T t = c.call();
			if (t != null)
				return t;
			Thread.sleep(20);
		}
		fail("timed out");
		// This line is never reached because fail throws; it is there only because the method must
		// return a value.
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V find(View v, Class<V> type, String text) {
		// When text is given, v is cast to TextView, so a text match is only valid with a TextView
		// type or one of its subclasses.
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString())))
			return (V) v;
		// The search is depth-first and returns the first match in child order.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V f = find(((ViewGroup) v).getChildAt(i), type, text);
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void dialogAddsBridgeOnlyWithAppIdAndKey() {
		openLogin();
		assertNotNull(kd());
		DHLoginSDKHelper.getInstance().closeDialog();

		// With an empty key the dialog still opens, but it reports -1103 and leaves out
		// CKDAndroid.
		DHLoginSDKHelper.getInstance().getLoginSDKConfig().setAppKey("");
		openLogin();
		assertTrue(failures.toString(), failures.contains(-1103));
		assertNull(shadowOf(web).getJavascriptInterface("CKDAndroid"));
	}

	@Test
	public void kdAppMissingOffersDownload() {
		openLogin();
		((JavaScriptInterface) shadowOf(web).getJavascriptInterface("CDLAndroid")).kdLogin();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		// The confirm button is found by its label text, and clicking it starts an ACTION_VIEW
		// intent and dismisses the dialog.
		find(confirm.getWindow().getDecorView(), TextView.class, "确定").performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://download.example/d/", started.getDataString());
		assertFalse(confirm.isShowing());
	}

	@Test
	public void firstLoginExchangesCodeForKeptToken() throws Exception {
		installKdApp();
		openLogin();
		// A result of 1 with a code issued by the token server is what the service hands back when
		// authorize is called.
		KdAppService.setResult(1, server.issueCode("u42", "kduser", "Nick", "http://img/a.png"), null);
		String page = kdLogin();
		assertTrue(page, page.startsWith("javascript:quickKDLoginSuccess("));
		assertTrue(page, page.contains("u42"));
		// The service receives the game's package name, not the KD app's.
		assertEquals(app.getPackageName(), KdAppService.lastAppPkg());
		String kept = AuthPrefs.getAuthString(activity, "auth_json");
		assertTrue(kept, kept.contains("\"uid\":\"u42\""));
		// The token shown to the page is the same one that CKDAndroid reports.
		assertTrue(page, page.contains(kd().getKDToken("access_token")));
	}

	@Test
	public void refusalsAndHttpErrorsReachPageAsFailure() throws Exception {
		installKdApp();
		openLogin();
		// Before any setResult, the service's default answer reaches the page as -1.
		assertEquals("javascript:quickKDLoginFailure('kd login fail errCode:-1')", kdLogin());

		KdAppService.setResult(-5, null, "cancelled");
		// A negative result from the KD app is passed through unchanged, here -5.
		assertEquals("javascript:quickKDLoginFailure('kd login fail errCode:-5')", kdLogin());

		KdAppService.setResult(1, "unknown-code", null);
		// A code the token server never issued fails the exchange, which also comes out as -1.
		assertEquals("javascript:quickKDLoginFailure('kd login fail errCode:-1')", kdLogin());

		KdAppService.setResult(1, server.issueCode("u1", "a", "b", "c"), null);
		// Stopping the server turns the exchange into a network failure, which the page sees as
		// -8.
		server.stop();
		assertEquals("javascript:quickKDLoginFailure('kd login fail errCode:-8')", kdLogin());
	}

	@Test
	public void keptTokenCheckedThenRefreshedElseAuthorizedAfresh() throws Exception {
		installKdApp();
		openLogin();
		KdAppService.setResult(1, server.issueCode("u7", "kd7", "Seven", "a7"), null);
		kdLogin();
		String first = kd().getKDToken("access_token");
		// From here any new authorize call would fail, so a success can only come from the kept
		// token.
		KdAppService.setResult(-1, null, null);

		assertTrue(kdLogin().startsWith("javascript:quickKDLoginSuccess("));
		// The kept token is checked once against check_token, and no new authorisation takes
		// place.
		assertEquals(1, server.count("/oauth/check_token"));
		assertEquals(first, kd().getKDToken("access_token"));

		// With an expired access token, one refresh call yields a new token while the authorize
		// count stays at 1.
		server.expireAccessTokens();
		assertTrue(kdLogin().contains("u7"));
		assertEquals(1, server.count("/oauth/refresh_token"));
		assertNotEquals(first, kd().getKDToken("access_token"));
		assertEquals(1, KdAppService.authCount());

		// When both tokens are unusable, login falls back to authorize, which answers -1 here. The
		// kept auth_json is then cleared.
		server.expireAccessTokens();
		server.revokeRefreshTokens();
		assertEquals("javascript:quickKDLoginFailure('kd login fail errCode:-1')", kdLogin());
		assertEquals(2, KdAppService.authCount());
		assertNull(AuthPrefs.getAuthString(activity, "auth_json"));
	}

	@Test
	public void bridgeGettersResetAndDestroy() throws Exception {
		installKdApp();
		openLogin();
		KdAppService.setResult(1, server.issueCode("u9", "kd9", "Nine", "http://img/9.png"), null);
		kdLogin();
		final KDJavaScriptInterface kd = kd();
		// The user name arrives later than the token, so the test waits until it is filled in.
		assertEquals("kd9", waitFor(kd::getKDUserName));
		assertEquals("u9", kd.getKDUid());
		assertEquals("Nine", kd.getKDName());
		assertEquals("http://img/9.png", kd.getKDAvatar());
		assertEquals("Bearer", kd.getKDTokenSecheme());
		// An empty key name gives null.
		assertNull(kd.getKDToken(""));

		// reset clears the kept state: tokens and the user name become null, and the uid becomes
		// "".
		kd.reset();
		assertNull(kd.getKDToken("access_token"));
		assertEquals("", kd.getKDUid());
		assertNull(kd.getKDUserName());

		DHLoginSDKHelper.getInstance().closeDialog();
		// Closing the dialog unbinds the one service connection made to the KD app.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void aLateAnswerAfterTheDialogClosedIsDropped() throws Exception {
		installKdApp();
		openLogin();
		web.loadUrl("about:blank");
		((JavaScriptInterface) shadowOf(web).getJavascriptInterface("CDLAndroid")).kdLogin();
		// Runs looper tasks one at a time until the service has received authorize, so the dialog
		// closes before the answer is delivered.
		for (int i = 0; i < 100 && KdAppService.authCount() == 0; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(1, KdAppService.authCount());
		DHLoginSDKHelper.getInstance().closeDialog();
		shadowOf(Looper.getMainLooper()).idle();
		// The page is still about:blank, so the answer that came after closing was never loaded.
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
	}
}
