/*
 * Stand-in of the Easemob chat service (EMChatManager), for running the app here.
 * A small chat server kept in memory: login stores the user, logout clears it, sent messages are
 * read back in order per conversation (with a group, or between two users).
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {

    /** Code passed to EMCallBack.onError when the user or the password is empty. */
    private static final int ERROR_INVALID_USER_OR_PASSWORD = 1;

    private static final EMChatManager instance = new EMChatManager();

    private final List<EMMessage> messages = new ArrayList<EMMessage>();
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

    /**
     * The conversation with a group (its messages), or with a user: the messages between that user
     * and the user logged in, both ways. Oldest first, as they stand now.
     */
    public synchronized EMConversation getConversation(String id) {
        String user = currentUser;
        EMConversation conversation = new EMConversation();
        for (EMMessage m : messages) {
            if (m.getChatType() == EMMessage.ChatType.GroupChat ? id.equals(m.getTo())
                    : id.equals(m.getTo()) && m.getFrom().equals(user)
                    || id.equals(m.getFrom()) && m.getTo().equals(user)) {
                conversation.add(m);
            }
        }
        return conversation;
    }

    /** Sends as the user logged in: the message is kept, in order, with all messages sent. */
    public synchronized void sendMessage(EMMessage message) {
        String user = currentUser;
        if (user == null) {
            throw new IllegalStateException("not logged in");
        }
        message.setFrom(user);
        messages.add(message);
    }
}
