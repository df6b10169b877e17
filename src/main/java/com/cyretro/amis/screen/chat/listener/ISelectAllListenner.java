package com.cyretro.amis.screen.chat.listener;

/**
 * Told when "select all" is chosen in a popup.
 */
public interface ISelectAllListenner {
    void onSelectAllListener();
}
