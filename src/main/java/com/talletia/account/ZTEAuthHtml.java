/*
 * Shows a full-screen WebView login page and returns its outcome as an activity result. onCreate
 * reads the appid, imei and model extras before building the view. Those values go both to the
 * WebAppInterface, which page script reaches under the name Android, and to getDeviceInfo, which
 * is evaluated after each page finishes. Messages sent to ResultHandler end the activity through
 * failExit or successExit, whose extras use the keys AuthListenerActivity reads. Back walks the
 * WebView history or cancels.
 */
package com.talletia.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.json.JSONObject;

public class ZTEAuthHtml extends Activity {
	public static final int WHAT_FAIL_EXIT = 0;
	public static final int WHAT_SUCCESS_EXIT = 1;

	private static final String LOGIN_URL = System.getProperty("account.url", "https://login.example")
			+ "/authweb/v/h5/login.html";

	private WebView webview;
	private String appid;
	private String model;
	private String imei;
	/**
	 * Set once a load error has swapped in the local error page; from then on Back cancels instead
	 * of walking history.
	 */
	private boolean bError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		appid = intent.getStringExtra("appid");
		imei = intent.getStringExtra("imei");
		model = intent.getStringExtra("model");

		Log.w("zteauth", "ZTEAuthHtml onCreate appid:" + appid);

		// Must come after the extras are read, because createWebView hands appid, model and imei
		// to WebAppInterface.
		initView();
	}

	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		webview = createWebView();
		layout.addView(webview);

		webview.loadUrl(LOGIN_URL);
		setContentView(layout);
	}

	private WebView createWebView() {
		WebView webview = new WebView(this);
		webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		WebSettings settings = webview.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);

		// Created on the main thread inside onCreate, so the handler processes its messages there,
		// where setResult and finish are called.
		WebAppInterface appInterface = new WebAppInterface(this, new ResultHandler(), appid,
				model, imei);
		// 放到js中调用的参数 参数名为Android,把appInterface对象中所用public 方法都暴露给js了
		webview.addJavascriptInterface(appInterface, "Android");

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.w("zteauth", "onPageFinished " + url + " appid:" + appid);
				super.onPageFinished(view, url);

				// 调用js中的函数：getDeviceInfo(),并传值
				String deviceInfo = String.format(
						"{\"appid\": %s, \"model\": %s,\"imei\":%s}", JSONObject.quote(appid),
						JSONObject.quote(model), JSONObject.quote(imei));
				// Each value is JSON-quoted, then the whole object text is quoted again as one
				// script string: appid 42 yields the object text {"appid": "42", ...}, passed as a
				// single string argument.
				String jsstr = "getDeviceInfo(" + JSONObject.quote(deviceInfo) + ")";
				view.evaluateJavascript(jsstr, null);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				Log.w("zteauth", "onReceivedError " + failingUrl + " errorCode:" + errorCode);
				super.onReceivedError(view, errorCode, description, failingUrl);

				// Replaces the failed page with the bundled error page.
				view.loadUrl("file:///android_asset/error.html");
				bError = true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.w("zteauth", "onPageStarted " + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.w("zteauth", "shouldOverrideUrlLoading" + url);
				// 如果是拨打电话的url
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else if (isLoginHost(url)) {
					// 登录站点的url，让WebView加载
					view.loadUrl(url);
				} else {
					// 其他url交给系统处理
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.w("zteauth", "no activity for " + url);
					}
				}
				// Returning true keeps the WebView from loading the URL by itself. tel: and
				// non-login URLs go to other apps, and login-host URLs load through the explicit
				// loadUrl.
				return true;
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});

		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		return webview;
	}

	private static boolean isLoginHost(String url) {
		Uri uri = Uri.parse(url);
		String host = Uri.parse(LOGIN_URL).getHost();
		return "https".equalsIgnoreCase(uri.getScheme()) && host != null
				&& host.equalsIgnoreCase(uri.getHost());
	}

	@Override
	protected void onDestroy() {
		webview.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// With no history, or after a load error, Back ends with RESULT_CANCELED, which the
		// listener maps to its cancel callback.
		if (!bError && webview != null && webview.canGoBack()) {
			webview.goBack();
		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Reports failure as RESULT_OK with error_code and error_msg but no token, so
	 * AuthListenerActivity takes its error path rather than cancel.
	 */
	private void failExit(int errCode, String errMsg) {
		Log.w("zteauth", "errcode " + errCode);
		Log.w("zteauth", "msg " + errMsg);
		Intent data = new Intent();
		data.putExtra("error_code", errCode);
		data.putExtra("error_msg", errMsg);
		setResult(Activity.RESULT_OK, data);

		finish();
	}

	/**
	 * A null token still yields RESULT_OK with no token extra, which AuthListenerActivity treats
	 * as an error with code 4.
	 */
	private void successExit(String accessToken) {
		Intent data = new Intent();
		if (accessToken != null) {
			data.putExtra("access_token", accessToken);
		}

		setResult(Activity.RESULT_OK, data);
		finish();
	}

	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Fail messages carry the error code in arg1 and the message in obj, and success
			// messages carry the token in obj. Other what values are ignored.
			if (msg.what == WHAT_FAIL_EXIT) {
				failExit(msg.arg1, (String) msg.obj);

			} else if (msg.what == WHAT_SUCCESS_EXIT) {
				successExit((String) msg.obj);
			}
		}
	}
}
