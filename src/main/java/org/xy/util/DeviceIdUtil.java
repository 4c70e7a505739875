/*
 * Builds a device identifier hashed by Md5Util.md5Hex, normally from the Wi-Fi MAC address joined
 * with the IMEI. getWifiMacAddress may switch Wi-Fi on to read the address, polls up to retryCount
 * times 200 ms apart, and switches Wi-Fi back off only if it turned it on. When no address can be
 * read, a string built from Build properties and the IMEI takes the MAC's place.
 */
package org.xy.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceIdUtil {

    /**
     * retryCount bounds the extra MAC reads after Wi-Fi is enabled; 0 means only the read made
     * before enabling it.
     */
    public static String getDeviceUniqueId(Context context, int retryCount) {
        String macAddress = getWifiMacAddress(context, retryCount);
        String DEFAULT_MACADDRESS = "00:00:00:00:00:00";
        String deviceId;
        // When no MAC is read, getWifiMacAddress already returns the build-based fallback, which
        // is then joined with the IMEI like a MAC; only the all-zero placeholder address switches
        // to the fallback alone.
        if (DEFAULT_MACADDRESS.equals(macAddress)) {
            deviceId = getFallbackDeviceId(context);
        } else {
            deviceId = macAddress + getImei(context);
        }
        return Md5Util.md5Hex(deviceId);
    }

    /**
     * Concatenates the display id, fingerprint, "Android" plus release, model, SDK level and IMEI
     * into one string.
     */
    private static String getFallbackDeviceId(Context context) {
        String buildDisplay = getBuildDisplay();
        String buildFinger = getBuildFingerprint();
        String osversion = getOsVersion();
        String model = getModel();
        String sdk = getSdkVersion();
        String imei = getImei(context);
        String deviceId = buildDisplay + buildFinger + osversion + model + sdk + imei;
        if (deviceId != null) {
            deviceId = deviceId.trim();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = deviceId + System.currentTimeMillis();
        }
        return deviceId;
    }

    /**
     * Returns the upper-cased MAC, or the fallback id when none can be read. A non-empty first
     * read returns at once without touching the Wi-Fi state.
     */
    private static String getWifiMacAddress(Context context, int retryCount) {
        String macAddress = null;
        WifiManager wm = null;
        try {
            wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
        }
        boolean turnedWifiOn = false;
        if (wm != null) {
            macAddress = getMacAddress(wm);
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }
            // Turns Wi-Fi on only if it is neither enabled nor enabling, and records that so the
            // off state can be restored below.
            turnedWifiOn = enableWifi(wm);
            for (int i = 0; i < retryCount; i++) {
                // No sleep before the first attempt; later attempts wait 200 ms each, so
                // retryCount 5 waits at most 800 ms.
                if (i != 0) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                macAddress = getMacAddress(wm);
                if (!TextUtils.isEmpty(macAddress)) {
                    break;
                }
            }

            // Only undoes a change made here, leaving Wi-Fi on if it was already on.
            if (turnedWifiOn) {
                disableWifi(wm);
            }
        }
        if (macAddress != null) {
            macAddress = macAddress.trim();
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getFallbackDeviceId(context);
        }

        return macAddress;
    }

    private static boolean enableWifi(WifiManager wm) {
        boolean turnedWifiOn;
        int state = wm.getWifiState();
        if (state == WifiManager.WIFI_STATE_ENABLED
                || state == WifiManager.WIFI_STATE_ENABLING) {
            turnedWifiOn = false;
        } else {
            turnedWifiOn = true;
            wm.setWifiEnabled(true);
        }
        return turnedWifiOn;
    }

    private static void disableWifi(WifiManager wm) {
        wm.setWifiEnabled(false);
    }

    /**
     * Upper-cased with a fixed English locale so case mapping does not depend on the device
     * language; null when the info or its address is missing or empty.
     */
    private static String getMacAddress(WifiManager wm) {
        WifiInfo wInfo = wm.getConnectionInfo();
        String macAddress = null;
        if (wInfo != null && !TextUtils.isEmpty(wInfo.getMacAddress())) {
            macAddress = wInfo.getMacAddress();
            macAddress = macAddress.trim().toUpperCase(Locale.ENGLISH);
        }
        return macAddress;
    }

    private static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    private static String getOsVersion() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }
    private static String getBuildFingerprint() {
        return android.os.Build.FINGERPRINT;
    }
    private static String getModel() {
        return android.os.Build.MODEL;
    }
    private static String getSdkVersion() {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    private static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
}
