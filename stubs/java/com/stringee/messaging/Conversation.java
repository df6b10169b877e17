// Stand-in for the chat SDK's conversation: id, name, participants and a last-message summary; changes go to the in-memory ChatHost.
package com.stringee.messaging;

import android.content.Context;

import com.stringee.StringeeClient;
import com.stringee.exception.StringeeError;
import com.stringee.listener.StatusListener;
import com.stringee.messaging.listeners.CallbackListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation implements java.io.Serializable {
    String id;
    String name;
    String avatarUrl;
    boolean isGroup;
    String creator;
    List<User> participants = new ArrayList<>();
    Message.Type lastMsgType;
    String lastMsgSender;
    String text;
    int totalUnread;
    /** For a one-to-one conversation, the other participant's user id (as the reader sees it). */
    String clientId;
    /** When the last message was sent (ms). */
    public long h_3;
    /** Who sent the last message (its user id). */
    public String k;
    /** The last message's content (for a notification, its JSON body). */
    public String l;

    public String getId() { return id; }
    public String getName() { return name; }
    public boolean isGroup() { return isGroup; }
    public String getCreator() { return creator; }
    public List<User> getParticipants() { return participants; }
    public Message.Type getLastMsgType() { return lastMsgType; }
    public String getLastMsgSender() { return lastMsgSender; }
    /** The last message's text. */
    public String getText() { return text; }
    public int getTotalUnread() { return totalUnread; }
    public String getClientId() { return clientId; }

    /** The last message kept on this device, or null. */
    public Message getLastMessage(Context context) {
        return ChatHost.lastMessage(id);
    }

    public void updateConversation(StringeeClient client, String name, String avatarUrl, StatusListener listener) {
        StringeeError error = ChatHost.update(client.getUserId(), this, name, avatarUrl);
        ChatHost.answer(error, listener);
        if (error == null) {
            client.conversationUpdated(this);
        }
    }

    public void addParticipants(StringeeClient client, List<User> users, CallbackListener<List<User>> listener) {
        List<User> added = new ArrayList<>();
        StringeeError error = ChatHost.addParticipants(client.getUserId(), this, users, added);
        if (error == null) {
            listener.onSuccess(added);
        } else {
            listener.onError(error);
        }
    }

    public void removeParticipants(StringeeClient client, List<User> users, CallbackListener<List<User>> listener) {
        List<User> removed = new ArrayList<>();
        StringeeError error = ChatHost.removeParticipants(client.getUserId(), this, users, removed);
        if (error == null) {
            listener.onSuccess(removed);
        } else {
            listener.onError(error);
        }
    }

    public void delete(StringeeClient client, StatusListener listener) {
        ChatHost.answer(ChatHost.delete(client.getUserId(), this), listener);
    }

    /** Takes the host's current values. */
    void copyFrom(Conversation source) {
        id = source.id;
        name = source.name;
        avatarUrl = source.avatarUrl;
        isGroup = source.isGroup;
        creator = source.creator;
        participants = new ArrayList<>(source.participants);
        lastMsgType = source.lastMsgType;
        lastMsgSender = source.lastMsgSender;
        text = source.text;
        totalUnread = source.totalUnread;
        clientId = source.clientId;
        h_3 = source.h_3;
        k = source.k;
        l = source.l;
    }
}
