/*
 * Downloads a list of URLs on a background thread into folderPath and reports percentage progress
 * and a final success flag through DownloadCallback on the UI thread. doInBackground streams each
 * file in 1 KB chunks and publishes progress after each chunk. It marks the task failed and
 * cancelled on an exception, or when ConnectivityHelper reports no usable connection. AsyncTask
 * then calls onCancelled instead of onPostExecute, so the callback receives false. downloadToFile
 * is a separate helper that holds a whole URL body in memory before writing it to a given file.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.solvirex.ioskeyboard.iphonekeyboard.other.ConnectivityHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class ImageDownloadTask extends AsyncTask<List<String>, Integer, Void> {
    public DownloadCallback callback;
    /**
     * Starts true and is only ever set to false; onPostExecute reports it.
     */
    public boolean success = true;
    /**
     * The folder and file name are joined directly, so /sdcard/img plus a.png gives
     * /sdcard/imga.png unless the folder ends with '/'.
     */
    public String folderPath;
    public Context context;
    public SharedPreferences prefs;

    public ImageDownloadTask(Context context, DownloadCallback callback, SharedPreferences prefs, String folder) {
        this.context = context;
        this.callback = callback;
        this.prefs = prefs;
        folderPath = folder;
    }


    @Override
    public Void doInBackground(List<String>... lists) {

        // each url is saved in the folder under its last path segment
        List<String> params = lists[0];
        // Only the first list argument is read; after a failure the loop still moves on, but the
        // next URL's read loop sees isCancelled() and returns at its first chunk.
        for (String url : params) {
            try {
                URL Uri = new URL(url);

                URLConnection conection = Uri.openConnection();
                // The connection only supplies the content length; the data comes from a second
                // connection opened by openStream.
                conection.connect();

                // -1 when the server reports no length.
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(Uri.openStream());
                OutputStream output = new FileOutputStream(folderPath + url.substring(url.lastIndexOf("/") + 1));

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    // Stops at once on cancellation, and null is returned without finishing the
                    // remaining URLs.
                    if (isCancelled()) {
                        success = false;
                        cancel(true);
                        return null;
                    }

                    // A lost connection marks the task failed and cancelled, but the current chunk
                    // is still written; the loop ends at the next isCancelled check.
                    if (!ConnectivityHelper.getInstance(context).isNetworkAvailable(context)) {
                        success = false;
                        cancel(true);
                    }

                    if (!ConnectivityHelper.getInstance(context).isWifiOrMobileConnected(context)) {
                        success = false;
                        cancel(true);
                    }
                    total += count;
                    // Percent of the reported length, e.g. 3072 of 10240 bytes gives 30; a length
                    // of -1 makes it negative, and a length of 0 throws ArithmeticException, which
                    // the catch turns into a failure.
                    Integer progress = (int) (total * 100 / lenghtOfFile);
                    publishProgress(progress);
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

            } catch (Exception errws) {
                Log.d("Errws", String.valueOf(errws.getMessage()));
                success = false;
                cancel(true);
            }
        }
        return null;

    }

    /**
     * Reads the whole file into memory, using the reported content length as the buffer size when
     * the server reports one.
     */
    public final void downloadToFile(String url, File destination) throws IOException {
        URL downloadUrl = new URL(url);

        URLConnection conection = downloadUrl.openConnection();

        int fileLength = conection.getContentLength();

        // download the file
        DataInputStream input = new DataInputStream(downloadUrl.openStream());
        byte fileData[];
        try {
            // Unknown length: 1 KB chunks are read until end of stream. Known length: readFully
            // fills exactly that many bytes and throws EOFException if the stream ends early.
            if (fileLength < 0) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte chunk[] = new byte[1024];
                int count;
                while ((count = input.read(chunk)) != -1) {
                    buffer.write(chunk, 0, count);
                }
                fileData = buffer.toByteArray();
            } else {
                fileData = new byte[fileLength];
                input.readFully(fileData);
            }
        } finally {
            // The input is closed even when reading fails; the destination file is only created
            // once the whole body is in memory.
            input.close();
        }

        DataOutputStream output = new DataOutputStream(new FileOutputStream(destination));
        output.write(fileData);
        output.flush();
        output.close();
    }

    @Override
    public void onCancelled(Void aVoid) {
        // Cancellation always reports failure, whatever success holds.
        callback.onDownloadFinished(false);
    }

    @Override
    public void onPostExecute(Void result) {
        callback.onDownloadFinished(success);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        // Only the first value is passed on, since each publishProgress call here sends a single
        // value.
        callback.onDownloadProgress(values[0]);

    }

    public interface DownloadCallback {

        void onDownloadProgress(int progress);

        void onDownloadFinished(boolean isSuccessful);
    }
}
