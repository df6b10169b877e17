package com.cyretro.amis.screen.chat.common;

/**
 * Keys of the chat module.
 */
public class Constants {
    /** Cache key of the sticker tab last selected in a conversation. */
    public static final String ITEM_SELECTED = "ITEM_SELECTED";
}
