/*
 * Builds the theme editor fragment for overall transparency, the top menu color and the key shape
 * grid. As on the key color page, every control writes into the ThemeManager singleton, shape
 * picks also go to ThemePagerFragment's static filledShapeSelected, and the hosting
 * ThemePagerFragment is then asked to applyTheme. onCreateView resolves context and keyboardHost
 * first, then finds the views, wires the listeners and builds a five-column shape grid.
 */
package app.diy2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diy.KeyShapeAdapter;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSCustomActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSColorSeekBar;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardPrefs;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class ToolbarColorFragment extends Fragment {

    public Context context;
    public ThemePagerFragment keyboardHost;
    public View rootView;
    public RecyclerView colorGrid;

    public ToolbarColorFragment() {
    }

    /**
     * Supplies both dependencies directly; when they are absent, onCreateView takes context from
     * getContext and the host from the activity.
     */
    @SuppressLint("ValidFragment")
    public ToolbarColorFragment(ThemePagerFragment keyboardHost,Context context) {
        this.context=context;
        this.keyboardHost=keyboardHost;
    }

    /**
     * These view fields are only set once onCreateView has run.
     */
    public IOSCustomTextViewMainTitle valueTitle;
    public SeekBar transparencySeekBar;
    public ImageView menuColorButton;
    public IOSColorSeekBar hueSeekBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(2131624244, container, false);
        // Resolved before the views and listeners, because setProgress inside initListeners can
        // call back into applyTheme and the dialog reads context.
        if (context == null) context = getContext();
        // The cast requires the hosting activity to be an IOSCustomActivity.
        if (keyboardHost == null) keyboardHost = ((IOSCustomActivity) getActivity()).contentFragment;

        colorGrid = rootView.findViewById(R.id.ThemeToolbarColorsGric);
        transparencySeekBar = rootView.findViewById(R.id.keyboard_colors_alpha);
        valueTitle = rootView.findViewById(R.id.keyboard_colors_alpha_value);
        menuColorButton = rootView.findViewById(R.id.menu_icon);
        hueSeekBar = rootView.findViewById(R.id.menu_icon_hue);

        initListeners();

        // This grid lists key shapes and also receives the custom scheme. Every position,
        // including 0, counts as a selection; none of them opens a dialog.
        KeyShapeAdapter colorAdapter = new KeyShapeAdapter(getContext(), ThemeManager.getInstance().getKeyShapes(), ThemeManager.getInstance().getCustomScheme());
        colorAdapter.setOnItemSelectedListener(position -> {
                // Stores the pick both in the static filledShapeSelected and as ThemeManager's key
                // shape index before redrawing.
                ThemePagerFragment.filledShapeSelected = position;
                ThemeManager.getInstance().setKeyShapeIndex(position);
                if (keyboardHost != null) keyboardHost.applyTheme();
        });

        // Five equal columns with one span per shape, so 7 shapes fill rows of 5 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                return 1;
                }
        });

        colorGrid.setLayoutManager(layoutManager);
        colorGrid.setAdapter(colorAdapter);

        return rootView;
    }

    /**
     * Needs the views from onCreateView. The listener is attached before the stored transparency
     * is pushed into the bar.
     */
    public void initListeners() {
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The percentage is stored as is, with no 0-255 conversion, both in KeyboardPrefs
                // and in ThemeManager: progress 40 is saved as 40.
                valueTitle.setText(Integer.toString(progress));
                KeyboardPrefs.saveTransparency(progress);
                ThemeManager.getInstance().setTransparency(progress);
                if (keyboardHost != null) keyboardHost.applyTheme();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The saved value flows through onProgressChanged above; if it equals the bar's current
        // progress, no callback fires and the label keeps its inflated text.
        transparencySeekBar.setProgress(ThemeManager.getInstance().getTransparency());

        menuColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToolbarColorDialog();
            }
        });

        hueSeekBar.setOnColorChangeListener(new IOSColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int progress, int alpha, int color) {

                // Skips callbacks during the bar's initialization so setup does not overwrite the
                // stored top menu color; afterwards, hue changes and picker results both end in
                // setTopMenuColor.
                if (!hueSeekBar.isInitializing()) {
                    ThemeManager.getInstance().setTopMenuColor(color);
                    if (keyboardHost != null) keyboardHost.applyTheme();
                }
            }
        });
    }

    /**
     * Same picker configuration and presets as the key color page. A pick sets the top menu color
     * and redraws only if a host is present. The presets and the toast read context, so
     * onCreateView must have run, and IOSCustomActivity.instance must be set when the dialog is
     * shown.
     */
    @SuppressLint("ResourceType")
    public void showToolbarColorDialog() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN) // the default selected color
                .withAlphaEnabled(false) // should the user be able to select alpha (transparency)
                .withPresets(ContextCompat.getColor(context, 2131099732), ContextCompat.getColor(context, 2131099743), ContextCompat.getColor(context, 2131099754),
                        ContextCompat.getColor(context, 2131099765), ContextCompat.getColor(context, 2131099776), ContextCompat.getColor(context, 2131099778),
                        ContextCompat.getColor(context, 2131099779), ContextCompat.getColor(context, 2131099780), ContextCompat.getColor(context, 2131099781),
                        ContextCompat.getColor(context, 2131099733), ContextCompat.getColor(context, 2131099734), ContextCompat.getColor(context, 2131099735),
                        ContextCompat.getColor(context, 2131099736), ContextCompat.getColor(context, 2131099737), ContextCompat.getColor(context, 2131099738),
                        ContextCompat.getColor(context, 2131099739), ContextCompat.getColor(context, 2131099740), ContextCompat.getColor(context, 2131099741),
                        ContextCompat.getColor(context, 2131099742), ContextCompat.getColor(context, 2131099744), ContextCompat.getColor(context, 2131099745),
                        ContextCompat.getColor(context, 2131099746), ContextCompat.getColor(context, 2131099747), ContextCompat.getColor(context, 2131099748),
                        ContextCompat.getColor(context, 2131099749), ContextCompat.getColor(context, 2131099750), ContextCompat.getColor(context, 2131099751),
                        ContextCompat.getColor(context, 2131099752), ContextCompat.getColor(context, 2131099753), ContextCompat.getColor(context, 2131099755),
                        ContextCompat.getColor(context, 2131099756), ContextCompat.getColor(context, 2131099757), ContextCompat.getColor(context, 2131099758),
                        ContextCompat.getColor(context, 2131099759), ContextCompat.getColor(context, 2131099760), ContextCompat.getColor(context, 2131099761),
                        ContextCompat.getColor(context, 2131099762), ContextCompat.getColor(context, 2131099763), ContextCompat.getColor(context, 2131099764),
                        ContextCompat.getColor(context, 2131099766), ContextCompat.getColor(context, 2131099767), ContextCompat.getColor(context, 2131099768),
                        ContextCompat.getColor(context, 2131099769), ContextCompat.getColor(context, 2131099770), ContextCompat.getColor(context, 2131099771),
                        ContextCompat.getColor(context, 2131099772), ContextCompat.getColor(context, 2131099773), ContextCompat.getColor(context, 2131099774),
                        ContextCompat.getColor(context, 2131099775), ContextCompat.getColor(context, 2131099777)
                )
                .withListener(new OnColorPickedListener<ColorPickerDialog>() {
                    @Override
                    public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {
                        Toast.makeText(context, context.getResources().getString(2131886130), Toast.LENGTH_SHORT).show();
                        ThemeManager.getInstance().setTopMenuColor(color);
                        if (keyboardHost != null) keyboardHost.applyTheme();
                    }
                });
        colorPickerDialog.show(IOSCustomActivity.instance.getSupportFragmentManager(), "Top Menu Color");
    }
}
