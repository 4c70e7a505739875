/*
 * Builds outgoing analytics requests, one static method per event kind, each returning a
 * MessageRequest that carries a protobuf-lite message and a type number from 1 to 9. Every method
 * first fetches the shared config from GDSDKHelper and returns null unless it exists and reports
 * itself initialised; most also return null on an empty account id. Each message gets the config's
 * app id and a CommonUtils.now() timestamp, and optional strings are either set only when
 * non-empty or replaced by empty strings. RequestManager.addRequest skips a null request.
 */
package com.dh.gamedatasdk.net.tcp.request;

import com.dh.gamedatasdk.GDSDKHelper;
import com.dh.gamedatasdk.utils.CommonUtils;
import com.dh.gamedatasdk.entities.Config;
import com.dh.logsdk.log.Log;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Every member is static, and the only shared state read is the config held by GDSDKHelper.
 */
public final class GamedataMessageBuilder {

    /**
     * Logs an error and returns null when the helper has no config. A non-null result may still be
     * uninitialised, so every builder also calls checkHasInit.
     */
    private static Config getInitedConfig() {
        Config config = GDSDKHelper.getInstance().getConfig();
        if (null == config) {
            Log.e("Is not init config ");
            return null;
        }
        return config;
    }

    /**
     * Message type 1; the only builder besides app download that needs no account id, which is
     * attached only when non-empty.
     */
    public static MessageRequest buildGameStatus(String accountId, AlGamedataMessenger.AlGameStateDef status) {
        // Stays null when any precondition below fails, so callers get null rather than an
        // exception for a missing config or account.
        MessageRequest request = null;
        Config config = getInitedConfig();
        if (null != config && config.checkHasInit()) {
            AlGamedataMessenger.AlGameStatus.Builder statusBuilder = AlGamedataMessenger.AlGameStatus.newBuilder();
            statusBuilder.setAppId(config.getAppId());
            statusBuilder.setState(status);
            // The platform is always Android, whatever the caller passes.
            statusBuilder.setPlat(AlGamedataMessenger.AlAppPlatType.AAPT_ANDROID);
            // Only the status and app download messages carry the config's device UUID, in the
            // imei token field.
            statusBuilder.setImeiToken(config.getDeviceUUID());
            statusBuilder.setTime(CommonUtils.now());
            // Generated protobuf setters throw NullPointerException on null, so optional strings
            // are guarded and left unset when empty.
            if (!CommonUtils.isEmpty(accountId)) {
                statusBuilder.setAccountId(accountId);
            }
            if (!CommonUtils.isEmpty(config.getChannel())) {
                statusBuilder.setChannelId(config.getChannel());
            }
            // No sequence number is assigned here; the request only gets its type and message.
            request = MessageRequest.obtain();
            // The type set here is the one the decoder switches on; each builder's number
            // must match its branch there.
            request.setMessageType(1);
            // build() produces the immutable protobuf message that the request carries.
            request.setMessage(statusBuilder.build());
        }
        return request;
    }

    /**
     * Message type 2; a missing account id yields null, while null enums fall back to their UNKNOWN
     * values instead of being rejected.
     */
    public static MessageRequest buildAccountInfo(String accountId, AlGamedataMessenger.AlAccountTypeDef accountType, int accountAge, AlGamedataMessenger.AlUserGenderDef gender, String accountName, int level, String server) {
        MessageRequest request = null;
        Config config = getInitedConfig();
        if (null != config && config.checkHasInit() && !CommonUtils.isEmpty(accountId)) {
            AlGamedataMessenger.AlAccountInfo.Builder accountInfoBuilder = AlGamedataMessenger.AlAccountInfo.newBuilder();
            accountInfoBuilder.setAppId(config.getAppId());
            accountInfoBuilder.setAccountId(accountId);
            // The fallback is needed because an enum setter given null throws; for example, a null
            // accountType is sent as AATD_UNKNOWN.
            accountInfoBuilder.setAccountType(accountType == null ? AlGamedataMessenger.AlAccountTypeDef.AATD_UNKNOWN : accountType);
            accountInfoBuilder.setTime(CommonUtils.now());
            // Age and level are ints copied without range checks, so 0 or negative values go out
            // as given.
            accountInfoBuilder.setAge(accountAge);
            accountInfoBuilder.setGender(gender == null ? AlGamedataMessenger.AlUserGenderDef.AUGD_UNKNOWN : gender);
            if (!CommonUtils.isEmpty(accountName)) {
                accountInfoBuilder.setAccountName(accountName);
            }
            accountInfoBuilder.setLevel(level);
            if (!CommonUtils.isEmpty(server)) {
                accountInfoBuilder.setSrvName(server);
            }
            request = MessageRequest.obtain();
            request.setMessageType(2);
            request.setMessage(accountInfoBuilder.build());
        }
        return request;
    }

