package com.cyretro.amis.screen.chat.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Emoticon helpers.
 */
public class EmotionCommon {

    /** Shows a category's tab icon from its link. */
    public static void setEmotionIconCategory(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
