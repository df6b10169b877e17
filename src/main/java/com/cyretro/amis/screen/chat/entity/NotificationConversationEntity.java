package com.cyretro.amis.screen.chat.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The JSON body of a conversation's notice: its kind (ETypeNotificationConversation), the members
 * it names and, for a rename, the group's new name.
 */
public class NotificationConversationEntity {
    @SerializedName("type")
    private int type;
    @SerializedName("participants")
    private ArrayList<Participant> participants = new ArrayList<>();
    @SerializedName("groupName")
    private String groupName;

    public int getType() {
        return type;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    public String getGroupName() {
        return groupName;
    }
}
