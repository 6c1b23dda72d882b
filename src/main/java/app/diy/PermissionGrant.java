/*
 * Carries one tapped skin cell (adapter, key item, progress bar) through the permission request
 * and then either downloads or reuses the skin. If the folder D+N (DIY folder path D followed by
 * key name N) is absent, the zip is downloaded into D with DownloadProgress driving the bar and
 * DownloadCallback finishing the work; otherwise the same key image paths and icon bitmaps are
 * resolved here straight from the existing folder and the skin is applied at once. Either way the
 * adapter's public path, bitmap and stream fields are written first and applySkin reads them
 * afterwards, so that order must be kept.
 */
package app.diy;

import com.androidnetworking.AndroidNetworking;
import android.graphics.BitmapFactory;

import com.androidnetworking.common.Priority;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyThemeItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Callback handed to PermissionHelper by SkinAdapter.downloadAndApply, one instance per tap.
 */
public class PermissionGrant implements PermissionHelper.PermissionCallback {
    /**
     * These final fields are shared with DownloadProgress and DownloadCallback, which reach the
     * adapter and progress bar through this object.
     */
    public final SkinAdapter adapter;
    public final KeyThemeItem keyItem;
    public final CircleProgressBar progressBar;

    public PermissionGrant(final SkinAdapter adapter, final KeyThemeItem keyItem, final CircleProgressBar progressBar) {
        this.adapter = adapter;
        this.keyItem = keyItem;
        this.progressBar = progressBar;

    }

    /**
     * The grant result is ignored here; all work is done in onComplete.
     */
    @Override
    public void onResult(boolean isGranted) {

    }

