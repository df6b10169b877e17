package com.cyretro.amis.screen.chat.util;

/**
 * Text checks shared by the chat and assistant screens.
 */
public final class Util_String {
    private Util_String() {
    }

    /** True for null or empty text. */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
