/*
 * Second phone-registration step: it takes the verified phone number, collects a nickname and a
 * password typed twice, and posts a register request. The response is first read as raw JSON to
 * branch on status and error code, and only after that parsed with Gson into ReturnUserInfo. The
 * static registerSuccess stores the account, registers for push with an MD5 of the user id, calls
 * LoginHX.hxLogin and finishes the activity. onResume and onPause forward to MobclickAgent.
 */
package com.melrimex.android.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.melrimex.android.R;
import com.melrimex.android.accountSystem.Account;
import com.melrimex.android.accountSystem.AccountKeeper;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.common.LoadingDialog;
import com.melrimex.android.login.returnDTO.ReturnUserInfo;
import com.melrimex.android.login.returnDTO.UserInfo;
import com.melrimex.android.utils.HttpUtil;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterFragment2 extends Fragment{
	private static String TAG = PhoneRegisterFragment2.class.getSimpleName();
	private String _phoneNum;
	private EditText _nickName;

	/**
	 * May be called before the view exists, but onCreateView then overwrites the field from the
	 * "phoneNum" argument, so both must carry the same number.
	 */
	public void set_phoneNum(String _phoneNum) {
		this._phoneNum = _phoneNum;
		LogUtil.e(TAG, "set phoen : " + _phoneNum);
	}
	private EditText _pwd;
	private EditText _pwdAgain;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_phone_register2, null);
		_phoneNum = getArguments().getString("phoneNum");
		LogUtil.e(TAG, "phone: "+ _phoneNum);
		_pwd = (EditText) view.findViewById(R.id.phone_register1_pwd);
		_pwdAgain = (EditText) view.findViewById(R.id.phone_register1_pwd_again);
		_nickName = (EditText) view.findViewById(R.id.phone_register1_nickname);
		view.findViewById(R.id.phone_register2_complete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The passwords are compared untrimmed, so trailing spaces must match; only the
				// blank check trims.
				String s1 = _pwd.getText().toString();
				String s2 = _pwdAgain.getText().toString();
				if (TextUtils.isEmpty(_nickName.getText().toString().trim())) {
					Tip.show(getActivity(), "必须输入昵称");
				}else if (TextUtils.isEmpty(s1.trim())  || !s1.equals(s2)) {
					Tip.show(getActivity(), "两次输入的密码不一致 ，请重新输入");
				}else {
					// The nickname is sent untrimmed, even though only its trimmed form was
					// checked for emptiness.
					register(_nickName.getText().toString(), s1);

				}
			}
		});








		return view;
	}

	private void register(String nickName, final String pwd)
	{
		// The dialog is cancelled in both the success and the failure callback.
		LoadingDialog.create(getActivity());
		RequestParams params = new RequestParams();
		params.put("mod", "user");
		params.put("act", "register");
		params.put("tel", _phoneNum);
		params.put("password", pwd);
		params.put("nickname", nickName);
		params.put("nation", "han");

		params.put("ltype", "android");
		HttpUtil.post(getActivity(), "", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				LogUtil.e(TAG, "email register: " + new String(responseBody));
				LoadingDialog.cancel();
				String str = new String(responseBody);

				try {
					JSONObject jsonObject = new JSONObject(str); 
					// Any status other than 1 is a failure; srcode.statuscode then separates an
					// already registered number (010006) from every other error.
					if (jsonObject.getInt("status") != 1) {
						if (jsonObject.getJSONObject("srcode").getString("statuscode").equals("010006")) {
							Toast.makeText(getActivity(), getActivity().getString(R.string.tip_register_phone_exist), Toast.LENGTH_SHORT).show();

						}else {
							Toast.makeText(getActivity(), getActivity().getString(R.string.tip_register_fail), Toast.LENGTH_SHORT).show();
						}
					}else {
						ReturnUserInfo returnRegister = new Gson().fromJson(str, ReturnUserInfo.class);
						String statusRegister = returnRegister.getSrcode().getStatuscode();
						// Either code is accepted here; registerSuccess parses the same text again
						// and accepts these two plus two more.
						if (statusRegister.equals("010001") || statusRegister.equals("010021")) {
							registerSuccess(getActivity(), _phoneNum, pwd, str, true);
						}else {
							Toast.makeText(getActivity(), getActivity().getString(R.string.tip_register_fail), Toast.LENGTH_SHORT).show();
						}



					}


				} catch (JSONException e) {
					// Missing keys or a malformed body end up here and show the generic failure
					// text.
					e.printStackTrace();
					Toast.makeText(getActivity(), getActivity().getString(R.string.tip_register_fail), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogUtil.e(TAG, "email register fail: " + statusCode);
				// On a transport failure only the dialog is closed, and no message is shown.
				LoadingDialog.cancel();
			}
		});
	}

	/** 注册、登录、第三方登录成功：保存帐号，注册推送，登录环信；toMain 时回到主页 */
	static void registerSuccess(Activity activity, String user, String pwd, String result, boolean toMain) {
		ReturnUserInfo returnUserInfo = new Gson().fromJson(result, ReturnUserInfo.class);
		String status = returnUserInfo.getSrcode().getStatuscode();
		// For any other status nothing is saved and the activity stays open.
		if (status.equals("010001") || status.equals("010012") || status.equals("010022") || status.equals("010021")) {
			UserInfo userInfo = returnUserInfo.getUserList().getUserInfo();
			XGPushManager.registerPush(activity, CommonLogic.md5(userInfo.getId()));
			// An avatar value containing "http" is used as is; otherwise it is joined to
			// resource_prefix with a slash, so prefix "p" and avatar "a.png" give "p/a.png".
			String avatar = userInfo.getAvatar().contains("http") ? userInfo.getAvatar() : returnUserInfo.getUserList().getResource_prefix() + "/" + userInfo.getAvatar();
			Account account = new Account(userInfo.getId(), user, pwd, userInfo.getNickname(), userInfo.getUsertype(), userInfo.getHuanxin().getId(),userInfo.getHuanxin().getPassword(), avatar);
			AccountKeeper.saveAccount(activity, account);
			LoginHX.hxLogin(activity, userInfo.getHuanxin().getId(), userInfo.getHuanxin().getPassword());
        	// RESULT_OK is set before finish so that a caller which started this activity for a
        	// result receives it.
        	activity.setResult(Activity.RESULT_OK);

			activity.finish();
			if (toMain) CommonLogic.jumpToMain(activity, 1);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

}
