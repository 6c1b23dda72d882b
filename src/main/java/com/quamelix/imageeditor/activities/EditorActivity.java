/*
 * Hosts the layered sticker editor: it builds an Editor once the zoom layout has its first size,
 * routes layer taps, double taps, deletes and duplicates, and opens the pickers whose results
 * become image, clip-art, character or text layers. Editor state comes from a template, a draft or
 * exported config file, the saved Bundle, or intent extras, and onCreate sets editorConfiguration
 * before the deferred layout callback reads it. Exporting runs StickerExporter, converts to WebP,
 * adds the image to contents.json in SaveStickerTask and finishes with RESULT_OK; discarding
 * finishes with RESULT_CANCELED. Ads and first-run tutorials follow shared preferences.
 */
package com.quamelix.imageeditor.activities;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.model.AspectRatio;
import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;

import com.quamelix.imageeditor.analytics.AnalyticsHelper;
import com.quamelix.imageeditor.base.BaseActivity;
import com.quamelix.imageeditor.callbacks.ConvertCallback;
import com.quamelix.imageeditor.fonts.CustomFont;
import com.quamelix.imageeditor.fonts.FontRepository;
import com.quamelix.imageeditor.codec.StringCodec;
import com.quamelix.imageeditor.fonts.LanguageSwitcher;
import app.zallerio.DisplayUtils3;
import app.zallerio.LocaleHelper;
import com.quamelix.imageeditor.loaders.FileIconLoader;
import app.blur.CharacterPickerDialogFragment;
import app.blur.ClipArtPickerDialog;
import com.quamelix.imageeditor.repositories.ClipArtRepository;
import com.quamelix.imageeditor.repositories.StickerExporter;
import com.quamelix.imageeditor.repositories.TemplateRepository;
import com.quamelix.imageeditor.stickerpacks.AnalyticsInit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.quamelix.boilerplate.utils.BitmapSize;
import com.quamelix.boilerplate.utils.BoilerplateUtils;
import com.quamelix.boilerplate.widgets.zoomablelayout.ZoomLayout;
import com.quamelix.imageeditor.editor.BackgroundFrameLayer;
import com.quamelix.imageeditor.editor.CharacterLayer;
import com.quamelix.imageeditor.editor.ClipArtLayer;
import com.quamelix.imageeditor.editor.Editor;
import com.quamelix.imageeditor.editor.EditorLayoutPreset;
import com.quamelix.imageeditor.editor.ImageLayer;
import com.quamelix.imageeditor.editor.Layer;
import com.quamelix.imageeditor.editor.TaggedImageLayer;
import com.quamelix.imageeditor.editor.TextLayer;
import com.quamelix.imageeditor.fragments.AddOrEditTextFragment;
import com.quamelix.imageeditor.utils.CustomFontLanguage;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ClipArt;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ClipArtCategory;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EditorTemplate;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ExportedEditorImage;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.models.Sticker;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every layer built in this class gets this activity as its last constructor argument, so taps and
 * button presses on layers come back to the Layer.SimpleLayerCallbacks methods below.
 */
