package com.melrimex.android;

import static com.melrimex.android.TestSupport.params;
import static com.melrimex.android.TestSupport.post;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.melrimex.android.accountSystem.UserBusiness;
import com.melrimex.android.login.business.ReturnVarifyEntity;
import com.melrimex.android.login.business.UserInfoBusiness;
import com.melrimex.android.login.business.VarifyBusiness;
import com.melrimex.android.login.returnDTO.ReturnUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import shopserver.ShopServer;

/** The app's HttpUtil / VarifyBusiness / UserInfoBusiness against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShopApiTest {

    private ShopServer server;
    private Context context;

    @Before
    public void setUp() {
        server = TestSupport.server();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void phoneAccount_registerGetuserTwiceForgetLogin() throws Exception {
        String phone = newPhone();
        RequestParams register = params("mod", "user", "act", "register", "tel", phone, "password", "old1",
                "nickname", "小王", "nation", "han", "ltype", "android");
        JSONObject first = post(register);
        assertEquals("010021", code(first));

        ReturnUserInfo me = new Gson().fromJson(post(params("mod", "user", "act", "getuser")).toString(), ReturnUserInfo.class);
        assertEquals(first.getJSONObject("result").getJSONObject("user-list").getString("id"), me.getUserList().getUserInfo().getId());
        assertEquals("小王", me.getUserList().getUserInfo().getNickname());

        JSONObject again = post(register);
        assertEquals(0, again.getInt("status"));
        assertEquals("010006", code(again));

        assertEquals("010051", code(post(params("mod", "user", "act", "updatefield", "field", "forget", "newpwd", "new2",
                "useridtype", "tel", "useridvalue", phone, "subact", "1"))));
        assertEquals(0, post(params("mod", "user", "act", "login", "tel", phone, "password", "old1")).getInt("status"));
        assertEquals("010012", code(post(params("mod", "user", "act", "login", "tel", phone, "password", "new2"))));
    }

    @Test
    public void sessionCalls_withoutCookie_answerStatus0WithoutResult() throws Exception {
        JSONObject getuser = post(params("mod", "user", "act", "getuser"));
        assertEquals(0, getuser.getInt("status"));
        assertFalse(getuser.has("result"));
        assertEquals(0, post(params("mod", "product", "act", "add", "pname", "x")).getInt("status"));
    }

    @Test
    public void list_pagesOfTen_pageTwoDiffers_pageThreeEmpty() throws Exception {
        List<String> page1 = listIds(1), page2 = listIds(2);
        assertEquals(10, page1.size());
        assertFalse(page2.isEmpty());
        assertTrue(Collections.disjoint(page1, page2));
        assertTrue(listIds(3).isEmpty());
    }

    @Test
    public void varifySms_elevenDigits_000000AndInOutbox_otherNumberRefused() throws Exception {
        String phone = newPhone();
        assertEquals("000000", sms(4321, phone).getStatusCode());
        assertTrue(server.outbox().stream().anyMatch(s -> s.kind.equals("sms") && s.to.equals(phone) && s.code.equals("4321")));

        int sent = server.outbox().size();
        assertNotEquals("000000", sms(1234, "1391234").getStatusCode());
        assertEquals(sent, server.outbox().size());
    }

    @Test
    public void avatarUpload_storedForTheUser_andServedUnderResourcePrefix() throws Exception {
        post(params("mod", "user", "act", "register", "tel", newPhone(), "password", "p", "nickname", "n", "ltype", "android"));
        byte[] picture = new byte[300];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) i;
        }
        File file = File.createTempFile("avatar", ".png");
        Files.write(file.toPath(), picture);
        RequestParams upload = params("mod", "user", "act", "editavatar");
        upload.put("avatar", file);
        JSONObject answer = post(upload);
        assertEquals("010027", code(answer));

        JSONObject result = post(params("mod", "user", "act", "getuser")).getJSONObject("result");
        String avatar = result.getJSONObject("user-list").getString("avatar");
        assertEquals(answer.getString("result"), avatar);
        try (InputStream in = new URL(result.getString("resource_prefix") + "/" + avatar).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }

    @Test
    public void businessLogin_userInfoSavesItsCounts_wrongPasswordRefused() throws Exception {
        assertEquals(0, post(params("mod", "user", "act", "login", "tel", "13800000002", "password", "nope")).getInt("status"));
        JSONObject login = post(params("mod", "user", "act", "login", "tel", "13800000002", "password", "shop123", "ltype", "android"));
        assertEquals("1", login.getJSONObject("result").getJSONObject("user-list").getString("usertype"));

        boolean[] done = {false};
        UserInfoBusiness.getUserInfo(context, new UserInfoBusiness.CallBack() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onFail() {
            }
        });
        TestSupport.waitUntil(() -> done[0]);
        assertEquals(5, UserBusiness.getUserData(context).getOrder_count());
        assertTrue(UserBusiness.getUserData(context).getWant_count() >= 1);
    }

    private List<String> listIds(int page) throws Exception {
        JSONArray list = post(params("mod", "product", "act", "list", "category_id", "11", "categorylevel", "2",
                "pnpn", String.valueOf(page))).getJSONObject("result").getJSONArray("list");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    private ReturnVarifyEntity sms(int code, String phone) {
        String[] body = {null};
        VarifyBusiness.sendVarify(context, code, phone, new VarifyBusiness.OnSendListener() {
            public void onSuccess(String result) {
                body[0] = result;
            }

            public void onFail() {
                body[0] = "{\"statusCode\":\"http failure\"}";
            }
        });
        TestSupport.waitUntil(() -> body[0] != null);
        return new Gson().fromJson(body[0], ReturnVarifyEntity.class);
    }

    private static String code(JSONObject answer) throws Exception {
        return answer.getJSONObject("srcode").getString("statuscode");
    }

    private static String newPhone() {
        return "139" + (10000000 + new Random().nextInt(90000000));
    }
}
