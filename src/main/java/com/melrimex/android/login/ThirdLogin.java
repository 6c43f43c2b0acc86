/*
 * Starts a third-party login through ShareSDK by registering itself as a platform's listener and
 * requesting the user profile. The SDK's completion, cancel and error callbacks are turned into
 * messages for a handler, so the caller's CallBack runs on the handler's thread. A message with
 * what 0 carries the platform name and result map and ends in onSuccess; what 1 ends in onFail.
 * setOnThirdLoginCallBack must be called before authorize, because handleMessage invokes _callBack
 * for every message.
 */
package com.melrimex.android.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.melrimex.android.utils.LogUtil;

import java.util.HashMap;

public class ThirdLogin implements PlatformActionListener {

	private String TAG = ThirdLogin.class.getSimpleName();
	int Platform;
	public static int PLATFORM_QQ = 1, PLATFORM_WEIBO=2, PLATFORM_WECHAT = 3;
	private CallBack _callBack;
	public interface CallBack
	{
		void onSuccess(Platform platform);
		void onFail(Throwable throwable);
	}

	private Context _context;
	public ThirdLogin(Context context) {
		_context = context;

	}


	public void setOnThirdLoginCallBack(CallBack callBack)
	{
		_callBack = callBack;
	}

	public void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// 获取用户资料
		plat.showUser(null);
	}


	@Override
	public void onCancel(Platform platform, int action) {
		// A cancel takes the failure path with no Throwable attached, so onFail receives null.
		handler.sendEmptyMessage(1);
		
	}


	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		Message msg = new Message();
		msg.what = 0;
		// Only the name is read later; the handler fetches the platform again by name through
		// ShareSDK.getPlatform.
		msg.obj = new Object[] { platform.getName(), result };
		handler.sendMessage(msg);
		LogUtil.e(TAG , "login call back: " + result);
		
	}


	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = throwable;
		handler.sendMessage(msg);
		
	}

	/**
	 * Bound to the looper of the thread that constructs this object, which is where the CallBack
	 * methods run.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				String pf = (String) ((Object[]) msg.obj)[0];
				Platform platform = ShareSDK.getPlatform(pf);
				String	text =  platform.getName() + " " + platform.getDb().getUserName() + " " + platform.getDb().getUserIcon() + platform.getDb().getUserId();
				LogUtil.e(TAG, text);
				_callBack.onSuccess(platform);
				
			} else {
				Throwable t = (Throwable) msg.obj;
				if (null != t) {
					LogUtil.e(TAG, t.toString());
				}
				_callBack.onFail(t);
				

			}
			

		}
	};


}
