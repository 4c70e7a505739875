package com.dh.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.dh.SdkConfig;
import com.dh.paysdk.dialog.NoticeDialog;
import com.dh.paysdk.dialog.WXPayDialog;
import com.dh.paysdk.entities.CPayInfo;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayCallBackType;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.exception.DHException;
import com.dh.paysdk.listening.PayListening;
import com.dh.prefs.PreferenceStore;
import com.dh.res.ResourceUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.jaltenix.now.paysdk.XqtPay;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.PayServer;

/** What the pay SDK does, from DHPaySDKHelper, against the stand-in pay server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DHPaySDKHelperTest.PostRecordingWebView.class)
public class DHPaySDKHelperTest {

	/** Records WebView.postUrl, which Robolectric's WebView leaves silent. */
	@Implements(WebView.class)
	public static class PostRecordingWebView extends ShadowWebView {
		/**
		 * Static, so it is shared by every WebView; setUp clears it. Each entry is the URL and the
		 * body joined by one space, which split(" ", 2) takes apart again.
		 */
		static final List<String> posts = new ArrayList<String>();

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			posts.add(url + " " + new String(postData));
		}
	}

	private final DHPaySDKHelper sdk = DHPaySDKHelper.getInstance();
	private PayServer server;
	private Activity activity;
	/**
	 * Holds callback types for successes and Integer codes for failures, in the order they
	 * arrived.
	 */
	private final List<Object> results = new ArrayList<Object>();
	private final PayListening listener = new PayListening() {
		@Override
		public void OnSuccess(PayCallBackInfo info) {
			results.add(info.getCallBackType());
		}

		@Override
		public void OnFailure(int code, String msg) {
			results.add(code);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new PayServer();
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PreferenceStore.from(activity).putString("pay_start_url", server.startUrl());
		PostRecordingWebView.posts.clear();
	}

	@After
	public void tearDown() {
		server.stop();
		sdk.setSDKTest(false);
		PayTask.setPaidForTest(false);
		IpaynowPlugin.setPaidForTest(false);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Each round runs every main-looper task that is due, then sleeps 20 ms of real time
			// so the server threads can progress, up to a 10 second deadline.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	private WebView payWebView() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null before any dialog is shown and after ShadowDialog.reset.
		return d == null ? null : d.findViewById(ResourceUtil.getId("webview", activity));
	}

	private String loadedUrl() {
		WebView w = payWebView();
		return w == null ? null : shadowOf(w).getLastLoadedUrl();
	}

	private String waitForLoadedUrl() throws Exception {
		// The page loads only after the API list has been fetched in the background, so this waits
		// for a URL to appear.
		waitFor(() -> loadedUrl() != null);
		return loadedUrl();
	}

	private void waitForResult() throws Exception {
		waitFor(() -> !results.isEmpty());
	}

	/**
	 * Server 2 and uid u1 are fixed, and both appear in the expected query strings.
	 */
	private PayInfo payInfo(int appId) {
		PayInfo info = new PayInfo();
		info.setAppId(appId);
		info.setServerId(2);
		info.setUid("u1");
		return info;
	}

	private String openPay() throws Exception {
		sdk.OpenPay(activity, listener, payInfo(7));
		return waitForLoadedUrl();
	}

	private boolean intercepts(String url) {
		WebView w = payWebView();
		// Calls the client's hook directly; true means the SDK handled the URL itself instead of
		// letting the WebView load it.
		return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
	}

	@Test
	public void openPayOpensActionUrlWithQueryAndKeepsTheList() throws Exception {
		String next = server.baseUrl() + "/sdk/next_start.aspx";
		// After OpenPay, the last value given to setApiList is found stored as pay_start_url.
		server.setApiList(null, null, null, null, next);
		ShadowBuild.setModel("DHPLAYER-ES");
		sdk.OpenPay(activity, listener, payInfo(7));
		// The query order is appid, serverid, uid, sourcetype, version. The kept action URL has no
		// query, and with this model set sourcetype is 4.
		assertEquals(server.baseUrl() + "/sdk/index.aspx?appid=7&serverid=2&uid=u1&sourcetype=4&version="
				+ SdkConfig.VERSION, waitForLoadedUrl());
		assertEquals(server.baseUrl() + "/sdk/index.aspx", sdk.getPayAPIListInfo().getActionurl());
		assertEquals(next, PreferenceStore.from(activity).getString("pay_start_url", null));
	}

	@Test
	public void payOpensCpActionUrlOrOtherGameUrlWithoutAppId() throws Exception {
		CPayInfo cp = new CPayInfo();
		cp.setAppId(5);
		cp.setCpOrderId("o1");
		sdk.Pay(activity, listener, cp);
		assertEquals(server.baseUrl() + "/sdk/cp_index.aspx?appid=5&serverid=0&cporderid=o1&sourcetype=0&version="
				+ SdkConfig.VERSION, waitForLoadedUrl());
		// Resetting makes payWebView read the second dialog rather than the first.
		ShadowDialog.reset();
		cp.setAppId(0);
		sdk.Pay(activity, listener, cp);
		// An app id of 0 opens other_game.aspx, and appid=0 still goes into the query.
		assertTrue(waitForLoadedUrl().startsWith(server.baseUrl() + "/sdk/other_game.aspx?appid=0&"));
	}

	@Test
	public void nullInfoThrows() {
		try {
			// A null info throws DHException at once, before any dialog is shown.
			sdk.OpenPay(activity, listener, null);
			fail();
		} catch (DHException expected) {
		}
		try {
			sdk.Pay(activity, listener, null);
			fail();
		} catch (DHException expected) {
		}
	}

	@Test
	public void apiListIsReadFromARedirectPageOrAnAddress() throws Exception {
		server.setForm("page");
		// Whichever form the server answers in, the same action URL is opened.
		assertTrue(openPay().startsWith(server.baseUrl() + "/sdk/index.aspx?appid=7&"));
		ShadowDialog.reset();
		server.setForm("address");
		assertTrue(openPay().startsWith(server.baseUrl() + "/sdk/index.aspx?appid=7&"));
	}

	@Test
	public void apiListFailuresGiveMinus8() throws Exception {
		PreferenceStore store = PreferenceStore.from(activity);
		// not JSON, not an address
		store.putString("pay_start_url", server.baseUrl() + "/sdk/index.aspx");
		sdk.OpenPay(activity, listener, payInfo(7));
		waitForResult();
		// an address whose answer fails again
		server.setForm("address");
		server.setListAddress(server.baseUrl() + "/sdk/index.aspx");
		store.putString("pay_start_url", server.startUrl());
		sdk.OpenPay(activity, listener, payInfo(7));
		waitFor(() -> results.size() == 2);
		// no server
		server.stop();
		sdk.OpenPay(activity, listener, payInfo(7));
		waitFor(() -> results.size() == 3);
		// All three cases end with -8, and no dialog is ever shown.
		assertEquals(List.of(-8, -8, -8), results);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void callbackGameAnswersTheGameAndCloses() throws Exception {
		openPay();
		// The callbackgame mode reports PayCallBackGame and dismisses the pay dialog.
		assertTrue(intercepts("app://pay.vendor.example/?mod=callbackgame"));
		assertEquals(List.of(PayCallBackType.PayCallBackGame), results);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void alipayOrderIsPostedBackOnlyWhenPaid() throws Exception {
		openPay();
		String order = "out_trade_no=\"42\"&total_fee=\"6.00\"";
		// val carries the order text as Base64, URL-encoded.
		String url = "app://pay.vendor.example/?mod=alipay&val="
				+ URLEncoder.encode(Base64.encodeToString(order.getBytes(), Base64.NO_WRAP), "UTF-8");
		assertTrue(intercepts(url));
		// The unpaid run completes in the background; the sleep and idle give it time, and
		// afterwards nothing has been posted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PostRecordingWebView.posts.isEmpty());

		PayTask.setPaidForTest(true);
		assertTrue(intercepts(url));
		waitFor(() -> !PostRecordingWebView.posts.isEmpty());
		String[] post = PostRecordingWebView.posts.get(0).split(" ", 2);
		assertEquals(sdk.getPayAPIListInfo().getAlipay_callback_url(), post[0]);
		// The body is "resultCode=" followed by URL-encoded Base64. Decoding it gives text that
		// starts with resultStatus={9000}; and contains the order.
		String code = URLDecoder.decode(post[1].substring("resultCode=".length()), "UTF-8");
		String result = new String(Base64.decode(code, Base64.DEFAULT));
		assertTrue(result.startsWith("resultStatus={9000};") && result.contains(order));
	}

	private String payWeChat() throws Exception {
		String json = "{\"mhtOrderNo\":\"w1\",\"mhtOrderAmt\":600,\"mhtOrderName\":\"gems\"}";
		assertTrue(intercepts("app://pay.vendor.example/?mod=xqtweixin&val="
				+ URLEncoder.encode(Base64.encodeToString(json.getBytes(), Base64.NO_WRAP), "UTF-8")));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXPayDialog.class.getName(), started.getComponent().getClassName());
		// The order number and amount go into XqtPay's static fields as text, so 600 becomes
		// "600".
		assertEquals("w1", XqtPay.mhtOrderNo);
		assertEquals("600", XqtPay.mhtOrderAmt);
		// Creating the screen from the captured intent runs the payment step, after which the pay
		// WebView shows the back page: back=0 when unpaid, back=1 when paid.
		Robolectric.buildActivity(WXPayDialog.class, started).create();
		shadowOf(Looper.getMainLooper()).idle();
		return loadedUrl();
	}

	@Test
	public void weChatOrderGoesToXqtPayAndBackPageTellsTheOutcome() throws Exception {
		openPay();
		assertEquals("http://pay.vendor.example/sdk/index.aspx?back=0", payWeChat());
		IpaynowPlugin.setPaidForTest(true);
		assertEquals("http://pay.vendor.example/sdk/index.aspx?back=1", payWeChat());
	}

	@Test
	public void weChatFailurePageClosedIsNoSuccess() throws Exception {
		server.setApiList("http://pay.vendor.example/sdk/index.aspx", null, null, null, null);
		openPay();
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("http://pay.vendor.example/sdk/index.aspx?back=0", payWeChat());
		// With back=0 loaded, closing still asks through the notice, and continuing leaves the pay
		// dialog open with nothing reported.
		closePayDialog(pay);
		clickNotice("dialog_btn02"); // continue
		assertTrue(pay.isShowing() && results.isEmpty());
	}

	@Test
	public void payScreenLeftWithoutResultAnswersAndCloses() throws Exception {
		// onActivityResult is protected, so reflection calls it directly.
		Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		onResult.setAccessible(true);
		for (Class<? extends Activity> screen : List.of(WXPayDialog.class, com.jaltenix.now.paysdk.WXPayDialog.class)) {
			List<String> codes = new ArrayList<String>();
			// dh_listener is static and is replaced for each screen so that its codes are
			// collected separately.
			XqtPay.dh_listener = codes::add;
			Activity shown = Robolectric.buildActivity(screen).create().get();
			// A cancelled result with no data reports "03" and finishes the screen, on both
			// WXPayDialog classes.
			onResult.invoke(shown, 0, Activity.RESULT_CANCELED, null);
			assertEquals(List.of("03"), codes);
			assertTrue(shown.isFinishing());
		}
	}

	@Test
	public void bridgeIsKeptOnlyOnThePaySite() throws Exception {
		openPay();
		WebView web = payWebView();
		assertFalse(intercepts("http://elsewhere.example/bank"));
		assertNull(shadowOf(web).getJavascriptInterface("CDLAndroid"));
		// The bridge is added back once the page returns to the pay site.
		assertFalse(intercepts(server.baseUrl() + "/sdk/index.aspx?back=1"));
		assertNotNull(shadowOf(web).getJavascriptInterface("CDLAndroid"));
	}

	private Dialog closePayDialog(Dialog pay) {
		pay.findViewById(ResourceUtil.getId("img_close", activity)).performClick();
		return pay;
	}

	private void clickNotice(String button) {
		Dialog notice = ShadowDialog.getLatestDialog();
		// The latest dialog must be a NoticeDialog that is showing, and clicking either button
		// dismisses it.
		assertTrue(notice instanceof NoticeDialog && notice.isShowing());
		notice.findViewById(ResourceUtil.getId(button, activity)).performClick();
		assertFalse(notice.isShowing());
	}

	@Test
	public void closingOutsideActionUrlAsksAndOnBackPageAnswersTheGame() throws Exception {
		openPay();
		// A page outside the action URL makes the close button ask before leaving.
		payWebView().loadUrl(server.baseUrl() + "/bank/step2");
		Dialog pay = closePayDialog(ShadowDialog.getLatestDialog());
		clickNotice("dialog_btn02"); // continue
		assertTrue(pay.isShowing() && results.isEmpty());
		closePayDialog(pay);
		clickNotice("dialog_btn01"); // give up
		assertEquals(List.of(PayCallBackType.PayGiveUpOrder), results);
		assertFalse(pay.isShowing());

		results.clear();
		ShadowDialog.reset();
		openPay();
		// On the back=1 page, closing asks nothing: the dialog closes and the game gets
		// PayCallBackGame.
		payWebView().loadUrl(server.baseUrl() + "/sdk/index.aspx?back=1");
		assertFalse(closePayDialog(ShadowDialog.getLatestDialog()).isShowing());
		assertEquals(List.of(PayCallBackType.PayCallBackGame), results);
	}

	@Test
	public void openPayBackOpensTheBackPage() throws Exception {
		sdk.OpenPayBack(activity, listener);
		// OpenPayBack loads the back page at once, without waiting and on a host other than the
		// server's; the sandbox flag switches it to a different host.
		assertEquals("http://pay.gamepay.example/sdk/index.aspx?back=1", loadedUrl());
		sdk.setSDKTest(true);
		sdk.OpenPayBack(activity, listener);
		assertEquals("http://sandbox.pay.gamepaycdn.example/sdk/index.aspx?back=1", loadedUrl());
	}
}
