// Stand-in for the chat service (a host, not rebuilt): conversations and numbered messages in memory for this process, with read positions.
package com.stringee.messaging;

import com.stringee.exception.StringeeError;
import com.stringee.listener.StatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ChatHost {
    private static final Map<String, Record> RECORDS = new LinkedHashMap<>();

    private static class Record {
        final Conversation conversation = new Conversation();
        final List<Message> messages = new ArrayList<>();
        final Map<String, Long> readUpTo = new HashMap<>();
    }

    private ChatHost() {
    }

    static void answer(StringeeError error, StatusListener listener) {
        if (listener == null) {
            return;
        }
        // The listener runs at once on the calling thread, where the SDK answers only after a
        // round trip to its server.
        if (error == null) {
            listener.onSuccess();
        } else {
            listener.onError(error);
        }
    }

    private static StringeeError notSignedIn() {
        return new StringeeError(401, "not connected");
    }

    private static StringeeError notFound() {
        return new StringeeError(404, "no such conversation");
    }

    private static Record member(String userId, String conversationId) {
        Record record = RECORDS.get(conversationId);
        if (record == null || indexOf(record.conversation.participants, userId) < 0) {
            return null;
        }
        return record;
    }

    private static int indexOf(List<User> users, String userId) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUserId().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    /** The conversation as [userId] sees it: its unread count is theirs. */
    private static Conversation view(Record record, String userId) {
        Conversation copy = new Conversation();
        copy.copyFrom(record.conversation);
        long read = record.readUpTo.getOrDefault(userId, 0L);
        int unread = 0;
        for (Message message : record.messages) {
            if (message.sequence > read && !userId.equals(message.senderId)
                    && message.type != Message.Type.NOTIFICATION && message.type != Message.Type.CREATE_CONVERSATION) {
                unread++;
            }
        }
        copy.totalUnread = unread;
        if (!copy.isGroup) {
            for (User user : copy.participants) {
                if (!user.getUserId().equals(userId)) {
                    copy.clientId = user.getUserId();
                }
            }
        }
        return copy;
    }

    private static Message view(Message message, String userId) {
        Message copy = message.copy();
        copy.msgType = userId != null && userId.equals(message.senderId) ? Message.MsgType.SEND : Message.MsgType.RECEIVE;
        return copy;
    }

    /**
     * A new conversation of [creator] with [participants]; a one-to-one conversation that already exists is handed back.
     */
    public static synchronized Conversation create(String creator, String name, List<User> participants, boolean isGroup) {
        List<User> others = new ArrayList<>();
        for (User user : participants) {
            if (!user.getUserId().equals(creator)) {
                others.add(user);
            }
        }
        if (!isGroup && others.size() == 1) {
            String other = others.get(0).getUserId();
            for (Record record : RECORDS.values()) {
                Conversation existing = record.conversation;
                if (!existing.isGroup && existing.participants.size() == 2
                        && indexOf(existing.participants, creator) >= 0 && indexOf(existing.participants, other) >= 0) {
                    return view(record, creator);
                }
            }
        }
        Record record = new Record();
        Conversation conversation = record.conversation;
        conversation.id = "conv-" + UUID.randomUUID();
        conversation.name = name;
        conversation.isGroup = isGroup;
        conversation.creator = creator;
        // the creator as the app passes him (with his name and avatar), else by id alone
        User owner = new User(creator);
        for (User user : participants) {
            if (user.getUserId().equals(creator)) {
                owner = user;
            }
        }
        owner.setRole(User.Role.ADMIN);
        conversation.participants.add(owner);
        for (User user : participants) {
            if (indexOf(conversation.participants, user.getUserId()) < 0) {
                conversation.participants.add(user);
            }
        }
        RECORDS.put(conversation.id, record);
        Message created = new Message(Message.Type.CREATE_CONVERSATION);
        store(record, creator, created);
        return view(record, creator);
    }

    private static void store(Record record, String senderId, Message message) {
        message.id = "msg-" + UUID.randomUUID();
        message.conversationId = record.conversation.id;
        message.senderId = senderId;
        message.createdAt = System.currentTimeMillis();
        message.sequence = record.messages.size() + 1;
        message.state = Message.State.SENT;
        message.msgType = Message.MsgType.SEND;
        record.messages.add(message.copy());
        Conversation conversation = record.conversation;
        conversation.lastMsgType = message.type;
        conversation.lastMsgSender = senderId;
        conversation.text = message.getText();
        conversation.h_3 = message.createdAt;
        conversation.k = senderId;
        conversation.l = message.getText();
        record.readUpTo.put(senderId, message.sequence);
    }

    /** The conversations [userId] takes part in, the latest first. */
    public static synchronized List<Conversation> conversations(String userId) {
        List<Conversation> result = new ArrayList<>();
        for (Record record : RECORDS.values()) {
            if (indexOf(record.conversation.participants, userId) >= 0) {
                result.add(view(record, userId));
            }
        }
        result.sort((a, b) -> Long.compare(b.h_3, a.h_3));
        return result;
    }

    /** Up to [count] messages before [beforeSequence] (0: the latest), oldest first; null if not a participant. */
    public static synchronized List<Message> messages(String userId, String conversationId, long beforeSequence, int count) {
        Record record = member(userId, conversationId);
        if (record == null) {
            return null;
        }
        List<Message> result = new ArrayList<>();
        for (Message message : record.messages) {
            if (beforeSequence <= 0 || message.sequence < beforeSequence) {
                result.add(view(message, userId));
            }
        }
        return new ArrayList<>(result.subList(Math.max(0, result.size() - count), result.size()));
    }

    /** Sends [message] into the conversation: the message gets its id, order, time and the SENT state. */
    public static synchronized StringeeError send(String userId, Conversation conversation, Message message) {
        if (userId == null) {
            return notSignedIn();
        }
        Record record = member(userId, conversation.id);
        if (record == null) {
            return notFound();
        }
        store(record, userId, message);
        conversation.copyFrom(view(record, userId));
        return null;
    }

    /** Keeps the attachment's local path (after a download) on the host's copy. */
    public static synchronized void updateAttachment(Message message) {
        Record record = RECORDS.get(message.conversationId);
        if (record == null) {
            return;
        }
        for (Message stored : record.messages) {
            if (stored.id != null && stored.id.equals(message.id)) {
                stored.setFilePath(message.getFilePath());
            }
        }
    }

    static synchronized Message lastMessage(String conversationId) {
        Record record = RECORDS.get(conversationId);
        if (record == null || record.messages.isEmpty()) {
            return null;
        }
        return record.messages.get(record.messages.size() - 1).copy();
    }

    static synchronized StringeeError markAsRead(String userId, Message message) {
        if (userId == null) {
            return notSignedIn();
        }
        Record record = member(userId, message.conversationId);
        if (record == null) {
            return notFound();
        }
        record.readUpTo.put(userId, Math.max(record.readUpTo.getOrDefault(userId, 0L), message.sequence));
        for (Message stored : record.messages) {
            if (stored.sequence <= message.sequence && !userId.equals(stored.senderId)) {
                stored.state = Message.State.READ;
            }
        }
        message.state = Message.State.READ;
        return null;
    }

    static synchronized StringeeError update(String userId, Conversation conversation, String name, String avatarUrl) {
        Record record = member(userId, conversation.id);
        if (record == null) {
            return userId == null ? notSignedIn() : notFound();
        }
        record.conversation.name = name;
        record.conversation.avatarUrl = avatarUrl;
        conversation.copyFrom(view(record, userId));
        return null;
    }

    static synchronized StringeeError addParticipants(String userId, Conversation conversation, List<User> users, List<User> added) {
        Record record = member(userId, conversation.id);
        if (record == null) {
            return userId == null ? notSignedIn() : notFound();
        }
        for (User user : users) {
            if (indexOf(record.conversation.participants, user.getUserId()) < 0) {
                record.conversation.participants.add(user);
                added.add(user);
            }
        }
        conversation.copyFrom(view(record, userId));
        return null;
    }

    static synchronized StringeeError removeParticipants(String userId, Conversation conversation, List<User> users, List<User> removed) {
        Record record = member(userId, conversation.id);
        if (record == null) {
            return userId == null ? notSignedIn() : notFound();
        }
        for (User user : users) {
            int index = indexOf(record.conversation.participants, user.getUserId());
            if (index >= 0) {
                removed.add(record.conversation.participants.remove(index));
            }
        }
        conversation.copyFrom(view(record, userId));
        return null;
    }

    static synchronized StringeeError delete(String userId, Conversation conversation) {
        if (member(userId, conversation.id) == null) {
            return userId == null ? notSignedIn() : notFound();
        }
        RECORDS.remove(conversation.id);
        return null;
    }
}
