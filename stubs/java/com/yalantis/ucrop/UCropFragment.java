// Stand-in for uCrop (com.yalantis.ucrop), not served by the registry: a dialog showing the source
// image cut to the chosen aspect ratio (centred); Crop writes that cut to the destination Uri and
// reports it through the UCropFragmentCallback.
package com.yalantis.ucrop;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCropFragment extends DialogFragment {
    private UCropFragmentCallback callback;
    private String title;
    private Bitmap preview;
    private ImageView image;
    private int selected;

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }

    /** uCrop: the arguments made by UCrop.getFragment(); title: dialog title, or null. */
    public static UCropFragment newInstance(Bundle uCrop, @Nullable String title, UCropFragmentCallback callback) {
        // Unlike the library's newInstance, which takes only the argument bundle and looks up its
        // callback on attach, this stub takes the title and callback here and keeps them in
        // fields. A fragment that Android recreates from saved state therefore has no callback and
        // a null title.
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(uCrop);
        fragment.title = title;
        fragment.callback = callback;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = requireArguments();
        selected = args.getInt(UCrop.Options.RATIO_SELECTED, 0);
        try {
            // A preview that cannot be opened or decoded is left null, so the dialog shows no
            // image but Crop still tries the full decode.
            preview = decode(context.getContentResolver(), args.getParcelable(UCrop.EXTRA_INPUT_URI), 1024);
        } catch (Exception e) {
            preview = null;
        }
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setMaxHeight((int) (320 * context.getResources().getDisplayMetrics().density));
        body.addView(image);
        LinearLayout ratios = new LinearLayout(context);
        ArrayList<AspectRatio> options = ratios();
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            Button ratio = new Button(context);
            ratio.setText(options.get(i).getAspectRatioTitle());
            ratio.setOnClickListener(v -> {
                selected = index;
                showPreview();
            });
            ratios.addView(ratio, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        body.addView(ratios);
        LinearLayout actions = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> cancelled());
        Button crop = new Button(context);
        crop.setText(R.string.libstubs_crop);
        crop.setOnClickListener(v -> crop(context.getApplicationContext(), args));
        actions.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        actions.addView(crop, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        body.addView(actions);
        showPreview();
        Dialog dialog = new Dialog(context);
        if (title != null) dialog.setTitle(title);
        dialog.setContentView(body);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        cancelled();
    }

    private void cancelled() {
        if (callback != null) callback.onCroppingCancelled();
    }

    private ArrayList<AspectRatio> ratios() {
        ArrayList<AspectRatio> list = requireArguments().getParcelableArrayList(UCrop.Options.RATIO_OPTIONS);
        return list != null ? list : new ArrayList<>();
    }

    private void showPreview() {
        if (preview != null) image.setImageBitmap(cut(preview, ratioAt(ratios(), selected)));
    }

    private static AspectRatio ratioAt(ArrayList<AspectRatio> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private void crop(final Context context, final Bundle args) {
        final UCropFragmentCallback target = callback;
        // Only the chosen ratio shapes the result; this stub has none of the library's pan, zoom
        // or rotate gestures or its crop view, so the user cannot move or resize the crop window.
        final AspectRatio ratio = ratioAt(ratios(), selected);
        final Handler main = new Handler(Looper.getMainLooper());
        if (target != null) target.loadingProgress(true);
        new Thread(() -> {
            UCropResult result;
            Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
            try {
                Bitmap source = decode(context.getContentResolver(), args.getParcelable(UCrop.EXTRA_INPUT_URI), 4096);
                Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                        args.getString(UCrop.Options.COMPRESS_FORMAT, Bitmap.CompressFormat.JPEG.name()));
                try (OutputStream out = "file".equals(output.getScheme())
                        ? new FileOutputStream(output.getPath()) : context.getContentResolver().openOutputStream(output)) {
                    if (out == null || !cut(source, ratio).compress(format, 90, out)) throw new IOException("cannot write " + output);
                }
                result = new UCropResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            } catch (Exception e) {
                result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
            }
            final UCropResult done = result;
            main.post(() -> {
                if (target == null) return;
                target.loadingProgress(false);
                target.onCropFinish(done);
            });
        }, "UCrop").start();
    }

    /** The largest centred part of bitmap with the ratio's shape; the whole bitmap without a ratio. */
    private static Bitmap cut(Bitmap bitmap, AspectRatio ratio) {
        if (ratio == null || ratio.getAspectRatioX() <= 0 || ratio.getAspectRatioY() <= 0) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float shape = ratio.getAspectRatioX() / ratio.getAspectRatioY();
        int cw = w;
        int ch = Math.round(w / shape);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * shape);
        }
        cw = Math.max(1, Math.min(w, cw));
        ch = Math.max(1, Math.min(h, ch));
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize == 0 ? 1 : options.inSampleSize) > maxSide) {
            options.inSampleSize = options.inSampleSize == 0 ? 2 : options.inSampleSize * 2;
        }
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) throw new IOException("cannot decode " + uri);
        return bitmap;
    }
}
