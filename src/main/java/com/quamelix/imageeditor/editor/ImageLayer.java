package com.quamelix.imageeditor.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import com.quamelix.boilerplate.utils.BitmapSize;
import com.quamelix.imageeditor.loaders.FileIconLoader;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A layer showing a picture: a file (filePath, decoded at getDefaultBitmapSize) or a bitmap handed
 * in. Without either it is an empty cell with a "choose image" prompt; a double tap asks the host to
 * pick one. Drafts keep the current bitmap as a PNG payload in the draft folder.
 */
public class ImageLayer extends Layer {
    /** Size of an image layer before its picture has loaded. */
    public static final BitmapSize DEFAULT_SIZE = new BitmapSize(400, 400);
    private static final String CROPPED_IMAGE_FILE = "editor_cropped_layer_image.png";

    protected ImageView elementView;
    public Bitmap bitmap;
    protected String filePath;
    protected TextView tvInlineChooseImageButton;

    /** A layer for the picture in the file at filePath. */
    public ImageLayer(Editor editor, String filePath, SimpleLayerCallbacks callbacks) {
        super(editor, callbacks);
        this.filePath = filePath;
        createViews();
        updateElementViewSize(DEFAULT_SIZE);
        updateThumbnail();
    }

    /** A layer for a bitmap already decoded (filePath, if any, names where it came from). */
    public ImageLayer(Editor editor, String filePath, Bitmap bitmap, SimpleLayerCallbacks callbacks) {
        super(editor, callbacks);
        this.filePath = filePath;
        this.bitmap = bitmap;
        createViews();
        if (bitmap != null) {
            elementView.setImageBitmap(bitmap);
            setElementViewSizeBasedOnBitmap(bitmap);
        } else {
            updateElementViewSize(DEFAULT_SIZE);
        }
        removeImageIconIfNoImageIsSelected();
    }

    public ImageLayer(Editor editor, JSONObject templateConfiguration, JSONObject savedInstanceStateConfiguration,
                      SimpleLayerCallbacks callbacks) throws JSONException {
        this(editor, templateConfiguration, savedInstanceStateConfiguration, null, callbacks);
    }

    /** From JSON; a non-null bitmap is shown instead of decoding the stored file. */
    public ImageLayer(Editor editor, JSONObject templateConfiguration, JSONObject savedInstanceStateConfiguration,
                      Bitmap bitmap, SimpleLayerCallbacks callbacks) throws JSONException {
        super(editor, templateConfiguration, savedInstanceStateConfiguration, callbacks);
        this.bitmap = bitmap;
        createViews();
        updateElementViewSize(DEFAULT_SIZE);
        parseConfiguration();
        if (bitmap != null) {
            elementView.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(filePath)) {
            updateThumbnail();
        }
        removeImageIconIfNoImageIsSelected();
    }

    private void createViews() {
        elementView = new ImageView(context);
        elementView.setScaleType(ImageView.ScaleType.FIT_XY);
        elementViewLayoutParams = new FrameLayout.LayoutParams(DEFAULT_SIZE.width, DEFAULT_SIZE.height);
        initializeLayer();
    }

    @Override
    public ImageView getElementView() {
        return elementView;
    }

    /** The size pictures are decoded at for this kind of layer. */
    public BitmapSize getDefaultBitmapSize() {
        return FileIconLoader.IconSize.DEFAULT;
    }

