// Stand-in for the chat SDK's change listener (the chat service is a host): told of each conversation that a change made through the client updated.
package com.stringee.messaging.listeners;

import com.stringee.messaging.Conversation;

public interface ChangeEventListener {
    void onConversationUpdated(Conversation conversation);
}
