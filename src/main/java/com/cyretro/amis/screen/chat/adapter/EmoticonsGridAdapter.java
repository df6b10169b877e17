package com.cyretro.amis.screen.chat.adapter;

/**
 * The built-in emoticons' grid: a tap on one hands its name to the listener.
 */
public class EmoticonsGridAdapter {

    public interface KeyClickListener {
        void keyClickedIndex(String content);
    }
}
