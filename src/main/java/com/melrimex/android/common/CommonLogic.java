/*
 * Stateless static helpers shared by the screens; none keeps anything between calls. The two that
 * catch exceptions return an empty string instead of throwing, so their callers must treat that as
 * failure. Cookie text is rebuilt from the persistent store on each call, so it reflects whatever
 * the HTTP client saved last.
 */
package com.melrimex.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.ActionBar;

import com.loopj.android.http.PersistentCookieStore;
import com.melrimex.android.MainActivity;
import com.melrimex.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.apache.http.cookie.Cookie;

import java.security.MessageDigest;

/**
 * 各页面共用的小方法
 */
public class CommonLogic {

	/**
	 * 清单里的 versionName
	 */
	public static String getVersionName(Context context) {
		try {
			// Reads this app's own package info, so the lookup normally succeeds.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 小写十六进制的 md5
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0–255, so a byte of -1 prints as "ff" rather
				// than a sign-extended value. %02x keeps leading zeros, giving 32 characters for
				// the 16-byte digest.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 回到主页面（singleTask），code 在 MainActivity.onNewIntent 里读取
	 */
	public static void jumpToMain(Activity activity, int code) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("code", code);
		activity.startActivity(intent);
	}

	/**
	 * Only shows the up arrow; the screens here handle the resulting android.R.id.home themselves
	 * in onOptionsItemSelected.
	 */
	public static void initActionBar(ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * 网络请求保存的 cookie，拼成 "name=value; name=value"，没有时为 ""
	 */
	public static String getCookieText(Context context) {
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		StringBuilder sb = new StringBuilder();
		for (Cookie cookie : cookieStore.getCookies()) {
			// The separator is added only before the second and later cookies, so cookies a=1 and
			// b=2 give "a=1; b=2" with no trailing separator.
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(cookie.getName()).append("=").append(cookie.getValue());
		}
		return sb.toString();
	}

	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest. For example, 3 dp at density 1.5 is
		// 4.5, plus 0.5 gives 5.0, so 5 px.
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		// Pixel width of the current display configuration; it changes when the orientation
		// changes.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 默认图片显示配置：加载中、无地址、失败都显示 icon_default，内存和磁盘缓存
	 */
	public static DisplayImageOptions getDefaultOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default)
				.showImageForEmptyUri(R.drawable.icon_default)
				.showImageOnFail(R.drawable.icon_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
