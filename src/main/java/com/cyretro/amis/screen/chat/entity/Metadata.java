package com.cyretro.amis.screen.chat.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A file message's custom data (the message's JSON "C"): the uploaded files it carries.
 */
public class Metadata {
    @SerializedName("ListFile")
    private ArrayList<UploadFileChatEntity> listFile;

    public Metadata(ArrayList<UploadFileChatEntity> listFile) {
        this.listFile = listFile;
    }

    public ArrayList<UploadFileChatEntity> getListFile() {
        return listFile;
    }
}
