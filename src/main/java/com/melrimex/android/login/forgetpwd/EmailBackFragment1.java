/*
 * First stage of email password recovery. It reuses the mobile recovery layout with the second tip
 * hidden and the hints changed for email. Sending creates a random four-digit code, posts it with
 * the address to the message email endpoint, and on success starts a 60-second countdown on the
 * send button. Once the typed code matches, changeToNext turns the same two fields into password
 * inputs, and the next button then calls changePwd with the email captured at send time. The flags
 * _isCountDown and _isStep2 decide what each click does, and the timer thread and the main-thread
 * Handler share _countDownNum and _isCountDown.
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

public class EmailBackFragment1 extends Fragment implements View.OnClickListener {
    private static final String TAG = EmailBackFragment1.class.getSimpleName();

    /**
     * Set by casting the host activity in onAttach; the cast throws ClassCastException if the
     * activity does not implement RegisterOnClick.
     */
    private RegisterOnClick _callBack;
    /**
     * The code most recently sent. It stays 0 until the first send, and onClick treats 0 as no
     * code.
     */
    private int _randNum;
    /**
     * 验证码倒计时已经过去的秒数
     */
    private int _countDownNum;
    /**
     * Captured when the code is sent, so later edits to the field do not change the account whose
     * password is reset.
     */
    private String _email;

    private TextView _tip;
    private Button _sendBtn;
    private Button _nextBtn;
    /**
     * Holds the email in the first step and the new password in the second.
     */
    private EditText _mobileET;
    /**
     * Holds the code in the first step and the repeated password in the second.
     */
    private EditText _varifyET;

    /**
     * Created anew by each countDown run and null until the first successful send.
     */
    private Timer timer;
    /**
     * 是否进行验证码倒计时，只允许同时运行一个
     */
    boolean _isCountDown = false;
    /**
     * Set only by changeToNext and never reset, so after that the next button always submits the
     * password.
     */
    boolean _isStep2 = false;

    public EmailBackFragment1() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity!=null){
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
        // Inflated with a null parent, so the layout params of the XML root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_mobile_back, null);
        init(view);
        return view;
    }

    private void init(View v){
        v.findViewById(R.id.mobile_back_tip2).setVisibility(View.GONE);

        _sendBtn = (Button) v.findViewById(R.id.mobile_back_send);
        _tip = (TextView) v.findViewById(R.id.mobile_back_tip);
        _mobileET = (EditText) v.findViewById(R.id.mobile_back_phone);
        _varifyET = (EditText) v.findViewById(R.id.mobile_back_varify);
        _sendBtn.setOnClickListener(this);
        _nextBtn = (Button) v.findViewById(R.id.mobile_back_next);
        _nextBtn.setOnClickListener(this);

        _mobileET.setHint("输入邮箱");
    }

    private void changeToNext(){
        // Stops the countdown, so the send button, which is hidden next, is no longer updated.
        timer.cancel();
        _isStep2 = true;
        _tip.setText("请输入账号新密码");
        _mobileET.setText("");
        _varifyET.setText("");
        _mobileET.setHint("输入密码");
        _varifyET.setHint("重复输入密码");

        // The password variation masks the typed text in both fields.
        _mobileET.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        _varifyET.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        //变为完成按钮
        _nextBtn.setText("完成");

        //隐藏发送验证码按钮
        _sendBtn.setVisibility(View.GONE);

        //重启输入法
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Restarting input makes the keyboard pick up the new input type on fields that may
        // already have focus.
        if(imm!=null){
            imm.restartInput(_mobileET);
            imm.restartInput(_varifyET);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mobile_back_send:
                String emailStr = _mobileET.getText().toString().trim();
                // The flag is set before the request is sent, so repeated taps during a send or a
                // running countdown do nothing.
                if(!_isCountDown){
                    _isCountDown = true;
                    _email = emailStr;
                    // nextInt(9000) gives 0 to 8999, and adding 1000 gives 1000 to 9999, so the
                    // code is always four digits; for example, 523 becomes 1523.
                    _randNum = new SecureRandom().nextInt(9000) + 1000;
                    sendEmailVarify(_email, String.valueOf(_randNum));
                }

                break;
            case R.id.mobile_back_next:
                if(!_isStep2) {
                    String varify = _varifyET.getText().toString().trim();
                    // Proceeds only when the code is non-empty, a code has been sent, and the text
                    // matches exactly after trimming; with 1523 sent, typing " 1523 " passes.
                    if (!(TextUtils.isEmpty(varify) || _randNum == 0 || !varify.equals(String.valueOf(_randNum)))) {
                        changeToNext();
                    } else {
                        Tip.show(getActivity(), "验证码不正确，请重新输入");
                    }
                } else {
                    changePwd();
                }
                break;
        }
    }

    /**
     * 验证码倒计时函数
     */
    private void countDown(){
        // Reset so that each run counts from zero.
        _countDownNum = 0;
        timer = new Timer();
        // The first tick comes after 1 ms and then every 1000 ms on the timer's own thread, so all
        // view changes go through mHandler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                _countDownNum++;
                // Ticks 1 to 59 show 59 down to 1 seconds left; tick 60 restores the label, clears
                // the flag so sending works again, and stops the timer.
                if(_countDownNum < 60){
                    _isCountDown = true;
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
        // Stops the background timer so it does not keep posting to views after the fragment is
        // destroyed.
        if(timer!=null){
            timer.cancel();
        }
    }

    /**
     * 运行在主线程中
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.e(TAG, "receive handler");
            switch (msg.what){
                case 0:
                    // For example, with _countDownNum at 5 the button reads 55 seconds until it
                    // can be sent again.
                    _sendBtn.setText((60-_countDownNum) + "秒后再次发送");
                    break;
                case 1:
                    _sendBtn.setText("发送验证码");
                    break;
            }
        }
    };

    /**
     * 发送验证码给邮箱
     * @param email
     * @param varify
     */
    private void sendEmailVarify(String email, String varify){
        LoadingDialog.create(getActivity());
        RequestParams requestParams = new RequestParams();
        requestParams.put("mod", "message");
        requestParams.put("act", "send_email_validate_code");
        requestParams.put("toemail", email);
        requestParams.put("code", varify);

        HttpUtil.post(getActivity(), "", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                LogUtil.e(TAG, "send email varify: " + new String(bytes));
                LoadingDialog.cancel();

                LoadingDialog.cancel();
                Gson gson = new Gson();
                ReturnPwdEntity returnPwdEntity = gson.fromJson(new String(bytes),
                        ReturnPwdEntity.class);
                // An issuccess of 1 starts the countdown; any other value clears the flag so the
                // user can send again.
                if(returnPwdEntity.getResult().issuccess==1){
                    countDown();
                } else {
                    _isCountDown = false;
                    Tip.show(getActivity(), "发送验证码失败，请重试");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LoadingDialog.cancel();
                // A network failure only re-enables sending and shows no message.
                _isCountDown = false;
            }
        });
    }

    /**
     * 提交修改密码
     */
    private void changePwd(){
        String pwd = _mobileET.getText().toString().trim();
        String pwdAgain = _varifyET.getText().toString().trim();

        // An empty first field is rejected outright; an empty second field then fails the equality
        // check, so both are covered.
        if(TextUtils.isEmpty(pwd) || !pwd.equals(pwdAgain)){
            Tip.show(getActivity(), "两次输入的密码不相同");
        } else {
            LoadingDialog.create(getActivity());
            RequestParams requestParams = new RequestParams();
            requestParams.put("mod", "user");
            requestParams.put("act", "updatefield");
            requestParams.put("field", "password");
            // Identifies the user by the email captured at send time, not by the current contents
            // of the field.
            requestParams.put("newpwd", pwdAgain);
            requestParams.put("useridtype", "email");
            requestParams.put("useridvalue", _email);
            requestParams.put("subact",1);

            HttpUtil.post(getActivity(), "", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    LoadingDialog.cancel();
                    LogUtil.e(TAG, "change password : " + new String(bytes));
                    Gson gson = new Gson();
                    ReturnPwdEntity returnPwdEntity = gson.fromJson(new String(bytes),
                            ReturnPwdEntity.class);
                    // On success the host activity is closed and the re-login message is shown.
                    if(returnPwdEntity.getResult().issuccess==1){
                        getActivity().finish();
                        Tip.show(getActivity(), "修改密码成功，请重新登陆");
                    } else {
                        Tip.show(getActivity(), "修改密码失败，请重试");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    LoadingDialog.cancel();
                    // Logs the HTTP status code, and the user gets no message.
                    LogUtil.e(TAG, "change password : " + i);
                }
            });
        }
    }
}
