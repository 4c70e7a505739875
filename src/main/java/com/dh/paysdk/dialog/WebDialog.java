/*
 * Wraps a Dialog holding a WebView with JavaScript on, a loading bar, back and close buttons, and
 * a JavaScript bridge named CDLAndroid. createDialog builds everything; loadUrl or postUrl then
 * record the page owner in url and navigate. On each navigation the optional UrlInterceptor may
 * claim the URL and stop it, otherwise keepBridgeFor keeps the bridge only on the owner's site.
 * Back and close paths clear history and call dismissOnUrl, which lets the BackUrlMatcher veto
 * closing.
 */
package com.dh.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dh.res.ResourceUtil;
import com.dh.loginsdk.utils.UrlUtil;
import com.dh.loginsdk.web.UrlInterceptor;
import com.dh.loginsdk.web.javascript.JavaScriptInterface;
import com.dh.logsdk.log.Log;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.util.EncodingUtils;

public class WebDialog {

	private static String LOGIN_PAGE_URL = "https://sdk2.login.vendor.example/sdk2/index.html";
	private static String OAUTH_LOGIN_URL = "http://login.vendor.example/oauth/loginSDK.aspx";

	private static String LOGIN_CALLBACK_NAME = "callbackLogin";
	private static String REG_CALLBACK_NAME = "callbackReg";
	private static String GUEST_CALLBACK_NAME = "callbackGuest";
	private static String HISTORY_CALLBACK_NAME = "callbackHistory";

	private static String TJL_CALLBACK_NAME = "callbackTjl";
	private static String BINDING_CALLBACK_NAME = "callbackBinding";
	private static String KD_CALLBACK_NAME = "callbackKd";

	Context mContext;

	/**
	 * Optional; when set, dismissOnUrl closes the dialog only if this matcher accepts the current
	 * page.
	 */
	private BackUrlMatcher listener;

	Dialog dialog;
	WebView webView;
	/**
	 * Optional; a URL it intercepts is neither navigated to nor loaded.
	 */
	UrlInterceptor webListener;
	private JavaScriptInterface jsInterface;
	/**
	 * Last URL passed to loadUrl, postUrl or a URL constructor; keepBridgeFor compares each page
	 * against it.
	 */
	private String url;
	private int themeId = android.R.style.Theme_Black_NoTitleBar_Fullscreen;

	private WebDialog(Context context, UrlInterceptor webListener) {
		this.webListener = webListener;
		this.mContext = context;
		createDialog(themeId);
	}

	private WebDialog(Context context, UrlInterceptor webListener,
			boolean menuEnable) {
		this.webListener = webListener;
		this.mContext = context;
		createDialog(themeId);
		setTopBarVisible(menuEnable);
	}

	public WebDialog(Context context, UrlInterceptor listener, int theme,
			boolean menuEnable) {
		this.webListener = listener;
		this.mContext = context;
		createDialog(theme);
		setTopBarVisible(true);
	}

	private WebDialog(Context context, String url) {
		this.mContext = context;
		this.url = url;
		createDialog(themeId);
		webView.loadUrl(this.url);
	}

	private WebDialog(Context context, String url, UrlInterceptor listener,
			int theme) {
		this.webListener = listener;
		this.mContext = context;
		this.url = url;
		createDialog(theme);
		webView.loadUrl(this.url);
	}

	/**
	 * Only ever shows the top bar; false leaves the layout's own visibility.
	 */
	private void setTopBarVisible(boolean visible) {
		if (visible) {
			dialog.findViewById(ResourceUtil.getId("layout_top", mContext))
					.setVisibility(View.VISIBLE);
		}
	}

