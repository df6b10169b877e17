package com.cyretro.amis.screen.chat.listener;

import com.stringee.exception.StringeeError;
import com.stringee.messaging.Message;

import java.util.ArrayList;

/**
 * Told of one page of a conversation's messages (oldest first). The flag is true when a full page
 * came back, so older messages may still be fetched.
 */
public interface ListMessageListener {
    void onSuccess(ArrayList<Message> messages, boolean isLastMessage);

    void onError(StringeeError error);
}
