package com.melrimex.android.login.business;

import android.content.Context;
import android.util.Base64;

import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.common.Constant;
import com.melrimex.android.utils.LogUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/*
  通过短信网关发送模板短信验证码，返回的内容按 ReturnVarifyEntity 解析
 */
public class VarifyBusiness {
    private static final String TAG = VarifyBusiness.class.getSimpleName();
    /** 验证码有效分钟数，与界面 60 秒后可重新发送一致 */
    private static final String MINUTES = "1";

    private static AsyncHttpClient client = new AsyncHttpClient();

    public interface OnSendListener {
        void onSuccess(String result);
        void onFail();
    }

    public static void sendVarify(Context context, int code, String phone, final OnSendListener listener) {
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        String sig = CommonLogic.md5(Constant.SMS_ACCOUNT_SID + Constant.SMS_AUTH_TOKEN + timestamp).toUpperCase(Locale.US);
        String auth = Base64.encodeToString((Constant.SMS_ACCOUNT_SID + ":" + timestamp).getBytes(), Base64.NO_WRAP);
        String url = Constant.HOST_VARIFY + "/2013-12-26/Accounts/" + Constant.SMS_ACCOUNT_SID + "/SMS/TemplateSMS?sig=" + sig;

        Map<String, Object> body = new HashMap<>();
        body.put("to", phone);
        body.put("appId", Constant.SMS_APP_ID);
        body.put("templateId", Constant.SMS_TEMPLATE_ID);
        body.put("datas", new String[]{String.valueOf(code), MINUTES});

        Header[] headers = {new BasicHeader("Accept", "application/json"), new BasicHeader("Authorization", auth)};
        client.post(context, url, headers, new StringEntity(new Gson().toJson(body), "UTF-8"),
                "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                LogUtil.e(TAG, "send varify: " + new String(bytes));
                listener.onSuccess(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.e(TAG, "send varify fail: " + i);
                listener.onFail();
            }
        });
    }
}
