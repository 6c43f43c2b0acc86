/*
 * Stand-in of the Easemob chat service (a text message), for running the app here.
 */
package com.easemob.chat;

public class EMMessage {

    public enum ChatType { Chat, GroupChat }

    private final String text;
    private final String to;
    private final long msgTime;
    private String from;
    private ChatType chatType = ChatType.Chat;

    private EMMessage(String text, String to) {
        this.text = text;
        this.to = to;
        this.msgTime = System.currentTimeMillis();
    }

    /** A text message to a user (ChatType.Chat) or to a group (after setChatType(GroupChat)). */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(text, to);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    /** Set by EMChatManager.sendMessage to the user logged in. */
    void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
