/*
 * Builds the keyboard's theme settings page, with three buttons that open the theme, DIY and
 * simple-DIY activities and three vertical lists of themes grouped by category. initContent loads
 * every theme from the shared factory on a worker thread, copies the factory's selected IDs into
 * ThemeManager, and sorts the themes into otherThemes, diyThemes and simpleDiyThemes. It then
 * posts back to the view's thread to create and attach one adapter per list. In every adapter,
 * each row loads a preview chosen by the theme's source. Clicking an unselected theme writes that
 * theme's effect, animation, font and sound settings to preferences, makes it the single selected
 * ID, and asks the keyboard to reload its layout and refresh its theme.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import androidx.core.content.ContextCompat;
import androidx.core.content.SharedPreferencesCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.ThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiySimpleThemeListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSThemesActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.CustomThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.zallerio.DefaultPreviewProvider;
import app.zallerio.Prefs;

/**
 * The three adapters are inner classes because they read this view's category lists, themeManager,
 * the recyclers and context directly. A change to the selection in one list therefore shows up in
 * the others the next time they bind.
 */
public class IOSSettingPageThemeView extends SettingPageView {
    /**
     * Holds every theme the factory returns. It is cleared and refilled on the worker thread in
     * initContent and read only there, as the source for the three category lists below.
     */
    public final List<KeyboardTheme> allThemes = new ArrayList<>();
    /**
     * Themes whose category is "simple_diy". They are added only when custom themes are installed
     * and slots exist. SimpleDiyThemeAdapter reads this list by adapter position.
     */
    public final List<KeyboardTheme> simpleDiyThemes = new ArrayList<>();
    /**
     * Themes whose category is "diy". DiyThemeAdapter reads this list by adapter position.
     */
    public final List<KeyboardTheme> diyThemes = new ArrayList<>();
    /**
     * Themes in any category other than "simple_diy" or "diy". ThemeAdapter reads this list by
     * adapter position.
     */
    public final List<KeyboardTheme> otherThemes = new ArrayList<>();

    /**
     * Singleton taken from ThemeManager after initialize. Its selectedIds set decides which row in
     * every list shows the selected overlay, and each click handler replaces that set.
     */
    public ThemeManager themeManager;
    public TextView themesButton,diyButton,simpleDiyButton;
    public LinearLayoutManager themeLayoutManager;
    public LinearLayoutManager diyLayoutManager;
    public LinearLayoutManager simpleDiyLayoutManager;

    /**
     * The click handlers use these recyclers to scroll and to refresh the old and new selected
     * rows.
     */
    public RecyclerView themeRecycler;
    public RecyclerView diyRecycler;
    public RecyclerView simpleDiyRecycler;

    public ThemeAdapter themeAdapter;
    public SimpleDiyThemeAdapter simpleDiyAdapter;
    public DiyThemeAdapter diyAdapter;
    /**
     * The context passed to the constructor, which is the same object getContext() returns. It is
     * used for intents, Glide requests, inflation and preference access.
     */
    public Context context;

    /**
     * Each of the three standard view constructors passes its arguments to the superclass and
     * keeps the context. Content is not built here; that happens in initContent.
     */
    public IOSSettingPageThemeView(Context context) {
        super(context);
        this.context = context;
    }

