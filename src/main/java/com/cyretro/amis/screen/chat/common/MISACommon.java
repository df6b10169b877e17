package com.cyretro.amis.screen.chat.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.cyretro.amis.data.storage.sharef.AppPreferences;
import com.cyretro.amis.screen.chat.customview.ProgressHUD;
import com.cyretro.amis.services.ServiceRetrofit;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers of the chat and assistant screens. Most hand on to the app's
 * com.cyretro.amis.common.MISACommon, which holds the same helpers for the Kotlin screens.
 */
public class MISACommon {
    private static final com.cyretro.amis.common.MISACommon COMMON = com.cyretro.amis.common.MISACommon.INSTANCE;

    public static void handleException(Exception e) {
        COMMON.handleException(e);
    }

    public static boolean isNullOrEmpty(String content) {
        return COMMON.isNullOrEmpty(content);
    }

    /** Makes the view unclickable for 300 ms, so a double tap acts once. */
    public static void disableView(View view) {
        COMMON.disableView(view, 300);
    }

    /** The text, or "" for null or blank text. */
    public static String getStringData(String data) {
        return data == null ? "" : COMMON.getStringData(data);
    }

    public static String encrypt(String text) {
        return COMMON.encrypt(text);
    }

    /** The MD5 of the text as 32 lower-case hex digits (the chat user id of an employee). */
    public static String encryptMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            handleException(e);
            return "";
        }
    }

    public static String getFullLinkSticker(String stickerGroupName, String stickerName) {
        return COMMON.getLinkEmoji(stickerGroupName, stickerName);
    }

    /** Link of a chat attachment, read with the session header. */
    public static String getLinkImagePreview(String fileID) {
        String tenantCode = AppPreferences.INSTANCE.getString("TENANT_CODE", "test");
        return ServiceRetrofit.INSTANCE.getBaseUrl() + "/APIS/MessengerAPI/api/download/file/" + tenantCode + "/120/" + fileID + "?temp=false";
    }

    public static ProgressHUD createProgressDialog(Activity activity) {
        return new ProgressHUD(activity, "", true, false, null);
    }

    /** This app is the AMIS 2 version, so the cached contact-field permissions always apply. */
    public static boolean isVersionAmis2() {
        return true;
    }

    public static List<String> splitMobilePhone(String phoneNumber) {
        return phoneNumber == null ? new ArrayList<>() : COMMON.splitPhone(phoneNumber);
    }

    /** Whether the device has a connected network (no message). */
    public static boolean checkNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showKeyboardWithEditText(EditText editText) {
        COMMON.showKeyboardWithEditText(editText);
    }
}
