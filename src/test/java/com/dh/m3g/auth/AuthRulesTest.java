/*
 * Tests the parts below KD authorisation without opening a dialog. It covers AuthHandler turning
 * service messages into authOwner calls, the JSON parsing of TokenResult, SimpleAuthResult and
 * KDUser, and the AIDL stub and proxy pairs. setUp creates the AuthManager singleton with an
 * authOwner lambda that records each outcome as "result|uid|token|msg". tearDown destroys the
 * singleton so the next test starts with a fresh one.
 */
package com.dh.m3g.auth;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.dh.m3g.entity.KDUser;
import com.dh.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules KD authorisation rests on: AuthHandler's error mapping, the answers' parsing, the AIDL pair. */
@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {
	/**
	 * Each entry is one authOwner call in "result|uid|token|msg" form, in call order.
	 */
	private final List<String> results = new ArrayList<>();

	@Before
	public void setUp() {
		// the user info asked for after a success goes to a closed local port
		PreferenceStore.from(RuntimeEnvironment.getApplication()).putString(AuthManager.API_URL_KEY, "http://127.0.0.1:1");
		AuthManager.initInstance(RuntimeEnvironment.getApplication(), "1", "k", "com.game").authOwner =
				(r, uid, name, token, msg) -> results.add(r + "|" + uid + "|" + token + "|" + msg);
	}

	@After
	public void tearDown() {
		AuthManager.destroy();
	}

	/**
	 * Builds a message shaped like the service's answer: what picks the request kind, a null
	 * errcode leaves the key out, and result carries the body.
	 */
	private static Message answer(int what, Integer errcode, String result) {
		Message msg = new Message();
		msg.what = what;
		Bundle b = new Bundle();
		if (errcode != null)
			b.putInt("errcode", errcode);
		b.putString("result", result);
		msg.setData(b);
		return msg;
	}

	@Test
	public void handlerMapsErrorsAndAnswers() {
		AuthHandler h = new AuthHandler();
		// A non-zero errcode decides the outcome: -1 and -2 map to -2, -3 to -7 and -4 to -8. With
		// errcode 0 the body decides: unparsable text gives -2, result 0 gives -1, and result 1
		// gives 1 with its uid and access_token.
		h.handleMessage(answer(0, -1, "bad url"));
		h.handleMessage(answer(0, -2, ""));
		h.handleMessage(answer(0, -3, "timeout"));
		h.handleMessage(answer(0, -4, "HTTP 500"));
		h.handleMessage(answer(0, 0, "not json"));
		h.handleMessage(answer(0, 0, "{\"result\":0,\"msg\":\"no\"}"));
		h.handleMessage(answer(0, 0, "{\"result\":1,\"uid\":\"u1\",\"name\":\"n\",\"access_token\":\"t1\"}"));
		assertEquals(Arrays.asList("-2|null|null|授权失败(Local):bad url", "-2|null|null|授权失败(Local)",
				"-7|null|null|请求超时:timeout", "-8|null|null|网络访问失败:HTTP 500", "-2|null|null|授权失败(Local)",
				"-1|null|null|授权失败(Service)", "1|u1|t1|授权成功"), results);

		AuthManager m = AuthManager.instance;
		// For what 3, the user-info answer, a success sets the manager's user name and an error
		// errcode clears it to null.
		h.handleMessage(answer(3, 0, "{\"result\":1,\"username\":\"un\",\"avatar\":\"av\"}"));
		assertEquals("un", m.getUserName());
		h.handleMessage(answer(3, -3, ""));
		assertNull(m.getUserName());
	}

	@Test
	public void answersParse() {
		TokenResult tr = new TokenResult();
		assertTrue(tr.parse("{\"result\":1,\"msg\":\"ok\",\"time\":5,\"access_token\":\"a\",\"refresh_token\":\"r\","
				+ "\"expires_in\":60,\"uid\":\"u\",\"name\":\"n\",\"scope\":\"s\"}"));
		assertEquals(TokenResult.OK, tr.result);
		assertEquals(Arrays.asList("a", "r", "u", "n"), Arrays.asList(tr.accessToken, tr.refreshToken, tr.uid, tr.name));
		TokenResult refused = new TokenResult();
		// A refusal still parses as true, but its access token is not kept.
		assertTrue(refused.parse("{\"result\":0,\"access_token\":\"a\"}"));
		assertNull(refused.accessToken);
		// parse returns false when the result field is missing or the input is null.
		assertFalse(new TokenResult().parse("{\"msg\":\"no result\"}"));
		assertFalse(new TokenResult().parse(null));

		SimpleAuthResult sr = new SimpleAuthResult();
		assertTrue(sr.parse("{\"result\":1}"));
		assertEquals(SimpleAuthResult.OK, sr.result);
		// Text that is not JSON makes parse return false.
		assertFalse(new SimpleAuthResult().parse("<html>"));

		KDUser user = new KDUser();
		assertTrue(user.initFromJSONString("{\"result\":1,\"uid\":\"u\",\"username\":\"un\",\"name\":\"n\",\"avatar\":\"a\"}"));
		assertTrue(user.isResultOk());
		assertEquals(Arrays.asList("u", "un", "n", "a"),
				Arrays.asList(user.getUid(), user.getUserName(), user.getName(), user.getAvatar()));
		KDUser refusedUser = new KDUser();
		// result 0 parses as true but is not OK, while an empty object does not parse at all.
		assertTrue(refusedUser.initFromJSONString("{\"result\":0}"));
		assertFalse(refusedUser.isResultOk());
		assertFalse(new KDUser().initFromJSONString("{}"));
	}

	@Test
	public void aidlRoundTrip() throws Exception {
		final List<Object> seen = new ArrayList<>();
		AuthClientStub client = new AuthClientStub() {
			@Override
			public void onAuthResult(int r, String code, String uri, long t, String id, String info) {
				seen.addAll(Arrays.asList(r, code, uri, t, id, info));
			}
		};
		AuthServiceStub service = new AuthServiceStub() {
			@Override
			public void authorize(String pkg, String auth, String fields, String body, AuthClient l, int flags) {
				seen.addAll(Arrays.asList(pkg, auth, fields, body, l, flags));
			}

			@Override
			public String sendRequest(String json) {
				return "echo:" + json;
			}

			@Override
			public IBinder asBinder() {
				// asInterface yields an AuthServiceProxy over this stub, so the asserts below show
				// that each argument crosses unchanged, including null, the client object and the
				// flags.
				return this;
			}
		};

		AuthService proxy = AuthServiceStub.asInterface(service);
		assertTrue(proxy instanceof AuthServiceProxy);
		assertEquals("echo:{}", proxy.sendRequest("{}"));
		proxy.authorize("com.game", "sig", "app_id=1", null, client, 3);
		assertEquals(Arrays.asList("com.game", "sig", "app_id=1", null, client, 3), seen);

		seen.clear();
		// The client side does the same in its own direction: every onAuthResult argument, null
		// included, reaches the stub as it was given.
		new AuthClientProxy(client).onAuthResult(1, "c", "uri", 9L, "a1", null);
		assertEquals(Arrays.asList(1, "c", "uri", 9L, "a1", null), seen);
	}
}
