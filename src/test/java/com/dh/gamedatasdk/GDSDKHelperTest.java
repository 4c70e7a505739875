/*
 * Drives GDSDKHelper end to end against a local GameDataServer over TCP, with the server's host
 * and port in PreferenceStore. The SDK keeps its singletons and sender state in static fields, so
 * newProcess resets them by reflection around each test; a test can also call it midway to stand
 * for a restarted process. The tests cover config checks and the start report, every report type
 * arriving and being acknowledged, and reports going to MsgStore when there is no network or no
 * acknowledgement. They also cover stored reports being resent by the next process and
 * onKillProgram storing reports still in flight. Acknowledgements and retry timers run on the main
 * looper, so every wait idles it.
 */
package com.dh.gamedatasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.SparseArray;

import com.dh.gamedatasdk.db.MsgStore;
import com.dh.gamedatasdk.db.entities.GdDbMsg;
import com.dh.gamedatasdk.entities.Config;
import com.dh.gamedatasdk.net.tcp.connection.ConnectionManager;
import com.dh.gamedatasdk.net.tcp.connection.ConnectionState;
import com.dh.gamedatasdk.net.tcp.connection.MessageSender;
import com.dh.gamedatasdk.net.tcp.dispatch.MessageDispatcher;
import com.dh.gamedatasdk.net.tcp.dispatch.SessionHandler;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.*;
import com.dh.gamedatasdk.net.tcp.request.MessageRequest;
import com.dh.gamedatasdk.net.tcp.request.RequestManager;
import com.dh.gamedatasdk.net.tcp.sender.TcpSender;
import com.dh.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.GameDataServer;

/** The game-data reports, from GDSDKHelper over TCP to the stand-in game-data server. */
@RunWith(RobolectricTestRunner.class)
public class GDSDKHelperTest {
	private Context ctx;
	private GameDataServer server;

	@Before
	public void setUp() throws Exception {
		// Reset before as well as after, so singletons left by another test class do not carry
		// over.
		newProcess();
		ctx = RuntimeEnvironment.getApplication();
		server = new GameDataServer();
		PreferenceStore.from(ctx).putString("gamedata_host", "127.0.0.1");
		// start() returns the port the server listens on, which becomes the port the SDK connects
		// to.
		PreferenceStore.from(ctx).putString("gamedata_port", String.valueOf(server.start()));
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		newProcess();
	}

	/** What a new process starts with: the SDK's singletons are dropped, the sender thread ends. */
	public static void newProcess() throws Exception {
		// The field is read directly instead of through getInstance, so a reset never creates a
		// sender just to shut it down.
		MessageSender sender = (MessageSender) get(MessageSender.class, "instance", null);
		if (sender != null) {
			sender.shutdown();
		}
		set(MessageSender.class, "state", ConnectionState.None);
		set(MessageSender.class, "running", false);
		// Each class keeps its singleton in a static field named "instance", except GDSDKHelper's
		// "helper"; renaming any of them makes getDeclaredField throw NoSuchFieldException here.
		for (Class<?> c : new Class<?>[] { GDSDKHelper.class, TcpSender.class, MessageSender.class,
				RequestManager.class, MsgStore.class, MessageDispatcher.class, SessionHandler.class,
				ConnectionManager.class }) {
			set(c, c == GDSDKHelper.class ? "helper" : "instance", null);
		}
		set(SessionHandler.class, "dispatcher", null);
	}

