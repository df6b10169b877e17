package com.cyretro.amis.screen.chat.util;

/**
 * Settings of the chat module: the host of the employee image handler.
 */
public class Config {
    public static final String BASE_URL = "https://api.example";
}
