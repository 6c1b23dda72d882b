// Stand-in for PRDownloader (com.downloader), not served by the registry.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
