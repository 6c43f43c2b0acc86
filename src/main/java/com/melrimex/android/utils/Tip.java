package com.melrimex.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司
 */
public class Tip {

	/**
	 * 短时间吐司
	 * @param context 上下文
	 * @param text 显示的字符串
	 */
	public static void show(Context context, String text) {
		// Show this from a Looper thread, normally the main thread.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
