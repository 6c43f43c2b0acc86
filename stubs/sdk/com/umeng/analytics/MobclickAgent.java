/*
 * Stand-in of the Umeng analytics service (MobclickAgent), for running the app here.
 * Nothing is counted or sent: both calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
