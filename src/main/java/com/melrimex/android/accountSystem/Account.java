/*
 * Holds one user's account data as read from storage; an account whose uid is the empty string
 * counts as logged out.
 */
package com.melrimex.android.accountSystem;

public class Account {
    public static final String TYPE_USER = "0";   //个人用户
    public static final String TYPE_BUSINESS = "1";  //商家用户
    public static final int LOGIN_TYPE_TEL = 1;
    public static final int LOGIN_TYPE_EMAIL = 2;
    public static final int LOGIN_TYPE_THIRD = 3;
    private String _loginId, _email, _pwd, _nick;
    private String _uid, _avatar;
    private String _usertype;  //用户的类型，"0" 个人用户，"1" 商家用户
    private int _loginType;
    private String _hxId;
    private String _hxPwd;

    /**
     * Neither email nor login type is set here and no setter exists for them, so getEmail returns
     * null and getLoginType returns 0.
     */
    public Account(String uid, String loginId, String pwd, String nick, String usertype, String hxId, String hxPwd, String avatar) {
        _uid = uid;
        _loginId = loginId;
        _pwd = pwd;
        _nick = nick;
        _usertype = usertype;
        _hxId = hxId;
        _hxPwd = hxPwd;
        _avatar = avatar;
    }

    public void set_avatar(String _avatar) {
        this._avatar = _avatar;
    }

    public String getAvatar() {
        return _avatar;
    }

    public String getHxId() {
        return _hxId;
    }

    public String getHxPwd() {
        return _hxPwd;
    }

    public int getLoginType() {
        return _loginType;
    }

    public String getUsertype() {
        return _usertype;
    }

    public String getEmail() {
        return _email;
    }

    public String getNick() {
        return _nick;
    }

    public String getLoginId() {
        return _loginId;
    }

    public String getPwd() {
        return _pwd;
    }

    public String getUid() {
        return _uid;
    }

    /**
     * AccountKeeper reads a missing uid as "" and logout stores "", so both cases give false here.
     */
    public boolean isHaveLoginInfo() {
        return !_uid.equals("");
    }
}
