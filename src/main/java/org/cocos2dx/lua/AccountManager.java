package org.cocos2dx.lua;

import android.app.Activity;

import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginType;
import com.dh.loginsdk.listener.LoginListening;

/**
 * The player's login state behind AppJNIHelper's account calls; the login SDK's dialog does the
 * logging in, binding included (its page answers mod=callbackBinding).
 */
public class AccountManager {
    // set by the game: a guest is then asked to bind the account right after logging in
    public static boolean antiAddiction = false;

    /**
     * Created on first use with no locking. AppActivity calls it from its main-looper handler.
     */
    private static AccountManager instance;
    private LoginReturn loginReturn;

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return loginReturn != null;
    }

    public String getUniqueValue() {
        // Reads the static AppActivity.activity, so AppActivity must have been created first.
        return DHLoginSDKHelper.getInstance().getUniqueValue(AppActivity.activity);
    }

    /**
     * The logged-in account as JSON, "" when nobody is logged in.
     */
    public String getLoginInfo() {
        return loginReturn == null ? "" : loginReturn.toJson();
    }

    public String getAccountUuid() {
        return loginReturn == null ? "" : loginReturn.getUid();
    }

    public void login(final Activity activity) {
        DHLoginSDKHelper.getInstance().OpenLogin(activity, new LoginListening() {
            @Override
            public void OnSuccess(LoginReturn lr) {
                super.OnSuccess(lr);
                // A success replaces the account held.
                loginReturn = lr;
                if (antiAddiction) {
                    // A guest login reopens the dialog to bind. A bound account goes no further.
                    checkMobileIsBind(activity);
                }
            }
        });
    }

    public void logout() {
        // Only clears the state kept here. The login SDK is not told.
        loginReturn = null;
    }

    /**
     * A guest account is bound to nothing yet: the login page is opened again to bind it.
     */
    public void checkMobileIsBind(Activity activity) {
        // Guests only. The check runs again after every guest success while antiAddiction is on,
        // so the dialog returns until the account is bound.
        if (loginReturn != null && loginReturn.getLoginType() == LoginType.LoginType_Quick_Visitor) {
            login(activity);
        }
    }
}
