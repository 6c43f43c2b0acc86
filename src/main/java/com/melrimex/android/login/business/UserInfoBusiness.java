/*
 * Fetches the signed-in user's profile with a getuser request, stores the avatar URL in the
 * current account, and saves the per-user counts. The response is parsed by Gson into
 * ReturnUserInfo. The avatar goes into AccountSystem's account, which AccountKeeper then persists,
 * and the count object is re-serialized and handed to UserBusiness. An optional CallBack reports
 * the outcome, and a null callback is simply skipped.
 */
package com.melrimex.android.login.business;

import android.content.Context;

import com.melrimex.android.accountSystem.Account;
import com.melrimex.android.accountSystem.AccountKeeper;
import com.melrimex.android.accountSystem.AccountSystem;
import com.melrimex.android.accountSystem.UserBusiness;
import com.melrimex.android.login.returnDTO.ReturnUserInfo;
import com.melrimex.android.login.returnDTO.UserInfo;
import com.melrimex.android.utils.HttpUtil;
import com.melrimex.android.utils.LogUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/*
  获取用户信息，并保存头像和个人计数
 */

public class UserInfoBusiness{
    private static final String TAG = UserInfoBusiness.class.getSimpleName();

    /**
     * onSuccess fires only after the account and the counts have been saved; onFail fires on an
     * empty user list or a network failure.
     */
    public interface CallBack{
        public void onSuccess();
        public void onFail();
    }

    public UserInfoBusiness() {
    }

    /**
     * Static, so callers do not need an instance. The context serves both the HTTP request and the
     * account storage.
     */
    public static void getUserInfo(final Context activity, final CallBack callBack){
        RequestParams requestParams = new RequestParams();
        requestParams.put("act", "getuser");
        requestParams.put("mod", "user");
        requestParams.put("fmt", "json");
        requestParams.put("ltype", "android");

        HttpUtil.post(activity, "", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                LogUtil.e(TAG, "get user info: " + new String(bytes));
                Gson gson = new Gson();
                // Gson throws on malformed JSON, and that exception is not caught in this
                // callback.
                ReturnUserInfo returnUserInfo = gson.fromJson(new String(bytes), ReturnUserInfo.class);

                // A response without a user list is reported as a failure, and nothing is saved.
                if(returnUserInfo.getUserList()!=null) {
                    UserInfo userInfo = returnUserInfo.getUserList().getUserInfo();


                    //头像不是完整地址时加上图片前缀
                    String url;
                    // An avatar string containing "http" anywhere is used as is; otherwise it is
                    // joined to the resource prefix with a slash, so prefix P and avatar a/1.png
                    // become P/a/1.png.
                    if(returnUserInfo.getUserList().getUserInfo().getAvatar().contains("http")){
                        url = userInfo.getAvatar();
                    } else {
                        url = returnUserInfo.getUserList().getResource_prefix() + "/" +userInfo.getAvatar();
                    }


                    // The account object is changed in place and then saved, which makes the new
                    // avatar persist.
                    Account account = AccountSystem.instance(activity).getAccount();
                    account.set_avatar(url);
                    AccountKeeper.saveAccount(activity, account);

                    //保存个人计数
                    String count = gson.toJson(returnUserInfo.getUpdate_number());
                    UserBusiness.saveUserData(activity, count);

                    if(callBack!=null){
                        callBack.onSuccess();
                    }
                } else if(callBack!=null){
                    callBack.onFail();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure is only logged and then reported to the callback.
                LogUtil.e(TAG, "get user info fail");
                if(callBack!=null){
                    callBack.onFail();
                }
            }
        });
    }






}
