/*
 * Keeps one process-wide Stringee chat client and wraps its calls for the chat screens: creating
 * conversations, paging and reading messages, and building and sending each message type.
 * getInstance creates the client on first use and, while the client has no user id, calls connect
 * with the chat user cached in MISACache. A successful conversation creation or message send is
 * rebroadcast as a StringeeNotifyEnum action through LocalBroadcastManager before the caller's
 * listener runs, and the client's conversation changes are rebroadcast the same way.
 */
package com.cyretro.amis.screen.chat.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyretro.amis.AMISApplication;
import com.cyretro.amis.data.storage.sharef.AppPreferences;
import com.cyretro.amis.screen.chat.StringeeNotifyEnum;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.Metadata;
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity;
import com.cyretro.amis.screen.chat.entity.UserChatEntity;
import com.cyretro.amis.screen.chat.listener.ListMessageListener;
import com.google.gson.Gson;
import com.stringee.StringeeClient;
import com.stringee.exception.StringeeError;
import com.stringee.listener.StatusListener;
import com.stringee.messaging.Conversation;
import com.stringee.messaging.Message;
import com.stringee.messaging.User;
import com.stringee.messaging.listeners.CallbackListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the signed-in user's chat client and sends each kind of message through it. The client
 * connects as the cached chat user (KEY_CACHE_USER_CHAT) once the chat screen has cached it.
 */
public class ChatUtil {
    /** Messages asked for in one page. */
    private static final int PAGE_SIZE = 20;
    /**
     * Created lazily by the synchronized getInstance, so at most one client exists per process.
     */
    private static ChatUtil instance;

    /**
     * The single client every method here uses; being public, other code can call it directly too.
     */
    public StringeeClient client;

    private ChatUtil() {
        client = new StringeeClient(AMISApplication.Companion.getMInstance());
        // Registered once, here: each conversation change the client reports becomes a
        // CONVERSATION_UPDATED broadcast with the conversation under "conversation".
        client.setChangeEventListener(conversation -> notifyChange(StringeeNotifyEnum.CONVERSATION_UPDATED, "conversation", conversation));
    }

    public static synchronized ChatUtil getInstance() {
        if (instance == null) {
            instance = new ChatUtil();
        }
        // Checked on every call, not only the first: while the client has no user id, each call
        // reads the cached chat user again.
        if (instance.client.getUserId() == null) {
            UserChatEntity user = new Gson().fromJson(MISACache.getInstance().getString("KEY_CACHE_USER_CHAT"), UserChatEntity.class);
            // A null user or one without a Stringee user id means no connect, and the client is
            // returned unconnected.
            if (user != null && !MISACommon.isNullOrEmpty(user.getStringeeUserID())) {
                instance.client.connect(user.getMessengerToken());
            }
        }
        return instance;
    }

    /** Signs the chat user out: the next getInstance connects whoever is signed in then. */
    public void logout() {
        client.disconnect();
    }

