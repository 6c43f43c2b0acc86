package com.melrimex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrimex.android.accountSystem.AccountSystem;
import com.melrimex.android.common.Constant;
import com.melrimex.android.utils.HttpUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Starts the replacement shop server once and points the app at it; waits for loopj's answers,
 * which come on the main looper. server() also drops the AccountSystem singleton, which would
 * otherwise keep the previous test's context and preferences.
 */
public class TestSupport {

    private static ShopServer server;

    public static synchronized ShopServer server() {
        if (server == null) {
            try {
                server = ShopServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("melrimex.server.url", server.baseUrl());
            System.setProperty("melrimex.sms.host", "http://127.0.0.1:" + server.port());
            // Each Robolectric sandbox loads its own classes and starts its own server: bind this
            // sandbox's addresses now, before another sandbox changes the properties.
            try {
                Class.forName(HttpUtil.class.getName(), true, TestSupport.class.getClassLoader());
                Class.forName(Constant.class.getName(), true, TestSupport.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // loopj 1.4.8 shares one HttpContext between concurrent requests, so a request can pick
            // up another's released connection ("Connection has been shut down"): one at a time here.
            ReflectionHelpers.<AsyncHttpClient>getStaticField(HttpUtil.class, "client")
                    .setThreadPool(Executors.newSingleThreadExecutor());
        }
        try {
            Field instance = AccountSystem.class.getDeclaredField("_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Logs in on the replacement server, so the cookie session belongs to that user. */
    public static void serverLogin(String tel, String password) {
        post(params("mod", "user", "act", "login", "tel", tel, "password", password, "ltype", "1"));
    }

    /** Posts through the app's HttpUtil and waits for the server's JSON answer. */
    public static JSONObject post(RequestParams params) {
        String[] body = {null};
        HttpUtil.post(RuntimeEnvironment.getApplication(), "", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                body[0] = new String(bytes);
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] bytes, Throwable error) {
                body[0] = "{\"status\":-1,\"http\":" + status + "}";
            }
        });
        waitUntil(() -> body[0] != null);
        try {
            return new JSONObject(body[0]);
        } catch (JSONException e) {
            throw new IllegalStateException(body[0], e);
        }
    }

    public static RequestParams params(String... pairs) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
