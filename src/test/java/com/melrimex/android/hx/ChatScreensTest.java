/*
 * Robolectric tests for the chat screens running on the Easemob chat client. Each test logs a chat
 * user in with LoginHX, opens ChatActivity or LivingDetailActivity with the extras built here,
 * types into the send box and reads the list rows back through the adapter. Reopening a screen and
 * switching users show that messages are kept per conversation and seen from both sides. The
 * live-detail test also hides the group chat panel through the page's JavaScript bridge, and the
 * last test checks that nothing is sent while logged out.
 */
package com.melrimex.android.hx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.melrimex.android.R;
import com.melrimex.android.common.WebViewJSInterface;
import com.melrimex.android.hx.chat.ChatActivity;
import com.melrimex.android.living.LivingDetailActivity;
import com.melrimex.android.login.LoginHX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    // 与 WebViewJSInterface.openChatSingle 放的 extras 一样
    private static Intent chatIntent(String userId) {
        // chatType 1 opens a single chat, and the messages it stores have ChatType.Chat.
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", userId).putExtra("userName", "Bob").putExtra("chatType", 1);
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        // Each call builds a new activity, so a second call shows only what the first one stored.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.chat_edit)).setText(text);
        a.findViewById(R.id.chat_send).performClick();
    }

    private static List<String> listed(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.chat_listview);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so rows can
            // be read without laying out the ListView.
            View row = list.getAdapter().getView(i, null, list);
            // Each row reads as "sender: text", for example "alice: hello".
            rows.add(((TextView) row.findViewById(R.id.item_chat_from)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.item_chat_text)).getText());
        }
        return rows;
    }

    // 登录聊天，发两条（中间一条空的不发），列表按顺序显示；重新打开仍在
    private static Activity chatTwiceAndReopen(Class<? extends Activity> screen, Intent intent) {
        LoginHX.hxLogin(RuntimeEnvironment.getApplication(), "alice", "pwd");
        // Idling the main looper runs the work the login queued, so the user is logged in before
        // the screen opens.
        shadowOf(Looper.getMainLooper()).idle();
        Activity a = open(screen, intent);
        send(a, "hello");
        // A message of only whitespace is not sent, which is why two rows are expected from three
        // sends.
        send(a, " ");
        send(a, "bye");
        List<String> expected = Arrays.asList("alice: hello", "alice: bye");
        assertEquals(expected, listed(a));
        // A second instance of the screen lists the same two messages, read back from the stored
        // conversation.
        Activity again = open(screen, intent);
        assertEquals(expected, listed(again));
        return again;
    }

    @Test
    public void chatSendsAndKeepsMessages() {
        Activity a = chatTwiceAndReopen(ChatActivity.class, chatIntent("bob"));
        assertEquals("Bob", ((ChatActivity) a).getSupportActionBar().getTitle());
        // bob 打开与 alice 的单聊：看到 alice 发的，他的回复 alice 那边也看到
        LoginHX.hxLogin(RuntimeEnvironment.getApplication(), "bob", "pwd");
        shadowOf(Looper.getMainLooper()).idle();
        // Bob opens the conversation keyed by "alice" and sees alice's messages as alice's. His
        // reply then appears third when alice reopens the conversation keyed by "bob".
        Activity b = open(ChatActivity.class, chatIntent("alice"));
        assertEquals(Arrays.asList("alice: hello", "alice: bye"), listed(b));
        send(b, "hi");
        LoginHX.hxLogin(RuntimeEnvironment.getApplication(), "alice", "pwd");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("alice: hello", "alice: bye", "bob: hi"), listed(open(ChatActivity.class, chatIntent("bob"))));
        // The conversation is keyed by the other user's id. Its first message is alice's "hello".
        assertEquals(EMMessage.ChatType.Chat,
                EMChatManager.getInstance().getConversation("bob").getAllMessages().get(0).getChatType());
    }

    @Test
    public void livingDetailGroupChatInPanel() {
        // 与 WebViewJSInterface.openLiveDetail 放的 extras 一样
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivingDetailActivity.class)
                .putExtra("groupId", "g1").putExtra("url", "http://127.0.0.1/index.php?mod=live&id=1")
                .putExtra("chatType", 2).putExtra("groupName", "Live");
        Activity a = chatTwiceAndReopen(LivingDetailActivity.class, intent);
        // Group messages are stored under the group id "g1". Index 1 is the second sent message,
        // "bye".
        assertEquals(EMMessage.ChatType.GroupChat,
                EMChatManager.getInstance().getConversation("g1").getAllMessages().get(1).getChatType());

        // 网页隐藏群聊面板
        WebViewJSInterface bridge = (WebViewJSInterface) shadowOf(
                (WebView) a.findViewById(R.id.living_detail_webview)).getJavascriptInterface("melrimex");
        bridge.hideGroupChat();
        // The hide runs through the main looper, so the panel is GONE only after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.chat_panel).getVisibility());
    }

    @Test
    public void withoutChatLoginTellsAndSendsNothing() {
        // Logging out first ensures no chat user is set, whatever earlier tests left behind.
        EMChatManager.getInstance().logout();
        Activity a = open(ChatActivity.class, chatIntent("carol"));
        send(a, "hello");
        assertEquals(a.getString(R.string.chat_not_login), ShadowToast.getTextOfLatestToast());
        // The failed send stores nothing in the conversation and adds no row.
        assertTrue(EMChatManager.getInstance().getConversation("carol").getAllMessages().isEmpty());
        assertTrue(listed(a).isEmpty());
    }
}
