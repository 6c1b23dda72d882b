/*
 * Shows a full-screen font chooser for one language, spread over two pager pages ("Recent" and
 * "In-built"). The page fragments are built lazily and report picks back to this dialog. A pick
 * from either page is saved in FontRepository for the language, passed to the FontFamilyListener,
 * and the dialog closes. The close button and the back key report a cancel instead. The tab
 * backgrounds follow both tab clicks and swipes. The listener and language come only from
 * newInstance fields, so onCreate closes an instance the system rebuilt without them.
 */
package com.quamelix.imageeditor.fragments;

import com.quamelix.imageeditor.fonts.CustomFont;
import com.quamelix.imageeditor.fonts.FontRepository;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.quamelix.imageeditor.utils.CustomFontLanguage;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import androidx.annotation.Nullable;

import com.quamelix.imageeditor.base.BaseDialogFragment;
import com.quamelix.imageeditor.base.BaseFragment;

import com.quamelix.imageeditor.adapters.BaseFragmentPagerAdapter;

public class FontFamilyDialog extends BaseDialogFragment implements DownloadStickerFragment.DownloadListener, StickerGridFragment.GridListener {

    /**
     * Set only by newInstance and not saved in arguments, so a recreated dialog has null here.
     */
    public FontFamilyListener listener;
    public CustomFontLanguage language;
    public ViewPager viewPager;
    public String displayText;
    public String asciiText;
    public FontPagerAdapter pagerAdapter;
    /**
     * Page fragments are cached so getPage returns the same instance each time it is called.
     */
    public DownloadStickerFragment inbuiltFragment = null;
    public StickerGridFragment recentFragment = null;
    public RelativeLayout recentTab;
    public RelativeLayout inbuiltTab;

    /**
     * Tells the listener first and dismisses after.
     */
    private void cancelSelection() {
        listener.onFontFamilyCancelled();
        dismiss();
    }

    public static FontFamilyDialog newInstance(CustomFontLanguage language, String displayText, String asciiText, FontFamilyListener listener) {
        FontFamilyDialog fragment = new FontFamilyDialog();
        fragment.listener = listener;
        fragment.language = language;
        fragment.displayText = displayText;
        fragment.asciiText = asciiText;
        return fragment;
    }


    /**
     * Only logs; no view or state changes.
     */
    @Override
    public void onDataReady() {
        log("onRecentlyUsedFontCancelled : ");
    }

    /**
     * Both selection callbacks do the same three steps: store the font in the language's
     * repository, report it, and dismiss.
     */
    @Override
    public void onStickerSelected(CustomFont font) {
        log("onRecentlyUsedFontSelected : " + font);
        FontRepository.forLanguage(getActivity(), language).setFont(font);
        listener.onFontFamilySelected(font);
        dismiss();
    }

    @Override
    public void onDownloadFinished() {
        log("onInbuiltFontCancelled : ");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parentView) {
        this.rootView = inflater.inflate(R.layout.dialog_fragment_select_font_family, parentView, false);
        return this.rootView;
    }

    @Override
    public void onStickerSelected2(CustomFont font) {
        log("onInbuiltFontSelected : " + font);
        FontRepository.forLanguage(getActivity(), language).setFont(font);
        listener.onFontFamilySelected(font);
        dismiss();
    }

    @Override
    public void onViewInflated() {
        setUpViews();
        initViewPager();
    }

    /**
     * An offscreen limit of 5 is more than the two pages, so both stay alive. A tab click sets
     * both tab backgrounds and the current page; a swipe reaches PageChangeListener, which sets
     * the same backgrounds.
     */
    @Override
    public void initViewPager() {
        viewPager = rootView.findViewById(R.id.vp_selection_page_font);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        pagerAdapter = new FontPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(5);

        recentTab = rootView.findViewById(R.id.recent_font_tab);
        inbuiltTab = rootView.findViewById(R.id.inbuilt_font_tab);

        rootView.findViewById(R.id.image_close_dialog_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSelection();
            }
        });

        recentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recentTab.setBackgroundResource(R.drawable.layout_blue_border_message);
                inbuiltTab.setBackgroundResource(R.drawable.layout_grey_border_message);
                viewPager.setCurrentItem(0);
            }
        });

        inbuiltTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recentTab.setBackgroundResource(R.drawable.layout_grey_border_message);
                inbuiltTab.setBackgroundResource(R.drawable.layout_blue_border_message);
                viewPager.setCurrentItem(1);
            }
        });
    }

    public class FontPagerAdapter extends BaseFragmentPagerAdapter {
        public FontPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 is the grid page and 1 the download page; each is created once with this
         * dialog as its listener. Any other position returns null.
         */
        @Override
        public BaseFragment getPage(int position) {
            switch (position) {
                case 0:
                    if (recentFragment == null)
                        recentFragment = StickerGridFragment.newInstance(language, displayText, asciiText, FontFamilyDialog.this);
                    return recentFragment;
                case 1:
                    if (inbuiltFragment == null)
                        inbuiltFragment = DownloadStickerFragment.newInstance(language, displayText, asciiText, FontFamilyDialog.this);
                    return inbuiltFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Only positions 0 and 1 are asked for while getCount returns 2.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Recent";
                case 1:
                    return "In-built";
                case 2:
                    return "Downloaded";
                case 3:
                    return "Custom";
                default:
                    return "To Be Implemented";
            }
        }
    }

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

            switch (position) {
                case 0:
                    recentTab.setBackgroundResource(R.drawable.layout_blue_border_message);
                    inbuiltTab.setBackgroundResource(R.drawable.layout_grey_border_message);
                    break;
                case 1:
                    recentTab.setBackgroundResource(R.drawable.layout_grey_border_message);
                    inbuiltTab.setBackgroundResource(R.drawable.layout_blue_border_message);
                    break;
            }

            log(" vp page changed :  " + position);
        }
    }

    @Override
    public void setUpViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, process restore), the dialog has lost the listener
        // and language newInstance gave it, so it closes before its pages are built, and the
        // text panel's reference to the open dialog is cleared so the font button opens a new one.
        if (listener == null) {
            AddOrEditTextFragment.fontFamilyDialog = null;
            dismiss();
        }
    }

    /**
     * The back key is sent to cancelSelection so the listener hears about the cancel. The window
     * has no title and a transparent background.
     */
    @Override
    @SuppressLint("ResourceType")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                cancelSelection();
            }
        };
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container);
        onViewInflated();
        return view;
    }

    /**
     * The window is stretched to match its parent after super.onStart, once the dialog exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    /**
     * Receives a picked font, or a cancel from the close button or the back key.
     */
    public interface FontFamilyListener {
        public void onFontFamilySelected(CustomFont customFont);

        public void onFontFamilyCancelled();
    }
}
