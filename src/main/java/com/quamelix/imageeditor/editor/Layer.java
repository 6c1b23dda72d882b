/*
 * Keeps each canvas element's position in its root's top and left margins, and its size in a
 * cached BitmapSize mirrored into the element view's layout params. initializeLayer builds the
 * root and controls in a fixed order. parseConfiguration must run after it, since parsing sets
 * sizes and positions on those views. Touches on the element view feed a gesture detector for taps
 * and move the layer only while isSelected; the resize handles change the size one axis or both.
 * toJsonObject writes the position, size and animation keys that parseCommon reads back; saved
 * configurations are rescaled to the current canvas, while templates are used as stored.
 */
package com.quamelix.imageeditor.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;

import com.quamelix.boilerplate.utils.BitmapSize;
import com.quamelix.imageeditor.activities.EditorActivity;
import com.quamelix.imageeditor.layer_animations.LayerAnimation;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

import app.zallerio.DisplayUtils3;

/**
 * One element of the editor canvas (text, image, character, clip art...). Each layer owns a root
 * FrameLayout placed in the editor's layer container at its position (the root's margins); the root
 * holds the element view and the layer's controls: a small options bar (change, duplicate, full
 * size, delete) and resize handles, shown while the layer is selected. A tap selects (through the
 * host's SimpleLayerCallbacks), a double tap edits, a drag on the selected layer moves it.
 *
 * A layer is built either new (subclass constructors with content) or from JSON: a template
 * configuration (parseTemplateConfiguration) or a saved/draft configuration
 * (parseSavedInstanceStateConfiguration); toJsonObject writes the form both read back.
 */
public abstract class Layer {

    /** What the editor's host does for a layer. */
    public interface SimpleLayerCallbacks {
        void onClick(Layer layer);

        /**
         * Fired by a double tap, by the edit buttons in the options bar and, in ImageLayer, by
         * tapping the empty-image prompt.
         */
        void onDoubleTap(Layer layer);

        void onDeleteButtonClicked(Layer layer);

        void onDuplicateButtonClicked(Layer layer);

        void onAnimationSettingsButtonClicked(Layer layer);
    }

    public enum LayerType {
        /**
         * getLayerType maps each subclass to one of these values; anything it does not recognise
         * counts as IMAGE.
         */
        TEXT, CHARACTER, IMAGE, TAGGED_IMAGE, CLIP_ART, BACKGROUND_FRAME
    }

    /**
     * One counter is shared by every layer in the process and seeded from the clock modulo
     * 1,000,000. If it starts at 123456, the first layer gets 123457, the next 123458.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));
    /**
     * Preference flag that makes the move tutorial show only once per install.
     */
    private static final String TUTORIAL_SHOWN_KEY = "IS_LAYER_MOVE_TUTORIAL_SHOWN";
    private static final int MIN_SIDE_DP = 24;

    protected final Editor editor;
    protected final Context context;
    protected final SimpleLayerCallbacks callbacks;
    protected JSONObject templateConfiguration;
    protected JSONObject savedInstanceStateConfiguration;

    /**
     * Set at construction and replaced by generateNewId; toJsonObject writes it under "id".
     */
    protected int id;
    /**
     * Set by setSelected and read by the drag handler, so only a selected layer follows the
     * finger.
     */
    public boolean isSelected;

    protected FrameLayout rootView;
    /**
     * Its left and top margins are the layer's position within the layer container.
     */
    protected FrameLayout.LayoutParams rootViewLayoutParams;
    protected FrameLayout.LayoutParams elementViewLayoutParams;
    /**
     * Cached element size; null until it is first set or measured, see getSize.
     */
    protected BitmapSize size;

    protected LinearLayout llButtonPanelControls;
    protected View llButtonPanelChangeImageButton;
    protected View llButtonPanelChangeTextButton;
    protected View llDuplicateLayerButton;
    protected ImageView imgCommonOptionsPopupControlsDuplicateButton;
    protected View llLayerCommonOptionUseFullWidthOrHeight;
    protected View llDeleteLayerButton;
    protected ImageView imgInlineResizeButton;
    protected ImageView imgInlineResizeWidthButton;
    protected ImageView imgInlineResizeHeightButton;

