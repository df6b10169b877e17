package com.cyretro.amis.screen.chat.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The JSON body of a group notice: 1 members added, 2 members removed, 3 group renamed.
 */
public class ChatGroupNotify {
    @SerializedName("type")
    private int type;
    @SerializedName("participants")
    private ArrayList<ConversationUserEntity> participants = new ArrayList<>();
    @SerializedName("groupName")
    private String groupName;

    public int getType() {
        return type;
    }

    public ArrayList<ConversationUserEntity> getParticipants() {
        return participants;
    }

    public String getGroupName() {
        return groupName;
    }
}
