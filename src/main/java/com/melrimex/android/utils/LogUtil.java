package com.melrimex.android.utils;

import android.util.Log;

import com.melrimex.android.common.Constant;

/**
 * 日志，只在 Constant.DEBUG 时输出
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		if (Constant.DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (Constant.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
