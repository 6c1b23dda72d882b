package app.diy2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSCustomActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;

import app.diy.CustomBackgroundAdapter;
import app.diy.SelectableListAdapter;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * Grid of preset background colors. Position 0 opens a dialog for a custom color, and every other
 * position selects a preset.
 */
public class ColorPickerFragment extends Fragment {

    public RecyclerView recyclerView;
    public View rootView;
    public Context context;
    public ThemePagerFragment backgroundHost;

    public CustomBackgroundAdapter colorAdapter;

    /**
     * context and backgroundHost are set only here. The no-arg constructor leaves both null, yet
     * the color dialog and the item listener use them.
     */
    public ColorPickerFragment(ThemePagerFragment backgroundHost, Context context) {
        super();
        this.context = context;
        this.backgroundHost = backgroundHost;
    }

    public ColorPickerFragment() {
    }

    @SuppressLint("ResourceType")
    public void showColorPicker() {
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.withColor(Color.GREEN);
        // Alpha is off, so every picked color is fully opaque.
        dialog.withAlphaEnabled(false);
        // Preset swatches come from color resources given by raw id, and the dialog offers them in
        // this order.
        dialog.withPresets(
                U.d_2.getColor(context, 2131099732),
                U.d_2.getColor(context, 2131099743),
                U.d_2.getColor(context, 2131099754),
                U.d_2.getColor(context, 2131099765),
                U.d_2.getColor(context, 2131099776),
                U.d_2.getColor(context, 2131099778),
                U.d_2.getColor(context, 2131099779),
                U.d_2.getColor(context, 2131099780),
                U.d_2.getColor(context, 2131099781),
                U.d_2.getColor(context, 2131099733),
                U.d_2.getColor(context, 2131099734),
                U.d_2.getColor(context, 2131099735),
                U.d_2.getColor(context, 2131099736),
                U.d_2.getColor(context, 2131099737),
                U.d_2.getColor(context, 2131099738),
                U.d_2.getColor(context, 2131099739),
                U.d_2.getColor(context, 2131099740),
                U.d_2.getColor(context, 2131099741),
                U.d_2.getColor(context, 2131099742),
                U.d_2.getColor(context, 2131099744),
                U.d_2.getColor(context, 2131099745),
                U.d_2.getColor(context, 2131099746),
                U.d_2.getColor(context, 2131099747),
                U.d_2.getColor(context, 2131099748),
                U.d_2.getColor(context, 2131099749),
                U.d_2.getColor(context, 2131099750),
                U.d_2.getColor(context, 2131099751),
                U.d_2.getColor(context, 2131099752),
                U.d_2.getColor(context, 2131099753),
                U.d_2.getColor(context, 2131099755),
                U.d_2.getColor(context, 2131099756),
                U.d_2.getColor(context, 2131099757),
                U.d_2.getColor(context, 2131099758),
                U.d_2.getColor(context, 2131099759),
                U.d_2.getColor(context, 2131099760),
                U.d_2.getColor(context, 2131099761),
                U.d_2.getColor(context, 2131099762),
                U.d_2.getColor(context, 2131099763),
                U.d_2.getColor(context, 2131099764),
                U.d_2.getColor(context, 2131099766),
                U.d_2.getColor(context, 2131099767),
                U.d_2.getColor(context, 2131099768),
                U.d_2.getColor(context, 2131099769),
                U.d_2.getColor(context, 2131099770),
                U.d_2.getColor(context, 2131099771),
                U.d_2.getColor(context, 2131099772),
                U.d_2.getColor(context, 2131099773),
                U.d_2.getColor(context, 2131099774),
                U.d_2.getColor(context, 2131099775),
                U.d_2.getColor(context, 2131099777)

        );
        dialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@h.P_2 ColorPickerDialog dialog, int color) {


                // Four shades are derived from the pick, two at factor 0.8 and two at 1. They are
                // passed along with the picked color itself, which fills two of the slots.
                int beaka = NetworkUtils.adjustColor(color, 0.8f);
                int buildValue = NetworkUtils.scaleColor(color, 0.8f);
                int buildTime = NetworkUtils.scaleColor(color, 1f);
                int carrier = NetworkUtils.adjustColor(color, 1f);
                ThemeManager.getInstance().setHasImage(false);
                ThemeManager.getInstance().getCurrentScheme().background.setBackgroundSolid();
                // The overlay may not exist yet, so a failure to hide it is ignored.
                try {
                    BackgroundFragment2.overlayView.setVisibility(View.GONE);
                } catch (Exception e) {
                }
                // -1 in both places marks that no preset is selected, so the grid redraws without
                // a highlight.
                ThemePagerFragment.primaryColor = -1;
                colorAdapter.selectedPosition = -1;
                colorAdapter.notifyDataSetChanged();
                ThemeManager.getInstance().setCustomBackgroundColors(color, beaka, buildValue, color, buildTime, carrier);
                backgroundHost.applyTheme();
                Toast.makeText(context, context.getResources().getString(R.string.background_image_tip), Toast.LENGTH_SHORT).show();

            }
        });
        // Shown through IOSCustomActivity.instance rather than through this fragment's own host.
        dialog.show(IOSCustomActivity.instance.o0(), "Bg Color");
    }


    @h.P_2
    @Override
    public View onCreateView(LayoutInflater inflater, @h.P_2 ViewGroup container, @h.P_2 Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_color_picker, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview_colors2);

        colorAdapter = new CustomBackgroundAdapter(this.getActivity(), ThemeManager.getInstance().getBackgrounds());
        colorAdapter.setOnItemSelectedListener(new SelectableListAdapter.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int position) {


                // Position 0 is the custom-color entry, not a color from the list.
                if (position == 0) {

                    showColorPicker();
                } else {
                    ThemeManager.getInstance().setHasImage(false);
                    ThemeManager.getInstance().getCurrentScheme().background.setBackgroundSolid();
                    try {
                        BackgroundFragment2.overlayView.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    // The same position is stored both as the primary color and as the background
                    // index.
                    ThemePagerFragment.primaryColor = position;
                    ThemeManager.getInstance().setBackgroundIndex(position);
                    backgroundHost.applyTheme();

                }

            }
        });

        // Five columns with a span of 1 each give five swatches per row.
        GridLayoutManager navManager = new GridLayoutManager(this.getActivity(), 5, GridLayoutManager.VERTICAL, false);
        navManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return 1;// if there is no header & footer view, then span size should be 1 for all columns.
            }
        });
        recyclerView.setLayoutManager(navManager);
        recyclerView.setAdapter(colorAdapter);
        recyclerView.setFocusable(false);
        return rootView;
    }
}
