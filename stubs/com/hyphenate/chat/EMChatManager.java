/*
 * Stand-in for the Hyphenate (easemob) chat SDK's EMChatManager (an outside chat service): the
 * in-memory chat store. A message that arrives (saveMessage) goes into the conversation with its
 * sender, made on its first message; conversations stay until deleted.
 */
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized void saveMessage(EMMessage message) {
        EMConversation c = conversations.get(message.getFrom());
        if (c == null) conversations.put(message.getFrom(), c = new EMConversation(message.getFrom()));
        c.appendMessage(message);
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations.remove(id) != null;
    }
}
