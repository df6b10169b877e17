package com.cyretro.amis.screen.chat;

/**
 * The in-app broadcasts of chat changes (LocalBroadcastManager actions). A message change carries
 * the message as the "message" extra, a conversation change the conversation as "conversation".
 */
public enum StringeeNotifyEnum {
    MESSAGE_ADDED("com.cyretro.amis.chat.MESSAGE_ADDED"),
    MESSAGE_UPDATED("com.cyretro.amis.chat.MESSAGE_UPDATED"),
    CONVERSATION_ADDED("com.cyretro.amis.chat.CONVERSATION_ADDED"),
    CONVERSATION_UPDATED("com.cyretro.amis.chat.CONVERSATION_UPDATED"),
    CONVERSATION_DELETED("com.cyretro.amis.chat.CONVERSATION_DELETED");

    private final String value;

    StringeeNotifyEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
