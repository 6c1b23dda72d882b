/*
 * Wraps one template's JSON configuration and builds editor objects from it on demand. Size and
 * size type are read straight from the JSON, layers are created one index at a time, and the
 * animation settings come as has/get pairs. attachEditor must run before createLayer, because each
 * layer is built for the stored editor, which is null until then.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import com.quamelix.boilerplate.utils.BitmapSize;
import com.quamelix.imageeditor.editor.BackgroundFrameLayer;
import com.quamelix.imageeditor.editor.CharacterLayer;
import com.quamelix.imageeditor.editor.ClipArtLayer;
import com.quamelix.imageeditor.editor.Editor;
import com.quamelix.imageeditor.editor.ImageLayer;
import com.quamelix.imageeditor.editor.Layer;
import com.quamelix.imageeditor.editor.TaggedImageLayer;
import com.quamelix.imageeditor.editor.TextLayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One template of a template category: an editor configuration in the editor's template form
 * (Editor.toJsonObject: size, editorSizeType, layers, animation settings) under a name.
 */
public class EditorTemplate {
    private final String name;
    private final JSONObject configuration;
    private final TemplateCategory category;
    /**
     * The only mutable field: it stays null until attachEditor and is passed unchanged to every
     * layer constructor.
     */
    private Editor editor;

    public EditorTemplate(String name, JSONObject configuration, TemplateCategory category) {
        this.name = name;
        this.configuration = configuration;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    /** The editor the layers are created for. */
    public void attachEditor(Editor editor) {
        this.editor = editor;
    }

    public BitmapSize getSize() throws JSONException {
        // A missing "size" object throws JSONException rather than giving a default.
        return BitmapSize.fromJson(configuration.getJSONObject("size"));
    }

    public Editor.EditorSizeType getEditorSizeType() {
        // A missing key reads as "PORTRAIT", and when from returns null for the stored value,
        // PORTRAIT is used as well.
        Editor.EditorSizeType type = Editor.EditorSizeType.from(configuration.optString("editorSizeType", "PORTRAIT"));
        return type == null ? Editor.EditorSizeType.PORTRAIT : type;
    }

    public int getLayerCount() {
        JSONArray layers = configuration.optJSONArray("layers");
        // A template without a layers array has zero layers, so a loop up to this count does
        // nothing.
        return layers == null ? 0 : layers.length();
    }

    /** The layer at index, built from its template JSON; null for an unknown class name. */
    public Layer createLayer(int index, Layer.SimpleLayerCallbacks callbacks) throws JSONException {
        // Unlike getLayerCount, this needs the layers array and an object at index; otherwise it
        // throws JSONException.
        JSONObject layer = configuration.getJSONArray("layers").getJSONObject(index);
        // A missing className reads as "" and, like any name not listed here, gives null, so
        // callers must skip null layers.
        switch (layer.optString("className")) {
            case "TextLayer":
                return new TextLayer(editor, layer, null, callbacks);
            case "CharacterLayer":
                return new CharacterLayer(editor, layer, null, callbacks);
            case "ImageLayer":
                return new ImageLayer(editor, layer, null, callbacks);
            case "TaggedImageLayer":
                return new TaggedImageLayer(editor, layer, null, callbacks);
            case "ClipArtLayer":
                return new ClipArtLayer(editor, layer, null, callbacks);
            case "BackgroundFrameLayer":
                return new BackgroundFrameLayer(editor, layer, null, callbacks);
            default:
                return null;
        }
    }

    public boolean hasEditorAnimationPreset() {
        return configuration.has("selectedEditorAnimationPreset");
    }

    public JSONObject getEditorAnimationPreset() throws JSONException {
        return configuration.getJSONObject("selectedEditorAnimationPreset");
    }

    public boolean hasLastFrameDelay() {
        return configuration.has("selectedEditorAnimationLastFrameDelay");
    }

    public int getLastFrameDelay() {
        // The has methods tell whether the template sets a value; when it does not,
        // getLastFrameDelay gives 2000 and getRepeatCount gives 0.
        return configuration.optInt("selectedEditorAnimationLastFrameDelay", 2000);
    }

    public boolean hasRepeatCount() {
        return configuration.has("selectedEditorAnimationRepeatCount");
    }

    public int getRepeatCount() {
        return configuration.optInt("selectedEditorAnimationRepeatCount", 0);
    }

    @Override
    public String toString() {
        return category.getDisplayName() + "/" + name;
    }
}
