/*
 * Process-wide entry point for account actions. register and login post a form to a given URL and
 * report back through a Callback, while logout, isHaveLoginInfo and getAccount work on the account
 * stored by AccountKeeper. post parses the HTTP reply into a Message whose what is the success or
 * failure code the caller chose, and the Handler made in register or login then calls onComplete
 * or onError. Neither network method stores the account itself.
 */
package com.melrimex.android.accountSystem;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrimex.android.utils.HttpUtil;
import com.tencent.android.tpush.XGPushManager;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSystem {

    public static interface Callback {
        void onComplete(JSONObject data);

        void onError(int errCode);
    }

    private static final int REGISTER_SUCC = 1;
    private static final int REGISTER_FAIL = 2;
    private static final int LOGIN_SUCC = 3;
    private static final int LOGIN_FAIL = 4;
    private static final String LOG_TAG = AccountSystem.class.getSimpleName();
    private static AccountSystem _instance = null;
    private Context _context;

    /**
     * Only the first call's context is kept; later callers get the same instance whatever context
     * they pass.
     */
    public static synchronized AccountSystem instance(Context context) {
        if (_instance == null) {
            _instance = new AccountSystem(context);
        }
        return _instance;
    }

    private AccountSystem(Context context) {
        _context = context;
    }

    public void register(String url, Map<String, String> params,
                         Callback callback) {
        // The Handler binds to the calling thread's Looper, so register must be called on a thread
        // that has one, such as the main thread, and the callback runs on that thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REGISTER_SUCC:
                        callback.onComplete((JSONObject) msg.obj);
                        break;
                    case REGISTER_FAIL:
                        callback.onError(msg.arg1);
                        break;
                }
            }
        };
        post(url, params, handler, REGISTER_SUCC, REGISTER_FAIL);
    }


    public void login(String url, Map<String, String> params,
                      Callback callback) {
        // As in register, the callback runs on the thread that called login; only LOGIN_SUCC and
        // LOGIN_FAIL are handled.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOGIN_SUCC:
                        callback.onComplete((JSONObject) msg.obj);
                        break;
                    case LOGIN_FAIL:
                        callback.onError(msg.arg1);
                        break;
                }
            }
        };
        post(url, params, handler, LOGIN_SUCC, LOGIN_FAIL);
    }

    /**
     * status 为 1 时发送 succ（obj 为返回的 JSONObject），否则发送 fail（arg1 为 statuscode，网络或解析失败为 -1）
     */
    private void post(String url, Map<String, String> params, final Handler handler, final int succ, final int fail) {
        HttpUtil.post(_context, url, new RequestParams(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getInt("status") == 1) {
                        handler.obtainMessage(succ, jsonObject).sendToTarget();
                    } else {
                        // For example, a reply {"status":0,"srcode":{"statuscode":105}} yields
                        // onError(105); a missing srcode throws JSONException and yields -1
                        // instead.
                        handler.obtainMessage(fail, jsonObject.getJSONObject("srcode").getInt("statuscode"), 0).sendToTarget();
                    }
                } catch (JSONException e) {
                    handler.obtainMessage(fail, -1, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The HTTP status code is not passed on, so the caller cannot tell this case from
                // a parse failure.
                handler.obtainMessage(fail, -1, 0).sendToTarget();
            }
        });
    }

    public void logout() {
        // An empty uid makes isHaveLoginInfo return false on every later check.
        Account account = new Account("", "", "", "", "","","","");
        AccountKeeper.saveAccount(_context, account);
        //注销环信帐号
        EMChatManager.getInstance().logout();
        //绑定空帐号
        XGPushManager.registerPush(_context, "*");
    }

    public boolean isHaveLoginInfo() {
        Account account = AccountKeeper.fetchAccount(_context);
        return account.isHaveLoginInfo();
    }

    /**
     * Reads the preferences on each call, so it reflects the latest save or logout.
     */
    public Account getAccount() {
        return AccountKeeper.fetchAccount(_context);
    }
}
