/*
 * Downloads a picture. It opens an HTTP connection with 30-second connect and read timeouts and
 * returns null for any status other than 200. Otherwise it decodes the body into a Bitmap, which
 * is also null when the bytes are not a picture. Network failures surface as IOException, and the
 * finally block always releases the connection.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a picture over HTTP(S) and decodes it; null when the server answers no picture. Call off the main thread. */
public final class BitmapDownloader {
    private static final int TIMEOUT_MILLIS = 30000;

    private BitmapDownloader() {
    }

    public static Bitmap download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
