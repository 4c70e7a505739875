/*
 * Hosts a payment web page in a full-screen WebDialog and acts on the URLs that page navigates to.
 * WebUrlHandler catches one custom-scheme address and branches on its "mod" parameter. It can
 * report a game callback success, run an Alipay PayTask on a worker thread, or fill XqtPay's
 * static order fields and start its payment through WXPayDialog. Payment results return to the
 * same dialog as a loaded or posted URL. PayUrlListener checks back URLs against the action URL
 * from DHPaySDKHelper. It either reports success to the PayListening or asks the user to give up
 * or continue. createUserDb separately opens a FinalDb database for UserInfo.
 */
package com.dh.paysdk.dialogpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.dh.res.ResourceUtil;
import com.dh.loginsdk.db.entities.UserInfo;
import com.dh.loginsdk.web.UrlInterceptor;
import com.dh.logsdk.log.Log;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.util.PayUrlUtil;
import com.dh.paysdk.util.alipay.AlipayResult;
import com.dh.paysdk.dialog.BackUrlMatcher;
import com.dh.paysdk.dialog.NoticeDialog;
import net.tsz.afinal.http.AjaxParams;
import com.dh.paysdk.dialog.WXPayDialog;
import com.dh.paysdk.dialog.WebDialog;
import com.dh.paysdk.entities.PayAPIListInfo;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayCallBackType;
import com.dh.paysdk.entities.WeChatPayInfo;
import com.dh.paysdk.listening.PayListening;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaltenix.now.paysdk.XqtPay;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class DialogPay {
    private static final String TAG = "DialogPay";
    /**
     * Used to build dialogs, to construct the Alipay PayTask and to post work to the UI thread, so
     * it must be set before any payment URL is handled.
     */
    Activity activity;
    PayListening listener;
    /**
     * Becomes null after dismissDialog, after which loadUrl and loadUrlWithParams do nothing.
     */
    private WebDialog dialog;
    private int themeId;

    private DialogPay(Activity act, int themeId, PayListening listener) {
        // The fullscreen no-title theme is the default; for example a themeId of 0 or -1 keeps it,
        // while any positive resource id replaces it.
        this.themeId = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
        this.activity = act;
        this.listener = listener;
        if (themeId > 0) {
            this.themeId = themeId;
        }
        // WebUrlHandler is an inner class, so it reads this instance's activity and listener
        // directly.
        dialog = new WebDialog(activity, new WebUrlHandler(), this.themeId, true);
        dialog.setListener(new PayUrlListener(this));
    }

    /**
     * Leaves activity, listener and dialog null and themeId 0, so the load methods on such an
     * instance skip their work.
     */
    public DialogPay() {
    }

    public static DialogPay create(Activity activity, int themeId, PayListening listener) {
        return new DialogPay(activity, themeId, listener);
    }

    /**
     * Builds the WebDialog the same way as the constructor, using the theme id already stored.
     */
    private void createDialog() {
        dialog = new WebDialog(activity, new WebUrlHandler(), this.themeId, true);
        dialog.setListener(new PayUrlListener(this));
    }

    private WebDialog getDialog() {
        return this.dialog;
    }

    final class PayUrlListener implements BackUrlMatcher {
        /**
         * The DialogPay whose listener receives the success callback; the constructor passes the
         * enclosing instance.
         */
        private DialogPay owner;

        public PayUrlListener(DialogPay d) {
            this.owner = d;
        }

        /**
         * 支付成功跳转路径判断
         *
         * @param backUrl 返回路径
         */
        @Override
        public boolean matchesBackUrl(String backUrl) {
            // Only the path part of the back URL is compared, so differing query strings still
            // match the same action URL.
            String urlPath = PayUrlUtil.getUrlPath(backUrl);
            PayAPIListInfo apiList = DHPaySDKHelper.getInstance().getPayAPIListInfo();
            if (apiList != null) {
                // equals is called on this value, so the action URL must be non-null whenever the
                // API list exists.
                String actionUrl = apiList.getActionurl();
                if (!actionUrl.equals(urlPath)) {
                    // 提示支付未完成
                    showIncompleteOrderDialog();
                    return false;
                }

                Map<String, String> map = PayUrlUtil.getUrlParams(backUrl);
                // Only back=1 counts as success; for example back=0 or a missing back parameter
                // falls through to the incomplete-order notice.
                if ("1".equals(map.get("back"))) {
                    if (owner.listener != null) {
                        // 支付成功
                        PayCallBackInfo payCallBackInfo = new PayCallBackInfo();
                        payCallBackInfo.setCallBackType(PayCallBackType.PayCallBackGame);
                        owner.listener.OnSuccess(payCallBackInfo);
                    }
                    // Returns true even when no listener is registered; the payment is still
                    // treated as complete.
                    return true;
                }
            }
            // 提示支付未完成
            showIncompleteOrderDialog();
            return false;
        }
    }

    final class WebUrlHandler implements UrlInterceptor {
        @Override
        public boolean intercepts(String url) {
            // Any URL whose path differs from this custom-scheme address makes the method return
            // false.
            if ("app://pay.vendor.example/".equals(PayUrlUtil.getUrlPath(url))) {
                Map<String, String> params = PayUrlUtil.getUrlParams(url);
                if ("callbackgame".equals(params.get("mod"))) {
                    if (listener != null) {
                        // 支付成功
                        PayCallBackInfo payCallBackInfo = new PayCallBackInfo();
                        payCallBackInfo.setCallBackType(PayCallBackType.PayCallBackGame);
                        listener.OnSuccess(payCallBackInfo);
                    }
                    // Success closes the payment dialog and nulls it, so later loads on this
                    // instance do nothing.
                    DialogPay.this.dismissDialog();
                    return true;
                } else if ("alipay".equals(params.get("mod"))) {
                    try {
                        // URL decoding turns literal '+' characters of the Base64 payload into
                        // spaces.
                        String orderInfo = URLDecoder.decode(params.get("val"), "UTF-8");
                        if (orderInfo.contains(" ")) {
                            // Restores them before decoding, e.g. a payload "ab+c" that arrives as
                            // "ab c" becomes "ab+c" again.
                            orderInfo = orderInfo.replace(" ", "+");
                        }
                        // The decoded bytes are turned into a String with the platform default
                        // charset.
                        orderInfo = new String(Base64.decode(orderInfo, Base64.DEFAULT));
                        final String order = orderInfo;
                        // PayTask.pay blocks until the user finishes, so it runs on a new thread
                        // and intercepts returns true at once.
                        new Thread() {
                            public void run() {
                                super.run();
                                // 调用支付宝支付
                                PayTask payTask = new PayTask(activity);
                                String result = payTask.pay(order, true);

                                if (!TextUtils.isEmpty(result)) {
                                    AlipayResult alipayResult = new AlipayResult(result);
                                    if (!TextUtils.isEmpty(alipayResult.getResultStatus())) {
                                        // 解析支付回调数据
                                        int resultCode = Integer.parseInt(alipayResult.getResultStatus());
                                        // Only status 9000 leads to the callback URL; every other
                                        // status ends here without notifying the listener.
                                        if (resultCode == 9000) {
                                            // 订单支付成功
                                            final PayAPIListInfo apiList = DHPaySDKHelper.getInstance().getPayAPIListInfo();
                                            if (apiList != null) {
                                                if (apiList.getAlipay_callback_url() != null) {
                                                    // The post goes through the dialog, so it is moved
                                                    // from the worker thread to the activity's UI
                                                    // thread.
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            //支付成功，请求支付回调URL
                                                            String out = Base64.encodeToString(result
                                                                    .getBytes(), Base64.DEFAULT).replace("\n", "");
                                                            AjaxParams params = new AjaxParams();
                                                            params.put("resultCode", out);
                                                            loadUrlWithParams(apiList.getAlipay_callback_url(), params);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns true even when decoding failed and the exception was only printed,
                    // so the web page does not see this URL.
                    return true;
                } else if ("xqtweixin".equals(params.get("mod"))) {
                    try {
                        // Unlike the Alipay branch, spaces are not turned back into '+' before the
                        // Base64 decode here.
                        String orderInfo = URLDecoder.decode(params.get("val"), "UTF-8");
                        final String orderjson = new String(Base64.decode(orderInfo, Base64.DEFAULT));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // 调用微信支付
                                    Gson gson = new Gson();
                                    WeChatPayInfo orderInfo = gson.fromJson(orderjson, WeChatPayInfo.class);

                                    // The order fields go into static fields on XqtPay, which are
                                    // shared by every payment, before XqtPay.Pay is called.
                                    XqtPay.mhtOrderNo = orderInfo.getMhtOrderNo();
                                    XqtPay.payChannelType = orderInfo.getPayChannelType();
                                    XqtPay.consumerId = orderInfo.getConsumerId();
                                    XqtPay.mhtOrderName = orderInfo.getMhtOrderName();
                                    XqtPay.mhtOrderDetail = orderInfo.getMhtOrderDetail();
                                    XqtPay.mhtOrderAmt = orderInfo.getMhtOrderAmt();
                                    XqtPay.notifyUrl = orderInfo.getNotifyUrl();
                                    XqtPay.superid = orderInfo.getSuperid();
                                    XqtPay.sign = orderInfo.getSign();

                                    Intent starter = new Intent();
                                    // NEW_TASK is set on the Intent for WXPayDialog that is handed
                                    // to XqtPay.Pay.
                                    starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    starter.setClass(activity, WXPayDialog.class);
                                    XqtPay.Pay(activity, starter, new XqtPay.WXForDHListener() {
                                        @Override
                                        public void result(String code) {
                                            // Code "00" loads the back=1 page and any other code
                                            // loads back=0; isSDKTest picks the sandbox or the
                                            // production host.
                                            if ("00".equals(code)) {
                                                // 支付成功
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (DHPaySDKHelper.getInstance().isSDKTest()) {
                                                            loadUrl("http://sandbox.pay.vendorcdn.example/sdk/index.aspx?back=1");
                                                        } else {
                                                            loadUrl("http://pay.vendor.example/sdk/index.aspx?back=1");
                                                        }
                                                    }
                                                });
                                            } else {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (DHPaySDKHelper.getInstance().isSDKTest()) {
                                                            loadUrl("http://sandbox.pay.vendorcdn.example/sdk/index.aspx?back=0");
                                                        } else {
                                                            loadUrl("http://pay.vendor.example/sdk/index.aspx?back=0");
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Loads the page, then shows the dialog; any failure is logged rather than thrown to the
     * caller.
     */
    public final void loadUrl(String url) {
        try {
            if (dialog != null) {
                dialog.loadUrl(url);
                dialog.showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Posts the parameters to the URL in the dialog instead of a plain GET, then shows it.
     */
    public final void loadUrlWithParams(String url, AjaxParams params) {
        try {
            if (dialog != null) {
                dialog.postUrl(url, params);
                dialog.showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            // History is cleared before hiding so the web view does not keep pages from this
            // payment; a second call finds dialog null and does nothing.
            dialog.clearWebHistory();
            dialog.hideDialog();
            dialog = null;
        }
    }

    // 提示用户订单未完成
    private void showIncompleteOrderDialog() {
        final NoticeDialog noticeDialog = new NoticeDialog(activity, true);
        noticeDialog.setTitleText(ResourceUtil.getString("dh_pay_notice_", activity));
        noticeDialog.setContentText(ResourceUtil.getString("dh_pay_not_complete_", activity));
        noticeDialog.setFirstButton(ResourceUtil.getString("dh_pay_give_up_order_", activity), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 放弃支付回调
                    PayCallBackInfo payCallBackInfo = new PayCallBackInfo();
                    payCallBackInfo.setCallBackType(PayCallBackType.PayGiveUpOrder);
                    // Giving up is reported through OnSuccess with the PayGiveUpOrder type, so
                    // listeners must check the callback type to tell it apart from a paid order.
                    listener.OnSuccess(payCallBackInfo);
                }
                // Both the notice and the payment dialog close, ending this payment session.
                noticeDialog.closeDialog();
                // 关闭当前窗口
                dismissDialog();
            }
        });
        noticeDialog.setSecondButton(ResourceUtil.getString("dh_pay_continue_order_", activity), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing closes only the notice and leaves the payment page open.
                noticeDialog.closeDialog();
            }
        });
        noticeDialog.show();
    }

    /**
     * 初始化用户表
     *
     * @param context 上下文
     */
    public static FinalDb createUserDb(Context context) {
        // Static and independent of any DialogPay instance; it opens the "dhuser.db" database,
        // version 1, with debug logging off.
        FinalDb.DaoConfig config = new FinalDb.DaoConfig();
        config.setContext(context);
        config.setDbName("dhuser.db");
        config.setDbVersion(1);
        config.setDebug(false);
        FinalDb userDB = FinalDb.create(config);
        // The check runs on UserInfo before the database handle is returned to the caller.
        userDB.checkTableExist(UserInfo.class);
        return userDB;
    }
}