    /**
     * Message type 3; both account id and order id are required, otherwise null is returned.
     */
    public static MessageRequest buildChargeInfo(String accountId, String orderId, AlGamedataMessenger.AlChargeStateDef state, double currencyAmount, double virtualCurrencyAmount, String currencyType, String chargePkgId, String reason) {
        MessageRequest request = null;
        Config config = getInitedConfig();
        if (null != config && config.checkHasInit() && !CommonUtils.isEmpty(accountId) && !CommonUtils.isEmpty(orderId)) {
            AlGamedataMessenger.AlChargeInfo.Builder chargeInfoBuilder = AlGamedataMessenger.AlChargeInfo.newBuilder();
            chargeInfoBuilder.setAppId(config.getAppId());
            chargeInfoBuilder.setAccountId(accountId);
            chargeInfoBuilder.setOrderId(orderId);
            chargeInfoBuilder.setState(state == null ? AlGamedataMessenger.AlChargeStateDef.ACSD_UNKNOWN : state);
            chargeInfoBuilder.setTime(CommonUtils.now());
            // The real and virtual amounts are independent doubles, neither derived from the other
            // nor rounded; 6.0 and 60.0 are sent exactly as passed.
            chargeInfoBuilder.setCurrencyAmount(currencyAmount);
            chargeInfoBuilder.setVirtualAmount(virtualCurrencyAmount);
            if (!CommonUtils.isEmpty(currencyType)) {
                chargeInfoBuilder.setCurrencyType(currencyType);
            }
            if (!CommonUtils.isEmpty(chargePkgId)) {
                chargeInfoBuilder.setChargePktId(chargePkgId);
            }
            if (!CommonUtils.isEmpty(reason)) {
                chargeInfoBuilder.setReason(reason);
            }
            request = MessageRequest.obtain();
            request.setMessageType(3);
            request.setMessage(chargeInfoBuilder.build());
        }
        return request;
    }

    /**
     * Message type 4; the amount is sent as given, with no range check.
     */
    public static MessageRequest buildRewardInfo(String accountId, double virtualCurrencyAmount, String reason) {
        MessageRequest request = null;
        Config config = getInitedConfig();
        if (null != config && config.checkHasInit() && !CommonUtils.isEmpty(accountId)) {
            AlGamedataMessenger.AlRewardInfo.Builder rewardInfoBuilder = AlGamedataMessenger.AlRewardInfo.newBuilder();
            rewardInfoBuilder.setAppId(config.getAppId());
            rewardInfoBuilder.setAccountId(accountId);
            rewardInfoBuilder.setTime(CommonUtils.now());
            rewardInfoBuilder.setVirtualAmount(virtualCurrencyAmount);
            if (!CommonUtils.isEmpty(reason)) {
                rewardInfoBuilder.setReason(reason);
            }
            request = MessageRequest.obtain();
            request.setMessageType(4);
            request.setMessage(rewardInfoBuilder.build());
        }
        return request;
    }

    /**
     * Message type 5; number and price are passed through unchecked, so zero or negative values are
     * sent as they are.
     */
    public static MessageRequest buildPurchaseInfo(String accountId, int number, double uintPrice, String propsType) {
        MessageRequest request = null;
        Config config = getInitedConfig();
        if (null != config && config.checkHasInit() && !CommonUtils.isEmpty(accountId)) {
            AlGamedataMessenger.AlPurchaseInfo.Builder purchaseInfoBuilder = AlGamedataMessenger.AlPurchaseInfo.newBuilder();
            purchaseInfoBuilder.setAppId(config.getAppId());
            purchaseInfoBuilder.setAccountId(accountId);
            purchaseInfoBuilder.setTime(CommonUtils.now());
            purchaseInfoBuilder.setNumbers(number);
            purchaseInfoBuilder.setUintPrice(uintPrice);
            // Unlike the optional strings elsewhere, an empty or null props type is still written,
            // as an empty string, so the setter never sees null.
            purchaseInfoBuilder.setPropsType(CommonUtils.isEmpty(propsType) ? "" : propsType);
            request = MessageRequest.obtain();
            request.setMessageType(5);
            request.setMessage(purchaseInfoBuilder.build());
        }
        return request;
    }

