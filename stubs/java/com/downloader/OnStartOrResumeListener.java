// Stand-in for PRDownloader's listener: told on the main thread when a download starts.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
