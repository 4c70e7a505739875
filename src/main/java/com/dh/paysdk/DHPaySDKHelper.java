/*
 * Starts a payment by resolving a start address, fetching it over HTTP, parsing the reply into a
 * PayAPIListInfo and opening a DialogPay web view on the pay page built from it. OpenPay and Pay
 * differ only in the order type they carry, PayInfo or CPayInfo. Both choose the stored, default
 * or sandbox start address, mark emulator devices and hand a PayApiListListener to
 * HttpRequest.get. The listener builds the pay address on the UI thread and saves any new start
 * address for later calls. When a reply is itself an address, it requests that address once more.
 */
package com.dh.paysdk;

import android.app.Activity;
import android.text.TextUtils;

import com.dh.SdkConfig;
import com.dh.emulatorsdk.common.Constants;
import com.dh.loginsdk.utils.NetworkUtil;
import com.dh.paysdk.dialogpay.DialogPay;
import com.dh.paysdk.entities.CPayInfo;
import com.dh.paysdk.entities.PayAPIListInfo;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.exception.DHException;
import com.dh.paysdk.listening.PayListening;
import com.dh.paysdk.listening.StringListening;
import com.dh.paysdk.network.PayParams;
import com.dh.paysdk.network.http.HttpRequest;
import com.dh.prefs.PreferenceStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付SDK核心工具类
 */
@SuppressWarnings("javadoc")
public class DHPaySDKHelper {
	/**
	 * Created lazily on the first getInstance() call and shared afterwards.
	 */
	private static DHPaySDKHelper instance;
	
	public static DHPaySDKHelper getInstance() {
		if (instance == null) {
			instance = new DHPaySDKHelper();
		}
		return instance;
	}
	
	private DHPaySDKHelper(){
	}
	/**
	 * Theme passed to every DialogPay this class creates; by default full screen with no title
	 * bar.
	 */
	int webViewTheme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
	/**
	 * Static, so the test flag set through the instance applies to every caller.
	 */
	private static boolean sdkTest = false;
	/**
	 * Written by each successful parse in PayApiListListener and null until then.
	 */
	PayAPIListInfo payApiListInfo;
	
	public String getVersion(){
		return SdkConfig.VERSION;
	}
	/**
	 * @return the webViewTheme
	 */
	public int getWebViewTheme() {
		return webViewTheme;
	}

	/**
	 * 設置webview的theme，僅大于0時生效
	 * <br>@param webViewtheme
	 */
	public void setWebViewtheme(int webViewtheme) {
		// Zero or negative values are ignored and the current theme is kept.
		if (webViewtheme>0) {
			this.webViewTheme = webViewtheme;
		}
	}


	/**
	 * @return 是否为SDK测试模式
	 */
	public boolean isSDKTest() {
		return sdkTest;
	}

	public void setSDKTest(boolean sdkTest) {
		DHPaySDKHelper.sdkTest = sdkTest;
	}

	/**
	 * 打開支付方式列表獲取充值url來打開充值
	 * <br>@param activity
	 * <br>@param listener
	 */
	//method 1 for other pay
	public void OpenPay(Activity activity, PayListening listener ,PayInfo payinfo)throws DHException {
		// Fails before any network call when no order info is given.
		if (payinfo == null)
			throw new DHException("payinfo not set PayInfo ");
		// Uses the start address saved from an earlier reply, or the built-in one if none is
		// saved; test mode overrides both with the sandbox address.
		String pay_start_url = PreferenceStore.from(activity).getString("pay_start_url", "http://pay.gamepay.example/sdk/paysdk_callback.aspx");
		if(isSDKTest())
			pay_start_url = "http://sandbox.pay.gamepaycdn.example/sdk/paysdk_callback.aspx";
		// If the device name contains the emulator marker, the order's source type is switched to
		// the emulator value before the request goes out.
		if(NetworkUtil.getDeviceName().contains(Constants.EMULATOR_IDENTIFY)){
			payinfo.setSourcetype(Constants.EMULATOR_SOURCETYPE);
		}
		// The request is asynchronous, and its outcome reaches the caller only through the
		// listener.
		HttpRequest.get(activity, pay_start_url, new PayApiListListener(activity, listener, payinfo));
	}
	//method 2 for cp pay
	public void Pay(Activity activity, PayListening listener ,CPayInfo payinfo)throws DHException {
		if (payinfo == null)
			throw new DHException("payinfo not set PayInfo ");
		String pay_start_url = PreferenceStore.from(activity).getString("pay_start_url", "http://pay.gamepay.example/sdk/paysdk_callback.aspx");
		if(isSDKTest())
			pay_start_url = "http://sandbox.pay.gamepaycdn.example/sdk/paysdk_callback.aspx";
		if(NetworkUtil.getDeviceName().contains(Constants.EMULATOR_IDENTIFY)){
			payinfo.setSourceType(Constants.EMULATOR_SOURCETYPE);
		}
		HttpRequest.get(activity, pay_start_url, new PayApiListListener(activity, listener, payinfo));
	}

