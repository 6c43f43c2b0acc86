package com.melrimex.android.login;

import android.content.Context;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.melrimex.android.utils.LogUtil;

/**
 * 登录环信
 */
public class LoginHX {
	private static final String TAG = LoginHX.class.getSimpleName();

	public static void hxLogin(Context context, final String id, String pwd) {
		EMChatManager.getInstance().login(id, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.e(TAG, "hx login success: " + id);
			}

			@Override
			public void onError(int code, String message) {
				LogUtil.e(TAG, "hx login fail: " + code + " " + message);
			}
		});
	}
}
