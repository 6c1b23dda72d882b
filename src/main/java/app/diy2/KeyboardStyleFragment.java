/*
 * Connects the style controls in settings_screen_style to the shared state on host and to
 * ThemeManager. onCreateView inflates the layout and runs the six init methods, which bind every
 * card, seek bar and image field and attach its listener. It then calls the two restore methods,
 * which must come last because selectShape shows and hides cards that only the init methods
 * assign. Each seek bar is seeded from ThemeManager after its listener is attached, so the seeding
 * itself writes host and redraws. Both selectors and all sliders except the corner one finish in
 * updatePreview, which passes host's style values and host.list to keyboardView0.
 */
package app.diy2;

import android.content.Context;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSCustomActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardPrefs;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;

/**
 * Style page of the theme editor. It keeps its state on host and mirrors each change into
 * ThemeManager. Every init, restore and preview step dereferences host: the two-argument
 * constructor sets it, and with the no-argument one onCreateView takes it from the activity.
 */
public class KeyboardStyleFragment extends Fragment {
    /**
     * Inflated page layout. Every findViewById here goes through it, so no init, select or restore
     * method may run before onCreateView assigns it.
     */
    public View rootView;
    /**
     * Also works as a flag in onCreateView: null means the no-argument constructor was used, so
     * host still has to be fetched from the activity.
     */
    public Context context;
    /**
     * selectShape decides which of these cards is visible for each shape mode. cardShape is never
     * hidden.
     */
    public CardView cardTileMode,cardShape,cardCorner,cardAlpha,cardBlur,cardSpread;
    public SeekBar seekAlpha,seekBlur,seekSpread,seekCorner;
    /**
     * Each text view shows the raw progress of the seek bar with the matching name.
     */
    public IOSCustomTextViewMainTitle textAlpha,textBlur,textSpread,textCorner;
    /**
     * The selected state marks the current choice, with at most one image selected in each group.
     */
    public ImageView imageMirror,imageRepeat,imageMode0,imageMode1,imageMode2,imageMode3;

