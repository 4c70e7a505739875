/*
 * Tests DHLoginSDKHelper through LoginTestBase's sdk, activity, dialog, page and result fields,
 * with game-data reports checked on gameData's server. The login page opens in a dialog.
 * Navigating to the callback URL with a mod value yields a LoginReturn built from uid, username
 * and token, closes the dialog and reports the account. Closing or backing out fails with -1105,
 * and having no network toasts and fails with -1102. The emulator device model loads a different
 * page, and reopening keeps the dialog but swaps the listener. JS text loads in the same dialog,
 * and device info comes back on the main thread.
 */
package com.dh.loginsdk;

import static com.dh.Loopers.await;
import static com.dh.Loopers.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlAccountInfo;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlGameStatus;
import com.dh.loginsdk.entities.DeviceInfo;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginType;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.res.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import standin.GameDataServer;

public class DHLoginSDKHelperTest extends LoginTestBase {

    /**
     * The callback prefix; the mod value appended to it picks the login type, and uid, username
     * and token follow as & parameters.
     */
    private static final String CALLBACK = "http://login.example/oauth/loginSDK.aspx?mod=";

    /**
     * True when any received frame of the given type has the value anywhere in its text form.
     */
    private boolean received(Class<?> type, String value) {
        for (GameDataServer.Frame f : gameData.received()) {
            if (type.isInstance(f.message) && f.message.toString().contains(value)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void setLoginConfigStartsGameDataWithAppIdChannelAndDevice() throws Exception {
        final String unique = sdk.getUniqueValue(activity);
        // Only the first AlGameStatus found is checked; its IMEI token must equal getUniqueValue.
        assertTrue(await(() -> {
            for (GameDataServer.Frame f : gameData.received()) {
                if (f.message instanceof AlGameStatus) {
                    AlGameStatus s = (AlGameStatus) f.message;
                    return s.getAppId() == 7 && "main".equals(s.getChannelId()) && unique.equals(s.getImeiToken());
                }
            }
            return false;
        }));
        assertEquals("main", sdk.getLoginSDKConfig().getMainChannel());
    }

    @Test
    public void openLoginShowsPageAndCallbackUrlLogsIn() throws Exception {
        open();
        assertTrue(dialog().isShowing());
        assertEquals("https://sdk2.login.example/sdk2/index.html", lastUrl());

        // navigate returns true when the dialog handles the URL itself instead of loading it;
        // "%20" comes back decoded as a space.
        assertTrue(navigate(CALLBACK + "callbackLogin&uid=42&username=bob%20b&token=t0k"));
        assertFalse(dialog().isShowing());
        assertEquals("42", success.getUid());
        assertEquals("bob b", success.getUsername());
        assertEquals("t0k", success.getToken());
        assertEquals(LoginType.LoginType_Common, success.getLoginType());
        // The login is also reported to the game-data server as an account carrying uid 42.
        assertTrue(await(() -> received(AlAccountInfo.class, "42")));
    }

    @Test
    public void eachModGivesItsLoginType() {
        // mods[i] must give types[i]; the two arrays are paired by index.
        String[] mods = {"callbackReg", "callbackGuest", "callbackHistory", "callbackTjl", "callbackBinding", "callbackKd"};
        LoginType[] types = {LoginType.LoginType_Reg, LoginType.LoginType_Quick_Visitor, LoginType.LoginType_Quick_History,
                LoginType.LoginType_Quick_Tjl, LoginType.LoginType_Binding, LoginType.LoginType_Kd};
        for (int i = 0; i < mods.length; i++) {
            // Cleared so each mod's assertion sees only its own result.
            success = null;
            open();
            assertTrue(mods[i], navigate(CALLBACK + mods[i] + "&uid=9&username=ann&token=x"));
            assertEquals(mods[i], types[i], success.getLoginType());
            // Index 1, callbackGuest, puts uid into guestid and username into mobileInfo and
            // leaves account null; every other mod puts username into account and uid into
            // accountId.
            if (i == 1) {
                assertEquals("9", success.getGuestid());
                assertEquals("ann", success.getMobileInfo());
                assertNull(success.getAccount());
            } else {
                assertEquals("ann", success.getAccount());
                assertEquals("9", success.getAccountId());
            }
        }
    }

    @Test
    public void otherUrlsLoadNormally() {
        open();
        // Another page of the site, and a callback URL with an unknown mod, both load as usual and
        // log nobody in.
        assertFalse(navigate("https://sdk2.login.example/sdk2/reg.html"));
        assertFalse(navigate(CALLBACK + "callbackOther&uid=1"));
        assertTrue(dialog().isShowing());
        assertNull(success);
    }

    @Test
    public void closingTheDialogFails1105() {
        open();
        dialog().findViewById(ResourceUtil.getId("img_close", activity)).performClick();
        // The failure is delivered through the main looper, so it is idled before checking.
        idle();
        assertEquals(Integer.valueOf(-1105), failure);

        failure = null;
        open();
        // A back key release also closes the dialog and gives the same -1105.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(dialog().isShowing());
        assertEquals(Integer.valueOf(-1105), failure);
    }

    @Test
    public void noNetworkToastsAndFails1102() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        // No idle is needed, because the failure is reported during open itself.
        assertEquals(Integer.valueOf(-1102), failure);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emulatorDeviceLoadsEmulatorPage() {
        // With this device model, the emulator index page loads instead of the usual one.
        ShadowBuild.setModel("DHPLAYER-ES 1");
        open();
        assertEquals("https://sdk2.login.example/sdk3/index.html", lastUrl());
    }

    @Test
    public void openLoginAgainReusesDialogWithNewListener() {
        open();
        final LoginReturn[] second = new LoginReturn[1];
        Dialog first = dialog();
        // A second OpenLogin while the first dialog exists.
        sdk.OpenLogin(activity, new LoginListening() {
            @Override
            public void OnSuccess(LoginReturn lr) {
                second[0] = lr;
            }
        });
        assertSame(first, dialog());
        navigate(CALLBACK + "callbackLogin&uid=5&username=u&token=t");
        // The first listener is no longer called; only the newest one gets the result.
        assertNull(success);
        assertEquals("5", second[0].getUid());
    }

    @Test
    public void openJsTextCloseDialogDeviceInfoAndUniqueValue() throws Exception {
        sdk.OpenJSText(activity, "javascript:alert(1)");
        idle();
        assertTrue(dialog().isShowing());
        assertEquals("javascript:alert(1)", lastUrl());
        sdk.closeDialog();
        assertFalse(dialog().isShowing());

        final DeviceInfo[] info = new DeviceInfo[1];
        final Thread[] on = new Thread[1];
        // The callback records the thread it runs on as well as the info.
        sdk.getDeviceinfo(activity, d -> {
            info[0] = d;
            on[0] = Thread.currentThread();
        });
        assertTrue(await(() -> info[0] != null));
        assertSame(Looper.getMainLooper().getThread(), on[0]);
        assertEquals("Android", info[0].getDeviceOSName());
        // The device's unique code is the same value getUniqueValue returns.
        assertEquals(sdk.getUniqueValue(activity), info[0].getDeviceUniqueCode());
        assertTrue(sdk.getUniqueValue(activity).length() > 0);
    }
}
