/*
 * Collects a phone number, asks the server to send a four-digit verification code to it, and
 * checks what the user types against that number. The "tag" argument chooses the mode:
 * registration or password recovery. After a successful send, a one-second timer runs sixty ticks
 * and posts messages to a main-thread handler that relabels the send button, while _isCountDown
 * blocks repeat sends. In registration mode a correct code hands the phone number to the host
 * activity through RegisterOnClick. In recovery mode the two text fields are reused for a new
 * password and its confirmation, which changePwd then posts to the server.
 */
package com.melrimex.android.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrimex.android.R;
import com.melrimex.android.login.business.ReturnVarifyEntity;
import com.melrimex.android.login.business.VarifyBusiness;
import com.melrimex.android.login.forgetpwd.ReturnPwdEntity;
import com.melrimex.android.utils.HttpUtil;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class PhoneRegisterFragment1 extends Fragment implements View.OnClickListener{
	private final static String TAG = PhoneRegisterFragment1.class.getSimpleName();
	public final static int TAG_REGISTER = 1;
	public final static int TAG_FORGETPWD = 2;
	/**默认为注册页面**/
	private int _tag = 0;
	private EditText _mobileET;
	private EditText _varifyET;
	private Button _sendBtn;
	private TextView _tip;
	private Button _nextBtn;

	/**
	 * Set before the send request so a second tap cannot start another send; it is cleared when
	 * the server rejects the send, when the request fails, or when the countdown ends.
	 */
	boolean _isCountDown = false;
	/**
	 * True once recovery mode has switched the fields to password entry; from then on the next
	 * button submits the new password instead of checking the code.
	 */
	boolean _isStep2 = false;

	/**
	 * Zero until a code has been generated; the next-button check treats zero as "no code yet".
	 */
	private int _randNum;
	/**
	 * Captured before the phone field is cleared, because that field is then reused for the new
	 * password and changePwd still needs the original number.
	 */
	private String _phoneNum;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null) {
			// The host activity must implement RegisterOnClick, or this cast throws
			// ClassCastException.
			_callBack = (RegisterOnClick) activity; 
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must be set before the view is created; a missing "tag" key yields 0, which
		// matches neither constant and so takes the registration branch on a correct code.
		_tag = getArguments().getInt("tag");
		View view = inflater.inflate(R.layout.fragment_mobile_back, null);
		init(view);
		return view;
	}



	private void init(View view) {
		_sendBtn = (Button) view.findViewById(R.id.mobile_back_send);

		_tip = (TextView) view.findViewById(R.id.mobile_back_tip);
		_mobileET = (EditText) view.findViewById(R.id.mobile_back_phone);

		_varifyET = (EditText) view.findViewById(R.id.mobile_back_varify);

		_sendBtn.setOnClickListener(this);

		_nextBtn = (Button) view.findViewById(R.id.mobile_back_next);
		_nextBtn.setOnClickListener(this);
	}
	
	private void changeToNext()
	{
		// Stops the countdown so its handler messages no longer relabel the send button, which is
		// hidden below.
		timer.cancel();
		_isStep2 = true;
		_phoneNum = _mobileET.getText().toString().trim();
		_tip.setText("请输入账号新密码");

		_mobileET.setText("");
		_varifyET.setText("");
		_mobileET.setHint("输入密码");
		_varifyET.setHint("重复输入密码");
		_mobileET.setRawInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
		_varifyET.setRawInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		_nextBtn.setText("完成");
		_sendBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mobile_back_send:
			String phone = _mobileET.getText().toString().trim();
			// Only the length is checked, so any eleven-character string passes.
			if (phone.length() != 11) {
				Tip.show(getActivity(), "请输入正确的手机号");
			} else if (!_isCountDown) {
				_isCountDown = true;
				// nextInt(9000) returns 0..8999, so the code always lies in 1000..9999; for
				// example 3456 + 1000 gives 4456.
				_randNum = new SecureRandom().nextInt(9000) + 1000;
				VarifyBusiness.sendVarify(getActivity(), _randNum, phone, new VarifyBusiness.OnSendListener() {
					
					@Override
					public void onSuccess(String result) {
						ReturnVarifyEntity entity = new Gson().fromJson(result, ReturnVarifyEntity.class);
						// Only this status string counts as sent; any other value reopens sending
						// without starting a countdown.
						if (entity.getStatusCode().equals("000000")) {
							Tip.show(getActivity(), "验证码发送成功");
							countDown();
						}else {
							_isCountDown = false;
						}
						
						
					}
					
					@Override
					public void onFail() {
						_isCountDown = false;
					}
				});

			}


			break;
		case R.id.mobile_back_next:
			if (_isStep2) {
				changePwd();
				break;
			}
			String varify = _varifyET.getText().toString().trim();
			// The entered text is compared with _randNum written as decimal text, for example
			// "4456".
			if (TextUtils.isEmpty(varify) || _randNum == 0 || !varify.equals(String.valueOf(_randNum))) {
				Tip.show(getActivity(), "验证码不正确，请重新输入");
			}else {
				if (_tag == TAG_FORGETPWD) {
					changeToNext();
				}else {
					// The activity responds by swapping in the second registration step.
					_callBack.onClick(RegisterActivity.PHONE_REGISTER_NEXT, _mobileET.getText().toString().trim());

				}
			}

			break;

		default:
			break;
		}

	}


	/** 找回密码第二步：提交新密码 */
	private void changePwd() {
		String pwd = _mobileET.getText().toString().trim();
		// Empty or mismatched entries stop here, before any request is made.
		if (TextUtils.isEmpty(pwd) || !pwd.equals(_varifyET.getText().toString().trim())) {
			Tip.show(getActivity(), "两次输入的密码不相同");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("mod", "user");
		params.put("act", "updatefield");
		params.put("field", "forget");
		params.put("newpwd", pwd);
		params.put("useridtype", "tel");
		params.put("useridvalue", _phoneNum);
		params.put("subact", 1);
		HttpUtil.post(getActivity(), "", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				ReturnPwdEntity entity = new Gson().fromJson(new String(responseBody), ReturnPwdEntity.class);
				// Success needs both status 1 and this particular status code; any other
				// combination shows the failure tip.
				if (entity.getStatus() == 1 && entity.getSrcode().getStatuscode().equals("010051")) {
					getActivity().finish();
					Tip.show(getActivity(), "修改密码成功，请重新登陆");
				}else {
					Tip.show(getActivity(), "修改密码失败，请重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tip.show(getActivity(), "修改密码失败，请重试");
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// timer is only created after a successful send, so it can still be null here.
		if (timer != null) {
			timer.cancel();
		}
	}

	Timer timer;

	private int _countDownNum;
	private RegisterOnClick _callBack;

	private void countDown() {
		// Reset so that each new countdown starts again from sixty.
		_countDownNum = 0;
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer's background thread, so view changes go through mHandler. The
				// first tick comes after 1 ms and shows 59 seconds; tick 60 arrives about 59
				// seconds later, ends the countdown and stops the timer.
				_countDownNum++;
				if (_countDownNum < 60) {
					_isCountDown = true;
					mHandler.sendEmptyMessage(0);
				}else {
					mHandler.sendEmptyMessage(1);
					_isCountDown = false;
					timer.cancel();
				}


			}
		};
		timer.schedule(timerTask, 1, 1000);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so handleMessage can touch
	 * the views there. A message with what 0 marks a tick; what 1 marks the end of the countdown.
	 */
	Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtil.e(TAG, "receive handler");
			switch (msg.what) {
			case 0:

				_sendBtn.setText((60 - _countDownNum) + "秒后再次发送");
				break;
			case 1:
				_sendBtn.setText("发送验证码");
			default:
				break;
			}
		}

	};
}
