// Stand-in for the image-picker library (com.nguyenhoanglam.imagepicker), not served by the
// registry: a see-through activity that opens the system picker (ACTION_GET_CONTENT), copies the
// chosen items into the app's cache and returns them as Image parcels under "ImagePickerImages".
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {
    static final String EXTRA_SINGLE = "single";
    static final String EXTRA_MULTI = "multi";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_VIDEO = "video";
    static final String EXTRA_GIF = "gif";
    static final String EXTRA_MAX = "max";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent config = getIntent();
        List<String> types = new ArrayList<>();
        if (config.getBooleanExtra(EXTRA_GIF, true)) types.add("image/*");
        else for (String t : new String[]{"image/jpeg", "image/png", "image/webp", "image/bmp"}) types.add(t);
        if (config.getBooleanExtra(EXTRA_VIDEO, false)) types.add("video/*");
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(types.size() == 1 ? types.get(0) : "*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
                        config.getBooleanExtra(EXTRA_MULTI, false) && !config.getBooleanExtra(EXTRA_SINGLE, false))
                .putExtra(Intent.EXTRA_TITLE, config.getStringExtra(EXTRA_TITLE));
        try {
            startActivityForResult(pick, PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        final List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            else if (data.getData() != null) uris.add(data.getData());
        }
        // Items past the maximum are dropped silently after the system picker returns. The
        // library's own grid stops the user from choosing more than the maximum.
        int max = getIntent().getIntExtra(EXTRA_MAX, Integer.MAX_VALUE);
        while (uris.size() > Math.max(1, max)) uris.remove(uris.size() - 1);
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        new Thread(() -> {
            final ArrayList<Image> images = new ArrayList<>();
            for (Uri uri : uris) {
                try {
                    images.add(copy(uri, images.size()));
                } catch (IOException ignored) {
                    // An unreadable item is left out.
                }
            }
            runOnUiThread(() -> {
                if (images.isEmpty()) setResult(RESULT_CANCELED);
                else setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_IMAGES, images));
                finish();
            });
        }, "ImagePicker").start();
    }

    private Image copy(Uri uri, int index) throws IOException {
        ContentResolver resolver = getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (RuntimeException ignored) {
            // No name offered; one is made below.
        }
        if (name == null) name = uri.getLastPathSegment();
        if (name == null || name.isEmpty()) name = "image";
        name = name.replaceAll("[/\\\\]", "_");
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        if (extension != null && name.lastIndexOf('.') < 0) name += "." + extension;
        File dir = new File(getCacheDir(), "imagepicker/" + System.currentTimeMillis() + "_" + index);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot read " + uri);
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        // The id is the item's place in this batch, and the path points at a copy in the cache.
        // The library's images carry media-store ids and paths to the original files.
        return new Image(index, name, file.getPath());
    }
}
