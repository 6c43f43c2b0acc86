/*
 * Stand-in of the Ping++ payment service (PaymentActivity), for running the app here.
 * A billing stand-in: no money is taken, so it answers unpaid ("fail") to the charge it is started with.
 * Only a test in this package (src/test/java) may switch the answer, through payResult.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    /** The answer given to every payment: "fail" (unpaid); only tests of this package change it. */
    static String payResult = "fail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
        String result = payResult;

        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("error_msg", "success".equals(result) ? "" : "not paid: no payment is taken here");
        data.putExtra("extra_msg", charge == null ? "" : charge);
        setResult(RESULT_OK, data);
        finish();
    }
}
