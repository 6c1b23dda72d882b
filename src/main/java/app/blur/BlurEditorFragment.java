/*
 * Runs a full-screen dialog editor where the user paints over a bitmap with auto, erase, lasso,
 * restore and zoom tools, and hands an edited copy back to a callback. The host builds it with
 * newInstance, passing the source bitmap and a BlurCallback. onCreateView inflates the layout, and
 * configure binds views and measures the screen. loadImage then resizes and pads the image on a
 * worker thread behind a progress dialog. When that dialog closes, the editor view is built, or on
 * failure the callback is told the edit was cancelled. Tool buttons switch the editor's mode, seek
 * bars feed its offset and radii, and apply crops the padding off the result. Static fields carry
 * the unpadded image size from the loader to the apply step.
 */
package app.blur;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;

import com.quamelix.imageeditor.base.BaseDialogFragment;
import app.zallerio.DisplayUtils3;
import app.editor.EditorView;
import app.editor.EditorView.EditorActionCallback;
import app.editor.EditorView.UndoRedoCallback;
import androidx.annotation.Nullable;
import app.imaging.BitmapUtils;
import app.touch.EraserTouchListener;

/**
 * Dialog fragment that acts as the click listener for every button it binds. Its inner Runnable
 * classes carry updates from worker threads and editor callbacks onto the UI thread.
 */
