// Stand-in for PRDownloader (com.downloader), not served by the registry: bytes done so far.
package com.downloader;

public class Progress {
    public long currentBytes;
    /** Length the server announced, or -1 when it gave none. */
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
