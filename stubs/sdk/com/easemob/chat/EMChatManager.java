/*
 * Stand-in of the Easemob chat service (EMChatManager), for running the app here.
 * A small chat server kept in memory: login stores the user, logout clears it, sent messages are
 * kept per conversation (a user id or a group id) and read back in order.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    /** Code passed to EMCallBack.onError when the user or the password is empty. */
    private static final int ERROR_INVALID_USER_OR_PASSWORD = 1;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private volatile String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Stores the user, then reports on the main looper; an empty user or password is refused. */
    public void login(final String user, String pwd, final EMCallBack cb) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(ERROR_INVALID_USER_OR_PASSWORD, "user or password is empty");
                }
            });
            return;
        }
        currentUser = user;
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    public void logout() {
        currentUser = null;
    }

    /** The user logged in, null when none. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** The conversation with a user or a group: the same instance for the same id. */
    public synchronized EMConversation getConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** Sends as the user logged in: the message is kept in the conversation of its receiver. */
    public void sendMessage(EMMessage message) {
        String user = currentUser;
        if (user == null) {
            throw new IllegalStateException("not logged in");
        }
        message.setFrom(user);
        getConversation(message.getTo()).add(message);
    }
}
