/*
 * Shows every font for one language in a grid, each cell previewing a label in that font, and
 * passes a tapped item to the GridListener given to newInstance. newInstance stores the language,
 * labels and listener in fields. onCreateView inflates the layout, and initGrid builds a
 * StickerGridAdapter over the repository's full font list. Cells mark downloadable items and, for
 * Hindi, items that use the selected label.
 */
package com.quamelix.imageeditor.fragments;

import com.quamelix.imageeditor.fonts.CustomFont;
import com.quamelix.imageeditor.fonts.FontRepository;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.quamelix.imageeditor.utils.CustomFontLanguage;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import app.zallerio.DisplayUtils3;

import com.quamelix.imageeditor.base.BaseFragment;

public class StickerGridFragment extends BaseFragment {


    public CustomFontLanguage language;
    public GridListener listener;
    public GridView stickerGrid;
    public String defaultLabel, selectedLabel;

    /**
     * Finds the grid in the inflated view and attaches both the adapter and the click handler; the
     * view field must already be set by createView.
     */
    private void initGrid(){
        stickerGrid = view.findViewById(R.id.sticker_grid);
        final StickerGridAdapter adapter = new StickerGridAdapter(getActivity(), defaultLabel, selectedLabel, language);

        stickerGrid.setAdapter(adapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cast holds because getItem returns entries of the adapter's CustomFont list.
                listener.onStickerSelected((CustomFont) adapter.getItem(position));
            }
        });
    }


    public static StickerGridFragment newInstance(CustomFontLanguage language, String defaultLabel, String selectedLabel, GridListener listener) {
        StickerGridFragment frag = new StickerGridFragment();
        frag.listener = listener;
        frag.language = language;
        frag.defaultLabel = defaultLabel;
        frag.selectedLabel = selectedLabel;
        return frag;
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(R.layout.frag_sticker_grid, parent, false);
        return view;
    }

    @Override
    public void onViewInflated() {
        setUpViews();
    }

    @Override
    public void setUpViews() {
        initGrid();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView must run before onViewInflated, since it sets the view field that initGrid
        // searches.
        View view = createView(inflater, container);
        onViewInflated();
        return view;
    }

    public interface GridListener {

        void onStickerSelected(CustomFont item);

        void onDataReady();

    }


    /**
     * Unlike the downloaded-only adapter, this one lists every font from getFonts and also marks
     * downloadable ones.
     */
    public static class StickerGridAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater;
        /**
         * One view per item key, reused on later calls while convertView is ignored; items with
         * the same key share a view.
         */
        public HashMap<String, View> viewCache = new HashMap<>();
        public ArrayList<CustomFont> items;
        public String selectedLabel, defaultLabel;
        public CustomFontLanguage language;

        public StickerGridAdapter(Context context, String selectedLabel, String defaultLabel, CustomFontLanguage language) {
            this.context = context;
            this.selectedLabel = selectedLabel;
            this.defaultLabel = defaultLabel;
            this.language = language;
            inflater = LayoutInflater.from(context);
            items = FontRepository.forLanguage(context, language).getFonts();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomFont item = items.get(position);
            if (viewCache.containsKey(item.getKey()))
                return viewCache.get(item.getKey());

            View cView = inflater.inflate(R.layout.custom_grid_sticker, parent, false);
            TextView tv_label = cView.findViewById(R.id.tv_label);
            TextView tv_sticker = cView.findViewById(R.id.tv_sticker_icon);
            tv_sticker.setText(item.getDisplayText());

            // The badge is only made visible here and never hidden, so all other cells keep the
            // layout's default.
            if (language == CustomFontLanguage.HINDI && item.usesSelectedLabel()) {
                cView.findViewById(R.id.new_sticker).setVisibility(View.VISIBLE);
            }

            // The download marker is shown for downloadable items and hidden for all others.
            if (item.isDownloadable()) {
                cView.findViewById(R.id.download_sticker).setVisibility(View.VISIBLE);
            } else {
                cView.findViewById(R.id.download_sticker).setVisibility(View.GONE);
            }

            // Items using the selected label show it, upper-cased with DisplayUtils3's locale when
            // isUpperCase is set; otherwise the default label is shown.
            if (item.usesSelectedLabel()) {
                DisplayUtils3.log("Setting u value for " + item.getDisplayText() + " - (" + selectedLabel + ")");
                if (item.isUpperCase()) {
                    tv_label.setText(selectedLabel.toUpperCase(DisplayUtils3.getLocale()));
                } else {
                    tv_label.setText(selectedLabel);
                }
            } else {
                DisplayUtils3.log("Setting a value for " + item.getDisplayText() + " - (" + defaultLabel + ")");
                tv_label.setText(defaultLabel);
            }

            // The label is drawn in the item's own typeface, so each cell previews its font.
            tv_label.setTypeface(item.getTypeface(context));
            viewCache.put(item.getKey(), cView);
            return cView;
        }

    }


}
