// Stand-in for PRDownloader's listener: told on the main thread when a download ends.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