    /**
     * Message type 6; same required account id and empty-string default for the props type as
     * purchases.
     */
    public static MessageRequest buildPropsUseInfo(String accountId, int numbers, String propsType) {
        MessageRequest request = null;
        Config config = getInitedConfig();
        if (null != config && config.checkHasInit() && !CommonUtils.isEmpty(accountId)) {
            AlGamedataMessenger.AlPropsUseInfo.Builder builder = AlGamedataMessenger.AlPropsUseInfo.newBuilder();
            builder.setAppId(config.getAppId());
            builder.setAccountId(accountId);
            builder.setTime(CommonUtils.now());
            builder.setNumbers(numbers);
            builder.setPropsType(CommonUtils.isEmpty(propsType) ? "" : propsType);
            request = MessageRequest.obtain();
            request.setMessageType(6);
            request.setMessage(builder.build());
        }
        return request;
    }

    /**
     * Message type 7; a null state becomes UNKNOWN and a missing task name becomes an empty string.
     */
    public static MessageRequest buildGameTaskInfo(String accountId, AlGamedataMessenger.AlGameTaskStateDef state, String taskName, String reason) {
        MessageRequest request = null;
        Config config = getInitedConfig();
        if (null != config && config.checkHasInit() && !CommonUtils.isEmpty(accountId)) {
            AlGamedataMessenger.AlGameTaskInfo.Builder builder = AlGamedataMessenger.AlGameTaskInfo.newBuilder();
            builder.setAppId(config.getAppId());
            builder.setAccountId(accountId);
            builder.setTime(CommonUtils.now());
            builder.setState(state == null ? AlGamedataMessenger.AlGameTaskStateDef.AGTSD_UNKNOWN : state);
            builder.setTaskName(CommonUtils.isEmpty(taskName) ? "" : taskName);
            if (!CommonUtils.isEmpty(reason)) {
                builder.setReason(reason);
            }
            request = MessageRequest.obtain();
            request.setMessageType(7);
            request.setMessage(builder.build());
        }
        return request;
    }

    /**
     * Message type 8; needs no account, only the initialised config, and identifies the device by
     * its UUID.
     */
    public static MessageRequest buildAppDownloadInfo(int downloadAppId, String downAppName, String downUrl) {
        MessageRequest request = null;
        Config config = getInitedConfig();
        if (null != config && config.checkHasInit()) {
            AlGamedataMessenger.AlAppDownloadInfo.Builder builder = AlGamedataMessenger.AlAppDownloadInfo.newBuilder();
            builder.setAppId(config.getAppId());
            // The caller's int id goes into its own field, separate from the config's app id set
            // just above.
            builder.setDownAppId(downloadAppId);
            builder.setTime(CommonUtils.now());
            builder.setImeiToken(config.getDeviceUUID());
            // Like the props type, the name and URL default to empty strings, so both fields are
            // always written and never null.
            builder.setDownAppName(CommonUtils.isEmpty(downAppName) ? "" : downAppName);
            builder.setDownUrl(CommonUtils.isEmpty(downUrl) ? "" : downUrl);
            request = MessageRequest.obtain();
            request.setMessageType(8);
            request.setMessage(builder.build());
        }
        return request;
    }

    /**
     * Message type 9; params are serialised to JSON with Gson only when the map is non-null and
     * non-empty, so an empty map leaves the msg field unset.
     */
    public static MessageRequest buildSelfEventInfo(String accountId, int eventId, Map<String, Object> params) {
        MessageRequest request = null;
        Config config = getInitedConfig();
        if (null != config && config.checkHasInit() && !CommonUtils.isEmpty(accountId)) {
            AlGamedataMessenger.AlSelfEventInfo.Builder builder = AlGamedataMessenger.AlSelfEventInfo.newBuilder();
            builder.setAppId(config.getAppId());
            builder.setAccountId(accountId);
            builder.setTime(CommonUtils.now());
            builder.setEventId(eventId);
            // The null test comes first, so size() is never called on a null map.
            if (null != params && params.size() > 0) {
                // Gson writes the map as a JSON object in the map's iteration order; for example,
                // a map of "level" to 3 becomes {"level":3} in msg.
                builder.setMsg(new Gson().toJson(params));
            }
            request = MessageRequest.obtain();
            request.setMessageType(9);
            request.setMessage(builder.build());
        }
        return request;
    }
}
