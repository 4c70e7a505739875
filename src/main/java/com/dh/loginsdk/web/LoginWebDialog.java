/*
 * Hosts web pages in a themed, untitled Dialog whose WebView has JavaScript on, no cache, and a
 * JavaScriptInterface bridge registered as CDLAndroid. A constructor that calls initDialog builds
 * the dialog and wires the close and back controls, the navigation client and the alert handler,
 * so loadUrl and showDialog only work after one. The public no-argument constructor leaves dialog
 * and webView null. On each navigation a UrlInterceptor may claim the URL, which cancels the load;
 * otherwise the bridges are kept or removed depending on whether the page shares scheme and host
 * with the last URL loaded. The close and back controls clear history and report false through the
 * DialogCallback.
 */
package com.dh.loginsdk.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dh.res.ResourceUtil;
import com.dh.loginsdk.utils.NetworkUtil;
import com.dh.loginsdk.utils.UIHelper;
import com.dh.loginsdk.utils.UrlUtil;
import com.dh.loginsdk.web.javascript.JavaScriptInterface;
import com.dh.logsdk.log.Log;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.util.EncodingUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginWebDialog {

	private static String telUserLoginKey = "YOUR_TEL_USER_LOGIN_KEY";
	private static String mobileLogKey = "YOUR_MOBILE_LOG_KEY";
	private static String appKey = "YOUR_APP_KEY";

	/**
	 * Set only by initDialog and null after the no-argument constructor, which is why loadUrl,
	 * showDialog and clearHistory check them.
	 */
	Dialog dialog;
	WebView webView;

	Context mContext;
	/**
	 * When true, an intercepted URL also closes the dialog and reports false to the callback. When
	 * false, the URL is only blocked.
	 */
	boolean dismissOnUrl = false;
	UrlInterceptor urlInterceptor;
	private DialogCallback callback;

	private LoginWebDialog(Context context) {
		this.mContext = context;
		initDialog(ResourceUtil.getStyle("dh_login_CustomDialogAnim", mContext));
	}

	/**
	 * 顶部布局始终隐藏，hideback 参数未使用
	 */
	public LoginWebDialog(Context context, UrlInterceptor interceptor,
			boolean hideback) {
		this.urlInterceptor = interceptor;
		this.mContext = context;
		initDialog(ResourceUtil.getStyle("dh_login_CustomDialogAnim", mContext));
		setTopLayoutVisible(false);
	}

	private LoginWebDialog(Context context, UrlInterceptor interceptor,
			int themeResId, boolean top) {
		this.urlInterceptor = interceptor;
		this.mContext = context;
		initDialog(themeResId);
		setTopLayoutVisible(top);
	}

	private LoginWebDialog(Context context, UrlInterceptor interceptor) {
		this.urlInterceptor = interceptor;
		this.mContext = context;
		initDialog(ResourceUtil.getStyle("dh_login_CustomDialogAnim", mContext));
	}

	public LoginWebDialog() {

	}

	private LoginWebDialog(Context context, String url) {
		this.mContext = context;
		this.url = url;
		initDialog(ResourceUtil.getStyle("dh_login_CustomDialogAnim", mContext));
		webView.loadUrl(url);
	}

	private LoginWebDialog(Context context, String url,
			UrlInterceptor interceptor, int themeResId) {
		this.urlInterceptor = interceptor;
		this.mContext = context;
		this.url = url;
		initDialog(themeResId);
		webView.loadUrl(url);
	}

	/**
	 * 显示或隐藏顶部布局
	 * 
	 * @param v
	 */
	public void setTopLayoutVisible(boolean v) {
		if (v) {
			dialog.findViewById(ResourceUtil.getId("layout_top", mContext))
					.setVisibility(View.VISIBLE);
		} else {
			dialog.findViewById(ResourceUtil.getId("layout_top", mContext))
					.setVisibility(View.GONE);
		}
	}

	private void initDialog(int dialogThemeId) {
		/* 初始化对话框 */
		dialog = new Dialog(mContext, dialogThemeId);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceUtil.getLayout("dh_login_dialog_login_webview",
				mContext));
		dialog.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		webView = dialog.findViewById(ResourceUtil.getId("webview",
				mContext));
		configureWebView(webView);
		initWebViewClient();
		initWebChromeClient();
		setDialogListener();
		initOnclickEvent();
		addJavascriptInterface(new JavaScriptInterface(mContext), "CDLAndroid");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private static void configureWebView(WebView w) {
		w.setBackgroundColor(0x00000001);// 透明
		w.requestFocus();
		final WebSettings webSettings = w.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Pages are always fetched from the network, never served from the HTTP cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	private void setHeaderText(int id) {
		// headerText is only found in initOnclickEvent, so it stays null when no layout was built.
		if (headerText != null) {
			headerText.setText(id);
		}
	}
	
	public void setHeaderText(String str) {
		if (headerText != null) {
			headerText.setText(str);
		}
	}

	private TextView headerText;

	private void initOnclickEvent() {
		View closeImg = dialog.findViewById(ResourceUtil.getId("img_close",
				mContext));
		// The close button always drops history and ends the dialog with a false result.
		closeImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clearHistory();
				dismissWithResult(false);
			}

		});
		View gobackImg = dialog.findViewById(ResourceUtil.getId("img_goback",
				mContext));
		gobackImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Back steps through page history first. It closes with false only when no earlier
				// page remains.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					clearHistory();
					dismissWithResult(false);
				}
			}
		});

		headerText = dialog.findViewById(ResourceUtil.getId("header_tv",
				mContext));
	}

	private String url;

	public Dialog getDialog() {
		return dialog;
	}

	public void loadUrl(String url) throws Exception {
		// javascript: URLs run script in the current page and are not recorded. This keeps url
		// pointing at the last real page, which keepBridgesFor compares against.
		if (!url.startsWith("javascript:")) {
			this.url = url;
		}
		if (webView == null) {
			throw new Exception("webView is null");
		}
		webView.loadUrl(url);
	}

	private void postUrl(String url, AjaxParams p) throws Exception {
		if (webView == null) {
			throw new Exception("webView is null");
		}
		// Sends the parameters as a UTF-8 encoded form body in a POST.
		byte[] data = EncodingUtils.getBytes(p.getParamString(), "UTF-8");
		webView.postUrl(url, data);
	}

	public void addJavascriptInterface(Object object, String name) {
		if (webView != null) {
			// Recording each bridge lets keepBridgesFor add it back or remove it as pages change.
			// Registering a name that is already present replaces its object.
			bridges.put(name, object);
			webView.addJavascriptInterface(object, name);
		}
	}

	private final Map<String, Object> bridges = new HashMap<String, Object>();

	// The bridges stay on pages of the scheme and host the owner last loaded; pages elsewhere lose them
	private void keepBridgesFor(String pageUrl) {
		// A navigation either re-adds every recorded bridge or removes every one; no mix is
		// possible.
		boolean ownSite = UrlUtil.isSameSite(url, pageUrl);
		for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
			if (ownSite) {
				webView.addJavascriptInterface(bridge.getValue(), bridge.getKey());
			} else {
				webView.removeJavascriptInterface(bridge.getKey());
			}
		}
	}

	private void setDownloadHandler(Context ctx) {
		if (webView != null) {
			webView.setDownloadListener(new WebDownloadListener(ctx));
		}
	}

	private void setDialogListener() {
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					android.view.KeyEvent event) {
				// Acting only on ACTION_UP handles each press once. Returning true for it also
				// keeps the dialog's default back handling from cancelling it.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (webView.canGoBack()) {
						webView.goBack();
						return true;
					} else {
						clearHistory();
						dismissWithResult(false);
						return true;
					}
				}
				return false;
			}
		});
	}

	private void initWebViewClient() {
		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				// Returning true cancels navigation. When offline, a toast is shown instead, and
				// URLs the interceptor claims never load. Every other URL, including null, has its
				// bridges adjusted before the WebView loads it.
				if (mContext != null && !NetworkUtil.isNetworkAvailable(mContext)) {
					UIHelper.ShowToast(mContext, "当前状态为无网络状态，请检查网络设置");
					handled = true;
				} else {
					if (url == null || urlInterceptor == null
							|| !urlInterceptor.intercepts(url)) {
						handled = false;
						keepBridgesFor(url);
					} else {
						handled = true;
						if (dismissOnUrl) {
							dismissDialog(false);
						}
					}
				}
				return handled;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.v("onPageStarted --->>> " + url);
				// The interceptor check is repeated because loads that skip
				// shouldOverrideUrlLoading, such as loadUrl calls, still start here. Only allowed
				// pages show the pb_loading spinner.
				if (url == null || urlInterceptor == null
						|| !urlInterceptor.intercepts(url)) {
					keepBridgesFor(url);
					super.onPageStarted(view, url, favicon);
					dialog.findViewById(
							ResourceUtil.getId("pb_loading", mContext))
							.setVisibility(View.VISIBLE);
				} else {
					if (dismissOnUrl) {
						dismissDialog(false);
					}
				}
			};

			public void onPageFinished(WebView view, String url) {
				Log.v("onPageFinished --->>> " + url);
				super.onPageFinished(view, url);
				// Hides the spinner that onPageStarted shows.
				dialog.findViewById(ResourceUtil.getId("pb_loading", mContext))
						.setVisibility(View.GONE);
			};
		};
		webView.setWebViewClient(client);
	}

	private void initWebChromeClient() {
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// confirm() releases the page script, which is waiting on the alert. Returning
				// true stops the WebView from showing its own dialog, so the message appears only
				// as a toast.
				UIHelper.ShowToast(mContext, message);
				result.confirm();
				return true;
			}

		});
	}

	public void clearHistory() {
		if (webView != null) {
			webView.clearHistory();
		} else {
			Log.d("tryClearHistory", "webView is null");
		}
	}

	public void dismissWithResult(boolean result) {
		// The callback fires even when the dialog was not showing, so each call yields one result.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}

	public void dismissDialog(boolean result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (callback != null) {
			callback.onResult(false);
		}
	}

	public void showDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	private boolean isDismissOnUrl() {
		return dismissOnUrl;
	}

	private void setDismissOnUrl(boolean dismissOnUrl) {
		this.dismissOnUrl = dismissOnUrl;
	}

	private DialogCallback getCallback() {
		return callback;
	}

	public void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

}
