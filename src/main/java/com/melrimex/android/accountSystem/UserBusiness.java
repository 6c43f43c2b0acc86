/*
 * Keeps the user's update counts between runs as a JSON string: saveUserData stores whatever
 * string it is given, and getUserData parses it back into a ReturnUpdateNum with Gson.
 */
package com.melrimex.android.accountSystem;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrimex.android.login.returnDTO.ReturnUpdateNum;
import com.google.gson.Gson;

/**
 * 将用户的小红点数保存在命名为userinfo 且mode 为 MODE_PRIVATE 的sharedPreference中
 */
public class UserBusiness {

    public static void saveUserData(Context context, String userInfo) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userinfo", userInfo);
        editor.commit();
    }

    public static ReturnUpdateNum getUserData(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        String result = sp.getString("userinfo", null);
        ReturnUpdateNum updateNum = null;
        // Returns null when nothing was saved or the saved string is empty, so callers must check
        // for null.
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            updateNum = gson.fromJson(result, ReturnUpdateNum.class);
        }
        return updateNum;
    }

}
