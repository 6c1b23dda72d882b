/*
 * Edits a saved list of "#RRGGBB" color strings that are shown as tinted square cells. Tapping a
 * cell opens a picker that replaces that color. The remove button deletes the color unless it is
 * the only one left, and addColor appends a color through the picker up to 20 entries. Every
 * change saves the whole list under FirstRunHelper.colorsKey through the caller's editor, sets
 * LatinIME.isFont to true, and rebinds all rows. Cell size comes from a stored screen width
 * divided into five columns.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.zallerio.FirstRunHelper;
import com.android.inputmethod.latin.LatinIME;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSTextStkColorActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class TextStickerColorAdapter extends RecyclerView.Adapter<TextStickerColorAdapter.ColorViewHolder> {
    /**
     * One instance is shared by every row container and built once in the constructor.
     */
    public RelativeLayout.LayoutParams layoutParams;
    public ArrayList<String> colors;
    /**
     * Supplied by the caller and passed to every saveStringList call in this adapter.
     */
    public SharedPreferences.Editor editor;
    public IOSTextStkColorActivity activity;

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView colorView;
        public ImageView addButton;
        public RelativeLayout container;
        public ImageView removeButton;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.container_layout);
            this.colorView = itemView.findViewById(R.id.color);
            this.addButton = itemView.findViewById(R.id.addNewColor);
            this.removeButton = itemView.findViewById(R.id.removeColor);
            this.container.setLayoutParams(TextStickerColorAdapter.this.layoutParams);
        }
    }

    public TextStickerColorAdapter(IOSTextStkColorActivity activity, ArrayList<String> colors2, SharedPreferences.Editor editor2) {
        this.activity = activity;
        this.colors = colors2;
        this.editor = editor2;
        // Falls back to 720 when no width is stored. Width and height are both a fifth of the
        // screen minus 5dp, so cells are square. For example, 720 gives 144px, minus 10px at
        // density 2, for 134px. The margins are 5 raw pixels, not dp.
        int screenWidth = PrefsHelper.getInt(activity, "screenWidth", 720);
        int i = screenWidth / 5;
        this.layoutParams = new RelativeLayout.LayoutParams(screenWidth / 5 - NetworkUtils.dpToPx(this.activity, 5.0f), i - NetworkUtils.dpToPx(this.activity, 5.0f));
        this.layoutParams.setMargins(5, 5, 5, 5);
    }

    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_stk_cl_layout, parent, false));
    }

    public void onBindViewHolder(@NonNull final ColorViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        // Every row is bound as a removable color cell; new colors come through addColor.
        holder.removeButton.setVisibility(View.VISIBLE);
        holder.addButton.setVisibility(View.GONE);
        // parseColor needs a value it can parse, which the picker's "#RRGGBB" output is. SRC mode
        // replaces the image's pixels with the color itself.
        holder.colorView.setColorFilter(Color.parseColor(this.colors.get(position)), PorterDuff.Mode.SRC);
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (TextStickerColorAdapter.this.colors.size() > 1) {
                    // Removes by the position captured at bind time; the full notify then rebinds
                    // the remaining rows with their shifted positions.
                    TextStickerColorAdapter.this.colors.remove(position);
                    FirstRunHelper.saveStringList(TextStickerColorAdapter.this.colors, FirstRunHelper.colorsKey, TextStickerColorAdapter.this.editor);
                    LatinIME.isFont = true;
                    TextStickerColorAdapter.this.notifyDataSetChanged();
                    return;
                }
                Toast.makeText(TextStickerColorAdapter.this.activity, TextStickerColorAdapter.this.activity.getResources().getString(R.string.mustHaveMOne), Toast.LENGTH_SHORT).show();
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextStickerColorAdapter.this.showColorPicker(false, TextStickerColorAdapter.this.colors.size());
            }
        });
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextStickerColorAdapter.this.showColorPicker(true, position);
            }
        });
    }

    public int getItemCount() {
        return this.colors.size();
    }

    @SuppressLint("ResourceType")
    public void showColorPicker(final boolean isEdit, final int index) {
        ColorPickerDialog colorPicker2 = new ColorPickerDialog();
        colorPicker2.withColor(Color.GREEN);
        colorPicker2.withAlphaEnabled(false);
        colorPicker2.withPresets(ContextCompat.getColor(this.activity, R.color.color1), ContextCompat.getColor(this.activity, R.color.color2), ContextCompat.getColor(this.activity, R.color.color3), ContextCompat.getColor(this.activity, R.color.color4), ContextCompat.getColor(this.activity, R.color.color5), ContextCompat.getColor(this.activity, R.color.color6), ContextCompat.getColor(this.activity, R.color.color7), ContextCompat.getColor(this.activity, R.color.color8), ContextCompat.getColor(this.activity, R.color.color9), ContextCompat.getColor(this.activity, R.color.color10), ContextCompat.getColor(this.activity, R.color.color11), ContextCompat.getColor(this.activity, R.color.color12), ContextCompat.getColor(this.activity, R.color.color13), ContextCompat.getColor(this.activity, R.color.color14), ContextCompat.getColor(this.activity, R.color.color15), ContextCompat.getColor(this.activity, R.color.color16), ContextCompat.getColor(this.activity, R.color.color17), ContextCompat.getColor(this.activity, R.color.color18), ContextCompat.getColor(this.activity, R.color.color19), ContextCompat.getColor(this.activity, R.color.color20), ContextCompat.getColor(this.activity, R.color.color21), ContextCompat.getColor(this.activity, R.color.color22), ContextCompat.getColor(this.activity, R.color.color23), ContextCompat.getColor(this.activity, R.color.color24), ContextCompat.getColor(this.activity, R.color.color25), ContextCompat.getColor(this.activity, R.color.color26), ContextCompat.getColor(this.activity, R.color.color27), ContextCompat.getColor(this.activity, R.color.color28), ContextCompat.getColor(this.activity, R.color.color29), ContextCompat.getColor(this.activity, R.color.color30), ContextCompat.getColor(this.activity, R.color.color31), ContextCompat.getColor(this.activity, R.color.color32), ContextCompat.getColor(this.activity, R.color.color33), ContextCompat.getColor(this.activity, R.color.color34), ContextCompat.getColor(this.activity, R.color.color35), ContextCompat.getColor(this.activity, R.color.color36), ContextCompat.getColor(this.activity, R.color.color37), ContextCompat.getColor(this.activity, R.color.color38), ContextCompat.getColor(this.activity, R.color.color39), ContextCompat.getColor(this.activity, R.color.color40), ContextCompat.getColor(this.activity, R.color.color41), ContextCompat.getColor(this.activity, R.color.color42), ContextCompat.getColor(this.activity, R.color.color43), ContextCompat.getColor(this.activity, R.color.color44), ContextCompat.getColor(this.activity, R.color.color45), ContextCompat.getColor(this.activity, R.color.color46), ContextCompat.getColor(this.activity, R.color.color47), ContextCompat.getColor(this.activity, R.color.color48), ContextCompat.getColor(this.activity, R.color.color49), ContextCompat.getColor(this.activity, R.color.color50));
        colorPicker2.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int i) {
                Toast.makeText(TextStickerColorAdapter.this.activity, TextStickerColorAdapter.this.activity.getResources().getString(R.string.colorPickedText), Toast.LENGTH_SHORT).show();
                // Masking with 0xFFFFFF drops alpha and formats six uppercase hex digits, e.g.
                // 0xFF1A2B3C becomes "#1A2B3C", which parseColor later reads as fully opaque.
                String hexColor = String.format("#%06X", new Object[]{Integer.valueOf(i & 16777215)});
                if (isEdit) {
                    TextStickerColorAdapter.this.colors.set(index, hexColor);
                } else {
                    TextStickerColorAdapter.this.colors.add(index, hexColor);
                }
                FirstRunHelper.saveStringList(TextStickerColorAdapter.this.colors, FirstRunHelper.colorsKey, TextStickerColorAdapter.this.editor);
                LatinIME.isFont = true;
                TextStickerColorAdapter.this.notifyDataSetChanged();
            }
        });
        // show only adds the dialog fragment; the listener runs later, when the user picks a
        // color.
        colorPicker2.show(this.activity.getSupportFragmentManager(), "Text Sticker Color");
    }

    public void addColor() {
        // The limit of 20 is checked before the picker opens; at 20 or more the maxNumberColor
        // toast is shown instead.
        if (this.colors.size() < 20) {
            showColorPicker(false, this.colors.size());
        } else {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.maxNumberColor), Toast.LENGTH_SHORT).show();
        }
    }
}
