// Stand-in for PRDownloader: downloads a URL into a file over OkHttp on a background thread (see request.DownloadRequest).
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    private static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static PRDownloaderConfig getConfig() {
        return config;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Cancels the running download with this id, if any. */
    public static void cancel(int downloadId) {
        DownloadRequest request = DownloadRequest.running(downloadId);
        if (request != null) {
            request.cancel();
        }
    }
}
