// Stand-in for the chat SDK's client (the chat service is a host): one chat user's connection to the in-memory ChatHost, as the user its access token names; no signature check.
package com.stringee;

import android.content.Context;

import com.stringee.exception.StringeeError;
import com.stringee.listener.StatusListener;
import com.stringee.messaging.ChatHost;
import com.stringee.messaging.Conversation;
import com.stringee.messaging.Message;
import com.stringee.messaging.User;
import com.stringee.messaging.listeners.CallbackListener;
import com.stringee.messaging.listeners.ChangeEventListener;

import java.util.List;

public class StringeeClient {
    private String userId;
    private ChangeEventListener changeEventListener;

    public StringeeClient(Context context) {
    }

    /** Connects as the user that [accessToken] names (its payload's userId; the signature is not checked). */
    public void connect(String accessToken) {
        String[] parts = accessToken == null ? new String[0] : accessToken.split("\\.");
        this.userId = parts.length < 2 ? null : com.google.gson.JsonParser.parseString(
                new String(java.util.Base64.getUrlDecoder().decode(parts[1]), java.nio.charset.StandardCharsets.UTF_8))
                .getAsJsonObject().get("userId").getAsString();
    }

    public void disconnect() {
        userId = null;
    }

    public String getUserId() {
        return userId;
    }

    public void setChangeEventListener(ChangeEventListener listener) {
        changeEventListener = listener;
    }

    /** Tells the change listener, if any, that [conversation] was updated. */
    public void conversationUpdated(Conversation conversation) {
        if (changeEventListener != null) {
            changeEventListener.onConversationUpdated(conversation);
        }
    }

    public void createConversation(String name, List<User> participants, boolean isGroup, CallbackListener<Conversation> listener) {
        if (userId == null) {
            listener.onError(new StringeeError(401, "not connected"));
        } else {
            listener.onSuccess(ChatHost.create(userId, name, participants, isGroup));
        }
    }

    public void getConversations(CallbackListener<List<Conversation>> listener) {
        if (userId == null) {
            listener.onError(new StringeeError(401, "not connected"));
        } else {
            listener.onSuccess(ChatHost.conversations(userId));
        }
    }

    /** Up to [count] messages before the one numbered [beforeSequence] (0: the latest), oldest first. */
    public void getMessages(Conversation conversation, long beforeSequence, int count, CallbackListener<List<Message>> listener) {
        List<Message> messages = ChatHost.messages(userId, conversation.getId(), beforeSequence, count);
        if (messages == null) {
            listener.onError(new StringeeError(404, "no such conversation"));
        } else {
            listener.onSuccess(messages);
        }
    }

    public void sendMessage(Conversation conversation, Message message, StatusListener listener) {
        StringeeError error = ChatHost.send(userId, conversation, message);
        if (error == null) {
            listener.onSuccess();
        } else {
            listener.onError(error);
        }
    }

    public void updateAttachment(Message message) {
        ChatHost.updateAttachment(message);
    }
}