    /**
     * The corner slider stores transparency in three places: KeyboardPrefs, ThemeManager, and the
     * whole theme through host.applyTheme(). The other sliders only redraw the local preview.
     */
    public void initCornerControls() {
        cardCorner = rootView.findViewById(R.id.cardCorner);
        seekCorner = rootView.findViewById(R.id.seekCorner);
        textCorner = rootView.findViewById(R.id.textCorner);

        seekCorner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                textCorner.setText(Integer.toString(progress));
                KeyboardPrefs.setTransparency(progress);
                ThemeManager.getInstance().setTransparency(progress);
                host.applyTheme();
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // setProgress calls the listener only when the stored value differs from the bar's current
        // progress, and it clamps the value to the bar's maximum. If the values are equal,
        // textCorner keeps its layout text.
        seekCorner.setProgress(ThemeManager.getInstance().getTransparency());
    }
    /**
     * Each of the four images passes its own id to selectShape, which handles selection, storage
     * and card visibility.
     */
    public void initShapeControls() {
        cardShape = rootView.findViewById(R.id.cardShape);

        imageMode0 = rootView.findViewById(R.id.imageMode0);
        imageMode1 = rootView.findViewById(R.id.imageMode1);
        imageMode2 = rootView.findViewById(R.id.imageMode2);
        imageMode3 = rootView.findViewById(R.id.imageMode3);

        imageMode0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShape(R.id.imageMode0);
            }
        });
        imageMode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShape(R.id.imageMode1);
            }
        });
        imageMode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShape(R.id.imageMode2);
            }
        });
        imageMode3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShape(R.id.imageMode3);
            }
        });
    }

    /**
     * Mirror and repeat act as a two-way choice, handled by selectTileMode.
     */
    public void initTileModeControls() {
        cardTileMode = rootView.findViewById(R.id.cardTileMode);

        imageMirror = rootView.findViewById(R.id.imageMirror);
        imageRepeat = rootView.findViewById(R.id.imageRepeat);

        imageMirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTileMode(R.id.imageMirror);
            }
        });
        imageRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTileMode(R.id.imageRepeat);
            }
        });

    }

    public void initSpreadControls() {
        cardSpread = rootView.findViewById(R.id.cardSpread);
        seekSpread = rootView.findViewById(R.id.seekSpread);
        textSpread = rootView.findViewById(R.id.textSpread);

        seekSpread.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Spread writes host.foreColor and the LED effect speed. Only the local preview is
                // refreshed, not the full theme.
                host.foreColor = progress;
                ThemeManager.getInstance().setLedEffectSpeed(progress);
                textSpread.setText(progress+"");
                updatePreview();
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Seeding runs the listener above, which rewrites host.foreColor from ThemeManager and
        // draws the preview, provided the value changes the bar's progress.
        seekSpread.setProgress(ThemeManager.getInstance().getLedEffectSpeed());
    }

    public void initBlurControls() {
        cardBlur = rootView.findViewById(R.id.cardBlur);
        seekBlur = rootView.findViewById(R.id.seekBlur);
        textBlur = rootView.findViewById(R.id.textBlur);

        seekBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Blur writes host.shape and the LED color range.
                host.shape = progress;
                ThemeManager.getInstance().setLedEffectColorRange(progress);
                textBlur.setText(progress+"");
                updatePreview();
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Copies the stored color range into host.shape in the same way, through the listener.
        seekBlur.setProgress(ThemeManager.getInstance().getLedEffectColorRange());
    }

    public void initAlphaControls() {
        cardAlpha = rootView.findViewById(R.id.cardAlpha);
        seekAlpha = rootView.findViewById(R.id.seekAlpha);
        textAlpha = rootView.findViewById(R.id.textAlpha);

        seekAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha writes host.callout and the LED effect angle.
                host.callout = progress;
                ThemeManager.getInstance().setLedEffectAngle(progress);
                textAlpha.setText(progress+"");
                updatePreview();
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Copies the stored angle into host.callout in the same way, through the listener.
        seekAlpha.setProgress(ThemeManager.getInstance().getLedEffectAngle());
    }

    /**
     * Marks exactly one shape view as selected and stores the mode index 0–3 in host.effectTypeSelected
     * and ThemeManager. An id outside the four clears every selection and changes no card, but
     * still refreshes the preview.
     */
    public void selectShape(int viewId) {
        int[] ids = {R.id.imageMode0, R.id.imageMode1, R.id.imageMode2, R.id.imageMode3};

        // Each view is set explicitly, not only the new one, so the previous choice is cleared.
        for (int id : ids) {
            if (viewId == id) {
                rootView.findViewById(id).setSelected(true);
            } else {
                rootView.findViewById(id).setSelected(false);
            }
        }
        // Each shape mode shows only the setting cards that apply to it
        switch (viewId) {
            // Visible cards per mode: 0 shows none, 1 shows corner, tile mode, spread and alpha, 2
            // shows corner, spread and blur, 3 shows corner and spread.
            case R.id.imageMode0:
                host.effectTypeSelected = 0;
                ThemeManager.getInstance().setLedEffectType(0);
                cardCorner.setVisibility(View.GONE);
                cardTileMode.setVisibility(View.GONE);
                cardSpread.setVisibility(View.GONE);
                cardBlur.setVisibility(View.GONE);
                cardAlpha.setVisibility(View.GONE);
                break;
            case R.id.imageMode1:
                host.effectTypeSelected = 1;
                ThemeManager.getInstance().setLedEffectType(1);
                cardCorner.setVisibility(View.VISIBLE);
                cardTileMode.setVisibility(View.VISIBLE);
                cardSpread.setVisibility(View.VISIBLE);
                cardBlur.setVisibility(View.GONE);
                cardAlpha.setVisibility(View.VISIBLE);
                break;

            case R.id.imageMode2:
                host.effectTypeSelected = 2;
                ThemeManager.getInstance().setLedEffectType(2);
                cardCorner.setVisibility(View.VISIBLE);
                cardTileMode.setVisibility(View.GONE);
                cardSpread.setVisibility(View.VISIBLE);
                cardBlur.setVisibility(View.VISIBLE);
                cardAlpha.setVisibility(View.GONE);
                break;
            case R.id.imageMode3:
                host.effectTypeSelected = 3;
                ThemeManager.getInstance().setLedEffectType(3);
                cardCorner.setVisibility(View.VISIBLE);
                cardTileMode.setVisibility(View.GONE);
                cardSpread.setVisibility(View.VISIBLE);
                cardBlur.setVisibility(View.GONE);
                cardAlpha.setVisibility(View.GONE);
                break;
        }
        // Runs even when viewId matched no case, so the preview is redrawn with the unchanged host
        // values.
        updatePreview();
    }

    /**
     * Same pattern as selectShape. An id outside the pair clears both images and leaves host.shade
     * and ThemeManager unchanged.
     */
    public void selectTileMode(int viewId) {
        int[] ids = {R.id.imageMirror, R.id.imageRepeat};

        for (int id : ids) {
            if (viewId == id) {
                rootView.findViewById(id).setSelected(true);
            } else {
                rootView.findViewById(id).setSelected(false);
            }
        }

        switch (viewId) {
            case R.id.imageMirror:
                host.shade = Shader.TileMode.MIRROR;
                ThemeManager.getInstance().setLedEffectMode(Shader.TileMode.MIRROR);
                break;
            case R.id.imageRepeat:
                host.shade = Shader.TileMode.REPEAT;
                ThemeManager.getInstance().setLedEffectMode(Shader.TileMode.REPEAT);
                break;
        }
        updatePreview();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        rootView = inflater.inflate(R.layout.settings_screen_style, container, false);

        if (context == null) {
            context = getContext();
            // Reached when the system recreated the fragment through the no-argument constructor.
            // The cast throws ClassCastException if the activity is not an IOSCustomActivity.
            host = ((IOSCustomActivity) getActivity()).contentFragment;
        }
        initShapeControls();
        initCornerControls();
        initTileModeControls();
        initSpreadControls();
        initBlurControls();
        initAlphaControls();

        // Tile mode is restored before shape, so the last updatePreview, called from selectShape,
        // already sees the final shade. Each restore draws the preview once.
        restoreTileModeSelection();
        restoreShapeSelection();

        return rootView;
    }

    /**
     * Maps the stored index 0–3 back to its image id. Any other index selects nothing and leaves
     * the cards as the layout defines them.
     */
    public void restoreShapeSelection() {
        switch (host.effectTypeSelected) {
            case 0: selectShape(R.id.imageMode0); break;
            case 1: selectShape(R.id.imageMode1); break;
            case 2: selectShape(R.id.imageMode2); break;
            case 3: selectShape(R.id.imageMode3); break;
        }
    }

    /**
     * Shared editor state. This page reads and writes effectTypeSelected, shade, foreColor, shape
     * and callout, and reads list and keyboardView0.
     */
    public ThemePagerFragment host;

    /**
     * Any value other than MIRROR, including null, selects repeat. Example: host.shade null
     * becomes REPEAT in both host and ThemeManager.
     */
    public void restoreTileModeSelection() {
        if (host.shade == Shader.TileMode.MIRROR) {
            selectTileMode(R.id.imageMirror);
        } else {
            selectTileMode(R.id.imageRepeat);
        }
    }

    /**
     * Leaves host and context null. onCreateView fills both before any control is used.
     */
    public KeyboardStyleFragment() {}
    /**
     * Because context is non-null here, onCreateView keeps the given host and does not look one
     * up.
     */
    public KeyboardStyleFragment(ThemePagerFragment host, Context context) {
        this.context = context;
        this.host = host;
    }

    /**
     * The mapping from slider to parameter is spread to foreColor, blur to shape and alpha to
     * callout. host.keyboardView0 must already exist.
     */
    public void updatePreview() {
        host.keyboardView0.displayMainView(host.effectTypeSelected, host.shade, host.foreColor, host.shape, host.callout, host.list);
    }
}