	/**
	 * A null target reads a static field.
	 */
	static Object get(Class<?> c, String name, Object target) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// The target is always null, so only static fields can be set this way.
		f.set(null, value);
	}

	/** Polls (idling the main looper, where acknowledgements are handled) for at most 10 s. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before the first idle, and a timeout fails the test through the
		// assertion instead of returning false as Loopers.await does.
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private int inFlight() throws Exception {
		// The size of RequestManager's private requests map is the number of sent reports still
		// waiting for acknowledgement.
		return ((SparseArray<?>) get(RequestManager.class, "requests", RequestManager.getInstance(ctx))).size();
	}

	private List<GdDbMsg> stored() {
		return MsgStore.getInstance().loadAll(ctx);
	}

	/**
	 * AppId, channel and device UUID are all set; the first test shows that init refuses a null
	 * config or one without the UUID.
	 */
	private boolean init() {
		Config c = new Config();
		c.setAppId(7);
		c.setChannel("ch1");
		c.setDeviceUUID("uuid-1");
		return GDSDKHelper.getInstance().init(ctx, c);
	}

	@Test
	public void initStoresConfigAndReportsStartOnlyWhenComplete() throws Exception {
		GDSDKHelper gd = GDSDKHelper.getInstance();
		assertFalse(gd.init(ctx, null));
		Config partial = new Config();
		partial.setAppId(7);
		partial.setChannel("ch1");
		assertFalse(gd.init(ctx, partial));
		// A refused init leaves no config behind.
		assertEquals(null, gd.getConfig());

		assertTrue(init());
		// init sends exactly one AGSD_START status, and inFlight() == 0 means its acknowledgement
		// was handled.
		await(() -> server.received().size() == 1 && inFlight() == 0);
		AlGameStatus start = (AlGameStatus) server.received().get(0).message;
		assertEquals(AlGameStateDef.AGSD_START, start.getState());
		assertEquals(7, start.getAppId());
		assertEquals("ch1", start.getChannelId());
		assertEquals("uuid-1", start.getImeiToken());
		assertEquals(AlAppPlatType.AAPT_ANDROID, start.getPlat());
	}

	@Test
	public void everyReportReachesTheServerAndIsAcknowledged() throws Exception {
		GDSDKHelper gd = GDSDKHelper.getInstance();
		init();
		gd.onStart(ctx, "av");
		gd.onPaush(ctx, "av");
		gd.onEnd(ctx, "av");
		gd.onClose(ctx);
		gd.onAccountInfo(ctx, "u1", AlAccountTypeDef.AATD_OTHER_TYPE1);
		gd.onAccountInfo(ctx, "u2", null, 30, null, "Li", 5, "s1");
		gd.onAccountInfo(ctx, "", AlAccountTypeDef.AATD_OTHER_TYPE2);
		gd.onBeginPay(ctx, "6", "ali");
		gd.onBeginPay(ctx, "6", "ali", 1.5, 2.5, "CNY", "pkg", "why");
		gd.onFinishPay(ctx, "o1", "ali", false);
		gd.onReward(ctx, "gem", 3, "daily");
		gd.onPurchase(ctx, "sword", 2, 9.5, "gold");
		gd.onUseProps(ctx, "potion", 1, null);
		gd.onTaskBegin(ctx, "t1", "Boss");
		gd.onTaskComplete(ctx, "t1", "Boss");
		gd.onTaskonFaile(ctx, "t1", "Boss", "e9");
		gd.onDownApp(ctx, 11, "app2", "av");
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("k", 1);
		gd.onEvent(ctx, "ev", 4, data);
		gd.onEvent(ctx, "ev", 2);
		// 19 frames are the start report from init plus 18 of the 19 calls, because onAccountInfo
		// with an empty account id sends nothing.
		await(() -> server.received().size() == 19 && inFlight() == 0);

		List<String> seen = new ArrayList<String>();
		for (GameDataServer.Frame f : server.received()) {
			seen.add(f.type + ":" + describe(f.message));
		}
		// Sorting makes the comparison independent of the order in which frames arrive.
		Collections.sort(seen);
		// Each entry is "type:fields". The string passed to onStart, onPaush and onEnd becomes the
		// status's account id. A null account type becomes AATD_UNKNOWN, null or missing reasons
		// and data show as empty, and the event map is sent as the JSON {"k":1}.
		assertEquals("[1:AGSD_BEGIN/av, 1:AGSD_CLOSE/, 1:AGSD_END/av, 1:AGSD_PAUSE/av, 1:AGSD_START/,"
				+ " 2:u1/AATD_OTHER_TYPE1/0//, 2:u2/AATD_UNKNOWN/30/Li/s1,"
				+ " 3:6/ali/ACSD_REQUEST/0.0//, 3:6/ali/ACSD_REQUEST/1.5/pkg/why, 3:o1/ali/ACSD_FAILED/0.0//,"
				+ " 4:gem/3.0/daily, 5:sword/2/9.5/gold, 6:potion/1/,"
				+ " 7:t1/AGTSD_BEGIN/Boss/, 7:t1/AGTSD_FALED/Boss/e9, 7:t1/AGTSD_OVER/Boss/,"
				+ " 8:11/app2/av, 9:ev/2/, 9:ev/4/{\"k\":1}]", seen.toString());

		// acknowledged: the retry timers are stopped, nothing is sent again or stored
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// idleFor only moves the main looper, so this real sleep gives the sender thread time to
		// send anything it would resend.
		Thread.sleep(200);
		assertEquals(19, server.received().size());
		assertTrue(stored().isEmpty());
	}

	/**
	 * Joins each message's fields with "/"; any type not matched above is cast to AlSelfEventInfo
	 * and throws ClassCastException if it is something else.
	 */
	private static String describe(Object m) {
		if (m instanceof AlGameStatus) {
			AlGameStatus s = (AlGameStatus) m;
			return s.getState() + "/" + s.getAccountId();
		} else if (m instanceof AlAccountInfo) {
			AlAccountInfo a = (AlAccountInfo) m;
			return a.getAccountId() + "/" + a.getAccountType() + "/" + a.getAge() + "/" + a.getAccountName() + "/" + a.getSrvName();
		} else if (m instanceof AlChargeInfo) {
			AlChargeInfo c = (AlChargeInfo) m;
			return c.getAccountId() + "/" + c.getOrderId() + "/" + c.getState() + "/" + c.getCurrencyAmount() + "/" + c.getChargePktId() + "/" + c.getReason();
		} else if (m instanceof AlRewardInfo) {
			AlRewardInfo r = (AlRewardInfo) m;
			return r.getAccountId() + "/" + r.getVirtualAmount() + "/" + r.getReason();
		} else if (m instanceof AlPurchaseInfo) {
			AlPurchaseInfo p = (AlPurchaseInfo) m;
			return p.getAccountId() + "/" + p.getNumbers() + "/" + p.getUintPrice() + "/" + p.getPropsType();
		} else if (m instanceof AlPropsUseInfo) {
			AlPropsUseInfo p = (AlPropsUseInfo) m;
			return p.getAccountId() + "/" + p.getNumbers() + "/" + p.getPropsType();
		} else if (m instanceof AlGameTaskInfo) {
			AlGameTaskInfo t = (AlGameTaskInfo) m;
			return t.getAccountId() + "/" + t.getState() + "/" + t.getTaskName() + "/" + t.getReason();
		} else if (m instanceof AlAppDownloadInfo) {
			AlAppDownloadInfo d = (AlAppDownloadInfo) m;
			return d.getDownAppId() + "/" + d.getDownAppName() + "/" + d.getDownUrl();
		}
		AlSelfEventInfo e = (AlSelfEventInfo) m;
		return e.getAccountId() + "/" + e.getEventId() + "/" + e.getMsg();
	}

	@Test
	public void withoutNetworkTheReportIsStoredAndSentByTheNextProcess() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network is what the SDK reads as offline; the original info is kept so it
		// can be restored below.
		shadowOf(cm).setActiveNetworkInfo(null);
		init();
		// With no network, init's start report is stored instead of sent.
		await(() -> stored().size() == 1);
		// The stored msgId is the frame's sequence number written as text.
		int storedId = Integer.valueOf(stored().get(0).getMsgId());
		assertTrue(server.received().isEmpty());

		shadowOf(cm).setActiveNetworkInfo(network);
		// The store is left as it is, so the next process's init finds the stored row.
		newProcess();
		init();
		// Two frames are expected: the stored start being resent and the new process's own start;
		// the store empties once the resent frame is acknowledged.
		await(() -> server.received().size() == 2 && stored().isEmpty());
		List<Integer> seqs = new ArrayList<Integer>();
		for (GameDataServer.Frame f : server.received()) {
			assertEquals(AlGameStateDef.AGSD_START, ((AlGameStatus) f.message).getState());
			seqs.add(f.sequence);
		}
		// The resent frame keeps its original sequence number.
		assertTrue(seqs.contains(storedId));
	}

	@Test
	public void withoutNetworkEveryQueuedReportIsStored() throws Exception {
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The sender is used directly, with three requests queued before startSending.
		MessageSender sender = MessageSender.getInstance(ctx);
		for (int seq = 1; seq <= 3; seq++) {
			MessageRequest r = MessageRequest.obtain();
			r.setMessageType(1);
			r.setSequenceNumber(seq);
			r.setMessage(AlGameStatus.newBuilder().setAppId(7).build());
			sender.enqueue(r);
		}
		sender.startSending();
		// Once the sender reaches Runned, each queued request, sequences 1 to 3, has been stored.
		await(() -> MessageSender.currentState() == ConnectionState.Runned);
		assertEquals(3, stored().size());
	}

	@Test
	public void withoutAcknowledgementTheReportIsResentThenStored() throws Exception {
		// The server receives frames but never acknowledges them.
		server.setAnswering(false);
		init();
		await(() -> server.received().size() == 1 && inFlight() == 1);
		await(() -> {
			// Each poll moves the main looper clock forward 1 s, which drives the retry countdown
			// until the report is given up and stored.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return stored().size() == 1;
		});
		// Four frames, all with the first frame's sequence, are one send and three resends.
		await(() -> server.received().size() == 4);
		int seq = server.received().get(0).sequence;
		for (GameDataServer.Frame f : server.received()) {
			assertEquals(seq, f.sequence);
		}
		assertEquals(String.valueOf(seq), stored().get(0).getMsgId());
		// A stored report is no longer counted as in flight.
		assertEquals(0, inFlight());
	}

	@Test
	public void killProgramStoresInFlightReports() throws Exception {
		server.setAnswering(false);
		init();
		await(() -> server.received().size() == 1 && inFlight() == 1);
		GDSDKHelper.getInstance().onKillProgram(ctx);
		// This is checked without waiting, so onKillProgram stores the in-flight report before it
		// returns.
		assertEquals(1, stored().size());
		assertEquals(String.valueOf(server.received().get(0).sequence), stored().get(0).getMsgId());
	}
}
