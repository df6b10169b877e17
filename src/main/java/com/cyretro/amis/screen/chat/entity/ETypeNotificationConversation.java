package com.cyretro.amis.screen.chat.entity;

/**
 * The kind of a group notice, as its JSON "type" gives it.
 */
public enum ETypeNotificationConversation {
    ADDED(1),
    DELETE(2),
    RENAME_GROUP(3);

    private final int value;

    ETypeNotificationConversation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
