package com.cyretro.amis.screen.chat.entity;

/**
 * A category of the built-in emoticons: the link of its tab icon, and whether its images are on
 * the device.
 */
public class EmotionCategory {
    private String thumbnailURL;
    private boolean downloaded;

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
