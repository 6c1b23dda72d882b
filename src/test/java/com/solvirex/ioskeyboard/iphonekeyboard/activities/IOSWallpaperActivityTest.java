/*
 * Tests the wallpaper store. Categories and thumbnails come from the stub server, and the first
 * category opens a dialog grid of two wallpapers. Tapping an item downloads it, and the preview
 * screen sets, saves or shares the file. Both tests share openFirstCategory and
 * assertShowsPicture. The second test first copies one served file into the local wallpapers
 * folder so that it already counts as downloaded. Set-as and share are checked through the intents
 * the preview starts, whose Uris use the app's own package name as the authority.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSWallPCategory;
import com.solvirex.stubserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class IOSWallpaperActivityTest {

    /** The wallpaper screen with the served categories listed and the first one's grid open. */
    private static RecyclerView openFirstCategory(IOSWallpaperActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // mywall.json: the static "Colors" category (the live one is not listed)
        MediaLists.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // the category's icon and its wallpapers' thumbnails come from the server
        assertShowsPicture(list, R.id.movieThumb);
        // Clicking the category row opens a dialog rather than an activity, so its grid is found
        // through the latest shown dialog.
        MediaLists.clickRow(list, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.gridview);
        // The first category lists two wallpapers.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertShowsPicture(grid, R.id.imgItem);
        return grid;
    }

    /** Each row's picture is loaded (a bitmap, not the placeholder colour). */
    private static void assertShowsPicture(RecyclerView list, int imageId) throws Exception {
        // A fixed 1080 by 1920 layout creates view holders for the rows; the loop below assumes
        // every row fits on this screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ImageView picture = list.findViewHolderForAdapterPosition(i).itemView.findViewById(imageId);
            // Pictures load asynchronously, so each row is polled until its placeholder is
            // replaced by a bitmap.
            MediaLists.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
            // On failure, the message names the drawable that was found instead.
            assertTrue(String.valueOf(picture.getDrawable()), picture.getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void servedWallpaperDownloadsAndIsSetThroughTheSetAsChooser() throws Exception {
        MediaLists.nameNetworks(MediaLists.app());
        IOSWallpaperActivity activity;
        RecyclerView grid;
        IOSWallPCategory category;
        try (TestSupport.Server server = TestSupport.startServer()) {
            activity = Robolectric.setupActivity(IOSWallpaperActivity.class);
            grid = openFirstCategory(activity);
            category = IOSWallPCategory.getOtherCategory(0);
            // Before the tap the first item shows an overlay; the overlay clears once its download
            // ends, which is what the poll below waits for.
            assertTrue(category.getItem(0).hasOverlay());

            MediaLists.clickRow(grid, 0, R.id.itemLayout);
            MediaLists.waitFor(() -> !category.getItem(0).hasOverlay());
        }
        // The file stays on disk after the server closes, and its size is later compared with what
        // the content Uri serves.
        File wallpaper = new File(category.getItem(0).getPath());
        assertTrue(wallpaper.getPath(), wallpaper.length() > 0);

        MediaLists.clickRow(grid, 0, R.id.imgPreview);
        IOSWallPPreviewImageActivity preview = Robolectric.buildActivity(IOSWallPPreviewImageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.button_apply).performClick();

        // Set-as starts a chooser for a result, with the ACTION_ATTACH_DATA intent wrapped inside
        // it.
        Intent attach = shadowOf(preview).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        Uri uri = attach.getData();
        // The authority equals the app's package name, so the Uri is served by the app's own
        // provider instead of exposing a file path.
        assertEquals(preview.getPackageName(), uri.getAuthority());
        // available() is compared with the file length, which holds for a stream over a fully
        // local file.
        assertEquals(wallpaper.length(), preview.getContentResolver().openInputStream(uri).available());
    }

    @Test
    public void downloadedWallpaperIsSavedAndShared() throws Exception {
        Application app = MediaLists.app();
        // Copying the served blue.jpg here first makes the store list it as already downloaded,
        // with this local path.
        File local = new File(AppPaths.getStoragePath() + "Wallpapers", "blue.jpg");
        local.getParentFile().mkdirs();
        Files.copy(Paths.get(ContentServer.DEFAULT_CONTENT_DIR, "kbstore", "Wallpaper", "blue.jpg"), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
        IOSWallpaperActivity activity;
        RecyclerView grid;
        try (TestSupport.Server server = TestSupport.startServer()) {
            activity = Robolectric.setupActivity(IOSWallpaperActivity.class);
            grid = openFirstCategory(activity);
        }
        IOSWallPCategory category = IOSWallPCategory.getOtherCategory(0);
        // The item order is not fixed, so the local file is found at 0 or 1, and the next
        // assertion confirms the chosen position.
        int position = category.getItem(0).getPath().equals(local.getPath()) ? 0 : 1;
        assertEquals(local.getPath(), category.getItem(position).getPath());

        MediaLists.clickRow(grid, position, R.id.imgPreview);
        IOSWallPPreviewImageActivity preview = Robolectric.buildActivity(IOSWallPPreviewImageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.button_save).performClick();
        // isSaving turning false marks the end of the background save.
        MediaLists.waitFor(() -> !preview.isSaving);
        // The destination folder is read from the "saveWallpapers" preference, and the copy must
        // match the local file's length.
        File saved = new File(androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("saveWallpapers", ""), "blue.jpg");
        assertEquals(local.length(), saved.length());

        preview.findViewById(R.id.button_share).performClick();
        // Share also goes through a chooser, which wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(preview.getPackageName(), uri.getAuthority());
    }
}
