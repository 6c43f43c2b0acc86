/*
 * Stores and restores the Account that AccountSystem hands out. saveAccount writes each field to
 * one private preferences file under a fixed key, and fetchAccount rebuilds an Account from the
 * same keys. There is no cache: every fetch reads the preferences again, so a change shows at the
 * next call.
 */
package com.melrimex.android.accountSystem;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrimex.android.utils.LogUtil;

/**
 * Persists a single account in private preferences, all but its login password, which is never
 * stored. Each save replaces every field of the previous one.
 */
public class AccountKeeper {

    private static final String TAG = AccountKeeper.class.getSimpleName();
    private static final String PREFS_ACCOUNT_KEEPER = "com_estay_libs_account_system_account_keeper";

    private static final String KEY_UID = "uid";
    private static final String KEY_LOGINID = "loginid";
    private static final String KEY_PWD = "pwd";
    private static final String KEY_NICK = "nick";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_USERTYPE = "usertype";
    private static final String KEY_LOGINTYPE = "logintype";
    private static final String KEY_HX_ID = "huanxin_id";
    private static final String KEY_HX_PWD = "huanxin_pwd";
    private static final String KEY_AVATAR = "avatar";
    /**
     * commit writes synchronously, so a fetchAccount right after sees the new values; logout saves
     * an all-empty account through here.
     */
    public static void saveAccount(Context context, Account account) {
        LogUtil.e(TAG, "save account , loginId: " + account.getLoginId());
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_ACCOUNT_KEEPER, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_UID, account.getUid());
        editor.putString(KEY_LOGINID, account.getLoginId());
        editor.remove(KEY_PWD);
        editor.putString(KEY_NICK, account.getNick());
        editor.putString(KEY_EMAIL, account.getEmail());
        editor.putString(KEY_USERTYPE, account.getUsertype());
        editor.putInt(KEY_LOGINTYPE, account.getLoginType());
        editor.putString(KEY_HX_ID, account.getHxId());
        editor.putString(KEY_HX_PWD, account.getHxPwd());
        editor.putString(KEY_AVATAR,account.getAvatar());
        editor.commit();
    }

    public static Account fetchAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_ACCOUNT_KEEPER, 0);

        // Missing keys read as "" or 0, so a device that never saved an account yields uid "" and
        // counts as logged out.
        String uid = prefs.getString(KEY_UID, "");
        String uTel = prefs.getString(KEY_LOGINID, "");
        // Since saveAccount removes this key, the password normally comes back as "".
        String pwd = prefs.getString(KEY_PWD, "");
        String uName = prefs.getString(KEY_NICK, "");
        String email = prefs.getString(KEY_EMAIL, "");
        String usertype = prefs.getString(KEY_USERTYPE, "");
        int logintype = prefs.getInt(KEY_LOGINTYPE, 0);
        String hxId = prefs.getString(KEY_HX_ID, "");
        String hxPwd = prefs.getString(KEY_HX_PWD, "");
        String avatar = prefs.getString(KEY_AVATAR,"");
        return new Account(uid, uTel, pwd, uName,usertype,hxId,hxPwd,avatar);
    }

}
