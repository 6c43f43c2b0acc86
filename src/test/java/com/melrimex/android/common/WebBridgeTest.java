/*
 * Tests the "melrimex" object that WebviewActivity registers on its WebView, calling its methods
 * directly as page script would. setUp opens a page for "mod=user" and takes the bridge from the
 * shadowed WebView. Each test then checks what a call produced: the next started intent, a view's
 * visibility, the share popup and the clipboard, or the address the WebView loaded. Login-gated
 * calls depend on whether a local account was saved through login(), while server-backed calls
 * also log in on the shop server.
 */
package com.melrimex.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melrimex.android.R;
import com.melrimex.android.TestSupport;
import com.melrimex.android.accountSystem.Account;
import com.melrimex.android.accountSystem.AccountKeeper;
import com.melrimex.android.fashion.collocation.CollocationActivity;
import com.melrimex.android.hx.chat.ChatActivity;
import com.melrimex.android.living.EditLivingActivity;
import com.melrimex.android.living.LivingDetailActivity;
import com.melrimex.android.login.LoginActivity;
import com.melrimex.android.login.binding.BindingActivity;
import com.melrimex.android.login.business.UserInfoBusiness;
import com.melrimex.android.publish.PublishGoodsActivity;
import com.melrimex.android.publish.PublishMissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * All four fields are rebuilt in setUp for each test, so no test sees another's activity or
     * bridge.
     */
    private ActivityController<WebviewActivity> controller;
    private WebviewActivity page;
    private WebView webView;
    private WebViewJSInterface bridge;

    @Before
    public void setUp() {
        TestSupport.server();
        controller = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("url", "http://shop.example/index.php?mod=user")).setup();
        page = controller.get();
        webView = (WebView) page.findViewById(R.id.living_webview);
        bridge = (WebViewJSInterface) shadowOf(webView).getJavascriptInterface("melrimex");
    }

    /**
     * Saves an account locally only; it opens no server session.
     */
    private void login() {
        AccountKeeper.saveAccount(page, new Account("1", "13800000001", "user123", "u", "0", "hx1", "hxpwd1", ""));
    }

    /**
     * Idles the main looper first, so work the bridge posted there runs, then pops the next
     * started activity, or returns null if none was started.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getNextStartedActivity();
    }

    private void assertOpens(Class<? extends Activity> screen, Runnable call) {
        call.run();
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pageLoadsReloadsGoesBackAndReloadsAfterLogin() {
        // The loaded address gets "&isfooter=0&call=android" appended to the "mod=user" URL from
        // the intent.
        String url = "http://shop.example/index.php?mod=user&isfooter=0&call=android";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        page.findViewById(R.id.living_refresh).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        shadowOf(webView).setCanGoBack(true);
        // The back handling is an OnKeyListener on the WebView, read through reflection from
        // View's listener info.
        Object listeners = ReflectionHelpers.callInstanceMethod(View.class, webView, "getListenerInfo");
        View.OnKeyListener back = ReflectionHelpers.getField(listeners, "mOnKeyListener");
        // With canGoBack true, the listener consumes the back key and calls goBack once.
        assertTrue(back.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        webView.loadUrl("http://shop.example/index.php?mod=live");
        // A successful login result reloads the address now shown, with the suffix appended.
        page.onActivityResult(Constant.REQUEST_CODE_LOGIN, Activity.RESULT_OK, new Intent());
        assertEquals("http://shop.example/index.php?mod=live&isfooter=0&call=android", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void callsNeedingLoginOpenLoginFirst() {
        String chat = "{\"chatter\":\"hx2\",\"chatterName\":\"Shop\"}";
        String live = "{\"chatCgId\":\"g1\",\"chatTitle\":\"Live\",\"host\":\"http://shop.example\",\"url\":\"/live/1\"}";
        assertOpens(LoginActivity.class, bridge::login);
        // The same login call is also recorded as started for a result, under REQUEST_CODE_LOGIN.
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(Constant.REQUEST_CODE_LOGIN, login.requestCode);
        // Without an account, each of these calls opens LoginActivity instead of its own screen.
        assertOpens(LoginActivity.class, () -> bridge.openLiveDetail(live));
        assertOpens(LoginActivity.class, () -> bridge.openChatSingle(chat));
        assertOpens(LoginActivity.class, () -> bridge.openPair("{}"));

        login();
        bridge.openLiveDetail(live);
        Intent detail = next();
        assertEquals(LivingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://shop.example/live/1", detail.getStringExtra("url"));
        assertEquals("g1", detail.getStringExtra("groupId"));
        assertEquals("Live", detail.getStringExtra("groupName"));
        assertEquals(2, detail.getIntExtra("chatType", 0));
        bridge.openChatSingle(chat);
        Intent single = next();
        assertEquals(ChatActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("hx2", single.getStringExtra("userId"));
        assertEquals(1, single.getIntExtra("chatType", 0));
        // A chatter consisting only of a space starts no activity.
        bridge.openChatSingle("{\"chatter\":\" \",\"chatterName\":\"\"}");
        assertNull(next());
        assertOpens(CollocationActivity.class, () -> bridge.openPair("{}"));
    }

    @Test
    public void pageCallsOpenTheirScreens() {
        assertOpens(PublishMissionActivity.class, bridge::openCreateMission);
        bridge.editMission("{\"wantid\":\"5\"}");
        // The JSON "wantid" passes through under the same extra name, while "productid" below
        // arrives as the extra "productId".
        assertEquals("5", next().getStringExtra("wantid"));
        assertOpens(PublishGoodsActivity.class, bridge::openPublishGoods);
        bridge.openEditGoods("{\"productid\":\"101\"}");
        assertEquals("101", next().getStringExtra("productId"));
        assertOpens(EditLivingActivity.class, bridge::openLivePublish);
        bridge.updateTel();
        Intent binding = next();
        assertEquals(BindingActivity.class.getName(), binding.getComponent().getClassName());
        assertEquals(1, binding.getIntExtra("type", 0));
        bridge.openBrowser("{\"url\":\"http://shop.example/about\"}");
        Intent browser = next();
        // openBrowser hands the URL to an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://shop.example/about", browser.getDataString());

        RelativeLayout panel = new RelativeLayout(page);
        // The panel's visibility changes only after the looper is idled, so the bridge applies it
        // through the main thread.
        bridge.setGroupChatUI(panel);
        bridge.hideGroupChat();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        bridge.showGroupChat();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        bridge.goback();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareThroughEveryPlatformAndCopyLink() {
        String prefix = TestSupport.server().baseUrl() + "res";
        bridge.share("{\"title\":\"T\",\"text\":\"Look\",\"imgUrl\":\"red.png\",\"siteUrl\":\"/p/1\",\"rePrefix\":\""
                + prefix + "\",\"host\":\"http://shop.example\"}");
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.share_gridview);
        // Eight grid items: the seven platforms at positions 0 to 6, and the copy-link item at 7.
        assertEquals(8, grid.getAdapter().getCount());

        String[] names = {"Wechat", "WechatMoments", "SinaWeibo", "QZone", "QQ", "Twitter", "Facebook"};
        for (int i = 0; i < names.length; i++) {
            grid.performItemClick(null, i, i);
            Platform platform = ShareSDK.getPlatform(names[i]);
            // Each share waits until the platform has recorded its parameters and the popup has
            // closed; the popup is then shown again for the next position.
            TestSupport.waitUntil(() -> platform.getLastShared() != null && !popup.isShowing());
            assertEquals("分享成功~", ShadowToast.getTextOfLatestToast());
            popup.showAtLocation(popup.getContentView(), 0, 0, 0);
        }
        Platform.ShareParams wechat = ShareSDK.getPlatform(Wechat.NAME).getLastShared();
        assertEquals("T", wechat.title);
        assertEquals("http://shop.example/p/1", wechat.url);
        // For Wechat the picture is sent as image data, while QQ gets an address: rePrefix + "/" +
        // imgUrl.
        assertNotNull(wechat.imageData);
        assertEquals(prefix + "/red.png", ShareSDK.getPlatform("QQ").getLastShared().imageUrl);

        // Position 7 copies the site link to the clipboard and closes the popup.
        grid.performItemClick(null, 7, 7);
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://shop.example/p/1", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void weiboSharesThePictureAddressAsGiven() {
        bridge.share("{\"title\":\"T\",\"text\":\"Look\",\"imgUrl\":\"picnic.png\",\"siteUrl\":\"/p/2\","
                + "\"rePrefix\":\"https://shop.example/res\",\"host\":\"https://shop.example\"}");
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) popup.getContentView().findViewById(R.id.share_gridview)).performItemClick(null, 2, 2);
        assertEquals("https://shop.example/res/picnic.png", ShareSDK.getPlatform("SinaWeibo").getLastShared().imageUrl);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromCameraIsUploadedAndPageReloads() {
        // The upload runs under the cookie session of user "2".
        TestSupport.serverLogin("13800000002", "shop123");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Type 2 asks ChoosePhotoActivity for the camera; external storage is marked mounted
        // before the call.
        bridge.uploadAvatar("{\"type\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ChoosePhotoActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertTrue(camera.intent.getBooleanExtra("isUseCamera", false));

        // A 40 × 30 bitmap filled with one colour plays the camera's returned photo.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        Intent data = new Intent().putExtra("data", photo);
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, data);
        // after the upload the page reloads the address it shows, which already carries the suffix
        TestSupport.waitUntil(() -> shadowOf(webView).getLastLoadedUrl().endsWith("call=android&isfooter=0&call=android"));

        // Fetching the user info again refreshes the stored account, whose avatar must become
        // non-empty and no longer end in "/avatar.png".
        UserInfoBusiness.getUserInfo(page, null);
        TestSupport.waitUntil(() -> !AccountKeeper.fetchAccount(page).getAvatar().isEmpty());
        assertFalse(AccountKeeper.fetchAccount(page).getAvatar().endsWith("/avatar.png"));
    }
}