    /** A conversation of the signed-in user (named and with his avatar, as the others see him) and [participants]. */
    public void createConversation(String name, List<User> participants, boolean isGroup, CallbackListener<Object> listener) {
        // Copied so the caller's list is left unchanged by the insert below.
        List<User> members = new ArrayList<>(participants);
        User me = new User(client.getUserId());
        me.setName(MISACommon.getStringData(AppPreferences.INSTANCE.getCacheUser().getFullName()));
        me.setAvatarUrl(com.cyretro.amis.common.MISACommon.INSTANCE.getLinkAvatarChat(client.getUserId(), null));
        // Inserted at index 0, so the signed-in user is always the first member sent to the
        // service.
        members.add(0, me);
        client.createConversation(name, members, isGroup, new CallbackListener<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // The broadcast goes before the caller's callback; listener must not be null, as
                // both callbacks call it unchecked.
                notifyChange(StringeeNotifyEnum.CONVERSATION_ADDED, "conversation", conversation);
                listener.onSuccess(conversation);
            }

            @Override
            public void onError(StringeeError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Sends [message]; once the chat service has it, the screens hear of it through the
     * MESSAGE_ADDED broadcast, then [listener] (may be null) is told.
     */
    private void send(Conversation conversation, Message message, StatusListener listener) {
        // Only a successful send makes a MESSAGE_ADDED broadcast; on error only the listener, if
        // any, hears of it.
        client.sendMessage(conversation, message, new StatusListener() {
            @Override
            public void onSuccess() {
                notifyChange(StringeeNotifyEnum.MESSAGE_ADDED, "message", message);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(StringeeError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /** Tells the open chat screens of a change (an in-app broadcast). */
    private void notifyChange(StringeeNotifyEnum change, String key, Serializable value) {
        // A receiver registered for the enum's value gets this intent and reads the object from
        // the extra named by key.
        Intent intent = new Intent(change.getValue());
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(AMISApplication.Companion.getMInstance()).sendBroadcast(intent);
    }

    /** The latest page of the conversation's messages. */
    public void getLatestMessage(Conversation conversation, ListMessageListener listener) {
        // Both entry points share getMessages and differ only in the sequence bound: 0 here, the
        // caller's value for load-more.
        getMessages(conversation, 0, listener);
    }

    /** The page of messages before the one numbered [sequence]. */
    public void getMessagesLoadMore(Conversation conversation, long sequence, ListMessageListener listener) {
        getMessages(conversation, sequence, listener);
    }

    private void getMessages(Conversation conversation, long beforeSequence, ListMessageListener listener) {
        client.getMessages(conversation, beforeSequence, PAGE_SIZE, new CallbackListener<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // The more-pages flag comes from page fullness: 20 returned messages give true
                // even if none remain, 13 give false. The list is copied first.
                listener.onSuccess(new ArrayList<>(messages), messages.size() >= PAGE_SIZE);
            }

            @Override
            public void onError(StringeeError error) {
                listener.onError(error);
            }
        });
    }

    /** Marks the messages read; the listener hears once, after the last. */
    public void readMessages(List<Message> messages, StatusListener listener) {
        // An empty list succeeds at once without contacting the service; listener is required, as
        // it is called unchecked.
        if (messages.isEmpty()) {
            listener.onSuccess();
            return;
        }
        Message last = messages.get(messages.size() - 1);
        // Only the list's last element is passed to markAsRead, and the listener hears the result
        // of that one call.
        last.markAsRead(client, listener);
    }

    public void sendTextMessage(Conversation conversation, String text, StatusListener listener) {
        send(conversation, new Message(text), listener);
    }

    /** An emoticon of the built-in set. */
    public void sendSticker(Conversation conversation, String content, StatusListener listener) {
        Message message = new Message(Message.Type.STICKER);
        // The category is the fixed string "sticker"; the caller's content becomes the sticker
        // name.
        message.setSticker("sticker", content);
        send(conversation, message, listener);
    }

    public void sendStickerMisa(Conversation conversation, String category, String name, StatusListener listener) {
        Message message = new Message(Message.Type.STICKER);
        message.setSticker(category, name);
        send(conversation, message, listener);
    }

    public void sendLocation(Conversation conversation, double latitude, double longitude, StatusListener listener) {
        Message message = new Message(Message.Type.LOCATION);
        message.setLocation(latitude, longitude);
        send(conversation, message, listener);
    }

    public void sendAudio(Context context, Conversation conversation, String path, StatusListener listener) {
        Message message = new Message(Message.Type.AUDIO);
        message.setFilePath(path);
        // Duration in milliseconds from getDuration; an unreadable file gives 0 and the message is
        // still sent.
        message.setDuration(getDuration(path));
        send(conversation, message, listener);
    }

    /** The picked contact as a vCard: its name and first phone number. */
    public void sendContact(Context context, Conversation conversation, Uri contactUri, StatusListener listener) {
        String name = "";
        String phone = "";
        // Try-with-resources closes the cursor; a null cursor or an empty result leaves both
        // fields empty and still sends a card.
        try (Cursor cursor = context.getContentResolver().query(contactUri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                // A negative index means the column is absent, so the value stays empty instead of
                // throwing.
                if (nameIndex >= 0) {
                    name = MISACommon.getStringData(cursor.getString(nameIndex));
                }
                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                if (phoneIndex >= 0) {
                    phone = MISACommon.getStringData(cursor.getString(phoneIndex));
                }
            }
        }
        Message message = new Message(Message.Type.CONTACT);
        // E.g. name "An" and phone "0901" give BEGIN:VCARD, VERSION:3.0, FN:An, TEL:0901 and
        // END:VCARD on five lines.
        message.setContact("BEGIN:VCARD\nVERSION:3.0\nFN:" + name + "\nTEL:" + phone + "\nEND:VCARD");
        send(conversation, message, listener);
    }

    /** A picture from [uri] or [file], with the uploaded files' metadata. */
    public void sendPhoto(Context context, Conversation conversation, Uri uri, File file, ArrayList<UploadFileChatEntity> uploaded) {
        // A non-null file wins over the uri; otherwise uri must be non-null and its path is used.
        String path = file != null ? file.getAbsolutePath() : uri.getPath();
        Message message = new Message(Message.Type.PHOTO);
        message.setFilePath(path);
        message.setThumbnail(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Unreadable images leave the bounds at or below 0, so no ratio is set; a 1920x1080 photo
        // gives about 1.78.
        if (options.outWidth > 0 && options.outHeight > 0) {
            message.setImageRatio(options.outWidth * 1f / options.outHeight);
        }
        message.C = metadata(uploaded, path);
        // Sent with a null listener, which send allows, so the caller gets no callback either way.
        send(conversation, message, null);
    }

    public void sendVideo(Context context, Conversation conversation, File file, ArrayList<UploadFileChatEntity> uploaded, StatusListener listener) {
        Message message = new Message(Message.Type.VIDEO);
        message.setFilePath(file.getAbsolutePath());
        message.setFileName(file.getName());
        message.setDuration(getDuration(file.getAbsolutePath()));
        message.C = metadata(uploaded, file.getAbsolutePath());
        send(conversation, message, listener);
    }

    public void sendFile(Context context, Conversation conversation, File file, ArrayList<UploadFileChatEntity> uploaded, StatusListener listener) {
        Message message = new Message(Message.Type.FILE);
        message.setFilePath(file.getAbsolutePath());
        message.setFileName(file.getName());
        message.C = metadata(uploaded, file.getAbsolutePath());
        send(conversation, message, listener);
    }

    /** The uploaded files' entries, each with the local file's size, as the message's custom data. */
    private String metadata(ArrayList<UploadFileChatEntity> uploaded, String path) {
        // A null path gives size 0, as does a path with no file, since File.length returns 0 then.
        long size = path == null ? 0 : new File(path).length();
        for (UploadFileChatEntity entity : uploaded) {
            // Only entries without a size get one, all the same local size: entries sized 500 and
            // null with a 2048-byte file leave 500 and 2048. The caller's entities are changed in
            // place.
            if (entity.getFileSize() == null) {
                entity.setFileSize(size);
            }
        }
        return new Gson().toJson(new Metadata(uploaded));
    }

    /** The length of the audio or video at [path] in ms, 0 when it can't be read. */
    private long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key yields milliseconds as text; a missing value or a non-number
            // (caught below) gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Released in finally so every path frees the retriever; a failing release is
                // swallowed and the return value stands.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
