// Stand-in for PRDownloader's listener: told on the main thread how far a download is.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
