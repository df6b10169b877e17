package com.cyretro.amis.screen.chat.listener;

import com.stringee.exception.StringeeError;
import com.stringee.messaging.Message;

import java.util.ArrayList;

/**
 * Hears a page of a conversation's messages, oldest first; isLastMessage is true while older
 * messages remain to be loaded.
 */
public interface ListMessageListener {
    void onSuccess(ArrayList<Message> messages, boolean isLastMessage);

    void onError(StringeeError error);
}
