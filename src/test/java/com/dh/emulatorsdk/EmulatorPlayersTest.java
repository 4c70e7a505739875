/*
 * Tests the page bridge's emulator player lookup against a local EmulatorServer; answers come back
 * as javascript: URLs loaded into the web view. Before each test a server is started, its host,
 * main port and reserve port go into PreferenceStore, and the page is opened. players() then calls
 * the bridge and polls the main looper until the last loaded URL is an emulator callback. Several
 * players give a list, and a single player gives its session at once. If the main port is closed
 * or answers with something unreadable, the lookup uses the reserve port. No players, or both
 * ports failing, is a failure, and an unknown player id is a session failure.
 */
package com.dh.emulatorsdk;

import static com.dh.Loopers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dh.loginsdk.LoginTestBase;
import com.dh.loginsdk.utils.HashUtils;
import com.dh.loginsdk.utils.NetUtils;
import com.dh.prefs.PreferenceStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.EmulatorServer;

/** The page asks for the emulator's players and a player's session through CDLAndroid. */
public class EmulatorPlayersTest extends LoginTestBase {

    private EmulatorServer server;

    @Before
    public void startServer() throws Exception {
        server = new EmulatorServer();
        server.start();
        // The lookup finds the server only through these three preference keys.
        PreferenceStore prefs = PreferenceStore.from(activity);
        prefs.putString("emulator_host", "127.0.0.1");
        prefs.putString("emulator_port", String.valueOf(server.port()));
        prefs.putString("emulator_reserve_port", String.valueOf(server.reservePort()));
        open();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Asks for the players and waits for the page call the answer ends in. */
    private String players() throws Exception {
        // Blanking the page first means the await below can only match a URL produced by this
        // lookup, not one left by an earlier call.
        webView().loadUrl("about:blank");
        bridge().getOnLinePlayer();
        assertTrue(await(() -> lastUrl().startsWith("javascript:emulator")));
        return lastUrl();
    }

    private static JsonObject arg(String js) {
        // Removes everything up to the first single quote and the trailing "')", leaving the JSON
        // argument: "javascript:emulatorSessionSuccess('{...}')" becomes {...}.
        return JsonParser.parseString(js.replaceAll("^[^']*'|'\\)$", "")).getAsJsonObject();
    }

    @Test
    public void severalPlayersAreListed() throws Exception {
        // The first argument false puts the player on the main port; the reserve-port tests pass
        // true.
        server.addPlayer(false, 11, "s11");
        server.addPlayer(false, 12, "s12");
        String js = players();
        assertTrue(js, js.startsWith("javascript:emulatorOnlinePlayerSuccess('"));
        JsonArray list = JsonParser.parseString(js.replaceAll("^[^']*'|'\\)$", "")).getAsJsonArray();
        assertEquals(2, list.size());
        // Players keep the order they were added, so the second one, id 12, is at index 1.
        assertEquals(12, list.get(1).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void onePlayerGetsItsSessionAtOnce() throws Exception {
        server.addPlayer(false, 11, "s11");
        String js = players();
        assertTrue(js, js.startsWith("javascript:emulatorSessionSuccess('"));
        JsonObject s = arg(js);
        assertEquals(11, s.get("PlayerID").getAsInt());
        assertEquals("s11", s.get("Session").getAsString());
        assertEquals(7, s.get("AppId").getAsInt());
        String ip = NetUtils.getIpAddress();
        assertEquals(ip, s.get("IP").getAsString());
        // Sign is the hash of PlayerID, Session, IP, AppId and the sign key joined in that order,
        // here "11" + "s11" + ip + "7" + key.
        assertEquals(HashUtils.hash("11s11" + ip + "7SIGN_KEY_PLACEHOLDER"), s.get("Sign").getAsString());
    }

    @Test
    public void reservePortAnswersWhenMainFailsOrIsUnreadable() throws Exception {
        server.addPlayer(true, 21, "r21");
        // The main port answers with an HTML page instead of player data, and the reserve port's
        // player comes back.
        server.setNotice(false, "<html>maintenance</html>");
        String js = players();
        assertEquals("r21", arg(js).get("Session").getAsString());

        // The main port is then closed outright, and the reserve port still answers.
        server.close(false);
        js = players();
        assertEquals(21, arg(js).get("PlayerID").getAsInt());
    }

    @Test
    public void noPlayersOrBothPortsFailingIsFailure() throws Exception {
        // An empty server fails; the second half shows that a reserve-port player is not found
        // once both ports are closed.
        assertEquals("javascript:emulatorOnlinePlayerFailure()", players());
        server.addPlayer(true, 21, "r21");
        server.close(false);
        server.close(true);
        assertEquals("javascript:emulatorOnlinePlayerFailure()", players());
    }

    @Test
    public void unknownPlayerSessionIsFailure() throws Exception {
        // Id 99 was never added to the server.
        bridge().getPlayerSession(99);
        assertTrue(await(() -> "javascript:emulatorSessionFailure()".equals(lastUrl())));
    }
}
