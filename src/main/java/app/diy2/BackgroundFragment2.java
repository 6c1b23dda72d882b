/*
 * Manages the keyboard background image: it shows a preview and an on/off toggle, and it starts
 * three flows that each return through onActivityResult. Picking from the album needs storage
 * permission and returns with code 100. A GIF is used directly, while any other image goes to
 * CropActivity and comes back with code 92. The GIF and solid-background screens both return with
 * code 101 and hand over their choice through the "simple_gif_bg" preference. Every successful
 * path sets hasImage in ThemeManager, shows the overlay and preview, and ends in resetBackground;
 * the overlay's visibility doubles as the on/off state checked by the toggles.
 */
package app.diy2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renrarel.PermissionHelper;
import com.isseiaoki.simplecropview.CropActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSCustomActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSGifBackgroundsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSimpleBackgroundsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;

import java.io.File;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

public class BackgroundFragment2 extends Fragment {

    public Context context;
    public SharedPreferences preferences;
    public ThemePagerFragment host;
    public View rootView;
    /**
     * enableButton is both the preview image and the "on" toggle; disableButton is the "off"
     * toggle.
     */
    public ImageView enableButton,disableButton,pickButton, simpleBackgroundsButton,gifBackgroundsButton;
    /**
     * Static, so it holds the overlay of the most recently created view and is shared by every
     * instance.
     */
    public static View overlayView;

    public BackgroundFragment2() {
    }

    private int getColorOf(@ColorRes int color) {
        return ContextCompat.getColor(getContext(), color);
    }
    public static void launchAlbumPicker(BackgroundFragment2 fragment) {
        fragment.openImagePicker();
    }
    /**
     * Opens the album picker with request code 100, the code onActivityResult matches; up to ten
     * items can be chosen, but only the first result is used.
     */
    public final void openImagePicker() {
        ImagePicker.with(this)
                .setShowCamera(true)
                .setSingleMode(false)
                .setFolderTitle("Album")
                .setShowVideo(false)
                .setMaxCount(10)
                .setShowDivider(false)
                .setShowGif(true)
                .setRequestCode(100)
                .setMultiMode(true)
                .setAutoCrop(true)
                .start();

    }

