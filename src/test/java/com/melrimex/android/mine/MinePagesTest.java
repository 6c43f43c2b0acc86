/*
 * Drives the account pages of the app under Robolectric against the test server from TestSupport.
 * setUp stores fixed user figures; each test then stores an account and either opens the mine tab
 * of MainActivity and takes the fragment shown for that account type, or builds SettingActivity
 * directly. Pages a click starts are read back from the shadow activity one at a time, since
 * getNextStartedActivity removes what it returns. So each opening click is checked before the
 * next, or the next check would read the wrong intent.
 */
package com.melrimex.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.melrimex.android.MainActivity;
import com.melrimex.android.R;
import com.melrimex.android.TestSupport;
import com.melrimex.android.accountSystem.Account;
import com.melrimex.android.accountSystem.AccountKeeper;
import com.melrimex.android.accountSystem.AccountSystem;
import com.melrimex.android.accountSystem.UserBusiness;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.common.WebviewActivity;
import com.melrimex.android.login.LoginHX;
import com.melrimex.android.mine.setting.SettingActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // These figures feed the page headers and tiles checked below, e.g. money_balance 1280 is
        // the personal balance, order_count 5 and order_sum_total 3600 are the business counts,
        // and complain_count 1 shows on the last business tile.
        UserBusiness.saveUserData(RuntimeEnvironment.getApplication(),
                "{\"money_balance\":1280,\"order_count\":5,\"order_sum_total\":3600,\"delivery_count\":2,\"complain_count\":1}");
    }

    /**
     * The usertype argument decides which mine fragment MainActivity shows; the tag must belong to
     * that type, or findFragmentByTag returns null and the caller fails on getView.
     */
    private Fragment openMine(String usertype, String tag) {
        AccountKeeper.saveAccount(RuntimeEnvironment.getApplication(),
                new Account("7", "13800000007", "pwd", "Nick", usertype, "hx7", "hxpwd7", ""));
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_mine).performClick();
        // The fragment change started by the click runs only when the main looper's queued tasks
        // run; without idle() the lookup by tag finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Removes the next started intent, requires it to target WebviewActivity and returns its url
     * extra; if nothing was started, the null intent fails the call with a NullPointerException.
     */
    private static String openedUrl(Fragment fragment) {
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void personalPageShowsAccountAndOpensTiles() {
        Fragment mine = openMine(Account.TYPE_USER, MainActivity.TAG_MINE_USER);
        assertEquals("Nick", text(mine, R.id.mine_user_name));
        assertEquals("1280", text(mine, R.id.mine_info_balance));
        GridView grid = (GridView) mine.getView().findViewById(R.id.mine_gridview);
        // A personal account gets seven tiles; position 4 is the message tile.
        assertEquals(7, grid.getAdapter().getCount());
        // With a null view, performItemClick still calls the grid's item listener with position 4
        // and id 4.
        grid.performItemClick(null, 4, 4);
        assertTrue(openedUrl(mine).matches("https://.*mod=message"));
        mine.getView().findViewById(R.id.mine_edit_info).performClick();
        // matches() checks the whole address, so the edit-info page address must end in
        // act=preedit.
        assertTrue(openedUrl(mine).matches("https://.*act=preedit"));
        // Settings opens a native activity, not a web page, so it is checked by class name instead
        // of through openedUrl.
        mine.getView().findViewById(R.id.mine_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(mine.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void businessPageShowsCountsInTiles() {
        Fragment mine = openMine(Account.TYPE_BUSINESS, MainActivity.TAG_MINE_BUSINESS);
        assertEquals("5", text(mine, R.id.mine_business_order_count));
        assertEquals("3600", text(mine, R.id.mine_income));
        GridView grid = (GridView) mine.getView().findViewById(R.id.mine_gridview);
        // A business account gets nine tiles, so positions run from 0 to 8.
        assertEquals(9, grid.getAdapter().getCount());
        // getView builds tile 0 straight from the adapter, so its text can be read without laying
        // out the grid; it must carry order_count 5.
        TextView orders = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_mine_description);
        assertTrue(orders.getText().toString().contains("5"));
        TextView complaints = (TextView) grid.getAdapter().getView(8, null, grid).findViewById(R.id.item_mine_description);
        assertTrue(complaints.getText().toString().contains("1"));
        // Tile 8 is the complaint tile; its page address must end with the complaint list query.
        grid.performItemClick(null, 8, 8);
        assertTrue(openedUrl(mine).endsWith("mod=complain&act=list"));
    }

    @Test
    public void settingsCacheVersionPushAndLogout() throws Exception {
        AccountKeeper.saveAccount(RuntimeEnvironment.getApplication(),
                new Account("7", "13800000007", "pwd", "Nick", "0", "hx7", "hxpwd7", ""));
        // Signs in to the chat service first, so that logout has a current chat user to clear.
        LoginHX.hxLogin(RuntimeEnvironment.getApplication(), "hx7", "hxpwd7");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Writes a 2048-byte file into the cache directory and then builds a new SettingActivity,
        // because the size is read when the page is set up; 2048 bytes shows as 2.0K.
        try (FileOutputStream out = new FileOutputStream(new File(setting.getCacheDir(), "page"))) {
            out.write(new byte[2048]);
        }
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cache = (TextView) setting.findViewById(R.id.setting_cache_size);
        assertEquals("2.0K", cache.getText().toString());
        assertEquals("当前版本1.0", ((TextView) setting.findViewById(R.id.setting_version)).getText().toString());

        // Clearing must both reset the shown size to 0K and delete every file from the cache
        // directory.
        setting.findViewById(R.id.setting_clear_cache).performClick();
        assertEquals("0K", cache.getText().toString());
        assertEquals(0, setting.getCacheDir().list().length);

        // Turning new-message notices off must drop the push registration and store newMsg false
        // under the set preferences; the default true makes a missing key fail the check.
        setting.findViewById(R.id.setting_no).performClick();
        assertNull(XGPushManager.getRegistration());
        assertFalse(setting.getSharedPreferences("set", 0).getBoolean("newMsg", true));
        setting.findViewById(R.id.setting_yes).performClick();
        // Turning them back on registers push under the md5 of the account id "7", not under the
        // raw id.
        assertEquals(CommonLogic.md5("7"), XGPushManager.getRegistration());

        // Logout must clear the stored login, the chat user and the push registration (left as
        // "*"), then start MainActivity with code 1; the default 0 makes a missing extra fail.
        setting.findViewById(R.id.setting_logout).performClick();
        assertFalse(AccountSystem.instance(setting).isHaveLoginInfo());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals("*", XGPushManager.getRegistration());
        Intent main = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("code", 0));
    }
}
