// Stand-in for PRDownloader (com.downloader), not served by the registry: downloads with HttpURLConnection.
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    private PRDownloader() {}

    /** Starts a request that saves url to dirPath/fileName once start() is called. */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