    public IOSSettingPageThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public IOSSettingPageThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Wires the buttons and recyclers and starts loading the themes in the background.
     * ThemeManager must be initialized before getInstance is called, and themeFactory must be
     * assigned before the worker thread is submitted, because the thread reads it.
     */
    @Override
    public void initContent(final Context context) {
        // Must run before getInstance on the next line so that the singleton exists.
        ThemeManager.initialize(getContext());
        themeManager = ThemeManager.getInstance();

        // Paints the page background with the palette's theme background color so that it matches
        // the keyboard's colors.
        findViewById(R.id.ll_theme).setBackgroundColor(paletteViewParam.themeColorBackground);
        themeRecycler = findViewById(R.id.theme_page_theme_list);
        diyRecycler = findViewById(R.id.theme_page_diy_list);
        simpleDiyRecycler = findViewById(R.id.theme_page_simple_list);
        // Stored in a static field. The worker thread below and every click handler read the
        // factory from here, so it has to be set before either of them runs.
        ThemeManager.themeFactory = MyKeyboardApplication.getKeyboardThemeFactory(this.context);

        diyButton  = findViewById(R.id.txt_diytheme);
        themesButton = findViewById(R.id.theme_page_themes_button);
        simpleDiyButton = findViewById(R.id.txt_diy_simple);

        // Passing false tells RecyclerView that changes to the adapter's contents may change the
        // list's own size, so it measures the list again when the data changes.
        themeRecycler.setHasFixedSize(false);
        diyRecycler.setHasFixedSize(false);
        simpleDiyRecycler.setHasFixedSize(false);

        //themes
        themesButton.setOnClickListener(view -> {
            // NEW_TASK is required when startActivity is called from a context that is not an
            // Activity. CLEAR_TOP brings an existing theme activity to the front instead of
            // stacking a new copy on top of it.
            Intent intent = new Intent(context, IOSThemesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isFromKb",true);
            context.startActivity(intent);
        });

        //diy
        diyButton.setOnClickListener(v -> {
            // Opens the DIY editor with "thmeEdit" set to false and "isFromKb" set to true. These
            // are the extra keys the activity reads, spelled exactly as written here.
            Intent intent = new Intent(context, IOSDiyActivity.class);
            intent.putExtra("isFromKb",true);
            intent.putExtra("thmeEdit", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

        //simple diy
        simpleDiyButton.setOnClickListener(v -> {
            // Opens the simple DIY theme list with the same "isFromKb" marker as the other two
            // buttons.
            Intent intent = new Intent(context, IOSDiySimpleThemeListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isFromKb",true);
            context.startActivity(intent);
        });

        // Loading themes and counting installed custom themes run on a single-thread pool so that
        // the view's thread is not blocked. Only allThemes and selectedIds are cleared before they
        // are refilled.
        ThreadManager.getInstance().getSinglePool().execute(new Runnable() {
            public void run() {
                allThemes.clear();
                allThemes.addAll(ThemeManager.themeFactory.getThemes());
                themeManager.selectedIds.clear();
                // Replaces the shared selection with the IDs the factory has stored as selected.
                // The adapters' bind methods then check this set to show the overlay.
                themeManager.selectedIds.addAll(ThemeManager.themeFactory.getSelectedThemeIds());
                CustomThemeManager customThemeManager = CustomThemeManager.getInstance();
                // The number of installed custom theme descriptions. Together with the slot count,
                // it decides whether simple DIY themes are listed at all.
                int customThemesCount = customThemeManager.getInstalledDescriptions().size();
                for (KeyboardTheme kt : allThemes) {
                    if (kt.category.equals("simple_diy")) {
                        // Simple DIY themes are skipped unless both counts are positive. For
                        // example, 2 installed descriptions with 0 slots skips every "simple_diy"
                        // theme, and so does 0 descriptions with 3 slots.
                        if (!(customThemesCount>0 && customThemeManager.slots.size() >0)){
                            continue;
                        }else {
                            simpleDiyThemes.add(kt);
                        }
                    } else if (kt.category.equals("diy")) {
                        diyThemes.add(kt);
                    } else {
                        otherThemes.add(kt);
                    }
                }
                // Posting moves adapter creation onto the view's thread, as RecyclerView requires.
                // Because it runs only after all three lists are filled, each adapter's first
                // getItemCount sees the full list.
                post(new Runnable() {
                    public void run() {
                        // Each adapter takes a Glide RequestManager and a LayoutInflater from the
                        // page context when it is constructed.
                        themeAdapter = new ThemeAdapter();
                        simpleDiyAdapter = new SimpleDiyThemeAdapter();
                        diyAdapter = new DiyThemeAdapter();

                        themeRecycler.setAdapter(themeAdapter);
                        diyRecycler.setAdapter(diyAdapter);
                        simpleDiyRecycler.setAdapter(simpleDiyAdapter);
                    }
                });
            }
        });

        // The layout managers are set up right after the load is submitted, while the adapters
        // arrive later through the post above. A RecyclerView with a layout manager but no adapter
        // just shows nothing until then.
        themeLayoutManager = new LinearLayoutManager(this.context);
        themeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        diyLayoutManager = new LinearLayoutManager(this.context);
        diyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        simpleDiyLayoutManager = new LinearLayoutManager(this.context);
        simpleDiyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        themeRecycler.setLayoutManager(themeLayoutManager);
        diyRecycler.setLayoutManager(diyLayoutManager);
        simpleDiyRecycler.setLayoutManager(simpleDiyLayoutManager);
    }

    /**
     * Installs the tap effect from the "effect_path" preference. An empty path does nothing.
     * Otherwise it builds a TapEffectView scaled to the screen density, puts it in place of
     * whatever IOSKeyboardSwitcher2's static effect container held, and gives it to the main
     * keyboard view. Any exception ends the step without a message. The click handlers write
     * effect_path before calling this method, which is why the order of those two steps matters.
     */
    public void applyEffectView() {
        if(PrefsHelper.getString(context, "effect_path","").equals("")){
        }else {
            try {
                // The density in dpi, for example 480 on an xxhdpi screen, is turned into a scale
                // factor by NetworkUtils.getScaleForDensity and passed to the effect view.
                int dens = getResources().getDisplayMetrics().densityDpi;
                TapEffectView effectView = new TapEffectView(context,false, NetworkUtils.getScaleForDensity(dens));
                // Removing the old views first means the container holds only this one effect
                // view, rather than piling one on top of another with each theme change.
                IOSKeyboardSwitcher2.effectContainer.removeAllViews();
                IOSKeyboardSwitcher2.effectContainer.addView(effectView);
                IOSKeyboardSwitcher2.getInstance().getMainKeyboardView().setEffect(effectView);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Picks the sound package for a theme by looking up the string resource
     * "keyboard_theme_sound_name" in the theme's package. A missing resource (id 0) or an empty
     * value falls back to this app's package. Otherwise key sound is turned on under the
     * sound_on_key preference and the theme's own package becomes the current sound package.
     */
    public void applyThemeSound(Context themeContext, String packageName) {
        int soundNameResourceId =
                themeContext.getResources().getIdentifier(
                        "keyboard_theme_sound_name", "string", packageName);
        // getIdentifier returns 0 when the resource does not exist. The check on id 0 comes first,
        // so getString is never called with id 0.
        if (soundNameResourceId == 0 || TextUtils.isEmpty(themeContext.getString(soundNameResourceId))) {
            Prefs.setCurrentSoundPackage(context, context.getPackageName());
        } else {
            boolean mSoundOn = true;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(context.getString(R.string.sound_on_key), mSoundOn);
            // EditorCompat's apply saves the change asynchronously. The sound package is set right
            // after it, without waiting for the write to finish.
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
            Prefs.setCurrentSoundPackage(context, packageName);
        }
    }

    /**
     * Adapter for otherThemes. Its rows use item_theme sized from the stored screen width. Its
     * click handler resolves a bare effect file name against the theme's directory and also reads
     * an optional sound resource from the theme's package.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public com.bumptech.glide.RequestManager glideManager = com.bumptech.glide.Glide.with(context);
        public final LayoutInflater inflater = LayoutInflater.from(context);

        /**
         * Only the preview image gets the click listener, so taps elsewhere in the row do nothing.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final RelativeLayout selectedOverlay;
            public final ImageView previewImage;
            public final ImageView smallPreview;
            /**
             * Set again on every bind so that onClick always acts on the theme currently shown by
             * this recycled holder.
             */
            public KeyboardTheme theme;

            public ThemeViewHolder(View view) {
                super(view);
                selectedOverlay = view.findViewById(R.id.selected_item_overlay);
                previewImage = view.findViewById(R.id.preview);
                smallPreview = view.findViewById(R.id.ivThemePreviewSmall);
                previewImage.setOnClickListener(this);
            }

            /**
             * Used for themes packaged in another app. It looks up "keyboard_theme_preview" and,
             * if that exists, also "keyboard_theme_preview_anim". When both exist, the animated
             * GIF is loaded through Glide with the static preview as a placeholder, and any error
             * falls back to the static preview. Without a static preview, DefaultPreviewProvider
             * supplies an image chosen by the row index.
             */
            private void loadPreview(Context themeContext, ImageView previewImage, int index) {
                Resources resources = themeContext.getResources();
                int previewResourceId =
                        resources.getIdentifier(
                                "keyboard_theme_preview", "drawable", themeContext.getPackageName());
                int previewAnimResourceId =
                        resources.getIdentifier(
                                "keyboard_theme_preview_anim", "drawable", themeContext.getPackageName());
                if (previewResourceId != 0) {
                        if (previewAnimResourceId != 0) {
                            try {
                                // GifDrawable reads the raw GIF from the theme package's
                                // resources. If it fails to decode, the exception sends control to
                                // the catch branch below, which shows the static preview instead.
                                pl.droidsonroids.gif.GifDrawable gifLoader = new pl.droidsonroids.gif.GifDrawable(themeContext.getResources(), previewAnimResourceId);
                                com.bumptech.glide.Glide.with(IOSSettingPageThemeView.this.context).load(gifLoader).placeholder(ContextCompat.getDrawable(themeContext, previewResourceId)).into(previewImage);
                            } catch (Exception e) {
                                setPreview(previewImage, ContextCompat.getDrawable(themeContext, previewResourceId));
                            }
                        }else {
                            setPreview(previewImage, ContextCompat.getDrawable(themeContext, previewResourceId));
                        }

                } else {
                    setPreview(previewImage, DefaultPreviewProvider.getInstance().getPreview(context, index));
                }
            }

            /**
             * Used for themes built into this app. Kind 2 gets its own drawable. Kinds 0 and 1,
             * and any other kind, all use the standard keyboard_theme drawable.
             */
            private void setDefaultPreview(Context themeContext, ImageView previewImage, KeyboardTheme theme) {
                switch (theme.getKind()) {
                    case 0:
                        setPreview(previewImage,
                                ContextCompat.getDrawable(themeContext, R.drawable.keyboard_theme));
                        return;
                    case 1:
                        setPreview(
                                previewImage, ContextCompat.getDrawable(themeContext, R.drawable.keyboard_theme));
                        return;
                    case 2:
                        setPreview(
                                previewImage, ContextCompat.getDrawable(themeContext, R.drawable.keyboard_theme_touchwiz));
                        return;
                    default:
                        setPreview(
                                previewImage, ContextCompat.getDrawable(themeContext, R.drawable.keyboard_theme));
                        return;
                }
            }

            private void setPreview(ImageView previewImage, Drawable drawable) {
                previewImage.setImageDrawable(drawable);
            }

            /**
             * Chooses how to load the preview from the theme's source. "sdcard" loads previewPath
             * through Glide and, when hasSmallPreview is set, also DiySmallPreview.gif from the
             * theme directory. "simple_diy" loads the thumbnail Uri. A theme context in this app's
             * package uses setDefaultPreview, and any other package uses loadPreview. If context
             * or theme is null, nothing is loaded, so a recycled row keeps its last image.
             */
            private void loadThumbnail(Context context, ImageView previewImage, KeyboardTheme theme, int index,ImageView smallpreview) {
                if (context != null && theme != null) {
                    if(theme.source.equals("sdcard")){
                        if (theme.hasSmallPreview){
                            String maskPath = theme.directory+"/DiySmallPreview.gif";
                            // Turning off the disk cache makes Glide read the file each time, so a
                            // theme edited under the same path shows its new preview instead of a
                            // cached one.
                            com.bumptech.glide.Glide.with(context).load(maskPath).placeholder(R.drawable.glide_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(smallpreview);
                            smallpreview.setVisibility(View.VISIBLE);
                        }else {
                            // The small preview must be hidden explicitly, because a recycled
                            // holder may still show it from a theme it displayed before.
                            smallpreview.setVisibility(View.GONE);
                        }
                        com.bumptech.glide.Glide.with(context).load(theme.previewPath).placeholder(R.drawable.glide_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(previewImage);
                    }else if(theme.source.equals("simple_diy")){
                        Uri uri = theme.simpleDiy.getThumbnailUri();
                        com.bumptech.glide.Glide.with(context).load(uri).placeholder(R.drawable.glide_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(previewImage);
                    } else if (context.getPackageName().equals(IOSSettingPageThemeView.this.context.getPackageName())) {
                        setDefaultPreview(context, previewImage, theme);
                    } else {
                        loadPreview(context, previewImage, index);
                    }
                }
            }

            /**
             * Marks the row selected when its ID is in the shared selectedIds. INVISIBLE hides the
             * overlay but keeps its layout space. The preview is then loaded through
             * loadThumbnail, using the theme's own context so that resources can be looked up in
             * its package.
             */
            @SuppressLint("WrongConstant")
            public void bind(KeyboardTheme theme, com.bumptech.glide.RequestManager glideManager, int position) {
                this.theme = theme;
                selectedOverlay.setVisibility(
                        themeManager.selectedIds.contains(theme.getId()) ? View.VISIBLE : View.INVISIBLE);
                loadThumbnail(this.theme.getThemeContext(), previewImage, this.theme, position,smallPreview);
            }

            public void setPreviewDrawable(Context context, ImageView previewImage, Drawable drawable) {
                previewImage.setImageDrawable(drawable);
                try {
                    int vids = context.getAssets().list("video").length;
                }catch (IOException e){
                    previewImage.setImageDrawable(drawable);
                }
            }

            @Override
            public void onClick(View view) {
                // When the theme is already selected, only the scroll happens. All writes and
                // keyboard reloads are skipped, so a second tap costs nothing.
                boolean alreadySelected = themeManager.selectedIds.contains(theme.getId());
                themeRecycler.smoothScrollToPosition(getAdapterPosition());
                if (!alreadySelected) {
                    // Themes from storage carry their settings in a JSON config file in their
                    // directory. Every other theme uses values already stored under its key, along
                    // with resources from its package.
                    if(theme.source.equals("sdcard")){
                        String listPath = theme.directory;
                        File jsonFile = null;
                        try {
                            // The file path is formed by plain concatenation without a separator.
                            // So either CONFIG_FILE_NAME or the directory has to supply the "/".
                            // If the file is missing, FileInputStream throws and the catch below
                            // skips the whole config step.
                            jsonFile = new File(listPath + AppPaths.CONFIG_FILE_NAME);
                            FileInputStream stream = new FileInputStream(jsonFile);
                            String jsonStr = null;
                            FileChannel fc = stream.getChannel();
                            // Maps the whole file read-only and decodes it with the platform
                            // default charset. The stream is closed only after decoding, so the
                            // channel is still open while the buffer is read.
                            MappedByteBuffer bb =
                                    fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                            jsonStr = Charset.defaultCharset().decode(bb).toString();
                            stream.close();

                            // Parsing into JSONObject first makes invalid JSON throw before Gson
                            // runs. Gson then maps the re-serialized text onto AThemeSdCard
                            // fields.
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            Gson gson = new Gson();
                            AThemeSdCard themeSdCard = gson.fromJson(jsonObject.toString(), AThemeSdCard.class);

                            // The parsed config is kept in a static field so that other keyboard
                            // code can read the current storage theme's settings.
                            AppPaths.sdCardTheme = themeSdCard;

                            // click effect setting; a bare file name is resolved inside the theme directory
                            if (!themeSdCard.effect_path.equals("") && !themeSdCard.effect_path.contains("/")) {
                                // A bare file name is joined to the theme directory. For example,
                                // effect_path "tap.zip" with directory "/t/blue" becomes
                                // "/t/blue/tap.zip". If that file does not exist, both the
                                // per-theme old-effect ID and effect_path are cleared to "", and
                                // applyEffectView then does nothing.
                                String effectPath = listPath + "/" + themeSdCard.effect_path;
                                if (new File(effectPath).exists()) {
                                    Prefs.setClickOldEffectId(getContext(), effectPath, theme.key.toString());
                                    PrefsHelper.putString(getContext(), "effect_path", effectPath);
                                } else {
                                    Prefs.setClickOldEffectId(getContext(), "", theme.key.toString());
                                    PrefsHelper.putString(getContext(), "effect_path", "");
                                }
                            } else {
                                // An empty effect_path, or one that already contains "/", is
                                // stored exactly as the config gives it, both per theme key and in
                                // the global effect_path.
                                Prefs.setClickOldEffectId(getContext(), themeSdCard.effect_path, theme.key.toString());
                                PrefsHelper.putString(getContext(), "effect_path", themeSdCard.effect_path);
                            }

                            // The new-style effect path is saved twice: globally, and keyed by
                            // theme.key, so it can be recalled per theme.
                            PrefsHelper.putString(getContext(), "effect_new_path",themeSdCard.effect_new_path);
                            Prefs.setClickNewEffectId(getContext(), themeSdCard.effect_new_path, theme.key.toString());

                            // anim setting
                            PrefsHelper.putString(getContext(), "animation_path", themeSdCard.animation_path);
                            Prefs.setAnimId(getContext(),themeSdCard.animation_path, theme.key.toString());

                            // falling setting
                            PrefsHelper.putString(getContext(), "falling_path", themeSdCard.falling_path);
                            Prefs.setFallingId(getContext(), themeSdCard.falling_path, theme.key.toString());

                            // sparkle setting
                            PrefsHelper.putString(getContext(), "sparkle_path", themeSdCard.sparkle_path);
                            Prefs.setSparkleId(getContext(), themeSdCard.sparkle_path, theme.key.toString());

                            // font setting
                            Prefs.setClickFontId(getContext(), themeSdCard.fontStyle, theme.key.toString());

                            // sound setting
                            Prefs.setClickSoundId(getContext(), themeSdCard.soundPath ,theme.key.toString());
                            // The key press volume comes straight from the config. commit writes
                            // synchronously, so the value is already saved when the sound settings
                            // below are changed.
                            SharedPreferences.Editor editors = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            editors.putFloat("pref_keypress_sound_volume", themeSdCard.SoundVolume).commit();
                            String soundPath = themeSdCard.soundPath;
                            // A null soundPath leaves sound_on and the sound style as they were.
                            // An empty path turns key sound off and clears the style. Any other
                            // path turns it on with the "default_system_sound" style.
                            if(soundPath != null){
                                if(soundPath.equals("")){
                                    SharedPreferences.Editor mininePrefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                    mininePrefsEditor.putBoolean("sound_on", false).commit();
                                    Prefs.setCurrentSoundStyle(getContext(), "");
                                }else{
                                    SharedPreferences.Editor mininePrefsEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                    mininePrefsEditor.putBoolean("sound_on", true).commit();
                                    Prefs.setCurrentSoundStyle(getContext(), "default_system_sound");
                                }
                            }

                        }catch (Exception e){
                            // Any failure while reading or parsing the config is only logged. The
                            // selection steps after this branch still run, so the theme is
                            // selected with whatever settings were written before the failure.
                            Log.v("asd",e.getMessage());
                        }
                    }else{
                        // Themes that are not from storage get a fixed key press volume of 0.3,
                        // saved synchronously.
                        SharedPreferences.Editor editors = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editors.putFloat("pref_keypress_sound_volume", 0.3f).commit();

                        // The sound is looked up by the theme's ID string. An empty result turns
                        // key sound off, and any other value turns it on with the default system
                        // sound style.
                        String soundPath = Prefs.getClickSoundId(getContext(), theme.getId().toString());
                        if(soundPath.equals("")){
                            SharedPreferences.Editor mininePrefsEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            mininePrefsEditor.putBoolean("sound_on", false).commit();
                            Prefs.setCurrentSoundStyle(getContext(), "");
                        }else{
                            SharedPreferences.Editor mininePrefsEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            mininePrefsEditor.putBoolean("sound_on", true).commit();
                            Prefs.setCurrentSoundStyle(getContext(), "default_system_sound");
                        }

                        // Only themes packaged in another app can ship raw resources. This block
                        // checks that package for an "effect" resource and a
                        // "keyboard_theme_sound" resource.
                        if (!getContext().getPackageName().equals(theme.getPackageName())) {
                            Context themeContext = theme.getThemeContext();
                            if(themeContext != null){
                                // When the theme package has a raw "effect" resource, the
                                // new-effect ID for this theme is set to the marker "apk effect".
                                // When it does not, the stored value is left unchanged.
                                int normalKeyEffect =
                                        themeContext.getResources().getIdentifier("effect", "raw", themeContext.getPackageName());
                                if(normalKeyEffect == 0){

                                } else {
                                    Prefs.setClickNewEffectId(getContext(), "apk effect", theme.key.toString());
                                }
                                // When a raw "keyboard_theme_sound" exists, the sound style is set
                                // through the theme's context rather than this page's context.
                                int themeSoundId =
                                        themeContext.getResources().getIdentifier("keyboard_theme_sound", "raw", themeContext.getPackageName());
                                if(themeSoundId == 0){

                                }else{
                                    Prefs.setCurrentSoundStyle(themeContext, "default_system_sound");
                                }
                            }
                        }

                        // Copies the old-effect ID saved for this theme key into the global
                        // effect_path. This must happen before applyEffectView below, which reads
                        // effect_path.
                        String oldEffect = Prefs.getClickOldEffectId(getContext(), theme.key.toString());
                        PrefsHelper.putString(getContext(),"effect_path", oldEffect);
                    }


                    // Clears the external swipe color flag on every new selection, whatever the
                    // theme's source.
                    PrefsHelper.putBoolean(context, "isSwipeColorExternal", false);
                    // The previous row's index must be found before the selection changes, so that
                    // its overlay can be cleared. indexOf returns -1 when the previously selected
                    // theme is not in otherThemes.
                    int previousSelectedIndex =
                            otherThemes.indexOf(ThemeManager.themeFactory.getSelectedTheme());
                    // The shared set is reduced to exactly one ID. This makes the new theme the
                    // only row in any list that shows the overlay.
                    themeManager.selectedIds.clear();
                    themeManager.selectedIds.add(theme.getId());
                    // Saves the selection in the factory so that it survives outside this view.
                    // The worker thread in initContent restores selectedIds from here.
                    ThemeManager.themeFactory.setThemeSelected(theme.getId(),true);
                    // Runs after the effect_path writes above, so the effect view it builds
                    // belongs to the newly selected theme.
                    applyEffectView();
                    if (context != null) {
                        // Sets the sound package from the theme's "keyboard_theme_sound_name"
                        // resource, after the sound preferences above were written.
                        applyThemeSound(theme.getThemeContext(), theme.getPackageName());
                    }

                    // Sends code -14 to the input method service, with -1 for both coordinates,
                    // before the rows and the keyboard are refreshed.
                    latinIme.onCodeInput(-14, -1, -1, false);
                    // Rebinding the old row and the new row makes bind redraw both overlays from
                    // the updated selectedIds.
                    themeRecycler.getAdapter().notifyItemChanged(previousSelectedIndex);
                    themeRecycler.getAdapter().notifyItemChanged(getAdapterPosition());
                    // Reloads the keyboard layout set, then refreshes the theme through the
                    // running LatinIME instance, so that the keyboard redraws with the new theme.
                    IOSKeyboardSwitcher2.getInstance().reloadKeyboardLayoutSet();
                    LatinIME.lIme.mKeyboardSwitcher.refreshTheme();
                }

            }
        }

        /**
         * Sizes each row from the saved "screenWidth" preference, falling back to 720. For 720:
         * width = (int)(720 / 3.25) = 221, and height = (int)(221 / 1.52) = 145. With a null root,
         * inflate returns the inflated view itself, which then gets explicit FrameLayout params.
         */
        private View createItemView(int resourceId) {
            View itemView = inflater.inflate(resourceId, null, true);
            int width = (int) (PrefsHelper.getInt(context, "screenWidth", 720) / 3.25);
            int height = (int) (width / 1.52);
            itemView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            return itemView;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThemeViewHolder(createItemView(R.layout.item_theme));
        }

        /**
         * Binds by position straight into otherThemes, so the list must not change while the
         * adapter is attached, or positions and item counts stop matching.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ThemeViewHolder) holder).bind(otherThemes.get(position), glideManager, position);
        }

        /**
         * The list is final and created with the view, so it is never null. An empty list simply
         * gives an empty RecyclerView.
         */
        @Override
        public int getItemCount() {
            if (otherThemes == null) {
                return 0;
            }
            return otherThemes.size();
        }
    }

    /**
     * Adapter for simpleDiyThemes. It follows ThemeAdapter's structure with a few differences: it
     * refreshes simpleDiyRecycler, stores effect_path from the config without joining it to the
     * theme directory, loads only static previews from other packages, and does not check for a
     * theme sound resource.
     */
    public class SimpleDiyThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public com.bumptech.glide.RequestManager glideManager = com.bumptech.glide.Glide.with(context);
        public final LayoutInflater inflater = LayoutInflater.from(context);


        /**
         * As with the other holders, only the preview image handles clicks, and the bound theme is
         * replaced on every bind.
         */
        public class SimpleDiyThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final RelativeLayout selectedOverlay;
            public final ImageView previewImage;
            public final ImageView smallPreview;
            public KeyboardTheme theme;

            public SimpleDiyThemeViewHolder(View view) {
                super(view);
                selectedOverlay = view.findViewById(R.id.selected_item_overlay);
                previewImage = view.findViewById(R.id.preview);
                smallPreview = view.findViewById(R.id.ivThemePreviewSmall);
                previewImage.setOnClickListener(this);
            }


            /**
             * Loads "keyboard_theme_preview" from the theme's package, or the
             * DefaultPreviewProvider image for the index when that resource is missing (id 0). No
             * animated preview is tried here.
             */
            private void loadPreview(Context themeContext, ImageView previewImage, int index) {
                Resources resources = themeContext.getResources();
                int previewResourceId =
                        resources.getIdentifier(
                                "keyboard_theme_preview", "drawable", themeContext.getPackageName());
                if (previewResourceId == 0) {
                    setPreviewDrawable(themeContext, previewImage, DefaultPreviewProvider.getInstance().getPreview(themeContext, index));
                    return;
                }

                setPreviewDrawable(themeContext, previewImage, ContextCompat.getDrawable(themeContext, previewResourceId));
            }

            /**
             * Kind 2 gets its own drawable. Every other kind, including unknown ones, gets the
             * standard keyboard_theme drawable.
             */
            private void setDefaultPreview(Context themeContext, ImageView previewImage, KeyboardTheme theme) {
                switch (theme.getKind()) {
                    case 0:
                        setPreview(previewImage,
                                ContextCompat.getDrawable(themeContext, R.drawable.keyboard_theme));
                        return;
                    case 1:
                        setPreview(
                                previewImage, ContextCompat.getDrawable(themeContext, R.drawable.keyboard_theme));
                        return;
                    case 2:
                        setPreview(
                                previewImage, ContextCompat.getDrawable(themeContext, R.drawable.keyboard_theme_touchwiz));
                        return;
                    default:
                        setPreview(
                                previewImage, ContextCompat.getDrawable(themeContext, R.drawable.keyboard_theme));
                        return;
                }
            }

            private void setPreview(ImageView previewImage, Drawable drawable) {
                previewImage.setImageDrawable(drawable);
            }

            /**
             * Same dispatch as ThemeAdapter: storage previews through Glide with the disk cache
             * off, a simple DIY thumbnail Uri, a built-in drawable for this app's package, or
             * resources from another package. A null context or theme leaves the row's image
             * untouched.
             */
            private void loadThumbnail(Context context, ImageView previewImage, KeyboardTheme theme, int index,ImageView smallpreview) {
                if (context != null && theme != null) {
                    if(theme.source.equals("sdcard")){
                        if (theme.hasSmallPreview){
                            String maskPath = theme.directory+"/DiySmallPreview.gif";
                            com.bumptech.glide.Glide.with(context).load(maskPath).placeholder(R.drawable.glide_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(smallpreview);
                            smallpreview.setVisibility(View.VISIBLE);
                        }else {
                            smallpreview.setVisibility(View.GONE);
                        }
                        com.bumptech.glide.Glide.with(context).load(theme.previewPath).placeholder(R.drawable.glide_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(previewImage);
                    }else if(theme.source.equals("simple_diy")){
                        Uri uri = theme.simpleDiy.getThumbnailUri();
                        com.bumptech.glide.Glide.with(context).load(uri).placeholder(R.drawable.glide_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(previewImage);
                    } else if (context.getPackageName().equals(IOSSettingPageThemeView.this.context.getPackageName())) {
                        setDefaultPreview(context, previewImage, theme);
                    } else {
                        loadPreview(context, previewImage, index);
                    }
                }
            }

            /**
             * Shows the overlay only when this theme's ID is in the shared selection, then loads
             * the preview through the theme's own context.
             */
            @SuppressLint("WrongConstant")
            public void bind(KeyboardTheme theme, com.bumptech.glide.RequestManager glideManager, int position) {
                this.theme = theme;
                selectedOverlay.setVisibility(
                        themeManager.selectedIds.contains(theme.getId()) ? View.VISIBLE : View.INVISIBLE);
                loadThumbnail(this.theme.getThemeContext(), previewImage, this.theme, position,smallPreview);
            }

            public void setPreviewDrawable(Context context, ImageView previewImage, Drawable drawable) {
                previewImage.setImageDrawable(drawable);
                try {
                    int vids = context.getAssets().list("video").length;
                }catch (IOException e){
                    previewImage.setImageDrawable(drawable);
                }
            }

            /**
             * Same selection flow as ThemeAdapter's click handler. The differences are that the
             * previously selected index is looked up in simpleDiyThemes and that
             * simpleDiyRecycler's rows are refreshed.
             */
            @Override
            public void onClick(View view) {
                boolean alreadySelected = themeManager.selectedIds.contains(theme.getId());
                themeRecycler.smoothScrollToPosition(getAdapterPosition());
                if (!alreadySelected) {
                    // Storage themes read their JSON config. Every other theme falls back to
                    // values stored under its key.
                    if(theme.source.equals("sdcard")){
                        String listPath = theme.directory;
                        File jsonFile = null;
                        try {
                            // The path is joined without a separator, as in the other adapters. A
                            // missing or unreadable file throws and sends control to the catch
                            // below.
                            jsonFile = new File(listPath + AppPaths.CONFIG_FILE_NAME);
                            FileInputStream stream = new FileInputStream(jsonFile);
                            String jsonStr = null;
                            FileChannel fc = stream.getChannel();
                            MappedByteBuffer bb =
                                    fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                            // Decoding uses the platform default charset over a read-only mapping
                            // of the whole file. The stream is closed only after the text has been
                            // taken from the buffer.
                            jsonStr = Charset.defaultCharset().decode(bb).toString();
                            stream.close();

                            // Parsing with JSONObject first rejects invalid JSON before Gson fills
                            // AThemeSdCard.
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            Gson gson = new Gson();
                            AThemeSdCard themeSdCard = gson.fromJson(jsonObject.toString(), AThemeSdCard.class);

                            // Shared with other keyboard code through a static field, as in
                            // ThemeAdapter.
                            AppPaths.sdCardTheme = themeSdCard;

                            // click effect setting
                            Prefs.setClickOldEffectId(getContext(), themeSdCard.effect_path, theme.key.toString());
                            // Here effect_path is stored exactly as the config gives it, per theme
                            // key and globally. A bare file name is not joined to the theme
                            // directory as it is in ThemeAdapter.
                            PrefsHelper.putString(getContext(),"effect_path", themeSdCard.effect_path);

                            // The new-style effect, animation, falling and sparkle paths and the
                            // font style are each saved both globally and keyed by theme.key, so
                            // they can be recalled per theme later.
                            PrefsHelper.putString(getContext(), "effect_new_path",themeSdCard.effect_new_path);
                            Prefs.setClickNewEffectId(getContext(), themeSdCard.effect_new_path, theme.key.toString());

                            // anim setting
                            PrefsHelper.putString(getContext(), "animation_path", themeSdCard.animation_path);
                            Prefs.setAnimId(getContext(),themeSdCard.animation_path, theme.key.toString());

                            // falling setting
                            PrefsHelper.putString(getContext(), "falling_path", themeSdCard.falling_path);
                            Prefs.setFallingId(getContext(), themeSdCard.falling_path, theme.key.toString());

                            // sparkle setting
                            PrefsHelper.putString(getContext(), "sparkle_path", themeSdCard.sparkle_path);
                            Prefs.setSparkleId(getContext(), themeSdCard.sparkle_path, theme.key.toString());

                            // font setting
                            Prefs.setClickFontId(getContext(), themeSdCard.fontStyle, theme.key.toString());

                            // sound setting
                            Prefs.setClickSoundId(getContext(), themeSdCard.soundPath ,theme.key.toString());
                            // The config volume is committed synchronously. A null soundPath then
                            // leaves sound_on alone, an empty one turns it off, and any other
                            // value turns it on with the default system sound style.
                            SharedPreferences.Editor editors = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            editors.putFloat("pref_keypress_sound_volume", themeSdCard.SoundVolume).commit();
                            String soundPath = themeSdCard.soundPath;
                            if(soundPath != null){
                                if(soundPath.equals("")){
                                    SharedPreferences.Editor mininePrefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                    mininePrefsEditor.putBoolean("sound_on", false).commit();
                                    Prefs.setCurrentSoundStyle(getContext(), "");
                                }else{
                                    SharedPreferences.Editor mininePrefsEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                    mininePrefsEditor.putBoolean("sound_on", true).commit();
                                    Prefs.setCurrentSoundStyle(getContext(), "default_system_sound");
                                }
                            }

                        }catch (Exception e){
                            // A failure is only logged. The selection below still happens with
                            // whatever settings were already written.
                            Log.v("asd",e.getMessage());
                        }
                    }else{
                        // Non-storage themes get the fixed volume 0.3, and sound_on follows
                        // whether a sound ID is stored under the theme's ID string.
                        SharedPreferences.Editor editors = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editors.putFloat("pref_keypress_sound_volume", 0.3f).commit();

                        String soundPath = Prefs.getClickSoundId(getContext(), theme.getId().toString());
                        if(soundPath.equals("")){
                            SharedPreferences.Editor mininePrefsEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            mininePrefsEditor.putBoolean("sound_on", false).commit();
                            Prefs.setCurrentSoundStyle(getContext(), "");
                        }else{
                            SharedPreferences.Editor mininePrefsEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            mininePrefsEditor.putBoolean("sound_on", true).commit();
                            Prefs.setCurrentSoundStyle(getContext(), "default_system_sound");
                        }

                        // For a theme from another package, a raw "effect" resource sets the
                        // new-effect ID to "apk effect". This adapter does not look for a theme
                        // sound resource.
                        if (!getContext().getPackageName().equals(theme.getPackageName())) {
                            Context themeContext = theme.getThemeContext();
                            if(themeContext != null){
                                int normalKeyEffect =
                                        themeContext.getResources().getIdentifier("effect", "raw", themeContext.getPackageName());
                                if(normalKeyEffect == 0){

                                } else {
                                    Prefs.setClickNewEffectId(getContext(), "apk effect", theme.key.toString());
                                }
                            }
                        }

                        // Restores the theme's saved old-effect ID into effect_path before
                        // applyEffectView reads it.
                        String oldEffect = Prefs.getClickOldEffectId(getContext(), theme.key.toString());
                        PrefsHelper.putString(getContext(),"effect_path", oldEffect);
                    }


                    // The common selection steps follow, in the same order as in ThemeAdapter.
                    PrefsHelper.putBoolean(context, "isSwipeColorExternal", false);
                    // Computed before the selection changes. The result is -1 when the previous
                    // theme is not in simpleDiyThemes.
                    int previousSelectedIndex =
                            simpleDiyThemes.indexOf(ThemeManager.themeFactory.getSelectedTheme());
                    // Leaves exactly one selected ID, shared with the other two lists, and saves
                    // it in the factory.
                    themeManager.selectedIds.clear();
                    themeManager.selectedIds.add(theme.getId());
                    ThemeManager.themeFactory.setThemeSelected(theme.getId(),true);
                    applyEffectView();
                    if (context != null) {
                        applyThemeSound(theme.getThemeContext(), theme.getPackageName());
                    }
                    // Sends code -14 to the input method service before the rows are refreshed and
                    // the keyboard is reloaded.
                    latinIme.onCodeInput(-14, -1, -1, false);
                    // Rebinding the previous row and the clicked row redraws both overlays from
                    // the new selection.
                    simpleDiyRecycler.getAdapter().notifyItemChanged(previousSelectedIndex);
                    simpleDiyRecycler.getAdapter().notifyItemChanged(getAdapterPosition());
                    // Reloads the keyboard layout set and refreshes the theme so that the new
                    // selection shows on the keyboard.
                    IOSKeyboardSwitcher2.getInstance().reloadKeyboardLayoutSet();
                    LatinIME.lIme.mKeyboardSwitcher.refreshTheme();
                }
            }
        }

        /**
         * Same sizing as the other adapters: for the default width 720, rows are 221 × 145 pixels.
         */
        private View createItemView(int resourceId) {
            View itemView = inflater.inflate(resourceId, null, true);
            int width = (int) (PrefsHelper.getInt(context, "screenWidth", 720) / 3.25);
            int height = (int) (width / 1.52);
            itemView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            return itemView;
        }

        /**
         * Every row uses item_theme. viewType is not used, because all rows look the same.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SimpleDiyThemeViewHolder(createItemView(R.layout.item_theme));
        }

        /**
         * Binds by position straight into simpleDiyThemes, which was filled before this adapter
         * was created.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SimpleDiyThemeViewHolder) holder).bind(simpleDiyThemes.get(position), glideManager, position);
        }

        /**
         * Returns the size of simpleDiyThemes. It is 0 when custom themes or slots were missing
         * during loading.
         */
        @Override
        public int getItemCount() {
            if (simpleDiyThemes == null) {
                return 0;
            }
            return simpleDiyThemes.size();
        }
    }

    /**
     * Adapter for diyThemes. Its structure matches SimpleDiyThemeAdapter, with public final helper
     * methods. Its click handler refreshes diyRecycler and looks up the previous selection in
     * diyThemes.
     */
    public class DiyThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public com.bumptech.glide.RequestManager glideManager = com.bumptech.glide.Glide.with(context);
        public final LayoutInflater inflater = LayoutInflater.from(context);

        /**
         * Only the preview image is clickable, and each bind replaces the theme that onClick acts
         * on.
         */
        public class DiyThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final RelativeLayout selectedOverlay;
            public final ImageView previewImage;
            public final ImageView smallPreview;
            public KeyboardTheme theme;

            public DiyThemeViewHolder(View view) {
                super(view);
                selectedOverlay = view.findViewById(R.id.selected_item_overlay);
                previewImage = view.findViewById(R.id.preview);
                smallPreview = view.findViewById(R.id.ivThemePreviewSmall);
                previewImage.setOnClickListener(this);
            }


            /**
             * Static preview from another package, falling back to the DefaultPreviewProvider
             * image for the index when "keyboard_theme_preview" is missing.
             */
            public final void loadPreview(Context themeContext, ImageView previewImage, int index) {
                Resources resources = themeContext.getResources();
                int previewResourceId =
                        resources.getIdentifier(
                                "keyboard_theme_preview", "drawable", themeContext.getPackageName());
                if (previewResourceId == 0) {
                    setPreviewDrawable(themeContext, previewImage, DefaultPreviewProvider.getInstance().getPreview(themeContext, index));
                    return;
                }

                setPreviewDrawable(themeContext, previewImage, ContextCompat.getDrawable(themeContext, previewResourceId));
            }

            /**
             * Chooses the built-in drawable: kind 2 gets its own, and all other kinds share
             * keyboard_theme.
             */
            public final void setDefaultPreview(Context themeContext, ImageView previewImage, KeyboardTheme theme) {
                switch (theme.getKind()) {
                    case 0:
                        setPreview(previewImage,
                                ContextCompat.getDrawable(themeContext, R.drawable.keyboard_theme));
                        return;
                    case 1:
                        setPreview(
                                previewImage, ContextCompat.getDrawable(themeContext, R.drawable.keyboard_theme));
                        return;
                    case 2:
                        setPreview(
                                previewImage, ContextCompat.getDrawable(themeContext, R.drawable.keyboard_theme_touchwiz));
                        return;
                    default:
                        setPreview(
                                previewImage, ContextCompat.getDrawable(themeContext, R.drawable.keyboard_theme));
                        return;
                }
            }

            public final void setPreview(ImageView previewImage, Drawable drawable) {
                previewImage.setImageDrawable(drawable);
            }

            /**
             * Chooses the preview by source, as in the other adapters. A storage theme's small GIF
             * is shown only when hasSmallPreview is set, and it is hidden otherwise so that a
             * recycled row does not keep it.
             */
            public final void loadThumbnail(Context context, ImageView previewImage, KeyboardTheme theme, int index,ImageView smallpreview) {
                if (context != null && theme != null) {
                    if(theme.source.equals("sdcard")){
                        if (theme.hasSmallPreview){
                            String maskPath = theme.directory+"/DiySmallPreview.gif";
                            com.bumptech.glide.Glide.with(context).load(maskPath).placeholder(R.drawable.glide_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(smallpreview);
                            smallpreview.setVisibility(View.VISIBLE);
                        }else {
                            smallpreview.setVisibility(View.GONE);
                        }
                        com.bumptech.glide.Glide.with(context).load(theme.previewPath).placeholder(R.drawable.glide_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(previewImage);
                    }else if(theme.source.equals("simple_diy")){
                        Uri uri = theme.simpleDiy.getThumbnailUri();
                        com.bumptech.glide.Glide.with(context).load(uri).placeholder(R.drawable.glide_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).into(previewImage);
                    } else if (context.getPackageName().equals(IOSSettingPageThemeView.this.context.getPackageName())) {
                        setDefaultPreview(context, previewImage, theme);
                    } else {
                        loadPreview(context, previewImage, index);
                    }
                }
            }

            /**
             * The overlay is visible only for the ID held in the shared selection. After a click,
             * that set holds exactly one ID.
             */
            @SuppressLint("WrongConstant")
            public void bind(KeyboardTheme theme, com.bumptech.glide.RequestManager glideManager, int position) {
                this.theme = theme;
                selectedOverlay.setVisibility(
                        themeManager.selectedIds.contains(theme.getId()) ? View.VISIBLE : View.INVISIBLE);
                loadThumbnail(this.theme.getThemeContext(), previewImage, this.theme, position,smallPreview);
            }

            public void setPreviewDrawable(Context context, ImageView previewImage, Drawable drawable) {
                previewImage.setImageDrawable(drawable);
                try {
                    int vids = context.getAssets().list("video").length;
                }catch (IOException e){
                    previewImage.setImageDrawable(drawable);
                }
            }

            /**
             * Handles a click only for an unselected theme. It applies that theme's stored or
             * config settings, selects it, and reloads the keyboard.
             */
            @Override
            public void onClick(View view) {
                boolean alreadySelected = themeManager.selectedIds.contains(theme.getId());
                themeRecycler.smoothScrollToPosition(getAdapterPosition());
                // Storage themes take their settings from their JSON config. Others use per-theme
                // stored values.
                if (!alreadySelected) {
                    if(theme.source.equals("sdcard")){
                        String listPath = theme.directory;
                        File jsonFile = null;
                        try {
                            // The config path is formed by plain concatenation. A missing file
                            // throws and ends the config step, but the later selection steps still
                            // run.
                            jsonFile = new File(listPath + AppPaths.CONFIG_FILE_NAME);
                            FileInputStream stream = new FileInputStream(jsonFile);
                            String jsonStr = null;
                            FileChannel fc = stream.getChannel();
                            MappedByteBuffer bb =
                                    fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                            jsonStr = Charset.defaultCharset().decode(bb).toString();
                            stream.close();

                            JSONObject jsonObject = new JSONObject(jsonStr);
                            Gson gson = new Gson();
                            AThemeSdCard themeSdCard = gson.fromJson(jsonObject.toString(), AThemeSdCard.class);

                            // The parsed config is kept in a static field for other keyboard code.
                            // The lines that follow copy its paths into global and per-theme
                            // preferences.
                            AppPaths.sdCardTheme = themeSdCard;

                            // click effect setting
                            Prefs.setClickOldEffectId(getContext(), themeSdCard.effect_path, theme.key.toString());
                            // effect_path is stored exactly as the config gives it, without
                            // resolving a bare file name against the directory.
                            PrefsHelper.putString(getContext(),"effect_path", themeSdCard.effect_path);

                            PrefsHelper.putString(getContext(), "effect_new_path",themeSdCard.effect_new_path);
                            Prefs.setClickNewEffectId(getContext(), themeSdCard.effect_new_path, theme.key.toString());

                            // anim setting
                            PrefsHelper.putString(getContext(), "animation_path", themeSdCard.animation_path);
                            Prefs.setAnimId(getContext(),themeSdCard.animation_path, theme.key.toString());

                            // falling setting
                            PrefsHelper.putString(getContext(), "falling_path", themeSdCard.falling_path);
                            Prefs.setFallingId(getContext(), themeSdCard.falling_path, theme.key.toString());

                            // sparkle setting
                            PrefsHelper.putString(getContext(), "sparkle_path", themeSdCard.sparkle_path);
                            Prefs.setSparkleId(getContext(), themeSdCard.sparkle_path, theme.key.toString());

                            // font setting
                            Prefs.setClickFontId(getContext(), themeSdCard.fontStyle, theme.key.toString());

                            // sound setting
                            Prefs.setClickSoundId(getContext(), themeSdCard.soundPath ,theme.key.toString());
                            // The config's volume is saved synchronously. A null soundPath leaves
                            // the sound state alone, an empty one turns sound off, and any other
                            // value turns it on.
                            SharedPreferences.Editor editors = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            editors.putFloat("pref_keypress_sound_volume", themeSdCard.SoundVolume).commit();
                            String soundPath = themeSdCard.soundPath;
                            if(soundPath != null){
                                if(soundPath.equals("")){
                                    SharedPreferences.Editor mininePrefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                    mininePrefsEditor.putBoolean("sound_on", false).commit();
                                    Prefs.setCurrentSoundStyle(getContext(), "");
                                }else{
                                    SharedPreferences.Editor mininePrefsEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                    mininePrefsEditor.putBoolean("sound_on", true).commit();
                                    Prefs.setCurrentSoundStyle(getContext(), "default_system_sound");
                                }
                            }

                        }catch (Exception e){
                            Log.v("asd",e.getMessage());
                        }
                    }else{
                        // Non-storage themes use the fixed volume 0.3. sound_on follows whether a
                        // sound ID is stored for the theme's ID.
                        SharedPreferences.Editor editors = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editors.putFloat("pref_keypress_sound_volume", 0.3f).commit();

                        String soundPath = Prefs.getClickSoundId(getContext(), theme.getId().toString());
                        if(soundPath.equals("")){
                            SharedPreferences.Editor mininePrefsEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            mininePrefsEditor.putBoolean("sound_on", false).commit();
                            Prefs.setCurrentSoundStyle(getContext(), "");
                        }else{
                            SharedPreferences.Editor mininePrefsEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            mininePrefsEditor.putBoolean("sound_on", true).commit();
                            Prefs.setCurrentSoundStyle(getContext(), "default_system_sound");
                        }

                        // Themes from other packages that ship a raw "effect" resource get "apk
                        // effect" as their new-effect ID.
                        if (!getContext().getPackageName().equals(theme.getPackageName())) {
                            Context themeContext = theme.getThemeContext();
                            if(themeContext != null){
                                int normalKeyEffect =
                                        themeContext.getResources().getIdentifier("effect", "raw", themeContext.getPackageName());
                                if(normalKeyEffect == 0){

                                } else {
                                    Prefs.setClickNewEffectId(getContext(), "apk effect", theme.key.toString());
                                }
                            }
                        }

                        // Puts the theme's saved old-effect ID into effect_path before
                        // applyEffectView reads it below.
                        String oldEffect = Prefs.getClickOldEffectId(getContext(), theme.key.toString());
                        PrefsHelper.putString(getContext(),"effect_path", oldEffect);
                    }


                    // Common selection steps, in the same order as in the other two adapters.
                    PrefsHelper.putBoolean(context, "isSwipeColorExternal", false);
                    // Found before the selection changes. It is -1 when the previously selected
                    // theme is not in diyThemes.
                    int previousSelectedIndex =
                            diyThemes.indexOf(ThemeManager.themeFactory.getSelectedTheme());
                    themeManager.selectedIds.clear();
                    themeManager.selectedIds.add(theme.getId());
                    ThemeManager.themeFactory.setThemeSelected(theme.getId(),true);
                    applyEffectView();
                    if (context != null) {
                        applyThemeSound(theme.getThemeContext(), theme.getPackageName());
                    }
                    // Sends code -14 to the input method service, then refreshes rows and reloads
                    // the keyboard.
                    latinIme.onCodeInput(-14, -1, -1, false);
                    // Rebinding the old row and the new row updates their overlays from the
                    // single-ID selection.
                    diyRecycler.getAdapter().notifyItemChanged(previousSelectedIndex);
                    diyRecycler.getAdapter().notifyItemChanged(getAdapterPosition());
                    IOSKeyboardSwitcher2.getInstance().reloadKeyboardLayoutSet();
                    LatinIME.lIme.mKeyboardSwitcher.refreshTheme();
                }
            }
        }

        /**
         * Row size comes from the stored screen width, falling back to 720. For example, a width
         * of 1080 gives (int)(1080 / 3.25) = 332 wide and (int)(332 / 1.52) = 218 high.
         */
        public final View createItemView(int resourceId) {
            View itemView = inflater.inflate(resourceId, null, true);
            int width = (int) (PrefsHelper.getInt(context, "screenWidth", 720) / 3.25);
            int height = (int) (width / 1.52);
            itemView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            return itemView;
        }

        /**
         * One layout, item_theme, serves every row in this list.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DiyThemeViewHolder(createItemView(R.layout.item_theme));
        }

        /**
         * Reads diyThemes by position. The list is filled before the adapter is created and is not
         * changed afterwards.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((DiyThemeViewHolder) holder).bind(diyThemes.get(position), glideManager, position);
        }

        /**
         * Returns the number of "diy" themes found during loading, or 0 when there are none.
         */
        @Override
        public int getItemCount() {
            if (diyThemes == null) {
                return 0;
            }
            return diyThemes.size();
        }
    }
}
