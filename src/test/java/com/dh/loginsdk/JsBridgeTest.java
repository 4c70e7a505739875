/*
 * Tests call the JavaScriptInterface registered as CDLAndroid on the login dialog's WebView
 * directly, the way the page would, and check what each call answers. Each test first opens the
 * dialog through LoginTestBase.open, because the bridge exists only once the dialog and its
 * WebView are built. Some calls answer with a return value, either JSON text or an empty string.
 * Others answer by loading a javascript: URL into the WebView, which the tests read through
 * lastUrl after idling the main looper. Game-data reports are checked on the GameDataServer that
 * the base class starts.
 */
package com.dh.loginsdk;

import static com.dh.Loopers.await;
import static com.dh.Loopers.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dh.SdkVersion;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlAccountInfo;
import com.dh.loginsdk.web.javascript.JavaScriptInterface;
import com.es.tjl.sdk.core.TjlAuthClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import standin.GameDataServer;

/** The page's calls into CDLAndroid. */
public class JsBridgeTest extends LoginTestBase {

    @Test
    public void configUniqueValueVersionAndClose() {
        open();
        JavaScriptInterface js = bridge();
        // These three values are the ones setUpLogin puts into LoginSDKConfig, so the check ties
        // getLoginConfig to that config.
        JsonObject config = JsonParser.parseString(js.getLoginConfig()).getAsJsonObject();
        assertEquals(7, config.get("appId").getAsInt());
        assertEquals("key7", config.get("appKey").getAsString());
        assertEquals("main", config.get("mainChannel").getAsString());
        assertEquals(sdk.getUniqueValue(activity), js.getUniqueValue());
        assertEquals(SdkVersion.VERSION, js.getSDKVersion());
        // closeWebView must dismiss the whole dialog, not just clear the page.
        js.closeWebView();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void rememberedUsersAreAddedReplacedAndDeleted() {
        open();
        JavaScriptInterface js = bridge();
        // An empty store answers "" rather than "[]" or "{}", so page code has to treat empty text
        // as having no users.
        assertEquals("", js.findUser());
        assertEquals("", js.findUserById("1"));

        assertTrue(js.addUser("1", "ann", "t1"));
        assertTrue(js.addUser("2", "bob", "t2"));
        // A second addUser for uid "1" replaces that entry instead of adding one, so two users
        // remain and findUserById gives back the newer name and token.
        assertTrue(js.addUser("1", "ann2", "t3"));
        JsonArray users = JsonParser.parseString(js.findUser()).getAsJsonArray();
        assertEquals(2, users.size());
        JsonObject one = JsonParser.parseString(js.findUserById("1")).getAsJsonObject();
        assertEquals("ann2", one.get("uname").getAsString());
        assertEquals("t3", one.get("token").getAsString());
        // The bridge stamps the time itself, so the test checks only that it is positive.
        assertTrue(one.get("time").getAsLong() > 0);

        js.deleteUser("1");
        assertEquals("", js.findUserById("1"));
        assertEquals(1, JsonParser.parseString(js.findUser()).getAsJsonArray().size());
        js.deleteAllUser();
        assertEquals("", js.findUser());
    }

    @Test
    public void appInfoByPackageName() {
        open();
        JsonObject info = JsonParser.parseString(bridge().getAppInfoByPackageName(activity.getPackageName()))
                .getAsJsonObject();
        assertEquals(activity.getPackageName(), info.get("packageName").getAsString());
        assertTrue(info.has("versionCode"));
        // An unknown package answers "" instead of JSON.
        assertEquals("", bridge().getAppInfoByPackageName("no.such.app"));
    }

    @Test
    public void tjlQuickLoginOfKnownAndUnknownAccount() throws Exception {
        // The account is registered before open so that getTjlAccounts already lists its number.
        TjlAuthClient.addAccount("13800000000", "77", "tjl-token");
        open();
        JavaScriptInterface js = bridge();
        assertEquals("[\"13800000000\"]", js.getTjlAccounts());

        js.quickTjlLogin("13800000000");
        // The login answer is posted to the main looper, so it must be idled before lastUrl holds
        // the callback.
        idle();
        assertTrue(lastUrl(), lastUrl().startsWith("javascript:quickTjlLoginSuccess('"));
        // The regex removes everything up to the first quote and the closing "')", leaving the
        // JSON argument: javascript:quickTjlLoginSuccess('{"uid":"77"}') becomes {"uid":"77"}.
        JsonObject user = JsonParser.parseString(lastUrl().replaceAll("^[^']*'|'\\)$", "")).getAsJsonObject();
        assertEquals("77", user.get("uid").getAsString());
        assertEquals("tjl-token", user.get("token").getAsString());
        // The account report reaches the game-data server off the main thread, so await polls the
        // received frames until an AlAccountInfo for account "77" arrives.
        assertTrue(await(() -> {
            for (GameDataServer.Frame f : gameData.received()) {
                if (f.message instanceof AlAccountInfo && ((AlAccountInfo) f.message).getAccountId().equals("77")) {
                    return true;
                }
            }
            return false;
        }));

        // A number never added to TjlAuthClient takes the failure callback.
        js.quickTjlLogin("13900000000");
        idle();
        assertTrue(lastUrl(), lastUrl().startsWith("javascript:quickTjlLoginFailure('"));
    }

    @Test
    public void bridgesStayOnTheLoginSiteOnly() throws Exception {
        open();
        bridge().quickTjlLogin("13900000000");
        idle();
        // navigate answers false for every URL here, so the WebView loads each page itself; what
        // changes is the bridge, which stays on the login site's pages, is removed on another host
        // and comes back on return.
        assertFalse(navigate("https://sdk2.login.example/sdk2/reg.html"));
        assertNotNull(bridge());
        assertFalse(navigate("http://elsewhere.example/page"));
        assertNull(bridge());
        assertFalse(navigate("https://sdk2.login.example/sdk2/index.html"));
        assertNotNull(bridge());
    }
}
