/*
 * Represents an editor layer whose picture is a TaggedImage file. It hides the change-image
 * controls and forces the duplicate controls visible. It restores the tagged image from a
 * "taggedImage" JSON entry. Saved-state restore uses the image's saved file, or a draft payload
 * when a base draft template exists. Template restore uses the image's plain file.
 */
package com.quamelix.imageeditor.editor;

import android.graphics.Bitmap;
import android.view.View;

import com.solvirex.ioskeyboard.iphonekeyboard.models.TaggedImage;

import androidx.annotation.CallSuper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This object is basically exactly like an ImageLayer, backed by a TaggedImage.
 */
public class TaggedImageLayer extends ImageLayer {
    /**
     * Assigned by the TaggedImage constructor or by the parse methods; toJsonObject reads it
     * unchecked, so it must be set before saving.
     */
    protected TaggedImage taggedImage;

    public TaggedImageLayer(Editor editor, JSONObject configuration, JSONObject layerConfiguration, SimpleLayerCallbacks callbacks) throws JSONException {
        // The JSON constructors leave taggedImage unset; it is filled only if a parse method finds
        // a "taggedImage" entry.
        super(editor, configuration, layerConfiguration, callbacks);
    }

    public TaggedImageLayer(Editor editor, JSONObject configuration, JSONObject layerConfiguration, Bitmap bitmap, SimpleLayerCallbacks callbacks) throws JSONException {
        super(editor, configuration, layerConfiguration, bitmap, callbacks);
    }

    public TaggedImageLayer(Editor editor, TaggedImage taggedImage, SimpleLayerCallbacks callbacks) {
        // The tagged image's file path becomes the layer's image path in the superclass.
        super(editor, taggedImage.getFile().getAbsolutePath(), callbacks);
        this.taggedImage = taggedImage;
    }

    @Override
    @CallSuper
    public void initializeButtonPanelControls() {
        super.initializeButtonPanelControls();
        // Hidden after the superclass setup so that this choice overrides it.
        llButtonPanelChangeImageButton.setVisibility(View.GONE);
    }

    @Override
    public void initializeCommonOptionsPopupControls_DuplicateButton() {
        super.initializeCommonOptionsPopupControls_DuplicateButton();
        // Forced visible whatever the superclass decided.
        imgCommonOptionsPopupControlsDuplicateButton.setVisibility(View.VISIBLE);
        llDuplicateLayerButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initializeInlineControls_ChooseImageButton() {
        super.initializeInlineControls_ChooseImageButton();
        // Runs after the superclass setup so that the inline choose-image text stays hidden.
        tvInlineChooseImageButton.setVisibility(View.GONE);
    }

    @Override
    public boolean parseSavedInstanceStateConfiguration() throws JSONException {
        if (!super.parseSavedInstanceStateConfiguration()) return false;

        JSONObject layerConfiguration = savedInstanceStateConfiguration;

        if (layerConfiguration.has("taggedImage")) {
            taggedImage = TaggedImage.fromJson(layerConfiguration.getJSONObject("taggedImage"));
            // Saved state points at getSavedFile, whereas template parsing below uses getFile.
            filePath = taggedImage.getSavedFile().getAbsolutePath();
            if (editor.hasBaseDraftTemplate()) {
                // With a base draft template, the picture is read from the draft payload file in
                // that template's draft directory instead.
                filePath = new File(editor.getDraftDirectoryFor(editor.baseDraftTemplateId), getDraftPayloadFilename()).getAbsolutePath();
            }
            log("layerConfiguration setting new taggedImage file path : " + filePath);
        }

        return true;
    }

    @Override
    public boolean parseTemplateConfiguration() throws JSONException {
        // A failed base parse stops here, and the tagged image entry is not read.
        if (!super.parseTemplateConfiguration()) return false;
        JSONObject layerConfiguration = templateConfiguration;

        if (layerConfiguration.has("taggedImage")) {
            taggedImage = TaggedImage.fromJson(layerConfiguration.getJSONObject("taggedImage"));
            filePath = taggedImage.getFile().getAbsolutePath();
            log("layerConfiguration setting new taggedImage file path : " + filePath);
        }

        return true;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject layerConfiguration = super.toJsonObject();
        // Written under the "taggedImage" key that both parse methods read.
        JSONObject fileInformation = taggedImage.toJsonObject();
        layerConfiguration.put("taggedImage", fileInformation);

        return layerConfiguration;
    }
}
