/*
 * Shows an alert dialog with an image the user touches to sample a color. Each touch reads the
 * pixel under the finger from a snapshot of the displayed view and paints it into a preview
 * swatch. OK passes the last sampled color to the callback given to newInstance, or white if
 * nothing was touched; Cancel only closes the dialog.
 */
package app.blur;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.zallerio.DisplayUtils3;

import com.quamelix.imageeditor.base.BaseDialogFragment;

import com.quamelix.imageeditor.loaders.FileIconLoader;

public class ColorPickerDialogFragment extends BaseDialogFragment {
    public ColorPickCallback callback;
    public Bitmap sourceBitmap;
    public Bitmap pixelCache;
    public ImageView previewImage;
    public View colorPreview;
    public int pickedColor = Color.WHITE;

    public static ColorPickerDialogFragment newInstance(Bitmap bitmap, ColorPickCallback callback) {
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        fragment.callback = callback;
        fragment.sourceBitmap = bitmap;
        return fragment;
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_color_pick, container, false);
        return rootView;
    }

    /**
     * Order matters: onPreInit finds the swatch and initPreviewTouch finds the image view before
     * the image is set. A null resize result keeps the original bitmap. Clearing pixelCache makes
     * the next touch take a fresh snapshot.
     */
    @Override
    public void initialize() {
        onPreInit();
        initPreviewTouch();
        Bitmap resized = FileIconLoader.resize(sourceBitmap, FileIconLoader.ResizeMode.MEDIUM);
        if (resized != null) {
            sourceBitmap = resized;
        }
        previewImage.setImageBitmap(sourceBitmap);
        this.pixelCache = null;
    }

    @Override
    public void onPreInit() {
        colorPreview = rootView.findViewById(R.id.pickedColorView);
    }

    /**
     * The content is built here, not in onCreateView, because AlertDialog takes its view through
     * setView; there is no container, so null is passed.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("Pick Color From Image")
                .setPositiveButton("OK", new OkClickListener())
                .setNegativeButton("Cancel", new CancelClickListener());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        inflateView(inflater, null);
        builder.setView(rootView);
        initialize();
        return builder.create();
    }

    /**
     * Draws the ImageView as laid out on screen, so snapshot pixels line up with touch coordinates
     * in view space rather than with the source bitmap. This needs a nonzero view size; before
     * layout, createBitmap throws and the touch handler catches it.
     */
    public Bitmap captureBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(this.previewImage.getWidth(), this.previewImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.previewImage.layout(0, 0, this.previewImage.getWidth(), this.previewImage.getHeight());
        this.previewImage.draw(canvas);
        return bitmap;
    }

    public final void initPreviewTouch() {
        previewImage = rootView.findViewById(R.id.mainImageView);
        previewImage.setOnTouchListener(new PickTouchListener());
    }

    public interface ColorPickCallback {
        void onColorPicked(int color);
    }

    public class OkClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            callback.onColorPicked(pickedColor);
        }
    }

    public class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    public class PickTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // The snapshot is taken on the first touch and reused for every later one.
                if (ColorPickerDialogFragment.this.pixelCache == null) {
                    ColorPickerDialogFragment.this.pixelCache = ColorPickerDialogFragment.this.captureBitmap();
                }
                // A touch outside the snapshot, such as a drag past the edge, makes getPixel
                // throw. The catch returns false and keeps the previous color.
                int pixel = ColorPickerDialogFragment.this.pixelCache.getPixel((int) event.getX(), (int) event.getY());
                int red = Color.red(pixel);
                int blue = Color.blue(pixel);
                int green = Color.green(pixel);
                // Only the red, green and blue channels are passed on; the pixel's alpha is
                // dropped.
                ColorPickerDialogFragment.this.pickedColor = DisplayUtils3.toColorInt(red, green, blue);
                ColorPickerDialogFragment.this.colorPreview.setBackgroundColor(ColorPickerDialogFragment.this.pickedColor);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
