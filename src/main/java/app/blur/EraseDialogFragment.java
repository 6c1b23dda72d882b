/*
 * Full-screen dialog for erasing and restoring parts of a bitmap. An EraseView sized to the bitmap
 * is laid over the image, and the toolbar switches its mode, sets brush and eraser sizes, and runs
 * undo and redo. Saving composites the EraseView drawing with the original so only pixels it
 * covers survive, crops from the erasedRect origin, stores the result in AnalyticsInit and hands
 * it to the callback. Closing or pressing Back opens a bottom-sheet confirmation that calls
 * onEditCancelled when changes are discarded. imageWidth, imageHeight and erasedRect are static
 * and shared by every instance.
 */
package app.blur;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import app.erase.EraseView;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import androidx.annotation.Nullable;

import app.editor.AnalyticsInit;

import app.touch.EraserTouchListener;

import com.quamelix.imageeditor.base.BaseDialogFragment;

public class EraseDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Mode values passed to EraseView.setMode: eraseMode 0 and restoreMode 1. currentMode starts
     * as erase.
     */
    public int eraseMode = 0;
    public int restoreMode = 1;
    public int currentMode = 0;
    public EraseCallback callback;
    public LinearLayout eraseSettingsPanel, optionsLayout;
    public ImageView eraseModeButton, restoreModeButton, hideOptionsButton, undoButton, redoButton;
    public EraseView eraseView;
    public LinearLayout restoreSettingsPanel;
    public SeekBar brushSizeSeekBar, eraserSizeSeekBar;
    /**
     * Created with the fragment, so both listeners exist before initViews attaches them to the
     * seek bars.
     */
    public SeekBar.OnSeekBarChangeListener brushSizeListener = new BrushSizeListener();
    public SeekBar.OnSeekBarChangeListener eraserSizeListener = new EraserSizeListener();
    /**
     * Hold the seek bar values during a drag; EraseView receives them only when the bar is
     * released.
     */
    public int brushSize;
    public int eraserSize;
    /**
     * Only left and top are read here, as the crop origin when saving.
     */
    public static RectF erasedRect = new RectF();
    public Bitmap currentBitmap, sourceBitmap;
    /**
     * Set in initViews from the source bitmap and reused by the save step to size the composite.
     */
    public static int imageWidth;
    public static int imageHeight;

    public static void handleBackPress(EraseDialogFragment eraseDialogFragment) {
        eraseDialogFragment.showExitDialog();
    }

    /**
     * Discard calls onExitConfirmed; Cancel only closes the sheet. Because the sheet is
     * cancelable, it can also be dismissed without choosing either button, and editing simply
     * continues.
     */
    private void showExitDialog() {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity())
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle(getResources().getString(R.string.app_name)).setTextGravity(Gravity.CENTER)
                .setCornerRadius(25.0F).setMessage(getResources().getString(R.string.message_discard_changes))
                .setCancelable(true);
        builder.addButton(getResources().getString(R.string.button_discard), -1, getResources().getColor(R.color.color_rose), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            onExitConfirmed(dialog, which);
        });
        builder.addButton(getResources().getString(R.string.button_cancel), -1, getResources().getColor(R.color.color_bluegray_400), CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            onExitCancelled(dialog, which);
        });
        builder.show();
    }

    /**
     * Requires sourceBitmap to have been set through newInstance. A fragment recreated without it
     * is dismissed in onCreate, before this runs.
     */
    @SuppressLint("WrongConstant")
    private void initViews() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        RelativeLayout relativeLayout = rootView.findViewById(R.id.main_dialog_bg_layout);
        currentBitmap = sourceBitmap;
        // The EraseView gets the bitmap's pixel size, so the save step composites the two pixel
        // for pixel from (0, 0).
        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();
        // AnalyticsInit.editing is true while the erase or restore tool is active and false after
        // the options are hidden.
        AnalyticsInit.editing = true;
        eraseView = new EraseView(
                getActivity().getApplicationContext());
        eraseView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
        ((ImageView) rootView.findViewById(R.id.main_image)).setImageBitmap(currentBitmap);
        // Adds the EraseView on top of the main image inside the same RelativeLayout.
        relativeLayout.addView(eraseView);
        rootView.findViewById(R.id.btnRemoveClose).setOnClickListener(this);
        rootView.findViewById(R.id.btnDownloadArea).setOnClickListener(this);

        eraseSettingsPanel = rootView.findViewById(R.id.erase_settings_panel);
        restoreSettingsPanel = rootView.findViewById(R.id.restore_settings_panel);
        optionsLayout = rootView.findViewById(R.id.optionsLayout);
        hideOptionsButton = rootView.findViewById(R.id.hide_options_button);
        eraseModeButton = rootView.findViewById(R.id.erase_mode_button);
        restoreModeButton = rootView.findViewById(R.id.restore_mode_button);

        eraseSettingsPanel.setVisibility(View.VISIBLE);
        restoreSettingsPanel.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.VISIBLE);
        // The toolbar starts with erase selected and the erase panel visible, matching
        // currentMode's initial value; setMode is not called here.
        selectTool(R.id.erase_mode_button);

        hideOptionsButton.setOnClickListener(this);
        eraseModeButton.setOnClickListener(this);
        restoreModeButton.setOnClickListener(this);

        brushSizeSeekBar = rootView.findViewById(R.id.brush_size_seek_bar);
        eraserSizeSeekBar = rootView.findViewById(R.id.eraser_size_seek_bar);
        brushSizeSeekBar.setOnSeekBarChangeListener(brushSizeListener);
        eraserSizeSeekBar.setOnSeekBarChangeListener(eraserSizeListener);
        // Setting both bars to 10 fires onProgressChanged, so brushSize and eraserSize become 10.
        // EraseView is not told, because it only receives a size on release.
        brushSizeSeekBar.setProgress(10);
        eraserSizeSeekBar.setProgress(10);

        undoButton = rootView.findViewById(R.id.undo_button);
        redoButton = rootView.findViewById(R.id.redo_button);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        // Touches on the image layout go to EraserTouchListener.
        relativeLayout.setOnTouchListener(new EraserTouchListener());
    }

    /**
     * Tells the callback first, then dismisses this fragment and finally the confirmation sheet.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        callback.onEditCancelled();
        EraseDialogFragment.this.dismiss();
        dialog.dismiss();
    }

    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static EraseDialogFragment newInstance(Bitmap bitmap, EraseCallback callback) {
        EraseDialogFragment fragment = new EraseDialogFragment();
        fragment.callback = callback;
        fragment.sourceBitmap = bitmap;
        return fragment;
    }

    /**
     * Marks only the button matching id as selected among the three tool buttons. Choosing hide
     * options therefore shows both mode buttons as unselected.
     */
    public void selectTool(int id) {
        int[] modeButtonIds = {R.id.restore_mode_button, R.id.erase_mode_button, R.id.hide_options_button};
        for (int i = 0; i < 3; i++) {
            int buttonId = modeButtonIds[i];
            if (buttonId == id) {
                rootView.findViewById(buttonId).setSelected(true);
            } else {
                rootView.findViewById(buttonId).setSelected(false);
            }
        }
    }

    @Override
    public void onPreInit() {
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.list_blur_view, container, false);
        return rootView;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnRemoveClose) {
            showExitDialog();
        } else if (id == R.id.btnDownloadArea) {
            // The save path starts here: the EraseView is flushed before its drawing cache is
            // read.
            eraseView.flush();
            Bitmap copy = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(copy);
            eraseView.setDrawingCacheEnabled(true);
            Paint paint = new Paint();
            canvas.drawBitmap(eraseView.getDrawingCache(), 0.0f, 0.0f, paint);
            // With SRC_IN, source pixels are kept only where the EraseView drawing already has
            // alpha, scaled by that alpha; everywhere else becomes transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(currentBitmap, 0.0f, 0.0f, paint);
            RectF rectF = erasedRect;
            // Negative left or top values are clamped to 0. For example, left -5 and top 12 give a
            // crop origin of (0, 12) with the full image width and height.
            copy = Bitmap.createBitmap(copy, (int) rectF.left > 0 ? (int) rectF.left : 0, (int) rectF.top > 0 ? (int) rectF.top : 0, imageWidth, imageHeight);
            // The result and result mode 1 go into AnalyticsInit before the callback gets the same
            // bitmap.
            AnalyticsInit.resultMode = 1;
            AnalyticsInit.resultBitmap = copy;
            callback.onImageErased(copy);
            EraseDialogFragment.this.dismiss();
        } else if (id == R.id.erase_mode_button) {
            optionsLayout.setVisibility(View.VISIBLE);
            selectTool(R.id.erase_mode_button);
            eraseSettingsPanel.setVisibility(View.VISIBLE);
            restoreSettingsPanel.setVisibility(View.GONE);
            // Switching tools swaps the visible size panel and tells EraseView the new mode. Brush
            // and eraser sizes are kept separately.
            currentMode = eraseMode;
            eraseView.setMode(currentMode);
            AnalyticsInit.editing = true;
        } else if (id == R.id.restore_mode_button) {
            optionsLayout.setVisibility(View.VISIBLE);
            selectTool(R.id.restore_mode_button);
            restoreSettingsPanel.setVisibility(View.VISIBLE);
            eraseSettingsPanel.setVisibility(View.GONE);
            currentMode = restoreMode;
            eraseView.setMode(currentMode);
            AnalyticsInit.editing = true;
        } else if (id == R.id.hide_options_button) {
            // INVISIBLE hides the options but keeps their layout space, unlike the GONE used for
            // the panels.
            optionsLayout.setVisibility(View.INVISIBLE);
            selectTool(R.id.hide_options_button);
            AnalyticsInit.editing = false;
        } else if (id == R.id.undo_button) {
            eraseView.undo();
        } else if (id == R.id.redo_button) {
            eraseView.redo();
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, process restore), the fragment has lost the bitmap
        // and callback newInstance gave it, so it closes before its views are built.
        if (sourceBitmap == null) {
            dismiss();
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back is overridden to open the discard confirmation instead of closing; the window has
        // no title and a transparent background.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                EraseDialogFragment.handleBackPress(EraseDialogFragment.this);
            }
        };
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateView(inflater, container);
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the window to fill the screen each time the dialog starts.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public interface EraseCallback {
        void onImageErased(Bitmap bitmap);

        void onEditCancelled();
    }

    /**
     * Stores the value during a drag and sends it once on release. For example, dragging from 10
     * to 25 sends only 25 to setBrushSize.
     */
    public class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushSize = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            eraseView.setBrushSize(brushSize);
        }
    }

    /**
     * Works like BrushSizeListener but sends the released value to setEraserSize.
     */
    public class EraserSizeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            eraserSize = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            eraseView.setEraserSize(eraserSize);
        }
    }
}
