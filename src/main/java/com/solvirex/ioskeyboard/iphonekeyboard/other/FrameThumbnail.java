/*
 * Names one thumbnail image file inside a BackgroundCategory's directory and decodes it.
 * loadBitmap decodes on the calling thread, while loadIconAsync decodes on AsyncTask's thread pool
 * and reports through a FileIconLoader callback. toJson records the file name with the category
 * id, because the category's directory is what getFile combines with the name to locate the file.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quamelix.imageeditor.loaders.FileIconLoader;

import com.quamelix.boilerplate.utils.BitmapSize;
import com.quamelix.boilerplate.utils.ConfigurableAsyncTask;
import com.solvirex.ioskeyboard.iphonekeyboard.models.BackgroundCategory;

import java.io.File;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/*
Used to store a thumbnail that belongs to a BackgroundCategory
 */
public class FrameThumbnail {


    public BackgroundCategory frame;
    public String fileName;

    public FrameThumbnail(String fileName, BackgroundCategory frame) {
        this.fileName = fileName;
        this.frame = frame;
    }

    public File getFile() {
        return new File(frame.getDirectory(), fileName);
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Decodes on the pool thread and calls back when the task completes. A cancelled task reports
     * nothing, and a null bitmap goes to onFileIconLoadingError.
     */
    public void loadIconAsync(final Context context, final BitmapSize bitmapSize, final FileIconLoader.FileIconLoadingCallback callback) {


        new ConfigurableAsyncTask<String, String, Bitmap>() {

            @Override
            public void cancelTask(boolean cancel) {
                cancel(true);
            }

            @Override
            public Executor getExecutor() {
                return AsyncTask.THREAD_POOL_EXECUTOR;
            }

            // Everything needed is captured from the enclosing method, so the task is started with
            // an empty argument array.
            @Override
            public Bitmap doInBackground(String... fileUrls) {

                return loadBitmap(context, bitmapSize);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                if (!isCancelled()) {
                    if (bitmap != null) {
                        callback.onFileIconLoadingComplete(bitmap);
                    } else {
                        callback.onFileIconLoadingError();
                    }
                }
            }

        }.executeOnTaskExecutor(new String[0]);
    }

    /**
     * Blocks while decoding, so it belongs off the main thread, as loadIconAsync arranges.
     */
    public Bitmap loadBitmap(Context context, final BitmapSize bitmapSize) {

        return FileIconLoader.getThumbnailSync(context, getFile(), true, bitmapSize);


    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("filename", fileName);
        jsonObject.put("backgroundFrameCategoryId", frame.getId());

        return jsonObject;
    }
}