    public File getFile() {
        return new File(filePath);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** Where the crop dialog writes the cut picture for an image layer. */
    public static File getTempFileTargetForCroppedImage(Context context) {
        return new File(context.getCacheDir(), CROPPED_IMAGE_FILE);
    }

    /** Name of this layer's picture inside a draft folder. */
    public String getDraftPayloadFilename() {
        return "layer_" + getId() + ".png";
    }

    @Override
    @CallSuper
    public void initializeButtonPanelControls() {
        super.initializeButtonPanelControls();
        llButtonPanelChangeImageButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initializeInlineControls() {
        super.initializeInlineControls();
        initializeInlineControls_ChooseImageButton();
    }

    /** The prompt shown on an empty image layer. */
    @CallSuper
    public void initializeInlineControls_ChooseImageButton() {
        tvInlineChooseImageButton = new TextView(context);
        tvInlineChooseImageButton.setText(R.string.editor_choose_image);
        tvInlineChooseImageButton.setGravity(Gravity.CENTER);
        tvInlineChooseImageButton.setTextColor(Color.DKGRAY);
        tvInlineChooseImageButton.setBackgroundColor(0x22000000);
        tvInlineChooseImageButton.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        tvInlineChooseImageButton.setOnClickListener(v -> callbacks.onDoubleTap(ImageLayer.this));
        rootView.addView(tvInlineChooseImageButton, 0);
    }

    /** Hides the prompt once there is a picture. */
    public void removeImageIconIfNoImageIsSelected() {
        tvInlineChooseImageButton.setVisibility(bitmap == null ? View.VISIBLE : View.GONE);
    }

    /** Sizes the view to the bitmap's shape, as large as the canvas allows. */
    public void setElementViewSizeBasedOnBitmap(Bitmap bitmap) {
        BitmapSize canvas = editor.getSize();
        int padding = editor.getLayerContainerPaddingInPx();
        BitmapSize max = calculateMaxSizeForElementView(new BitmapSize(canvas.width - 2 * padding, canvas.height - 2 * padding));
        BitmapSize fitted = FileIconLoader.fitWithin(BitmapSize.fromBitmap(bitmap), max);
        updateElementViewSize(new BitmapSize(Math.max(1, fitted.width), Math.max(1, fitted.height)));
    }

    /** Decodes filePath in the background and shows it. */
    public void updateThumbnail() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        new FileIconLoader(context, getFile(), new FileIconLoader.FileIconLoadingCallback() {
            @Override
            public void onFileIconLoadingComplete(Bitmap result) {
                if (getSize().equals(DEFAULT_SIZE)) {
                    setElementViewSizeBasedOnBitmap(result);
                }
                bitmap = result;
                elementView.setImageBitmap(result);
                removeImageIconIfNoImageIsSelected();
            }

            @Override
            public void onFileIconLoadingError() {
                log("onFileIconLoadingError : " + filePath);
            }
        }, true, getDefaultBitmapSize()).execute();
    }

    /**
     * Shows the picture the crop dialog wrote; resizeToBitmap re-fits the view to its shape,
     * otherwise the view keeps its size.
     */
    public void updateThumbnailBasedOnCroppedImageFile(final boolean resizeToBitmap) {
        new FileIconLoader(context, getTempFileTargetForCroppedImage(context), new FileIconLoader.FileIconLoadingCallback() {
            @Override
            public void onFileIconLoadingComplete(Bitmap result) {
                bitmap = result;
                if (resizeToBitmap) {
                    setElementViewSizeBasedOnBitmap(result);
                }
                elementView.setImageBitmap(result);
                removeImageIconIfNoImageIsSelected();
            }

            @Override
            public void onFileIconLoadingError() {
                log("onFileIconLoadingError for cropped image");
            }
        }, false, FileIconLoader.IconSize.ORIGINAL).execute();
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = super.toJsonObject();
        json.put("filePath", filePath == null ? JSONObject.NULL : filePath);
        return json;
    }

    /** Also writes the current picture into the draft folder. */
    @Override
    public JSONObject toDraftJsonObject() throws JSONException {
        JSONObject json = toJsonObject();
        if (bitmap != null) {
            File payload = new File(editor.getDraftDirectory(), getDraftPayloadFilename());
            payload.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(payload)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                json.put("draftPayload", payload.getName());
            } catch (IOException e) {
                log("Could not write draft payload : " + e);
            }
        }
        return json;
    }

    @Override
    public boolean parseSavedInstanceStateConfiguration() throws JSONException {
        if (!super.parseSavedInstanceStateConfiguration()) return false;
        JSONObject json = savedInstanceStateConfiguration;
        filePath = json.isNull("filePath") ? null : json.optString("filePath", null);
        if (editor.hasBaseDraftTemplate() && json.has("draftPayload")) {
            filePath = new File(editor.getDraftDirectoryFor(editor.baseDraftTemplateId), json.getString("draftPayload")).getAbsolutePath();
        }
        return true;
    }

    @Override
    public boolean parseTemplateConfiguration() throws JSONException {
        if (!super.parseTemplateConfiguration()) return false;
        JSONObject json = templateConfiguration;
        filePath = json.isNull("filePath") ? null : json.optString("filePath", null);
        return true;
    }
}
