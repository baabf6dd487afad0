/*
 * Stand-in for the Hyphenate (easemob) chat SDK's EMClient: the one client, giving the chat
 * manager (the in-memory chat store).
 */
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