	//方法3  仅用于充值后返回的逻辑
	/**
	 * method for payback , if you pay and back, you could call this method , app's payback url will show
	 * <br>@param act
	 * <br>@param listener 充值回调接口
	 */
	public void OpenPayBack(Activity act ,PayListening listener) {
		// Opens the return page directly, without a list request, choosing sandbox or live by the
		// test flag.
		String url = isSDKTest() ? "http://sandbox.pay.gamepaycdn.example/sdk/index.aspx?back=1" : "http://pay.gamepay.example/sdk/index.aspx?back=1" ;
		DialogPay.create(act, webViewTheme, listener).loadUrl(url);
	}


	/**
	 * 支付api列表监听
	 */
	final class PayApiListListener extends StringListening{
		/**
		 * 是否已重试
		 */
		private boolean retried = false;
		/**
		 * Set only by the CPayInfo constructor; it decides which info field and query builder form
		 * the pay address.
		 */
		boolean isCpPay = false;
		Activity activity;
		PayListening  listener;
		PayInfo  payInfo;
		CPayInfo  cpPayInfo;
		
		 public PayApiListListener(Activity activity, PayListening listener, CPayInfo info) {
			super();
			this.activity = activity;
			this.listener = listener;
			this.cpPayInfo = info;
			isCpPay = true;
		}
		public PayApiListListener(Activity activity, PayListening listener, PayInfo payInfo) {
			super();
			this.activity = activity;
			this.listener = listener;
			this.payInfo = payInfo;
		}

		@Override
		public final void onStringResult(String result) {
			super.onStringResult(result);
			// 从跳转脚本中提取目标地址
			Pattern pattern=Pattern.compile("(?<=window.location.href=')[^>]+(?=';)");
			Matcher matcher=pattern.matcher(result);

			if(matcher.find())
			{
				result = matcher.group();
			}
			try {
				// A parse failure falls to the catch below, which decides whether to retry.
				payApiListInfo = PayAPIListInfo.fromJson(result, PayAPIListInfo.class);


				// 向UI线程提交任务
				activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						DialogPay dpPay = DialogPay.create(activity, webViewTheme, listener);
						String url = "";
						// An app id of zero or less routes to the other-game address; otherwise
						// the regular or CP action address is used, each followed by "?", the
						// built query and "&version=" plus the SDK version.
						if (!isCpPay) {
							if (payInfo.getAppId()<=0) {
								 url =  payApiListInfo.getOther_game_url()+"?"
									+PayParams.buildPayQuery(payInfo)+"&version="+getVersion();
							}else {
								 url = payApiListInfo.getActionurl()+"?"+PayParams.buildPayQuery(payInfo)+"&version="+getVersion();
							}
						}else {
							 if (cpPayInfo.getAppId()<=0) {
								 url = payApiListInfo.getOther_game_url()+"?"+PayParams.buildCpPayQuery(cpPayInfo)+"&version="+getVersion();
							}else {
								 url = payApiListInfo.getCp_actionurl()+"?"+PayParams.buildCpPayQuery(cpPayInfo)+"&version="+getVersion();
							}
						}

						// Saving the returned start address makes later OpenPay and Pay calls
						// request it instead of the default.
						if (!TextUtils.isEmpty(payApiListInfo.getPay_start_url())) {
							PreferenceStore.from(activity).putString("pay_start_url", payApiListInfo.getPay_start_url());
						}
						if (!TextUtils.isEmpty(url)) {
							dpPay.loadUrl(url);
						} else {
							listener.OnFailure(-8, "open pay url error");
						}
					}
				});
			} catch (Exception e) {
				// On the first failure, an http or https reply is requested again with this same
				// listener; retried is already true, so a second failure reports the parse error
				// instead of looping.
				if (!retried) {
					retried = true;
					if (!TextUtils.isEmpty(result)
							&& (result.startsWith("http://") || result.startsWith("https://"))) {// 结果为地址时再请求一次
						HttpRequest.get(activity, result, this);
					} else {// failure
						if (listener!=null) {
							listener.OnFailure(-8, "get pay api list 2 and url is err");
						}
					}
				}else {
					if (listener!=null) {
						listener.OnFailure(-8, "get pay api list and parse json error");
					}
				}
			}
		}

		@Override
		public final void OnFailure(int errCode, String errMsg) {
			super.OnFailure(errCode, errMsg);
			// Every transport failure reaches the caller as code -8, whatever errCode was.
			listener.OnFailure(-8, "get pay api list error. please check network is ok ?");
		}

	}

	/**
	 * Null until a start-list reply has been parsed.
	 */
	public PayAPIListInfo getPayAPIListInfo() {
		return payApiListInfo;
	}
}
