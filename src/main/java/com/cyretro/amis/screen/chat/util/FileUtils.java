package com.cyretro.amis.screen.chat.util;

import android.content.Context;

import java.io.File;

/**
 * Where the chat keeps the files it records, captures and downloads.
 */
public class FileUtils {

    /**
     * A file named [fileName] in the app's folder for the kind named by [mimeType]'s first part
     * ("audio", "video", ...); the folder is made when missing.
     */
    public static File getFilePath(String fileName, Context context, String mimeType) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        String kind = mimeType == null ? "file" : mimeType.split("/")[0];
        File folder = new File(root, kind);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName);
    }
}
