/*
 * Binds a chat panel view to one conversation. The message list is seeded from the conversation's
 * stored messages and afterwards changes only when send() appends an outgoing message. The adapter
 * shares _messages, so appending and then calling notifyDataSetChanged is what refreshes the list.
 */
package com.melrimex.android.hx.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.melrimex.android.R;
import com.melrimex.android.common.adapter.CommonAdapter;
import com.melrimex.android.common.adapter.ViewHolder;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天面板：把 include_chat_panel 里的消息列表、输入框、发送按钮绑定到一个会话（单聊或群聊）
 */
public class ChatPanel {
    private static final String TAG = ChatPanel.class.getSimpleName();
    private Context _context;
    private String _toId;
    private EMMessage.ChatType _chatType;
    private List<EMMessage> _messages;
    private CommonAdapter<EMMessage> _adapter;
    private EditText _edit;

    public ChatPanel(Context context, View panel, String toId, EMMessage.ChatType chatType) {
        _context = context;
        _toId = toId;
        _chatType = chatType;
        // 之前的消息
        _messages = new ArrayList<EMMessage>(EMChatManager.getInstance().getConversation(toId).getAllMessages());

        ListView listView = (ListView) panel.findViewById(R.id.chat_listview);
        _adapter = new CommonAdapter<EMMessage>(context, _messages, R.layout.item_chat_message) {
            @Override
            public void convert(ViewHolder helper, EMMessage item, int position) {
                ((TextView) helper.getView(R.id.item_chat_from)).setText(item.getFrom());
                ((TextView) helper.getView(R.id.item_chat_text)).setText(item.getText());
            }
        };
        listView.setAdapter(_adapter);

        _edit = (EditText) panel.findViewById(R.id.chat_edit);
        panel.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String text = _edit.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and leaves the field unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Without a logged-in chat user, the text stays in the box so it can be sent later.
        if (EMChatManager.getInstance().getCurrentUser() == null) {
            LogUtil.e(TAG, "chat not logged in");
            Tip.show(_context, _context.getString(R.string.chat_not_login));
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, _toId);
        // The chat type set at construction decides whether _toId is sent to as a single user or
        // as a group.
        message.setChatType(_chatType);
        EMChatManager.getInstance().sendMessage(message);
        // Appended to the list right after sendMessage is called; the outcome of the send is not
        // awaited here.
        _messages.add(message);
        _adapter.notifyDataSetChanged();
        _edit.setText("");
    }
}
