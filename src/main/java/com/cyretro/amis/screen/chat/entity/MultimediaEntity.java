package com.cyretro.amis.screen.chat.entity;

import android.graphics.Bitmap;

/**
 * One picture or video of the device's gallery offered for sending: its media id, path and
 * thumbnail (a video's first frame, null for a picture), and whether it is picked.
 */
public class MultimediaEntity {
    private int id;
    private String path;
    private Bitmap thumbnail;
    private boolean selected;

    public MultimediaEntity(int id, String path, Bitmap thumbnail) {
        this.id = id;
        this.path = path;
        this.thumbnail = thumbnail;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
