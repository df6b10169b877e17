package com.cyretro.amis.screen.chat.service;

import com.cyretro.amis.screen.chat.entity.StickerCategoryEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the chat sticker list: whether it succeeded and the sticker categories.
 */
public class StickerResult {
    @SerializedName("Success")
    private boolean success;
    @SerializedName("Data")
    private List<StickerCategoryEntity> data = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public List<StickerCategoryEntity> getData() {
        return data == null ? new ArrayList<>() : data;
    }
}
