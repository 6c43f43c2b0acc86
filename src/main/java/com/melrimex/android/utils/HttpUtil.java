/*
 * Routes every request through one shared AsyncHttpClient. get and post add fmt=json to the
 * caller's params, reattach a cookie store persisted through the given context, set the user
 * agent, and prefix the relative path with BASE_URL. clearCookie empties that persisted store and
 * reattaches it to the client.
 */
package com.melrimex.android.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

public class HttpUtil {
  /**
   * Read once, at class load, from the melrimex.server.url system property, with a fixed fallback
   * when that property is unset.
   */
  public static final String BASE_URL = System.getProperty("melrimex.server.url", "https://shop.example/");
  private static final String TAG = HttpUtil.class.getSimpleName();

  private static AsyncHttpClient client = new AsyncHttpClient();

  public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    // params must not be null, and it is modified in place, so the caller's object also carries
    // fmt afterwards.
    params.put("fmt", "json");
    
	PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
	client.setCookieStore(myCookieStore);
	client.setUserAgent("MelrimexAndroid");
    client.get(getAbsoluteUrl(url), params, responseHandler);
  }
  
  public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    LogUtil.e(TAG, "request " + params);
    params.put("fmt", "json");
    
	PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
	client.setCookieStore(myCookieStore);
	client.setUserAgent("MelrimexAndroid");
    client.post(getAbsoluteUrl(url), params, responseHandler);
  }

  private static String getAbsoluteUrl(String relativeUrl) {
    // Plain concatenation with no slash handling; the default base already ends with "/", so paths
    // should be passed without a leading one.
    return BASE_URL + relativeUrl;
  }

  public static void clearCookie(Context context) {
    PersistentCookieStore cookieStore = new PersistentCookieStore(context);
    cookieStore.clear();
    client.setCookieStore(cookieStore);
  }
  
}
