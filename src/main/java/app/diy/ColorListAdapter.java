/*
 * Shows an editable list of gradient colors as swatches, with the -111 entry drawn as a white add
 * button and every other entry drawn as its color with a remove button. Tapping a swatch opens a
 * color picker that overwrites that entry. Tapping add opens a picker that inserts at the index of
 * the last entry. Remove deletes an entry only while more than three remain. Each edit changes the
 * shared list in place, rebinds every row and then calls the host PaletteFragment's
 * applyGradientBackground(true).
 */
package app.diy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSCustomActivity;

import androidx.core.content.ContextCompat;
import app.diy2.PaletteFragment;

import java.util.ArrayList;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ColorViewHolder> {

    /**
     * Stored by reference, so the listeners' edits change the caller's list as well.
     */
    public ArrayList<Integer> colors;
    public Context context;
    /**
     * Receives applyGradientBackground(true) after every edit, through notifyHost.
     */
    public PaletteFragment host;

    public ColorListAdapter(PaletteFragment host, Context context,ArrayList<Integer> colors) {
        this.host = host;
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // -111 marks the "add color" slot
        if(colors.get(position)!=-111){
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            // PorterDuff SRC makes the filter color replace the image's pixels, so the swatch
            // shows only that color; the add slot is painted white the same way.
            holder.swatch.setColorFilter(colors.get(position), PorterDuff.Mode.SRC);
        }else {
            holder.removeButton.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.swatch.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC);
        }
        // The position is captured at bind time. Because every edit calls notifyDataSetChanged,
        // each row is rebound and its listeners get fresh positions.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list never drops below three entries: with three colors a tap does nothing,
                // and with four it removes the tapped entry and leaves three.
                if(colors.size() > 3) {
                    colors.remove(position);
                    notifyDataSetChanged();
                    notifyHost();
                }
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inserting at size minus one places the new color where the last entry was and
                // shifts that entry right. For example, [red, blue, -111] becomes [red, blue, new,
                // -111].
                showColorPicker(false,colors.size()-1);
            }
        });
        holder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Replace mode overwrites the entry at this position instead of inserting a new
                // one.
                showColorPicker(true,position);
            }
        });
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.color_view, viewGroup, false);
        return new ColorViewHolder(view);
    }

    /**
     * Builds a picker that starts on green, hides the alpha slider and offers a fixed list of
     * preset colors resolved from resources on every call. When a color is picked, the picker
     * overwrites or inserts at the position given here, then rebinds the list and notifies the
     * host. The dialog is shown through the fragment manager of the static
     * IOSCustomActivity.instance, so that instance must be set when this method runs.
     */
    @SuppressLint("ResourceType")
    public void showColorPicker(boolean replace, int position) {
        // create a new dialog..
        ColorPickerDialog dialog = new ColorPickerDialog();
        // configure options..
        dialog.withColor(Color.GREEN); // the default selected color
        dialog.withAlphaEnabled(false); // whether to show the alpha/transparency slider or not

        dialog.withPresets(
                ContextCompat.getColor(context, 2131099732),
                ContextCompat.getColor(context, 2131099743),
                ContextCompat.getColor(context, 2131099754),
                ContextCompat.getColor(context, 2131099765),
                ContextCompat.getColor(context, 2131099776),
                ContextCompat.getColor(context, 2131099778),
                ContextCompat.getColor(context, 2131099779),
                ContextCompat.getColor(context, 2131099780),
                ContextCompat.getColor(context, 2131099781),
                ContextCompat.getColor(context, 2131099733),
                ContextCompat.getColor(context, 2131099734),
                ContextCompat.getColor(context, 2131099735),
                ContextCompat.getColor(context, 2131099736),
                ContextCompat.getColor(context, 2131099737),
                ContextCompat.getColor(context, 2131099738),
                ContextCompat.getColor(context, 2131099739),
                ContextCompat.getColor(context, 2131099740),
                ContextCompat.getColor(context, 2131099741),
                ContextCompat.getColor(context, 2131099742),
                ContextCompat.getColor(context, 2131099744),
                ContextCompat.getColor(context, 2131099745),
                ContextCompat.getColor(context, 2131099746),
                ContextCompat.getColor(context, 2131099747),
                ContextCompat.getColor(context, 2131099748),
                ContextCompat.getColor(context, 2131099749),
                ContextCompat.getColor(context, 2131099750),
                ContextCompat.getColor(context, 2131099751),
                ContextCompat.getColor(context, 2131099752),
                ContextCompat.getColor(context, 2131099753),
                ContextCompat.getColor(context, 2131099755),
                ContextCompat.getColor(context, 2131099756),
                ContextCompat.getColor(context, 2131099757),
                ContextCompat.getColor(context, 2131099758),
                ContextCompat.getColor(context, 2131099759),
                ContextCompat.getColor(context, 2131099760),
                ContextCompat.getColor(context, 2131099761),
                ContextCompat.getColor(context, 2131099762),
                ContextCompat.getColor(context, 2131099763),
                ContextCompat.getColor(context, 2131099764),
                ContextCompat.getColor(context, 2131099766),
                ContextCompat.getColor(context, 2131099767),
                ContextCompat.getColor(context, 2131099768),
                ContextCompat.getColor(context, 2131099769),
                ContextCompat.getColor(context, 2131099770),
                ContextCompat.getColor(context, 2131099771),
                ContextCompat.getColor(context, 2131099772),
                ContextCompat.getColor(context, 2131099773),
                ContextCompat.getColor(context, 2131099774),
                ContextCompat.getColor(context, 2131099775),
                ContextCompat.getColor(context, 2131099777));


        // set a listener to receive callbacks when a color is picked
        dialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog pickerDialog, int color) {
                // The confirmation toast appears on every pick, before the list is changed.
                Toast.makeText(context, context.getResources().getString(R.string.color_selected), Toast.LENGTH_SHORT).show();
                // the 'color' variable contains the integer value of the selected color
                if(replace){
                    // Uses the position passed in when the dialog was opened, not a value read
                    // again at pick time.
                    colors.set(position,color);
                }else {
                    colors.add(position,color);
                }
                // A full refresh rebinds every row, which is needed because an insert shifts the
                // positions captured by the other rows' listeners.
                notifyDataSetChanged();
                notifyHost();
            }
        });

        // show the dialog
        dialog.show(IOSCustomActivity.instance.getSupportFragmentManager(), "RGB Color");
    }
    /**
     * Forwards every list change to the host's applyGradientBackground, always with the argument
     * true.
     */
    public void notifyHost(){
        host.applyGradientBackground(true);
    }
    /**
     * Holds the three image views of one row; onBindViewHolder decides which of add and remove is
     * visible.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView swatch, addButton, removeButton;

        public ColorViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.swatch);
            addButton = itemView.findViewById(R.id.add);
            removeButton = itemView.findViewById(R.id.remove);
        }
    }
}
