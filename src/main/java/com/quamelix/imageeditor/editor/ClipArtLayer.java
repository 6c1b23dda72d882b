/*
 * Represents an editor layer whose picture comes from a clip art file, built either from a ClipArt
 * object or from saved JSON. It hides the change-image controls and forces the duplicate controls
 * visible after the superclass sets them up. The two parse methods rebuild the clip art from a
 * "clipArt" JSON entry and then reload the picture through updateThumbnail. toJsonObject writes
 * that entry back for both saved state and templates.
 */
package com.quamelix.imageeditor.editor;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.quamelix.boilerplate.utils.BitmapSize;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ClipArt;

import androidx.annotation.CallSuper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.quamelix.imageeditor.loaders.FileIconLoader;

import com.quamelix.imageeditor.repositories.ClipArtRepository;

/**
 * This object is basically exactly like a TaggedImageLayer, except that its
 * image comes from a clip art file.
 */
public class ClipArtLayer extends ImageLayer {
    /**
     * Set by the ClipArt constructor or by the parse methods; toJsonObject reads it without a null
     * check, so it must be assigned before the layer is saved.
     */
    protected ClipArt clipArt;

    public ClipArtLayer(Editor editor, ClipArt clipArt, SimpleLayerCallbacks callbacks) {
        // The clip art file's absolute path becomes the layer's image path in the superclass.
        super(editor, clipArt.getFile().getAbsolutePath(), callbacks);
        this.clipArt = clipArt;
    }

    public ClipArtLayer(Editor editor, JSONObject configuration, JSONObject layerConfiguration, SimpleLayerCallbacks callbacks) throws JSONException {
        super(editor, configuration, layerConfiguration, callbacks);
        // This constructor never assigns clipArt itself; it is filled in only when a parse method
        // finds a "clipArt" entry.
        log("New ClipArtLayer " + configuration);
    }

    @Override
    public BitmapSize getDefaultBitmapSize() {
        // updateThumbnail passes this size to FileIconLoader, so clip art is decoded at the clip
        // art icon size rather than the base layer's size.
        return FileIconLoader.IconSize.CLIP_ART;
    }

    @Override
    public void initializeButtonPanelControls() {
        super.initializeButtonPanelControls();
        // Runs after the superclass setup so that this hide wins over whatever visibility the
        // superclass chose.
        llButtonPanelChangeImageButton.setVisibility(View.GONE);
    }

    @Override
    public void initializeCommonOptionsPopupControls_DuplicateButton() {
        super.initializeCommonOptionsPopupControls_DuplicateButton();
        imgCommonOptionsPopupControlsDuplicateButton.setVisibility(View.VISIBLE);
        llDuplicateLayerButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initializeInlineControls_ChooseImageButton() {
        super.initializeInlineControls_ChooseImageButton();
        tvInlineChooseImageButton.setVisibility(View.GONE);
    }

    @Override
    @CallSuper
    public boolean parseSavedInstanceStateConfiguration() throws JSONException {
        // If the base parse fails, the clip art entry is not read and the failure is passed on.
        if (!super.parseSavedInstanceStateConfiguration()) return false;

        JSONObject layerConfiguration = savedInstanceStateConfiguration;

        // Point our file path at the clip art image described in the configuration
        if (layerConfiguration.has("clipArt")) {
            JSONObject fileInformation = layerConfiguration.getJSONObject("clipArt");
            // The category is looked up by its numeric id in the repository; getString or getLong
            // throws JSONException if either key is missing.
            clipArt = new ClipArt(
                    fileInformation.getString("filename"),
                    ClipArtRepository.getInstance(editor.parentActivity)
                            .getCategory(fileInformation.getLong("clipArtCategoryId"))
            );
            filePath = clipArt.getFile().getAbsolutePath();
            // With a base draft template, clipArt still records which clip art this is, but the
            // picture is read from the draft payload file in that template's draft directory.
            if (editor.hasBaseDraftTemplate()) {
                filePath = new File(editor.getDraftDirectoryFor(editor.baseDraftTemplateId), getDraftPayloadFilename()).getAbsolutePath();
            }
            log("layerConfiguration setting new clipArt file path : " + filePath);
            updateThumbnail();
        }

        return true;
    }

    @Override
    public boolean parseTemplateConfiguration() throws JSONException {
        if (!super.parseTemplateConfiguration()) return false;

        JSONObject layerConfiguration = templateConfiguration;

        // Point our file path at the clip art image described in the configuration
        if (layerConfiguration.has("clipArt")) {
            JSONObject fileInformation = layerConfiguration.getJSONObject("clipArt");
            clipArt = new ClipArt(
                    fileInformation.getString("filename"),
                    ClipArtRepository.getInstance(editor.parentActivity)
                            .getCategory(fileInformation.getLong("clipArtCategoryId"))
            );
            // Unlike saved-state restore, a template always points at the clip art's own file,
            // with no draft override.
            filePath = clipArt.getFile().getAbsolutePath();
            log("layerConfiguration setting new clipArt file path : " + filePath);
            updateThumbnail();
        }

        return true;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject layerConfiguration = super.toJsonObject();

        JSONObject fileInformation = clipArt.toJsonObject();
        // Stored under the same "clipArt" key that both parse methods look for.
        layerConfiguration.put("clipArt", fileInformation);

        return layerConfiguration;
    }

    @Override
    public JSONObject toTemplateJsonObject() throws JSONException {
        // Templates carry the full layer JSON, including the clip art entry.
        return toJsonObject();
    }

    @Override
    public void updateThumbnail() {
        File sourceFile = null;

        // A non-empty filePath wins; the clip art file is used only when there is no path. If both
        // are absent, nothing is loaded.
        if (!TextUtils.isEmpty(filePath)) {
            sourceFile = getFile();
        } else if (clipArt != null) {
            // Without a file path, fall back to the clip art's own file
            sourceFile = clipArt.getFile();
        }

        if (sourceFile != null) {
            // Let's make sure file exists or use the clipArt
            final File finalFile = (sourceFile.exists()) ? sourceFile : clipArt.getFile();

            FileIconLoader iconLoader = new FileIconLoader(context, finalFile, new FileIconLoader.FileIconLoadingCallback() {
                @Override
                public void onFileIconLoadingComplete(Bitmap bitmap) {
                    // A view the user has already resized keeps its size; only an untouched
                    // default-sized view adopts the bitmap's proportions.
                    if (elementView.getHeight() == DEFAULT_SIZE.height && DEFAULT_SIZE.getWidth() == elementView.getWidth()) {
                        // If our view is still default sized, size it to
                        // match our content.
                        setElementViewSizeBasedOnBitmap(bitmap);
                    }
                    // The bitmap is stored before the image-icon check, which runs next and
                    // depends on the layer's current image.
                    ClipArtLayer.this.bitmap = bitmap;
                    removeImageIconIfNoImageIsSelected();
                    elementView.setImageBitmap(bitmap);
                }

                @Override
                public void onFileIconLoadingError() {
                    // On failure the view is cleared rather than keeping a stale picture.
                    elementView.setImageBitmap(null);
                    log("onFileIconLoadingError in clipArt : " + filePath + "," + finalFile);
                }
            }, true, getDefaultBitmapSize());
            // The loader already holds the file and size, so it needs no arguments.
            iconLoader.execute(new String[0]);
        }
    }
}
