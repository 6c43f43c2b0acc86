/*
 * Shows a full-screen splash for two seconds while restoring the saved session, then moves on.
 * init logs the stored account into chat, registers for push, requests user info and schedules
 * openActivity. openActivity picks the welcome screen or the main screen by a per-version flag in
 * the "welcome" preferences, which saveShowInfo sets and isShowed reads.
 */
package com.melrimex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.melrimex.android.accountSystem.Account;
import com.melrimex.android.accountSystem.AccountSystem;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.login.LoginHX;
import com.melrimex.android.login.business.UserInfoBusiness;
import com.melrimex.android.welcome.WelcomeActivity;
import com.tencent.android.tpush.XGPushManager;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private Handler _handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        init();
    }

    private void init() {
        autoLogin();
        UserInfoBusiness.getUserInfo(SplashActivity.this, null);

        // The next screen opens 2000 ms after init, unless the splash is destroyed before. finish()
        // then takes the splash off the back stack.
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openActivity();
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending runnable, so leaving the splash early, for example by pressing back,
        // does not open the next screen afterwards.
        _handler.removeCallbacksAndMessages(null);
    }

    private void openActivity() {
        if (!isShowed(CommonLogic.getVersionName(this))) {
            startActivity(new Intent(this, WelcomeActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    private void autoLogin() {
        //是否接受推送信息，在配置页面可以设置
        SharedPreferences sp = getSharedPreferences("set", Context.MODE_PRIVATE);

        Account account = AccountSystem.instance(SplashActivity.this).getAccount();
        if (account.isHaveLoginInfo()) {
            LoginHX.hxLogin(this, account.getHxId(), account.getHxPwd());
            // Push is registered only when the "newMsg" setting is true or was never saved; a
            // logged-in user is registered under the MD5 of the uid, otherwise anonymously.
            if (sp.getBoolean("newMsg", true)) {
                //实现注册功能
                XGPushManager.registerPush(this, CommonLogic.md5(account.getUid()));
            }
        } else {
            if (sp.getBoolean("newMsg", true)) {
                //实现注册功能
                XGPushManager.registerPush(this);
            }
        }
    }

    public boolean isShowed(String versionName) {
        SharedPreferences sp = getSharedPreferences("welcome",
                Context.MODE_PRIVATE);

        // The flag is keyed per version, e.g. version "1.2" uses "1.2_isShowNavigation"; it
        // defaults to false, so a version with no saved flag opens the welcome screen first.
        return sp.getBoolean(versionName + "_isShowNavigation", false);
    }

    public static void saveShowInfo(Context context, String versionName) {
        SharedPreferences sp = context.getSharedPreferences("welcome",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(versionName + "_isShowNavigation", true);
        editor.commit();
    }

}
