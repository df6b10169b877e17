// Stand-in for PRDownloader's builder: the URL, target folder and file name of a download, plus request headers.
package com.downloader.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadRequestBuilder {
    final String url;
    final String dirPath;
    final String fileName;
    final Map<String, String> headers = new LinkedHashMap<>();

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequestBuilder setHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
