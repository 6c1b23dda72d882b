/*
 * Builds the keyboard's quick-text panel: five pages (emoji, stickers, GIFs, art, kaomoji) inside
 * an outer ViewPager, with a tab strip that switches between them. Every constructor runs
 * initTheme, so themeColors is filled before anything else runs. setupPager is the entry point. It
 * sets the shared context and prefs fields, calls the five create*View builders in the same order
 * that tabIcon and the tab-name array use, and wraps their views in one adapter. Each builder
 * inflates its own layout, wires an inner pager and tab bar to an adapter, and tints them from
 * themeColors. Most builders restore the last page from preferences. release tears the pages and
 * listeners down again.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.google.android.material.tabs.TabLayout;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.ThemeAttrs;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSAddCustomArtEmotiActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSBigmojiDownloadActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSEmojiArtOnlineActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KaomojiHistory;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KaomojiLoader;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.GifHistory;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.GifServerSession;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.QuickTextPrefs;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.QuickTextSelectionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ReactionTexts;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemePackScanner;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.KeyboardClickHandler;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ThemeItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.Sticker2;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerCategory;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ColorScheme;
import com.solvirex.ioskeyboard.iphonekeyboard.other.EmojiItem;
import com.solvirex.ioskeyboard.iphonekeyboard.other.EmojiLoader;
import com.solvirex.ioskeyboard.iphonekeyboard.other.KaomojiCategory;
import com.solvirex.ioskeyboard.iphonekeyboard.other.QuickTextBuiltinItem;
import com.solvirex.ioskeyboard.iphonekeyboard.other.QuickTextDrawerTab;
import com.solvirex.ioskeyboard.iphonekeyboard.other.StickerHistory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.zallerio.ColorAttrResolver;
import app.zallerio.LocaleHelper;
import app.zallerio.StickerStorage;
import app.diy.CustomArtAdapter;
import app.diy.EmojiPagerAdapter;
import app.diy.GifPagerAdapter;
import app.diy.KeyboardPagerAdapter;
import app.diy.StickerPagerAdapter;
import app.diy.ViewListPagerAdapter;
import app.diy.ViewListPagerAdapter2;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A LinearLayout whose inflated children must include quick_text_pager, quick_text_tab_strip,
 * add_category_button, quick_text_close and the three view_tab_selected_* dividers, because
 * setupPager and release look them up by id.
 */
public class IOSQuickTextPagerView extends LinearLayout {

    /**
     * Palette computed once per construction by initTheme and read by every builder, tab listener
     * and filter in this class.
     */
    public ColorScheme themeColors;

    /**
     * Stays null until setupPager assigns getContext(). tabIcon, createArtView and release read
     * this field, not a parameter, so they depend on setupPager having run.
     */
    public Context context = null;
    public CharSequence closeText;
    /**
     * Adapters are kept as fields so release can clear their pages. Each stays null until its
     * builder runs, which is why release checks every one.
     */
    public EmojiPagerAdapter quickTextAdapter;
    public StickerPagerAdapter stickerAdapter;
    public GifPagerAdapter gifAdapter;
    public KeyboardPagerAdapter kaomojiAdapter;
    /**
     * Created in createGifView from the key string stored in default preferences, then handed to
     * the GIF adapter.
     */
    public GPHApi gifApiClient;
    /**
     * viewPager, tabLayout and backButton are assigned only by createGifView, so they refer to the
     * GIF page's widgets. The other builders and setupPager use locals of the same names.
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView backButton;

    /**
     * Default preferences of the application context, set in setupPager. The GIF, kaomoji, sticker
     * and quick-text builders read it for history and saved positions, so they must run after that
     * assignment.
     */
    public SharedPreferences prefs;

    /**
     * All three constructors delegate to initTheme with the constructor's context, because the
     * context field is still null at this point.
     */
    public IOSQuickTextPagerView(Context context) {
        super(context);
        initTheme(context);
    }

