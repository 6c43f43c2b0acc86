/*
 * Pays an order through the JS bridge of a WebviewActivity and checks what the page does with the
 * payment answer. payOrder calls the bridge's pay with an order and waits for the payment activity
 * to be started for a result. It then builds PaymentActivity from that intent and hands its result
 * to the page's onActivityResult. PaymentActivity.payResult is static and so is shared across
 * tests: one test sets it to success, and the @After method sets it back to fail, so each test
 * starts unpaid.
 */
package com.pingplusplus.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.melrimex.android.R;
import com.melrimex.android.TestSupport;
import com.melrimex.android.common.WebViewJSInterface;
import com.melrimex.android.common.WebviewActivity;
import com.melrimex.android.pay.SYBPay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** In this package because only test code may switch the payment stand-in to paid. */
@RunWith(RobolectricTestRunner.class)
public class PayThroughBridgeTest {

    private WebviewActivity page;
    private WebView webView;

    @Before
    public void setUp() {
        TestSupport.server();
        page = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("url", "http://shop.example/index.php?mod=order")).setup().get();
        // The bridge is looked up on this WebView, so payOrder needs it from setUp.
        webView = (WebView) page.findViewById(R.id.living_webview);
    }

    @After
    public void unpaid() {
        PaymentActivity.payResult = "fail";
    }

    private Intent payOrder(String orderNo) {
        // Fetches the object the page registered with the WebView under the name melrimex, the one
        // the page's script calls.
        WebViewJSInterface bridge = (WebViewJSInterface) shadowOf(webView).getJavascriptInterface("melrimex");
        bridge.pay("{\"order_no\":\"" + orderNo + "\",\"amount\":\"100\",\"channel\":\"wx\",\"subject\":\"Dress\","
                + "\"body\":\"Red dress\",\"result_url\":\"http://shop.example/paid\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the started intent queued, so the next line can still take it once it
        // appears.
        TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent charge = shadowOf(page).getNextStartedActivityForResult().intent;
        // The intent names WXPayEntryActivity, which the package manager must resolve to an alias
        // whose target is PaymentActivity.
        assertEquals("com.melrimex.android.wxapi.WXPayEntryActivity", charge.getComponent().getClassName());
        assertEquals(PaymentActivity.class.getName(),
                page.getPackageManager().resolveActivity(charge, 0).activityInfo.targetActivity);
        assertTrue(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains(orderNo));

        // Building PaymentActivity with the charge intent runs the payment at once; its result,
        // with pay_result, is handed to the page as if the payment screen had returned.
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        Intent answer = shadowOf(payment).getResultIntent();
        page.onActivityResult(SYBPay.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, answer);
        return answer;
    }

    @Test
    public void unpaidAnswerLeavesThePage() {
        // Keeps the address shown before paying; an unpaid answer must leave it unchanged and show
        // no success toast.
        String shown = shadowOf(webView).getLastLoadedUrl();
        assertEquals("fail", payOrder("A100").getStringExtra("pay_result"));
        assertEquals(shown, shadowOf(webView).getLastLoadedUrl());
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chargeRequestSendsTheResultUrlAsJson() throws Exception {
        payOrder("A300");
        // The first request HttpUtil logs is taken as the charge request.
        String sent = ShadowLog.getLogsForTag("HttpUtil").get(0).msg;
        // Cuts the braces after extra= out of the logged request; the pattern stops at the first
        // closing brace, so only a flat object comes out whole.
        JSONObject extra = new JSONObject(sent.replaceAll(".*extra=(\\{[^}]*\\}).*", "$1"));
        assertEquals("http://shop.example/paid", extra.getString("result_url"));
    }

    @Test
    public void paidAnswerShowsSuccessAndLoadsAfterPayPage() {
        // Switches the payment answer to paid for this test only; the @After method resets it.
        PaymentActivity.payResult = "success";
        payOrder("A200");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A paid answer must load the after-pay page for the same order A200, with
        // pay_return=success in its address.
        assertTrue(shadowOf(webView).getLastLoadedUrl().matches("https://.*act=afterpay&orderid=A200&pay_return=success.*"));
    }
}
