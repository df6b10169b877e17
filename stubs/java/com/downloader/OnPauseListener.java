// Stand-in for PRDownloader's listener: a pause (this stand-in never pauses a download).
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
