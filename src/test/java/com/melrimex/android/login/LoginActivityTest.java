/*
 * Robolectric tests for the login screen against the test server. The login helper fills in the
 * form, clears earlier toasts, presses login and waits until the screen finishes or shows a toast,
 * and account reads the stored account afterwards. Both helpers are package-visible statics that
 * RegisterForgetBindingTest reuses. The tests cover empty, wrong and correct passwords, what a
 * successful login saves (account fields, push registration, chat user), the register and forget
 * buttons, QQ login through ShareSDK, and LoginHX on its own.
 */
package com.melrimex.android.login;

import static com.melrimex.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.melrimex.android.R;
import com.melrimex.android.TestSupport;
import com.melrimex.android.accountSystem.Account;
import com.melrimex.android.accountSystem.AccountSystem;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.login.forgetpwd.ForgetPwdActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** LoginActivity by account and password, third-party login, LoginHX. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Fills the login screen, presses login and waits until it finishes or tells something. */
    static Activity login(String user, String pwd) {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_user)).setText(user);
        ((EditText) a.findViewById(R.id.login_pwd)).setText(pwd);
        // Clearing the toasts keeps the wait below from ending on a toast left by an earlier call.
        ShadowToast.reset();
        a.findViewById(R.id.login_submit).performClick();
        // The wait ends on whichever comes first. An empty password gives its toast without a
        // server round trip ending the screen.
        waitUntil(() -> a.isFinishing() || ShadowToast.getLatestToast() != null);
        return a;
    }

    static Account account() {
        return AccountSystem.instance(RuntimeEnvironment.getApplication()).getAccount();
    }

    @Test
    public void login_phoneAndPassword_savesAccountPushChat_wrongOrEmptyStays() {
        Activity empty = login("13800000001", "");
        assertFalse(empty.isFinishing());
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the account without login info.
        assertFalse(account().isHaveLoginInfo());

        Activity wrong = login("13800000001", "nope");
        assertFalse(wrong.isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(account().isHaveLoginInfo());

        Activity ok = login("13800000001", "user123");
        assertTrue(ok.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
        Account account = account();
        assertEquals("1", account.getUid());
        assertEquals("13800000001", account.getLoginId());
        // After a successful login the stored password is empty, while the chat id and chat
        // password are kept.
        assertEquals("", account.getPwd()); // 登录密码不保存
        assertEquals("0", account.getUsertype());
        assertEquals("小米粒", account.getNick());
        assertEquals("hx1", account.getHxId());
        assertEquals("hxpwd1", account.getHxPwd());
        assertEquals(TestSupport.server().baseUrl() + "res/avatar.png", account.getAvatar());
        // The push registration is the MD5 of the uid, here of "1".
        assertEquals(CommonLogic.md5("1"), XGPushManager.getRegistration());
        assertEquals("hx1", EMChatManager.getInstance().getCurrentUser());
        // 登录不跳主页：回到打开它的页面
        assertEquals(null, shadowOf(ok).getNextStartedActivity());
    }

    @Test
    public void buttons_openRegisterAndForget_qqLogsIn() {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Register and forget only start their screens. The captured Intents show which screen
        // each button opens.
        a.findViewById(R.id.login_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.login_forget).performClick();
        assertEquals(ForgetPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.login_qq).performClick();
        // QQ login finishes the screen after the platform's user is taken over. The nick and
        // avatar come from the platform's stored user name and icon, and the chat and push logins
        // follow, as after a password login.
        waitUntil(a::isFinishing);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Account account = account();
        assertEquals(qq.getDb().getUserName(), account.getNick());
        assertEquals(qq.getDb().getUserIcon(), account.getAvatar());
        assertEquals(account.getHxId(), EMChatManager.getInstance().getCurrentUser());
        assertEquals(CommonLogic.md5(account.getUid()), XGPushManager.getRegistration());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void hxLogin_logsTheChatIn() {
        LoginHX.hxLogin(RuntimeEnvironment.getApplication(), "hx2", "hxpwd2");
        // The chat login completes through work queued on the main looper, so the looper is idled
        // before the current user is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hx2", EMChatManager.getInstance().getCurrentUser());
    }
}
