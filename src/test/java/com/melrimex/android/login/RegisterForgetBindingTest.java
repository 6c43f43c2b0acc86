/*
 * Robolectric tests for registering by phone and by email, resetting a forgotten password both
 * ways, and binding a phone number, all against the test server. Codes are not guessed:
 * typeSentCode sends one and reads it back from the server's outbox. The view helper idles the
 * main looper and then finds the attached fragment of a given type, since each step of a flow is a
 * fragment. Fresh phone numbers and emails let a registration avoid identifiers registered
 * earlier, and a repeat with the same one checks the "already exists" tip. Logging in afterwards
 * uses LoginActivityTest's login and account helpers.
 */
package com.melrimex.android.login;

import static com.melrimex.android.TestSupport.waitUntil;
import static com.melrimex.android.login.LoginActivityTest.account;
import static com.melrimex.android.login.LoginActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.melrimex.android.MainActivity;
import com.melrimex.android.R;
import com.melrimex.android.TestSupport;
import com.melrimex.android.login.binding.BindingActivity;
import com.melrimex.android.login.forgetpwd.EmailBackFragment1;
import com.melrimex.android.login.forgetpwd.ForgetPwdActivity;
import com.melrimex.android.login.forgetpwd.MobileBackFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import shopserver.ShopServer;

