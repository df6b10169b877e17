package com.cyretro.amis.screen.chat;

import com.stringee.messaging.Conversation;

/**
 * Posted on the EventBus when the user deletes a conversation or leaves a group.
 */
public class OnDeleteConversationEvent {
    private final Conversation conversation;

    public OnDeleteConversationEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