public class EditorActivity extends BaseActivity implements Layer.SimpleLayerCallbacks {
    /**
     * Long draft id; onCreate loads drafts/<id>/config.dat for it, but only on a fresh start, not
     * on recreation.
     */
    public static final String EXTRA_DRAFT_TEMPLATE_ID = "DRAFT_TEMPLATE_ID_TO_USE";
    /**
     * Long exported-image id; onCreate loads that item's config.dat and also stores the id in the
     * JSON under stickerItemId.
     */
    public static final String EXTRA_EXPORTED_EDITOR_IMAGE_TEMPLATE_ID = "EXPORTED_EDITOR_IMAGE_TEMPLATE_ID_TO_USE";
    /**
     * Text prefilled into the text panel once the editor has been built in the layout callback.
     */
    public static final String EXTRA_TEXT_CONTENT_TO_FILL = "TEXT_CONTENT_TO_FILL_FROM_PROCESS_TEXT";
    /**
     * Boolean; when true the prefilled text keeps its spacing plus one added space, and the
     * keyboard is switched to the locale language.
     */
    public static final String EXTRA_TEXT_CONTENT_SHALL_TRANSLITERATE = "TEXT_CONTENT_TO_FILL_FROM_PROCESS_TEXT_SHALL_TRANSLITERATE";
    ImageView backButton;
    private Editor editor;
    private ZoomLayout zoomLayout;
    /**
     * Assigned by cropImageLayer right before showing; CropCallback dismisses it on success, error
     * and cancel.
     */
    UCropFragment cropDialog;
    private FrameLayout editorContainer;
    private FrameLayout layerButtonPanel;
    private FrameLayout selectionClearLayer;
    private FrameLayout textFragmentContainer;
    private AddOrEditTextFragment textFragment;
    /**
     * Built once in initTextFragment and passed on every startEditing call; it is the only path
     * from the text fragment back to the editor.
     */
    private AddOrEditTextFragment.EditorCallback textFragmentListener;
    /**
     * Created in initViews and run by runPendingRunnables after the editor exists.
     */
    private ArrayList<Runnable> pendingRunnables;
    /**
     * Set by showImagePicker and read in onActivityResult: null makes the picked image a new
     * layer, otherwise the image is cropped into this layer.
     */
    private ImageLayer imageLayerToReplace;
    /**
     * Non-null while a tutorial is on screen; the show methods check it so a second showcase is
     * not built over the first.
     */
    ShowcaseView addLayerTutorial;
    ShowcaseView textTutorial;
    /**
     * Preference keys whose true value means the developer-options warning or the add-layer
     * tutorial was already shown.
     */
    String developerOptionsShownKey = "IS_TURN_OFF_DEVELOPER_OPTIONS_DIALOG_SHOWN_ALREADY_3";
    String addLayerTutorialShownKey = "IS_USE_ADD_LAYER_BUTTON_TUTORIAL_SHOWN_ALREADY";
    /**
     * JSON state from a draft, an exported image or the saved Bundle; when null and no template is
     * given, onGlobalLayout takes size, layout and preset from intent extras instead.
     */
    private JSONObject editorConfiguration = null;
    /**
     * Shared by showAdsByPreference and toggleAds; the editor is kept so toggleAds can write the
     * alternation flag.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    AdManager adManager;

    private static void dismissDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissDialogNo(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shown once per preference flag: nothing happens when the flag is set, a showcase is already
     * up, or the target view is not in this layout.
     */
    private void showAddLayerTutorial() {
        boolean tutorialDisplayed = DisplayUtils3.getBooleanPreference(this, this.addLayerTutorialShownKey, false);
        if (!tutorialDisplayed && this.addLayerTutorial == null) {
            View targetView = findViewById(2131428383);
            if (targetView != null) {
                this.addLayerTutorial = new ShowcaseView.Builder(this).setTarget(new ViewTarget(targetView)).withMaterialShowcase().setContentTitle(getResources().getString(2131887089)).setContentText(getResources().getString(2131887088)).setStyle(2131951917).setShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView showcaseView) {
                        log("onShowcaseViewShow");
                    }

                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                        log("onShowcaseViewHide");
                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        // The flag is written only after the showcase has fully hidden, and the
                        // text tutorial is started from here, so the two tutorials appear in that
                        // order.
                        DisplayUtils3.setBooleanPreference(getApplicationContext(), addLayerTutorialShownKey, true);
                        log("onShowcaseViewDidHide");
                        addLayerTutorial = null;
                        showTextTutorial();
                    }
                }).build();
                // The 120x40 dp size is converted to pixels for this screen's density before use.
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DisplayUtils3.dpToPx(this, 120.0f), DisplayUtils3.dpToPx(this, 40.0f));
                // The 120x40 dp button sits at the right, vertically centered, with 20 dp margins.
                buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                int margin = DisplayUtils3.dpToPx(this, 20.0f);
                buttonParams.setMargins(margin, margin, margin, margin);
                this.addLayerTutorial.setButtonPosition(buttonParams);
                this.addLayerTutorial.forceTextPosition(1);
            }
        }
    }

    /**
     * Has no preference flag of its own; it is reached only from the add-layer tutorial's hide
     * callback.
     */
    private void showTextTutorial() {
        if (this.textTutorial == null) {
            this.textTutorial = new ShowcaseView.Builder(this).setTarget(new ViewTarget(2131428405, this)).withMaterialShowcase().setContentTitle(getResources().getString(2131887091)).setContentText(getResources().getString(2131887090)).setStyle(2131951917).setShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView) {
                    log("onShowcaseViewShow");
                }

                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView) {
                    log("onShowcaseViewHide");
                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                    log("onShowcaseViewDidHide");
                    textTutorial = null;
                }
            }).build();
            // Same button size, rules and 20 dp margins as the add-layer tutorial, so both
            // showcases put the button in one place.
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DisplayUtils3.dpToPx(this, 120.0f), DisplayUtils3.dpToPx(this, 40.0f));
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int margin = DisplayUtils3.dpToPx(this, 20.0f);
            buttonParams.setMargins(margin, margin, margin, margin);
            this.textTutorial.setButtonPosition(buttonParams);
            this.textTutorial.forceTextPosition(1);
        }
    }

    /**
     * Opens uCrop on the picked file and writes a PNG to a temp file that CropCallback later
     * applies to the layer; an empty path does nothing.
     */
    private void cropImageLayer(final ImageLayer layer, final String path) {
        if (!TextUtils.isEmpty(path)) {
            // The destination is fixed before the fragment is built and also handed to
            // CropCallback, so the callback reads the same file uCrop writes.
            final File tempOutputFile = ImageLayer.getTempFileTargetForCroppedImage(getApplicationContext());
            Uri sourcePath = Uri.fromFile(new File(path));
            Uri destinationPath = Uri.fromFile(tempOutputFile);
            UCrop.Options cropOptions = new UCrop.Options();
            cropOptions.setCompressionFormat(Bitmap.CompressFormat.PNG);
            cropOptions.setAllowedGestures(1, 0, 1);
            BitmapSize bitmapSize = layer.getSize();
            // Preselect the aspect ratio closest to the layer's shape
            int defaultAspectRatioIndex = 1;
            // floatValue and topValue hold the same width/height ratio; floatValue is only logged.
            float floatValue = ((float) bitmapSize.width) / ((float) bitmapSize.height);
            float value2 = (float) bitmapSize.width;
            float value1 = (float) bitmapSize.height;
            double topValue = (double) (value2 / value1);
            // With r = width/height: 0.85 to 1.15 picks 0 (1:1); wider with r up to 1.5 picks 3
            // (4:3), wider still picks 4 (16:9); taller with r above 0.66 picks 2 (3:4), otherwise
            // index stays 1 (2:3). E.g. 1200x900 gives 1.33, so 4:3; 1080x1920 gives 0.5625, so
            // 2:3. A zero height makes r infinite and lands on 16:9; 0x0 gives NaN, which fails
            // both tests and picks 1:1.
            if (topValue < 0.85d || topValue > 1.15d) {
                if (value2 > value1) {
                    if (topValue <= 1.5d) {
                        defaultAspectRatioIndex = 3;
                    } else {
                        defaultAspectRatioIndex = 4;
                    }
                } else if (!(topValue <= 0.66d)) {
                    defaultAspectRatioIndex = 2;
                }
            } else {
                defaultAspectRatioIndex = 0;
            }
            log("defaultAspectRatioIndex : " + defaultAspectRatioIndex + " || for : " + floatValue);
            // The preselected index counts into this list in its written order, so reordering the
            // ratios changes what the thresholds above select.
            cropOptions.setAspectRatioOptions(defaultAspectRatioIndex, new AspectRatio("1:1", 1.0f, 1.0f), new AspectRatio("2:3", 2.0f, 3.0f), new AspectRatio("3:4", 3.0f, 4.0f), new AspectRatio("4:3", 4.0f, 3.0f), new AspectRatio("16:9", 16.0f, 9.0f));
            // The arguments built by UCrop.of are passed to a new UCropFragment together with
            // CropCallback, so the crop outcome arrives in that callback.
            this.cropDialog = UCropFragment.newInstance(UCrop.of(sourcePath, destinationPath).withOptions(cropOptions).getFragment().getArguments(), null, new CropCallback(this, layer, path, tempOutputFile));
            this.cropDialog.show(getSupportFragmentManager(), "fragment_u_crop");
        }
    }

    /**
     * The error text, when present, goes on its own line under the fixed message; Retry restarts
     * the whole convert-and-save path with the same exported image, and Cancel only closes the
     * dialog.
     */
    public void showWebpError(ExportedEditorImage exported, String error) {
        String message = "Failed to convert image to webp. Please try again.";
        if (!TextUtils.isEmpty(error)) {
            message = message + "\n" + error;
        }
        DisplayUtils3.createAlertDialog(this, "Failed to Create WebP Image", message, false, "Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                convertAndSaveSticker(exported);
            }
        }, "Cancel", new NoOpClickListener()).show();
    }

    /**
     * Each add method follows the same order: build the layer with this activity as callback, add
     * it to the editor, then select it after a delay. The color passed here is
     * MEASURED_STATE_MASK, whose value 0xff000000 reads as opaque black in ARGB.
     */
    private void addCharacterLayer(CharacterLayer.CharacterLayerType characterType, Character character) {
        log("addCharacterLayer Temp : " + character);
        CharacterLayer layer = new CharacterLayer(this.editor, String.valueOf(character), ViewCompat.MEASURED_STATE_MASK, 120, characterType, this);
        this.editor.addLayer(layer);
        selectLayerAfterAdd(layer);
    }

    private void addClipArtLayer(ClipArt clipArt) {
        log("addClipArtLayer : " + clipArt);
        ClipArtLayer layer = new ClipArtLayer(this.editor, clipArt, this);
        this.editor.addLayer(layer);
        selectLayerAfterAdd(layer);
    }

    private void addImageLayer(String path) {
        log("addImageLayer : " + path);
        ImageLayer layer = new ImageLayer(this.editor, path, this);
        this.editor.addLayer(layer);
        selectLayerAfterAdd(layer);
    }

    private void addTextLayer(final String text, final CustomFontLanguage shallTransliterateToThisLanguage) {
        log("addTextLayer : " + text + ", " + shallTransliterateToThisLanguage);
        CustomFont customFont = null;
        // ENGLISH uses the English font cache, while HINDI and every other language share the
        // locale cache. Both caches are statics on TextLayer, filled from the repository default
        // only while null, so a font set there once is reused by later text layers.
        if (shallTransliterateToThisLanguage == CustomFontLanguage.ENGLISH) {
            if (TextLayer.LATEST_CUSTOM_FONT_ENGLISH == null) {
                TextLayer.LATEST_CUSTOM_FONT_ENGLISH = FontRepository.forLanguage(this, shallTransliterateToThisLanguage).getDefaultFont();
            }
            customFont = TextLayer.LATEST_CUSTOM_FONT_ENGLISH;
        } else if (shallTransliterateToThisLanguage == CustomFontLanguage.HINDI) {
            if (TextLayer.LATEST_CUSTOM_FONT_LOCALE == null) {
                TextLayer.LATEST_CUSTOM_FONT_LOCALE = FontRepository.forLanguage(this, shallTransliterateToThisLanguage).getDefaultFont();
            }
            customFont = TextLayer.LATEST_CUSTOM_FONT_LOCALE;
        } else {
            if (TextLayer.LATEST_CUSTOM_FONT_LOCALE == null) {
                TextLayer.LATEST_CUSTOM_FONT_LOCALE = FontRepository.forLanguage(this, shallTransliterateToThisLanguage).getDefaultFont();
            }
            customFont = TextLayer.LATEST_CUSTOM_FONT_LOCALE;
        }
        final CustomFont finalMyFont = customFont;
        // Layer creation runs on the UI thread because it adds views to the editor.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextLayer layer = new TextLayer(editor, text, text, TextLayer.LATEST_TEXT_COLOR, finalMyFont.getDefaultTextSize(), finalMyFont, EditorActivity.this);
                editor.addLayer(layer);
                selectLayerAfterAdd(layer);
                // The resize waits 500 ms so the new text view has been laid out; before layout
                // its width and height read 0, which the rules below would just raise to the
                // minimums.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BitmapSize textViewSize = new BitmapSize(layer.getElementView().getWidth(), layer.getElementView().getHeight());
                            int newWidth = textViewSize.width;
                            // Width gets a 140 dp floor, otherwise 60 px of padding when that
                            // still fits inside the editor, else stays. At 3x density (140 dp =
                            // 420 px) in a 1080 px editor: 300 becomes 420, 600 becomes 660, and
                            // 1050 stays 1050 because 1110 does not fit.
                            if (textViewSize.width < DisplayUtils3.dpToPx(getApplicationContext(), 140.0f)) {
                                newWidth = DisplayUtils3.dpToPx(getApplicationContext(), 140.0f);
                            } else if (textViewSize.width + 60 < editor.getSize().width) {
                                newWidth = textViewSize.width + 60;
                            }
                            int newHeight = textViewSize.height;
                            // Height follows the same rule with a 100 dp floor, checked against
                            // the editor height.
                            if (textViewSize.height < DisplayUtils3.dpToPx(getApplicationContext(), 100.0f)) {
                                newHeight = DisplayUtils3.dpToPx(getApplicationContext(), 100.0f);
                            } else if (textViewSize.height + 60 < editor.getSize().height) {
                                newHeight = textViewSize.height + 60;
                            }
                            log("Updating to new size : " + newWidth + " , " + newHeight);
                            layer.updateElementViewSize(new BitmapSize(newWidth, newHeight));
                            // The floating button panel is moved to match the resized layer; any
                            // exception in this block leaves the layer at its first size.
                            editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                        } catch (Exception ignored) {
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Wraps ExportedEditorImage.convertToWebp with a progress dialog: success hides it and calls
     * callback.onSuccess, while a reported failure hides it and shows a toast.
     */
    public void convertStickerToWebp(ExportedEditorImage exported, ConvertCallback callback) {
        showProgressDialog("Creating Sticker Image", "Please wait while we convert the image to webp format");
        exported.convertToWebp(getApplicationContext(), new ExportedEditorImage.WebpConvertListener() {
            @Override
            public void onConverted() {
                hideProgressDialog();
                callback.onSuccess();
            }

            @Override
            public void onConversionFailed(String webpConvertErrorMessage) {
                hideProgressDialog();
                Toast.makeText(EditorActivity.this, "Not Supported..!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void selectLayerAfterAdd(Layer layer) {
        selectLayerDelayed(layer, null);
    }

    /**
     * Plays the added animation except for background frames, then after 50 ms routes the layer
     * through onClick, which selects it unless it is already the selected layer; runnable, if
     * given, then runs on the UI thread. Exceptions in either step are ignored.
     */
    private void selectLayerDelayed(final Layer layer, final Runnable runnable) {
        try {
            if (!(layer instanceof BackgroundFrameLayer)) {
                layer.showOnAddedAnimation();
            }
        } catch (Exception ignored) {
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    onClick(layer);
                    if (runnable != null) {
                        runOnUiThread(runnable);
                    }
                } catch (Exception ignored) {
                }
            }
        }, 50);
    }

    /**
     * On success the work is marked as no longer in progress with the exported image, an editable
     * copy is stored, ads are toggled and finishWithExport takes over; a finishing activity only
     * hides the dialog. On failure the message is shown as a toast unless finishing.
     */
    private void exportImage(boolean b) {
        showProgressDialog("Creating Image", "Please wait...");
        StickerExporter.getInstance(this).export(this.editor, new StickerExporter.StickerExportListener() {
            @Override
            public void onExportSuccessful(ExportedEditorImage exportedEditorImage) {
                log("onEditorInstanceExportSuccessful : " + exportedEditorImage);
                if (isFinishing()) {
                    hideProgressDialog();
                } else {
                    editor.setWorkInProgress(false, exportedEditorImage);
                    try {
                        // A failure to store the editable copy is ignored, so the export still
                        // finishes.
                        editor.saveAsEditableExportedEditorImage(exportedEditorImage);
                        log("saved as editable template of my work @ " + editor.getDraftDirectory());
                    } catch (Exception e) {
                    }
                    hideProgressDialog();
                    toggleAds();
                    finishWithExport(exportedEditorImage);
                }
            }

            @Override
            public void onExportFailed(String s) {
                hideProgressDialog();
                if (!isFinishing()) {
                    DisplayUtils3.showToast(getApplicationContext(), s);
                }
            }
        });
    }

    /**
     * Each queued task is posted to the UI thread after the editor exists; nothing runs while the
     * activity is finishing.
     */
    private void runPendingRunnables() {
        if (!isFinishing()) {
            Iterator<Runnable> it = this.pendingRunnables.iterator();
            while (it.hasNext()) {
                runOnUiThread(it.next());
            }
        }
    }

    /**
     * saveExportedFile returns an ExportedEditorImage on success; any other returned object counts
     * as a failure and is shown in the toast. The dialog is hidden and the file saved even while
     * finishing; only the follow-up is skipped.
     */
    private void handleGifExportDone(File file, Bitmap bitmap, BitmapSize bitmapSize) {
        log("handleExportAsGifImageDone (" + bitmap + ") : " + file.getAbsolutePath() + "| Size : " + bitmapSize);
        hideProgressDialog();
        Object maybeStickerPackItem = StickerExporter.getInstance(getApplicationContext()).saveExportedFile(file, bitmap, false, bitmapSize);
        if (!isFinishing()) {
            if (maybeStickerPackItem instanceof ExportedEditorImage) {
                this.editor.setWorkInProgress(false, (ExportedEditorImage) maybeStickerPackItem);
                finishWithExport((ExportedEditorImage) maybeStickerPackItem);
                return;
            }
            DisplayUtils3.showToast(getApplicationContext(), "Failed to save gif file : " + maybeStickerPackItem);
        }
    }

    private void handleGifExportFailed(String errorMessage) {
        log("handleExportAsGifImageFailed : " + errorMessage);
        hideProgressDialog();
        DisplayUtils3.showToast(getApplicationContext(), "Failed to export to gif : " + errorMessage);
    }

    /**
     * Wraps the base context with the stored language before the activity uses it, so resources
     * resolve in that locale from the start; onResume applies it again.
     */
    @Override
    public void attachBaseContext(Context base) {
        String lang = LocaleHelper.getLanguage(base);
        super.attachBaseContext(LocaleHelper.wrap(base, lang));
    }

    private void handleMp4ExportDone(File file, BitmapSize bitmapSize) {
        log("handleExportAsMp4VideoDone : " + file.getAbsolutePath() + "| Size : " + bitmapSize);
        hideProgressDialog();
        // The mp4 path passes a null bitmap and true where the gif path passes its bitmap and
        // false.
        Object maybeStickerPackItem = StickerExporter.getInstance(getApplicationContext()).saveExportedFile(file, null, true, bitmapSize);
        if (!isFinishing()) {
            if (maybeStickerPackItem instanceof ExportedEditorImage) {
                this.editor.setWorkInProgress(false, (ExportedEditorImage) maybeStickerPackItem);
                finishWithExport((ExportedEditorImage) maybeStickerPackItem);
                return;
            }
            DisplayUtils3.showToast(getApplicationContext(), "Failed to save mp4 file : " + maybeStickerPackItem);
        }
    }

    /**
     * Order matters: initViews creates selectionClearLayer and pendingRunnables, which initEditor
     * then uses, and the text fragment must exist before the layout callback may open text input.
     * The editor itself is built later, after onCreate has filled editorConfiguration.
     */
    @Override
    public void initialize() {
        initViews();
        initFragments();
        initEditor();
        preloadAssets();
    }

    private void hideTextPanel() {
        this.textFragmentContainer.setVisibility(View.GONE);
    }

    /**
     * The fragment is committed into its container and kept in textFragment; the listener built
     * here answers its insert, remove, update and close requests.
     */
    private void initTextFragment() {
        this.textFragmentContainer = findViewById(2131427855);
        AddOrEditTextFragment fragment = AddOrEditTextFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(2131427855, fragment);
        ft.commit();
        this.textFragment = fragment;
        this.textFragmentListener = new AddOrEditTextFragment.EditorCallback() {
            @Override
            public void insertText(String text, CustomFontLanguage language) {
                // Inserted text becomes a new text layer in the font chosen for the given
                // language.
                addTextLayer(text, language);
            }

            @Override
            public void beginEditing(TextLayer layer) {
                // Removes the passed layer from the editor and destroys it.
                log("onAddOrEditTextFragmentDeleted");
                editor.removeLayer(layer);
                layer.destroy();
            }

            @Override
            public void updateLayer(final TextLayer layer) {
                log("onAddOrEditTextFragmentUpdated");
                // Only the layer's view is refreshed, on the UI thread; a failure to post is
                // ignored.
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layer.updateElementViewUi();
                        }
                    });
                } catch (Exception ignored) {
                }
            }

            @Override
            public void closeEditor() {
                log("onAddOrEditTextFragmentAlways");
                try {
                    // Closing hides the keyboard before collapsing the panel, both on the UI
                    // thread.
                    runOnUiThread(new CloseTextFragmentTask());
                } catch (Exception ignored) {
                }
            }

            @Override
            public void cancelEditor() {
                // Cancelling only logs.
                log("onAddOrEditTextFragmentCancelled");
            }

            public class CloseTextFragmentTask implements Runnable {
                CloseTextFragmentTask() {
                }

                @Override
                public void run() {
                    textFragment.hideKeyboard();
                    hideTextPanel();
                }
            }
        };
    }

    /**
     * The Editor needs the zoom layout's real size, which exists only after the first layout pass,
     * so it is built inside a global layout listener.
     */
    private void initEditor() {
        this.zoomLayout = findViewById(2131429471);
        this.editorContainer = findViewById(2131427858);
        this.layerButtonPanel = findViewById(2131428402);
        this.zoomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Routes editor buttons to the pickers and to export; gif and mp4 results are posted
            // to the UI thread so their handlers run there whatever thread reports them.
            public class EditorCallbackHandler implements Editor.EditorCallbacks {
                EditorCallbackHandler() {
                }

                @Override
                public void onAddLayerButtonClicked_Image() {
                    openImagePicker();
                }

                @Override
                public void onAddLayerButtonClicked_ClipArt() {
                    openClipArtPicker();
                }

                @Override
                public void onAddLayerButtonClicked_Text() {
                    openTextInput();
                }

                @Override
                public void onAddLayerButtonClicked_Character() {
                    openCharacterPicker();
                }

                @Override
                public void onExportToDiskButtonClicked() {
                    exportImage(false);
                }

                @Override
                public void onExportAsGifImageDone(final File file, final Bitmap bitmap, final BitmapSize imageSize) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleGifExportDone(file, bitmap, imageSize);
                        }
                    });
                }

                @Override
                public void onExportAsGifImageFailed(final String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleGifExportFailed(errorMessage);
                        }
                    });
                }

                @Override
                public void onExportAsMp4VideoDone(final File file, final BitmapSize imageSize) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleMp4ExportDone(file, imageSize);
                        }
                    });
                }
            }

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once, so later layout passes do not
                // rebuild the editor.
                zoomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!isFinishing()) {
                    BitmapSize canvasDimens = new BitmapSize(zoomLayout.getWidth(), zoomLayout.getHeight());
                    Editor.EditorSizeType defaultEditorSizeType = Editor.EditorSizeType.PORTRAIT;
                    Editor.EditorLayoutType defaultLayoutType = Editor.EditorLayoutType.P;
                    EditorLayoutPreset preset = null;
                    EditorTemplate editorTemplate = null;
                    // Template extras need both category id and file name; the instant flag
                    // decides which category set is searched, and only the size type is taken from
                    // the template.
                    if (getIntent().hasExtra("TEMPLATE_CATEGORY_ID") && getIntent().hasExtra("TEMPLATE_FILENAME")) {
                        editorTemplate = (getIntent().getBooleanExtra("TEMPLATE_IS_INSTANT", false) ? TemplateRepository.getInstance(getApplicationContext()).getInstantCategory(getIntent().getLongExtra("TEMPLATE_CATEGORY_ID", 0)) : TemplateRepository.getInstance(getApplicationContext()).getCategory(getIntent().getLongExtra("TEMPLATE_CATEGORY_ID", 0))).findItem(getIntent().getStringExtra("TEMPLATE_FILENAME"));
                        defaultEditorSizeType = editorTemplate.getEditorSizeType();
                    } else if (editorConfiguration == null) {
                        if (getIntent().hasExtra(Editor.EditorSizeType.class.getName())) {
                            defaultEditorSizeType = Editor.EditorSizeType.from(getIntent().getStringExtra(Editor.EditorSizeType.class.getName()));
                        }
                        if (getIntent().hasExtra(Editor.EditorLayoutType.class.getName())) {
                            defaultLayoutType = Editor.EditorLayoutType.from(getIntent().getStringExtra(Editor.EditorLayoutType.class.getName()));
                        }
                        if (getIntent().hasExtra(EditorLayoutPreset.class.getName())) {
                            preset = EditorLayoutPreset.from(getIntent().getStringExtra(EditorLayoutPreset.class.getName()));
                        }
                    }
                    // Keyboard theme id falls back to 1000 and sticker id to 0 when their extras
                    // are absent.
                    int defaultKeyboardId = 1000;
                    if (getIntent().hasExtra(KeyboardTheme.class.getName())) {
                        defaultKeyboardId = getIntent().getIntExtra(KeyboardTheme.class.getName(), 1000);
                    }
                    long defaultStickerId = 0;
                    if (getIntent().hasExtra(Sticker.class.getName())) {
                        defaultStickerId = getIntent().getLongExtra(Sticker.class.getName(), 0);
                    }
                    // CUSTOM needs a base image: the path extra is loaded at original size, and
                    // when that yields no bitmap the editor falls back to PORTRAIT.
                    if (defaultEditorSizeType == Editor.EditorSizeType.CUSTOM) {
                        defaultEditorSizeType.baseImageFilePath = getIntent().getStringExtra("BASE_IMAGE_FILE_PATH");
                        defaultEditorSizeType.baseBitmap = FileIconLoader.loadBitmap(getApplicationContext(), new File(defaultEditorSizeType.baseImageFilePath), true, FileIconLoader.IconSize.ORIGINAL);
                        if (defaultEditorSizeType.baseBitmap == null) {
                            defaultEditorSizeType = Editor.EditorSizeType.PORTRAIT;
                        }
                    }
                    log("Making Editor : template - " + editorTemplate);
                    EditorLayoutPreset finalPreset = preset;
                    Editor.EditorSizeType finalEditorSizeType = defaultEditorSizeType;
                    // The editor is built only here, so editor stays null until the first layout;
                    // onBackPressed and onSaveInstanceState check for that.
                    editor = new Editor(EditorActivity.this, zoomLayout, editorTemplate, editorConfiguration, finalEditorSizeType, defaultLayoutType, finalPreset, defaultKeyboardId, defaultStickerId, editorContainer, layerButtonPanel, canvasDimens, new EditorCallbackHandler());
                    if (getIntent() != null) {
                        if (getIntent().hasExtra(ClipArtCategory.class.getName())) {
                            long clipArtCategoryId = getIntent().getLongExtra(ClipArtCategory.class.getName(), -1);
                            // Only positive category ids open the clip-art picker; the -1 default
                            // does not.
                            if (clipArtCategoryId > 0) {
                                showClipArtSelector(ClipArtRepository.getInstance(getApplicationContext()).getCategory(clipArtCategoryId));
                            }
                        }
                        if (getIntent().hasExtra(EXTRA_TEXT_CONTENT_TO_FILL)) {
                            String textContentToFill = getIntent().getStringExtra(EXTRA_TEXT_CONTENT_TO_FILL);
                            boolean shallTransliterate = getIntent().getBooleanExtra(EXTRA_TEXT_CONTENT_SHALL_TRANSLITERATE, false);
                            showTextInput(textContentToFill, shallTransliterate);
                        }
                        if (getIntent().hasExtra("IMAGE_LAYER_TO_ADD_FILE_PATH")) {
                            final String filePath = getIntent().getStringExtra("IMAGE_LAYER_TO_ADD_FILE_PATH");
                            if (!TextUtils.isEmpty(filePath)) {
                                File file = new File(filePath);
                                // An existing file is added as an image layer 1500 ms later; an
                                // empty path or a missing file is ignored.
                                if (file.exists()) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            addImageLayer(filePath);
                                        }
                                    }, 1500);
                                }
                            }
                        }
                    }
                    // Runs after all intent-driven steps, once the editor exists.
                    runPendingRunnables();
                }
            }
        });
        // Tapping outside any layer, on the clearing layer or the editor container, deselects the
        // current layer.
        this.selectionClearLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor.getSelectedLayer() != null) {
                    editor.clearSelectedLayer();
                }
            }
        });
        this.editorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor.getSelectedLayer() != null) {
                    editor.clearSelectedLayer();
                }
            }
        });
    }

    @Override
    public void initFragments() {
        initTextFragment();
    }

    /**
     * The selection is cleared first when the deleted layer is the selected one, so the editor
     * does not keep a removed layer selected; the layer is then removed, destroyed and the dialog
     * dismissed.
     */
    private void deleteLayerConfirmed(Layer layer, DialogInterface dialogInterface, int which) {
        if (this.editor.getSelectedLayer().equals(layer)) {
            this.editor.clearSelectedLayer();
        }
        this.editor.removeLayer(layer);
        layer.destroy();
        dialogInterface.dismiss();
    }

    /**
     * Marks the work as no longer in progress with no export and posts an ad preload;
     * finishWithExport(null) then finishes with RESULT_CANCELED.
     */
    private void discardWorkAndExit(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.editor.setWorkInProgress(false, null);
        toggleAds();
        finishWithExport(null);
    }

    @Override
    public void initViews() {
        this.selectionClearLayer = findViewById(2131427859);
        this.pendingRunnables = new ArrayList<>();
    }

    private void openCharacterPicker() {
        showCharacterSelector();
    }

    /**
     * The picker wrappers pass null to mean no category, no layer to replace, and no prefilled
     * text.
     */
    private void openClipArtPicker() {
        showClipArtSelector(null);
    }

    private void openImagePicker() {
        showImagePicker(null);
    }

    private void openTextInput() {
        showTextInput(null, false);
    }

    /**
     * The CreateStickerFull preference picks the ad source: "admob" or "adx" schedules one
     * preload, "ad-adx" schedules both, and the default "none" or any other value schedules
     * nothing.
     */
    public void showAdsByPreference() {
        if (preferences.getString("CreateStickerFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(this, getApplicationContext());
        } else if (preferences.getString("CreateStickerFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(this, getApplicationContext());
        } else if (preferences.getString("CreateStickerFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(this, getApplicationContext());
            adManager.scheduleAdxPreload(this, getApplicationContext());
        }
    }

    private void preloadAssets() {
        AnalyticsHelper.init(getApplicationContext(), false, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the picker started with request code 100; -1 is RESULT_OK. Only the first picked
        // image is used: it becomes a new layer, or it is cropped into the layer that was
        // double-tapped.
        if (requestCode == 100 && resultCode == -1 && data != null) {
            Image image = data.<Image>getParcelableArrayListExtra("ImagePickerImages").get(0);
            if (this.imageLayerToReplace == null) {
                addImageLayer(image.getPath());
            } else {
                cropImageLayer(this.imageLayerToReplace, image.getPath());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The exit prompt shows only when textFragment is null or its onBackPressed() is false, and the
        // editor does not consume back; a null editor before the first layout also leads to the
        // prompt.
        if (this.textFragment == null || !this.textFragment.onBackPressed()) {
            Editor currentEditor = this.editor;
            if (currentEditor == null || !currentEditor.handleBackPressed()) {
                confirmExit();
            }
        }
    }

    @Override
    public void onClick(Layer layer) {
        // Tapping the selected layer deselects it and tapping any other selects it;
        // selectLayerDelayed uses this toggle to select new layers.
        if (this.editor.getSelectedLayer() != null && this.editor.getSelectedLayer().equals(layer)) {
            this.editor.clearSelectedLayer();
        } else {
            this.editor.setSelectedLayer(layer);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Failure to lock portrait is ignored.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
        }
        // The content view must be set before initialize, which looks up views by id.
        setContentView(2131624019);
        // Preferences and AdManager are set up before anything that reads ad settings.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();
        adManager = new AdManager(getApplicationContext());
        backButton = findViewById(2131428295);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initialize only registers the layout listener, so editorConfiguration can still be
        // filled below before the editor reads it.
        initialize();
        if (savedInstanceState == null && getIntent() != null && getIntent().hasExtra(EXTRA_DRAFT_TEMPLATE_ID)) {
            long templateId = getIntent().getLongExtra(EXTRA_DRAFT_TEMPLATE_ID, 0);
            // The draft config is read from drafts/<id>/config.dat and decoded by StringCodec
            // before parsing; a JSON error leaves editorConfiguration null.
            String configFileContent = DisplayUtils3.readFile(new File(new File(BoilerplateUtils.getDraftsDirectory(), "" + templateId), "config.dat"));
            try {
                log("DRAFT_TEMPLATE_ID_TO_USE : " + getIntent().getLongExtra(EXTRA_DRAFT_TEMPLATE_ID, 0));
                this.editorConfiguration = new JSONObject(StringCodec.decode(configFileContent));
                // The flag tells the editor the JSON came from a draft.
                this.editorConfiguration.put("isFromDraftTemplate", true);
            } catch (JSONException e) {
            }
        }
        // When both extras are present this block runs second, so the exported image's config
        // replaces the draft's.
        if (savedInstanceState == null && getIntent() != null && getIntent().hasExtra(EXTRA_EXPORTED_EDITOR_IMAGE_TEMPLATE_ID)) {
            long templateId2 = getIntent().getLongExtra(EXTRA_EXPORTED_EDITOR_IMAGE_TEMPLATE_ID, 0);
            String configFileContent2 = DisplayUtils3.readFile(new File(new File(BoilerplateUtils.getExportedEditorImagesDirectory(), "" + templateId2), "config.dat"));
            try {
                log("EXPORTED_EDITOR_IMAGE_TEMPLATE_ID_TO_USE : " + getIntent().getLongExtra(EXTRA_EXPORTED_EDITOR_IMAGE_TEMPLATE_ID, 0));
                this.editorConfiguration = new JSONObject(StringCodec.decode(configFileContent2));
                this.editorConfiguration.put("isFromExportedEditorImageTemplate", true);
                this.editorConfiguration.put("stickerItemId", getIntent().getLongExtra(EXTRA_EXPORTED_EDITOR_IMAGE_TEMPLATE_ID, 0));
            } catch (JSONException ignored) {
            }
        }
        // A recreated activity skips the file extras and parses the string saved under
        // editorConfiguration instead.
        if (savedInstanceState != null && savedInstanceState.containsKey("editorConfiguration")) {
            try {
                this.editorConfiguration = new JSONObject(savedInstanceState.getString("editorConfiguration"));
            } catch (JSONException e) {
                log("Error in get json object of editorSavedInstance ");
            }
        }
        if (savedInstanceState == null) {
            boolean tutorialDisplayed = DisplayUtils3.getBooleanPreference(this, this.addLayerTutorialShownKey, false);
            if (tutorialDisplayed && getIntent() != null) {
                getIntent().hasExtra(EXTRA_TEXT_CONTENT_TO_FILL);
            }
            // The add-layer tutorial is posted 700 ms after a fresh start;
            // ShowAddLayerTutorialTask skips it if the activity is finishing.
            new Handler().postDelayed(new ShowAddLayerTutorialTask(), 700);
        }
        showDeveloperOptionsWarning();
        // The skeleton placeholder is shown on the banner container and handed to the banner
        // loader with the CreateStickerBanner key.
        Skeleton skeleton = SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(2131427440));
        skeleton.showSkeleton();
        adManager.showBannerByPreference(this, (RelativeLayout) findViewById(2131427439), skeleton, "CreateStickerBanner", true);
        showAdsByPreference();
    }

    @Override
    public void onDeleteButtonClicked(Layer layer) {
        log("onDeleteButtonClicked : " + layer);
        confirmDeleteLayer(layer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDoubleTap(Layer layer) {
        log("onDoubleTap : " + layer);
        // Only text layers and plain image layers respond: text opens the editor in update mode,
        // and an image layer reopens the picker to be replaced. Character, tagged image, clip art
        // and background frame layers are tested first, so they are left alone even if they are
        // also ImageLayers.
        if (layer instanceof CharacterLayer) {
            return;
        }
        if (layer instanceof TextLayer) {
            openTextEditor((TextLayer) layer);
        } else if (layer instanceof TaggedImageLayer) {
        } else {
            if (layer instanceof ClipArtLayer) {
                return;
            }
            if ((layer instanceof BackgroundFrameLayer) || !(layer instanceof ImageLayer)) {
            } else {
                showImagePicker((ImageLayer) layer);
            }
        }
    }

    @Override
    public void onDuplicateButtonClicked(Layer layer) {
        log("onDuplicateButtonClicked : " + layer);
        try {
            // duplicateLayer may return null, in which case nothing is added; an exception shows a
            // toast instead.
            Layer duplicateLayer = this.editor.duplicateLayer(layer);
            if (duplicateLayer != null) {
                this.editor.addLayer(duplicateLayer);
                selectLayerAfterAdd(duplicateLayer);
            }
        } catch (Exception e) {
            DisplayUtils3.showToast(getApplicationContext(), "Failed to duplicate layer");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The locale is applied again on every resume; failures are ignored.
            LocaleHelper.applyLocale(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Editor state is added only once the editor exists; before the first layout only the base
        // state is saved.
        Editor currentEditor = this.editor;
        if (currentEditor != null) {
            currentEditor.onSaveInstanceState(savedInstanceState);
        }
    }

    /**
     * After a successful WebP conversion, SaveStickerTask records the image in contents.json on
     * the shared thread pool, using the folder and image ids held in AnalyticsInit; a failure
     * reported through onFailure shows the retry dialog.
     */
    public boolean convertAndSaveSticker(final ExportedEditorImage exported) {
        convertStickerToWebp(exported, new ConvertCallback() {
            @Override
            public void onSuccess() {
                new SaveStickerTask(AnalyticsInit.currentFolderId, AnalyticsInit.currentImageId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onFailure(String webpConvertErrorMessage) {
                showWebpError(exported, webpConvertErrorMessage);
            }
        });
        return true;
    }

    /**
     * With an export, the item is reloaded by id from StickerExporter and sent through conversion
     * and saving; the activity is finished later by SaveStickerTask.onPostExecute, so only the
     * transition animation is turned off here. Ids below 0 skip saving. Without an export it
     * finishes at once with RESULT_CANCELED.
     */
    private void finishWithExport(final ExportedEditorImage exported) {
        if (exported != null) {
            long id = exported.getId();
            if (id > -1) {
                final ExportedEditorImage stickerPackItem = StickerExporter.getInstance(getApplicationContext()).getExportedEditorImage(id);
                if (!convertAndSaveSticker(stickerPackItem)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            convertAndSaveSticker(stickerPackItem);
                        }
                    }, 1500);
                }
            }
            overridePendingTransition(0, 0);
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Opens the panel in INSERT mode with no layer. Prefilled text is trimmed, or when
     * transliterating kept as is with one space added: "  hi " becomes "hi", or "  hi  " with
     * transliteration. The cursor goes to the end; when transliterating it is set again after 500
     * ms and the keyboard switches to the locale language.
     */
    private void showTextInput(String textContentFromProcessText, boolean shallTransliterate) {
        this.textFragmentContainer.setVisibility(View.VISIBLE);
        this.textFragment.startEditing(AddOrEditTextFragment.Mode.INSERT, null, this.textFragmentListener);
        this.textFragment.focusTextInput();
        if (!TextUtils.isEmpty(textContentFromProcessText)) {
            String textContentFromProcessText2 = shallTransliterate ? textContentFromProcessText + " " : textContentFromProcessText.trim();
            log("shallTransliterate : " + shallTransliterate);
            log("textContentFromProcessText : " + textContentFromProcessText2);
            this.textFragment.textInput.setText(textContentFromProcessText2);
            try {
                this.textFragment.textInput.setSelection(textContentFromProcessText2.length());
            } catch (Exception ignored) {
            }
            if (shallTransliterate) {
                final String finalTextContentFromProcessText = textContentFromProcessText2;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            textFragment.textInput.setSelection(finalTextContentFromProcessText.length());
                        } catch (Exception ignored) {
                        }
                        LanguageSwitcher.getInstance(EditorActivity.this).switchTo(CustomFontLanguage.getLocaleLanguage());
                    }
                }, 500);
            }
        }
    }

    public void confirmDeleteLayer(Layer layer) {
        Context context = this;
        // The bottom sheet names the layer by getFriendlyName; YES runs deleteLayerConfirmed with
        // the same layer, NO only dismisses.
        CFAlertDialog.Builder noCc = new CFAlertDialog.Builder(context).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle("Delete " + layer.getFriendlyName() + "?").setTextGravity(Gravity.CENTER).setCornerRadius(25.0f).setMessage("Do you want to delete selected layer?").setCancelable(true);
        int positiveB = getResources().getColor(2131099702);
        noCc.addButton("YES", -1, positiveB, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> deleteLayerConfirmed(layer, dialog, which));
        int noB = getResources().getColor(2131099703);
        noCc.addButton("NO", -1, noB, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dismissDialogNo(dialog, which));
        noCc.show();
    }

    public void confirmExit() {
        Context context = this;
        try {
            // Exit discards the work through discardWorkAndExit; if building or showing the sheet
            // throws, the activity finishes directly without that step.
            CFAlertDialog.Builder exitCc = new CFAlertDialog.Builder(context).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle(getResources().getString(2131886181)).setTextGravity(Gravity.CENTER).setCornerRadius(25.0f).setMessage(getResources().getString(2131886452)).setCancelable(true);
            String exitString = getResources().getString(2131887113);
            int exitB = getResources().getColor(2131099702);
            exitCc.addButton(exitString, -1, exitB, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> discardWorkAndExit(dialog, which));
            String noString = getResources().getString(2131886790);
            int noB = getResources().getColor(2131099703);
            exitCc.addButton(noString, -1, noB, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dismissDialogCancel(dialog, which));
            exitCc.show();
        } catch (Exception ignored) {
            finish();
        }
    }

    private void openTextEditor(TextLayer textLayer) {
        this.textFragmentContainer.setVisibility(View.VISIBLE);
        // UPDATE mode hands the existing layer to the fragment, and changes come back through
        // textFragmentListener.
        this.textFragment.startEditing(AddOrEditTextFragment.Mode.UPDATE, textLayer, this.textFragmentListener);
        this.textFragment.focusTextInput();
    }

    @Override
    public void onAnimationSettingsButtonClicked(Layer layer) {
    }

    /**
     * Posts the preload chosen by CreateStickerFull. For "ad-adx" it alternates on
     * CreateStickerFullAds (default true): true posts the admob preload and stores false, false
     * posts the adx preload and stores true, so with no stored flag the calls go admob, adx,
     * admob.
     */
    public void toggleAds() {
        if (preferences.getString("CreateStickerFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (preferences.getString("CreateStickerFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (preferences.getString("CreateStickerFull", "none").equals("ad-adx")) {
            if (preferences.getBoolean("CreateStickerFullAds", true)) {
                preferencesEditor.putBoolean("CreateStickerFullAds", false);
                adManager.postAdmobPreload();
            } else {
                preferencesEditor.putBoolean("CreateStickerFullAds", true);
                adManager.postAdxPreload();
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        }
    }

    public class ShowAddLayerTutorialTask implements Runnable {
        ShowAddLayerTutorialTask() {
        }

        @Override
        public void run() {
            // Skipped when the activity is already finishing by the time the 700 ms delay ends.
            if (!isFinishing()) {
                showAddLayerTutorial();
            }
        }
    }

    private void showCharacterSelector() {
        // Opens the character picker for the MEME type with no preset; a pick adds a character
        // layer.
        CharacterPickerDialogFragment.newInstance(CharacterLayer.CharacterLayerType.MEME, null, new CharacterPickerDialogFragment.CharacterSelectListener() {
            public void onDismissed() {
            }

            @Override
            public void onCharacterSelected(CharacterLayer.CharacterLayerType characterType, Character character) {
                addCharacterLayer(characterType, character);
            }
        }).show(getSupportFragmentManager(), "fragment_select_character");
    }

    public void showClipArtSelector(ClipArtCategory category) {
        DialogFragment dialog = ClipArtPickerDialog.newInstance(this, category, new ClipArtPickerDialog.PickerCallback() {
            @Override
            public void onClipArtSelected(ClipArtCategory category, ClipArt clipArt) {
                addClipArtLayer(clipArt);
            }

            @Override
            public void onCancelled() {
                log("onClipArtCancelled");
            }
        });
        // The clip-art dialog cannot be cancelled by back press or outside touch; category may be
        // null, as passed from the add button.
        dialog.setCancelable(false);
        dialog.setStyle(0, 2131952254);
        dialog.show(getSupportFragmentManager(), "fragment_select_clip_art");
    }

    public void showImagePicker(ImageLayer layerToReplace) {
        // The layer is stored before launching, because the result comes back later to
        // onActivityResult with request code 100.
        this.imageLayerToReplace = layerToReplace;
        ImagePicker.with(this).setShowCamera(true).setSingleMode(false).setFolderTitle("Album").setShowVideo(false).setMaxCount(10).setShowDivider(false).setShowGif(true).setRequestCode(100).setMultiMode(true).setAutoCrop(false).start();
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
        }
    }

    public void showDeveloperOptionsWarning() {
        // The warning appears only while "don't keep activities" is on and its flag is unset; the
        // flag is stored before the dialog shows, so ignoring it also counts as shown.
        if (DisplayUtils3.isDontKeepActivitiesEnabled(this) && !DisplayUtils3.getBooleanPreference(this, this.developerOptionsShownKey, false)) {
            DisplayUtils3.setBooleanPreference(getApplicationContext(), this.developerOptionsShownKey, true);
            AlertDialog.Builder showWarningDialog = new AlertDialog.Builder(this);
            showWarningDialog.setTitle("Turn Off Don't Keep Activities ...");
            showWarningDialog.setMessage("It is recommended to turn off Don't keep activities checkbox in developer options for the smooth functioning of this app.Would you like to turn off this setting? \n\n ps :- You may need to scroll down to the bottom to see the checkbox.");
            showWarningDialog.setPositiveButton("Go To Settings", new GoToSettingsClickListener());
            showWarningDialog.setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            showWarningDialog.show();
        }
    }

    public class GoToSettingsClickListener implements DialogInterface.OnClickListener {
        GoToSettingsClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            DisplayUtils3.openDeveloperOptions(getApplicationContext());
        }
    }

    /**
     * Adds the converted image to its folder's list in contents.json off the main thread, then
     * finishes the activity with RESULT_OK.
     */
    private class SaveStickerTask extends AsyncTask<Void, String, Void> {
        public int folderId = 0;
        public Long imageId = 0L;

        public SaveStickerTask(int folderId, Long imageId) {
            this.folderId = folderId;
            this.imageId = imageId;
            if (new File(AppPaths.getStickersDirectory() + "/" + folderId + "/" + imageId + ".webp").exists()) {
                Log.v("s", "asd");
            }
        }

        // Inserts an entry for the new image into the folder's list in contents.json
        @Override
        public Void doInBackground(Void... params) {
            // The whole file is read into lines, edited in memory and then written back in full.
            ArrayList<String> listOfLines = new ArrayList<>();
            File dir = new File(AppPaths.getStickersDirectory(), "contents.json");
            BufferedWriter writer = null;
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(dir));
                while (true) {
                    String s;
                    if ((s = reader.readLine()) == null) break;
                    listOfLines.add(s);
                }
                reader.close();
                int index = 0;
                int insertPosition = -1;
                // index follows each line that contains the folder id as a plain substring, and
                // the scan stops at the first line holding "[" after the latest such match; that
                // bracket opens the list the entry goes into.
                for (int i=0; i<listOfLines.size(); i++) {
                    if (listOfLines.get(i).toString().contains("" + folderId)) {
                        index = i;
                    }
                    if (index != 0) {
                        if (i > index) {
                            if (listOfLines.get(i).toString().contains("[")) {
                                insertPosition = i;
                                break;
                            }
                        }
                    }
                }
                // With no "[" after a match, the entry goes right after the matching line, or
                // after the first line when nothing matched.
                if (insertPosition == -1) {
                    insertPosition = index;
                }
                String added = "\"image_file\": \"" + imageId + ".webp\"";
                // The entry closes without a comma when it is the only one in the list.
                boolean onlyEntry = insertPosition + 1 < listOfLines.size() && listOfLines.get(insertPosition + 1).trim().startsWith("]");
                // Inserting at one position in reverse order leaves "{", the image_file line and
                // then the closing brace in reading order.
                listOfLines.add(insertPosition + 1, onlyEntry ? "}" : "},");
                listOfLines.add(insertPosition + 1, added);
                listOfLines.add(insertPosition + 1, "{");
                // The writer is opened only after the edit succeeds, so an exception before this
                // point, such as a missing file or an empty one where inserting at 1 fails, leaves
                // the file untouched.
                writer = new BufferedWriter(new FileWriter(dir));
                for (String writeline : listOfLines) {
                    // Every line is written back with CRLF endings.
                    writer.write(writeline + "\r\n");
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                }

            }
            // This runs after the try block on every path, including when the file was not
            // updated.
            AnalyticsInit.onStickerAdded("" + folderId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Finishing here with RESULT_OK ends the activity after an export.
            setResult(RESULT_OK);
            finish();
        }
    }

}
