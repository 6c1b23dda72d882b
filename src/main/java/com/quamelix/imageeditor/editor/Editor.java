/*
 * Editor keeps an ordered list of Layer objects that mirrors, one to one, the child views of
 * layerContainer, which is the first child of a ZoomLayout root, and it builds a button panel and
 * a draggable floating per-layer panel around that list. On construction it restores content from
 * a saved JSON configuration if one is given, else from an EditorTemplate, else from a base bitmap
 * plus layout cells, and it can serialize itself back to draft or template JSON. Selecting a layer
 * dims the other layers and shows only the floating buttons whose tag contains that layer's class
 * name. Rendering an animation uses a view animator as a timer while a worker thread snapshots the
 * layer container into GifFrame objects; for video, the frames are then encoded to an MP4 file and
 * the file is reported through EditorCallbacks. Static setters and getters pass tuning values such
 * as padding, scaling, thread limits and frame delays to and from DisplayUtils3 under the public
 * key strings.
 */
package com.quamelix.imageeditor.editor;

import com.quamelix.imageeditor.gif.GifFrame;

import com.quamelix.imageeditor.codec.Mp4Encoder;
import com.quamelix.imageeditor.codec.StringCodec;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.quamelix.boilerplate.utils.BitmapSize;
import com.quamelix.boilerplate.utils.BoilerplateUtils;
import com.quamelix.boilerplate.widgets.zoomablelayout.ZoomLayout;
import com.quamelix.imageeditor.layer_animations.CustomEditorAnimationPreset;
import com.quamelix.imageeditor.layer_animations.EditorAnimationPreset;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EditorTemplate;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ExportedEditorImage;

import androidx.annotation.CallSuper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.DisplayUtils3;

import com.quamelix.imageeditor.activities.EditorActivity;

import com.quamelix.imageeditor.loaders.FileIconLoader;

public class Editor {
  /**
   * Assigned by every constructor call and set to null by setWorkInProgress(true);
   * getSharedInstance returns it, so it always refers to the most recently built editor unless
   * that call cleared it.
   */
  private static Editor sharedInstance;

  /**
   * Key strings passed to DisplayUtils3 by the static setters and getters further down; a setter
   * and its getter must use the same key.
   */
  public static final String IS_ANIMATION_REPEAT_COUNT_ENABLED =
      "IS_ANIMATION_REPEAT_COUNT_ENABLED";
  public static final String IS_EXPORT_AS_MP4_ENABLED = "IS_EXPORT_AS_MP4_ENABLED";
  public static final String IS_EXPORT_AS_GIF_ENABLED = "IS_EXPORT_AS_GIF_ENABLED";
  public static final String LAYER_CONTAINER_PADDING_PERCENTAGE_TO_USE =
      "LAYER_CONTAINER_PADDING_PERCENTAGE_TO_USE";
  public static final String EDITOR_CANVAS_SCALING_TO_USE_FOR_GIF_CANVAS =
      "EDITOR_CANVAS_SCALING_TO_USE_FOR_GIF_CANVAS";
  public static final String EDITOR_CANVAS_SCALING_TO_USE = "EDITOR_CANVAS_SCALING_TO_USE";
  public static final String IS_MEME_IMAGES_DISABLED_STR = "IS_MEME_IMAGES_DISABLED_STR";
  public static final String TEMPLATE_CATEGORY_ID = "TEMPLATE_CATEGORY_ID";
  public static final String BASE_IMAGE_FILE_PATH = "BASE_IMAGE_FILE_PATH";
  public static final String TEMPLATE_IS_INSTANT = "TEMPLATE_IS_INSTANT";
  public static final String TEMPLATE_FILENAME = "TEMPLATE_FILENAME";
  EditorActivity parentActivity;
  Context context;
  EditorTemplate template;
  JSONObject savedInstanceStateConfiguration;
  ZoomLayout rootView;
  protected FrameLayout.LayoutParams rootViewLayoutParams;
  FrameLayout buttonPanel;
  FrameLayout floatingOverlayLayerButtonPanel;
  protected LinearLayout llButtonPanelControls;
  protected View llButtonPanelExportButton;
  /**
   * Current canvas size. It starts as the same object as maxSize, and then updateRootViewSize or
   * the CUSTOM branch of initializeRootView assigns new objects to it, while maxSize keeps the
   * constructor value.
   */
  BitmapSize size;
  BitmapSize maxSize;
  EditorSizeType editorSizeType;
  EditorLayoutType editorLayoutType;
  EditorLayoutPreset editorLayoutPreset;
  /**
   * Zero is also Color.TRANSPARENT, and initialize ends by setting it to that value.
   */
  protected int backgroundColor = 0;
  protected String backgroundPattern = null;
  int parentStickerPackId;

  EditorCallbacks parentListener;
  long stickerItemIdToEdit;
  protected String selectedAspectRatio = null;

  /**
   * Holds the layers in the same order as layerContainer's children. addLayer and removeLayer
   * change both together, so a position in this list is also that layer's child view index.
   */
  ArrayList<Layer> layers;
  FrameLayout layerContainer;

  // overlay shown while an animation is being rendered
  View animationPreviewOverlay;
  View animationPreviewTouchBlocker;

  EditorAnimationPreset selectedEditorAnimationPreset;
  /**
   * Default value, also written into both JSON forms and used by the restore path when the key
   * exists but does not hold an int.
   */
  int selectedEditorAnimationLastFrameDelay = 2000;
  int selectedEditorAnimationRepeatCount = 0;
  Layer selectedLayer;
  protected boolean isFromDraftTemplate;
  protected boolean isFromExporedEditorImageTemplate;
  protected long baseDraftTemplateId;
  protected boolean isWorkInProgress;
  /**
   * Creation time in milliseconds at construction. It names the draft directory and is replaced by
   * an exported image's session id in saveAsEditableExportedEditorImage and setWorkInProgress.
   */
  protected long sessionId;

  public boolean isSavingDraftInProgress = false;
  boolean isResetDefaultValueOfLayerOptionTutorialShown = false;

  /**
   * The activity is cast to EditorActivity, and the restore paths also cast it to
   * Layer.SimpleLayerCallbacks, so it must be both types. Every field is assigned before
   * initialize() runs, because initialize reads them.
   */
  public Editor(Activity activity, ZoomLayout rootView, EditorTemplate template,
      JSONObject savedInstanceStateConfiguration, EditorSizeType editorSizeType,
      EditorLayoutType editorLayoutType, EditorLayoutPreset editorLayoutPreset,
      int parentStickerPackId, long stickerItemIdToEdit, FrameLayout buttonPanel,
      FrameLayout floatingOverlayLayerButtonPanel, BitmapSize size,
      EditorCallbacks parentListener) {
    sharedInstance = this;
    parentActivity = (EditorActivity) activity;
    context = activity.getApplicationContext();
    this.template = template;
    this.savedInstanceStateConfiguration = savedInstanceStateConfiguration;
    this.rootView = rootView;
    this.editorSizeType = editorSizeType;
    this.editorLayoutType = editorLayoutType;
    this.editorLayoutPreset = editorLayoutPreset;
    this.buttonPanel = buttonPanel;
    this.floatingOverlayLayerButtonPanel = floatingOverlayLayerButtonPanel;
    this.size = size;
    // maxSize starts as the same object as size. Later resizes assign new objects to size, so
    // maxSize keeps the bounds that updateRootViewSize and setSelectedAspectRatio measure against.
    this.maxSize = size;
    this.parentStickerPackId = parentStickerPackId;
    this.stickerItemIdToEdit = stickerItemIdToEdit;
    this.parentListener = parentListener;
    isFromDraftTemplate = false;
    isFromExporedEditorImageTemplate = false;
    isWorkInProgress = true;
    sessionId = new Date().getTime();
    initialize();
  }

  /**
   * Static bridges that the animator's inner runnables call to reach the private caching methods
   * of a given editor.
   */
  public static void startCachingBitmapsFor(Editor editor) {
    editor.startCachingBitmapsSync();
  }

  public static void stopCachingBitmapsFor(Editor editor, ArrayList<GifFrame> bitmaps) {
    editor.stopCachingBitmaps(bitmaps);
  }

  /**
   * Fallback used by exportAsBitmap: it copies the drawing cache into a new bitmap before the
   * cache is turned off, so the returned bitmap stays usable after the cache is disabled.
   */
  private Bitmap exportAsBitmapUsingDrawingCache() {
    layerContainer.setDrawingCacheEnabled(true);
    Bitmap bitmap = Bitmap.createBitmap(layerContainer.getDrawingCache());
    layerContainer.setDrawingCacheEnabled(false);
    log("exportAsBitmapUsingDrawingCache using drawing cache : " + bitmap + " || "
        + bitmap.getByteCount());
    return bitmap;
  }

  /**
   * Order matters: initializeRootView fills rootViewLayoutParams, which the padding step reads,
   * and the button panels must exist before any layer is selected or cleared.
   */
  private void initialize() {
    layers = new ArrayList<>();

    initializeRootView();
    initializeButtonPanel();
    initializeFloatingOverlayLayerButtonPanel();

    // The layer container is assumed to be the root's first child. Children are not clipped, so
    // layers may extend into the padding.
    layerContainer = (FrameLayout) rootView.getChildAt(0);
    layerContainer.setClipChildren(false);
    layerContainer.setClipToPadding(false);
    layerContainer.setBackgroundColor(Color.TRANSPARENT);

    // Example: with the default fraction of 0.05 and a root width of 1000 px, each side gets 50 px
    // of padding. getLayerContainerPaddingInPx later reports this value.
    int paddingInPx =
        (int) (rootViewLayoutParams.width * getLayerContainerPaddingPercentageToUse(getParentActivity()));

    log("paddingInPx : " + paddingInPx + " | " + "total : " + rootViewLayoutParams.width
        + " | " + getLayerContainerPaddingPercentageToUse(getParentActivity()));

    layerContainer.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
    // Only one source is used: saved state wins over the template, and the base-image and
    // layout-cell path runs only when both are null. A failure while restoring is logged, and the
    // editor keeps whatever layers were added before the exception.
    if (savedInstanceStateConfiguration != null) {
      try {
        initializeFromSavedInstanceStateConfiguration();
      } catch (Exception iue) {
        log("Error initialing editor from savedInstanceStateConfiguration " + iue);
      }
    } else if (template != null) {
      try {
        initializeFromTemplate();
      } catch (Exception iue) {
        log("Error initialing editor from template " + iue);
      }
    } else {
      addBaseBitmapAsLayerIfRequired();
      addLayoutTypeLayersIfRequired();
    }
    updateBackgroundColor(Color.TRANSPARENT);
    updateBackgroundTypeHint();
    isResetDefaultValueOfLayerOptionTutorialShown = false;
  }



