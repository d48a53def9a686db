/*
 * A fragment that inflates the web_view layout, configures the FoundWebView inside it, and wires
 * the back, forward and bookmark buttons. Serach builds a URL from the address's search prefix
 * plus the encoded key. OpenWebView loads either a given URL or the address's home page. shoucang
 * stores the current page, with an icon from the address's resource id, in the web history
 * database. Each of these methods uses webview, which is set only in onCreateView, and all except
 * onClick also read address, so both must be ready first.
 */
package com.jaldarel.searchsale.Page2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.jaldarel.searchsale.FoundWebView;
import com.jaldarel.searchsale.R;
import com.jaldarel.searchsale.WebAddress;
import com.jaldarel.searchsale.webhistory.WebHistory;
import com.jaldarel.searchsale.webhistory.WebHistoryDbAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyWebView extends Fragment implements View.OnClickListener {
	Context context;
	FoundWebView webview;
	View parentView;
	WebAddress address;
	ImageButton btn_back, btn_forward, btn_shoucang;

	@Override
	public void onClick(View v) {
		// Back and forward move only when the WebView's own history allows it, so extra taps at
		// either end do nothing.
		if (v == btn_back) {
			if (webview.canGoBack())
				webview.goBack();
		} else if (v == btn_forward) {
			if (webview.canGoForward())
				webview.goForward();
		} else if (btn_shoucang == v) {
			shoucang();
		}
	}

	private void shoucang() {
		String url = webview.getUrl();
		// Nothing is stored until a page has been loaded.
		if (url == null || url.isEmpty()) {
			return;
		}

		// The address's resource id is used twice: once decoded as the bitmap and once stored as
		// its own field.
		Bitmap map = BitmapFactory.decodeResource(context.getResources(),
				address.getRid());

		String title = this.webview.getTitle();

		WebHistoryDbAdapter.Insert(context, new WebHistory(-1, title, url,
				address.getRid(), map));
	}

	public void Serach(String key) {
		try {
			String addr = address.getSearchAddr();
			// 天猫的搜索地址使用 GBK 编码，其余使用 UTF-8
			if (addr.contains(WebAddress.tianmao().getSearchAddr())) {
				// URLEncoder turns spaces into plus signs, so "red shoes" is appended to the
				// prefix as "red+shoes".
				key = URLEncoder.encode(key, "gbk");
			} else {
				key = URLEncoder.encode(key, "utf-8");
			}
			webview.loadUrl(addr + key);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public void OpenWebView(String url) {
		// A null or empty url both fall back to the address's home page.
		if (url == null) {
			webview.loadUrl(address.getAddr());
		} else if (url.isEmpty()) {
			webview.loadUrl(this.address.getAddr());
		} else {
			webview.loadUrl(url);
		}
	}

	/**
	 * Loads the home page only when nothing has been loaded yet; an already open page is kept.
	 */
	public void OpenWebView() {
		String url = webview.getUrl();
		if (url == null) {
			webview.loadUrl(this.address.getAddr());
		} else if (url.isEmpty()) {
			webview.loadUrl(this.address.getAddr());
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void InitWebView() {

		// The hosting activity serves as the context for resources, the cache directory and
		// dialogs.
		context = getActivity();

		btn_back = (ImageButton) parentView.findViewById(R.id.btn_back);
		btn_forward = (ImageButton) parentView.findViewById(R.id.btn_Forward);
		btn_shoucang = (ImageButton) parentView.findViewById(R.id.btn_shoucang);
		btn_back.setOnClickListener(this);
		btn_forward.setOnClickListener(this);
		btn_shoucang.setOnClickListener(this);

		webview = (FoundWebView) parentView.findViewById(R.id.webView1);

		// The same private directory holds both the web database and the geolocation database.
		String appCachePath = context.getDir("database", Context.MODE_PRIVATE).getPath();

		// The hosting activity must implement FoundWebView.ScrollInterface, or this cast throws
		// ClassCastException.
		webview.setOnCustomScroolChangeListener((FoundWebView.ScrollInterface) context);

		WebSettings webSettings = webview.getSettings();

		webSettings.setAllowContentAccess(true);

		// 允许加载本地文件html file
		webSettings.setAllowFileAccess(true);

		// 启用数据库
		webSettings.setDatabaseEnabled(true);
		// 设置数据库路径
		webSettings.setDatabasePath(appCachePath);

		// 设置缓存最大容量
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);

		webSettings.setAllowFileAccess(true);
		// enable application Cache feature

		webSettings.setAppCacheEnabled(true);

		webSettings.setEnableSmoothTransition(true);
		webSettings.setGeolocationEnabled(true);// 启用地理定位
		webSettings.setGeolocationDatabasePath(appCachePath);
		// 启用 DOM Storage API
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLightTouchEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);

		webSettings.setLoadWithOverviewMode(true);

		webSettings.setNeedInitialFocus(true);

		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(false);

		webSettings.setUseWideViewPort(true);

		webSettings.setPluginState(WebSettings.PluginState.ON);

		// A cached copy is used even when it is stale; the network is used only when no cached
		// copy exists.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webview.setWebChromeClient(new AppCacheWebChromeClient());

		webview.setWebViewClient(new MyWebViewClient());
	}

	/**
	 * WebViewClient主要帮助WebView处理各种通知、请求事件的
	 */

	final class MyWebViewClient extends WebViewClient {

		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			try {

				Log.i("loadUrl", url);

				// 只在当前 WebView 中打开 http/https 链接，其他协议忽略
				if (url.toLowerCase().startsWith("http://")
						|| url.toLowerCase().startsWith("https://")) {

					view.loadUrl(url);

				}

			} catch (Exception e) {

				e.printStackTrace();

			}

			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);

		}

	}

	private class AppCacheWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			return super.onJsAlert(view, url, message, result);

		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {

			return super.onJsConfirm(view, url, message, result);

		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {

			return super.onJsPrompt(view, url, message, defaultValue, result);

		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {

			return super.onJsBeforeUnload(view, url, message, result);

		}

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

			// Grants twice the space asked for; for example, a request for 4 MB raises the quota
			// to 8 MB.
			quotaUpdater.updateQuota(spaceNeeded * 2);

		}

		@Override
		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {

			// The new quota is twice the estimated size, so an estimated 3 MB database gets 6 MB.
			quotaUpdater.updateQuota(estimatedSize * 2);

			Log.i("Local", "onExceededDatabaseQuota");

		}

		// 这个事件就是在用户使用相应的地理位置的时候发生的。

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {

			Log.i("Local", "weizhi");

			// The super call runs first, and the prompt is shown afterwards.
			super.onGeolocationPermissionsShowPrompt(origin, callback);

			// 先询问用户，再决定是否允许该网页获取位置
			DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The decision is passed with retain set to false, so it is not remembered and
					// the page will be asked again later. The dialog is not cancelable, so the
					// user must press one of the buttons and the callback is answered.
					callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
				}
			};
			new AlertDialog.Builder(context).setTitle(origin)
					.setMessage("是否允许该网页获取您的位置信息？")
					.setPositiveButton("允许", answer)
					.setNegativeButton("拒绝", answer).setCancelable(false).show();

		}

	}

	public FoundWebView getWebview() {
		return webview;
	}

	public void setWebview(FoundWebView webview) {
		this.webview = webview;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// parentView must be assigned before InitWebView, which looks up every child view through
		// it.
		parentView = inflater.inflate(R.layout.web_view, null);
		InitWebView();
		return parentView;
	}

}