public class BlurEditorFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String PREFS_NAME = "MyPrefs";
    /**
     * Reset to 1 by configure; nothing else in this class reads it.
     */
    public static int displayMode = 1;
    /**
     * Together with imageWidth, holds the loaded image's size after the first resize and before
     * padding. ResizeTask writes both, and createPreviewBitmap and the apply button read them.
     * Because they are static, every instance shares them, so a second editor's load overwrites
     * the first one's values.
     */
    public static int imageHeight = 0;
    public static int imageWidth = 0;
    /**
     * Static holder for the last applied result. It is set when the apply button is pressed and
     * dropped in onDestroy.
     */
    public static Bitmap resultBitmap;
    /**
     * Cleared at the start of every load.
     */
    public static Uri savedUri = null;

    private int screenWidth;

    private boolean loadFailed;

    /**
     * Vertical space left for the image: screen height minus 120 dp, worked out in configure.
     */
    private int availableHeight;

    private Animation fadeAnimation;

    private SeekBar eraseSeekBar;
    private SeekBar autoSeekBar;
    private SeekBar lassoSeekBar;
    private SeekBar blurSeekBar;
    private SeekBar radiusSeekBar;
    private SeekBar brushSeekBar;

    /**
     * The five tool buttons, which selectTool marks as selected or not by comparing view ids.
     * configure must allocate the array before bindViews fills it.
     */
    private View[] toolViews;

    private ImageView shadowImage;
    private ImageView previewImage;

    private TextView toolTitle;
    private TextView toolDescription;
    private TextView statusText;

    private TextView undoLabel;
    private TextView redoLabel;

    private RelativeLayout tutorialLayout;
    private RelativeLayout tutorialIntroLayout;
    private RelativeLayout tutorialStepLayout;
    private LinearLayout autoHintLayout;
    private RelativeLayout confirmLayout;
    private RelativeLayout panLayout;
    private RelativeLayout overlayLayout;

    private RelativeLayout eraseLayout;
    private RelativeLayout restoreLayout;
    private RelativeLayout lassoHintLayout;
    private RelativeLayout zoomToolLayout;
    private RelativeLayout eraseHintLayout;
    private RelativeLayout restoreHintLayout;
    private RelativeLayout zoomHintLayout;

    private RelativeLayout imageContainer;
    private RelativeLayout toolbarLayout;

    private LinearLayout autoSettings;
    private LinearLayout eraseSettings;
    private LinearLayout lassoSettings;
    private LinearLayout toolOptionsLayout;

    private ImageButton redoButton;
    private ImageButton undoButton;
    private ImageButton autoButton;
    private ImageButton eraseButton;
    private ImageButton restoreButton;
    private ImageButton lassoButton;
    private ImageButton zoomButton;
    private ImageButton closeButton;
    private ImageButton applyButton;
    private ImageButton infoButton;

    private View autoHintView;
    private View eraseHintView;
    private View restoreHintView;
    private View lassoView;
    private View zoomHintView;

    /**
     * Set by newInstance. It receives the edited bitmap on apply, or the cancel notice on a failed
     * load or a confirmed close.
     */
    public BlurCallback callback;

    /**
     * Starts as the caller's bitmap. ResizeTask replaces it with a scaled and padded version, and
     * that version becomes the editor's image.
     */
    private Bitmap sourceBitmap;
    /**
     * Unpadded copy taken by ResizeTask before padding; createPreviewBitmap draws from it.
     */
    private Bitmap workingBitmap;

    private EditorView editorView;

    /**
     * Read from the "needForTut" preference, which defaults to false. It switches the guided
     * tutorial flow on throughout the class.
     */
    private boolean showTutorial;

    private SharedPreferences prefs;

    /**
     * Puts the bitmap and callback straight into fields. Both must be set before the view is
     * created, because the load reads sourceBitmap and the result goes to callback.
     */
    public static BlurEditorFragment newInstance(Bitmap source, BlurCallback cb) {
        BlurEditorFragment f = new BlurEditorFragment();
        f.callback = cb;
        f.sourceBitmap = source;
        return f;
    }

    @Override
    public void initialize() {
        onPreInit();
        onPreload();
        configure();
        loadImage();
    }

    @Override
    @SuppressLint("ResourceType")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overrides back so it opens the confirm sheet instead of closing the dialog at once.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                buildConfirmDialog();
            }
        };
        dialog.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateView(inflater, container);
        initialize();
        return rootView;
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        // Stores the inflated layout in rootView, which every findViewById in bindViews goes
        // through.
        rootView = inflater.inflate(2131624076, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The bitmaps are only dereferenced here, not recycled. The editor's own dialog is
        // dismissed only when the fragment is not being recreated. Any exception is swallowed,
        // including one thrown by super.onDestroy.
        try {
            if (sourceBitmap != null) sourceBitmap = null;
            if (resultBitmap != null) resultBitmap = null;
            if (!this.isRecreating() && editorView != null) {
                Dialog d = editorView.editorDialog;
                if (d != null && d.isShowing()) {
                    editorView.editorDialog.dismiss();
                }
            }
            super.onDestroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPreInit() {
    }

    @Override
    public void onPreload() {
    }

    public void configure() {
        // Allocated before bindViews, which writes the five tool buttons into it.
        toolViews = new View[5];
        loadFailed = false;
        showTutorial = false;

        fadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blur_fade);

        bindViews();

        prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The tutorial flag has to be known before the buttons are disabled below, and before
        // setupEditor picks its action listener.
        showTutorial = this.prefs.getBoolean("needForTut", false);

        DisplayMetrics dm = MyKeyboardApplication.getDeviceScreenInfo();

        int heightPixels = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // For example, on a 2040 px screen where 120 dp is 240 px, this leaves 1800 px for the
        // image.
        availableHeight = heightPixels - BitmapUtils.dpToPx(getActivity(), 120);

        displayMode = 1;
        // The preview image is filled one second later, on the UI thread, by PreviewRunnable.
        imageContainer.postDelayed(new PreviewRunnable(), 1000);

        // In tutorial mode every tool button starts disabled. ToolStateRunnable then enables them
        // one at a time as the steps advance.
        if (showTutorial) {
            tutorialLayout.setVisibility(View.VISIBLE);
            tutorialIntroLayout.setVisibility(View.VISIBLE);
            tutorialIntroLayout.startAnimation(fadeAnimation);
            autoButton.setEnabled(false);
            eraseButton.setEnabled(false);
            restoreButton.setEnabled(false);
            lassoButton.setEnabled(false);
            zoomButton.setEnabled(false);
            closeButton.setEnabled(false);
            applyButton.setEnabled(false);
        }
    }

    /**
     * Looks views up by raw resource ids. onClick and selectTool test the same raw ids, so any id
     * changed here must also change there.
     */
    public void bindViews() {
        tutorialIntroLayout = rootView.findViewById(2131428756);
        tutorialStepLayout = rootView.findViewById(2131428757);

        eraseLayout = rootView.findViewById(2131428759);
        restoreLayout = rootView.findViewById(2131428758);
        lassoHintLayout = rootView.findViewById(2131428769);
        zoomToolLayout = rootView.findViewById(2131428778);

        toolbarLayout = rootView.findViewById(2131428760);
        autoHintLayout = rootView.findViewById(2131428766);
        eraseHintLayout = rootView.findViewById(2131428767);
        restoreHintLayout = rootView.findViewById(2131428768);
        toolOptionsLayout = rootView.findViewById(2131428651);

        zoomHintLayout = rootView.findViewById(2131428773);

        autoHintView = rootView.findViewById(2131427515);
        eraseHintView = rootView.findViewById(2131427830);
        restoreHintView = rootView.findViewById(2131428796);
        lassoView = rootView.findViewById(2131428335);
        zoomHintView = rootView.findViewById(2131429474);

        toolTitle = rootView.findViewById(2131427931);
        toolDescription = rootView.findViewById(2131427927);

        statusText = rootView.findViewById(2131429385);
        imageContainer = rootView.findViewById(2131428513);
        autoSettings = rootView.findViewById(2131428350);
        eraseSettings = rootView.findViewById(2131428348);
        lassoSettings = rootView.findViewById(2131428347);
        panLayout = rootView.findViewById(2131428035);
        overlayLayout = rootView.findViewById(2131428667);

        redoButton = rootView.findViewById(2131427566);
        undoButton = rootView.findViewById(2131427565);
        tutorialLayout = rootView.findViewById(2131428762);
        confirmLayout = rootView.findViewById(2131428761);
        autoButton = rootView.findViewById(2131427513);
        eraseButton = rootView.findViewById(2131427828);
        restoreButton = rootView.findViewById(2131428794);
        lassoButton = rootView.findViewById(2131428333);
        zoomButton = rootView.findViewById(2131429472);
        closeButton = rootView.findViewById(2131427559);
        applyButton = rootView.findViewById(2131428936);
        infoButton = rootView.findViewById(2131427560);
        previewImage = rootView.findViewById(2131429175);

        redoLabel = rootView.findViewById(2131429406);
        undoLabel = rootView.findViewById(2131429400);

        confirmLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);

        // Both start disabled. UndoRedoListener enables them once the editor reports history.
        redoButton.setEnabled(false);
        undoButton.setEnabled(false);

        applyButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);

        eraseButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        lassoButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);

        ((View) eraseButton.getParent().getParent()).setOnClickListener(this);
        ((View) zoomButton.getParent().getParent()).setOnClickListener(this);

        panLayout.setOnClickListener(this);
        overlayLayout.setOnClickListener(this);

        // These are the same ids as the auto, erase, restore, lasso and zoom buttons, so the array
        // holds those button views.
        toolViews[0] = rootView.findViewById(2131427513);
        toolViews[1] = rootView.findViewById(2131427828);
        toolViews[2] = rootView.findViewById(2131428794);
        toolViews[3] = rootView.findViewById(2131428333);
        toolViews[4] = rootView.findViewById(2131429472);

        eraseSeekBar = rootView.findViewById(2131428648);
        autoSeekBar = rootView.findViewById(2131428649);
        lassoSeekBar = rootView.findViewById(2131428650);

        // One listener serves all three offset seek bars, because each of them maps to the same
        // editor offset.
        OffsetListener listener = new OffsetListener();

        eraseSeekBar.setOnSeekBarChangeListener(listener);
        autoSeekBar.setOnSeekBarChangeListener(listener);
        lassoSeekBar.setOnSeekBarChangeListener(listener);

        radiusSeekBar = rootView.findViewById(2131428734);
        radiusSeekBar.setOnSeekBarChangeListener(new BlurRadiusListener());

        blurSeekBar = rootView.findViewById(2131427537);
        blurSeekBar.setOnSeekBarChangeListener(new BlurStrengthListener());

        // No listener is attached to this bar, so setting its progress in setupEditor changes
        // nothing in the editor.
        brushSeekBar = rootView.findViewById(2131429259);
    }

    @Override
    public void onClick(View v) {
        // Until the editor exists, after the worker load finishes, every click except the close
        // button only shows a toast. This prevents calls on a null editorView.
        if (editorView == null && v.getId() != 2131427559) {
            DisplayUtils3.showToast(getActivity(), getActivity().getResources().getString(2131886606));
            return;
        }
        switch (v.getId()) {
            case 2131427513:
            case 2131427515:
                // Auto tool: mode 2, with drawing on.
                selectTool(2131427513);
                editorView.setDrawingEnabled(true);
                // Removes any pan listener that the zoom tool set, so touches reach the editor
                // instead of moving the container.
                imageContainer.setOnTouchListener(null);
                editorView.setMODE(2);
                editorView.invalidate();
                // In the tutorial, choosing the tool hides its hint, shows the status text and
                // brings the toolbar back.
                if (this.showTutorial) {
                    tutorialStepLayout.setVisibility(View.GONE);
                    tutorialStepLayout.clearAnimation();
                    statusText.setText(getResources().getString(2131887052));
                    toolbarLayout.setVisibility(View.VISIBLE);
                    toolbarLayout.startAnimation(fadeAnimation);
                    autoHintLayout.setVisibility(View.GONE);
                    autoHintView.clearAnimation();
                    return;
                }
                return;
            case 2131427559:
                buildConfirmDialog();
                return;
            case 2131427560:
                showInfo();
                return;
            case 2131427565:
                // The progress dialog cannot be cancelled. UndoTask runs the undo on the UI
                // thread, then waits 500 ms before dismissing the dialog.
                ProgressDialog d = ProgressDialog.show(getActivity(), "", getString(2131886886) + "...",
                        true);
                d.setCancelable(false);
                new Thread(new UndoTask(d)).start();
                return;
            case 2131427566:
                // Same pattern as undo, using RedoTask.
                ProgressDialog pg = ProgressDialog.show(getActivity(), "",
                        getString(2131887073) + "...", true);
                pg.setCancelable(false);
                new Thread(new RedoTask(pg)).start();
                return;
            case 2131427828:
            case 2131427829:
            case 2131427830:
                // Erase tool: mode 1. ResetSeekBarRunnable also triggers this case after loading,
                // so erase is the first tool the user sees.
                selectTool(2131427828);
                editorView.setDrawingEnabled(true);
                imageContainer.setOnTouchListener(null);
                editorView.setMODE(1);
                editorView.invalidate();
                if (this.showTutorial) {
                    eraseLayout.setVisibility(View.GONE);
                    eraseLayout.clearAnimation();
                    statusText.setText(getResources().getString(2131886344));
                    toolbarLayout.setVisibility(View.VISIBLE);
                    toolbarLayout.startAnimation(fadeAnimation);
                    eraseHintView.clearAnimation();
                    return;
                }
                return;
            case 2131428333:
            case 2131428335:
                // Lasso shows the options panel. EditorActionListener hides it again when the
                // editor reports action 5.
                toolOptionsLayout.setVisibility(View.VISIBLE);
                selectTool(2131428333);
                editorView.setDrawingEnabled(true);
                imageContainer.setOnTouchListener(null);
                editorView.setMODE(3);
                editorView.invalidate();
                if (this.showTutorial) {
                    lassoHintLayout.setVisibility(View.GONE);
                    lassoHintLayout.clearAnimation();
                    statusText.setText(getResources().getString(2131886345));
                    toolbarLayout.setVisibility(View.VISIBLE);
                    toolbarLayout.startAnimation(fadeAnimation);
                    lassoView.clearAnimation();
                    return;
                }
                return;
            case 2131428761:
                // onDoneAction has an empty body, so this click has no effect.
                onDoneAction(false);
                return;
            case 2131428794:
            case 2131428796:
                // Restore tool: mode 4. It shares the erase settings panel and seek bar.
                selectTool(2131428794);
                editorView.setDrawingEnabled(true);
                imageContainer.setOnTouchListener(null);
                editorView.setMODE(4);
                editorView.invalidate();
                if (this.showTutorial) {
                    restoreLayout.setVisibility(View.GONE);
                    restoreLayout.clearAnimation();
                    statusText.setText(getResources().getString(2131886343));
                    toolbarLayout.setVisibility(View.VISIBLE);
                    toolbarLayout.startAnimation(fadeAnimation);
                    restoreHintView.clearAnimation();
                    return;
                }
                return;
            case 2131428936:
                // The final bitmap has the padded, screen-fitted size. The steps below scale it
                // back to the padded original size, cut off the margin, and scale to imageWidth by
                // imageHeight.
                resultBitmap = editorView.getFinalBitmap();
                if (resultBitmap != null) {
                    try {
                        // strip the transparent margin that was added around the image
                        int padding = BitmapUtils.dpToPx(getActivity(), 42);
                        // Example: with imageWidth 600, imageHeight 800 and padding 84 px, this
                        // scales to 768 x 968. The crop takes 600 x 800 starting at (84, 84), and
                        // the last scale keeps 600 x 800.
                        resultBitmap = BitmapUtils.scaleBitmap(resultBitmap,
                                imageWidth + padding + padding,
                                imageHeight + padding + padding);
                        resultBitmap = Bitmap.createBitmap(resultBitmap,
                                padding,
                                padding, resultBitmap.getWidth() - (padding + padding),
                                resultBitmap.getHeight() - (padding + padding));
                        resultBitmap = Bitmap.createScaledBitmap(resultBitmap,
                                imageWidth, imageHeight, true);
                        if (editorView != null) {
                            // Edits are committed before the callback sees the result and the
                            // fragment closes.
                            editorView.commitEdits();
                        }
                        callback.onImageBlurred(resultBitmap);
                        dismiss();
                        return;
                    } catch (Exception ex) {
                        DisplayUtils3.showToast(getActivity(), "Exception : " + ex.toString());
                        return;
                    } catch (Error er) {
                        DisplayUtils3.showToast(getActivity(), "Error : " + er.toString());
                        return;
                    }
                }
                return;
            case 2131429472:
            case 2131429473:
            case 2131429474:
                // Zoom: mode 0 with drawing off. Touches on the container now go to an
                // EraserTouchListener instead of the editor.
                this.editorView.setDrawingEnabled(false);
                imageContainer.setOnTouchListener(new EraserTouchListener());
                selectTool(2131429472);
                editorView.setMODE(0);
                editorView.invalidate();
                if (this.showTutorial) {
                    zoomToolLayout.setVisibility(View.GONE);
                    zoomToolLayout.clearAnimation();
                    statusText.setText(getResources().getString(2131887119));
                    toolbarLayout.setVisibility(View.VISIBLE);
                    toolbarLayout.startAnimation(fadeAnimation);
                    zoomHintView.clearAnimation();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * runOnUiThread runs the update at once when already on the UI thread, and otherwise queues it
     * there.
     */
    private void updateUndoRedo(TextView actionText, int actionCount, ImageView actionImage, int res,
                                boolean value) {
        getActivity().runOnUiThread(new StatusUpdateRunnable(actionImage, res, value, actionText, actionCount));
    }

    /**
     * Runs from EditorDismissListener after a successful load, so sourceBitmap is already the
     * padded, scaled image and workingBitmap is set.
     */
    private void setupEditor() {
        editorView = new EditorView(getActivity());
        shadowImage = new ImageView(getActivity());
        editorView.setImageBitmap(sourceBitmap);
        // createPreviewBitmap takes only the config from its argument. Its pixels come from
        // workingBitmap and the static image size.
        shadowImage.setImageBitmap(createPreviewBitmap(sourceBitmap));
        editorView.setDrawingEnabled(false);
        editorView.setMODE(0);
        editorView.invalidate();
        // editorView exists by now, so these calls fire the listeners. Progress 225 sets offset 75
        // (225 - 150) and radius 18 sets radius 20 (18 + 2).
        eraseSeekBar.setProgress(225);
        radiusSeekBar.setProgress(18);
        brushSeekBar.setProgress(20);
        // The layout params are read and set back unchanged, which asks that view for a new
        // layout.
        RelativeLayout img = rootView.findViewById(2131428514);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) img.getLayoutParams();
        // Clears the old views and any zoom scale left on the container, so the new editor starts
        // at scale 1.
        imageContainer.removeAllViews();
        imageContainer.setScaleX(1);
        imageContainer.setScaleY(1);
        // The shadow is added first so it sits under the editor. It stays hidden unless selectTool
        // shows it.
        imageContainer.addView(shadowImage);
        imageContainer.addView(editorView);
        img.setLayoutParams(lp1);
        editorView.invalidate();
        shadowImage.setVisibility(View.GONE);
        editorView.setUndoRedoListener(new UndoRedoListener());
        // The tutorial listener moves through the tutorial steps; the normal one only hides or
        // shows panels.
        if (this.showTutorial) {
            editorView.setActionListener(new TutorialActionListener());
        } else {
            editorView.setActionListener(new EditorActionListener());
        }
    }

    /**
     * Marks the matching entry of toolViews as selected and clears the rest. It then shows that
     * tool's settings panel, title and description, and syncs the editor zoom.
     */
    public void selectTool(int tool) {
        for (int i = 0; i < toolViews.length; i++) {
            if (toolViews[i].getId() == tool) {
                toolViews[i].setSelected(true);
            } else {
                toolViews[i].setSelected(false);
            }
        }
        // offset seek bars are centred on 150
        if (tool == 2131427828) {
            // Example: an offset of -30 sets progress 120. That fires OffsetListener, which sets
            // the offset back to 120 - 150 = -30, so the value is unchanged.
            eraseSeekBar.setProgress(editorView.getOffset() + 150);
            eraseSettings.setVisibility(View.VISIBLE);
            autoSettings.setVisibility(View.GONE);
            lassoSettings.setVisibility(View.GONE);
            toolTitle.setText("Erase");
            toolDescription.setText(getResources().getString(2131886224));
        }
        if (tool == 2131427513) {
            autoSeekBar.setProgress(editorView.getOffset() + 150);
            eraseSettings.setVisibility(View.GONE);
            autoSettings.setVisibility(View.VISIBLE);
            lassoSettings.setVisibility(View.GONE);
            toolTitle.setText("Auto");
            toolDescription.setText(getResources().getString(2131886208));
        }
        if (tool == 2131428333) {
            lassoSeekBar.setProgress(editorView.getOffset() + 150);
            eraseSettings.setVisibility(View.GONE);
            autoSettings.setVisibility(View.GONE);
            lassoSettings.setVisibility(View.VISIBLE);
            toolTitle.setText("Lasso");
            toolDescription.setText(getResources().getString(2131886656));
        }
        if (tool == 2131428794) {
            eraseSeekBar.setProgress(editorView.getOffset() + 150);
            eraseSettings.setVisibility(View.VISIBLE);
            autoSettings.setVisibility(View.GONE);
            lassoSettings.setVisibility(View.GONE);
            toolTitle.setText("Restore");
            toolDescription.setText(getResources().getString(2131886891));
        }
        if (tool == 2131429472) {
            eraseSettings.setVisibility(View.GONE);
            autoSettings.setVisibility(View.GONE);
            lassoSettings.setVisibility(View.GONE);
            toolTitle.setText("Zoom");
            toolDescription.setText(getResources().getString(2131887118));
        }
        // No call in this class passes this id, so here the shadow image is always hidden.
        if (tool == 2131428795) {
            shadowImage.setVisibility(View.VISIBLE);
        } else {
            shadowImage.setVisibility(View.GONE);
        }
        // No call in this class passes this id, so the editor zoom is always synced to the
        // container's current X scale.
        if (tool != 2131429473) {
            editorView.setZoom(imageContainer.getScaleX());
        }
    }

    /**
     * Called from the tutorial listener; the UI changes happen in ToolStateRunnable.
     */
    private void showToolState(int toolState) {
        getActivity().runOnUiThread(new ToolStateRunnable(toolState));
    }

    private void showInfo() {
    }

    /**
     * Bottom-sheet confirm, opened by back and by the close button. The positive button cancels
     * the edit and closes everything, and the negative one only closes the sheet.
     */
    private void buildConfirmDialog() {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity())
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle(getResources().getString(2131886181)).setTextGravity(Gravity.CENTER).setCornerRadius(25.0F)
                .setMessage(getResources().getString(2131886452)).setCancelable(true);
        builder.addButton(getResources().getString(2131887113), -1,
                getResources().getColor(2131099702),
                CFAlertDialog.CFAlertActionStyle.POSITIVE,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> onCancelConfirmed(dialog, which));
        builder.addButton(getResources().getString(2131886790), -1,
                getResources().getColor(2131099703),
                CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> dismissDialog(dialog, which));
        builder.show();
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Commits the editor's edits, tells the callback (if set) that the edit was cancelled, then
     * closes both this fragment and the sheet.
     */
    public final void onCancelConfirmed(DialogInterface dialog, int which) {
        if (editorView != null) {
            editorView.commitEdits();
        }
        if (callback != null) {
            callback.onBackgroundBlurFragmentCancelled();
        }
        dismiss();
        dialog.dismiss();
    }

    private void onDoneAction(boolean showThumbnail) {
    }

    /**
     * Builds a canvas the size of the padded image and draws workingBitmap at the margin. It
     * covers the image area with translucent green at alpha 80 and scales the result to the screen
     * area. It needs ResizeTask to have set workingBitmap, imageWidth and imageHeight first.
     */
    public Bitmap createPreviewBitmap(Bitmap bitmap) {
        Paint colorPaint = new Paint();
        colorPaint.setColor(Color.GREEN);
        colorPaint.setAlpha(80);
        int padding = BitmapUtils.dpToPx(getActivity(), 42);
        Bitmap result = Bitmap.createBitmap(imageWidth + padding + padding, imageHeight + padding + padding,
                bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(workingBitmap, (float) padding, (float) padding, null);
        canvas.drawRect((float) padding, (float) padding, (float) (imageWidth + padding),
                (float) (imageHeight + padding), colorPaint);
        return BitmapUtils.scaleBitmap(result, screenWidth, availableHeight);
    }

    private void loadImage() {
        // Reset before each load so stale state from an earlier attempt does not linger.
        savedUri = null;
        loadFailed = false;
        ProgressDialog pd = ProgressDialog.show(getActivity(), "", getResources().getString(2131886608), true);
        pd.setCancelable(false);
        // The resize runs off the UI thread. Its end is signalled only by dismissing pd, which in
        // turn fires EditorDismissListener.
        Thread d = new Thread(new ResizeTask(pd));
        d.start();
        pd.setOnDismissListener(new EditorDismissListener());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to the full screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Host callback: onImageBlurred receives the cropped result, and
     * onBackgroundBlurFragmentCancelled reports a failed load or a confirmed cancel.
     */
    public interface BlurCallback {
        void onImageBlurred(Bitmap bitmap);

        void onBackgroundBlurFragmentCancelled();
    }

    /**
     * Applies one undo or redo state change: the button's background and enabled flag, and the
     * count shown in its label.
     */
    private class StatusUpdateRunnable implements Runnable {
        private final ImageView imageView;
        private final int backgroundRes;
        private final boolean enabled;
        private final TextView textView;
        private final int text;

        StatusUpdateRunnable(ImageView imageView, int backgroundRes, boolean enabled, TextView textView, int text) {
            this.imageView = imageView;
            this.backgroundRes = backgroundRes;
            this.enabled = enabled;
            this.textView = textView;
            this.text = text;
        }

        @Override
        public void run() {
            this.imageView.setBackgroundResource(this.backgroundRes);
            this.imageView.setEnabled(this.enabled);
            this.textView.setText(String.valueOf(this.text));
        }
    }

    /**
     * Both branches decode the same resource at screen width by available height into
     * previewImage.
     */
    private class PreviewRunnable implements Runnable {
        private PreviewRunnable() {
        }

        @Override
        public void run() {
            if (BlurEditorFragment.this.showTutorial) {
                BlurEditorFragment.this.previewImage.setImageBitmap(
                        BitmapUtils.decodeScaledResource(BlurEditorFragment.this.getActivity(),
                                2131231843,
                                BlurEditorFragment.this.screenWidth, BlurEditorFragment.this.availableHeight));
                return;
            }
            BlurEditorFragment.this.previewImage.setImageBitmap(BitmapUtils.decodeScaledResource(
                    BlurEditorFragment.this.getActivity(), 2131231843,
                    BlurEditorFragment.this.screenWidth, BlurEditorFragment.this.availableHeight));
        }
    }

    /**
     * Worker-thread loader. It fits the caller's bitmap to the screen, records its size, adds a
     * transparent margin, fits the padded image again, and dismisses the dialog to hand over to
     * EditorDismissListener.
     */
    private class ResizeTask implements Runnable {
        private final ProgressDialog progressDialog;

        ResizeTask(ProgressDialog pg) {
            this.progressDialog = pg;
        }

        @Override
        public void run() {
            try {
                // The first fit is skipped in tutorial mode.
                if (!BlurEditorFragment.this.showTutorial) {
                    Log.i("texting",
                            BlurEditorFragment.this.sourceBitmap.getWidth() + " " + BlurEditorFragment.this.screenWidth + " Resizing Image " +
                                    (BlurEditorFragment.this.sourceBitmap.getWidth() > BlurEditorFragment.this.screenWidth || BlurEditorFragment.this.sourceBitmap.getHeight() > BlurEditorFragment.this.availableHeight)
                                    + " " + BlurEditorFragment.this.sourceBitmap.getHeight() + " " + BlurEditorFragment.this.availableHeight);
                    // It scales when either side exceeds the area, or when both sides are smaller
                    // than it. Example with a 1080 x 1800 area: 4000 x 3000 scales, 500 x 400
                    // scales, and 1080 x 1000 is left alone because its width is equal, not
                    // larger.
                    if ((BlurEditorFragment.this.sourceBitmap.getWidth() > BlurEditorFragment.this.screenWidth || BlurEditorFragment.this.sourceBitmap.getHeight() > BlurEditorFragment.this.availableHeight) || (BlurEditorFragment.this.sourceBitmap.getWidth() < BlurEditorFragment.this.screenWidth && BlurEditorFragment.this.sourceBitmap.getHeight() < BlurEditorFragment.this.availableHeight)) {
                        BlurEditorFragment.this.sourceBitmap = BitmapUtils.scaleBitmap(BlurEditorFragment.this.sourceBitmap,
                                BlurEditorFragment.this.screenWidth, BlurEditorFragment.this.availableHeight);
                    }
                }
                if (BlurEditorFragment.this.sourceBitmap == null) {
                    BlurEditorFragment.this.loadFailed = true;
                } else {
                    // A mutable copy of the unpadded image is taken before padding; the preview
                    // overlay is drawn from it.
                    BlurEditorFragment.this.workingBitmap = BlurEditorFragment.this.sourceBitmap.copy(
                            BlurEditorFragment.this.sourceBitmap.getConfig(), true);
                    int padding = BitmapUtils.dpToPx(BlurEditorFragment.this.getActivity(), 42);
                    // This size, taken before padding, is what the apply step restores.
                    BlurEditorFragment.imageWidth = BlurEditorFragment.this.sourceBitmap.getWidth();
                    BlurEditorFragment.imageHeight = BlurEditorFragment.this.sourceBitmap.getHeight();
                    // surround the image with a transparent margin
                    Bitmap result = Bitmap.createBitmap(BlurEditorFragment.this.sourceBitmap.getWidth() + padding + padding,
                            BlurEditorFragment.this.sourceBitmap.getHeight() + padding + padding,
                            BlurEditorFragment.this.sourceBitmap.getConfig());
                    Canvas canvas = new Canvas(result);
                    canvas.drawColor(Color.TRANSPARENT);
                    canvas.drawBitmap(BlurEditorFragment.this.sourceBitmap, (float) padding, (float) padding, null);
                    BlurEditorFragment.this.sourceBitmap = result;
                    // Padding always makes the image wider and taller by the margin, so this
                    // second fit runs whenever the padded image no longer fits the area.
                    if ((BlurEditorFragment.this.sourceBitmap.getWidth() > BlurEditorFragment.this.screenWidth || BlurEditorFragment.this.sourceBitmap.getHeight() > BlurEditorFragment.this.availableHeight) || (BlurEditorFragment.this.sourceBitmap.getWidth() < BlurEditorFragment.this.screenWidth && BlurEditorFragment.this.sourceBitmap.getHeight() < BlurEditorFragment.this.availableHeight)) {
                        BlurEditorFragment.this.sourceBitmap = BitmapUtils.scaleBitmap(BlurEditorFragment.this.sourceBitmap,
                                BlurEditorFragment.this.screenWidth, BlurEditorFragment.this.availableHeight);
                    }
                }
                // Keeps the progress dialog up for at least one more second.
                Thread.sleep(1000);
            } catch (Throwable th) {
                BlurEditorFragment.this.loadFailed = true;
                this.progressDialog.dismiss();
            }
            progressDialog.dismiss();
        }
    }

    private class EditorDismissListener implements DialogInterface.OnDismissListener {
        private EditorDismissListener() {
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // On a failed load the editor is never built, and a set callback is told the edit was
            // cancelled.
            if (BlurEditorFragment.this.loadFailed) {
                DisplayUtils3.showToast(BlurEditorFragment.this.getActivity(),
                        BlurEditorFragment.this.getResources().getString(2131886605));
                if (BlurEditorFragment.this.editorView != null) {
                    BlurEditorFragment.this.editorView.commitEdits();
                }
                if (BlurEditorFragment.this.callback != null) {
                    BlurEditorFragment.this.callback.onBackgroundBlurFragmentCancelled();
                }
                return;
            }
            // The editor is built only after a successful load. The seek bar reset and first tool
            // choice are then posted behind it on the UI thread.
            BlurEditorFragment.this.setupEditor();
            BlurEditorFragment.this.getActivity().runOnUiThread(new ResetSeekBarRunnable());
        }

        /**
         * Sets the radius seek bar to 36, which gives the editor a radius of 38. It then simulates
         * a tap on erase so the editor opens in erase mode.
         */
        private class ResetSeekBarRunnable implements Runnable {
            private ResetSeekBarRunnable() {
            }

            @Override
            public void run() {
                BlurEditorFragment.this.radiusSeekBar.setProgress(36);
                BlurEditorFragment.this.onClick(BlurEditorFragment.this.eraseButton);
            }
        }
    }

    /**
     * Maps radius progress to the editor radius plus 2, so progress 0 still gives 2. The editor is
     * redrawn at once.
     */
    private class BlurRadiusListener implements SeekBar.OnSeekBarChangeListener {
        private BlurRadiusListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (BlurEditorFragment.this.editorView != null) {
                BlurEditorFragment.this.editorView.setRadius(progress + 2);
                BlurEditorFragment.this.editorView.invalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Maps progress to a blur radius of progress plus 1, so it is never 0. Unlike the radius
     * listener, this one does not redraw.
     */
    private class BlurStrengthListener implements SeekBar.OnSeekBarChangeListener {
        private BlurStrengthListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (BlurEditorFragment.this.editorView != null) {
                BlurEditorFragment.this.editorView.setBlurRadius(progress + 1);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Editor callback used in tutorial mode. A change of draw mode advances the tutorial step, and
     * a finished action shows or hides the zoom hint.
     */
    private class TutorialActionListener implements EditorActionCallback {
        private TutorialActionListener() {
        }

        @Override
        public void onActionChanged(int drawMode) {
            BlurEditorFragment.this.showToolState(drawMode);
        }

        @Override
        public void onActionFinished(int drawMode) {
            BlurEditorFragment.this.getActivity().runOnUiThread(new ToggleButtonRunnable(drawMode));
        }

        /**
         * A value of 0 hides the zoom hint and 1 shows it; any other value leaves it as it is.
         */
        private class ToggleButtonRunnable implements Runnable {
            private final int value;

            ToggleButtonRunnable(int value) {
                this.value = value;
            }

            @Override
            public void run() {
                if (this.value == 0) {
                    BlurEditorFragment.this.zoomHintLayout.setVisibility(View.GONE);
                }
                if (this.value == 1) {
                    BlurEditorFragment.this.zoomHintLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Posts redo to the UI thread, then sleeps 500 ms on its own thread before dismissing the
     * progress dialog. An interrupted sleep still reaches the dismiss.
     */
    private class RedoTask implements Runnable {
        private final ProgressDialog progressDialog;

        public RedoTask(ProgressDialog pg) {
            this.progressDialog = pg;
        }

        @Override
        public void run() {
            try {
                BlurEditorFragment.this.getActivity().runOnUiThread(new RestoreEditorRunnable());
                Thread.sleep(500);
            } catch (Exception ignored) {
            }
            progressDialog.dismiss();
        }

        private class RestoreEditorRunnable implements Runnable {
            private RestoreEditorRunnable() {
            }

            @Override
            public void run() {
                BlurEditorFragment.this.editorView.redo();
            }
        }
    }

    /**
     * Same as RedoTask, but calls undo.
     */
    private class UndoTask implements Runnable {
        private final ProgressDialog progressDialog;

        public UndoTask(ProgressDialog pg) {
            this.progressDialog = pg;
        }

        @Override
        public void run() {
            try {
                BlurEditorFragment.this.getActivity().runOnUiThread(new UndoEditorRunnable());
                Thread.sleep(500);
            } catch (Exception ignored) {
            }
            progressDialog.dismiss();
        }

        private class UndoEditorRunnable implements Runnable {
            private UndoEditorRunnable() {
            }

            @Override
            public void run() {
                BlurEditorFragment.this.editorView.undo();
            }
        }
    }

    /**
     * Editor callback used outside the tutorial. Every update is posted to the UI thread.
     */
    private class EditorActionListener implements EditorActionCallback {
        private EditorActionListener() {
        }

        @Override
        public void onActionChanged(int tool) {
            BlurEditorFragment.this.getActivity().runOnUiThread(new HideToolRunnable(tool));
        }

        @Override
        public void onActionFinished(int tool) {
            BlurEditorFragment.this.getActivity().runOnUiThread(new ToggleToolRunnable(tool));
        }

        private class HideToolRunnable implements Runnable {
            private final int value;

            HideToolRunnable(int value) {
                this.value = value;
            }

            @Override
            public void run() {
                // Action 5 hides the tool options panel that the lasso tool shows.
                if (this.value == 5) {
                    BlurEditorFragment.this.toolOptionsLayout.setVisibility(View.GONE);
                }
            }
        }

        private class ToggleToolRunnable implements Runnable {
            private final int value;

            ToggleToolRunnable(int value) {
                this.value = value;
            }

            @Override
            public void run() {
                // 0 hides the zoom hint and 1 shows it; other values change nothing.
                if (this.value == 0) {
                    BlurEditorFragment.this.zoomHintLayout.setVisibility(View.GONE);
                }
                if (this.value == 1) {
                    BlurEditorFragment.this.zoomHintLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Advances the tutorial. Each state hides the toolbar, shows and animates the next hint, and
     * enables one button while disabling the one before it in the chain auto, lasso, erase,
     * restore, zoom. State 5 shows the auto hint and hides the option and zoom panels.
     */
    private class ToolStateRunnable implements Runnable {
        private final int toolState;

        ToolStateRunnable(int toolState) {
            this.toolState = toolState;
        }

        @Override
        public void run() {
            // State 2: lasso becomes active and auto is locked.
            if (this.toolState == 2) {
                BlurEditorFragment.this.toolbarLayout.setVisibility(View.GONE);
                BlurEditorFragment.this.toolbarLayout.clearAnimation();
                BlurEditorFragment.this.lassoHintLayout.setVisibility(View.VISIBLE);
                BlurEditorFragment.this.lassoHintLayout.startAnimation(BlurEditorFragment.this.fadeAnimation);
                BlurEditorFragment.this.lassoView.startAnimation(BlurEditorFragment.this.fadeAnimation);
                BlurEditorFragment.this.lassoButton.setEnabled(true);
                BlurEditorFragment.this.autoButton.setEnabled(false);
            }
            // State 1: restore becomes active and erase is locked.
            if (this.toolState == 1) {
                BlurEditorFragment.this.toolbarLayout.setVisibility(View.GONE);
                BlurEditorFragment.this.toolbarLayout.clearAnimation();
                BlurEditorFragment.this.restoreLayout.setVisibility(View.VISIBLE);
                BlurEditorFragment.this.restoreLayout.startAnimation(BlurEditorFragment.this.fadeAnimation);
                BlurEditorFragment.this.restoreHintView.startAnimation(BlurEditorFragment.this.fadeAnimation);
                BlurEditorFragment.this.restoreButton.setEnabled(true);
                BlurEditorFragment.this.eraseButton.setEnabled(false);
            }
            // State 4: zoom becomes active and restore is locked.
            if (this.toolState == 4) {
                BlurEditorFragment.this.toolbarLayout.setVisibility(View.GONE);
                BlurEditorFragment.this.toolbarLayout.clearAnimation();
                BlurEditorFragment.this.zoomToolLayout.setVisibility(View.VISIBLE);
                BlurEditorFragment.this.zoomToolLayout.startAnimation(BlurEditorFragment.this.fadeAnimation);
                BlurEditorFragment.this.zoomHintView.startAnimation(BlurEditorFragment.this.fadeAnimation);
                BlurEditorFragment.this.zoomButton.setEnabled(true);
                BlurEditorFragment.this.restoreButton.setEnabled(false);
            }
            // State 3: stops the auto-step animations and moves to erase, enabling erase and
            // locking lasso. This is the only state here that does not hide the toolbar.
            if (this.toolState == 3) {
                BlurEditorFragment.this.autoHintLayout.setVisibility(View.GONE);
                BlurEditorFragment.this.eraseHintLayout.clearAnimation();
                BlurEditorFragment.this.restoreHintLayout.clearAnimation();
                BlurEditorFragment.this.overlayLayout.clearAnimation();
                BlurEditorFragment.this.panLayout.clearAnimation();
                BlurEditorFragment.this.eraseLayout.setVisibility(View.VISIBLE);
                BlurEditorFragment.this.eraseLayout.startAnimation(BlurEditorFragment.this.fadeAnimation);
                BlurEditorFragment.this.eraseHintView.startAnimation(BlurEditorFragment.this.fadeAnimation);
                BlurEditorFragment.this.eraseButton.setEnabled(true);
                BlurEditorFragment.this.lassoButton.setEnabled(false);
            }
            // State 5: the auto step. Its animations are the ones that state 3 later clears.
            if (this.toolState == 5) {
                BlurEditorFragment.this.toolbarLayout.setVisibility(View.GONE);
                BlurEditorFragment.this.toolbarLayout.clearAnimation();
                BlurEditorFragment.this.autoHintLayout.setVisibility(View.VISIBLE);
                BlurEditorFragment.this.eraseHintLayout.startAnimation(BlurEditorFragment.this.fadeAnimation);
                BlurEditorFragment.this.restoreHintLayout.startAnimation(BlurEditorFragment.this.fadeAnimation);
                BlurEditorFragment.this.overlayLayout.startAnimation(BlurEditorFragment.this.fadeAnimation);
                BlurEditorFragment.this.panLayout.startAnimation(BlurEditorFragment.this.fadeAnimation);
                BlurEditorFragment.this.toolOptionsLayout.setVisibility(View.GONE);
                BlurEditorFragment.this.zoomToolLayout.setVisibility(View.GONE);
                BlurEditorFragment.this.zoomButton.clearAnimation();
            }
        }
    }

    /**
     * Turns the editor's undo and redo reports into button and label updates. Either way the
     * button is enabled to match the flag, and the label shows the count.
     */
    private class UndoRedoListener implements UndoRedoCallback {
        private UndoRedoListener() {
        }

        @Override
        public void onUndoChanged(boolean canUndo, int undoCount) {
            if (canUndo) {
                BlurEditorFragment.this.updateUndoRedo(BlurEditorFragment.this.undoLabel, undoCount, BlurEditorFragment.this.undoButton, 2131230995, canUndo);
                return;
            }
            BlurEditorFragment.this.updateUndoRedo(BlurEditorFragment.this.undoLabel, undoCount, BlurEditorFragment.this.undoButton, 2131230995, canUndo);
        }

        @Override
        public void onRedoChanged(boolean canRedo, int undoCount) {
            if (canRedo) {
                BlurEditorFragment.this.updateUndoRedo(BlurEditorFragment.this.redoLabel, undoCount, BlurEditorFragment.this.redoButton, 2131230998, canRedo);
                return;
            }
            BlurEditorFragment.this.updateUndoRedo(BlurEditorFragment.this.redoLabel, undoCount, BlurEditorFragment.this.redoButton, 2131230998, canRedo);
        }
    }

    /**
     * Shared by the erase, auto and lasso seek bars. Progress is centred on 150, so 225 gives
     * offset 75 and 100 gives -50. Changes before the editor exists are ignored.
     */
    private class OffsetListener implements SeekBar.OnSeekBarChangeListener {
        private OffsetListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (BlurEditorFragment.this.editorView != null) {
                BlurEditorFragment.this.editorView.setOffset(progress - 150);
                BlurEditorFragment.this.editorView.invalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
