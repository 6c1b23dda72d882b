/*
 * Lets the user choose the label color of the keyboard's function keys, either from a five-column
 * grid of preset entries or, through the grid's first cell, from a color picker dialog.
 * onCreateView builds the grid from ThemeManager's function-key label colors. A tap on any other
 * cell stores that cell's index, while a picked custom color is stored as a raw color value. Both
 * paths write to the ThemeManager singleton, record the choice in
 * ThemePagerFragment.propertySelected and then ask the host ThemePagerFragment to applyTheme. The
 * context and host fields must be set, by the two-argument constructor or in onCreateView, before
 * showBackgroundColorPicker runs.
 */
package app.diy2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diy.CustomFuncKeyLabelColorsAdapter;
import app.diy.SelectableListAdapter;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSCustomActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class BackgroundColorFragment extends Fragment {

    /**
     * Pager fragment whose applyTheme is called after every change; it stays null until the
     * two-argument constructor or onCreateView sets it.
     */
    public ThemePagerFragment host;
    public Context context;
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Grid adapter; its selectedPosition is cleared when a custom color is picked, so no preset
     * cell stays highlighted.
     */
    public CustomFuncKeyLabelColorsAdapter adapter;

    /**
     * Used when the framework recreates the fragment; it leaves context and host null for
     * onCreateView to fill.
     */
    public BackgroundColorFragment() {
    }

    /**
     * This constructor sets host and context; with the no-argument one they are filled in
     * onCreateView.
     */
    @SuppressLint("ValidFragment")
    public BackgroundColorFragment(ThemePagerFragment themePagerFragment, Context context) {
        this.context = context;
        this.host = themePagerFragment;
    }

    @SuppressLint("ResourceType")
    public void showBackgroundColorPicker() {

        ColorPickerDialog colorPickerDialog=new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN);
        colorPickerDialog.withAlphaEnabled(false);


        // Each preset is a color resource ID resolved through the current context, so context must
        // be non-null before the dialog is built.
        colorPickerDialog.withPresets(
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
                ContextCompat.getColor(context, 2131099777)

        );
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(context, context.getResources().getString(R.string.color_painted), Toast.LENGTH_SHORT).show();
                // -1 marks that no preset index is in use; a preset tap sets this to the tapped
                // position instead.
                ThemePagerFragment.propertySelected = -1;
                // Clears the highlight and redraws every cell, since a custom color matches no
                // grid entry.
                adapter.selectedPosition = RecyclerView.NO_POSITION;
                adapter.notifyDataSetChanged();
                // Stores the raw picked color; applyTheme then redraws the preview with it.
                ThemeManager.getInstance().setCustomFuncKeyLabelColor(color);
                host.applyTheme();
            }
        });
        // The dialog is attached to the fragment manager of the static IOSCustomActivity.instance
        // rather than this fragment's own, so that activity instance must exist when the picker
        // opens.
        colorPickerDialog.show(IOSCustomActivity.instance.getSupportFragmentManager(), "Bg Color");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.background_color_fragment_items,container,false);
        recyclerView = rootView.findViewById(R.id.func_key_color_item);

        // With the no-argument constructor, context is still null, so both context and host come
        // from the hosting activity; that activity is cast to IOSCustomActivity, so any other host
        // would throw ClassCastException.
        if (context == null) {
            context = getContext();
            host = ((IOSCustomActivity) getActivity()).contentFragment;
        }
        adapter = new CustomFuncKeyLabelColorsAdapter(context,ThemeManager.getInstance().getFuncKeyLabelColors());
        adapter.setOnItemSelectedListener(new SelectableListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Position 0 is the custom-color cell and opens the picker; any other position is
                // a preset index stored as is, e.g. tapping position 3 sets propertySelected and
                // the color index to 3.
                if (position == 0) {
                    showBackgroundColorPicker();
                } else {
                    ThemePagerFragment.propertySelected = position;
                    ThemeManager.getInstance().setFuncKeyLabelColorIndex(position);
                    host.applyTheme();
                }
            }
        });
        // Five vertical columns, and every item spans exactly one column, so items fill rows of
        // five in adapter order.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                getActivity(),
                5,
                GridLayoutManager.VERTICAL,
                false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
        return rootView;
    }
}
