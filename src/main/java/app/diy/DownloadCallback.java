/*
 * Finishes a skin download: the zip saved by PermissionGrant is unpacked next to itself and
 * deleted, then each key image path is resolved inside the extracted folder plus the suffix
 * subfolder and each toolbar icon is decoded from an icons subfolder, all written into the shared
 * adapter. The adapter then applies the skin, either at once or through ApplyDelayed one second
 * later, the chosen key name is stored, and the list is refreshed on the UI thread through
 * NotifyAfterDownload. A failure during this deletes the zip, logs, and hides the progress bar.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadListener;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.androidnetworking.error.ANError;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import app.zallerio.KeyboardBackgrounds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Download listener for one tapped skin; its results go into grant.adapter's public fields, which
 * applySkin later reads.
 */
public class DownloadCallback implements DownloadListener {
    /**
     * Source of the adapter, key item and progress bar for the cell being downloaded.
     */
    public final PermissionGrant grant;
    /**
     * Folder appended after the key name when looking up key images; PermissionGrant passes the
     * orientation folder from NetworkUtils here.
     */
    public final String suffix;

    public DownloadCallback(final PermissionGrant grant, final String suffix) {
        this.grant = grant;
        this.suffix = suffix;

    }

    /**
     * Unzipping, file probes and bitmap decoding all run inside this callback, so they block
     * whatever thread the listener is called on.
     */
    @Override
    public void onDownloadComplete() {
        // Despite its name this holds the DIY folder path; names are appended directly, so with
        // folder D and key name N the zip is D+N.zip and it unpacks into D+N.
        String orientation = AppPaths.getDiyFolderPath();
        String pathToDownload = orientation + grant.keyItem.name + ".zip";
        String unzipLocation = orientation + grant.keyItem.name;
        File f = new File(pathToDownload);
        try {

            // Unzipping has to finish before the existence checks below, since they probe the
            // extracted files.
            KeyboardBackgrounds.unzipArchive(pathToDownload, unzipLocation);
            // The zip is removed here only after a successful unzip; the catch below removes it
            // when anything fails.
            f.delete();
            // Each of the eight key images prefers the nine-patch .9.png file under D+N+suffix and
            // otherwise falls back to the plain .png name without checking that it exists, so a
            // stored path can name a missing file.
            File tempnineNormal = new File(orientation + grant.keyItem.name + suffix + "/normal_key_up.9.png");
            if (tempnineNormal.exists()) {
                grant.adapter.normalKeyUpPath = orientation + grant.keyItem.name + suffix + "/normal_key_up.9.png";
            } else {
                grant.adapter.normalKeyUpPath = orientation + grant.keyItem.name + suffix + "/normal_key_up.png";
            }
            File temp = new File(orientation + grant.keyItem.name + suffix + "/normal_key_press.9.png");
            if (temp.exists()) {
                grant.adapter.normalKeyPressPath = orientation + grant.keyItem.name + suffix + "/normal_key_press.9.png";
            } else {
                grant.adapter.normalKeyPressPath = orientation + grant.keyItem.name + suffix + "/normal_key_press.png";
            }

            File temp1 = new File(orientation + grant.keyItem.name + suffix + "/side_key_up.9.png");
            if (temp1.exists()) {
                grant.adapter.sideKeyUpPath = orientation + grant.keyItem.name + suffix + "/side_key_up.9.png";
            } else {
                grant.adapter.sideKeyUpPath = orientation + grant.keyItem.name + suffix + "/side_key_up.png";
            }
            File temp2 = new File(orientation + grant.keyItem.name + suffix + "/side_key_press.9.png");

            if (temp2.exists()) {
                grant.adapter.sideKeyPressPath = orientation + grant.keyItem.name + suffix + "/side_key_press.9.png";
            } else {
                grant.adapter.sideKeyPressPath = orientation + grant.keyItem.name + suffix + "/side_key_press.png";
            }
            File temp4 = new File(orientation + grant.keyItem.name + suffix + "/space_key_up.9.png");
            if (temp4.exists()) {
                grant.adapter.spaceKeyUpPath = orientation + grant.keyItem.name + suffix + "/space_key_up.9.png";
            } else {
                grant.adapter.spaceKeyUpPath = orientation + grant.keyItem.name + suffix + "/space_key_up.png";
            }
            File temp5 = new File(orientation + grant.keyItem.name + suffix + "/space_key_press.9.png");
            if (temp5.exists()) {
                grant.adapter.spaceKeyPressPath = orientation + grant.keyItem.name + suffix + "/space_key_press.9.png";
            } else {
                grant.adapter.spaceKeyPressPath = orientation + grant.keyItem.name + suffix + "/space_key_press.png";
            }
            File temppopup = new File(orientation + grant.keyItem.name + suffix + "/key_popup.9.png");
            if (temppopup.exists()) {
                grant.adapter.popupBgPath = orientation + grant.keyItem.name + suffix + "/key_popup.9.png";
            } else {
                grant.adapter.popupBgPath = orientation + grant.keyItem.name + suffix + "/key_popup.png";
            }
            File tempsuggestion = new File(orientation + grant.keyItem.name + suffix + "/suggestion_strip_bg.9.png");
            if (tempsuggestion.exists()) {
                grant.adapter.topBgPath = orientation + grant.keyItem.name + suffix + "/suggestion_strip_bg.9.png";
            } else {
                grant.adapter.topBgPath = orientation + grant.keyItem.name + suffix + "/suggestion_strip_bg.png";
            }

            // Icons are read from D+N/icons with no suffix, unlike the key images above.
            String iconsPath = orientation + grant.keyItem.name + "/icons";
            // a missing icon leaves the path on the icons folder, which cannot be opened, so its bitmap stays null
            try {
                String menuKeyPath = iconsPath;
                File menuKey = new File(iconsPath + "/top_menu_up.png");
                if (menuKey.exists()) {

                    menuKeyPath = iconsPath + "/top_menu_up.png";
                }
                // fis is one shared adapter field reused by every icon, so each block overwrites
                // the stream the previous block opened.
                grant.adapter.fis = new FileInputStream(menuKeyPath);
            } catch (FileNotFoundException e) {
                grant.adapter.fis = null;
            }
            grant.adapter.topMenuImage = BitmapFactory.decodeStream(grant.adapter.fis);
            try {
                String emojiKeyPath = iconsPath;
                File emojiKey = new File(iconsPath + "/top_emoji_up.png");
                if (emojiKey.exists()) {
                    emojiKeyPath = iconsPath + "/top_emoji_up.png";
                }

                grant.adapter.fis = new FileInputStream(emojiKeyPath);
            } catch (FileNotFoundException e) {
                grant.adapter.fis = null;
            }
            grant.adapter.topEmojiImage = BitmapFactory.decodeStream(grant.adapter.fis);
            try {
                String voiceKeyPath = iconsPath;
                File voiceKey = new File(iconsPath + "/top_voice_up.png");
                if (voiceKey.exists()) {
                    voiceKeyPath = iconsPath + "/top_voice_up.png";
                }
                grant.adapter.fis = new FileInputStream(voiceKeyPath);
            } catch (FileNotFoundException e) {
                grant.adapter.fis = null;
            }
            grant.adapter.topUnpressedVoice = BitmapFactory.decodeStream(grant.adapter.fis);
            try {
                String transKeyPath = iconsPath;
                File transKey = new File(iconsPath + "/top_trans_up.png");
                if (transKey.exists()) {
                    transKeyPath = iconsPath + "/top_trans_up.png";
                }
                grant.adapter.fis = new FileInputStream(transKeyPath);
            } catch (FileNotFoundException e) {
                grant.adapter.fis = null;
            }
            grant.adapter.topUnpressedTrans = BitmapFactory.decodeStream(grant.adapter.fis);
            try {
                String colorKeyPath = iconsPath;
                File colorKey = new File(iconsPath + "/top_hide_up.png");
                if (colorKey.exists()) {
                    colorKeyPath = iconsPath + "/top_hide_up.png";
                }
                grant.adapter.fis = new FileInputStream(colorKeyPath);
            } catch (FileNotFoundException e) {
                grant.adapter.fis = null;
            }
            grant.adapter.topUnpressedColor = BitmapFactory.decodeStream(grant.adapter.fis);
            try {
                String deleteKeyPath = iconsPath;
                File deleteKey = new File(iconsPath + "/kb_delete.png");
                if (deleteKey.exists()) {
                    deleteKeyPath = iconsPath + "/kb_delete.png";
                }
                grant.adapter.fis = new FileInputStream(deleteKeyPath);
            } catch (FileNotFoundException e) {
                grant.adapter.fis = null;
            }
            grant.adapter.deleteButtonImage = BitmapFactory.decodeStream(grant.adapter.fis);
            try {
                String enterKeyPath = iconsPath;
                File enterKey = new File(iconsPath + "/kb_enter.png");
                if (enterKey.exists()) {
                    enterKeyPath = iconsPath + "/kb_enter.png";
                }
                grant.adapter.fis = new FileInputStream(enterKeyPath);
            } catch (FileNotFoundException e) {
                grant.adapter.fis = null;
            }
            grant.adapter.enterButtonImage = BitmapFactory.decodeStream(grant.adapter.fis);
            try {
                String spaceKeyPath = iconsPath;
                File spaceKey = new File(iconsPath + "/kb_space.png");
                if (spaceKey.exists()) {
                    spaceKeyPath = iconsPath + "/kb_space.png";
                }
                grant.adapter.fis = new FileInputStream(spaceKeyPath);
            } catch (FileNotFoundException e) {
                grant.adapter.fis = null;
            }
            grant.adapter.spaceIcon = BitmapFactory.decodeStream(grant.adapter.fis);
            try {
                String shiftKeyPath = iconsPath;
                File shiftKey = new File(iconsPath + "/shift_normal.png");
                if (shiftKey.exists()) {
                    shiftKeyPath = iconsPath + "/shift_normal.png";
                }
                grant.adapter.fis = new FileInputStream(shiftKeyPath);
            } catch (FileNotFoundException e) {
                grant.adapter.fis = null;
            }
            grant.adapter.shiftIcon = BitmapFactory.decodeStream(grant.adapter.fis);
            // The folder passed to applySkin is D+N without the suffix; the key image paths
            // already carry it.
            final String folderName = orientation + grant.keyItem.name;

            // Applies at once only when normal_key_up is missing and the five other key images
            // exist; every other outcome takes the delayed path.
            if (!new File(grant.adapter.normalKeyUpPath).exists() && new File(grant.adapter.normalKeyPressPath).exists() && new File(grant.adapter.sideKeyUpPath).exists() && new File(grant.adapter.sideKeyPressPath).exists()
                    && new File(grant.adapter.spaceKeyUpPath).exists() && new File(grant.adapter.spaceKeyPressPath).exists()) {

                grant.adapter.applySkin(folderName);
                Log.w("msg", "key_unpresed_imagefile==");
            } else {
                // ApplyDelayed receives the DIY folder as its suffix, so it rebuilds the same D+N
                // folder and applies it after 1000 ms; new Handler() binds to the looper of the
                // thread running this callback.
                new Handler().postDelayed(new ApplyDelayed(this, orientation), 1000);
            }
            // The spinner is hidden whether the skin was applied now or is still pending.
            grant.progressBar.setVisibility(View.GONE);
            // key_name_tmp is what getView compares against to show the tick on the chosen skin;
            // commit writes synchronously.
            grant.adapter.editor.putString("key_name_tmp", grant.keyItem.name);
            grant.adapter.editor.commit();
            try {
                // The refresh runs on the UI thread; if the static activity instance is null the
                // exception is swallowed and the list is not refreshed here.
                IOSDiyActivity.instance.runOnUiThread(new NotifyAfterDownload(this));
            } catch (Exception e) {

            }
        } catch (Throwable t) {
            // Also covers an unzip that failed before the earlier delete.
            f.delete();
            // exceptions are logged after the cleanup and the progress bar is reset, errors still propagate
            Log.e("msg", "unzip or apply failed", t);
            grant.progressBar.setVisibility(View.GONE);
            if (t instanceof Error) {
                throw (Error) t;
            }
        }
    }

    /**
     * A failed download only hides the spinner; no zip cleanup or message happens here.
     */
    @Override
    public void onError(ANError error) {
        grant.progressBar.setVisibility(View.GONE);

    }
}
