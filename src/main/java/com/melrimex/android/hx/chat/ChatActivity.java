/*
 * One-to-one chat screen. It reads the peer id and display name from the intent, sets the action
 * bar title, and binds the shared ChatPanel to this layout's panel view with the single-chat type.
 */
package com.melrimex.android.hx.chat;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.easemob.chat.EMMessage;
import com.melrimex.android.BaseActivity;
import com.melrimex.android.R;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.utils.LogUtil;

/**
 * 单聊：extras userId, userName, chatType 1
 */
public class ChatActivity extends BaseActivity {
    private static final String TAG = ChatActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        String userId = getIntent().getStringExtra("userId");
        LogUtil.e(TAG, "chat with " + userId);
        ActionBar bar = getSupportActionBar();
        CommonLogic.initActionBar(bar);
        bar.setTitle(getIntent().getStringExtra("userName"));

        // The panel is not stored in a field; the send button's click listener keeps it reachable
        // for as long as the view exists.
        new ChatPanel(this, findViewById(R.id.chat_panel), userId, EMMessage.ChatType.Chat);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the result of super is still returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
