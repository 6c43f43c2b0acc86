/*
 * Configures a WebView and loads pages into it. The constructor stores the context, view and start
 * URL, and initWebView runs the other steps. It first makes the background almost transparent. It
 * then applies the settings: zoom, JavaScript, database, DOM storage, app cache with the caller's
 * cache mode, user agent, and default zoom chosen from screen density. Finally it loads the stored
 * URL. Before each load, webViewLoadingData copies the HTTP client's persisted cookies into the
 * WebView cookie manager whenever an auth cookie text exists, so pages share the app's session.
 */
package com.melrimex.android.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;

import com.melrimex.android.utils.LogUtil;
import com.loopj.android.http.PersistentCookieStore;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class WebViewSetting {
	private static final String LOG_TAG = WebViewSetting.class.getSimpleName();
	private Context _context;

	private WebView _webView;
	private String _url;

	/**
	 * Upper bound for the app cache: 100 * 1024 * 1024 = 104,857,600 bytes.
	 */
	private static final int WEB_VIEW_CACHE_SIZE = 100 * 1024 * 1024;

	public WebViewSetting(Context context, WebView webView, String url) {
		this._context = context;
		this._webView = webView;
		this._url = url;
	}

	public void initWebView(int loadMode) {
		// 设置背景透明
		_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		// Alpha 1 out of 255 gives an almost fully transparent black background.
		_webView.setBackgroundColor(Color.argb(1, 0, 0, 0));

		// Settings are applied before the load so the first request already uses the chosen cache
		// mode and user agent.
		initWebViewSetting(loadMode);
		initWebViewClient();

		webViewLoadingData(_url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewSetting(int loadMode) {
		WebSettings webSettings = _webView.getSettings();

		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		// 渲染优先级设置
		webSettings.setRenderPriority(RenderPriority.HIGH);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDatabaseEnabled(true);
		String databasePath = _context.getDir("database", Context.MODE_PRIVATE)
				.getPath();
		webSettings.setDatabasePath(databasePath);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheMaxSize(WEB_VIEW_CACHE_SIZE);
		String appCachePath = _context.getDir("cache", Context.MODE_PRIVATE)
				.getPath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(loadMode);// 设置缓存模式

		// Turns the built-in zoom controls back on after they were switched off above; this later
		// call is the one that stays in effect.
		webSettings.setBuiltInZoomControls(true);// 支持缩放

		// Replaces the whole default user agent, so pages see only this fixed string.
		_webView.getSettings().setUserAgentString("MelrimexAndroid");

		DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
		int mDensity = metrics.densityDpi;
		// MEDIUM is the fallback for any density other than low, medium or high; for example, a
		// 320 dpi screen keeps MEDIUM.
		ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
		switch (mDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = ZoomDensity.FAR;
			break;
		}
		webSettings.setDefaultZoom(zoomDensity);
	}

	private void initWebViewClient() {
	}

	public void webViewLoadingData(String url) {
		LogUtil.d(LOG_TAG, "_webView.loadUrl, url=" + url);

		// Cookies are copied only when the stored auth cookie text is non-empty; otherwise the
		// page loads with whatever the cookie manager already holds.
		String authCookie = CommonLogic.getCookieText(_context);
		if(authCookie!=null && !TextUtils.isEmpty(authCookie)){
			String domain = "http://dev.example:81";
			synCookies(_context, domain, authCookie);
		   LogUtil.e(LOG_TAG, "load webview url with cookie");
		}
		// The suffix is appended to every URL, so url should already contain a '?'; for example,
		// a.php?id=3 becomes a.php?id=3&isfooter=0&call=android.
		_webView.loadUrl(url+"&isfooter=0&call=android");
		LogUtil.d(LOG_TAG, "_webView.loadUrl, url=" + url);
	}

	// Copies the cookies of the persistent HTTP cookie store into the WebView's cookie manager
	public void synCookies(Context context, String url, String cookie1s) { 
		// Each call builds a new store over the same persisted data, so it reflects the cookies
		// the HTTP client has saved so far.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(_context );
		List<Cookie> cookies = myCookieStore.getCookies();

		// createInstance must run before CookieSyncManager.getInstance can be used; the sync() at
		// the end flushes the cookies set in the loop.
		CookieSyncManager.createInstance(context);
	    CookieManager cookieManager = CookieManager.getInstance();
	    for(int i=0; i<cookies.size(); i++){
	    	Cookie cookie1 = cookies.get(i);
	    	// Only name and value are copied; the stored domain, path and expiry are dropped, so
	    	// each cookie is set as a session cookie on the fixed host.
	    	String cookieString = cookie1.getName() + "=" + cookie1.getValue(); 
    		cookieManager.setCookie("http://www.shop.example", cookieString);
	    	LogUtil.e(LOG_TAG, "cookie : "+cookie1.getName());
	    }
	    CookieSyncManager.getInstance().sync();
	}
}
