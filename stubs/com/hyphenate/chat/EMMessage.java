/*
 * Stand-in for the Hyphenate (easemob) chat SDK's EMMessage, kept in the in-memory chat store: a
 * text message from a chat user, with its time (ms) and whether it is still unread.
 */
package com.hyphenate.chat;

public class EMMessage {
    private final String from;
    private final String text;
    private final long msgTime;
    private boolean unread = true;

    public EMMessage(String from, String text, long msgTime) {
        this.from = from;
        this.text = text;
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }
}
