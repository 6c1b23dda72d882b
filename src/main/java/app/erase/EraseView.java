/*
 * Records each stroke with its mode and width in a list and rebuilds the mask from scratch
 * whenever it must change: on size change, on every move, on release, and on undo or redo. A
 * rebuild fills the mask with red and replays the strokes in order, erase strokes clearing and
 * restore strokes painting red again. Undo and redo move strokes between two lists.
 */
package app.erase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The mask of an erase/restore edit, laid over the picture at its exact size. The mask starts fully
 * painted (everything kept); a finger stroke in erase mode (0) clears it, in restore mode (1) paints
 * it back. The view draws the mask itself (shown translucent through the view's alpha); the host
 * keeps the picture only where the mask is painted. Strokes can be undone and redone.
 */
public class EraseView extends View {
    public static final int MODE_ERASE = 0;
    public static final int MODE_RESTORE = 1;

    /**
     * Keeps the mode and width in force when the stroke began, so later changes to mode or sizes
     * do not alter strokes already made.
     */
    private static final class Stroke {
        final Path path;
        final int mode;
        final float width;

        Stroke(Path path, int mode, float width) {
            this.path = path;
            this.mode = mode;
            this.width = width;
        }
    }

    /**
     * Strokes in the order made; replaying them in this order makes the newest stroke win where
     * strokes overlap.
     */
    private final ArrayList<Stroke> strokes = new ArrayList<>();
    /**
     * Undone strokes, the most recent at the end; any new stroke empties it.
     */
    private final ArrayList<Stroke> undone = new ArrayList<>();
    private final Paint maskPaint = new Paint();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mask;
    private Path currentPath;
    private int mode = MODE_ERASE;
    private float brushSize = 10;
    private float eraserSize = 10;

    public EraseView(Context context) {
        super(context);
        maskPaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // The whole view, mask included, is drawn at 40% opacity.
        setAlpha(0.4f);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Width of the restore brush, in pixels of the picture. */
    public void setBrushSize(int size) {
        brushSize = Math.max(1, size);
    }

    /** Width of the eraser, in pixels of the picture. */
    public void setEraserSize(int size) {
        eraserSize = Math.max(1, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-size view gets no mask, since a bitmap needs a positive width and height.
        if (w > 0 && h > 0) {
            redrawMask(w, h);
        }
    }

    /** Rebuilds the mask from all kept strokes. */
    private void redrawMask(int w, int h) {
        // A new bitmap every time, so a rebuild costs time in proportion to the view area plus the
        // number of strokes.
        mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        // The full red fill means everything counts as kept until a stroke clears it.
        canvas.drawRect(0, 0, w, h, maskPaint);
        for (Stroke stroke : strokes) {
            drawStroke(canvas, stroke);
        }
        invalidate();
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        strokePaint.setStrokeWidth(stroke.width);
        if (stroke.mode == MODE_ERASE) {
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // With CLEAR the colour has no effect; the covered mask pixels become transparent.
            strokePaint.setColor(Color.TRANSPARENT);
        } else {
            strokePaint.setXfermode(null);
            strokePaint.setColor(Color.RED);
        }
        canvas.drawPath(stroke.path, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(event.getX(), event.getY());
                // The stroke stores the same Path object that later moves extend, so each rebuild
                // replays the stroke as it has grown so far.
                strokes.add(new Stroke(currentPath, mode, mode == MODE_ERASE ? eraserSize : brushSize));
                // Starting a stroke drops everything undone, so redo has nothing left.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(event.getX(), event.getY());
                    // Every move rebuilds the whole mask from all strokes.
                    flush();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                flush();
                currentPath = null;
                break;
            default:
                break;
        }
        return true;
    }

    /** Applies every stroke made so far to the mask. */
    public void flush() {
        // Before the view has a size, strokes are kept but not drawn; onSizeChanged draws them
        // later.
        if (getWidth() > 0 && getHeight() > 0) {
            redrawMask(getWidth(), getHeight());
        }
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // Strokes leave and return in last-in, first-out order, so redo restores the most
            // recently undone stroke first.
            undone.add(strokes.remove(strokes.size() - 1));
            flush();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            flush();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mask != null) {
            // The mask is drawn at the view's own size and origin, with no scaling.
            canvas.drawBitmap(mask, 0, 0, null);
        }
    }
}
