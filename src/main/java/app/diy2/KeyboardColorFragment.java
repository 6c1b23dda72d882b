/*
 * Builds the theme editor fragment that sets key colors and the top bar's color and transparency.
 * Every choice is written into the ThemeManager singleton, and for grid picks also into
 * ThemePagerFragment's static selection fields, after which the hosting ThemePagerFragment is
 * asked to applyTheme so the preview redraws. onCreateView finds the views, fills in context and
 * keyboardHost from the activity when the empty constructor was used, wires the listeners and then
 * builds a five-column grid of key colors. The dialogs and listeners all read context or
 * keyboardHost, so onCreateView must run before any of them is triggered.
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

import app.diy.CustomKeyColorsAdapter;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSCustomActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSColorSeekBar;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * Keeps no saved state of its own: current values live in ThemeManager and ThemePagerFragment,
 * which this class writes to and, for transparency, reads back from when the view is built.
 */
public class KeyboardColorFragment extends Fragment {

    public Context context;
    /**
     * Receives an applyTheme call after each change; if it is still null when the view is created,
     * the activity's contentFragment is used instead.
     */
    public ThemePagerFragment keyboardHost;
    public View rootView;
    public RecyclerView colorGrid;
    public CustomKeyColorsAdapter colorAdapter;
    public IOSCustomTextViewMainTitle valueTitle;
    public SeekBar transparencySeekBar;
    public ImageView topColorButton;
    public IOSColorSeekBar hueSeekBar;

    /**
     * Leaves context and keyboardHost unset. They are assigned by the two-argument constructor,
     * or from the activity in onCreateView, and the listeners and dialogs
     * below use both.
     */
    public KeyboardColorFragment() {
    }

    /**
     * Sets both dependencies up front so onCreateView keeps them; a fragment the framework
     * rebuilds goes through the empty constructor instead, which the fallback in onCreateView
     * covers.
     */
    @SuppressLint("ValidFragment")
    public KeyboardColorFragment(ThemePagerFragment keyboardHost,Context context) {
        this.context=context;
        this.keyboardHost=keyboardHost;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(2131624243, container, false);

        // Views must be found before initListeners, which uses the seek bars, the image view and
        // the title without null checks.
        colorGrid = rootView.findViewById(R.id.ThemekeyColorsGid);
        valueTitle = rootView.findViewById(2131429246);
        transparencySeekBar = rootView.findViewById(R.id.key_icon_transparency);
        topColorButton = rootView.findViewById(R.id.key_icon);
        hueSeekBar = rootView.findViewById(R.id.colors_hue);

        // Both fallbacks run before initListeners, so callbacks fired during setup and later
        // dialogs already have a context and a host.
        if (context == null) {
            context = getActivity();
        }
        if (keyboardHost == null) {
            // The cast requires the hosting activity to be an IOSCustomActivity; any other
            // activity throws ClassCastException here.
            keyboardHost = ((IOSCustomActivity) getActivity()).contentFragment;
        }

        initListeners();

        colorAdapter = new CustomKeyColorsAdapter(getActivity(), ThemeManager.getInstance().getKeyColors());
        // Position 0 opens the custom color picker instead of selecting a preset. Any other
        // position, for example 3, is stored as lineShapeSelected and as the key color index,
        // propertySelected is cleared to -1, and the preview is redrawn.
        colorAdapter.setOnItemSelectedListener(position -> {
            if (position == 0){
                showKeyColorDialog();
            } else {
                ThemePagerFragment.lineShapeSelected = position;
                ThemePagerFragment.propertySelected = -1;
                ThemeManager.getInstance().setKeyColorIndex(position);
                keyboardHost.applyTheme();
            }
        });
        // Five columns, and every cell takes one span, so items wrap row by row: 12 colors fill
        // rows of 5, 5 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        colorGrid.setLayoutManager(layoutManager);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setFocusable(false);

        return rootView;
    }

