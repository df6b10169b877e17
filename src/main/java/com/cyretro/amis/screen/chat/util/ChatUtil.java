package com.cyretro.amis.screen.chat.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cyretro.amis.AMISApplication;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity;
import com.cyretro.amis.screen.chat.listener.ListMessageListener;
import com.stringee.StringeeClient;
import com.stringee.exception.StringeeError;
import com.stringee.listener.StatusListener;
import com.stringee.messaging.Conversation;
import com.stringee.messaging.Message;
import com.stringee.messaging.User;
import com.stringee.messaging.listeners.CallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one chat connection: the chat client of the signed-in user (its chat id is the MD5 of
 * the company code and user id, as the conversation screens compare it) and the sending and paging
 * of messages that the chat screens call.
 */
public class ChatUtil {
    /** Messages fetched per page of a conversation. */
    private static final int PAGE_SIZE = 20;

    private static ChatUtil instance;

    public StringeeClient client;

    private ChatUtil() {
        client = new StringeeClient(AMISApplication.Companion.getMInstance());
    }

    public static synchronized ChatUtil getInstance() {
        if (instance == null) {
            instance = new ChatUtil();
        }
        instance.connectIfNeeded();
        return instance;
    }

    private void connectIfNeeded() {
        if (client.getUserId() != null) return;
        String userId = MISACache.getInstance().getString("UserID");
        if (userId == null || userId.isEmpty()) return;
        String companyCode = MISACache.getInstance().getString("CompanyCode", "");
        client.connect(MISACommon.encryptMD5(companyCode + userId));
    }

    public void logout() {
        client.disconnect();
    }

    public void createConversation(String name, List<User> participants, boolean isGroup, CallbackListener<Object> listener) {
        client.createConversation(name, participants, isGroup, new CallbackListener<Conversation>() {
            @Override
            public void onSuccess(Conversation result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(StringeeError error) {
                listener.onError(error);
            }
        });
    }

    /** The newest page of the conversation. */
    public void getLatestMessage(Conversation conversation, ListMessageListener listener) {
        getMessages(conversation, 0, listener);
    }

    /** The page before the message numbered sequence. */
    public void getMessagesLoadMore(Conversation conversation, long sequence, ListMessageListener listener) {
        getMessages(conversation, sequence, listener);
    }

    private void getMessages(Conversation conversation, long before, ListMessageListener listener) {
        client.getMessages(conversation, before, PAGE_SIZE, new CallbackListener<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                ArrayList<Message> messages = new ArrayList<>(result);
                // A full page may have older messages before it; a short page is the start.
                boolean hasOlder = messages.size() == PAGE_SIZE && messages.get(0).getSequence() > 1;
                listener.onSuccess(messages, hasOlder);
            }

            @Override
            public void onError(StringeeError error) {
                listener.onError(error);
            }
        });
    }

    public void readMessages(List<Message> messages, StatusListener listener) {
        if (messages == null || messages.isEmpty()) {
            listener.onSuccess();
            return;
        }
        // Marking the newest one marks everything before it as read.
        messages.get(messages.size() - 1).markAsRead(client, listener);
    }

    public void sendTextMessage(Conversation conversation, String text, StatusListener listener) {
        client.sendMessage(conversation, new Message(text), listener);
    }

    public void sendSticker(Conversation conversation, String content, StatusListener listener) {
        Message message = new Message(Message.Type.STICKER);
        message.setSticker("", content);
        client.sendMessage(conversation, message, listener);
    }

    public void sendStickerMisa(Conversation conversation, String category, String name, StatusListener listener) {
        Message message = new Message(Message.Type.STICKER);
        message.setSticker(category, name);
        client.sendMessage(conversation, message, listener);
    }

    public void sendLocation(Conversation conversation, double latitude, double longitude, StatusListener listener) {
        Message message = new Message(Message.Type.LOCATION);
        message.setLocation(latitude, longitude);
        client.sendMessage(conversation, message, listener);
    }

    public void sendAudio(Context context, Conversation conversation, String path, StatusListener listener) {
        Message message = new Message(Message.Type.AUDIO);
        message.setFilePath(path);
        message.setFileName(new File(path).getName());
        client.sendMessage(conversation, message, listener);
    }

    public void sendPhoto(Context context, Conversation conversation, Uri uri, File file, ArrayList<UploadFileChatEntity> uploaded) {
        Message message = attachment(Message.Type.PHOTO, uri != null ? uri.toString() : file.getAbsolutePath(), uploaded);
        client.sendMessage(conversation, message, new StatusListener() {
            @Override
            public void onSuccess() {
            }
        });
    }

    public void sendVideo(Context context, Conversation conversation, File file, ArrayList<UploadFileChatEntity> uploaded, StatusListener listener) {
        client.sendMessage(conversation, attachment(Message.Type.VIDEO, file.getAbsolutePath(), uploaded), listener);
    }

    public void sendFile(Context context, Conversation conversation, File file, ArrayList<UploadFileChatEntity> uploaded, StatusListener listener) {
        client.sendMessage(conversation, attachment(Message.Type.FILE, file.getAbsolutePath(), uploaded), listener);
    }

    /** Sends the picked phone contact as "name: number". */
    public void sendContact(Context context, Conversation conversation, Uri contactUri, StatusListener listener) {
        String name = "";
        String number = "";
        try (Cursor cursor = context.getContentResolver().query(contactUri,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
                number = cursor.getString(1);
            }
        }
        Message message = new Message(Message.Type.CONTACT);
        message.setContact(name + ": " + number);
        client.sendMessage(conversation, message, listener);
    }

    /** A file message whose address is the uploaded copy's, when the upload gave one. */
    private Message attachment(Message.Type type, String path, ArrayList<UploadFileChatEntity> uploaded) {
        Message message = new Message(type);
        message.setFilePath(path);
        message.setFileName(new File(path).getName());
        if (uploaded != null && !uploaded.isEmpty()) {
            message.setFileUrl(uploaded.get(uploaded.size() - 1).getFileID());
        }
        return message;
    }
}
