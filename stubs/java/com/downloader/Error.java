// Stand-in for PRDownloader (com.downloader), not served by the registry: why a download failed.
package com.downloader;

public class Error {
    /**
     * Only a message is kept. The library's server and connection error flags and response code
     * are absent.
     */
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error: " + message;
    }
}