    /**
     * Needs the views from onCreateView. Attaches the transparency listener, then pushes the
     * stored value into the bar, then wires the top color button and the hue bar.
     */
    @SuppressLint("WrongConstant")
    private void initListeners() {
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for the programmatic setProgress below alike, so label,
                // scheme and stored value stay in step.
                valueTitle.setText(Integer.toString(progress));
                // progress is a transparency percentage; the scheme stores opacity as 0-255
                ThemeManager.getInstance().getCurrentScheme().top_transparency = 255*(100 - progress)/100;
                // For the conversion above, progress 40 gives 255*60/100 = 153, 0 gives 255 and
                // 100 gives 0; integer division truncates, so 33 gives 17085/100 = 170.
                // setTopTransparency receives the raw percentage, the same scale setProgress below
                // takes from getTopTransparency.
                ThemeManager.getInstance().setTopTransparency(progress);
                // Checked because this callback also fires during setup through setProgress.
                if (keyboardHost != null) {
                    keyboardHost.applyTheme();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Called after the listener is attached so the stored value reaches the label and the
        // scheme; SeekBar only notifies when the value actually changes, so a stored 0 on a fresh
        // bar leaves the label as inflated.
        transparencySeekBar.setProgress(ThemeManager.getInstance().getTopTransparency());

        topColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopColorDialog();
            }
        });

        hueSeekBar.setOnColorChangeListener(new IOSColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int progress, int alpha, int color) {

                // Colors reported while the bar is still initializing are ignored, so setting the
                // bar up does not overwrite the stored top bar color.
                if (!hueSeekBar.isInitializing()) {
                    ThemeManager.getInstance().setTopBarColor(color);
                    keyboardHost.applyTheme();
                }
            }
        });
    }

    /**
     * Opens a picker that starts at green, has alpha turned off and offers preset colors resolved
     * through context, so context must already be set. A picked color becomes the base of a whole
     * derived key palette.
     */
    @SuppressLint("ResourceType")
    public void showKeyColorDialog() {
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
                        // Derives darker and lighter shades with factor 0.80; keyIconSelectedColor
                        // and keyIconColor repeat the same calls with the same arguments.
                        int darkerColor = NetworkUtils.darkenColor(color, 0.80f);
                        int lighterColor = NetworkUtils.lightenColor(color, 0.80f);
                        // The key text color is not derived from the pick; it keeps the current
                        // scheme's functional font color.
                        int keyColor = ThemeManager.getInstance().currentScheme.getFunctionalFont();
                        int keyIconSelectedColor = NetworkUtils.lightenColor(color, 0.80f);
                        int keyIconColor = NetworkUtils.darkenColor(color, 0.80f);
                        // Clears the preset selection in all three places: -1 matches no grid
                        // position, and notifyDataSetChanged makes the adapter rebind with that
                        // value.
                        ThemePagerFragment.lineShapeSelected = -1;
                        ThemePagerFragment.propertySelected = -1;
                        colorAdapter.selectedPosition = -1;
                        colorAdapter.notifyDataSetChanged();
                        // Arguments run base, darker, lighter, key text, selected icon, icon
                        // color.
                        ThemeManager.getInstance().setCustomKeyColors(color, darkerColor, lighterColor, keyColor, keyIconSelectedColor, keyIconColor);
                        keyboardHost.applyTheme();
                    }
                });
        // Shown through the static IOSCustomActivity.instance, so that activity must exist when
        // the dialog opens; the tag names the dialog in its fragment manager.
        colorPickerDialog.show(IOSCustomActivity.instance.getSupportFragmentManager(), "Key Color");
    }

    /**
     * Same picker and presets as the key color dialog, but a pick only sets the top bar color, the
     * same setting the hue bar writes, and leaves the grid selection untouched.
     */
    @SuppressLint("ResourceType")
    public void showTopColorDialog() {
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
                        ThemeManager.getInstance().setTopBarColor(color);
                        keyboardHost.applyTheme();
                    }
                });
        colorPickerDialog.show(IOSCustomActivity.instance.getSupportFragmentManager(), "Top Color");
    }
}
