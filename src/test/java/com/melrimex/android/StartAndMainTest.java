/*
 * Robolectric tests of the launch path from SplashActivity through the guide pages to
 * MainActivity, and of the tab screen MainActivity keeps. Splash timing is driven by advancing the
 * main looper's clock, and the screen it opens is read from the intent it started. MainActivity
 * tests click the tab radio buttons, find each tab's fragment by its tag, and check the shadowed
 * WebView's last loaded URL and its "melrimex" script interface. Login flows are followed through
 * the recorded for-result intent, and the answer is fed back with receiveResult.
 */
package com.melrimex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.easemob.chat.EMChatManager;
import com.melrimex.android.accountSystem.Account;
import com.melrimex.android.accountSystem.AccountKeeper;
import com.melrimex.android.accountSystem.UserBusiness;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.common.WebViewJSInterface;
import com.melrimex.android.login.LoginActivity;
import com.melrimex.android.mine.MineBusinessFragment;
import com.melrimex.android.mine.MineFragment;
import com.melrimex.android.welcome.WelcomeActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {

    /**
     * server() starts the shop server only once per sandbox, but every call also clears the
     * AccountSystem singleton, so no test sees the previous test's context or preferences.
     */
    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Advances the main looper by 2000 ms so the splash's delayed step runs, checks that the
     * splash finished, and pops the intent it started; a second call in the same test builds a
     * fresh splash, so it reflects whatever the first run stored.
     */
    private Intent splashThenNext() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsGuideOnceThenMain() {
        // With no saved account, the first launch goes to the guide.
        Intent next = splashThenNext();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", XGPushManager.getRegistration());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The guide has five pages; the loop clicks every attached child after moving to index 4,
        // so it does not depend on which child view holds that page.
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpage);
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick(); // only the fifth page answers a tap
        }
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test skips the guide, so the guide is shown only once.
        assertEquals(MainActivity.class.getName(), splashThenNext().getComponent().getClassName());
    }

    @Test
    public void startWithAccountLogsInChatPushAndRefreshesUser() {
        // Logging in on the server first makes the cookie session belong to user "2" before the
        // splash asks for that user's data.
        TestSupport.serverLogin("13800000002", "shop123");
        AccountKeeper.saveAccount(RuntimeEnvironment.getApplication(),
                new Account("2", "13800000002", "shop123", "shop", "1", "hx2", "hxpwd2", ""));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls, idling the main looper, for up to 10 s until the user data has arrived.
        TestSupport.waitUntil(() -> UserBusiness.getUserData(splash) != null);
        assertEquals("hx2", EMChatManager.getInstance().getCurrentUser());
        // The push registration is the md5 of the account id, here md5("2").
        assertEquals(CommonLogic.md5("2"), XGPushManager.getRegistration());
        // The saved account's avatar is replaced by the address the local server returns.
        assertTrue(AccountKeeper.fetchAccount(splash).getAvatar().startsWith("http://127.0.0.1"));
        assertEquals(5, UserBusiness.getUserData(splash).getOrder_count());
    }

    /**
     * Throws NullPointerException if no fragment has that tag yet, or if its view has not been
     * created.
     */
    private WebView webViewOf(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return (WebView) fragment.getView().findViewById(R.id.living_webview);
    }

    @Test
    public void webTabsLoadTheirPagesAndKeepFragments() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The three arrays are parallel: index i pairs a tab button, its fragment tag and the mod
        // value; for example, i = 3 clicks main_find and expects
        // "...mod=want&isfooter=0&call=android".
        int[] buttons = {R.id.main_living, R.id.main_look, R.id.main_fashion, R.id.main_find};
        String[] tags = {MainActivity.TAG_LIVING, MainActivity.TAG_LOOK, MainActivity.TAG_FASHION, MainActivity.TAG_FIND};
        String[] mods = {"live", "product", "pair", "want"};
        // Clicking from the last tab back to the first makes every click switch away from a tab
        // that has already been shown.
        for (int i = buttons.length - 1; i >= 0; i--) {
            ((RadioButton) main.findViewById(buttons[i])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            WebView webView = webViewOf(main, tags[i]);
            assertEquals("https://shop.example/index.php?mod=" + mods[i] + "&isfooter=0&call=android",
                    shadowOf(webView).getLastLoadedUrl());
            assertNotNull(shadowOf(webView).getJavascriptInterface("melrimex"));
            assertFalse(main.getSupportFragmentManager().findFragmentByTag(tags[i]).isHidden());
        }
        // After living was clicked last, find is hidden but still present, so switching tabs hides
        // fragments instead of removing them.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FIND).isHidden());

        // A new intent carrying code 1 selects the living tab, both its fragment and its radio
        // button.
        controller.newIntent(new Intent().putExtra("code", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_LIVING).isHidden());
        assertTrue(((RadioButton) main.findViewById(R.id.main_living)).isChecked());
    }

    @Test
    public void rotationKeepsOneFragmentPerTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) controller.get().findViewById(R.id.main_fashion)).performClick();
        // Fashion is selected before the activity is recreated, so its fragment is restored by the
        // fragment manager.
        MainActivity main = controller.recreate().get();
        ((RadioButton) main.findViewById(R.id.main_look)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Three fragments after recreation and one more tab switch show that restored tab
        // fragments are reused rather than added a second time.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FASHION).isHidden());
    }

    @Test
    public void tabPageLoginReloadsThatTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_fashion)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = webViewOf(main, MainActivity.TAG_FASHION);
        ((WebViewJSInterface) shadowOf(webView).getJavascriptInterface("melrimex")).login();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The page navigates away before the result arrives, so the reload must use the address
        // shown now: "...mod=pair&id=3" becomes "...mod=pair&id=3&isfooter=0&call=android".
        webView.loadUrl("http://shop.example/index.php?mod=pair&id=3");
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals("http://shop.example/index.php?mod=pair&id=3&isfooter=0&call=android", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void mineTabAsksLoginOrOpensPageByUserType() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_look)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioButton) main.findViewById(R.id.main_mine)).performClick();
        // Without an account, the mine tab asks for login with request code 10.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(10, login.requestCode);
        // The look button stays checked, so the failed tap on the mine tab does not switch tabs.
        assertTrue(((RadioButton) main.findViewById(R.id.main_look)).isChecked());

        // The two accounts differ, among other fields, in the fifth value, "0" here and "1" below,
        // and they lead to different mine fragments.
        AccountKeeper.saveAccount(main, new Account("1", "13800000001", "user123", "u", "0", "hx1", "hxpwd1", ""));
        ((RadioButton) main.findViewById(R.id.main_mine)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_MINE_USER) instanceof MineFragment);

        // A separate activity is used, so its mine tab has no fragment left over from the first
        // account.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountKeeper.saveAccount(other, new Account("2", "13800000002", "shop123", "s", "1", "hx2", "hxpwd2", ""));
        ((RadioButton) other.findViewById(R.id.main_mine)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_MINE_BUSINESS) instanceof MineBusinessFragment);
    }
}