	private void createDialog(int theme) {
		// Order matters: the content view must be set before any findViewById, and the client, key
		// listener and buttons all use the webView found here.
		dialog = new Dialog(mContext, theme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceUtil.getLayout("dh_pay_dialog_pay_webview", mContext));
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		webView = dialog.findViewById(ResourceUtil.getId("webview", mContext));
		configureWebView(webView);
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels the navigation when the interceptor claims the URL;
				// otherwise the bridge is adjusted and the WebView loads it.
				if (url != null && webListener != null
						&& webListener.intercepts(url)) {
					return true;
				}
				keepBridgeFor(url);
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.v("dh_webview", "onPageStarted --->>> " + url);
				// Repeats the check for loads that skip shouldOverrideUrlLoading, such as URLs
				// given to loadUrl, stopping them once started.
				if (url != null && webListener != null
						&& webListener.intercepts(url)) {
					view.stopLoading();
				} else {
					keepBridgeFor(url);
					super.onPageStarted(view, url, favicon);
					dialog.findViewById(ResourceUtil.getId("pb_loading", mContext)).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.v("dh_webview", "onPageFinished --->>> " + url);
				super.onPageFinished(view, url);
				dialog.findViewById(ResourceUtil.getId("pb_loading", mContext)).setVisibility(View.GONE);
			}
		};
		webView.setWebViewClient(webViewClient);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent keyEvent) {
				// Only the back key's up event is consumed, which keeps the dialog's default back
				// handling from cancelling it; the down event passes through.
				if (keyEvent.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (WebDialog.this.webView.canGoBack()) {
						WebDialog.this.webView.goBack(); // goBack()表示返回WebView的上一页面
					} else {
						// At the first history page the history is cleared and closing is left to
						// dismissOnUrl, which may keep the dialog open.
						clearWebHistory();
						dismissOnUrl();
					}
				} else {
					return false;
				}
				return true;
			}
		});

		dialog.findViewById(ResourceUtil.getId("img_close", mContext))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clearWebHistory();
						dismissOnUrl();
					}
				});
		dialog.findViewById(ResourceUtil.getId("img_goback", mContext))
		.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (WebDialog.this.webView.canGoBack()) {
							WebDialog.this.webView.goBack(); // goBack()表示返回WebView的上一页面
						} else {
							clearWebHistory();
							dismissOnUrl();
						}
					}
				});

		jsInterface = new JavaScriptInterface(mContext);
		if (webView != null) {
			// The bridge is present from creation; keepBridgeFor then adds or removes it per page.
			webView.addJavascriptInterface(jsInterface, "CDLAndroid");
		}
	}

	// The bridge stays on pages of the scheme and host the owner last loaded; pages elsewhere lose it
	private void keepBridgeFor(String pageUrl) {
		// Example: after loadUrl of a page on one host, following a link to another host removes
		// the bridge, and returning re-adds it.
		if (UrlUtil.isSameSite(url, pageUrl)) {
			webView.addJavascriptInterface(jsInterface, "CDLAndroid");
		} else {
			webView.removeJavascriptInterface("CDLAndroid");
		}
	}

	private void addJavascriptInterface(Object obj, String interfaceName) {
		if (webView != null) {
			webView.addJavascriptInterface(obj, interfaceName);
		}
	}

	/**
	 * Leaves dialog and webView null: showDialog, hideDialog and dismissOnUrl return at once,
	 * clearWebHistory only logs, and loadUrl throws.
	 */
	public WebDialog() {
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private static void configureWebView(WebView webView) {
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		// No cache, so each load goes to the network; wide viewport and zoom let pages scale.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	private Dialog getDialog() {
		return dialog;
	}

	public final void loadUrl(String url) throws Exception {
		// url is stored before the null check, so it changes even when the call throws.
		this.url = url;
		if (webView == null) {
			throw new Exception("webView is null");
		}
		this.webView.loadUrl(this.url);
	}

	public final void postUrl(String url, AjaxParams params) {
		try {
			if (webView == null) {
				throw new Exception("webView is null");
			}
			this.url = url;
			// The parameter string is sent as its UTF-8 bytes in the POST body.
			byte[] postData = EncodingUtils.getBytes(params.getParamString(),
					"UTF-8");
			this.webView.postUrl(url, postData);
		} catch (Throwable throwable) {
			// Rethrown unchecked, so callers get the original exception, checked ones included,
			// without a throws clause.
			throw sneakyThrow(throwable);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so nothing is checked at runtime; the declared return type only
		// lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}

	public final void setListener(BackUrlMatcher listener) {
		this.listener = listener;
	}

	private void bindJsInterface(Object obj, String interfaceName) {
		if (webView != null) {
			webView.addJavascriptInterface(obj, interfaceName);
		}
	}

	public final void clearWebHistory() {
		if (webView != null) {
			webView.clearHistory();
		} else {
			Log.d("tryClearHistory", "webView is null");
		}
	}

	public final void dismissOnUrl() {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		// With a matcher, the dialog closes only when the WebView's current URL matches; without
		// one it always closes.
		if (listener != null) {
			if (listener.matchesBackUrl(webView.getUrl())) {
				dialog.dismiss();
			}
		} else {
			dialog.dismiss();
		}
	}

	public final void hideDialog() {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		dialog.dismiss();
	}

	public final void showDialog() {
		if (dialog == null || dialog.isShowing()) {
			return;
		}
		dialog.show();
	}
}
