// This file is a stand-in for the KD token API (HTTP): codes to tokens, token check and refresh, user info.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.Gson;

/**
 * Small HTTP server on loopback answering AuthManager's token API (the base URL setting
 * kd_api_url points at http://127.0.0.1:port): /oauth/access_token (code → token),
 * /oauth/check_token, /oauth/refresh_token and /oauth/user_info, in the JSON that TokenResult,
 * SimpleAuthResult and KDUser read. Codes come from issueCode (what the KD app grants).
 */
public class KdTokenServer {
	private static final class User {
		String uid, username, name, avatar;
	}

	private HttpServer server;
	private String appId, appKey;
	private final Map<String, User> codes = new HashMap<String, User>();
	private final Map<String, User> accessTokens = new HashMap<String, User>();
	private final Map<String, User> refreshTokens = new HashMap<String, User>();
	private final Set<String> expired = new HashSet<String>();

	public synchronized int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/oauth/", this::handle);
		server.start();
		return port();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null)
			server.stop(0);
	}

	/** Only this app (id and key) is then served; without it any app is. */
	public synchronized void setApp(String id, String key) {
		appId = id;
		appKey = key;
	}

	/** A one-time code for this user, as the KD app grants it. */
	public synchronized String issueCode(String uid, String username, String name, String avatar) {
		User u = new User();
		u.uid = uid;
		u.username = username;
		u.name = name;
		u.avatar = avatar;
		String code = "code-" + UUID.randomUUID();
		codes.put(code, u);
		return code;
	}

	/** Every access token issued so far fails its check from now on. */
	public synchronized void expireAccessTokens() {
		expired.addAll(accessTokens.keySet());
	}

	/** Every refresh token issued so far is refused from now on. */
	public synchronized void revokeRefreshTokens() {
		refreshTokens.clear();
	}

	/** Requests served per path, e.g. "/oauth/check_token". */
	private final Map<String, Integer> counts = new HashMap<String, Integer>();

	public synchronized int count(String path) {
		Integer n = counts.get(path);
		return n == null ? 0 : n;
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(readAll(ex.getRequestBody()), p);
		String path = ex.getRequestURI().getPath();
		String body;
		int status = 200;
		synchronized (this) {
			counts.put(path, count(path) + 1);
			body = answer(path, p);
			if (body == null) {
				status = 404;
				body = "not found";
			}
		}
		byte[] out = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private String answer(String path, Map<String, String> p) {
		boolean appOk = appId == null || appId.equals(p.get("app_id"));
		boolean keyOk = appOk && (appKey == null || appKey.equals(p.get("app_key")));
		if ("/oauth/access_token".equals(path)) {
			User u = keyOk ? codes.remove(p.get("code")) : null;
			return u == null ? refusal("invalid code") : token(u);
		} else if ("/oauth/refresh_token".equals(path)) {
			User u = keyOk ? refreshTokens.remove(p.get("refresh_token")) : null;
			return u == null ? refusal("invalid refresh token") : token(u);
		} else if ("/oauth/check_token".equals(path)) {
			String t = p.get("access_token");
			boolean valid = appOk && accessTokens.containsKey(t) && !expired.contains(t);
			return valid ? json("result", 1, "msg", "ok") : refusal("invalid token");
		} else if ("/oauth/user_info".equals(path)) {
			String t = p.get("access_token");
			User u = appOk && !expired.contains(t) ? accessTokens.get(t) : null;
			if (u == null)
				return refusal("invalid token");
			return json("result", 1, "uid", u.uid, "username", u.username, "name", u.name, "avatar", u.avatar);
		}
		return null;
	}

	private String token(User u) {
		String access = "at-" + UUID.randomUUID();
		String refresh = "rt-" + UUID.randomUUID();
		accessTokens.put(access, u);
		refreshTokens.put(refresh, u);
		return json("result", 1, "msg", "ok", "time", System.currentTimeMillis() / 1000, "access_token", access,
				"refresh_token", refresh, "expires_in", 7200, "uid", u.uid, "name", u.name, "scope", "user_info",
				"token_type", "Bearer");
	}

	private static String refusal(String msg) {
		return json("result", 0, "msg", msg);
	}

	private static String json(Object... kv) {
		Map<Object, Object> m = new LinkedHashMap<Object, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return new Gson().toJson(m);
	}

	private static void parse(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) != -1;)
			b.write(buf, 0, n);
		return b.toString("UTF-8");
	}
}
