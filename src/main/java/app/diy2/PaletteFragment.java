package app.diy2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSCustomActivity;

import app.zallerio.ColorUtils;
import app.diy.ColorListAdapter;

/**
 * Color page of the theme editor. Like the style page, it takes host from the two-argument
 * constructor, or from the activity when the system recreates it.
 */
public class PaletteFragment extends Fragment {
    public View rootView;
    public Context context;

    public RecyclerView recyclerView;
    public ColorListAdapter adapter;
    public View backgroundView;

    /**
     * Builds a left-to-right gradient for the swatch from the colors derived from
     * host.list. Only when setToKeyboard is true does the keyboard preview receive it,
     * together with the current style values from host.
     */
    public void applyGradientBackground(boolean setToKeyboard) {
        int clrs[] = ColorUtils.getGradientColors(host.list);

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, clrs);
        // The radius is in pixels.
        gradient.setCornerRadius(10.0f);
        backgroundView.setBackground(gradient);
        if (setToKeyboard) {
            host.keyboardView0.applyGradientStyle(host.effectTypeSelected, host.shade, host.foreColor, host.shape, host.callout, clrs);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.settings_screen_colors, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerViewColors);
        backgroundView = rootView.findViewById(R.id.backgroundView);

        int fixedGridColumnCount = 5;
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), fixedGridColumnCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (host == null) {
            host = ((IOSCustomActivity) getActivity()).contentFragment;
        }
        if (context == null) {
            context = getContext();
        }
        if (host == null) {
            return rootView;
        }
        adapter = new ColorListAdapter(this, context, host.list);
        recyclerView.setAdapter(adapter);

        // On creation only the swatch is painted, and the keyboard preview is left unchanged.
        applyGradientBackground(false);

        return rootView;
    }

    public ThemePagerFragment host;

    public PaletteFragment() {}

    public PaletteFragment(ThemePagerFragment host, Context context) {
        this.context = context;
        this.host = host;
    }
}
