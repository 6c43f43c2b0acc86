/*
 * Stand-in of the Tencent push service (XGPushManager), for running the app here.
 * No push server is reached: it only keeps the current registration in memory, where a check can read it.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    /** null: not registered; "": registered without an account; else the account registered under. */
    private static String registration;

    /** Registers this device without an account. */
    public static void registerPush(Context context) {
        registration = "";
    }

    /** Registers this device under the given account (the app also binds "*" on logout). */
    public static void registerPush(Context context, String account) {
        registration = account;
    }

    /** Drops the registration: no push any more. */
    public static void unregisterPush(Context context) {
        registration = null;
    }

    /**
     * The current registration, for checks: null when unregistered, "" when registered without an
     * account, otherwise the account.
     */
    public static String getRegistration() {
        return registration;
    }
}
