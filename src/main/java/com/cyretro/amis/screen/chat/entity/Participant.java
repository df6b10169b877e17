package com.cyretro.amis.screen.chat.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A member named in a conversation notice: the chat user id and the name shown for it.
 */
public class Participant {
    @SerializedName("user")
    private String user;
    @SerializedName("displayName")
    private String displayName;

    public String getUser() {
        return user;
    }

    public String getDisplayName() {
        return displayName;
    }
}
