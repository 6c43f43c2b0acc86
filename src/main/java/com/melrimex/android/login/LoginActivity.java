/*
 * Login screen with two paths into one request helper. The password form and third-party
 * authorization each build a parameter map and call login(params, user, pwd). That helper shows
 * the loading dialog and passes the server JSON to the shared success handler. Registration is
 * opened for a result, so a successful sign-up also closes this screen with RESULT_OK.
 */
package com.melrimex.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.melrimex.android.BaseActivity;
import com.melrimex.android.R;
import com.melrimex.android.accountSystem.AccountSystem;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.common.LoadingDialog;
import com.melrimex.android.login.forgetpwd.ForgetPwdActivity;
import com.melrimex.android.utils.Tip;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录：手机号或邮箱加密码，或 QQ、微博、微信第三方登录；成功后 setResult(RESULT_OK) 并关闭
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ThirdLogin.CallBack {
	private EditText _userET, _pwdET;
	private ThirdLogin _thirdLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		CommonLogic.initActionBar(getSupportActionBar());
		_userET = (EditText) findViewById(R.id.login_user);
		_pwdET = (EditText) findViewById(R.id.login_pwd);
		// All six buttons share this activity as their listener, and onClick dispatches by view
		// id.
		int[] ids = {R.id.login_submit, R.id.login_register, R.id.login_forget, R.id.login_qq, R.id.login_weibo, R.id.login_wechat};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		_thirdLogin = new ThirdLogin(this);
		// Authorization results come back to onSuccess or onFail below.
		_thirdLogin.setOnThirdLoginCallBack(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			login();
			break;
		case R.id.login_register:
			// Request code 1; onActivityResult does not check it.
			startActivityForResult(new Intent(this, RegisterActivity.class), 1);
			break;
		case R.id.login_forget:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		case R.id.login_qq:
			// Each button authorizes a different ShareSDK platform, looked up by its NAME
			// constant.
			_thirdLogin.authorize(ShareSDK.getPlatform(QQ.NAME));
			break;
		case R.id.login_weibo:
			_thirdLogin.authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
			break;
		case R.id.login_wechat:
			_thirdLogin.authorize(ShareSDK.getPlatform(Wechat.NAME));
			break;
		default:
			break;
		}
	}

	private void login() {
		String user = _userET.getText().toString().trim();
		// The account is trimmed but the password is used as typed.
		String pwd = _pwdET.getText().toString();
		// If either field is empty, the tip is shown and no request is made.
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
			Tip.show(this, "请输入账号和密码");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("mod", "user");
		params.put("act", "login");
		// 含 "@" 的是邮箱，否则是手机号
		params.put(user.contains("@") ? "email" : "tel", user);
		params.put("password", pwd);
		params.put("ltype", "android");
		login(params, user, pwd);
	}

	@Override
	public void onSuccess(Platform platform) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mod", "user");
		params.put("act", "thirdlogin");
		params.put("platform", platform.getName());
		// The platform user id is sent as openid and also passed on as the user; the password
		// passed on is empty.
		params.put("openid", platform.getDb().getUserId());
		params.put("nickname", platform.getDb().getUserName());
		params.put("avatar", platform.getDb().getUserIcon());
		login(params, platform.getDb().getUserId(), "");
	}

	@Override
	public void onFail(Throwable throwable) {
		Tip.show(this, "授权失败，请重试");
	}

	private void login(Map<String, String> params, final String user, final String pwd) {
		LoadingDialog.create(this);
		AccountSystem.instance(this).login("", params, new AccountSystem.Callback() {
			@Override
			public void onComplete(JSONObject data) {
				LoadingDialog.cancel();
				// Passes false, where the email registration fragment passes true for the same
				// call.
				PhoneRegisterFragment2.registerSuccess(LoginActivity.this, user, pwd, data.toString(), false);
			}

			@Override
			public void onError(int errCode) {
				LoadingDialog.cancel();
				// Code -1 shows a network-error tip; any other code shows a wrong-credentials tip.
				Tip.show(LoginActivity.this, errCode == -1 ? "网络错误，请重试" : "账号或密码错误");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功即已登录
		if (resultCode == RESULT_OK) {
			// Passes the success on to whichever screen opened login, then closes.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			// Returns true to consume the up press instead of passing it to super.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
