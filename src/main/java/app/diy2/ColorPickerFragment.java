/*
 * Lets the user set the keyboard background from a five-column grid of ThemeManager's backgrounds.
 * Position 0 opens a color dialog whose pick is turned into a set of shades and stored as custom
 * colors; any other position stores that index as the background. Both paths turn off image mode,
 * set a solid background and hide BackgroundFragment2's overlay. They then call applyTheme on
 * backgroundHost, so the host redraws only after the new state is stored. The current selection is
 * shared through the static ThemePagerFragment.paintTypeSelected field.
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
import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;

public class ColorPickerFragment extends Fragment {

    public RecyclerView recyclerView;
    public View rootView;
    public Context context;
    /**
     * Host whose applyTheme redraws the theme after each pick; after the no-arg constructor it is
     * the activity's contentFragment.
     */
    public ThemePagerFragment backgroundHost;

    /**
     * Built in onCreateView. The dialog listener clears its selection, which works because the
     * dialog only opens from this adapter's item listener.
     */
    public CustomBackgroundAdapter colorAdapter;

    /**
     * context and backgroundHost are set here. With the no-arg constructor they are filled in
     * onCreateView, before the color dialog and the item listener use them.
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
        // The dialog opens on green with the alpha control off.
        dialog.withColor(Color.GREEN);
        dialog.withAlphaEnabled(false);
        // Swatches are color resources resolved through context, so context must be set before the
        // dialog is built.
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
                ContextCompat.getColor(context, 2131099777)

        );
        dialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {


                // Two helpers derive shades from the pick at factors 0.8 and 1.
                // setCustomBackgroundColors then receives the raw color in its first and fourth
                // slots and these four values in the others, in the order shown.
                int beaka = NetworkUtils.adjustColor(color, 0.8f);
                int buildValue = NetworkUtils.scaleColor(color, 0.8f);
                int buildTime = NetworkUtils.scaleColor(color, 1f);
                int carrier = NetworkUtils.adjustColor(color, 1f);
                ThemeManager.getInstance().setHasImage(false);
                ThemeManager.getInstance().getCurrentScheme().background.setBackgroundSolid();
                try {
                    // The overlay is a static view of another fragment and may not exist; the
                    // exception is ignored so the pick is still applied.
                    BackgroundFragment2.overlayView.setVisibility(View.GONE);
                } catch (Exception e) {
                }
                // -1 means no preset is chosen. The shared index and the adapter highlight are
                // both cleared and the grid is redrawn, so no cell stays marked while a custom
                // color is active.
                ThemePagerFragment.paintTypeSelected = -1;
                colorAdapter.selectedPosition = -1;
                colorAdapter.notifyDataSetChanged();
                ThemeManager.getInstance().setCustomBackgroundColors(color, beaka, buildValue, color, buildTime, carrier);
                backgroundHost.applyTheme();
                Toast.makeText(context, context.getResources().getString(R.string.background_image_tip), Toast.LENGTH_SHORT).show();

            }
        });
        // Shown through the static custom activity's fragment manager under the tag "Bg Color",
        // not through this fragment's child manager.
        dialog.show(IOSCustomActivity.instance.getSupportFragmentManager(), "Bg Color");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_color_picker, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview_colors2);

        // A null context means the no-arg constructor ran; the host activity must then be an
        // IOSCustomActivity, or the cast throws.
        if (context == null) {
            context = getContext();
            backgroundHost = ((IOSCustomActivity) getActivity()).contentFragment;
        }

        // The adapter lists ThemeManager's backgrounds, and the item listener passes a grid
        // position straight to setBackgroundIndex.
        colorAdapter = new CustomBackgroundAdapter(this.getActivity(), ThemeManager.getInstance().getBackgrounds());
        colorAdapter.setOnItemSelectedListener(new SelectableListAdapter.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int position) {


                // Position 0 opens the custom color dialog; any other position is stored as it is.
                // For example, tapping cell 3 sets paintTypeSelected and the background index to
                // 3, then redraws the host.
                if (position == 0) {

                    showColorPicker();
                } else {
                    // Same reset as the dialog path, but no custom colors are stored; the chosen
                    // index supplies the background.
                    ThemeManager.getInstance().setHasImage(false);
                    ThemeManager.getInstance().getCurrentScheme().background.setBackgroundSolid();
                    try {
                        BackgroundFragment2.overlayView.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    ThemePagerFragment.paintTypeSelected = position;
                    ThemeManager.getInstance().setBackgroundIndex(position);
                    backgroundHost.applyTheme();

                }

            }
        });

        // Five equal columns; every item takes one span.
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