/** Register by phone and by email, forget the password by phone and by email, binding. */
@RunWith(RobolectricTestRunner.class)
public class RegisterForgetBindingTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    private static String newPhone() {
        // nextInt(90000000) plus 10000000 lies from 10000000 to 99999999. The result is always
        // "137" followed by eight digits; for example, 0 gives "13710000000".
        return "137" + (10000000 + new Random().nextInt(90000000));
    }

    private static View view(ActionBarActivity a, Class<? extends Fragment> type) {
        // Idling first commits pending fragment transactions, so a step that was just shown can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // If no attached fragment has the type, the test fails with the type's simple name.
        throw new AssertionError(type.getSimpleName());
    }

    private static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    /** Clicks and waits until the activity finishes or a tip shows. */
    private static <A extends Activity> A submit(A a, View button) {
        ShadowToast.reset();
        button.performClick();
        waitUntil(() -> a.isFinishing() || ShadowToast.getLatestToast() != null);
        return a;
    }

    /** Without a code sent, "0" is no code. */
    private static void zeroCodeRefused(View v) {
        // "0" is typed without any code having been sent, and the next button must refuse it with
        // the wrong-code tip.
        type(v, R.id.mobile_back_varify, "0");
        ShadowToast.reset();
        v.findViewById(R.id.mobile_back_next).performClick();
        assertEquals("验证码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
    }

    /** On a fragment_mobile_back screen: sends the code to `to`, types the one the outbox got, goes on. */
    private void typeSentCode(View v, String to) {
        type(v, R.id.mobile_back_phone, to);
        v.findViewById(R.id.mobile_back_send).performClick();
        // The send button's text turns into a seconds countdown only after the send is accepted,
        // so the outbox holds the code by then.
        waitUntil(() -> ((Button) v.findViewById(R.id.mobile_back_send)).getText().toString().contains("秒"));
        String code = null;
        // The last message to this address wins, so after several sends the newest code is typed.
        // The code stays null if nothing was sent there.
        for (ShopServer.Sent sent : server.outbox()) {
            code = sent.to.equals(to) ? sent.code : code;
        }
        type(v, R.id.mobile_back_varify, code);
        v.findViewById(R.id.mobile_back_next).performClick();
    }

    private Activity registerByPhone(String phone, String pwd) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The first phone step uses the same mobile_back layout ids as the password reset screen.
        typeSentCode(view(a, PhoneRegisterFragment1.class), phone);
        View v = view(a, PhoneRegisterFragment2.class);
        type(v, R.id.phone_register1_nickname, "小张");
        type(v, R.id.phone_register1_pwd, pwd);
        type(v, R.id.phone_register1_pwd_again, pwd);
        return submit(a, v.findViewById(R.id.phone_register2_complete));
    }

    private Activity registerByEmail(String email, String pwd) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Email registration is on the second tab.
        a.getSupportActionBar().getTabAt(1).select();
        View v = view(a, EmailRegisterFragment1.class);
        type(v, R.id.email_register1_email, email);
        type(v, R.id.email_register1_nickname, "小李");
        type(v, R.id.email_register1_pwd, pwd);
        type(v, R.id.email_register1_pwd_again, pwd);
        return submit(a, v.findViewById(R.id.email_register1_complete));
    }

    private static void assertRegistered(Activity a, String loginId) {
        assertTrue(a.isFinishing());
        assertEquals(loginId, account().getLoginId());
        assertEquals(account().getHxId(), EMChatManager.getInstance().getCurrentUser());
        // Unlike a login, a registration ends by starting MainActivity, with the chat user set to
        // the new account's chat id.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerByPhone_smsCode_thenSamePhoneIsTold() {
        RegisterActivity bad = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View v = view(bad, PhoneRegisterFragment1.class);
        // "1380000" is too short, so no code is sent and the phone tip shows. Next with an empty
        // code is then refused.
        type(v, R.id.mobile_back_phone, "1380000");
        v.findViewById(R.id.mobile_back_send).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.mobile_back_next).performClick();
        assertEquals("验证码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        zeroCodeRefused(v);

        // 第二步时切换标签：每个标签显示自己的页面
        typeSentCode(v, newPhone());
        // Switching tabs during the second phone step shows only the selected tab's page. Coming
        // back shows the second step again, not the first.
        bad.getSupportActionBar().getTabAt(1).select();
        assertTrue(view(bad, EmailRegisterFragment1.class).isShown());
        assertFalse(view(bad, PhoneRegisterFragment2.class).isShown());
        bad.getSupportActionBar().getTabAt(0).select();
        assertTrue(view(bad, PhoneRegisterFragment2.class).isShown());

        String phone = newPhone();
        assertRegistered(registerByPhone(phone, "pw1"), phone);
        assertEquals("小张", account().getNick());
        // The second registration stays open with the "exists" tip. Duplicate emails get the same
        // string resource.
        Activity again = registerByPhone(phone, "pw1");
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.tip_register_phone_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerByEmail_savesAccount_sameEmailIsTold() {
        String email = "u" + System.nanoTime() + "@mail.example";
        assertRegistered(registerByEmail(email, "pw1"), email);
        assertEquals("小李", account().getNick());
        Activity again = registerByEmail(email, "pw1");
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.tip_register_phone_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgetByPhone_newPasswordLogsIn_oldFails() {
        String phone = newPhone();
        registerByPhone(phone, "old1");
        ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        View v = view(f, MobileBackFragment.class);
        zeroCodeRefused(v);
        typeSentCode(v, phone);
        // Once the code is verified, both fields on the same screen take the new password and its
        // repetition.
        type(v, R.id.mobile_back_phone, "new2");
        type(v, R.id.mobile_back_varify, "new2");
        assertTrue(submit(f, v.findViewById(R.id.mobile_back_next)).isFinishing());
        // After the reset only the new password logs in.
        assertTrue(login(phone, "new2").isFinishing());
        assertFalse(login(phone, "old1").isFinishing());
    }

    @Test
    public void forgetByEmail_mailedCode_newPasswordLogsIn() {
        String email = "f" + System.nanoTime() + "@mail.example";
        registerByEmail(email, "old1");
        ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        f.getSupportActionBar().getTabAt(1).select();
        View v = view(f, EmailBackFragment1.class);
        // The email reset step also uses the mobile_back ids, and its code is read from the same
        // outbox, keyed by the email address.
        typeSentCode(v, email);
        type(v, R.id.mobile_back_phone, "new2");
        type(v, R.id.mobile_back_varify, "new2");
        assertTrue(submit(f, v.findViewById(R.id.mobile_back_next)).isFinishing());
        assertTrue(login(email, "new2").isFinishing());
    }

    private static String bind(Activity b, String value) {
        ((EditText) b.findViewById(R.id.binding_edittext)).setText(value);
        // The toasts are cleared so the wait ends on the tip for this attempt. Every outcome,
        // refused or successful, is reported as a toast.
        ShadowToast.reset();
        shadowOf(b).clickMenuItem(R.id.action_done);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void binding_phoneToLoggedInUser_emptyAndTakenRefused() {
        // Registering first leaves a logged-in user. Type 1 opens phone binding.
        registerByEmail("b" + System.nanoTime() + "@mail.example", "pw1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindingActivity.class).putExtra("type", 1);
        Activity b = Robolectric.buildActivity(BindingActivity.class, intent).setup().get();
        assertEquals("请输入正确的手机号", bind(b, ""));
        // "13800000002" already belongs to an account, so binding it is refused.
        assertEquals("已存在本手机号", bind(b, "13800000002"));
        String phone = newPhone();
        assertEquals("绑定手机号成功", bind(b, phone));
        // The bound phone then logs in with the password set at email registration.
        assertTrue(login(phone, "pw1").isFinishing());
    }
}
