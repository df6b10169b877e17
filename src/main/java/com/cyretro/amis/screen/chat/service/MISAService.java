package com.cyretro.amis.screen.chat.service;

import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.services.ServiceRetrofit;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls of the chat module to the messenger API (the sticker list) outside the app's Retrofit
 * clients. Answers come back on the main thread.
 */
public class MISAService {
    /** Path of the chat sticker list on the app's server. */
    static final String PATH_LIST_STICKER = "/APIS/MessengerAPI/api/Sticker";

    public abstract static class OnResponse {
        public abstract <T> void onResponse(T data);

        public abstract void onError(Throwable throwable);

        public abstract void onCallReload();
    }

    /** Loads the sticker categories (StickerResult) and hands them to the callback. */
    public static void getListSticker(OnResponse callback) {
        try {
            Observable.fromCallable(() -> {
                Request request = new Request.Builder()
                        .url(ServiceRetrofit.INSTANCE.getBaseUrl() + PATH_LIST_STICKER)
                        .addHeader("x-sessionid", MISACommon.getStringData(com.cyretro.amis.common.MISACommon.INSTANCE.getStringDecrypt("COOKIE")))
                        .build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    String body = response.body() != null ? response.body().string() : "";
                    StickerResult result = new Gson().fromJson(body, StickerResult.class);
                    if (result == null) {
                        throw new IllegalStateException("Empty sticker list answer");
                    }
                    return result;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::onResponse, callback::onError);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
