/*
 * Keeps an unchanged copy of the picture (original) and an editable copy (working) that the view
 * displays. Touch input is shifted by the offset. ACTION_DOWN first saves a snapshot for undo.
 * Erase and restore paint each move segment straight onto working, auto clears a colour region on
 * the down touch, and lasso grows a path that is applied on release. Undo and redo swap whole
 * bitmap copies between two stacks, the undo stack capped at ten. Every change to either stack is
 * reported to the undo/redo listener.
 */
package app.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The canvas of the background eraser: shows the picture and edits a copy of it with the finger.
 * Modes: 0 zoom (no drawing), 1 erase (a round brush clears pixels), 2 auto (clears the area of
 * similar colour around the touched pixel), 3 lasso (keeps only what is inside the drawn outline),
 * 4 restore (brings back the original pixels). The brush works a set offset above the finger so
 * the finger does not hide it; its edge is softened by the blur radius. Every stroke can be undone
 * and redone.
 */
public class EditorView extends AppCompatImageView {
    public static final int MODE_ZOOM = 0;
    public static final int MODE_ERASE = 1;
    public static final int MODE_AUTO = 2;
    public static final int MODE_LASSO = 3;
    public static final int MODE_RESTORE = 4;
    /** Action reported when a lasso outline was applied. */
    public static final int ACTION_LASSO_APPLIED = 5;
    /**
     * Each snapshot is a full ARGB_8888 copy at 4 bytes per pixel, so for a 1000x1000 picture ten
     * steps hold about 40 MB.
     */
    private static final int MAX_HISTORY = 10;
    /**
     * The largest difference allowed in each of red, green and blue for a pixel to count as
     * similar in auto mode.
     */
    private static final int AUTO_COLOR_TOLERANCE = 40;

    public interface EditorActionCallback {
        void onActionChanged(int action);

        void onActionFinished(int action);
    }

    public interface UndoRedoCallback {
        void onUndoChanged(boolean canUndo, int undoCount);

        void onRedoChanged(boolean canRedo, int redoCount);
    }

    /** A dialog the view opens while it works (none is open when null). */
    public Dialog editorDialog;

    /**
     * Immutable copy that restore mode paints back from; edits never touch it.
     */
    private Bitmap original;
    /**
     * Mutable copy shown by the view; every edit draws into it and undo/redo replace it.
     */
    private Bitmap working;
    private final ArrayDeque<Bitmap> undoStack = new ArrayDeque<>();
    private final ArrayDeque<Bitmap> redoStack = new ArrayDeque<>();
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;
    private float cursorX = -1;
    private float cursorY = -1;
    private int mode = MODE_ZOOM;
    private boolean drawingEnabled;
    private int radius = 20;
    private int blurRadius = 1;
    private int offset = 0;
    private float zoom = 1f;
    private EditorActionCallback actionListener;
    private UndoRedoCallback undoRedoListener;

    public EditorView(Context context) {
        super(context);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStrokeWidth(2f);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Both copies are made in ARGB_8888 so that cleared pixels can become transparent.
            original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            working = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // Snapshots of the previous picture no longer apply, so both stacks start empty; the
            // listener is not told of this here.
            undoStack.clear();
            redoStack.clear();
            super.setImageBitmap(working);
        } else {
            super.setImageBitmap(null);
        }
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setDrawingEnabled(boolean enabled) {
        this.drawingEnabled = enabled;
    }

    /** Brush radius in picture pixels at zoom 1. */
    public void setRadius(int radius) {
        // A radius below 1 is raised to 1.
        this.radius = Math.max(1, radius);
    }

    /** Softness of the brush edge. */
    public void setBlurRadius(int blurRadius) {
        // A value of 1 means no blur filter at all, since applyBrush only adds one above 1.
        this.blurRadius = Math.max(1, blurRadius);
    }

    /** How far above the finger the brush works, in pixels (negative: below). */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    /** The container's current scale, so the brush keeps its size on screen. */
    public void setZoom(float zoom) {
        // Zero or negative zoom falls back to 1, which keeps the divisions by zoom in the brush
        // width and cursor size finite.
        this.zoom = zoom <= 0 ? 1f : zoom;
    }

    public void setActionListener(EditorActionCallback listener) {
        this.actionListener = listener;
    }

    public void setUndoRedoListener(UndoRedoCallback listener) {
        this.undoRedoListener = listener;
    }

