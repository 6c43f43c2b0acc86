/*
 * Email sign-up form. The button checks the fields in a fixed order and shows only the first
 * problem as a tip. Only valid input produces a register request through AccountSystem, whose JSON
 * result goes to the same success handler the login screen uses.
 */
package com.melrimex.android.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melrimex.android.R;
import com.melrimex.android.accountSystem.AccountSystem;
import com.melrimex.android.common.LoadingDialog;
import com.melrimex.android.utils.Tip;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邮箱注册：邮箱、昵称、两次密码
 */
public class EmailRegisterFragment1 extends Fragment {
	private EditText _email, _nickName, _pwd, _pwdAgain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_email_register1, null);
		_email = (EditText) view.findViewById(R.id.email_register1_email);
		_nickName = (EditText) view.findViewById(R.id.email_register1_nickname);
		_pwd = (EditText) view.findViewById(R.id.email_register1_pwd);
		_pwdAgain = (EditText) view.findViewById(R.id.email_register1_pwd_again);
		view.findViewById(R.id.email_register1_complete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s1 = _pwd.getText().toString();
				String s2 = _pwdAgain.getText().toString();
				// Checks run email, then nickname, then password, and only the first failing one
				// shows a tip.
				if (TextUtils.isEmpty(_email.getText().toString().trim())) {
					Tip.show(getActivity(), "请输入邮箱");
				} else if (TextUtils.isEmpty(_nickName.getText().toString().trim())) {
					Tip.show(getActivity(), "必须输入昵称");
				} else if (TextUtils.isEmpty(s1.trim()) || !s1.equals(s2)) {
					Tip.show(getActivity(), "两次输入的密码不一致 ，请重新输入");
				} else {
					// The email is sent trimmed; the nickname and password are sent exactly as
					// typed.
					register(_email.getText().toString().trim(), _nickName.getText().toString(), s1);
				}
			}
		});
		return view;
	}

	private void register(final String email, String nickName, final String pwd) {
		// The dialog is dismissed in both callbacks before the result is handled.
		LoadingDialog.create(getActivity());
		Map<String, String> params = new HashMap<String, String>();
		params.put("mod", "user");
		params.put("act", "register");
		params.put("email", email);
		params.put("password", pwd);
		params.put("nickname", nickName);
		// Fixed values sent with every email sign-up.
		params.put("nation", "han");
		params.put("ltype", "android");
		AccountSystem.instance(getActivity()).register("", params, new AccountSystem.Callback() {

			@Override
			public void onComplete(JSONObject data) {
				LoadingDialog.cancel();
				// Passes true where the login screen passes false for the same call, along with
				// the email and password just entered.
				PhoneRegisterFragment2.registerSuccess(getActivity(), email, pwd, data.toString(), true);
			}

			@Override
			public void onError(int errCode) {
				LoadingDialog.cancel();
				// Code 10006 selects the already-exists tip; any other code selects the generic
				// failure tip.
				Tip.show(getActivity(), getString(errCode == 10006 ? R.string.tip_register_phone_exist : R.string.tip_register_fail));
			}
		});
	}
}
