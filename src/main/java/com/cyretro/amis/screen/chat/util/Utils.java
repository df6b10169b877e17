/*
 * Downloads a URL into a local file on a new background thread, copying in 8 KB chunks, and
 * reports the result to a Stringee StatusListener through a main-looper Handler.
 */
package com.cyretro.amis.screen.chat.util;

import android.os.Handler;
import android.os.Looper;

import com.stringee.exception.StringeeError;
import com.stringee.listener.StatusListener;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Chat helpers.
 */
public class Utils {

    /**
     * Downloads [url] into the file at [path] off the main thread; the listener is told on the
     * main thread.
     */
    public static void downloadAttachment(String url, String path, StatusListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Both streams are closed by try-with-resources whether the copy succeeds or fails.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(path)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                handler.post(listener::onSuccess);
            } catch (Exception e) {
                // Any failure becomes a StringeeError with code -1; String.valueOf turns a null
                // message into "null".
                handler.post(() -> listener.onError(new StringeeError(-1, String.valueOf(e.getMessage()))));
            }
        }).start();
    }
}
