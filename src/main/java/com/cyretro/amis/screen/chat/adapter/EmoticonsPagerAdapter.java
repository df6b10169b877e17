package com.cyretro.amis.screen.chat.adapter;

/**
 * The built-in emoticons' pages, one per category; the conversation screen keeps a field of it.
 */
public class EmoticonsPagerAdapter {
}