    /** The edited picture (a copy). */
    public Bitmap getFinalBitmap() {
        // A copy, so later edits do not change a bitmap already handed out.
        return working == null ? null : working.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The edit is over: history is dropped. */
    public void commitEdits() {
        undoStack.clear();
        redoStack.clear();
        reportHistory();
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        // The current picture goes onto the redo stack first, so redo can bring it back. redo
        // below mirrors this onto the undo stack.
        redoStack.push(working.copy(Bitmap.Config.ARGB_8888, true));
        replaceWorking(undoStack.pop());
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        undoStack.push(working.copy(Bitmap.Config.ARGB_8888, true));
        replaceWorking(redoStack.pop());
    }

    /**
     * Swaps in the restored bitmap, shows it and reports the new stack sizes.
     */
    private void replaceWorking(Bitmap bitmap) {
        working = bitmap;
        super.setImageBitmap(working);
        reportHistory();
        invalidate();
    }

    private void remember() {
        undoStack.push(working.copy(Bitmap.Config.ARGB_8888, true));
        // push adds at the front, so removeLast drops the oldest snapshot once there are more than
        // ten.
        while (undoStack.size() > MAX_HISTORY) {
            undoStack.removeLast();
        }
        // A new edit makes the undone steps unreachable, so redo is emptied.
        redoStack.clear();
        reportHistory();
    }

    private void reportHistory() {
        if (undoRedoListener != null) {
            undoRedoListener.onUndoChanged(!undoStack.isEmpty(), undoStack.size());
            undoRedoListener.onRedoChanged(!redoStack.isEmpty(), redoStack.size());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside an active drawing mode the touch is left to the image view's default handling.
        if (!drawingEnabled || working == null || mode == MODE_ZOOM) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        // Subtracting the offset moves the working point up: a touch at y 500 with offset 100
        // works at y 400.
        float y = event.getY() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (actionListener != null) actionListener.onActionChanged(mode);
                // The snapshot is taken on every down, before anything is drawn, so one undo step
                // covers one whole stroke, even one that changes nothing.
                remember();
                path = new Path();
                path.moveTo(x, y);
                if (mode == MODE_AUTO) {
                    clearSimilar((int) x, (int) y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Auto mode acts only on the down touch; moves are ignored for it.
                if (path != null && mode != MODE_AUTO) {
                    path.lineTo(x, y);
                    if (mode != MODE_LASSO) {
                        // Erase and restore draw each short segment at once, then start a fresh
                        // path at its end point, so every move paints only the newest piece.
                        applyBrush(path);
                        path = new Path();
                        path.moveTo(x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lasso is closed and applied on cancel as well as on release.
                if (mode == MODE_LASSO && path != null) {
                    path.close();
                    keepInside(path);
                    if (actionListener != null) actionListener.onActionChanged(ACTION_LASSO_APPLIED);
                }
                path = null;
                if (actionListener != null) actionListener.onActionFinished(mode);
                break;
            default:
                break;
        }
        // Stores the last working point for onDraw; it keeps its value after the finger lifts.
        cursorX = x;
        cursorY = y;
        invalidate();
        return true;
    }

    private void applyBrush(Path stroke) {
        Canvas canvas = new Canvas(working);
        // The width is the diameter scaled down by zoom: radius 20 at zoom 2 gives a 20 px stroke.
        brush.setStrokeWidth(2f * radius / zoom);
        brush.setMaskFilter(blurRadius > 1 ? new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL) : null);
        if (mode == MODE_RESTORE) {
            // SRC with a shader of the original copies the original's pixels under the stroke,
            // including their alpha.
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            brush.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            // CLEAR sets the covered pixels to fully transparent; no shader is needed.
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            brush.setShader(null);
        }
        canvas.drawPath(stroke, brush);
    }

    /** Clears everything outside the closed outline. */
    private void keepInside(Path outline) {
        Canvas canvas = new Canvas(working);
        canvas.save();
        // clipOutPath exists from API 26; older versions get the same outside-only clip from
        // Region.Op.DIFFERENCE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(outline);
        } else {
            canvas.clipPath(outline, Region.Op.DIFFERENCE);
        }
        // Because of the clip, only pixels outside the outline are cleared.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.restore();
    }

    /** Clears the connected area whose colour is close to the touched pixel's. */
    private void clearSimilar(int startX, int startY) {
        int w = working.getWidth();
        int h = working.getHeight();
        // A start point outside the bitmap, e.g. from an offset past the top edge, does nothing.
        if (startX < 0 || startY < 0 || startX >= w || startY >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        working.getPixels(pixels, 0, w, 0, 0, w, h);
        int target = pixels[startY * w + startX];
        // Starting on an already transparent pixel does nothing.
        if (Color.alpha(target) == 0) {
            return;
        }
        // Marking pixels when they are queued means each pixel enters the queue at most once.
        // Neighbours are the four pixels up, down, left and right.
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(startY * w + startX);
        seen[startY * w + startX] = true;
        ArrayList<Integer> cleared = new ArrayList<>();
        while (!queue.isEmpty()) {
            int index = queue.poll();
            // A pixel that is not similar is still dequeued, but its neighbours are not added, so
            // such pixels form the edge of the region.
            if (!similar(pixels[index], target)) {
                continue;
            }
            cleared.add(index);
            int px = index % w;
            int py = index / w;
            int[][] around = {{px - 1, py}, {px + 1, py}, {px, py - 1}, {px, py + 1}};
            for (int[] p : around) {
                if (p[0] >= 0 && p[1] >= 0 && p[0] < w && p[1] < h && !seen[p[1] * w + p[0]]) {
                    seen[p[1] * w + p[0]] = true;
                    queue.add(p[1] * w + p[0]);
                }
            }
        }
        // Pixels are cleared only after the search, so every comparison uses the untouched
        // colours.
        for (int index : cleared) {
            pixels[index] = Color.TRANSPARENT;
        }
        working.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static boolean similar(int a, int b) {
        // Only the candidate's alpha is checked, not the target's. Against a target of (200, 100,
        // 50), a pixel of (240, 60, 90) matches, but (241, 100, 50) does not.
        return Color.alpha(a) > 0
                && Math.abs(Color.red(a) - Color.red(b)) <= AUTO_COLOR_TOLERANCE
                && Math.abs(Color.green(a) - Color.green(b)) <= AUTO_COLOR_TOLERANCE
                && Math.abs(Color.blue(a) - Color.blue(b)) <= AUTO_COLOR_TOLERANCE;
    }

    /** Shows the brush outline where it works. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cursor needs a touch first, since cursorX starts at -1. It is drawn only in erase
        // and restore modes.
        if (drawingEnabled && cursorX >= 0 && (mode == MODE_ERASE || mode == MODE_RESTORE)) {
            // The circle's radius is half the stroke width used in applyBrush, so it outlines what
            // the brush covers.
            canvas.drawCircle(cursorX, cursorY, radius / zoom, cursorPaint);
        }
    }
}
