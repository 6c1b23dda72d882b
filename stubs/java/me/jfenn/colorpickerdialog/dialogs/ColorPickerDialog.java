// Stand-in for ColorPickerDialog (me.jfenn.colorpickerdialog), not served by the registry: a dialog
// with the preset swatches and red/green/blue (and alpha if enabled) sliders; OK reports the colour.
package me.jfenn.colorpickerdialog.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class ColorPickerDialog extends AppCompatDialogFragment {
    private static final String STATE_COLOR = "color";
    private int color = Color.BLACK;
    private boolean alphaEnabled = true;
    private int[] presets = new int[0];
    private OnColorPickedListener<ColorPickerDialog> listener;
    private View preview;
    private final SeekBar[] channels = new SeekBar[4];

    public ColorPickerDialog withColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog withAlphaEnabled(boolean enabled) {
        alphaEnabled = enabled;
        return this;
    }

    public ColorPickerDialog withPresets(int... presets) {
        this.presets = presets;
        return this;
    }

    public ColorPickerDialog withListener(OnColorPickedListener<ColorPickerDialog> listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) color = savedInstanceState.getInt(STATE_COLOR, color);
        if (!alphaEnabled) color |= 0xFF000000;
        Context context = requireContext();
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(16 * dp, 16 * dp, 16 * dp, 0);
        preview = new View(context);
        body.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 48 * dp));
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(7);
        for (final int preset : presets) {
            View swatch = new View(context);
            swatch.setBackgroundColor(preset);
            swatch.setOnClickListener(v -> setColor(alphaEnabled ? preset : preset | 0xFF000000));
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = 32 * dp;
            lp.height = 32 * dp;
            lp.setMargins(3 * dp, 3 * dp, 3 * dp, 3 * dp);
            grid.addView(swatch, lp);
        }
        body.addView(grid);
        // Only alpha, red, green and blue sliders and the preset swatches are built; the library's
        // dialog also offers other pickers, such as HSV, in tabs.
        for (int i = alphaEnabled ? 0 : 1; i < 4; i++) {
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) setColor(Color.argb(value(0, Color.alpha(color)), value(1, 0), value(2, 0), value(3, 0)));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            channels[i] = bar;
            body.addView(bar);
        }
        setColor(color);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(body);
        return new AlertDialog.Builder(context)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) listener.onColorPicked(this, color);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_COLOR, color);
    }

    private int value(int channel, int fallback) {
        return channels[channel] != null ? channels[channel].getProgress() : fallback;
    }

    private void setColor(int newColor) {
        color = newColor;
        preview.setBackgroundColor(color);
        int[] parts = {Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 4; i++) if (channels[i] != null) channels[i].setProgress(parts[i]);
    }
}
