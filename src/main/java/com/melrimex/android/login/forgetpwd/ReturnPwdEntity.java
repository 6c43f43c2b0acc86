package com.melrimex.android.login.forgetpwd;

import com.melrimex.android.login.returnDTO.Srcode;

/**
 * 找回密码、发邮件验证码的返回
 */
public class ReturnPwdEntity {
    private int status;
    private Srcode srcode;
    private Result result;

    public int getStatus() {
        return status;
    }

    public Srcode getSrcode() {
        return srcode;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        public int issuccess;
    }
}
