/*
 * Deferred skin apply posted by DownloadCallback: joins suffix with the key item's name into a
 * folder path and hands it to the adapter's applySkin, which reads the adapter's stored paths.
 */
package app.diy;

import android.util.Log;

public class ApplyDelayed implements Runnable {
    public final DownloadCallback downloadCallback;
    public final String suffix;

    public ApplyDelayed(final DownloadCallback downloadCallback, final String suffix) {
        this.downloadCallback = downloadCallback;
        this.suffix = suffix;
    }

    @Override
    public void run() {
        Log.w("msg", "key_unpresed_imagefile_else==");

        String folders = downloadCallback.grant.keyItem.name;
        final String folderName = suffix + folders;
        downloadCallback.grant.adapter.applySkin(folderName);
    }
}
