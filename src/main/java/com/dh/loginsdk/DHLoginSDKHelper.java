/*
 * Acts as a lazily created singleton entry point for the login flow: it holds the LoginSDKConfig,
 * uses it to start the game data SDK, and owns at most one LoginDialog at a time. OpenLogin and
 * OpenJSText reuse a live dialog by swapping in the new activity and callback, or build a new one,
 * and then show it if it is not already on screen. The listener, handler, account list and quick
 * login calls all pass through to the current dialog, and they return null or do nothing when
 * there is none. KdAuthManager reads the config back through getLoginSDKConfig and fails with
 * -1103 when appId or appKey is unset, so setLoginConfig must run before the login UI is opened.
 */
package com.dh.loginsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.dh.SdkVersion;
import com.dh.gamedatasdk.GDSDKHelper;
import com.dh.gamedatasdk.entities.Config;
import com.dh.loginsdk.dialog.LoginDialog;
import com.dh.loginsdk.entities.DeviceInfo;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.loginsdk.listener.GetDeviceInfoListening;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.loginsdk.utils.DeviceUtil;
import com.dh.loginsdk.utils.NetworkUtil;
import com.dh.logsdk.log.Log;

import java.util.List;

public class DHLoginSDKHelper {

    /**
     * Created by the first getInstance call; every later call returns the same object.
     */
    private static DHLoginSDKHelper instance;

    /**
     * Starts as a default LoginSDKConfig from the constructor and is replaced as a whole by
     * setLoginConfig.
     */
    private LoginSDKConfig loginConfig;
    /**
     * The single dialog this helper drives; it stays null until OpenLogin or OpenJSText runs, so
     * the delegating getters return null before then.
     */
    private LoginDialog dialog;

    private DHLoginSDKHelper() {
        super();
        loginConfig = new LoginSDKConfig();
        Log.d(" new create DHLoginSDKHelper");
    }

    public static DHLoginSDKHelper getInstance() {
        if (null == instance) {
            instance = new DHLoginSDKHelper();
        }
        return instance;
    }

    public String getVersion() {
        return SdkVersion.VERSION;
    }

    /**
     * 设置 loginSDK 配置参数（默认值即可）
     */
    public void setLoginConfig(Context context, LoginSDKConfig config) {
        // The caller's object itself is stored, so later changes to it are seen through
        // getLoginSDKConfig.
        this.loginConfig = config;

        //init gamedatasdk
        Config gameDataConfig = new Config();
        gameDataConfig.setAppId(config.getAppId()); // 设置应用标识符
        gameDataConfig.setChannel(config.getMainChannel()); // 设置渠道
        // The game data SDK gets the same device identifier that getUniqueValue and getDeviceinfo
        // report.
        gameDataConfig.setDeviceUUID(getUniqueValue(context));
        GDSDKHelper.getInstance().init(context, gameDataConfig);
    }

    /**
     * 获取loginSDKConfig
     */
    public LoginSDKConfig getLoginSDKConfig() {
        return this.loginConfig;
    }

    /**
     * 开启登陆界面
     *
     * @param lcallback 登陆回调
     */
    public void OpenLogin(Activity activity, LoginListening lcallback) {
        // A dialog counts as alive only when its activity is set and not finishing and its web
        // dialog still exists; in that case it is reused with the new activity and callback
        // instead of being rebuilt.
        if (dialog != null && dialog.isDialogAlive()) {
            dialog.updateCallback(activity, lcallback);
        } else {
            dialog = LoginDialog.create(activity, lcallback);
        }

        // Prevents the page from being loaded and shown a second time when OpenLogin is called
        // while the dialog is already visible.
        if (!dialog.isShowing()) {
            dialog.showDialog();
        }
    }

    /**
     * 获取 login 回调
     */
    public LoginListening getLoginListening() {
        return this.dialog != null ? this.dialog.getListening() : null;
    }

    /**
     * 获取 login handler
     */
    public Handler getLoginHandler() {
        return this.dialog != null ? this.dialog.getHandler() : null;
    }

    /**
     * 开启JS登录页面测试API
     */
    public void OpenJSText(Activity activity, String strJsText) {
        if (dialog != null && dialog.isDialogAlive()) {
            // Passing null clears any listener the reused dialog had, so page login results opened
            // this way reach no developer callback.
            dialog.updateCallback(activity, null);
        } else {
            dialog = LoginDialog.create(activity, null);
        }

        if (!dialog.isShowing()) {
            dialog.showJsText(true, "Open Js API", strJsText);
        }
    }

    /**
     * Close The DialogUI
     */
    public void closeDialog() {
        if (this.dialog != null) {
            // Passes false so the close is treated as unsuccessful; nothing happens if no dialog
            // was ever created.
            this.dialog.dismiss(false);
        }
    }

    /**
     * Get TjlAccounts for NeedGrant
     */
    public List<String> getTjlAccounts() {
        // Returns null both when no dialog exists and when the dialog has no TJL client or the
        // lookup fails.
        return dialog != null ? dialog.getTjlAccounts() : null;
    }

    /**
     * quickTjlLogin with no UI (回调中可能不执行onloginSuccessed)
     */
    public void quickTjlLogin(String httpKey) {
        if (this.dialog != null) {
            // The dialog reports results to the page's JavaScript through its handler rather than
            // to the developer listener, which is why onloginSuccessed may not be called.
            this.dialog.quickTjlLogin(httpKey);
        }
    }

    /**
     * 获取当前设备信息
     */
    @Deprecated
    public void getDeviceinfo(final Activity activity, final GetDeviceInfoListening listening) {
        // Collects device details on a background thread and delivers them on the UI thread
        // through runOnUiThread, so the listener may touch views.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setDeviceMode(NetworkUtil.getDeviceName());
                deviceInfo.setDeviceNetWorkType(NetworkUtil.getNetworkType(activity));
                deviceInfo.setDeviceSIM(NetworkUtil.getSimInfo(activity));
                deviceInfo.setDeviceDPI(NetworkUtil.getDpi(activity));
                deviceInfo.setDeviceOSName("Android");
                deviceInfo.setDeviceOSVersion(Build.VERSION.RELEASE);
                deviceInfo.setDeviceUniqueCode(getUniqueValue(activity));

                // With a null listener the details are still gathered and then dropped.
                if (listening != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listening.OnSuccess(deviceInfo);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 获取设备唯一标识
     */
    public String getUniqueValue(Context context) {
        return DeviceUtil.getUniqueValue(context);
    }
}