    @SuppressLint("WrongConstant")
    public void requestStoragePermission() {
        // Once the read-storage permission is granted through the helper's dialog, onComplete
        // opens the album picker; onResult takes no action.
        PermissionHelper.requestWithDialog(0, getContext(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onComplete() {
                BackgroundFragment2.launchAlbumPicker(BackgroundFragment2.this);
            }

            @Override
            public void onResult(boolean state) {
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * Reloads the background image into ThemeManager before applyTheme, so the host draws the new
     * file.
     */
    public void resetBackground() {
        ThemeManager.getInstance().loadBackgroundImage();
        host.applyTheme();
    }

    /**
     * Keeps the previous preview when ThemeManager yields no drawable.
     */
    public final void updatePreview() {
        Drawable drawable = ThemeManager.getInstance().loadBackgroundDrawable();
        if (drawable != null) {
            enableButton.setImageDrawable(drawable);
        }
    }

    /**
     * Switches the current scheme's background to its solid mode; the off toggle uses this.
     */
    public void applySolidBackground() {
        ThemeManager.getInstance().getCurrentScheme().background.setBackgroundSolid();
        host.applyTheme();
    }

    /**
     * This constructor sets host, context and preferences; with the no-argument one they are
     * filled in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public BackgroundFragment2(ThemePagerFragment themePagerFragment,Context context) {
        this.context = context;
        this.host = themePagerFragment;
        // onActivityResult needs these preferences to read and clear the "simple_gif_bg" handoff
        // value.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    /**
     * Shows a two-button message: the positive button runs the given callback, and the negative
     * button only dismisses.
     */
    public final void showMessageDialog(String str, MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(getActivity()).content(str).positiveText(R.string.ok_btn).negativeText(R.string.cancel_btn).onPositive(callback).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction action) {
                materialDialog.dismiss();
            }
        }).show();
    }




    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK, so canceled results are ignored for every request code.
        if (resultCode == -1) {
            if (requestCode != 92) {
                if (requestCode != 100) {
                    if (requestCode == 101) {

                        // Code 101 takes the path the backgrounds screen left in "simple_gif_bg",
                        // then commits an empty string so a later result cannot reuse it.
                        ThemeManager.getInstance().setHasImage(true);
                        ThemeManager.getInstance().setGifBackgroundPath(preferences.getString("simple_gif_bg", ""));
                        preferences.edit().putString("simple_gif_bg", "").commit();
                        overlayView.setVisibility(View.VISIBLE);
                        enableButton.setVisibility(View.VISIBLE);
                        updatePreview();
                        resetBackground();
                    }
                } else {
                    // Code 100 uses only the first picked image, and the extra is expected to hold
                    // at least one item.
                    Image imagePickerImage = (Image) intent.getParcelableArrayListExtra("ImagePickerImages").get(0);
                    // The check is case-sensitive: "a.gif" becomes the GIF background at once,
                    // while "a.jpg" or "a.GIF" goes through cropping first.
                    if (imagePickerImage.getPath().endsWith(".gif")) {

                        ThemeManager.getInstance().setHasImage(true);
                        ThemeManager.getInstance().setGifBackgroundPath(imagePickerImage.getPath());
                        preferences.edit().putString("simple_gif_bg", "").commit();

                        overlayView.setVisibility(View.VISIBLE);
                        enableButton.setVisibility(View.VISIBLE);
                        updatePreview();
                        resetBackground();
                    } else {

                        // For a non-GIF image, the GIF path is set from the stored preference,
                        // which is not cleared here, and the image is then cropped into
                        // ThemeManager's background file; if that file is null, nothing further
                        // happens.
                        ThemeManager.getInstance().setGifBackgroundPath(preferences.getString("simple_gif_bg", ""));
                        File file = ThemeManager.getInstance().getBackgroundFile();
                        if (file != null) {
                            Intent cropIntent = new Intent(context, CropActivity.class);
                            cropIntent.putExtra("image_uri", imagePickerImage.getPath());
                            cropIntent.putExtra("fromFile", file.getAbsolutePath());
                            // The cropped result comes back with code 92 and is handled by the
                            // last branch.
                            startActivityForResult(cropIntent, 92);
                        }
                    }
                }
            } else {

                // Code 92 means the crop has written the background file, so only the state and
                // the views are refreshed.
                ThemeManager.getInstance().setHasImage(true);
                overlayView.setVisibility(View.VISIBLE);
                enableButton.setVisibility(View.VISIBLE);
                updatePreview();
                resetBackground();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.font_color_fragment_items2,container,false);
        // Performs the same setup as the constructor for the no-argument path; the activity cast
        // requires IOSCustomActivity.
        if (context == null) {
            context = getContext();
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            host = ((IOSCustomActivity) getActivity()).contentFragment;
        }

        pickButton = rootView.findViewById(R.id.update_img_pick);
        overlayView= rootView.findViewById(R.id.overlay_view_id);
        disableButton = rootView.findViewById(R.id.img_disable);
        enableButton = rootView.findViewById(R.id.img_enable);
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStoragePermission();
            }
        });
        // Without a background file, only the off toggle shows; with one, the preview shows and
        // the overlay follows hasImage.
        if (! ThemeManager.getInstance().hasBackgroundFile()) {
            overlayView.setVisibility(View.GONE);
            enableButton.setVisibility(View.GONE);
            disableButton.setVisibility(View.VISIBLE);
        } else {
            enableButton.setVisibility(View.VISIBLE);
            updatePreview();
            if (! ThemeManager.getInstance().hasImage()) {
                overlayView.setVisibility(View.GONE);
            } else {
                overlayView.setVisibility(View.VISIBLE);
            }
        }
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // Acts only when the image is currently off, so repeated taps do not reload the
                // background each time.
                if (overlayView.getVisibility() != View.VISIBLE) {
                    overlayView.setVisibility(View.VISIBLE);
                    ThemeManager.getInstance().setHasImage(true);
                    resetBackground();
                    host.applyTheme();
                }
            }
        });
        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // Acts only when the image is currently on; it clears hasImage and falls back to
                // the solid background.
                if (overlayView.getVisibility() == View.VISIBLE) {
                    overlayView.setVisibility(View.GONE);
                    ThemeManager.getInstance().setHasImage(false);
                    applySolidBackground();
                    host.applyTheme();
                }
            }
        });


        this.gifBackgroundsButton = this.rootView.findViewById(R.id.gif_backgrounds);
        this.gifBackgroundsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), IOSGifBackgroundsActivity.class);
                
                // Both background screens use code 101, so onActivityResult cannot tell them apart
                // and relies on the preference value they leave behind.
                startActivityForResult(intent,101);
            }
        });
        this.simpleBackgroundsButton = this.rootView.findViewById(R.id.solid_backgrounds);
        this.simpleBackgroundsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), IOSSimpleBackgroundsActivity.class);
                startActivityForResult(intent,101);
            }
        });
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled here. An empty grantResults counts as denial.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        } else {
            Toast.makeText(getActivity(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }
}
