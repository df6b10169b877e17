// Stand-in for PRDownloader's error: why a download failed (the server's status, or the connection's exception).
package com.downloader;

public class Error {
    private final String description;

    public Error(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
