/*
 * Runs a two-step password reset for a phone account. In step one the user enters an 11-character
 * phone number, and the send button creates a four-digit code and passes it with the number to
 * VarifyBusiness.sendVarify. A Timer then ticks every second and posts messages to mHandler, which
 * relabels the send button for 60 seconds, while _isCountDown blocks a second send. The next
 * button compares the typed code with _randNum. On a match the same two fields become new-password
 * fields (_isStep2), and the next press posts the reset for the stored _phoneNum. The host
 * activity must implement RegisterOnClick.
 */
package com.melrimex.android.login.forgetpwd;

import android.app.Activity;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrimex.android.R;
import com.melrimex.android.common.LoadingDialog;
import com.melrimex.android.login.RegisterOnClick;
import com.melrimex.android.login.business.ReturnVarifyEntity;
import com.melrimex.android.login.business.VarifyBusiness;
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

/**
 * 找回密码的页面
 */
public class MobileBackFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = MobileBackFragment.class.getSimpleName();
    private TextView _tip;
    private Button _sendBtn, _nextBtn;
    private EditText _mobileET, _varifyET;
    private Timer timer;
    /**
     * Zero until a code is requested, then 1000 to 9999; the code check treats 0 as "no code
     * sent".
     */
    private int _randNum;
    /**
     * The number captured when the code was sent; changePwd uses this value, so editing the field
     * afterwards does not change the target account.
     */
    private String _phoneNum;
    /**
     * Set from the main thread and from the timer thread; true from the send request until the
     * countdown ends or the send fails.
     */
    boolean _isCountDown = false;
    boolean _isStep2 = false;
    /**
     * Timer ticks elapsed in the current countdown; the handler shows 60 minus this value.
     */
    private int _countDownNum = 0;

    //Activity Call Back
    private RegisterOnClick _callBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if(activity != null) {
            // Throws ClassCastException if the host activity does not implement RegisterOnClick.
            _callBack = (RegisterOnClick) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mobile_back = inflater.inflate(R.layout.fragment_mobile_back, null);
        init(mobile_back);
        return mobile_back;
    }

    private void init(View view) {
        view.findViewById(R.id.mobile_back_tip2).setVisibility(View.GONE);
        //发送按钮初始化
        _sendBtn = (Button) view.findViewById(R.id.mobile_back_send);
        _tip = (TextView) view.findViewById(R.id.mobile_back_tip);
        _mobileET = (EditText) view.findViewById(R.id.mobile_back_phone);
        _varifyET = (EditText) view.findViewById(R.id.mobile_back_varify);
        _sendBtn.setOnClickListener(this);
        //下一步按钮初始化
        _nextBtn = (Button) view.findViewById(R.id.mobile_back_next);
        _nextBtn.setOnClickListener(this);
    }

    /**
     * Reuses the phone and code fields as the two password fields instead of swapping views, so
     * changePwd reads the passwords from _mobileET and _varifyET.
     */
    private void changeToNext() {
        timer.cancel();
        _isStep2 = true;
        _tip.setText("请输入账号新密码");
        _mobileET.setText("");
        _varifyET.setText("");
        _mobileET.setHint("输入密码");
        _varifyET.setHint("重复输入密码");
        _mobileET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        _varifyET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        _nextBtn.setText("完成");
        _sendBtn.setVisibility(View.GONE);
        // restartInput makes a showing keyboard pick up the new password input type.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.restartInput(_mobileET);
            imm.restartInput(_varifyET);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_back_send:
                //发送验证码
                String phone = _mobileET.getText().toString().trim();
                // Only the length is checked after trimming, e.g. "13800000000" passes and
                // "1380000000" (10 characters) is rejected.
                if(phone.length() != 11){
                    Tip.show(getActivity(), "请输入正确的手机号");
                }else {
                    //60s
                    if(!_isCountDown) {
                        // Set before the asynchronous call, so a second tap while the request is
                        // in flight does not send another code.
                        _isCountDown = true;
                        // nextInt(9000) yields 0 to 8999, and adding 1000 gives 1000 to 9999, so
                        // the code always has four digits.
                        _randNum = new SecureRandom().nextInt(9000) + 1000;
                        _phoneNum = phone;
                        VarifyBusiness.sendVarify(getActivity(), _randNum, _phoneNum, new VarifyBusiness.OnSendListener() {
                            @Override
                            public void onSuccess(String result) {
                                ReturnVarifyEntity varifyEntity = new Gson().fromJson(result, ReturnVarifyEntity.class);
                                // Only this fixed status code counts as sent; any other code
                                // clears the flag so the user can retry at once.
                                if(varifyEntity.getStatusCode().equals("000000")){
                                    Tip.show(getActivity(), "验证码发送成功");
                                    countDown();
                                } else {
                                    _isCountDown = false;
                                }
                            }

                            @Override
                            public void onFail() {
                                _isCountDown = false;
                            }
                        });
                    }
                }
                break;
            case R.id.mobile_back_next:
                if(!_isStep2) {
                    //验证码检查
                    String vari = _varifyET.getText().toString().trim();
                    // The comparison is on text, e.g. _randNum 4821 needs the input "4821";
                    // leading zeros cannot occur because the code always has four digits.
                    if (!TextUtils.isEmpty(vari) && _randNum != 0 && vari.equals(String.valueOf(_randNum))) {
                        //第二步
                        changeToNext();
                    } else {
                        Tip.show(getActivity(), "验证码不正确，请重新输入");
                    }
                }else {
                    //第二部
                    changePwd();
                }
                break;
        }
    }

    /**
     * 验证码发送限制60s
     */
    private void countDown() {
        // Reset so every countdown starts again from 60.
        _countDownNum = 0;
        timer = new Timer();
        // Delay 1 ms, period 1000 ms. Tick 1 shows 59 seconds, tick 59 shows 1, and tick 60
        // restores the label, clears the flag and cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                _countDownNum++;
                if (_countDownNum < 60) {
                    _isCountDown = true;
                    // TimerTask runs on the timer's background thread, so button text is changed
                    // through mHandler rather than directly.
                    mHandler.sendEmptyMessage(0);
                } else {
                    mHandler.sendEmptyMessage(1);
                    _isCountDown = false;
                    timer.cancel();
                }
            }
        }, 1, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no code was ever sent successfully.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * handler修改发送文本显示
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.e(TAG, "receive handler");
            switch (msg.what) {
                case 0:
                    // E.g. _countDownNum 15 shows "45秒后再次发送".
                    _sendBtn.setText((60 - _countDownNum) + "秒后再次发送");
                    break;
                case 1:
                    _sendBtn.setText("发送验证码");
                    break;
            }
        }
    };

    //改密码请求
    private void changePwd(){
        //检查两次密码是否相同
        String pwd1 = _mobileET.getText().toString().trim();
        String pwd2 = _varifyET.getText().toString().trim();
        // Both values are trimmed, so leading and trailing spaces never become part of the new
        // password. Checking pwd1 for empty is enough because pwd2 must equal it.
        if(TextUtils.isEmpty(pwd1) || !pwd1.equals(pwd2)){
            //输入不一致
            Tip.show(getActivity(), "两次输入的密码不相同");
            return;
        }
        //请求开始
        LoadingDialog.create(getActivity());
        RequestParams params = new RequestParams();
        params.put("mod", "user");
        params.put("act", "updatefield");
        params.put("field", "forget");
        params.put("newpwd", pwd2);
        params.put("useridtype", "tel");
        params.put("useridvalue", _phoneNum);
        params.put("subact",1);
        HttpUtil.clearCookie(getActivity());
        HttpUtil.post(getActivity(),"", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialog.cancel();
                LogUtil.e(TAG, "change password : " + new String(responseBody));
                ReturnPwdEntity srcode = new Gson().fromJson(new String(responseBody), ReturnPwdEntity.class);
                // Success needs status 1 together with a fixed status code in srcode; anything
                // else shows the retry tip.
                if(srcode.getStatus() == 1 && srcode.getSrcode().getStatuscode().equals("010051")){
                    getActivity().finish();
                    Tip.show(getActivity(), "修改密码成功，请重新登陆");
                }else {
                    Tip.show(getActivity(), "修改密码失败，请重试");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure only closes the dialog and logs the code; no tip is shown.
                LoadingDialog.cancel();
                LogUtil.e(TAG, "change password : " + statusCode);
            }
        });

    }
}