    /**
     * Called by PermissionHelper when the request flow ends; the direct apply branch, including
     * file probes and bitmap decoding, runs synchronously inside this call.
     */
    @Override
    public void onComplete() {
        // Subfolder name appended after the key name for key images, passed on as
        // DownloadCallback's suffix.
        String orientationPref = NetworkUtils.getOrientationFolder(adapter.mContext);

        // Names are appended directly to this path, so any separator must already end it.
        String DIY_EXTRACTION_FOLDER_PATH_DIY = AppPaths.getDiyFolderPath();

        // Only the existence of D+N decides between downloading and reusing; its contents are not
        // checked.
        File extractedPath = new File(DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name);

        // The download branch returns right after starting; the rest happens asynchronously in
        // DownloadProgress and DownloadCallback, and nothing is applied here.
        if (!extractedPath.exists()) {
            String DIY_VALUE_URL = keyItem.downloadUrl;
            String DIY_FILE_NAME = keyItem.name + ".zip";
            // Saves as N.zip inside D, the exact path DownloadCallback rebuilds before unzipping;
            // appending an empty string turns a null URL into the text null.
            AndroidNetworking.download(DIY_VALUE_URL + "", AppPaths.getDiyFolderPath(), DIY_FILE_NAME)
                    .setTag("downloadTest")
                    .setPriority(Priority.IMMEDIATE).build()
                    .setDownloadProgressListener(new DownloadProgress(this))
                    .startDownload(new DownloadCallback(this, orientationPref));
        } else {
            // With orientation folder O this is D+N+O, the same root DownloadCallback builds from
            // its suffix.
            String newDiyPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref;

            // As in DownloadCallback, each key image prefers the .9.png nine-patch and otherwise
            // takes the .png name without checking that it exists.
            File nineEnsure = new File(newDiyPath + "/normal_key_up.9.png");
            if (nineEnsure.exists()) adapter.normalKeyUpPath = newDiyPath + "/normal_key_up.9.png";
            else{
                adapter.normalKeyUpPath = newDiyPath + "/normal_key_up.png";
            }
            File temp = new File(DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/normal_key_press.9.png");

            if (temp.exists()) {
                adapter.normalKeyPressPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/normal_key_press.9.png";
            } else {
                adapter.normalKeyPressPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/normal_key_press.png";
            }

            File tempif = new File(DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/side_key_up.9.png");

            if (tempif.exists()) {
                adapter.sideKeyUpPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/side_key_up.9.png";
            } else {
                adapter.sideKeyUpPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/side_key_up.png";
            }


            File tempelse = new File(DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/side_key_press.9.png");

            if (tempelse.exists()) {
                adapter.sideKeyPressPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/side_key_press.9.png";
            } else {
                adapter.sideKeyPressPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/side_key_press.png";
            }

            File temps = new File(DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/space_key_up.9.png");

            if (temps.exists()) {
                adapter.spaceKeyUpPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/space_key_up.9.png";
            } else {
                adapter.spaceKeyUpPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/space_key_up.png";
            }

            File tempss = new File(DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/space_key_press.9.png");

            if (tempss.exists()) {
                adapter.spaceKeyPressPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/space_key_press.9.png";
            } else {
                adapter.spaceKeyPressPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/space_key_press.png";
            }

            // Popup and suggestion strip backgrounds follow the same nine-patch-first rule and
            // land in popupBgPath and topBgPath.
            File temppopup = new File(DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/key_popup.9.png");

            if (temppopup.exists()) {
                adapter.popupBgPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/key_popup.9.png";
            } else {
                adapter.popupBgPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/key_popup.png";
            }

            File tempsuggstion = new File(DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/suggestion_strip_bg.9.png");

            if (tempsuggstion.exists()) {
                adapter.topBgPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/suggestion_strip_bg.9.png";
            } else {
                adapter.topBgPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + orientationPref + "/suggestion_strip_bg.png";
            }

            // Icons live in D+N/icons with no orientation folder.
            String iconsPath = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name + "/icons";
            // a missing icon leaves the path on the icons folder, which cannot be opened, so its bitmap stays null
            try {
                String menuKeyPath = iconsPath;
                File menuKey = new File(iconsPath + "/top_menu_up.png");
                if (menuKey.exists()) {
                    menuKeyPath = iconsPath + "/top_menu_up.png";
                }
                // The shared adapter.fis field is overwritten by each icon block; the decoded
                // bitmap goes into its own adapter field.
                adapter.fis = new FileInputStream(menuKeyPath);
            } catch (FileNotFoundException e) {
                adapter.fis = null;
            }
            adapter.topMenuImage = BitmapFactory.decodeStream(adapter.fis);
            try {
                String emojiKeyPath = iconsPath;
                File emojiKey = new File(iconsPath + "/top_emoji_up.png");
                if (emojiKey.exists()) {
                    emojiKeyPath = iconsPath + "/top_emoji_up.png";
                }

                adapter.fis = new FileInputStream(emojiKeyPath);
            } catch (FileNotFoundException e) {
                adapter.fis = null;
            }
            adapter.topEmojiImage = BitmapFactory.decodeStream(adapter.fis);
            try {
                String voiceKeyPath = iconsPath;
                File voiceKey = new File(iconsPath + "/top_voice_up.png");
                if (voiceKey.exists()) {
                    voiceKeyPath = iconsPath + "/top_voice_up.png";
                }
                adapter.fis = new FileInputStream(voiceKeyPath);
            } catch (FileNotFoundException e) {
                adapter.fis = null;
            }
            adapter.topUnpressedVoice = BitmapFactory.decodeStream(adapter.fis);
            try {
                String transKeyPath = iconsPath;
                File transKey = new File(iconsPath + "/top_trans_up.png");
                if (transKey.exists()) {
                    transKeyPath = iconsPath + "/top_trans_up.png";
                }
                adapter.fis = new FileInputStream(transKeyPath);
            } catch (FileNotFoundException e) {
                adapter.fis = null;
            }
            adapter.topUnpressedTrans = BitmapFactory.decodeStream(adapter.fis);
            try {
                String colorKeyPath = iconsPath;
                File colorKey = new File(iconsPath + "/top_hide_up.png");
                if (colorKey.exists()) {
                    colorKeyPath = iconsPath + "/top_hide_up.png";
                }
                adapter.fis = new FileInputStream(colorKeyPath);
            } catch (FileNotFoundException e) {
                adapter.fis = null;
            }
            adapter.topUnpressedColor = BitmapFactory.decodeStream(adapter.fis);

            try {
                String deleteKeyPath = iconsPath;
                File deleteKey = new File(iconsPath + "/kb_delete.png");
                if (deleteKey.exists()) {
                    deleteKeyPath = iconsPath + "/kb_delete.png";
                }
                adapter.fis = new FileInputStream(deleteKeyPath);
            } catch (FileNotFoundException e) {
                adapter.fis = null;
            }
            adapter.deleteButtonImage = BitmapFactory.decodeStream(adapter.fis);

            try {
                String enterKeyPath = iconsPath;
                File enterKey = new File(iconsPath + "/kb_enter.png");
                if (enterKey.exists()) {
                    enterKeyPath = iconsPath + "/kb_enter.png";
                }
                adapter.fis = new FileInputStream(enterKeyPath);
            } catch (FileNotFoundException e) {
                adapter.fis = null;
            }
            adapter.enterButtonImage = BitmapFactory.decodeStream(adapter.fis);

            try {
                String spaceKeyPath = iconsPath;
                File spaceKey = new File(iconsPath + "/kb_space.png");
                if (spaceKey.exists()) {
                    spaceKeyPath = iconsPath + "/kb_space.png";
                }
                adapter.fis = new FileInputStream(spaceKeyPath);
            } catch (FileNotFoundException e) {
                adapter.fis = null;
            }
            adapter.spaceIcon = BitmapFactory.decodeStream(adapter.fis);

            try {
                String shiftKeyPath = iconsPath;
                File shiftKey = new File(iconsPath + "/shift_normal.png");
                if (shiftKey.exists()) {
                    shiftKeyPath = iconsPath + "/shift_normal.png";
                }
                adapter.fis = new FileInputStream(shiftKeyPath);
            } catch (FileNotFoundException e) {
                adapter.fis = null;
            }
            adapter.shiftIcon = BitmapFactory.decodeStream(adapter.fis);

            // applySkin gets the folder without the orientation part; the key paths set above
            // already include it.
            final String folderNameg = DIY_EXTRACTION_FOLDER_PATH_DIY + keyItem.name;

            // Must run after all fields above are set, because applySkin persists and forwards
            // exactly those values.
            adapter.applySkin(folderNameg);
            // Remembers the applied skin so getView can show its tick; commit writes
            // synchronously.
            adapter.editor.putString("key_name_tmp", keyItem.name);
            adapter.editor.commit();
            try {
                // The refresh is posted to the UI thread; any exception, such as from a null
                // static activity instance, is swallowed.
                IOSDiyActivity.instance.runOnUiThread(new NotifyAfterApply(this));
            } catch (Exception e) {

            }
        }
    }
}
