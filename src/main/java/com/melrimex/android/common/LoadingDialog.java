/*
 * Keeps one static progress dialog so any screen can show or dismiss it without holding a
 * reference of its own.
 */
package com.melrimex.android.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框，同一时间只有一个
 */
public class LoadingDialog {

	private static ProgressDialog _dialog;

	public static void create(Context context) {
		// Dismisses any dialog still showing first, so a second create never leaves two on screen.
		cancel();
		_dialog = ProgressDialog.show(context, null, "加载中...");
	}

	public static void cancel() {
		if (_dialog != null) {
			_dialog.dismiss();
			_dialog = null;
		}
	}
}
