/*
 * Starts a payment in two steps. pay with order fields builds a request asking the server for a
 * charge. getCharge posts that request while a loading dialog is shown and parses the JSON reply
 * into a Charge. pay(Context, Charge) then passes the serialized charge to the app's
 * WXPayEntryActivity with REQUEST_CODE_PAYMENT, so the caller's onActivityResult gets the outcome.
 * The context must be an Activity, because both the dialog and startActivityForResult cast it.
 */
package com.melrimex.android.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.melrimex.android.common.LoadingDialog;
import com.melrimex.android.utils.HttpUtil;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class SYBPay {

    private static final String TAG = SYBPay.class.getSimpleName();
    /**
     * Request code the calling Activity should match in onActivityResult to recognise the payment
     * result.
     */
    public static final int REQUEST_CODE_PAYMENT = 0x02;

    /**
     * 支付
     * @param context 上下文
     * @param order_no 订单号
     * @param amount 金额
     * @param channel 支付渠道
     * @param subject 订单标题
     * @param body 订单描述
     * @param result_url 支付结果跳转url
     */
    public static void pay(Context context, String order_no, String amount,
                           String channel, String subject, String body, String result_url) {
        RequestParams params = new RequestParams();
        params.put("amount", amount);
        params.put("order_no", order_no);
        params.put("body", body);
        params.put("subject", subject);
        params.put("channel",channel);
        // Builds a one-field JSON object. JSONObject.quote adds the quotes and escapes special
        // characters, so a result_url of a"b becomes {"result_url":"a\"b"}.
        params.put("extra", "{\"result_url\":"+JSONObject.quote(result_url)+"}");
        params.put("mod", "pay");
        // Together with mod, this selects the server operation that returns a charge.
        params.put("act", "getpaycharge");

        getCharge(context, params);
    }

    private static void getCharge(final Context context, RequestParams requestParams) {
        // Throws ClassCastException if the context is not an Activity.
        LoadingDialog.create((Activity) context);
        HttpUtil.post(context, "", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                LogUtil.e(TAG, "post pay info: " + new String(bytes));

                Gson gson = new Gson();
                // Gson returns null for an empty body, which leads to the retry tip instead of a
                // payment.
                Charge charge = gson.fromJson(new String(bytes), Charge.class);

                if (charge != null) {
                    pay(context, charge);
                } else {
                    Tip.show(context, "支付失败，请重试");
                }

                // The dialog is dismissed on every onSuccess path, after the payment screen has
                // been started or the tip has been shown.
                LoadingDialog.cancel();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.e(TAG, "post pay info: fail");
                // On failure the error is only logged and no tip is shown to the user.
                LoadingDialog.cancel();
            }
        });
    }

    public static void pay(final Context context, Charge charge) {
        LogUtil.e(TAG, "start pay");
        Intent intent = new Intent();
        String packageName = context.getPackageName();
        // The class name is built from the app's own package, e.g. "com.melrimex.android" gives
        // "com.melrimex.android.wxapi.WXPayEntryActivity".
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        // The charge travels as a JSON string under this extra key; the receiving activity reads
        // it back by the same key.
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", (new Gson()).toJson(charge));
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
