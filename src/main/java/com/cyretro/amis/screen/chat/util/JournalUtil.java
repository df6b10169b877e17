package com.cyretro.amis.screen.chat.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyretro.amis.common.MISACommon;

/**
 * Loads a colleague's avatar, by employee id, into a list row.
 */
public final class JournalUtil {
    private JournalUtil() {
    }

    public static void setAvatar(Context context, String employeeID, ImageView imageView) {
        if (context == null || imageView == null) return;
        Glide.with(context).load(MISACommon.INSTANCE.getLinkAvatar(employeeID)).into(imageView);
    }
}