  /**
   * Subclasses overriding this must call super, because the panel container and the export button
   * field are created here. LinearLayout's default horizontal orientation lays the buttons out in
   * call order: text, image, emoticon, clip art, common options, export.
   */
  @CallSuper
  public void initializeButtonPanel() {
    // initialize button panel view

    llButtonPanelControls = new LinearLayout(parentActivity);
    llButtonPanelControls.setLayoutParams(
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    initializeButtonPanelControls_AddLayerButtons();
    initializeButtonPanelControls_CommonOptionsButton();
    initializeButtonPanelControls_ExportButton();
    buttonPanel.addView(llButtonPanelControls);

    llButtonPanelControls.setVisibility(View.VISIBLE);
  }



  public void initializeButtonPanelControls_AddLayerButtons() {
    initializeButtonPanelControls_AddLayerButton_Text();
    initializeButtonPanelControls_AddLayerButton_Image();
    initializeButtonPanelControls_AddLayerButton_Emoticon();
    initializeButtonPanelControls_AddLayerButton_ClipArt();
  }

  /**
   * Each add-layer button inflates its own layout resource into the panel and only forwards the
   * click to parentListener through a small inner listener class.
   */
  @CallSuper
  public void initializeButtonPanelControls_AddLayerButton_Text() {
    // add text layer button layout
    View addLayerButton =
        LayoutInflater.from(context).inflate(2131624263, null);
    llButtonPanelControls.addView(addLayerButton);
    addLayerButton.setOnClickListener(new ClsAddLayerButtonClick());
  }



  @CallSuper
  public void initializeButtonPanelControls_AddLayerButton_Image() {
    // Add Image Buttons
    View addLayerButton =
        LayoutInflater.from(context).inflate(2131624259, null);
    llButtonPanelControls.addView(addLayerButton);
    addLayerButton.setOnClickListener(new ClsAddLayerClickImage());
  }

  @CallSuper
  public void initializeButtonPanelControls_AddLayerButton_Emoticon() {
    // add character layer button layout
    View addLayerButton =
        LayoutInflater.from(context).inflate(2131624261, null);
    llButtonPanelControls.addView(addLayerButton);
    addLayerButton.setOnClickListener(new ClsAddLayerClickCharacter());
  }

  @CallSuper
  public void initializeButtonPanelControls_AddLayerButton_ClipArt() {
    // add clip art layer button layout
    View addLayerButton =
        LayoutInflater.from(context).inflate(2131624262, null);
    llButtonPanelControls.addView(addLayerButton);
    addLayerButton.setOnClickListener(new ClsAddLayerClickClipart());
  }

  /**
   * Empty hook between the add buttons and the export button, so a subclass can insert controls at
   * that position.
   */
  @CallSuper
  public void initializeButtonPanelControls_CommonOptionsButton() {
  }

  /**
   * The inflated view is kept in a protected field so subclasses can reach the export button after
   * super has run.
   */
  @CallSuper
  public void initializeButtonPanelControls_ExportButton() {
    // export button layout
    llButtonPanelExportButton = LayoutInflater.from(context)
        .inflate(2131624260, null);
    llButtonPanelControls.addView(llButtonPanelExportButton);
    llButtonPanelExportButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showConfirmExportDialog();
      }
    });
  }

  /**
   * The close and drag handle views are looked up by resource id, so the panel layout must contain
   * both, and its first child must be the LinearLayout that holds the buttons.
   */
  public void initializeFloatingOverlayLayerButtonPanel() {
    // close button of the floating panel
    floatingOverlayLayerButtonPanel.findViewById(2131427999)
        .setOnClickListener(new ClsHideFloatingOverlay());
    ClsFloatingOverlay clsFloatingOverlay = new ClsFloatingOverlay();
    LinearLayout buttonContainer = (LinearLayout) floatingOverlayLayerButtonPanel.getChildAt(0);
    for (int i = 0; i < buttonContainer.getChildCount(); i++) {
      // Only tagged children get the click listener. The same tag later decides which buttons are
      // visible for the selected layer type.
      if (buttonContainer.getChildAt(i).getTag() != null) {
        buttonContainer.getChildAt(i).setOnClickListener(clsFloatingOverlay);
      }
    }
    // drag handle of the floating panel
    floatingOverlayLayerButtonPanel.findViewById(2131429321)
        .setOnTouchListener(new ClsFloatingOverlayTouch());
  }

  public void initializeFromSavedInstanceStateConfiguration() throws JSONException {
    // The two origin flags exclude each other. Either one copies the saved sessionId into
    // baseDraftTemplateId, which makes hasBaseDraftTemplate true when that id is positive.
    if (savedInstanceStateConfiguration.optBoolean("isFromDraftTemplate", false)) {
      baseDraftTemplateId = savedInstanceStateConfiguration.getLong("sessionId");
      isFromDraftTemplate = true;
      isFromExporedEditorImageTemplate = false;
    } else if (savedInstanceStateConfiguration.optBoolean("isFromExportedEditorImageTemplate",
        false)) {
      baseDraftTemplateId = savedInstanceStateConfiguration.getLong("sessionId");
      isFromExporedEditorImageTemplate = true;
      isFromDraftTemplate = false;
    }

    // The ratios in DraftTemplateHelper are static, so they must be set from the saved size before
    // convertSizeUsingRatio scales that size to this device's maxSize.
    DraftTemplateHelper.init(this,
        BitmapSize.fromJson(savedInstanceStateConfiguration.getJSONObject("size")));
    updateRootViewSize(DraftTemplateHelper.convertSizeUsingRatio(
        BitmapSize.fromJson(savedInstanceStateConfiguration.getJSONObject("size"))));
    try {
      updateBackgroundTypeHint();
    } catch (Exception e) {
    }

    // Throws ClassCastException if the activity does not implement SimpleLayerCallbacks;
    // initialize catches and logs it.
    Layer.SimpleLayerCallbacks layerCallbacks = (Layer.SimpleLayerCallbacks) parentActivity;
    Layer layer;
    JSONArray jsonArray = savedInstanceStateConfiguration.getJSONArray("layers");
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject layerConfiguration = jsonArray.getJSONObject(i);
      layer = null;
      log("layerConfiguration : " + layerConfiguration);
      // Entries with no className, or with a name not listed here, are skipped. Known layers are
      // appended in array order, which restores the original stacking.
      if (layerConfiguration.has("className")) {
        switch (layerConfiguration.getString("className")) {
          case "TextLayer":
            layer = new TextLayer(this, null, layerConfiguration, layerCallbacks);
            break;
          case "TaggedImageLayer":
            layer = new TaggedImageLayer(this, null, layerConfiguration, layerCallbacks);
            break;
          case "CharacterLayer":
            layer = new CharacterLayer(this, null, layerConfiguration, layerCallbacks);
            break;
          case "ClipArtLayer":
            layer = new ClipArtLayer(this, null, layerConfiguration, layerCallbacks);
            break;
          case "ImageLayer":
            layer = new ImageLayer(this, null, layerConfiguration, layerCallbacks);
            break;
          case "BackgroundFrameLayer":
            layer = new BackgroundFrameLayer(this, null, layerConfiguration, layerCallbacks);
            break;
        }
        log("Added layer " + layer);
        if (layer != null) {
          addLayer(layer);
        }
      }
    }
    // The preset is rebuilt after all layers exist. A non-custom preset then gets applyLayerOrder,
    // while a CustomEditorAnimationPreset keeps the order as saved.
    if (savedInstanceStateConfiguration.has("selectedEditorAnimationPreset")) {
      selectedEditorAnimationPreset = (EditorAnimationPreset.fromJson(this,
          savedInstanceStateConfiguration.getJSONObject("selectedEditorAnimationPreset")));
      if (!(selectedEditorAnimationPreset instanceof CustomEditorAnimationPreset)) {
        selectedEditorAnimationPreset.applyLayerOrder();
      }
    }
    // has() has already confirmed the key, so the optInt default applies only when the stored
    // value is not an int.
    if (savedInstanceStateConfiguration.has("selectedEditorAnimationLastFrameDelay")) {
      setSelectedEditorAnimationLastFrameDelay(
          savedInstanceStateConfiguration.optInt("selectedEditorAnimationLastFrameDelay",
              2000));
    }
    if (savedInstanceStateConfiguration.has("selectedEditorAnimationRepeatCount")) {
      setSelectedEditorAnimationRepeatCount(
          savedInstanceStateConfiguration.optInt("selectedEditorAnimationRepeatCount",
              0));
    }
  }

  /**
   * Unlike the saved-state path, the template size is passed to updateRootViewSize without ratio
   * conversion. attachEditor runs first, before any layer is created, and null results from
   * createLayer are skipped.
   */
  public void initializeFromTemplate() throws JSONException {
    template.attachEditor(this);
    log("initializeFromTemplate : " + template.getName());
    updateRootViewSize(template.getSize());
    try {
      updateBackgroundTypeHint();
    } catch (Exception e) {
    }

    for (int i = 0; i < template.getLayerCount(); i++) {
      Layer newLayer = template.createLayer(i, (Layer.SimpleLayerCallbacks) parentActivity);
      if (newLayer != null) {
        addLayer(newLayer);
      }
    }
    if (template.hasEditorAnimationPreset()) {
      selectedEditorAnimationPreset =
          EditorAnimationPreset.fromJson(this, template.getEditorAnimationPreset());
      if (!(selectedEditorAnimationPreset instanceof CustomEditorAnimationPreset)) {
        selectedEditorAnimationPreset.applyLayerOrder();
      }
    }

    if (template.hasLastFrameDelay()) {
      setSelectedEditorAnimationLastFrameDelay(template.getLastFrameDelay());
    }
    if (template.hasRepeatCount()) {
      setSelectedEditorAnimationRepeatCount(template.getRepeatCount());
    }
  }

  @CallSuper
  public void initializeRootView() {

    rootView.setClipChildren(true);
    rootView.setClipToPadding(true);

    rootViewLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
    // Precedence: a layout preset wins, then LANDSCAPE, then CUSTOM, then PORTRAIT. For any other
    // type the root keeps its current parameters.
    if (editorLayoutPreset != null) {
      editorLayoutPreset.initEditor(this);
    } else if (editorSizeType == EditorSizeType.LANDSCAPE) {
      setSelectedAspectRatio("4:3");
    } else if (editorSizeType == EditorSizeType.CUSTOM) {
      // CUSTOM fits the base bitmap into the root view's current measured size and writes that
      // size straight into the layout parameters, using the same 350 px rule as
      // updateRootViewSize.
      BitmapSize adjustedSizeForCustomBitmap = FileIconLoader.getSizeToFit(
          editorSizeType.baseBitmap, new BitmapSize(rootView.getWidth(), rootView.getHeight()));
      this.size = adjustedSizeForCustomBitmap;

      // Example: with a max height of 1920, a fitted height of 1500 is below 1570 and is centered,
      // while 1600 is pinned to the top and centered horizontally.
      if (adjustedSizeForCustomBitmap.getHeight() < getMaxSize().getHeight() - 350) {
        rootViewLayoutParams.gravity = Gravity.CENTER;
      } else {
        rootViewLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      }

      rootViewLayoutParams.width = adjustedSizeForCustomBitmap.width;
      rootViewLayoutParams.height = adjustedSizeForCustomBitmap.height;
      rootView.setLayoutParams(rootViewLayoutParams);
    } else if (editorSizeType == EditorSizeType.PORTRAIT) {
      updateRootViewSize(new BitmapSize(rootView.getWidth(), rootView.getHeight()));
    }

    // A touch that ends on the root without hitting a layer clears the selection.
    rootView.setOnMotionEventUpListener(new ClsClearSelectedLayer());
  }

  /**
   * True only while the blocker view exists and is not GONE; an INVISIBLE blocker still counts as
   * blocking.
   */
  public boolean isTouchBlockedForAnimationPreview() {
    return animationPreviewTouchBlocker != null
        && animationPreviewTouchBlocker.getVisibility() != View.GONE;
  }

  public static void setIsMemeImagesDisabled(Context mContext, boolean isMemeImagesDisabled) {
    DisplayUtils3.putBoolean(mContext, IS_MEME_IMAGES_DISABLED_STR, isMemeImagesDisabled);
  }

  /**
   * Draft form: adds sessionId and isWorkInProgress and asks each layer for its draft JSON.
   * toJsonObject writes the same editor fields but uses each layer's template JSON.
   */
  @CallSuper
  public JSONObject toDraftJsonObject() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("sessionId", sessionId);
    jsonObject.put("isWorkInProgress", isWorkInProgress);
    jsonObject.put("maxSize", getMaxSize().toJson());
    jsonObject.put("size", getSize().toJson());
    jsonObject.put("editorSizeType", editorSizeType.toString());
    jsonObject.put("editorLayoutType", editorLayoutType.toString());
    jsonObject.put("backgroundColor", backgroundColor);
    jsonObject.put("backgroundPattern", backgroundPattern);
    if (selectedEditorAnimationPreset != null) {
      jsonObject.put("selectedEditorAnimationPreset", selectedEditorAnimationPreset.toJson());
    }
    jsonObject.put("selectedEditorAnimationLastFrameDelay", selectedEditorAnimationLastFrameDelay);
    jsonObject.put("selectedEditorAnimationRepeatCount", selectedEditorAnimationRepeatCount);

    // Layers are written in list order, which is the restore order used by
    // initializeFromSavedInstanceStateConfiguration.
    JSONArray jsonArray = new JSONArray();
    int counter = 0;
    for (Layer layer : getLayers()) {
      jsonArray.put(counter++, layer.toDraftJsonObject());
    }
    jsonObject.put("layers", jsonArray);

    return jsonObject;
  }

  /**
   * Used by toTemplate and onSaveInstanceState. It leaves out the session fields that only the
   * draft form carries.
   */
  @CallSuper
  public JSONObject toJsonObject() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("maxSize", getMaxSize().toJson());
    jsonObject.put("size", getSize().toJson());
    jsonObject.put("editorSizeType", editorSizeType.toString());
    jsonObject.put("editorLayoutType", editorLayoutType.toString());
    jsonObject.put("backgroundColor", backgroundColor);
    jsonObject.put("backgroundPattern", backgroundPattern);
    if (selectedEditorAnimationPreset != null) {
      jsonObject.put("selectedEditorAnimationPreset", selectedEditorAnimationPreset.toJson());
    }
    jsonObject.put("selectedEditorAnimationLastFrameDelay", selectedEditorAnimationLastFrameDelay);
    jsonObject.put("selectedEditorAnimationRepeatCount", selectedEditorAnimationRepeatCount);

    JSONArray jsonArray = new JSONArray();
    int counter = 0;
    for (Layer layer : getLayers()) {
      jsonArray.put(counter++, layer.toTemplateJsonObject());
    }
    jsonObject.put("layers", jsonArray);

    return jsonObject;
  }

  public JSONObject toTemplate() throws JSONException {
    return toJsonObject();
  }

  /**
   * Chooses one of two background resources for the root view and gives it 1 dp of padding on
   * every side. Any exception is ignored, so a failure leaves the previous background in place.
   */
  public void updateBackgroundTypeHint() {
    try {
      String backgroundTypeHint = backgroundColor == Color.TRANSPARENT ? "transparent"
          : backgroundColor == 0 ? "default"
              : DisplayUtils3.getColorName(new ColorDrawable(backgroundColor));
      if (backgroundTypeHint == "transparent") {
        rootView.setBackgroundResource(2131230856);
      } else {
        rootView.setBackgroundResource(2131230854);
      }
      int padding_1 = DisplayUtils3.dpToPx(parentActivity, 1.0f);
      rootView.setPadding(padding_1, padding_1, padding_1, padding_1);
    } catch (Exception e) {

    }
  }

  /**
   * Only CUSTOM sizes add the base image. It becomes the first layer and is sized to the whole
   * canvas.
   */
  public void addBaseBitmapAsLayerIfRequired() {
    if (editorSizeType == EditorSizeType.CUSTOM) {
      log("addBaseBitmapAsLayerIfRequired : " + editorSizeType.baseImageFilePath);
      Layer newLayer =
          new ImageLayer(this, editorSizeType.baseImageFilePath,
              editorSizeType.baseBitmap, (Layer.SimpleLayerCallbacks) parentActivity);
      addLayer(newLayer);
      log("Setting size of base Layer : " + getSize());
      newLayer.updateElementViewSize(getSize());
    }
  }

  /**
   * Appending makes the layer the last child of the FrameLayout, so it draws above every earlier
   * layer.
   */
  public void addLayer(Layer layer) {
    addLayer(layer, layers.size());
  }

  /**
   * Index 0 puts the layer at the bottom. An index larger than the list size makes ArrayList.add
   * throw before the view is inserted, so list and views stay in step.
   */
  public void addLayer(Layer layer, int index) {
    log("addLayer (" + index + ") : (" + layers.size() + ") " + (layers.size() - index));
    layers.add(index, layer);
    layerContainer.addView(layer.getRootView(), index);
  }

  /**
   * Only the layout types handled in EditorLayoutType.addLayoutTypeLayers add cells; for any other
   * type, or a null type, nothing is added.
   */
  public void addLayoutTypeLayersIfRequired() {
    if (editorLayoutType != null) {
      editorLayoutType.addLayoutTypeLayers(this);
    }
  }

  /**
   * Undoes the dimming and click blocking set by setSelectedLayer for every non-null layer, then
   * shows the main panel and hides the floating panel.
   */
  public void clearSelectedLayer() {

    for (Layer layer : layers) {
      if (layer != null) {
        layer.getRootView().setClickable(true);
        layer.getRootView().setAlpha(1f);
      }
    }

    if (selectedLayer != null) {
      selectedLayer.setSelected(false);
      selectedLayer = null;
    }
    llButtonPanelControls.setVisibility(View.VISIBLE);
    hideFloatingOverlayLayerButtonPanel();
  }

  public static void setAnimationRepeatCountEnabled(Context mContext,
      boolean isAnimationRepeatCountEnabled) {
    DisplayUtils3.putBoolean(mContext, IS_ANIMATION_REPEAT_COUNT_ENABLED, isAnimationRepeatCountEnabled);
  }

  public static void setIsExportAsGifEnabled(Context mContext, boolean isExportAsGifEnabled) {
    DisplayUtils3.putBoolean(mContext, IS_EXPORT_AS_GIF_ENABLED, isExportAsGifEnabled);
  }

  public static void setIsExportAsMp4Enabled(Context mContext, boolean isExportAsMp4Enabled) {
    DisplayUtils3.putBoolean(mContext, IS_EXPORT_AS_MP4_ENABLED, isExportAsMp4Enabled);
  }

  /**
   * Paired with getLayerContainerPaddingPercentageToUse; the value is a fraction of the root
   * width, read once in initialize.
   */
  public static void setLayerContainerPaddingPercentageToUse(Context context,
      float paddingPercentage) {
    DisplayUtils3.putFloat(context, LAYER_CONTAINER_PADDING_PERCENTAGE_TO_USE, paddingPercentage);
  }

  /**
   * Returns the stored fraction, passing 0.05 as the default. For example, 0.05 on a 720 px root
   * gives 36 px of padding.
   */
  public static float getLayerContainerPaddingPercentageToUse(Context context) {
    return DisplayUtils3.getFloat(context,
        LAYER_CONTAINER_PADDING_PERCENTAGE_TO_USE, 0.05f);
  }

  /**
   * A nonzero stored factor overrides the size table in getRequiredScalingFactor;
   * getScalingFactorForGifCanvas does the same with its own key.
   */
  public static void setRequiredScalingFactor(Context context, float requiredScalingFactor) {
    DisplayUtils3.putFloat(context, EDITOR_CANVAS_SCALING_TO_USE, requiredScalingFactor);
  }

  public static void setRequiredScalingFactorForGifCanvas(Context context,
      float requiredScalingFactorForGifCanvas) {
    DisplayUtils3.putFloat(context,
        EDITOR_CANVAS_SCALING_TO_USE_FOR_GIF_CANVAS, requiredScalingFactorForGifCanvas);
  }

  /**
   * Frame list for one render, recreated at the start of each capture. The saver thread adds
   * frames while holding this list's monitor, and the MP4 path copies it under the same monitor.
   */
  ArrayList<GifFrame> bitmapsForGifs;

  /**
   * Set true by the worker thread at capture start and false by onAnimationEnd; the capture loop
   * stops on the next check after that.
   */
  boolean continueBitmapRecording = false;
  /**
   * maxNumberOfThreads counts frame requests made by the loop, and currentThreadIndex counts
   * frames actually drawn on the UI thread. The last frame is detected when the two are equal and
   * recording has stopped.
   */
  int maxNumberOfThreads = 0;
  int currentThreadIndex = 0;
  boolean isRendingForGif = false;
  long totalAnimationDuration;
  /**
   * Flow: show the overlay and the progress dialog, start the layer animations, then animate the
   * root view for the total duration. The animator's start callback launches frame capture on a
   * new thread, and its end callback stops capture and schedules a fallback stop.
   */
  public void doRenderAnimation(boolean isRendingForGif) {
    log("doRenderAnimation starting (" + isRendingForGif + ") \n\n\n\n --- ");
    this.isRendingForGif = isRendingForGif;

    // With no preset chosen, a default preset is created here, so the rest of the method never
    // sees null.
    if (selectedEditorAnimationPreset == null) {
      selectedEditorAnimationPreset = EditorAnimationPreset.createDefault(this);
    }
    animationPreviewOverlay = getParentActivity().findViewById(2131427862);
    animationPreviewOverlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        animationPreviewOverlay.setVisibility(View.GONE);
      }
    });
    animationPreviewOverlay.setVisibility(View.VISIBLE);

    isAnimationPreviewRunning = true;
    // Until that flag is set, the preset's order type is forced to CUSTOM before the layers start
    // animating.
    if (!isSetAnimationIndexDoneAtLeaseOnce) {
      selectedEditorAnimationPreset.setOrderType(EditorAnimationPreset.EditorAnimationOrderType.CUSTOM);
    }
    EditorActivity parentActivityUi = getParentActivity();
    selectedEditorAnimationPreset.beginLayerAnimations(false);
    totalAnimationDuration = selectedEditorAnimationPreset.getTotalAnimationDuration();


    // A zero duration would end the timer animation at once; 3000 ms keeps it running long enough
    // to capture frames.
    if (totalAnimationDuration == 0) {
      log("totalAnimationDuration is 0  || Need to use a temp holder ");
      totalAnimationDuration = 3000;
    }

    // Integer division first: 8500 ms gives 8 * 2 + 10 = 26 seconds, and the 3000 ms fallback
    // gives 16. Anything over 60, such as 30000 ms giving 70, shows the one-minute message
    // instead.
    int maxSeconds = (int) ((totalAnimationDuration / 1000) * 2 + 10);

    if (maxSeconds > 60) {

      parentActivityUi.showProgress("Rendering Animation",
          "It may take up to 1 minute. Please do not press back/home button");
    } else {

      parentActivityUi.showProgress("Rendering Animation",
          "It may take up to " + maxSeconds + " seconds. Please do not press back/home button");
    }

    log("totalAnimationDuration : " + totalAnimationDuration);
    log("maxSeconds : " + maxSeconds);
    // Animating alpha from 0.999 back to 1 over totalAnimationDuration barely changes the view, so
    // the animator only serves as a timer whose start and end callbacks bracket frame capture.
    rootView.setAlpha(0.999f);
    rootView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).alpha(1)
        .translationX(0).setDuration(totalAnimationDuration)
        .setListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animator) {
            // Capture runs on its own thread because the loop sleeps between frames and must not
            // block the UI thread.
            new Thread(new ClsAnimStart()).start();
          }

          @Override
          public void onAnimationEnd(Animator animator) {
            continueBitmapRecording = false;

            Handler h = new Handler();
            // Fallback stop: after the preset's total duration it stops caching unless the saver
            // thread's last-frame check has already done so. isStopCachingDone keeps the two paths
            // from running the export twice.
            h.postDelayed(new ClsBmpRecord(), selectedEditorAnimationPreset.getTotalDuration());
          }

          @Override
          public void onAnimationCancel(Animator animator) {
            log("onAnimationCancel");

          }

          @Override
          public void onAnimationRepeat(Animator animator) {
            log("onAnimationRepeat");

          }

          public class ClsAnimStart implements Runnable {

            @Override
            public void run() {
              startCachingBitmapsFor(Editor.this);
            }
          }

          public class ClsBmpRecord implements Runnable {

            @Override
            public void run() {
              if (!isStopCachingDone) {
                stopCachingBitmapsFor(Editor.this, bitmapsForGifs);

              }


            }
          }
        });
  }
  Bitmap lastGifFrameBitmap = null;

  public static void setLastGifFrameDelay(Context mContext, int lastGifFrameDelay) {
    DisplayUtils3.putInt(mContext, "LAST_GIF_FRAME_DELAY", lastGifFrameDelay);
  }

  public static void setNormalGifFrameDelay(Context mContext, int normalGifFrameDelay) {
    DisplayUtils3.putInt(mContext, "NORMAL_GIF_FRAME_DELAY", normalGifFrameDelay);
  }

  /**
   * Always returns 2000; the context argument is not used.
   */
  public static int getCustomDelayWhenMakingShapeOfLayerFromConfiguration(Context context) {
    int result = 2000;
    return result;
  }

  /**
   * Runs on a worker thread started from the animator's start callback. Each frame is drawn on the
   * UI thread and then stored, in order, on one background thread. Counters and the frame list are reset
   * here so that a second render starts from frame 1.
   */
  private void startCachingBitmapsSync() {
    log(" startCachingBitmapsSync  ");
    continueBitmapRecording = true;

    isStopCachingDone = false;
    maxNumberOfThreads = 0;
    currentThreadIndex = 0;
    bitmapsForGifs = new ArrayList<>();
    // A single-thread executor stores frames in the order they were drawn, so the frame list keeps
    // the timeline order even though drawing happens on the UI thread.
    final ExecutorService frameSaver = Executors.newSingleThreadExecutor();

    layerContainer.setDrawingCacheEnabled(true);


    layerContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    layerContainer.buildDrawingCache();

    // The canvas size is read once, before the loop, so every frame has the same dimensions.
    BitmapSize sizeOfCanvas =
        BitmapSize.fromView(layerContainer);
    int baseWidthToUse = sizeOfCanvas.width;
    int baseHeightToUse = sizeOfCanvas.height;

    float scalingFactor =
        getScalingFactorForGifCanvas(new BitmapSize(baseWidthToUse, baseHeightToUse),
            totalAnimationDuration);
    // Example: 1081 by 1351 at factor 0.5 truncates to 540 by 675, and the odd height is then
    // raised to 676.
    int scaledWidth = (int) (baseWidthToUse * scalingFactor);
    int scaledHeight = (int) (baseHeightToUse * scalingFactor);
    // Make width and height even.
    int scaledWidthToUse = scaledWidth % 2 != 0 ? (scaledWidth + 1) : scaledWidth;
    int scaledHeightToUse = scaledHeight % 2 != 0 ? (scaledHeight + 1) : scaledHeight;
    int threadIndexLimitForCachingBitmapInMemory =
        getThreadIndexLimitForCachingBitmapInMemory();

    log(" startCachingBitmapsSync : " + scalingFactor);
    log(" threadIndexLimitForCachingBitmapInMemory : "
        + threadIndexLimitForCachingBitmapInMemory);
    log(" scaledWidthToUse : " + scaledWidthToUse);
    log(" scaledHeightToUse : " + scaledHeightToUse);

    DisplayUtils3.getTimestamp();
    // Delay between frame requests, chosen by the preset for GIF or video; the loop sleeps this
    // long before each request.
    int delayBetweenBitmap = selectedEditorAnimationPreset.getFrameDelay(getParentActivity(), isRendingForGif);
    while (continueBitmapRecording) {
      try {
        Thread.sleep(delayBetweenBitmap);
      } catch (InterruptedException e) {
      }

      // Counted before the UI runnable runs, so maxNumberOfThreads can run ahead of
      // currentThreadIndex while frames are waiting to be drawn.
      maxNumberOfThreads++;
      log(" creating bitmap  : " + maxNumberOfThreads);
      getParentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {

          final Bitmap bitmap = Bitmap.createBitmap(scaledWidthToUse, scaledHeightToUse,
              Bitmap.Config.ARGB_8888);

          if (bitmap == null) {
            log("Bitmap is null . skipping main while loop");
            return;
          }

          currentThreadIndex++;
          final int currentThreadIndexForInnerThread = currentThreadIndex;

          // Create a canvas to draw on
          Canvas bitmapCanvas = new Canvas(bitmap);

          // The container is laid out at its unscaled size and the canvas is scaled, so the whole
          // container fits into the smaller bitmap.
          layerContainer.layout(0, 0, baseWidthToUse, baseHeightToUse);
          bitmapCanvas.scale(scalingFactor, scalingFactor);
          layerContainer.draw(bitmapCanvas);


          log(" starting thread : " + currentThreadIndexForInnerThread + " / "
              + maxNumberOfThreads);

          frameSaver.execute(new Runnable() {

            @Override
            public void run() {

              synchronized (bitmapsForGifs) {
              // Example: with a limit of 30, frames 1 to 30 stay in memory and frame 31 onward go
              // to temp files. With the default limit of 0, every frame goes to a file, because
              // indexes start at 1.
              if (currentThreadIndexForInnerThread > threadIndexLimitForCachingBitmapInMemory) {
                // frames past the in-memory limit are saved to temp files
                bitmapsForGifs.add(new GifFrame(saveGifPartToTempFolder(bitmap,
                    "editor_" + currentThreadIndexForInnerThread + "_"
                        + DisplayUtils3.randomInt(10, 50000)),
                    DisplayUtils3.getTimestamp()));
                // The pixels have already been written to the file, so the in-memory copy is
                // released. The GifFrame holds only the file, and loadBitmap reloads it later.
                bitmap.recycle();
              } else {
                bitmapsForGifs.add(new GifFrame(bitmap, DisplayUtils3.getTimestamp()));
              }
              }

              log(" done thread using canvas draw : " + currentThreadIndexForInnerThread + " / "
                  + maxNumberOfThreads);
              // Only the saver task of the last requested frame, running after recording has
              // stopped, triggers the stop. It waits one frame duration and then stops on the UI
              // thread.
              if (currentThreadIndexForInnerThread == maxNumberOfThreads
                  && !continueBitmapRecording) {
                try {
                  Thread.sleep(selectedEditorAnimationPreset.getFrameDuration());
                } catch (InterruptedException e) {
                }
                getParentActivity().runOnUiThread(new StopCachingRunnable());
              }
            }


            public class StopCachingRunnable implements Runnable {

              @Override
              public void run() {
                stopCachingBitmapsFor(Editor.this, bitmapsForGifs);
              }
            }
          });

          // Progress is raised at the 20th, 50th and 80th drawn frame, to 20, 50 and 65 percent.
          if (currentThreadIndex == 20) {
            getParentActivity().updateProgress(null, null, 20);
          }
          if (currentThreadIndex == 50) {
            getParentActivity().updateProgress(null, null, 50);

          }
          if (currentThreadIndex == 80) {
            getParentActivity().updateProgress(null, null, 65);

          }
        }
      });
    }
    // Posted after every frame's runnable, so the saver takes all frames and then ends its thread.
    getParentActivity().runOnUiThread(frameSaver::shutdown);
  }

  private void tryChangeLoopCountOfGifFile(File baseFile) {
    log("baseFile ( " + selectedEditorAnimationRepeatCount + ") : " + baseFile.getName());
    if (selectedEditorAnimationRepeatCount == 0) {
      log("selectedEditorAnimationRepeatCount is already zero. No need to edit file");
      return;
    }
    try {
      RandomAccessFile raf = new RandomAccessFile(baseFile, "rw");
      raf.seek(797);
      raf.write(selectedEditorAnimationRepeatCount);
      raf.close();
    } catch (Exception e) {
    }
  }

  boolean isStopCachingDone = false;

  /**
   * Runs at most once per render because of isStopCachingDone. It stops the layer animations,
   * hands the frames to the GIF or MP4 path, and hides the preview overlay two seconds later.
   */
  private void stopCachingBitmaps(final ArrayList<GifFrame> bitmaps) {
    if (isStopCachingDone) {
      log("isStopCachingDone is true. So skipping");
      return;
    }
    selectedEditorAnimationPreset.stopLayerAnimations();
    isStopCachingDone = true;
    if (isRendingForGif) {
      stopCachingBitmaps_Gif(bitmaps);
    } else {
      stopCachingBitmaps_Mp4(bitmaps);
    }
    try {

      animationPreviewOverlay.postDelayed(new Runnable() {
        @Override
        public void run() {
          try {
            animationPreviewOverlay.setVisibility(View.GONE);
          } catch (Exception e) {
          }
        }
      }, 2000l);
    } catch (Exception e) {
    }
  }


  private void stopCachingBitmaps_Gif(ArrayList<GifFrame> bitmaps) {
  }

  /**
   * A nonzero stored override wins. Otherwise the size cap depends on duration: under 5000 ms it
   * is 1400 px, over 15000 ms it is 900 px, and anything in between, 5000 to 15000 inclusive, uses
   * 1000 px.
   */
  public float getScalingFactorForGifCanvas(BitmapSize bitmapSize, long animationDuration) {
    float scalingFactor =
        DisplayUtils3.getFloat(context, EDITOR_CANVAS_SCALING_TO_USE_FOR_GIF_CANVAS,
            0);
    if (scalingFactor != 0) {
      return scalingFactor;
    }
    // Example: a 3000 ms render of a 1000 by 1000 canvas is under the 1400 cap and gives 1f, while
    // an 8000 ms render of 1200 by 800 exceeds 1000 and asks FileIconLoader for a factor toward
    // 1000 by 1000.
    if (animationDuration < 5000) {
      if (bitmapSize.width > 1400 || bitmapSize.height > 1400) {
        scalingFactor = (float) FileIconLoader.getScalingFactor(bitmapSize.getWidth(),
            bitmapSize.getHeight(), new BitmapSize(1400, 1400));
      } else {
        scalingFactor = 1f;
      }
    } else if (animationDuration > 15000) {
      if (bitmapSize.width > 900 || bitmapSize.height > 900) {
        scalingFactor = (float) FileIconLoader.getScalingFactor(bitmapSize.getWidth(),
            bitmapSize.getHeight(), new BitmapSize(900, 900));
      } else {
        scalingFactor = 1f;
      }
    } else {
      if (bitmapSize.width > 1000 || bitmapSize.height > 1000) {
        scalingFactor = (float) FileIconLoader.getScalingFactor(bitmapSize.getWidth(),
            bitmapSize.getHeight(), new BitmapSize(1000, 1000));
      } else {
        scalingFactor = 1f;
      }
    }
    log("Using Scaling Factor : " + scalingFactor + " for - " + bitmapSize
        + " to reach : " + BitmapSize.scale(bitmapSize, scalingFactor));
    return scalingFactor;
  }



  /**
   * Encoding runs on a new thread. The frame list is copied first, and the first frame's bitmap
   * size becomes the video size, so every frame must match the capture size.
   */
  private void stopCachingBitmaps_Mp4(final ArrayList<GifFrame> bitmaps) {
      new Thread(new Runnable() {
        @Override
        public void run() {

          final File mp4File =
              new File(BoilerplateUtils.getTempDirectory(getParentActivity()),
                  DisplayUtils3.toFileName("editor_" + compressionQuality + "_")
                      + "_" + DisplayUtils3.getTimestamp() + ".mp4");
          log("Mp4 File save path : " + mp4File.getAbsolutePath());
          getParentActivity().runOnUiThread(new ClsExportAsMp4Start());

          final ArrayList<GifFrame> frames;
          // Copying under the list's monitor isolates the encoder from any late add by the saver
          // thread.
          synchronized (bitmaps) {
            frames = new ArrayList<>(bitmaps);
          }
          // Frames stored as files have no bitmap until loadBitmap is called, so the first frame
          // is loaded before its size is read.
          frames.get(0).loadBitmap();
          final BitmapSize sizeOfImage = BitmapSize.fromBitmap(frames.get(0).bitmap);

          final Mp4Encoder encoder = new Mp4Encoder();

          encoder.prepare(sizeOfImage.width,
              sizeOfImage.height, mp4File.getAbsolutePath(), new Mp4Encoder.Listener() {
                @Override
                public void onStarted() {
                  log("mp4 Video onStarted");
                }

                @Override
                public void onFinished() {
                  log("mp4 Video onFinished");
                  parentListener.onExportAsMp4VideoDone(mp4File, sizeOfImage);
                }
              });

          int counter = -1;
          for (GifFrame frame : frames) {
            counter++;
            frame.loadBitmap();

            // the last frame is held longer than the others
            if (counter != frames.size() - 1) {
              encoder.addFrame(frame.bitmap, 1, false);
            } else {
              encoder.addFrame(frame.bitmap, 50, true);
            }
          }

          log("Added all frames");
          // The 85 percent update is posted before finish(); completion is reported separately
          // through onFinished and onExportAsMp4VideoDone.
          getParentActivity().runOnUiThread(new ClsMp4SaveDone());

          encoder.finish();
        }

        public class ClsExportAsMp4Start implements Runnable {

          @Override
          public void run() {
            getParentActivity().updateProgress("Saving Mp4 File", "Almost done", 75);
          }
        }


        public class ClsMp4SaveDone implements Runnable {


          @Override
          public void run() {
            getParentActivity().updateProgress("Saving Mp4 File", "Almost done", 85);
          }
        }
      }).start();
  }

  /**
   * Stores the new size and copies it into the root view's width and height. A size more than 350
   * px shorter than maxSize is centered; otherwise the root is pinned to the top and centered
   * horizontally.
   */
  public void updateRootViewSize(BitmapSize size) {
    this.size = size;

    rootViewLayoutParams.width = size.getWidth();
    rootViewLayoutParams.height = size.getHeight();
    log("updateRootViewSize " + size.getHeight() + "," + getMaxSize().getHeight() + " ,, "
        + (size.getHeight() < getMaxSize().getHeight() - 200));
    // Example: with maxSize height 1920, a height of 1500 is below 1570 and is centered, while
    // 1700 is pinned to the top.
    if (size.getHeight() < getMaxSize().getHeight() - 350) {
      log("Setting to CENTER ");
      rootViewLayoutParams.gravity = Gravity.CENTER;
    } else {
      log("Setting to CENTER Gravity.TOP|Gravity.CENTER_HORIZONTAL");
      rootViewLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }
    rootView.setLayoutParams(rootViewLayoutParams);
  }

  /**
   * Clears any previous selection first, then dims every layer to half alpha and makes each one
   * unclickable, then restores only the chosen layer. The main panel is hidden but keeps its space
   * (INVISIBLE).
   */
  public void setSelectedLayer(Layer layer) {
    clearSelectedLayer();
    selectedLayer = layer;
    selectedLayer.setSelected(true);
    llButtonPanelControls.setVisibility(View.INVISIBLE);

    for (Layer layerFromLayers : layers) {
      if (layerFromLayers != null) {
        layerFromLayers.getRootView().setClickable(false);
        layerFromLayers.getRootView().setAlpha(0.5f);
      }
    }
    layer.getRootView().setClickable(true);
    layer.getRootView().setAlpha(1f);
    // Tutorials are shown 100 ms later, and only if the layer is still selected by then; any
    // exception they throw is ignored.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          if (layer != null && layer.isSelected)
          layer.showTutorialsIfNecessary();
        } catch (Exception e) {

        }
      }
    }, 100l);

    floatingOverlayLayerButtonPanel.setVisibility(View.VISIBLE);
    updateFloatingOverlayButtonPanelBasedOnSelectedLayer();
  }

  boolean isAnimationPreviewRunning = false;

  public void hideFloatingOverlayLayerButtonPanel() {
    floatingOverlayLayerButtonPanel.setVisibility(View.GONE);
  }


  /**
   * Places the floating panel below the layer if it fits, else above it, else 5 px from the top at
   * the right edge or at the left edge. Any exception, for example with no selected layer, leaves
   * the panel where it was.
   */
  public void updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition() {
    try {
      Rect bounds = new Rect();
      selectedLayer.getElementView().getGlobalVisibleRect(bounds);
      int topMargin = bounds.top;
      int rightAvailableSpace = (MyKeyboardApplication.getDeviceScreenInfo().widthPixels
          - (selectedLayer.getPosition().x + selectedLayer.getSize().width));
      int bottomAvailableSpace = (MyKeyboardApplication.getDeviceScreenInfo().heightPixels
          - (topMargin + selectedLayer.getSize().height));
      FrameLayout.LayoutParams layoutParams =
          (FrameLayout.LayoutParams) floatingOverlayLayerButtonPanel.getLayoutParams();
      layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
      int buttonPanelHeight =
          selectedLayer instanceof TextLayer ? DisplayUtils3.dpToPx(getContext(), 310)
              : DisplayUtils3.dpToPx(getContext(), 300);
      // Example: a panel height of 300 dp in px and 900 px free below the layer places the panel
      // right under it. With too little room below but more than the panel height above, it goes 5
      // px above the layer's top.
      if (bottomAvailableSpace > buttonPanelHeight) {
        layoutParams.topMargin = topMargin + selectedLayer.getSize().height;
        layoutParams.leftMargin = selectedLayer.getPosition().x;
      } else if (topMargin > buttonPanelHeight) {
        layoutParams.topMargin = topMargin - buttonPanelHeight - 5;
        layoutParams.leftMargin = selectedLayer.getPosition().x;
      } else {
        layoutParams.topMargin = 5;
        int buttonPanelWidth = DisplayUtils3.dpToPx(getContext(), 120);
        if (rightAvailableSpace > buttonPanelWidth) {
          layoutParams.leftMargin =
              MyKeyboardApplication.getDeviceScreenInfo().widthPixels - buttonPanelWidth - 20;
        } else {
          layoutParams.leftMargin = 0;

        }

      }
      floatingOverlayLayerButtonPanel.setLayoutParams(layoutParams);
    } catch (Exception e) {

    }


  }

  /**
   * Does nothing when no layer is selected. If no tagged button matches the layer's class, the
   * panel is hidden instead of being positioned.
   */
  public void updateFloatingOverlayButtonPanelBasedOnSelectedLayer() {
    if (selectedLayer != null) {
      LinearLayout buttonContainer = (LinearLayout) floatingOverlayLayerButtonPanel.getChildAt(0);
      boolean hasAnyButton = false;
      for (int i = 0; i < buttonContainer.getChildCount(); i++) {
        if (buttonContainer.getChildAt(i).getTag() != null) {
          // This is a substring test on the tag: a button tagged "TextLayer,ImageLayer" shows for
          // TextLayer and ImageLayer. Because a tag containing "TaggedImageLayer" also contains
          // "ImageLayer", such a button also shows for an ImageLayer.
          if (buttonContainer.getChildAt(i).getTag().toString()
              .indexOf(selectedLayer.getClass().getSimpleName()) == -1) {
            buttonContainer.getChildAt(i).setVisibility(View.GONE);
          } else {
            buttonContainer.getChildAt(i).setVisibility(View.VISIBLE);
            hasAnyButton = true;
          }
        }
      }
      if (hasAnyButton) {
        updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
      } else {

        floatingOverlayLayerButtonPanel.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Subclasses are tested before their parents: CharacterLayer before TextLayer, and
   * TaggedImageLayer before ImageLayer, which the overload return types show to be subtypes.
   * Swapping the order would send them to the parent's copy. The copy is not added to the editor
   * here.
   */
  public Layer duplicateLayer(Layer layer) {
    try {
      Layer duplicatedLayer;
      if (layer instanceof BackgroundFrameLayer) {
        duplicatedLayer = null;
      } else if (layer instanceof CharacterLayer) {
        duplicatedLayer = duplicateLayer((CharacterLayer) layer);
      } else if (layer instanceof TextLayer) {
        duplicatedLayer = duplicateLayer((TextLayer) layer);
      } else if (layer instanceof TaggedImageLayer) {
        duplicatedLayer = duplicateLayer((TaggedImageLayer) layer);
      } else if (layer instanceof ClipArtLayer) {
        duplicatedLayer = duplicateLayer((ClipArtLayer) layer);
      } else if (layer instanceof ImageLayer) {
        duplicatedLayer = duplicateLayer((ImageLayer) layer);
      } else {
        duplicatedLayer = null;
      }
      if (duplicatedLayer == null) {
        return duplicatedLayer;
      }
      // shift the copy 50px up and left, not past the origin
      Point position = duplicatedLayer.getPosition();
      // Example: x of 120 becomes 70, x of 30 becomes 0, and x of 0 stays 0; the same rule applies
      // to y.
      int x = position.x;
      if (x > 0) {
        x -= 50;
        if (x < 0) {
          x = 0;
        }
      }
      int y = position.y;
      if (y > 0) {
        y -= 50;
        if (y < 0) {
          y = 0;
        }
      }
      duplicatedLayer.setPosition(new Point(x, y));
      return duplicatedLayer;
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * The copy is rebuilt from template JSON, given a new id, and given its own bitmap copy, so
   * changes to one layer's pixels do not affect the other.
   */
  public ClipArtLayer duplicateLayer(ClipArtLayer layer) throws JSONException {
    ClipArtLayer newLayer = new ClipArtLayer(this, null, layer.toTemplateJsonObject(),
        (Layer.SimpleLayerCallbacks) parentActivity);
    newLayer.generateNewId();
    Bitmap bitmap = layer.bitmap;
    newLayer.bitmap = bitmap.copy(bitmap.getConfig(), true);
    newLayer.getElementView().setImageBitmap(newLayer.bitmap);
    return newLayer;
  }

  /**
   * TaggedImageLayer receives its bitmap copy through the constructor, unlike ClipArtLayer, and
   * gets a new id like every other copy.
   */
  public ImageLayer duplicateLayer(TaggedImageLayer layer) throws JSONException {
    Bitmap bitmap = layer.bitmap;
    TaggedImageLayer newLayer = new TaggedImageLayer(this, null, layer.toTemplateJsonObject(),
        bitmap.copy(bitmap.getConfig(), true), (Layer.SimpleLayerCallbacks) parentActivity);
    newLayer.generateNewId();
    newLayer.getElementView().setImageBitmap(newLayer.bitmap);
    return newLayer;
  }

  public ImageLayer duplicateLayer(ImageLayer layer) throws JSONException {
    Bitmap bitmap = layer.bitmap;
    ImageLayer newLayer = new ImageLayer(this, null, layer.toTemplateJsonObject(),
        bitmap.copy(bitmap.getConfig(), true), (Layer.SimpleLayerCallbacks) parentActivity);
    newLayer.generateNewId();
    newLayer.getElementView().setImageBitmap(newLayer.bitmap);
    return newLayer;
  }

  /**
   * Text-based copies need only the template JSON and a new id; they have no bitmap to copy.
   */
  public TextLayer duplicateLayer(CharacterLayer layer) throws JSONException {
    CharacterLayer newLayer = new CharacterLayer(this, null, layer.toTemplateJsonObject(),
        (Layer.SimpleLayerCallbacks) parentActivity);
    newLayer.generateNewId();
    return newLayer;
  }

  public TextLayer duplicateLayer(TextLayer layer) throws JSONException {
    TextLayer newLayer = new TextLayer(this, null, layer.toTemplateJsonObject(),
        (Layer.SimpleLayerCallbacks) parentActivity);
    newLayer.generateNewId();
    return newLayer;
  }

  /**
   * Renders the container at full size. On any Exception or Error, including OutOfMemoryError, it
   * calls freeMemory and retries through the drawing cache.
   */
  public Bitmap exportAsBitmap() {
    try {
      // Create a new bitmap
      Bitmap bitmap = Bitmap.createBitmap(layerContainer.getWidth(),
          layerContainer.getHeight(), Bitmap.Config.ARGB_8888);
      // Create a canvas to draw on
      Canvas bitmapCanvas = new Canvas(bitmap);

      layerContainer.layout(0, 0, layerContainer.getWidth(), layerContainer.getHeight());
      layerContainer.draw(bitmapCanvas);
      return bitmap;
    } catch (Exception e) {
      DisplayUtils3.freeMemory();
      return exportAsBitmapUsingDrawingCache();
    } catch (Error e) {
      DisplayUtils3.freeMemory();
      return exportAsBitmapUsingDrawingCache();
    }
  }

  /**
   * Example: a 1000 by 800 container with a factor of 0.5 gives a 500 by 400 bitmap. A factor of 0
   * would produce a zero-sized bitmap, which Bitmap.createBitmap rejects.
   */
  public Bitmap exportAsBitmapForTemporaryUse(float scaleFactor) {
    int widthToUse = layerContainer.getWidth();
    int heightToUse = layerContainer.getHeight();
    Bitmap bitmap = Bitmap.createBitmap((int) (widthToUse * scaleFactor),
        (int) (heightToUse * scaleFactor), Bitmap.Config.ARGB_8888);
    Canvas bitmapCanvas = new Canvas(bitmap);
    layerContainer.layout(0, 0, widthToUse, heightToUse);
    bitmapCanvas.scale(scaleFactor, scaleFactor);
    layerContainer.draw(bitmapCanvas);
    return bitmap;
  }

  /**
   * With no layers, the error callback fires and nothing is drawn. Otherwise the scaled render, or
   * the full-size fallback exportAsBitmap when it throws, is resized and passed to the completion
   * callback.
   */
  public void exportAsBitmapWithScale(
      FileIconLoader.FileIconLoadingCallback fileIconLoadingCallback) {
    if (this.layers.size() == 0) {
      fileIconLoadingCallback.onFileIconLoadingError();
      return;
    }
    Bitmap bitmap = null;
    try {
      int originalWidth = layerContainer.getWidth();
      int originalHeight = layerContainer.getHeight();

      // The target passed to getScalingFactor is the container's own size.
      float scalingFactor = (float) FileIconLoader.getScalingFactor(originalWidth,
          originalHeight, new BitmapSize(originalWidth, originalHeight));
      float scaledWidth = originalWidth * scalingFactor;
      float scaledHeight = originalHeight * scalingFactor;
      bitmap =
          Bitmap.createBitmap((int) (scaledWidth), (int) (scaledHeight), Bitmap.Config.ARGB_8888);
      Canvas bitmapCanvas = new Canvas(bitmap);

      layerContainer.layout(0, 0, originalWidth, originalHeight);
      bitmapCanvas.scale(scalingFactor, scalingFactor);
      layerContainer.draw(bitmapCanvas);
      log(" ~~~~~~~~~~\n - scalingFactor : " + scalingFactor);
      log("original Size : " + originalWidth + ", " + originalHeight);
      log("scaled Size : " + scaledWidth + ", " + scaledHeight);
      log(" ~~~~~~~~~~\n\n exportWithScale - done : ");
    } catch (Error e) {
      log("using backup exportAsBitmap due to Error : " + e);
      bitmap = null;
    } catch (Exception e) {
      log("using backup exportAsBitmap due to Exception : " + e);
      bitmap = null;
    }
    if (bitmap == null) {
      bitmap = exportAsBitmap();
    }
    Bitmap scaledBitmap = FileIconLoader.resizeBitmap(bitmap);
    log("export and resize : " + BitmapSize.fromBitmap(bitmap) + " to "
        + BitmapSize.fromBitmap(scaledBitmap));
    fileIconLoadingCallback.onFileIconLoadingComplete(scaledBitmap);
  }

  /**
   * Returns a sorted copy, so the editor's list keeps its stacking order. Collections.sort is
   * stable, so layers with equal animation indexes keep their stacking order.
   */
  public ArrayList<Layer> getAnimatableLayers() {
    ArrayList<Layer> localLayers = new ArrayList<>();
    for (Layer layer : layers) {
      localLayers.add(layer);
    }
    Collections.sort(localLayers, new Comparator<Layer>() {
      @Override
      public int compare(Layer layer, Layer layer2) {
        return layer.getAnimationIndex() - layer2.getAnimationIndex();
      }
    });
    return localLayers;
  }

  public Context getContext() {
    return context;
  }

  /**
   * The location depends on isWorkInProgress and the current sessionId: drafts go under the drafts
   * directory and finished work under the exported directory, in a folder named by the id.
   */
  public File getDraftDirectory() {
    if (isWorkInProgress) {
      return new File(BoilerplateUtils.getDraftsDirectory(),
          sessionId + "");
    }
    return new File(BoilerplateUtils.getExportedDirectory(), sessionId + "");
  }

  /**
   * Unlike getDraftDirectory, this chooses the folder from isFromDraftTemplate and takes the
   * session id as an argument.
   */
  public File getDraftDirectoryFor(long sessionId) {
    if (isFromDraftTemplate) {
      return new File(BoilerplateUtils.getDraftsDirectory(),
          sessionId + "");
    }

    return new File(BoilerplateUtils.getExportedDirectory(), sessionId + "");
  }

  public int getIndexOfLayer(Layer layer) {
    return layers.indexOf(layer);
  }

  /**
   * Linear search that returns the first layer with the id, or null if none matches.
   */
  public Layer getLayerById(int layerId) {
    for (Layer layer : layers) {
      if (layer.getId() == layerId) {
        return layer;
      }
    }
    return null;
  }

  /**
   * initialize sets equal padding on all four sides, so the left padding stands for each of them.
   */
  public int getLayerContainerPaddingInPx() {
    return layerContainer.getPaddingLeft();
  }

  public ArrayList<Layer> getLayers() {
    return layers;
  }

  public BitmapSize getMaxSize() {
    return maxSize;
  }


  public int getNormalGifFrameDelay() {
    return DisplayUtils3.getInt(getParentActivity(),
        "NORMAL_GIF_FRAME_DELAY", 40);
  }

  public EditorActivity getParentActivity() {
    return parentActivity;
  }

  public int getParentStickerPackId() {
    return parentStickerPackId;
  }

  /**
   * A nonzero stored override wins. Otherwise larger canvases get smaller factors; for example,
   * 1200 by 900 exceeds 1000 and gives 2f, and 600 by 400 exceeds 550 and gives 2.5f.
   */
  public float getRequiredScalingFactor(BitmapSize bitmapSize) {
    float scalingFactor = DisplayUtils3.getFloat(context, EDITOR_CANVAS_SCALING_TO_USE,
        0);
    if (scalingFactor != 0) {
      return scalingFactor;
    }
    if (bitmapSize.width > 1800 || bitmapSize.height > 1800) {
      scalingFactor = 1.25f;
    } else if (bitmapSize.width > 1500 || bitmapSize.height > 1500) {
      scalingFactor = 1.5f;
    } else if (bitmapSize.width > 1000 || bitmapSize.height > 1000) {
      scalingFactor = 2f;
    } else if (bitmapSize.width > 800 || bitmapSize.height > 800) {
      scalingFactor = 2.25f;
    } else if (bitmapSize.width > 550 || bitmapSize.height > 550) {
      scalingFactor = 2.5f;
    } else {
      scalingFactor = 3f;
    }
    log("Using Scaling Factor : " + scalingFactor + " for - " + bitmapSize
        + " to reach : " + BitmapSize.scale(bitmapSize, scalingFactor));
    return scalingFactor;
  }

  public int getSelectedEditorAnimationLastFrameDelay() {
    return selectedEditorAnimationLastFrameDelay;
  }

  public Layer getSelectedLayer() {
    return selectedLayer;
  }

  public BitmapSize getSize() {
    return size;
  }

  public long getStickerItemIdToEdit() {
    return stickerItemIdToEdit;
  }

  public int getThreadIndexLimitForCachingBitmapInMemory() {
    int value =
        DisplayUtils3.getInt(getParentActivity(),
            "THREAD_INDEX_LIMIT_FOR_CACHING_BITMAP_IN_MEMORY", 0);
    // Both branches return the stored value, with 0 as the default; see the frame saver for what 0
    // means.
    return value != 0 ? value : 0;
  }

  // return true if event consumed
  public boolean handleBackPressed() {
    // A selection is cleared first; only with nothing selected does an active preview blocker
    // swallow the back press.
    if (getSelectedLayer() != null) {
      clearSelectedLayer();
      return true;
    }
    if (isTouchBlockedForAnimationPreview()) {
      log("isTouchBlockedForAnimationPreview is true");
      return true;
    }
    return false;
  }

  public void handleFloatingOverlayLayerButtonPanelButtonClick(View button) {
    if (selectedLayer != null) {
      selectedLayer.handleFloatingOverlayLayerButtonPanelButtonClick(button);
    }
  }

  public boolean hasBaseDraftTemplate() {
    return baseDraftTemplateId > 0;
  }

  public static void setThreadIndexLimitForCachingBitmapInMemory(Context mContext,
      int threadIndexLimitForCachingBitmapInMemory) {
    DisplayUtils3.putInt(mContext, "THREAD_INDEX_LIMIT_FOR_CACHING_BITMAP_IN_MEMORY",
        threadIndexLimitForCachingBitmapInMemory);
  }

  public class ClsAddLayerButtonClick implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      parentListener.onAddLayerButtonClicked_Text();
    }
  }

  public class ClsHideFloatingOverlay implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      hideFloatingOverlayLayerButtonPanel();
    }
  }

  /**
   * The button is made unclickable and shrunk right away, and the action is posted so the press
   * feedback can draw first; after the action runs, the button is restored.
   */
  public class ClsFloatingOverlay implements View.OnClickListener {
    @Override
    public void onClick(final View v) {
      v.setClickable(false);
      v.setScaleX(0.9f);
      v.setScaleY(0.9f);
      v.post(new Runnable() {
        @Override
        public void run() {
          handleFloatingOverlayLayerButtonPanelButtonClick(v);
          v.setClickable(true);
          v.setScaleX(1f);
          v.setScaleY(1f);
        }
      });
    }
  }

  public class ClsAddLayerClickClipart implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      parentListener.onAddLayerButtonClicked_ClipArt();
    }
  }

  public class ClsAddLayerClickCharacter implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      parentListener.onAddLayerButtonClicked_Character();
    }
  }

  public class ClsAddLayerClickImage implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      parentListener.onAddLayerButtonClicked_Image();
    }
  }

  public class ClsClearSelectedLayer implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      clearSelectedLayer();
    }
  }

  /**
   * Dragging moves the floating panel by changing its margins, starting from the margins saved at
   * ACTION_DOWN.
   */
  public class ClsFloatingOverlayTouch implements View.OnTouchListener {
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    FrameLayout.LayoutParams floatingPanelLayoutParams;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // store the X and Y values of the touch and
          // the widget when the screen is first touched
          floatingPanelLayoutParams = (FrameLayout.LayoutParams) floatingOverlayLayerButtonPanel.getLayoutParams();
          initialX = floatingPanelLayoutParams.leftMargin;
          initialY = floatingPanelLayoutParams.topMargin;
          initialTouchX = event.getRawX();
          initialTouchY = event.getRawY();
          return true;
        case MotionEvent.ACTION_UP:
          return true;
        case MotionEvent.ACTION_MOVE:
          // Example: margins of 100 and 200 and a finger moving 30 px right and 40 px down give a
          // left margin of 130 and a top margin of 240.
          int Y = initialY +
              (int) (event.getRawY() - initialTouchY);
          int X = initialX +
              (int) (event.getRawX() - initialTouchX);
          floatingPanelLayoutParams.leftMargin = X;
          floatingPanelLayoutParams.topMargin = Y;
          floatingOverlayLayerButtonPanel.setLayoutParams(floatingPanelLayoutParams);
          return true;
      }
      return false;
    }
  }

  /**
   * The runtime class's simple name is used as the log tag, so subclasses log under their own
   * name.
   */
  public void log(String message) {
    DisplayUtils3.log(this.getClass().getSimpleName(),
        message);
  }

  public void logError(String message) {
    DisplayUtils3.logError(this.getClass().getSimpleName(),
        message);
  }

  public void logWarning(String message) {
    DisplayUtils3.logWarning(this.getClass().getSimpleName(),
        message);
  }


  public static Editor getSharedInstance() {
    return sharedInstance;
  }

  /**
   * Saves the template form under "editorConfiguration"; if JSON building fails, no state is
   * saved.
   */
  public void onSaveInstanceState(Bundle outState) {
    try {
      outState.putString("editorConfiguration", toJsonObject().toString());
    } catch (JSONException e) {

    }
  }

  /**
   * Removes the layer from both the list and the container, keeping the one-to-one order.
   */
  public void removeLayer(Layer layer) {
    layers.remove(layer);
    layerContainer.removeView(layer.getRootView());
  }

  /**
   * Writes uniqueId.dat and an encoded config.dat into a directory named by the exported image's
   * session id, after clearing or creating that directory. The result is the config write's
   * outcome; any exception gives false instead of propagating.
   */
  public boolean saveAsEditableExportedEditorImage(ExportedEditorImage exportedEditorImage)
      throws Exception {
    log("saveAsEditableExportedEditorImage : " + isSavingDraftInProgress);
    try {
      isSavingDraftInProgress = true;
      // The session id is replaced before getDraftDirectory is called, because that call uses it
      // to build the path.
      sessionId = exportedEditorImage.getSessionId();
      File editorDirectory = getDraftDirectory();
      if (editorDirectory.exists()) {
        BoilerplateUtils.clearDirectory(editorDirectory, false);
      } else {
        editorDirectory.mkdirs();
      }
      JSONObject editorData = toDraftJsonObject();


      log("saveAsEditableExportedEditorImage config : " + editorData.toString(2));
      File configFile = new File(editorDirectory, "config.dat");
      // The JSON text is passed through StringCodec.encode before being written, so readers of
      // config.dat must decode it the same way.
      String editorDataString = StringCodec.encode(editorData.toString());
      isSavingDraftInProgress = false;

      DisplayUtils3.writeToFile(
          new File(editorDirectory, "uniqueId.dat").getAbsolutePath(),
          exportedEditorImage.getUniqueId());
      return DisplayUtils3.writeToFile(configFile.getAbsolutePath(), editorDataString);

    } catch (Exception e) {
      isSavingDraftInProgress = false;
    }
    return false;
  }


  /**
   * Writes the frame to the temp directory; the file name carries the prefix and a timestamp.
   * Returns null if the write throws IOException.
   */
  public File saveGifPartToTempFolder(Bitmap bitmap, String filePrefix) {
    final File image = new File(BoilerplateUtils.getTempDirectory(getParentActivity()),
        DisplayUtils3.toFileName(filePrefix) + "_" + DisplayUtils3.getTimestamp() + ".jpg");

    try {
      FileOutputStream fos = new FileOutputStream(image.getAbsolutePath());

      log("Saving bitmap to temp cache : " + image.getName());
      bitmap.compress(Bitmap.CompressFormat.PNG, compressionQuality, fos);
      fos.close();
      return image;
    } catch (IOException e) {
    }
    return null;
  }

  /**
   * Used as the compress quality for temp frames and as part of the MP4 file name.
   */
  int compressionQuality = 100;



  public void setSelectedAspectRatio(String selectedAspectRatio) {
    log("setSelectedAspectRatio : " + selectedAspectRatio);
    this.selectedAspectRatio = selectedAspectRatio;
    BitmapSize maxSize = getMaxSize();
    double cWidth = -1;
    double cHeight = -1;
    // Every ratio string reaches the default branch, so the result is a square of the smaller max
    // side. For example, a max of 1080 by 1920 gives 1080 by 1080, which is then applied through
    // updateRootViewSize.
    switch (selectedAspectRatio) {
      default:
        // square of the smaller side
        if (maxSize.getHeight() > maxSize.getWidth()) {
          cWidth = maxSize.getWidth();
          cHeight = maxSize.getWidth();
        } else {
          cWidth = maxSize.getHeight();
          cHeight = maxSize.getHeight();
        }
    }


    BitmapSize desiredSize = new BitmapSize(cWidth, cHeight);


    if (cWidth > maxSize.getWidth() || cHeight > maxSize.getHeight()) {
      desiredSize = FileIconLoader.fitWithin(
          new BitmapSize(cWidth, cHeight), maxSize);
    }


    updateRootViewSize(desiredSize);
  }



  /**
   * Holds one shared scale, kept in static fields, that maps a saved canvas size onto this
   * device's maxSize. init must run before the convert methods, and a later init for any editor
   * replaces the ratios.
   */
  public static class DraftTemplateHelper {
    static double widthRatio = 1;
    static double heightRatio = 1;

    public static void init(Editor editor, BitmapSize baseSize) {
      doInit(editor, baseSize);
    }



    public static int convertHeightUsingRatio(int baseHeight) {
      int heightToUse = (int) (baseHeight * heightRatio);
      return heightToUse;
    }

    public static BitmapSize convertSizeUsingRatio(BitmapSize baseSize) {
      BitmapSize sizeToUse = new BitmapSize(
          convertWidthUsingRatio(baseSize.getWidth()),
          convertHeightUsingRatio(baseSize.getHeight()));
      return sizeToUse;
    }


    public static int convertWidthUsingRatio(int baseWidth) {
      int widthToUse = (int) (baseWidth * widthRatio);
      return widthToUse;
    }

    /**
     * Example: a maxSize of 1080 by 1500 and a saved size of 720 by 1200 give ratios of 1.5 and
     * 1.25. Both become 1.25, so the saved size maps to 900 by 1500 and keeps its aspect ratio.
     */
    private static void doInit(Editor editor, BitmapSize baseSize) {
      BitmapSize maxSize = editor.getMaxSize();

      widthRatio = (maxSize.getWidth() * 1.0 / baseSize.getWidth());
      heightRatio = (maxSize.getHeight() * 1.0 / baseSize.getHeight());
      heightRatio = widthRatio = Math.min(widthRatio, heightRatio);
    }


  }
  public void setSelectedEditorAnimationLastFrameDelay(
      int selectedEditorAnimationLastFrameDelay) {
    this.selectedEditorAnimationLastFrameDelay = selectedEditorAnimationLastFrameDelay;
  }

  public void setSelectedEditorAnimationRepeatCount(int selectedEditorAnimationRepeatCount) {
    this.selectedEditorAnimationRepeatCount = selectedEditorAnimationRepeatCount;
  }

  /**
   * Setting work in progress to true also clears the shared instance. A non-null exported image
   * replaces the session id, which moves getDraftDirectory to that id's folder.
   */
  public void setWorkInProgress(boolean isWorkInProgress, ExportedEditorImage exportedEditorImage) {
    this.isWorkInProgress = isWorkInProgress;
    if (isWorkInProgress) {
      sharedInstance = null;
    }
    if (exportedEditorImage != null) {
      sessionId = exportedEditorImage.getSessionId();
    }
  }

  /**
   * Bottom-sheet dialog with two buttons: the positive one calls onExportToDiskButtonClicked and
   * then dismisses, and the negative one only dismisses.
   */
  public void showConfirmExportDialog() {
    new CFAlertDialog.Builder(parentActivity)
        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
        .setTitle(2131886398)
        .setTextGravity(Gravity.CENTER)
        .setCornerRadius(25)
        .setMessage(2131886397)
        .setCancelable(true)
        .addButton(parentActivity.getResources()
                .getString(2131886909), -1,
            parentActivity.getResources().getColor(2131099702),
            CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
            (dialog, which) -> {
              parentListener.onExportToDiskButtonClicked();
              dialog.dismiss();
            }
        )
    .addButton(parentActivity
        .getResources().getString(2131886239), -1,
        parentActivity.getResources().getColor(2131099703),
        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
        (dialog, which) -> {
          dialog.dismiss();
        })
        .show();
  }
  boolean isSetAnimationIndexDoneAtLeaseOnce = false;

  /**
   * Shows the message at most once per editor, because initialize resets the flag and this method
   * sets it.
   */
  public void showResetDefaultValueOfLayerOptionTutorialIfRequired() {
    if (!isResetDefaultValueOfLayerOptionTutorialShown) {
      isResetDefaultValueOfLayerOptionTutorialShown = true;
      DisplayUtils3.showMessage(
          parentActivity,
          parentActivity
              .getResources()
              .getString(2131886888));
    }

  }

  /**
   * Choosing a color clears any background pattern, so the two are never both set after this call.
   */
  public void updateBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
    backgroundPattern = null;
    log("onOK : " + backgroundColor);
    layerContainer.setBackgroundColor(this.backgroundColor);
  }

  /**
   * toString returns the upper-cased name, which equals the constant name, so from(toString())
   * returns the same constant.
   */
  public enum EditorSizeType {
    PORTRAIT,
    LANDSCAPE,
    CUSTOM;

    /**
     * Enum constants are single instances, so these fields are shared by every editor and keep the
     * last bitmap and path assigned to CUSTOM.
     */
    public Bitmap baseBitmap;
    public String baseImageFilePath;

    /**
     * Unknown strings give null.
     */
    public static EditorSizeType from(String value) {
      switch (value) {
        case "LANDSCAPE":
          return LANDSCAPE;
        case "PORTRAIT":
          return PORTRAIT;
        case "CUSTOM":
          return CUSTOM;
        default:
          return null;
      }
    }

    @Override
    public String toString() {
      return name().toUpperCase();
    }
  }

  /**
   * from accepts null and unknown strings and returns null for both; only the listed names map to
   * constants.
   */
  public enum EditorLayoutType {
    P,
    P_1X_1X,
    P_1X_1X_1X,
    L,
    L_2X;

    public static EditorLayoutType from(String value) {
      if (value == null) {
        return null;
      }
      switch (value) {
        case "L":
          return L;
        case "P":
          return P;
        case "L_2X":
          return L_2X;
        case "P_1X_1X_1X":
          return P_1X_1X_1X;
        case "P_1X_1X":
          return P_1X_1X;
        default:
          return null;
      }
    }

    // adds one empty image layer per cell of the layout
    public void addLayoutTypeLayers(Editor editor) {
      // Example: a 1000 by 1500 canvas with P_1X_1X_1X gives cells of 1000 by 500 at y = 0, 500
      // and 1000. Every cell copies the size computed for the first layer, and layers are appended
      // top to bottom. P and L fall through to default and add nothing.
      BitmapSize size = editor.getSize();
      switch (this) {
        case P_1X_1X: {
          BitmapSize cellSize = new BitmapSize(size.getWidth(), size.getHeight() / 2);
          Layer firstLayer = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor),
              (Layer.SimpleLayerCallbacks) editor.parentActivity);
          BitmapSize layerSize = firstLayer.calculateMaxSizeForElementView(cellSize);
          firstLayer.updateElementViewSize(layerSize);
          firstLayer.setPosition(new Point(0, 0));
          Layer secondLayer = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor),
              (Layer.SimpleLayerCallbacks) editor.parentActivity);
          secondLayer.updateElementViewSize(layerSize);
          secondLayer.setPosition(new Point(0, cellSize.getHeight()));
          editor.addLayer(firstLayer);
          editor.addLayer(secondLayer);
          break;
        }
        case P_1X_1X_1X: {
          BitmapSize cellSize = new BitmapSize(size.getWidth(), size.getHeight() / 3);
          Layer firstLayer = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor),
              (Layer.SimpleLayerCallbacks) editor.parentActivity);
          BitmapSize layerSize = firstLayer.calculateMaxSizeForElementView(cellSize);
          firstLayer.updateElementViewSize(layerSize);
          firstLayer.setPosition(new Point(0, 0));
          Layer secondLayer = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor),
              (Layer.SimpleLayerCallbacks) editor.parentActivity);
          secondLayer.updateElementViewSize(layerSize);
          secondLayer.setPosition(new Point(0, cellSize.getHeight()));
          Layer thirdLayer = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor),
              (Layer.SimpleLayerCallbacks) editor.parentActivity);
          thirdLayer.updateElementViewSize(layerSize);
          thirdLayer.setPosition(new Point(0, cellSize.getHeight() * 2));
          editor.addLayer(firstLayer);
          editor.addLayer(secondLayer);
          editor.addLayer(thirdLayer);
          break;
        }
        case L_2X: {
          BitmapSize cellSize = new BitmapSize(size.getWidth() / 2, size.getHeight());
          Layer firstLayer = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor),
              (Layer.SimpleLayerCallbacks) editor.parentActivity);
          BitmapSize layerSize = firstLayer.calculateMaxSizeForElementView(cellSize);
          firstLayer.updateElementViewSize(layerSize);
          firstLayer.setPosition(new Point(0, 0));
          Layer secondLayer = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor),
              (Layer.SimpleLayerCallbacks) editor.parentActivity);
          secondLayer.updateElementViewSize(layerSize);
          secondLayer.setPosition(new Point(cellSize.getWidth(), 0));
          editor.addLayer(firstLayer);
          editor.addLayer(secondLayer);
          break;
        }
        default:
          break;
      }
    }

    @Override
    public String toString() {
      return name().toUpperCase();
    }

    /**
     * Always returns null, so the layout-cell ImageLayers are created without a bitmap.
     */
    public static Bitmap getDefaultBitmapForImageLayer(Editor editor) {
      return null;
    }
  }

  /**
   * Implemented by the host. The editor calls it for add-layer buttons, export confirmation, and
   * finished or failed renders.
   */
  public interface EditorCallbacks {
    void onExportToDiskButtonClicked();

    void onAddLayerButtonClicked_Text();

    void onAddLayerButtonClicked_Image();

    void onAddLayerButtonClicked_Character();

    void onAddLayerButtonClicked_ClipArt();

    void onExportAsGifImageDone(File gifFile, Bitmap previewBitmap, BitmapSize previewBitmapSize);

    void onExportAsGifImageFailed(String errorMessage);

    void onExportAsMp4VideoDone(File mp4File, BitmapSize sizeOfImage);
  }
}