    protected LayerAnimation selectedAnimation;
    protected int animationIndex;
    protected int animationTimingMode;

    /** A new layer; the subclass creates its element view and then calls {@link #initializeLayer()}. */
    protected Layer(Editor editor, SimpleLayerCallbacks callbacks) {
        this.editor = editor;
        // The context for every view and preference call is the editor's activity.
        this.context = editor.getParentActivity();
        this.callbacks = callbacks;
        // Each new layer draws the next id from the shared counter.
        this.id = NEXT_ID.incrementAndGet();
    }

    /**
     * A layer described by JSON; the subclass calls {@link #initializeLayer()} and then
     * {@link #parseConfiguration()} once its own fields exist.
     */
    protected Layer(Editor editor, JSONObject templateConfiguration, JSONObject savedInstanceStateConfiguration,
                    SimpleLayerCallbacks callbacks) {
        this(editor, callbacks);
        this.templateConfiguration = templateConfiguration;
        // Only stored here; nothing is read until the subclass calls parseConfiguration.
        this.savedInstanceStateConfiguration = savedInstanceStateConfiguration;
    }

    /** The view that shows the layer's content. */
    public abstract View getElementView();

    /** Builds the root with the element view and the controls. */
    protected void initializeLayer() {
        rootView = new FrameLayout(context);
        // Lets children draw beyond the root's bounds.
        rootView.setClipChildren(false);
        rootViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top-left gravity makes the margins measure from the container's top-left corner.
        rootViewLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        rootView.setLayoutParams(rootViewLayoutParams);
        int handle = handleSizePx();
        // Keeps any params a subclass set before this call, as ImageLayer does with its default
        // size.
        if (elementViewLayoutParams == null) {
            elementViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Leaves a full handle above the element for the options bar and half a handle on the
        // other sides for the resize handles. With a 24 dp handle at 48 px, the margins are 24,
        // 48, 24, 24.
        elementViewLayoutParams.setMargins(handle / 2, handle, handle / 2, handle / 2);
        getElementView().setLayoutParams(elementViewLayoutParams);
        rootView.addView(getElementView());
        // The first call creates the options bar and the delete button that the next two calls add
        // to, so this order must hold.
        initializeButtonPanelControls();
        initializeButtonPanelControls_CommonOptionItems();
        initializeCommonOptionsPopupControls_DuplicateButton();
        initializeInlineControls();
        initTouch();
        // A new layer starts with every control hidden, that is, unselected.
        hideAllInlineButtons();
    }

    /** Reads the JSON this layer was built from: the saved form wins over the template. */
    protected void parseConfiguration() throws JSONException {
        // Only one configuration is parsed; when a saved one exists, the template is ignored.
        if (savedInstanceStateConfiguration != null) {
            parseSavedInstanceStateConfiguration();
        } else if (templateConfiguration != null) {
            parseTemplateConfiguration();
        }
    }

    private int handleSizePx() {
        return DisplayUtils3.dpToPx(context, 24f);
    }

    private ImageView smallButton(int iconRes, int viewId) {
        ImageView button = new ImageView(context);
        button.setId(viewId);
        button.setImageResource(iconRes);
        button.setBackgroundColor(0xCCFFFFFF);
        int size = handleSizePx();
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        // Every options-bar button is handled by its view id, so the id chosen in smallButton
        // decides the action.
        button.setOnClickListener(v -> handleFloatingOverlayLayerButtonPanelButtonClick(v));
        return button;
    }

    /** The options bar on top of the layer: change, duplicate, full size, delete. */
    @CallSuper
    public void initializeButtonPanelControls() {
        llButtonPanelControls = new LinearLayout(context);
        llButtonPanelControls.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        llButtonPanelControls.setLayoutParams(params);
        llButtonPanelChangeImageButton = smallButton(android.R.drawable.ic_menu_gallery, R.id.layerButtonPanelEditButton);
        // Both edit buttons share one id and both lead to onDoubleTap. Both start hidden, and a
        // subclass shows the one that fits.
        llButtonPanelChangeTextButton = smallButton(android.R.drawable.ic_menu_edit, R.id.layerButtonPanelEditButton);
        llDeleteLayerButton = smallButton(android.R.drawable.ic_menu_delete, R.id.layerButtonPanelDeleteButton);
        llButtonPanelChangeImageButton.setVisibility(View.GONE);
        llButtonPanelChangeTextButton.setVisibility(View.GONE);
        llButtonPanelControls.addView(llButtonPanelChangeImageButton);
        llButtonPanelControls.addView(llButtonPanelChangeTextButton);
        rootView.addView(llButtonPanelControls);
    }

    @CallSuper
    public void initializeButtonPanelControls_CommonOptionItems() {
        llLayerCommonOptionUseFullWidthOrHeight = smallButton(android.R.drawable.ic_menu_crop, R.id.layerButtonPanelFullSizeButton);
        llButtonPanelControls.addView(llLayerCommonOptionUseFullWidthOrHeight);
    }

    @CallSuper
    public void initializeCommonOptionsPopupControls_DuplicateButton() {
        imgCommonOptionsPopupControlsDuplicateButton = smallButton(android.R.drawable.ic_menu_add, R.id.layerButtonPanelDuplicateButton);
        llDuplicateLayerButton = imgCommonOptionsPopupControlsDuplicateButton;
        llButtonPanelControls.addView(imgCommonOptionsPopupControlsDuplicateButton);
        // Added last so delete ends the bar: change image, change text, full size, duplicate,
        // delete.
        llButtonPanelControls.addView(llDeleteLayerButton);
    }

    /** Resize handles: corner (both sides), right edge (width), bottom edge (height). */
    @CallSuper
    public void initializeInlineControls() {
        int size = handleSizePx();
        imgInlineResizeButton = new ImageView(context);
        imgInlineResizeButton.setImageResource(android.R.drawable.ic_menu_crop);
        imgInlineResizeButton.setBackgroundColor(0xCCFFFFFF);
        imgInlineResizeButton.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT));
        imgInlineResizeButton.setOnTouchListener(new ResizeTouchListener(true, true));
        rootView.addView(imgInlineResizeButton);
        imgInlineResizeWidthButton = new ImageView(context);
        imgInlineResizeWidthButton.setBackgroundColor(0xCCFFFFFF);
        // The side handle is half as wide as a handle and the bottom handle half as tall.
        imgInlineResizeWidthButton.setLayoutParams(new FrameLayout.LayoutParams(size / 2, size, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        imgInlineResizeWidthButton.setOnTouchListener(new ResizeTouchListener(true, false));
        rootView.addView(imgInlineResizeWidthButton);
        imgInlineResizeHeightButton = new ImageView(context);
        imgInlineResizeHeightButton.setBackgroundColor(0xCCFFFFFF);
        imgInlineResizeHeightButton.setLayoutParams(new FrameLayout.LayoutParams(size, size / 2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        imgInlineResizeHeightButton.setOnTouchListener(new ResizeTouchListener(false, true));
        rootView.addView(imgInlineResizeHeightButton);
    }

    @CallSuper
    public void hideAllInlineButtons() {
        // INVISIBLE keeps the bar's space in the root's measured size, while the handles are
        // removed from layout with GONE.
        llButtonPanelControls.setVisibility(View.INVISIBLE);
        imgInlineResizeButton.setVisibility(View.GONE);
        imgInlineResizeWidthButton.setVisibility(View.GONE);
        imgInlineResizeHeightButton.setVisibility(View.GONE);
    }

    @CallSuper
    public void showAllInlineButtons() {
        llButtonPanelControls.setVisibility(View.VISIBLE);
        imgInlineResizeButton.setVisibility(View.VISIBLE);
        imgInlineResizeWidthButton.setVisibility(View.VISIBLE);
        imgInlineResizeHeightButton.setVisibility(View.VISIBLE);
    }

    private void initTouch() {
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture, so taps
                // and double taps are recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap waits for the double-tap timeout, so a double tap does
                // not also trigger a click.
                callbacks.onClick(Layer.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                callbacks.onDoubleTap(Layer.this);
                return true;
            }
        });
        View.OnTouchListener listener = new View.OnTouchListener() {
            float lastX;
            float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the view moves under the finger,
                        // which would shift view-relative coordinates.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isSelected) {
                            Point position = getPosition();
                            // Moves by the finger's travel since the last event; going from rawX
                            // 100 to 112 adds 12 to x.
                            setPosition(new Point(position.x + (int) (event.getRawX() - lastX),
                                    position.y + (int) (event.getRawY() - lastY)));
                            editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                        }
                        // Updated even when not selected, so a layer selected mid-drag does not
                        // jump by the whole earlier travel.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    default:
                        break;
                }
                // Every touch is consumed, so events do not pass to views under the layer.
                return true;
            }
        };
        getElementView().setOnTouchListener(listener);
    }

    private class ResizeTouchListener implements View.OnTouchListener {
        private final boolean horizontal;
        private final boolean vertical;
        private float lastX;
        private float lastY;

        ResizeTouchListener(boolean horizontal, boolean vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getRawX();
                lastY = event.getRawY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // A handle that works on one axis zeroes the other delta, so the side handle never
                // changes the height.
                int dx = horizontal ? (int) (event.getRawX() - lastX) : 0;
                int dy = vertical ? (int) (event.getRawY() - lastY) : 0;
                doResizeByDelta(dx, dy);
                lastX = event.getRawX();
                lastY = event.getRawY();
            }
            return true;
        }
    }

    /** Grows or shrinks the element view by the finger's travel, never below 24 dp a side. */
    public void doResizeByDelta(int x, int y) {
        BitmapSize current = getSize();
        // At 3x density the minimum is 72 px, so an 80 px width dragged 20 px left stops at 72.
        int min = DisplayUtils3.dpToPx(context, MIN_SIDE_DP);
        updateElementViewSize(new BitmapSize(Math.max(min, current.width + x), Math.max(min, current.height + y)));
    }

    /**
     * Handles a button of the layer's options bar or of the editor's floating panel; true when the
     * id was one of the common ones.
     */
    public boolean handleFloatingOverlayLayerButtonPanelButtonClick(View view) {
        int viewId = view.getId();
        // The animation id is checked here although this class creates no button with it, so a
        // button elsewhere can route through this method.
        if (viewId == R.id.layerButtonPanelDeleteButton) {
            callbacks.onDeleteButtonClicked(this);
            return true;
        } else if (viewId == R.id.layerButtonPanelDuplicateButton) {
            callbacks.onDuplicateButtonClicked(this);
            return true;
        } else if (viewId == R.id.layerButtonPanelEditButton) {
            callbacks.onDoubleTap(this);
            return true;
        } else if (viewId == R.id.layerButtonPanelFullSizeButton) {
            setPositionAndSizeToUseFullWidth();
            return true;
        } else if (viewId == R.id.layerButtonPanelAnimationButton) {
            callbacks.onAnimationSettingsButtonClicked(this);
            return true;
        }
        // Unknown ids return false so that callers can handle their own buttons.
        return false;
    }

    public View getRootView() {
        return rootView;
    }

    public int getId() {
        return id;
    }

    /** A fresh id, for copies that must not be found under the original's id. */
    public void generateNewId() {
        // Draws from the same counter as construction, so the new id cannot repeat one already
        // issued in this process.
        id = NEXT_ID.incrementAndGet();
    }

    public EditorActivity getParentActivity() {
        return editor.getParentActivity();
    }

    public Point getPosition() {
        // A new Point on each call; changing it does not move the layer until it is passed to
        // setPosition.
        return new Point(rootViewLayoutParams.leftMargin, rootViewLayoutParams.topMargin);
    }

    public void setPosition(Point position) {
        rootViewLayoutParams.leftMargin = position.x;
        rootViewLayoutParams.topMargin = position.y;
        // Setting the params again makes the container lay out the root at its new margins.
        rootView.setLayoutParams(rootViewLayoutParams);
    }

    /** Size of the element view in pixels: as set, or as measured when it wraps its content. */
    public BitmapSize getSize() {
        if (size == null) {
            // Filled lazily on first use; see updateSizeReferenceFromElementView.
            updateSizeReferenceFromElementView();
        }
        return size;
    }

    public void updateElementViewSize(BitmapSize newSize) {
        // A copy is kept, so later changes to the caller's object do not alter the cached size.
        size = new BitmapSize(newSize.width, newSize.height);
        elementViewLayoutParams.width = newSize.width;
        elementViewLayoutParams.height = newSize.height;
        getElementView().setLayoutParams(elementViewLayoutParams);
    }

    /** Takes the size from the element view after its content changed. */
    public void updateSizeReferenceFromElementView() {
        View view = getElementView();
        // A positive explicit size wins. WRAP_CONTENT and MATCH_PARENT are negative constants and
        // lead to measuring instead.
        if (elementViewLayoutParams != null && elementViewLayoutParams.width > 0 && elementViewLayoutParams.height > 0) {
            size = new BitmapSize(elementViewLayoutParams.width, elementViewLayoutParams.height);
        } else {
            // Measuring with UNSPECIFIED specs gives the content's natural size without any limit
            // from a parent.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            size = new BitmapSize(view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    /** The largest element size that fits in the given cell, leaving room for the handles. */
    public BitmapSize calculateMaxSizeForElementView(BitmapSize cellSize) {
        int handle = handleSizePx();
        // Subtracts the margins set in initializeLayer: one handle across, one and a half down. A
        // 600 x 800 cell with 48 px handles gives 552 x 728, never below 1.
        return new BitmapSize(Math.max(1, cellSize.width - handle), Math.max(1, cellSize.height - handle * 3 / 2));
    }

    private BitmapSize canvasInnerSize() {
        BitmapSize canvas = editor.getSize();
        // The container's padding is taken off on both sides before the handle margins are
        // removed.
        int padding = editor.getLayerContainerPaddingInPx();
        return calculateMaxSizeForElementView(new BitmapSize(canvas.width - 2 * padding, canvas.height - 2 * padding));
    }

    /** Spreads the layer over the canvas width, from the left edge. */
    public void setPositionAndSizeToUseFullWidth() {
        BitmapSize inner = canvasInnerSize();
        // Only the width changes; the height and the y position stay as they were.
        updateElementViewSize(new BitmapSize(inner.width, getSize().height));
        setPosition(new Point(0, getPosition().y));
    }

    /** Spreads the layer over the canvas height, from the top edge. */
    public void setPositionAndSizeToUseFullHeight() {
        BitmapSize inner = canvasInnerSize();
        updateElementViewSize(new BitmapSize(getSize().width, inner.height));
        setPosition(new Point(getPosition().x, 0));
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
        if (selected) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.TRANSPARENT);
            // A 1 dp blue outline drawn as the element's foreground marks the selection without
            // changing its size.
            border.setStroke(DisplayUtils3.dpToPx(context, 1f), 0xFF2196F3);
            getElementView().setForeground(border);
            showAllInlineButtons();
        } else {
            getElementView().setForeground(null);
            hideAllInlineButtons();
        }
    }

    /** A one-time hint on how to move and resize the selected layer. */
    public void showTutorialsIfNecessary() {
        if (!DisplayUtils3.getBooleanPreference(context, TUTORIAL_SHOWN_KEY, false)) {
            // The flag is set before the message is shown, so the hint never repeats even if
            // showing it fails.
            DisplayUtils3.setBooleanPreference(context, TUTORIAL_SHOWN_KEY, true);
            DisplayUtils3.showMessage(context, context.getString(R.string.editor_layer_tutorial));
        }
    }

    /** A short pop when the layer appears. */
    public void showOnAddedAnimation() {
        rootView.setScaleX(0.6f);
        rootView.setScaleY(0.6f);
        rootView.setAlpha(0f);
        // The layer grows from 60 % scale and full transparency to normal over 250 ms.
        rootView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(250).start();
    }

    public void destroy() {
        if (selectedAnimation != null) {
            // Stops the layer's own animation before the view is removed.
            selectedAnimation.stop();
        }
        rootView.animate().cancel();
        // Removal happens only when the root is attached, so a layer that was never added just
        // stops its animations.
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public LayerType getLayerType() {
        // The first matching check wins, so the order of these tests decides the type when one
        // layer class extends another.
        if (this instanceof CharacterLayer) return LayerType.CHARACTER;
        if (this instanceof TextLayer) return LayerType.TEXT;
        if (this instanceof TaggedImageLayer) return LayerType.TAGGED_IMAGE;
        if (this instanceof ClipArtLayer) return LayerType.CLIP_ART;
        if (this instanceof BackgroundFrameLayer) return LayerType.BACKGROUND_FRAME;
        return LayerType.IMAGE;
    }

    public String getFriendlyName() {
        switch (getLayerType()) {
            case TEXT:
                return "Text";
            case CHARACTER:
                return "Emoticon";
            case CLIP_ART:
                return "Clip Art";
            case BACKGROUND_FRAME:
                return "Frame";
            // TAGGED_IMAGE and IMAGE both fall through to "Image".
            default:
                return "Image";
        }
    }

    /** The layer's animation; a fade-in until one is chosen. */
    public LayerAnimation getSelectedAnimation() {
        if (selectedAnimation == null) {
            // Created on first request, so toJsonObject always writes an animation, the default
            // one if none was chosen.
            selectedAnimation = LayerAnimation.createDefault(this);
        }
        return selectedAnimation;
    }

    public void setSelectedAnimation(LayerAnimation animation) {
        this.selectedAnimation = animation;
    }

    public int getAnimationIndex() {
        return animationIndex;
    }

    public int getAnimationTimingMode() {
        return animationTimingMode;
    }

    public void setAnimationIndexAndMode(int index, int timingMode) {
        this.animationIndex = index;
        this.animationTimingMode = timingMode;
    }

    public void log(String message) {
        DisplayUtils3.log(getClass().getSimpleName(), message);
    }

    /** Position, size, animation and the class name the editor rebuilds the layer from. */
    @CallSuper
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // Only the simple class name is stored, without the package.
        json.put("className", getClass().getSimpleName());
        json.put("id", id);
        Point position = getPosition();
        JSONObject positionJson = new JSONObject();
        positionJson.put("x", position.x);
        positionJson.put("y", position.y);
        json.put("position", positionJson);
        // getSize may measure the element view here when no size has been set yet.
        json.put("size", getSize().toJson());
        json.put("animation", getSelectedAnimation().toJson());
        json.put("animationIndex", animationIndex);
        json.put("animationTimingMode", animationTimingMode);
        return json;
    }

    public JSONObject toTemplateJsonObject() throws JSONException {
        return toJsonObject();
    }

    /** The draft form; layers with file content also store it in the draft folder. */
    public JSONObject toDraftJsonObject() throws JSONException {
        return toJsonObject();
    }

    /** Reads the common part of a saved configuration, scaled to this editor's canvas. */
    @CallSuper
    public boolean parseSavedInstanceStateConfiguration() throws JSONException {
        // true means saved sizes and positions are rescaled to this editor's canvas.
        return parseCommon(savedInstanceStateConfiguration, true);
    }

    @CallSuper
    public boolean parseTemplateConfiguration() throws JSONException {
        // false means template sizes and positions are used exactly as stored.
        return parseCommon(templateConfiguration, false);
    }

    private boolean parseCommon(JSONObject json, boolean scaleToCanvas) throws JSONException {
        if (json == null) {
            // A missing configuration returns false, and subclass overrides stop reading their own
            // fields when they see it.
            return false;
        }
        if (json.has("size")) {
            BitmapSize savedSize = BitmapSize.fromJson(json.getJSONObject("size"));
            // Size is applied before position; a missing "size" keeps the current size.
            updateElementViewSize(scaleToCanvas ? Editor.DraftTemplateHelper.convertSizeUsingRatio(savedSize) : savedSize);
        }
        if (json.has("position")) {
            JSONObject position = json.getJSONObject("position");
            int x = position.getInt("x");
            int y = position.getInt("y");
            if (scaleToCanvas) {
                // Width and height ratios are applied separately, x with the width conversion and
                // y with the height conversion.
                x = Editor.DraftTemplateHelper.convertWidthUsingRatio(x);
                y = Editor.DraftTemplateHelper.convertHeightUsingRatio(y);
            }
            setPosition(new Point(x, y));
        }
        if (json.has("animation")) {
            selectedAnimation = LayerAnimation.fromJson(this, json.getJSONObject("animation"));
        }
        // Missing animation index or timing mode reset to 0, unlike size and position, which keep
        // their current values.
        animationIndex = json.optInt("animationIndex", 0);
        animationTimingMode = json.optInt("animationTimingMode", 0);
        return true;
    }

    @Override
    public String toString() {
        // For example "ImageLayer#123457".
        return getClass().getSimpleName() + "#" + id;
    }
}
