/*
 * Stand-in of the Easemob chat service (the messages of one conversation), for running the app here.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation() {
    }

    synchronized void add(EMMessage message) {
        messages.add(message);
    }

    /** The messages sent so far, oldest first (a copy). */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }
}
