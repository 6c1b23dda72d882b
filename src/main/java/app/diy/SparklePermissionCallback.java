/*
 * Continues a sparkle row tap once PermissionHelper completes, allowing one download at a time.
 * While IOSSparkleListActivity.downloadInProgress is set, it shows a please-wait toast instead.
 * Otherwise the target path is the sparkle directory plus the last '/' segment of the URL. A file
 * already there is applied at once; a missing one is downloaded there, and SparkleDownloadCallback
 * applies it and clears the flag.
 */
package app.diy;

import com.androidnetworking.AndroidNetworking;
import android.view.View;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.androidnetworking.common.Priority;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSparkleListActivity;

import java.io.File;

public class SparklePermissionCallback implements PermissionHelper.PermissionCallback {
    public final SparkleItemClickListener clickListener;

    public SparklePermissionCallback(SparkleItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete() {
        // The directory has to exist before the file check or the download; mkdir creates only its
        // last level.
        if (!clickListener.adapter.folder.exists()) {
            clickListener.adapter.folder.mkdir();
        }

        if (IOSSparkleListActivity.downloadInProgress) {
            Toast.makeText(clickListener.adapter.activity, clickListener.adapter.activity.getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(AppPaths.getSparkleDir());
            // Keeps the leading '/', so a URL ending in /star.png gives "/star.png". That value is
            // both appended to the path and passed as the download's file name.
            String file = clickListener.adapter.items.get(clickListener.position).getUrl().substring(clickListener.adapter.items.get(clickListener.position).getUrl().lastIndexOf('/'));
            stringBuilder.append(file);

            File destinationFile = new File(stringBuilder.toString());
            if (destinationFile.exists()) {
                clickListener.holder.progressBar.setVisibility(View.GONE);
                clickListener.adapter.prefsEditor.putString("spark_path_tmp",stringBuilder.toString());
                clickListener.adapter.prefsEditor.commit();
                // This branch does not call triggerAdCheck, so reusing a file that is already
                // downloaded does not count toward the full-screen ad.
                clickListener.adapter.saveSparklePath(stringBuilder.toString());
                clickListener.adapter.activity.runOnUiThread(new SparkleDownloadedNotifyRunnable(this));
                if (LatinIME.lIme != null) LatinIME.lIme.setSparkle(); // the keyboard may not be running
            } else {
                String url = clickListener.adapter.items.get(clickListener.position).getUrl();
                clickListener.holder.progressBar.setVisibility(View.VISIBLE);
                // Set before the request starts, so a second tap during the download is turned
                // away; both outcomes in SparkleDownloadCallback clear it.
                IOSSparkleListActivity.downloadInProgress = true;

                AndroidNetworking.download(url, AppPaths.getSparkleDir(), file)
                        .setTag("downloadTest")
                        .setPriority(Priority.MEDIUM).build()
                        .setDownloadProgressListener(new SparkleDownloadProgressListener(this))
                        .startDownload(new SparkleDownloadCallback(this, stringBuilder));
            }
        }
    }

    @Override
    public void onResult(boolean requestAccepted) {
    }
}