    public IOSQuickTextPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTheme(context);
    }

    public IOSQuickTextPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTheme(context);
    }

    /**
     * Frees the panel: each built adapter drops its pages, Glide trims its memory, then the outer
     * pager loses its listeners and child views and the strip loses its tabs and tab listeners.
     */
    public void release() {
        if (quickTextAdapter != null) {
            quickTextAdapter.releasePages();
        }
        if (kaomojiAdapter != null) {
            kaomojiAdapter.clearPages();
        }
        if (gifAdapter != null) {
            gifAdapter.clearPages();
        }
        if (stickerAdapter != null) {
            stickerAdapter.clearPageViews();
        }
        if (context != null) {
            // The context null check covers the case where release runs before setupPager has ever
            // assigned the field.
            com.bumptech.glide.Glide.with(context).onLowMemory();
        }
        // The outer pager and strip are looked up again here because setupPager keeps them only in
        // locals.
        ViewPager viewPager = findViewById(R.id.quick_text_pager);
        TabLayout emojiTabs = findViewById(R.id.quick_text_tab_strip);

        // Listeners are cleared along with the views, so a later page or tab change on these
        // widgets no longer reaches the handlers added in setupPager.
        viewPager.clearOnPageChangeListeners();
        viewPager.removeAllViews();
        emojiTabs.removeAllTabs();
        emojiTabs.clearOnTabSelectedListeners();
    }

    /**
     * Returns drawable for each ViewPager tab
     * Selected vs non-selected icons differ by color only
     */
    public final Drawable tabIcon(int position, int selectColor, int nonSelectColor) {
        // Positions 0 to 4 match the order in which setupPager adds pages: emoji, sticker, GIF,
        // art, kaomoji. Any other position returns null. Only position 0 is tinted with
        // selectColor and the others with nonSelectColor; setupPager passes the same colour for
        // both, so the strip marks selection through alpha instead.
        Drawable drawable = null;
        switch (position) {
            case 0:
                drawable = context.getResources().getDrawable(R.drawable.ic_emotiy_24_dp);
                drawable.setColorFilter(selectColor, PorterDuff.Mode.SRC_IN);
                break;
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.ic_sticker_24_dp);
                drawable.setColorFilter(nonSelectColor, PorterDuff.Mode.SRC_IN);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.ic_giphy_24_dp);
                drawable.setColorFilter(nonSelectColor, PorterDuff.Mode.SRC_IN);
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.drawable.ic_art_24_dp);
                drawable.setColorFilter(nonSelectColor, PorterDuff.Mode.SRC_IN);
                break;
            case 4:
                drawable = context.getResources().getDrawable(R.drawable.ic_kaomoji_24dp);
                drawable.setColorFilter(nonSelectColor, PorterDuff.Mode.SRC_IN);
                break;
            default:
                break;
        }
        return drawable;
    }

    @SuppressLint("ResourceType")
    public final void initTheme(Context context) {

        // The enabled theme supplies the colours. The fallback theme supplies a second attribute
        // array that is passed to the colour resolver alongside it.
        KeyboardTheme theme = MyKeyboardApplication.getKeyboardThemeFactory(context).getEnabledTheme();
        KeyboardTheme defaultTheme = MyKeyboardApplication.getKeyboardThemeFactory(getContext()).getFallbackTheme();
        // A style resource id of 0 means the enabled theme has no style to read attributes from,
        // so the last branch uses app colours.
        boolean isAppTheme = theme.getThemeResId() != 0;

        // Initialize with default theme first
        themeColors = new ColorScheme();
        // The default pair is set from app resources before any branch runs, so it holds the same
        // values whatever theme is active.
        themeColors.defaultBackground = context.getResources().getColor(R.color.background);
        themeColors.defaultForeground = context.getResources().getColor(R.color.foreground);

        if(isAppTheme){

            Context packageContext = theme.getPackageContext();

            int packageResId = theme.getThemeResId();
            ThemeItem.ColorMapper mapper = theme.getColorMapper();

            // The enabled theme's array is read through its ColorMapper's remapped attribute ids.
            // The fallback array uses the unmapped paletteColors ids against the fallback theme's
            // own package.
            TypedArray colorAttrs = packageContext.obtainStyledAttributes(
                    packageResId, mapper.remap(ThemeAttrs.StyleableAttrs.paletteColors));
            TypedArray defaultColorAttrs = defaultTheme.getPackageContext().obtainStyledAttributes(
                    defaultTheme.getThemeResId(), ThemeAttrs.StyleableAttrs.paletteColors);
            // For sdcard themes, colours come from the strings held in AppPaths.sdCardTheme
            // instead of attributes. Both TypedArrays are still obtained here and are recycled
            // after the branch.
            if (theme.themeSource.equals("sdcard")){
                final AThemeSdCard themeSdcard = AppPaths.sdCardTheme;

                int paletteBgColor;
                int paletteContentColor;

                // An empty or malformed string gives 0, which is fully transparent black.
                if(!themeSdcard.paletteBgColor.equals("")){
                    try {
                        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". For
                        // example, "#FF0000" gives 0xFFFF0000.
                        paletteBgColor = Color.parseColor(themeSdcard.paletteBgColor);
                    } catch (IllegalArgumentException e) {
                        paletteBgColor = 0;
                    }
                }else{
                    paletteBgColor = 0;
                }

                if(!themeSdcard.paletteContentColor.equals("")){
                    try {
                        paletteContentColor = Color.parseColor(themeSdcard.paletteContentColor);
                    } catch (IllegalArgumentException e) {
                        paletteContentColor = 0;
                    }
                }else{
                    paletteContentColor = 0;
                }

                themeColors.background = paletteBgColor;
                themeColors.foreground = paletteContentColor;
            }else{
                // Index 0 of paletteColors is read as the background and index 1 as the
                // foreground. Both arrays and a last default of 0 are passed to the resolver.
                themeColors.background = ColorAttrResolver.getColor(colorAttrs, defaultColorAttrs, 0, 0);
                themeColors.foreground = ColorAttrResolver.getColor(colorAttrs, defaultColorAttrs, 1, 0);
            }

            // Recycling comes after every read in both branches. Reading a TypedArray after
            // recycle is not allowed.
            colorAttrs.recycle();
            defaultColorAttrs.recycle();

        }else{
            // With no app theme, the panel uses the keyboard_background colour under black
            // content.
            themeColors.background = context.getResources().getColor(R.color.keyboard_background);
            themeColors.foreground = context.getResources().getColor(android.R.color.black);
        }

        // The alpha byte of foreground is replaced while the RGB bits are kept. For example,
        // foreground 0xFF112233 gives inactive 0x7F112233 and translucent 0x80112233.
        themeColors.foregroundInactive = (themeColors.foreground & 0x00ffffff) | 0x7f000000;
        themeColors.foregroundTranslucent = (themeColors.foreground & 0x00ffffff) | 0x80000000;
        // The pages draw their text in textColor and the strip's icons with these alphas (0-255).
        themeColors.textColor = themeColors.foreground;
        themeColors.selectedAlpha = 255;
        themeColors.unselectedAlpha = 127;
    }

    /**
     * Builds the art page from the folder at path. Page 0 holds custom art saved under the
     * "art_custom" preference, and each subfolder adds one more page. Its png files become tab
     * icons and its json files' artInfo[].artid values become page items. An exception at any step
     * ends building, and the root is returned as it stands.
     */
    public View createArtView(String path) {
        View root = LayoutInflater.from(context).inflate(R.layout.ios_emoji_art_layout, null);

        ImageView downloadIcon = root.findViewById(R.id.download_icon);
        ViewPager emojiPager = root.findViewById(R.id.emoji_pager);
        TabLayout emojiTabs = root.findViewById(R.id.bottom_tabs);
        // Scrollable mode lets the tab bar grow past the screen width as folders are added.
        emojiTabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        emojiTabs.setSelectedTabIndicatorColor(themeColors.foreground);

        // view_top and view_top1 are drawn in the foreground colour at 20% opacity, the same
        // divider treatment the sticker page and setupPager use.
        View viewTop = root.findViewById(R.id.view_top);
        viewTop.setBackgroundColor(themeColors.foreground);
        viewTop.setAlpha(0.2f);

        View viewTop1 = root.findViewById(R.id.view_top1);
        viewTop1.setBackgroundColor(themeColors.foreground);
        viewTop1.setAlpha(0.2f);

        Drawable downloadDrawable = context.getResources().getDrawable(R.drawable.ic_download_emoji_text_24_dp);
        downloadDrawable.setColorFilter(themeColors.foreground, PorterDuff.Mode.SRC_IN);
        downloadIcon.setImageDrawable(downloadDrawable);

        //Open online art emoji activity
        downloadIcon.setOnClickListener(new OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IOSQuickTextPagerView.this.context, IOSEmojiArtOnlineActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isFromKb", true);
                IOSQuickTextPagerView.this.context.startActivity(intent);
            }
        });

        ViewListPagerAdapter2 pagerAdapterArt;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        List<Object> artIcons = new ArrayList<>();

        pagerAdapterArt = new ViewListPagerAdapter2();

        // mkdir creates only the last path element, so this works only when the parent directory
        // already exists.
        File appFolder = new File(path);
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }

        /*Get all files/folders inside the art folder*/
        File[] subFiles = appFolder.listFiles();
        try {
            int size = 0;

            // An empty folder leaves size at 0, so the loop runs only for j = -1 and the page
            // holds custom art alone.
            if (!(subFiles.length == 0)) {
                size = subFiles.length;
            }
            // j = -1 builds the custom page, and each j >= 0 builds a page for subFiles[j]. Pages
            // land at index j + 1. For example, two subfolders give j = -1, 0, 1 and pages 0, 1,
            // 2.
            for (int j = -1; j < size; j++) {

                //Create list for each pager
                ArrayList<String> pagerItems = new ArrayList<>();
                if(j == -1){

                    //Add custom art icons to bottom bar
                    artIcons.add(R.drawable.ic_custom_art_24dp);

                    //Set custom art to custom art pager
                    pagerItems = NetworkUtils.getStringList(preferences, "art_custom");
                } else {
                    //Get files in folder
                    File innerFiles[] = subFiles[j].listFiles();

                    //Add these path to Emoji list
                    if (!(innerFiles.length == 0)) {
                        for (int k = 0; k < innerFiles.length; k++) {
                            String name = innerFiles[k].getName();
                            // The split is on a literal dot, and the last part is taken as the
                            // extension. For example, "smile.v2.png" gives "png", and a name
                            // without a dot is compared whole. matches needs an exact,
                            // case-sensitive match.
                            String split[] = name.split("\\.");

                            if (split[split.length - 1].matches("png")) {//if file is image file
                                artIcons.add(path+"/" + subFiles[j].getName() + File.separator +
                                        innerFiles[k].getName());
                            } else if (split[split.length - 1].matches("json")) { //If file is json file
                                //Read file based on path and store data into jsonObject

                                String filePath = path+"/" + subFiles[j].getName() + File.separator +
                                        innerFiles[k].getName();

                                // A read or parse failure, or a missing "artInfo" or "artid",
                                // throws into the outer catch. That stops every remaining page,
                                // not just this file.
                                String data = NetworkUtils.readFile(filePath);
                                JSONObject jsonObject = new JSONObject(data);

                                //Get artInfo and save to JSONArray
                                JSONArray jsonArray = jsonObject.getJSONArray("artInfo");

                                //Loop over each artinfo object in artInfo array
                                for (int l = 0; l < jsonArray.length(); l++) {
                                    JSONObject artObject = jsonArray.getJSONObject(l);
                                    pagerItems.add(artObject.getString("artid"));
                                }// for loop end
                            }// if (split) loop end
                        } // for loop end
                    }// if (innerFiles) loop end

                }

                //Add page to the pager adapter
                RelativeLayout pagerLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ios_custom_art_recyclerview, null);
                RecyclerView artPager = pagerLayout.findViewById(R.id.recycler_custom_art);
                ImageView downloadArtIcon = pagerLayout.findViewById(R.id.download_custom_art);

                Drawable icon = context.getResources().getDrawable(R.drawable.ic_add_art_24dp);
                icon.setColorFilter(themeColors.foreground, PorterDuff.Mode.SRC_IN);
                downloadArtIcon.setImageDrawable(icon);


                // j is passed as it stands, so the adapter receives -1 for the custom page and the
                // folder index for the others. It also gets the foreground colour for tinting.
                CustomArtAdapter customArtAdapter = new CustomArtAdapter(context, pagerItems, j, themeColors.foreground);

                artPager.setLayoutManager(new GridLayoutManager(context, 1));
                artPager.setAdapter(customArtAdapter);
                // The adapter is notified after every insert. The pager and tabs are re-bound at
                // the end of each pass, so tabs exist for all pages before the icon loop below.
                pagerAdapterArt.insertView(pagerLayout, j+1);
                pagerAdapterArt.notifyDataSetChanged();

                //Show download button for custom art
                if(j == -1){
                    downloadArtIcon.setVisibility(View.VISIBLE);
                } else {
                    downloadArtIcon.setVisibility(View.GONE);
                }

                //Open Adding Art Emoji Activity
                downloadArtIcon.setOnClickListener(new OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(IOSQuickTextPagerView.this.context, IOSAddCustomArtEmotiActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from_custom", "art");
                        intent.putExtra("mode", "click");
                        IOSQuickTextPagerView.this.context.startActivity(intent);

                    }
                });

                // setupWithViewPager rebuilds the tab list from the adapter each time it is called
                // here, so tab views set inside the loop would be replaced. Custom tab views are
                // therefore applied only after the loop.
                emojiPager.setAdapter(pagerAdapterArt);
                emojiTabs.setupWithViewPager(emojiPager);
            }
            // Icons are loaded with DiskCacheStrategy.NONE, so a png replaced on disk is re-read
            // instead of served from the disk cache. A failed load shows ic_default_24.
            com.bumptech.glide.RequestManager glide = com.bumptech.glide.Glide.with(context);
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.ic_default_24)
                    .error(R.drawable.ic_default_24);
            LayoutInflater inflaterTab = LayoutInflater.from(context);

            //Add the category tab view to each tab of the art TabLayout
            for (int i = 0; i < artIcons.size(); i++) {

                View tabLayoutView = inflaterTab.inflate(R.layout.ios_art_category_tab, null);

                //Imageview of subView
                ImageView tabIconView = tabLayoutView.findViewById(R.id.icon);

                View viewDivider = tabLayoutView.findViewById(R.id.divider);
                viewDivider.setBackgroundColor(themeColors.foreground);
                viewDivider.setAlpha(0.2f);

                // The last tab hides its divider so no line trails after the final icon.
                if (i == (artIcons.size()-1)) {
                    viewDivider.setVisibility(GONE);
                }

                // Tab 0 uses the bundled custom-art drawable instead of loading artIcons[0]
                // through Glide.
                if (i == 0) {
                    tabIconView.setImageResource(R.drawable.ic_custom_art_24dp);
                    tabIconView.setColorFilter(themeColors.foreground, PorterDuff.Mode.SRC_IN);
                    emojiTabs.getTabAt(i).setCustomView(tabLayoutView);
                } else {
                    com.bumptech.glide.RequestBuilder<Drawable> drawableTypeRequest = (com.bumptech.glide.RequestBuilder<Drawable>) glide
                            .load(artIcons.get(i))
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                    drawableTypeRequest.apply(requestOptions).into(tabIconView);
                    tabIconView.setColorFilter(themeColors.foreground, PorterDuff.Mode.SRC_IN);
                    emojiTabs.getTabAt(i).setCustomView(tabLayoutView);
                }
            }
        }
        catch (Exception e){}

        return root;
    }

    /**
     * Builds the GIF page. Tab titles come from localised reaction words and search queries from
     * the default words, in two lists kept in step by index. This method also assigns the
     * viewPager, tabLayout, gifApiClient and backButton fields.
     */
    public final View createGifView(Context context, LatinIME inputMethodService) {
        View root = LayoutInflater.from(context).inflate(R.layout.ios_gif_layout, null);
        viewPager = root.findViewById(R.id.emoji_pager);
        tabLayout = root.findViewById(R.id.bottom_tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        gifApiClient = new GPHApiClient(preferences.getString("ApiKey",""), new GifServerSession(context));

        // Both lists are copied, so adding "Recent" at index 0 does not modify whatever
        // ReactionTexts returned.
        List<String> tabs = new ArrayList<>(ReactionTexts.getLocalizedWords(context));
        List<String> queries = new ArrayList<>(ReactionTexts.getDefaultWords());

        // The history reads the prefs field, which setupPager must have set. "Recent" is prepended
        // to both titles and queries only when there is history, so the indices stay aligned.
        GifHistory gifHistory = new GifHistory(prefs);
        if(gifHistory.getHistory().size() != 0){
            tabs.add(0,"Recent");
            queries.add(0,"Recent");
        }

        gifAdapter = new GifPagerAdapter(context,
                gifApiClient, tabs, queries, inputMethodService, gifHistory, themeColors);
        viewPager.setAdapter(gifAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The listener stores every page the user moves to under "last_gif_position". It is
        // attached after setCurrentItem, so restoring the saved page does not write it back.
        ViewPager.SimpleOnPageChangeListener tabSelectListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                prefs.edit().putInt("last_gif_position", position).apply();
            }
        };

        // The saved index can point past the current tabs when the "Recent" tab has gone away. For
        // example, 9 tabs with a saved 9 fall back to 0.
        int lastGifPosition = prefs.getInt("last_gif_position", 0);
        if(lastGifPosition > (tabs.size()-1)){
            lastGifPosition = 0;
        }
        viewPager.setCurrentItem(lastGifPosition);

        // Removing before adding keeps this listener from being registered twice on the same
        // pager.
        viewPager.removeOnPageChangeListener(tabSelectListener);
        viewPager.addOnPageChangeListener(tabSelectListener);
        // Keeps one page on each side of the visible GIF page alive.
        viewPager.setOffscreenPageLimit(1);

        tabLayout.setSelectedTabIndicatorColor(themeColors.foreground);
        // Unselected titles use foregroundInactive (half alpha), and the selected title uses the
        // full foreground.
        tabLayout.setTabTextColors(themeColors.foregroundInactive, themeColors.foreground);

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener((ViewPager) viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CharSequence contentDesc = tab.getContentDescription();
                if (!TextUtils.isEmpty(contentDesc)) {

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The back arrow is tinted with the foreground. A tap passes code -24 with -1, -1 and
        // false to the input method's onCodeInput.
        backButton = root.findViewById(R.id.back_button);
        backButton.setColorFilter(themeColors.foreground, PorterDuff.Mode.SRC_IN);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputMethodService.onCodeInput(-24, -1, -1, false);
            }
        });

        return root;
    }

    /**
     * Builds the kaomoji page. Categories come from KaomojiLoader, with a "Recent" category placed
     * first when history is non-empty. The last page shown is saved and restored under
     * "last_kaomoji_position".
     */
    public final View createKaomojiView(Context context, LatinIME inputMethodService) {
        View root = LayoutInflater.from(context).inflate(R.layout.ios_kaomoji_layout, null);

        List<KaomojiCategory> categories = KaomojiLoader.loadCategories(context);

        // The history reads the prefs field that setupPager sets. The same history object goes to
        // the adapter, so entries recorded there are the ones read back here next time.
        KaomojiHistory history = new KaomojiHistory(prefs);
        List<String> recentKaomoji = history.getHistory();
        if(recentKaomoji.size() != 0){
            KaomojiCategory category = new KaomojiCategory();
            category.setName("Recent");
            category.setItems(recentKaomoji);
            categories.add(0, category);
        }

        ViewPager viewPager = root.findViewById(R.id.emoji_pager);
        TabLayout emojiTabs = root.findViewById(R.id.bottom_tabs);
        emojiTabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        kaomojiAdapter = new KeyboardPagerAdapter(context, history ,categories, themeColors, inputMethodService);
        viewPager.setAdapter(kaomojiAdapter);
        emojiTabs.setupWithViewPager(viewPager);

        ViewPager.SimpleOnPageChangeListener tabSelectListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                prefs.edit().putInt("last_kaomoji_position", position).apply();
            }
        };
        // A saved index beyond the last category, for example after "Recent" disappears, falls
        // back to page 0.
        int lastKaomojiPosition = prefs.getInt("last_kaomoji_position", 0);
        if(lastKaomojiPosition > (categories.size()-1)){
            lastKaomojiPosition = 0;
        }
        // setCurrentItem runs before the listener is attached, so restoring the page does not
        // trigger a save.
        viewPager.setCurrentItem(lastKaomojiPosition);


        viewPager.removeOnPageChangeListener(tabSelectListener);
        viewPager.addOnPageChangeListener(tabSelectListener);
        viewPager.setOffscreenPageLimit(1);

        emojiTabs.setSelectedTabIndicatorColor(themeColors.foreground);
        emojiTabs.setTabTextColors(themeColors.foregroundInactive, themeColors.foreground);
        emojiTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener((ViewPager) viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CharSequence contentDesc = tab.getContentDescription();
                if (!TextUtils.isEmpty(contentDesc)) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return root;
    }


    /**
     * Builds the emoji page. Tab descriptors and item lists are two parallel lists: index 0 is the
     * built-in tab with emojis loaded from the quick-text factory's package context, followed by
     * each enabled tab. The page also holds the bigmoji toggle and a download banner, and it
     * remembers the selected tab by id through QuickTextSelectionHelper.
     */
    public final View createQuickTextView(final Context context, final LatinIME inputMethodService) {
        View root = LayoutInflater.from(context).inflate(R.layout.ios_quicktext_layout, null);

        List<List<EmojiItem>> posToItemsList = new ArrayList<>();
        List<QuickTextDrawerTab> categories = new ArrayList<>();

        // This QuickTextPrefs reads the view's default preferences and is shared by the built-in
        // tab, the emoji loader and the adapter.
        final QuickTextPrefs quickTextPrefs = new QuickTextPrefs(
                PreferenceManager.getDefaultSharedPreferences(getContext()));

        // The add order must match in both lists, because categories[i] describes the items in
        // posToItemsList[i].
        categories.add(new QuickTextBuiltinItem(context, quickTextPrefs));
        categories.addAll(MyKeyboardApplication.getQuickTextKeyFactory(context).getEnabledTabs());
        Context packageContext = MyKeyboardApplication.getQuickTextKeyFactory(context).getPackageContext();
        posToItemsList.add(EmojiLoader.loadEmojis(packageContext, quickTextPrefs, context.getPackageName()));
        posToItemsList.addAll(MyKeyboardApplication.getQuickTextKeyFactory(context).getEnabledItemLists());

        final QuickTextSelectionHelper selectionHelper = new QuickTextSelectionHelper(context);

        TextView downloadBigmojiText = root.findViewById(R.id.downlod_bigmoji_text);
        TextView cancelBigmojiText = root.findViewById(R.id.cancel_bigmoji_text);

        RelativeLayout bigmojiEmojiLayout = root.findViewById(R.id.bigmoji_download_layout);
        ImageView downloadIcon = root.findViewById(R.id.bigmoji_toggle_image);

        // Each tap flips "isBigmojiChecked" and swaps the toggle image. commit writes
        // synchronously, and the banner's visibility is left as it is.
        downloadIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = prefs.getBoolean("isBigmojiChecked", false);
                if(isChecked){
                    downloadIcon.setImageResource(R.drawable.ic_big_emoji_toggle_off);
                    prefs.edit().putBoolean("isBigmojiChecked", false).commit();
                }else {
                    downloadIcon.setImageResource(R.drawable.ic_big_emoji_toggle_on);
                    prefs.edit().putBoolean("isBigmojiChecked", true).commit();
                }
            }
        });

        // With the toggle off, the banner appears only when the bigmoji folder holds no files.
        // With the toggle on, it stays hidden.
        if(!prefs.getBoolean("isBigmojiChecked", false)){

            downloadIcon.setImageResource(R.drawable.ic_big_emoji_toggle_off);

            String bigmojiFolderPath = AppPaths.getBigmojiPath();
            File bigmojiFolder = new File(bigmojiFolderPath);
            File bigmojiFiles[] = bigmojiFolder.listFiles();
            int bigmojiCount = bigmojiFiles == null ? 0 : bigmojiFiles.length; // no folder yet: none downloaded

            if(bigmojiCount < 1){
                bigmojiEmojiLayout.setVisibility(VISIBLE);

                downloadBigmojiText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The download screen opens only when online, and the banner is hidden
                        // once it starts. Offline, a toast appears and the banner stays.
                        if(NetworkUtils.isOnline(context)){
                            // NEW_TASK is required because this context is the keyboard's, not an
                            // activity.
                            Intent intent = new Intent(context, IOSBigmojiDownloadActivity.class);
                            intent.putExtra("isFromKb", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            bigmojiEmojiLayout.setVisibility(View.GONE);
                        }else{
                            Toast.makeText(context, "No internet..!", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // Cancel only hides the banner for this view. The banner is evaluated again the
                // next time the page is built.
                cancelBigmojiText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bigmojiEmojiLayout.setVisibility(GONE);
                    }
                });
            }else {
                bigmojiEmojiLayout.setVisibility(View.GONE);
            }

        }else {

            downloadIcon.setImageResource(R.drawable.ic_big_emoji_toggle_on);
            bigmojiEmojiLayout.setVisibility(View.GONE);

        }


        ViewPager viewPager = root.findViewById(R.id.emoji_pager);
        TabLayout emojiTabs = root.findViewById(R.id.bottom_tabs);
        emojiTabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        quickTextAdapter = new EmojiPagerAdapter(context, packageContext, quickTextPrefs, posToItemsList, inputMethodService, themeColors, categories);
        viewPager.setAdapter(quickTextAdapter);
        emojiTabs.setupWithViewPager(viewPager);

        // The helper stores the id of the selected category rather than its position.
        // getSelectedIndex then maps that id back onto the current list to pick the starting page.
        ViewPager.SimpleOnPageChangeListener tabSelectListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectionHelper.setSelectedId(categories.get(position).getId());
            }
        };
        int lastSelectedIndex = selectionHelper.getSelectedIndex(categories);
        viewPager.setCurrentItem(lastSelectedIndex);

        viewPager.removeOnPageChangeListener(tabSelectListener);
        viewPager.addOnPageChangeListener(tabSelectListener);
        emojiTabs.setSelectedTabIndicatorColor(themeColors.foreground);

        // The two filters are built once and shared by every tab icon. The selected filter uses
        // full foreground and the unselected one uses foregroundInactive.
        final PorterDuffColorFilter selectedFilter = new PorterDuffColorFilter(themeColors.foreground, PorterDuff.Mode.SRC_IN);
        final PorterDuffColorFilter unselectedFilter = new PorterDuffColorFilter(themeColors.foregroundInactive, PorterDuff.Mode.SRC_IN);

        // drawable is declared outside the loop. A later tab whose package context is null keeps
        // the drawable from the previous iteration.
        Drawable drawable = null;
        for (int i = 0; i < emojiTabs.getTabCount(); i++) {
            // Each tab has its own try block, so a missing icon resource for one tab does not stop
            // icons from being set on the others.
            try {
                QuickTextDrawerTab tab = categories.get(i);
                int resId = tab.getIconResId();
                Context tabContext = tab.getPackageContext();

                // The built-in tab's icon lives in the keyboard's own resources. Other tabs
                // resolve resId inside their own package.
                if (i == 0) {
                    drawable = ContextCompat.getDrawable(context, resId);
                }
                // Other tabs load their icon from their own package context
                else if (tabContext != null) {
                    drawable = ContextCompat.getDrawable(tabContext, resId);
                }
                // The starting tab gets the selected tint, matching the page set by setCurrentItem
                // above.
                if (i == lastSelectedIndex) {
                    drawable.setColorFilter(selectedFilter);
                } else {
                    drawable.setColorFilter(unselectedFilter);
                }
                emojiTabs.getTabAt(i).setIcon(drawable).setContentDescription(tab.getName());
            }catch (Exception e){
            }
        }
        // The icon's filter is swapped as tabs change selection, and setIcon is called again so
        // the tab view picks up the changed drawable.
        emojiTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener((ViewPager) viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Drawable drawable = tab.getIcon();
                if (drawable != null) {
                    drawable.setColorFilter(selectedFilter);
                    tab.setIcon(drawable);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Drawable drawable = tab.getIcon();
                if (drawable != null) {
                    drawable.setColorFilter(unselectedFilter);
                    tab.setIcon(drawable);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return root;
    }

    @SuppressLint("WrongConstant")
    public final View createStickerView(Context context, LatinIME inputMethodService) {

        View root = LayoutInflater.from(context).inflate(R.layout.ios_sticker_layout, null);
        List<StickerCategory> arrayList = ThemePackScanner.loadThemePacks(context);

        StickerStorage.syncCategories(context, arrayList);

        ViewPager viewPager = root.findViewById(R.id.emoji_pager);
        ImageView backButton = root.findViewById(R.id.download_icon);
        ImageView addStickerButton = root.findViewById(R.id.add_sticker);
        StickerHistory stickerHistory = new StickerHistory(prefs);

        // The back arrow is hidden. Both it and the add button pass code -20 with -1, -1 and false
        // to onCodeInput.
        backButton.setVisibility(View.GONE);
        viewPager.setVisibility(VISIBLE);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodService.onCodeInput(-20, -1, -1, false);
            }
        });

        addStickerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                inputMethodService.onCodeInput(-20, -1, -1, false);

            }
        });

        TabLayout tabLayout = root.findViewById(R.id.bottom_tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        View viewTop = root.findViewById(R.id.view_top);
        viewTop.setBackgroundColor(themeColors.foreground);
        viewTop.setAlpha(0.2f);
        View viewTop1 = root.findViewById(R.id.view_top1);
        viewTop1.setBackgroundColor(themeColors.foreground);
        viewTop1.setAlpha(0.2f);

        stickerAdapter = new StickerPagerAdapter(context, stickerHistory, arrayList, inputMethodService, themeColors.foreground);
        viewPager.setAdapter(stickerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The listener saves the page under "last_sticker_position". It is attached after the
        // saved page is restored, so the restore is not saved again.
        ViewPager.SimpleOnPageChangeListener tabSelectListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                prefs.edit().putInt("last_sticker_position", position).apply();
            }
        };
        // A saved index above the last category index falls back to 0, for example when a pack was
        // removed.
        int lastEmojiPosition = prefs.getInt("last_sticker_position", 0);
        if(lastEmojiPosition > (arrayList.size()-1)){
            lastEmojiPosition = 0;
        }
        viewPager.setCurrentItem(lastEmojiPosition);

        viewPager.removeOnPageChangeListener(tabSelectListener);
        viewPager.addOnPageChangeListener(tabSelectListener);
        viewPager.setOffscreenPageLimit(1);

        tabLayout.setSelectedTabIndicatorColor(themeColors.foreground);
        tabLayout.setTabTextColors(themeColors.foregroundInactive, themeColors.foreground);

        // The add button shows the download drawable tinted with the foreground, while the hidden
        // back button gets the arrow image.
        Drawable icon = context.getResources().getDrawable(R.drawable.ic_download_emoji_text_24_dp);
        icon.setColorFilter(themeColors.foreground, PorterDuff.Mode.SRC_IN);
        backButton.setImageResource(R.drawable.ic_arrow_back_24dp);
        addStickerButton.setImageDrawable(icon);

        // Tab icons load through Glide with ic_default_24 as placeholder and error image.
        // DiskCacheStrategy.NONE means files re-extracted on disk are read again.
        com.bumptech.glide.RequestManager glide = com.bumptech.glide.Glide.with(context);
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.ic_default_24)
                .error(R.drawable.ic_default_24);
        com.bumptech.glide.RequestBuilder<Drawable> drawableTypeRequest;

        // True when the tabs (plus one) are at least as wide as the screen
        boolean tabsFillWidth = (tabLayout.getTabCount() + 1) * getResources().getDimensionPixelSize(R.dimen.ios_emoji_tab_layout_height)
                >= getResources().getDisplayMetrics().widthPixels;

        LayoutInflater inflaterTab = LayoutInflater.from(context);

        // Each tab gets a custom view with an icon, a "new" badge and a divider tinted at 20%
        // opacity.
        for (int pos = 0; pos < tabLayout.getTabCount(); pos++) {

            View tabLayoutView = inflaterTab.inflate(R.layout.ios_art_category_tab, null);

            //Imageview of subView
            final ImageView tabIconView = tabLayoutView.findViewById(R.id.icon);
            final ImageView tabBadge = tabLayoutView.findViewById(R.id.badge);

            View viewDivider = tabLayoutView.findViewById(R.id.divider);
            viewDivider.setBackgroundColor(themeColors.foreground);
            viewDivider.setAlpha(0.2f);

            // The last divider is hidden only when the tabs reach the screen edge. For example, 9
            // tabs at 120 px give (9 + 1) * 120 = 1200 >= 1080, so it is hidden; on a narrower row
            // it stays as a separator.
            if (tabsFillWidth && pos == (tabLayout.getTabCount()-1)) {
                viewDivider.setVisibility(GONE);
            }

            // Tab 0 is the plus tab: it has no badge and uses a tinted plus icon.
            if (pos == 0) {
                tabBadge.setVisibility(GONE);
                tabIconView.setImageResource(R.drawable.ic_plus_24dp);
                tabIconView.setColorFilter(themeColors.foreground, PorterDuff.Mode.SRC_IN);
                tabLayout.getTabAt(pos).setCustomView(tabLayoutView);
            } else {
                StickerCategory stickerCategory;
                String imagePath;
                try{
                    stickerCategory = arrayList.get(pos-1);
                    imagePath = stickerCategory.getIconPath();
                }catch(Exception ex){
                    pos++;
                    continue;
                }

                boolean isNew;
                try {
                    // When the category's icon file is missing, the first sticker's image path is
                    // used as the icon, and StickerStorage is asked to restore that sticker.
                    File f = new File(imagePath);
                    if (!f.exists()) {
                        try {
                            Sticker2 sticker = stickerCategory.getFirstSticker();
                            if (sticker != null) {
                                imagePath = sticker.getImagePath();
                                StickerStorage.restoreSticker(context, sticker);
                            }
                        } catch (Exception e) {
                            pos++;
                        }
                    }
                    isNew = stickerCategory.isNew();
                } catch (Exception e) {
                    pos++;
                    continue;
                }

                // The badge is shown only for categories flagged as new.
                if (isNew) {
                    try{
                        tabBadge.setVisibility(VISIBLE);
                    }catch (Exception e){
                        pos++;
                    }
                } else {
                    try{
                        tabBadge.setVisibility(GONE);
                    }catch (Exception e){
                        pos++;
                    }
                }

                // The custom view is attached after the load is queued, so the placeholder shows
                // in the tab until Glide delivers the image.
                try{
                    drawableTypeRequest = (com.bumptech.glide.RequestBuilder<Drawable>) glide
                            .load(imagePath)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                    drawableTypeRequest.apply(requestOptions).into(tabIconView);
                    tabLayout.getTabAt(pos).setCustomView(tabLayoutView);
                }catch (Exception e){
                    pos++;
                }
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener((ViewPager) viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CharSequence contentDesc = tab.getContentDescription();
                if (!TextUtils.isEmpty(contentDesc)) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return root;
    }


    /**
     * Builds the quick text pages and the tab strip that switches between them
     */
    @SuppressLint("RestrictedApi")
    public void setupPager(LatinIME inputMethodService, int initialTab) {
        context = getContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // KeyboardClickHandler binds the panel's own buttons against this view and the input
        // method service.
        new KeyboardClickHandler(context, inputMethodService).bindButtons(this);

        List<View> views = new ArrayList<>();
        views.add(createQuickTextView(context, inputMethodService));
        views.add(createStickerView(context, inputMethodService));
        views.add(createGifView(context, inputMethodService));
        views.add(createArtView(AppPaths.getArtPath()));
        views.add(createKaomojiView(context, inputMethodService));

        ViewPager viewPager = findViewById(R.id.quick_text_pager);
        TabLayout tabLayout = findViewById(R.id.quick_text_tab_strip);
        tabLayout.setVisibility(VISIBLE);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The five finished views become the pages of the outer pager, in list order.
        ViewListPagerAdapter tabsPagerAdapter = new ViewListPagerAdapter(views);
        viewPager.setAdapter(tabsPagerAdapter);
        // ViewPager treats a limit below 1 as 1, so one neighbouring page on each side is still
        // kept.
        viewPager.setOffscreenPageLimit(0);
        tabLayout.setupWithViewPager(viewPager);
        // ViewPager clamps an out-of-range item into 0 to count - 1. The highlight loop below
        // compares against the raw initialTab, however.
        viewPager.setCurrentItem(initialTab);

        LayoutInflater inflaterTab = LayoutInflater.from(context);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if(tab != null) {
                // Each tab gets a custom view with a foreground-tinted background at 20% opacity
                // and its icon from tabIcon.
                View tabLayoutView = inflaterTab.inflate(R.layout.ios_tab_layout, null);
                View bgView = tabLayoutView.findViewById(R.id.view_tab_selected);

                bgView.setBackgroundColor(themeColors.foreground);
                bgView.setAlpha(0.2f);

                ImageView tabIconView = tabLayoutView.findViewById(R.id.tab_icon);
                tabIconView.setImageDrawable(tabIcon(i, themeColors.foreground, themeColors.foreground));
                // The name array is indexed by tab position, so it needs at least as many entries
                // as there are tabs.
                tab.setCustomView(tabLayoutView).setContentDescription(context.getResources().getStringArray(R.array.quick_text_tab_names)[i]);

                // ImageView.setAlpha(int) takes 0 to 255, so the selected icon is fully opaque
                // (255) and the others sit at 127, about half. The selected tab also gets the
                // light background.
                if (i == initialTab) {
                    tabIconView.setAlpha(themeColors.selectedAlpha);
                    tabLayoutView.setBackgroundResource(R.color.ios_bg_category_tab_light);
                } else {
                    tabIconView.setAlpha(themeColors.unselectedAlpha);
                }
            }
        }

        // The listener keeps the highlight in step with selection: the selected tab gets full
        // alpha and the light background, and the unselected tab gets 127 alpha and a transparent
        // background.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                View viewTab = tab.getCustomView();

                if(viewTab != null){
                    ImageView tabIconView = viewTab.findViewById(R.id.tab_icon);
                    tabIconView.setAlpha(themeColors.selectedAlpha);

                    viewTab.setBackgroundResource(R.color.ios_bg_category_tab_light);
                }
            }

            @SuppressLint("ResourceType")
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                View viewTab = tab.getCustomView();

                if(viewTab != null){
                    viewTab.setBackgroundResource(android.R.color.transparent);
                    ImageView tabIconView = viewTab.findViewById(R.id.tab_icon);
                    tabIconView.setAlpha(themeColors.unselectedAlpha);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        final AppCompatImageView addCategoryIcon = findViewById(R.id.add_category_button);
        final AppCompatImageView closeIcon =findViewById(R.id.quick_text_close);
        // One colour state list built from foreground and foregroundInactive tints both the close
        // and settings icons.
        final ColorStateList tintListSelected = LocaleHelper.createColorStateList(themeColors.foreground, themeColors.foregroundInactive);
        closeIcon.setImageResource(R.drawable.ic_expand_more_24dp);
        closeIcon.setSupportImageTintList(tintListSelected);
        addCategoryIcon.setImageResource(R.drawable.ic_settings_24dp);
        addCategoryIcon.setSupportImageTintList(tintListSelected);

        // The panel background uses the theme's background colour. For sdcard themes with an empty
        // or bad string, that is 0, fully transparent.
        setBackgroundColor(themeColors.background);

        // Three separator views share the foreground colour at 20% opacity, like the dividers
        // inside the pages.
        findViewById(R.id.view_tab_selected_tabs).setBackgroundColor(themeColors.foreground);
        findViewById(R.id.view_tab_selected_tabs).setAlpha(0.2f);

        findViewById(R.id.view_tab_selected_main).setBackgroundColor(themeColors.foreground);
        findViewById(R.id.view_tab_selected_main).setAlpha(0.2f);

        findViewById(R.id.view_tab_selected_line).setBackgroundColor(themeColors.foreground);
        findViewById(R.id.view_tab_selected_line).setAlpha(0.2f);
    }

    /**
     * Only stores the text in closeText. No view is updated here.
     */
    public void setCloseText(CharSequence closeText) {
        this.closeText = closeText;
    }

}
