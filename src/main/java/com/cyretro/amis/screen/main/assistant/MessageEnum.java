package com.cyretro.amis.screen.main.assistant;

/**
 * Plain int constants rather than a Java enum: All is -1, and MALE, FEMALE and BOTH are 0, 1 and
 * 2.
 */
public class MessageEnum {
    public static final int All = -1;
    public static final int MALE = 0;
    public static final int FEMALE = 1;
    public static final int BOTH = 2;
}
