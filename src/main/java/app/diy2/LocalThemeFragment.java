/*
 * Shows the installed keyboard themes in a two-column grid, grouped by where each theme comes
 * from, and applies a theme once the user confirms it in an unlock dialog. onCreate takes the
 * shared ThemeManager. onViewCreated builds the RecyclerView, creates the adapter and takes the
 * host activity as the PanelController. onStart calls refreshThemes, which sorts ThemeManager's
 * theme list into group lists and hands them, with the selected ids, to the adapter. onThemeClick
 * works out preview images for the tapped theme and opens an UnlockDialog; the dialog's result
 * callback records the single selection and writes effect, animation, font and sound settings to
 * preferences.
 */
package app.diy2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.google.gson.Gson;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.ThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeGroup;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.PanelController;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ScrollThresholdListener;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeFactory;
import app.diy.BaseThemeAdapter;
import app.diy.ThemeListAdapter2;
import app.dialog.UnlockDialog;
import app.zallerio.LocaleHelper;
import app.zallerio.Prefs;
import androidx.core.content.ContextCompat;

import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalThemeFragment extends SimpleFragment implements BaseThemeAdapter.ThemeClickListener<ThemeGroup, KeyboardTheme> {

    public static final String TAG = "LocalThemeFragment";
    /**
     * Created in onViewCreated and null before it, so refreshThemes and selectTheme must only run
     * after the view exists.
     */
    public ThemeListAdapter2 adapter;
    /**
     * The host activity cast in onViewCreated; that cast throws if the activity does not implement
     * PanelController.
     */
    public PanelController panel;
    /**
     * Shared ThemeManager instance set in onCreate; its themes list is read here and its
     * selectedIds set is rewritten on every selection.
     */
    public ThemeManager themeState;

    /**
     * Rebuilt from scratch by each refreshThemes call and then passed to the adapter.
     */
    public List<ThemeGroup> groups = new ArrayList<>();
    /**
     * Bucket lists are final and reused: refreshThemes clears and refills them each time instead
     * of allocating new lists.
     */
    public final List<KeyboardTheme> defaultThemes = new ArrayList<>();
    public final List<KeyboardTheme> otherThemes = new ArrayList<>();
    public final List<KeyboardTheme> externalThemes = new ArrayList<>();
    public final List<KeyboardTheme> appThemes = new ArrayList<>();

    public ThemeFactory getThemeFactory() {
        return MyKeyboardApplication.getKeyboardThemeFactory(getActivity());
    }


    /**
     * Refills appThemes with every theme from this app's package whose type is non-empty,
     * including "simple_diy" ones, and notifies the adapter. If themeId is not already selected,
     * it becomes the only selected id, is persisted through the store and the panel is toggled. An
     * already selected id only refreshes the list.
     */
    public void selectTheme(Activity activity, CharSequence themeId) {
        appThemes.clear();
        for (KeyboardTheme theme : themeState.themes) {
            if (activity.getPackageName().equals(theme.getPackageName())) {
                if (!theme.type.equals(""))
                    appThemes.add(theme);
            }
        }
        adapter.notifyDataSetChanged();

        // Clearing before adding keeps at most one selected id.
        if (!themeState.selectedIds.contains(themeId)) {
            themeState.selectedIds.clear();
            themeState.selectedIds.add(themeId);
            ThemeManager.store.setSelected(themeId, true);
            adapter.setSelectedIds(themeState.selectedIds);
            panel.toggle();
        }
    }

    /**
     * Copies the persisted selection into themeState, then rebuilds the groups. Every bucket is
     * cleared first, so repeated calls never duplicate entries.
     */
    public final void refreshThemes() {
        themeState.selectedIds.clear();
        themeState.selectedIds.addAll(ThemeManager.store.getSelectedIds());

        final List<KeyboardTheme> themes = themeState.themes;
        groups.clear();
        defaultThemes.clear();
        otherThemes.clear();
        externalThemes.clear();

        appThemes.clear();
        // Themes from this app's package are split by type: "" goes to defaultThemes, "simple_diy"
        // is dropped and any other type goes to appThemes. Themes from other packages are split by
        // source: "" goes to otherThemes, anything else to externalThemes. For example, a theme
        // from another package with source "sdcard" lands under the your_themes header.
        for (final KeyboardTheme theme : themes) {
            if (getActivity().getPackageName().equals(theme.getPackageName())) {
                if (theme.type.equals(""))
                    defaultThemes.add(theme);
                else {
                    if (!theme.type.equals("simple_diy"))
                        appThemes.add(theme);
                }
            } else {
                if (theme.source.equals(""))
                    otherThemes.add(theme);
                else
                    externalThemes.add(theme);
            }
        }
        // Empty buckets get no group. The order is apks, your themes, keyboard themes, Ads, then
        // defaults.
        if (otherThemes.size() > 0) {
            groups.add(new ThemeGroup(getString(R.string.apks), otherThemes));
        }
        if (externalThemes.size() > 0) {
            groups.add(new ThemeGroup(getString(R.string.your_themes), externalThemes));
        }
        if (appThemes.size() > 0) {
            groups.add(new ThemeGroup(getString(R.string.kb_themes), appThemes));
        }

        // The Ads group and the default group are added on every refresh, even when they are
        // empty.
        groups.add(new ThemeGroup("Ads", new ArrayList<KeyboardTheme>()));
        groups.add(new ThemeGroup(getString(R.string.default_themes), defaultThemes));
        adapter.setSelectedIds(themeState.selectedIds);
        adapter.setThemes(groups);

    }


    /**
     * Builds the preview for the tapped theme and shows the unlock dialog. The theme is applied
     * only in the dialog callback, and only if it was not already selected.
     */
    @Override
    public void onThemeClick(ThemeGroup group, final KeyboardTheme theme) {
        final boolean selected = themeState.selectedIds.contains(theme.getId());

        // Compares display labels, so this depends on refreshThemes building the default group
        // from the same default_themes string.
        boolean adsDisabled = group.getName().equals(getContext().getResources().getString(R.string.default_themes));

        // The dialog inputs are filled in one of four ways: sdcard theme from this app, sdcard
        // theme from elsewhere, non-sdcard theme from this app, or theme from another APK.
        String previewImagePath = "";
        String previewGifPath = "";
        String previewOriginalSizePath = "";
        boolean isCustomBackground = false;
        Drawable defaultBackground = null;
        // If the activity is not valid, nothing happens and no dialog is shown.
        if (LocaleHelper.isActivityValid(getActivity())) {
            if (theme.source != null && theme.source.equals("sdcard")) {
                if (theme.sourcePackage != null && theme.sourcePackage.equals(getContext().getPackageName())) {
                    isCustomBackground = theme.animated;
                    String theme_path = "";
                    String previewImage = theme.previewPath;
                    // Keeps the folder part of previewPath, up to and including the last slash.
                    // For "/t/a1/prev.png" this gives "/t/a1/DiyBg.jpg". With no slash,
                    // lastIndexOf returns -1, the prefix is empty and the result is just
                    // "DiyBg.jpg".
                    theme_path = previewImage.substring(0, previewImage.lastIndexOf("/") + 1);
                    previewImagePath = theme_path + "DiyBg.jpg";
                    // Only animated themes get the DiyPreview.gif path; the same flag is passed to
                    // the dialog as isCustomBackground.
                    if (isCustomBackground)
                        previewGifPath = theme_path + "DiyPreview.gif";
                    else
                        previewGifPath = "";

                    // Despite its name, this variable holds the dialog title that setTitle
                    // receives below.
                    previewOriginalSizePath = theme.name.toString();
                } else {

                    previewOriginalSizePath = theme.name.toString();

                    previewImagePath = theme.previewPath;
                    previewGifPath = "";
                }
            } else {
                // A non-sdcard theme from this app gets a drawable from NetworkUtils and the
                // custom_theme string as its title, with no preview paths.
                if (theme.sourcePackage != null && theme.sourcePackage.equals(getContext().getPackageName())) {
                    previewImagePath = "";
                    previewGifPath = "";
                    defaultBackground = NetworkUtils.getPreviewDrawable(theme, getContext());
                    previewOriginalSizePath = getActivity().getResources().getString(R.string.custom_theme);
                } else {
                    final Context packageContext = theme.getPackageContext();
                    previewOriginalSizePath = theme.name.toString();
                    // getIdentifier returns 0 when the theme package has no resource of that name.
                    int previewImageResId = packageContext.getResources().getIdentifier("keyboard_theme_preview", "drawable", packageContext.getPackageName());
                    int gifImageId = packageContext.getResources().getIdentifier("keyboard_theme_preview_anim", "drawable", packageContext.getPackageName());

                    // The GIF is tried first, and any exception falls back to the static preview.
                    // If there is no static preview, the background stays null even when a GIF
                    // exists.
                    if (previewImageResId != 0) {

                        if (gifImageId != 0) {
                            try {
                                defaultBackground = new GifDrawable(packageContext.getResources(), gifImageId);
                            } catch (Exception e) {
                                defaultBackground = ContextCompat.getDrawable(packageContext, previewImageResId);
                            }

                        } else
                            defaultBackground = ContextCompat.getDrawable(packageContext, previewImageResId);
                    }
                    // The marker "apk" is passed as the image path for themes whose preview comes
                    // from another package's resources.
                    previewImagePath = "apk";

                }
            }


            UnlockDialog dialog = new UnlockDialog(getActivity(), previewImagePath, previewGifPath, adsDisabled, isCustomBackground, R.color.theme_dialog_background, defaultBackground);
            dialog.setTitle(previewOriginalSizePath);
            // Receives whether the theme is already selected.
            dialog.setAdsDisabled(selected);
            dialog.setWatchAdListener(new UnlockDialog.WatchAdListener() {
                @Override
                public void onResult(UnlockDialog dialog) {
                    // Reads the static UnlockDialog.adsDisabled flag. When it is set, only a toast
                    // is shown; when the theme was already selected, nothing is done.
                    if (UnlockDialog.adsDisabled) {

                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.must_activate_ads), Toast.LENGTH_SHORT).show();

                    } else if (!selected) {

                        PrefsHelper.putBoolean(getContext(), "isSwipeColorExternal", false);
                        // Same single-selection rule as selectTheme: the tapped id replaces any
                        // previous one and is persisted.
                        themeState.selectedIds.clear();
                        themeState.selectedIds.add(theme.getId());
                        ThemeManager.store.setSelected(theme.getId(), true);
                        adapter.setSelectedIds(themeState.selectedIds);


                        if (theme.source.equals("sdcard"))
                        {
                            // The JSON file name is appended directly to folderPath. The whole
                            // file is memory-mapped and decoded with the platform default charset,
                            // then parsed into AThemeSdCard and stored in the static
                            // AppPaths.sdCardTheme. Any exception in this block is only logged, so
                            // the remaining settings are skipped while the selection above stays
                            // stored.
                            String path = theme.folderPath;
                            try {
                                File file = new File(path + AppPaths.themeJsonFile);

                                FileInputStream stream = new FileInputStream(file);
                                FileChannel fc = stream.getChannel();
                                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                                String jsonStr = Charset.defaultCharset().decode(bb).toString();

                                stream.close();
                                JSONObject jArray = new JSONObject(jsonStr);
                                AThemeSdCard atheme = new Gson().fromJson(jArray.toString(), AThemeSdCard.class);
                                AppPaths.sdCardTheme = atheme;
                                //effect file

                                if (atheme.effect_path.equals("") || atheme.effect_path.contains("/")) {
                                    Prefs.setClickOldEffectId(getContext(), atheme.effect_path, theme.key.toString());
                                    PrefsHelper.putString(getContext(), "effect_path", atheme.effect_path);
                                } else {
                                    String effect_path = path + "/" + atheme.effect_path;
                                    File efile = new File(effect_path);
                                    if (efile.exists()) {
                                        Prefs.setClickOldEffectId(getContext(), effect_path, theme.key.toString());
                                        PrefsHelper.putString(getContext(), "effect_path", effect_path);
                                    } else {
                                        Prefs.setClickOldEffectId(getContext(), "", theme.key.toString());
                                        PrefsHelper.putString(getContext(), "effect_path", "");
                                    }
                                }

                                // Each path is written twice: under a fixed key through
                                // PrefsHelper, and per theme key through Prefs.
                                String effect_new_path = atheme.effect_new_path;
                                PrefsHelper.putString(getContext(), "effect_new_path", effect_new_path);
                                Prefs.setClickNewEffectId(getContext(), effect_new_path, theme.key.toString());

                                String animation_path = atheme.animation_path;
                                PrefsHelper.putString(getContext(), "animation_path", animation_path);
                                Prefs.setAnimId(getContext(), animation_path, theme.key.toString());

                                String falling_path = atheme.falling_path;
                                PrefsHelper.putString(getContext(), "falling_path", falling_path);
                                Prefs.setFallingId(getContext(), falling_path, theme.key.toString());

                                String sparkle_path = atheme.sparkle_path;
                                PrefsHelper.putString(getContext(), "sparkle_path", sparkle_path);
                                Prefs.setSparkleId(getContext(), sparkle_path, theme.key.toString());

                                //font
                                Prefs.setClickFontId(getContext(), atheme.fontStyle, theme.key.toString());
                                //sound
                                Prefs.setClickSoundId(getContext(), atheme.soundPath, theme.key.toString());
                                // The volume comes from the theme file; commit writes
                                // synchronously.
                                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putFloat("pref_keypress_sound_volume", atheme.SoundVolume).commit();

                                // sound_on is changed only when soundPath is non-null. An empty
                                // path turns sound off and clears the style; any other path turns
                                // it on with the system sound style.
                                if (null != atheme.soundPath) {
                                    if (atheme.soundPath.equals("")) {
                                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("sound_on", false).commit();
                                        Prefs.setCurrentSoundStyle(getContext(), "");
                                    } else {
                                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("sound_on", true).commit();
                                        Prefs.setCurrentSoundStyle(getContext(), "default_system_sound");
                                    }
                                }
                            } catch (Exception e) {
                                Log.v("asd", String.valueOf(e.getMessage()));
                            }
                        } else {

                            // Themes that are not on the sdcard get a fixed volume of 0.3. Whether
                            // sound is on then depends on the click sound stored for this theme
                            // id.
                            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putFloat("pref_keypress_sound_volume", (float) .3).commit();

                            String sound = Prefs.getClickSoundId(getContext(), theme.getId().toString());
                            if (sound.equals("")) {
                                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("sound_on", false).commit();
                                Prefs.setCurrentSoundStyle(getContext(), "");
                            } else {
                                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("sound_on", true).commit();
                                Prefs.setCurrentSoundStyle(getContext(), "default_system_sound");
                            }

                            // Themes from other packages are checked for raw resources named
                            // "effect" and "keyboard_theme_sound" inside their own package.
                            if (!getContext().getPackageName().equals(theme.getPackageName()))
                            {
                                Context context = theme.getPackageContext();
                                if (context != null) {
                                    int effectId = context.getResources().getIdentifier("effect", "raw", context.getPackageName());
                                    if (effectId != 0) {

                                        Prefs.setClickNewEffectId(getContext(), "apk effect", theme.key.toString());
                                    }
                                    int soundId = context.getResources().getIdentifier("keyboard_theme_sound", "raw", context.getPackageName());
                                    if (soundId != 0) {

                                        Prefs.setCurrentSoundStyle(context, "default_system_sound");
                                    }

                                }
                            }

                            // Restores the effect_path preference from the per-theme old effect
                            // id, keyed by theme.key.
                            String effect_path_new = Prefs.getClickOldEffectId(getContext(), theme.key.toString());
                            PrefsHelper.putString(getContext(), "effect_path", effect_path_new);

                        }

                        // Runs after both branches, but only while the fragment is still attached
                        // to an activity.
                        if (getActivity() != null) {
                            applySoundPackage(theme.getPackageContext(), theme.getPackageName());
                        }

                        panel.toggle();
                        if (getActivity() == null) return;
                        theme.getPackageName().equals(getActivity().getPackageName());
                    }
                }
            });
            dialog.setCloseListener(new UnlockDialog.CloseListener() {
                @Override
                public void onResult(UnlockDialog dialog) {

                }
            });

            dialog.showDialog(selected, false);
        }
    }

    @Override
    public void onGroupClick(ThemeGroup data) {
    }

    @Override
    public boolean onGroupLongClick(ThemeGroup data) {
        return false;
    }

    @Override
    public boolean onGroupToggle(ThemeGroup data, boolean expanded) {
        return false;
    }


    /**
     * Looks up the string resource keyboard_theme_sound_name in the theme's package. If it is
     * missing or empty, this app becomes the sound package. Otherwise the audio preference is
     * enabled, saved asynchronously with apply, and the theme's package becomes the sound package.
     */
    public void applySoundPackage(Context themeContext, String themePackage) {
        final int audioNameId = themeContext.getResources().getIdentifier("keyboard_theme_sound_name", "string", themePackage);
        if (audioNameId == 0 || TextUtils.isEmpty(themeContext.getString(audioNameId))) {
            Prefs.setCurrentSoundPackage(getActivity(), getActivity().getPackageName());
        } else {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            editor.putBoolean(getString(R.string.enable_audio_pref), true);
            editor.apply();
            Prefs.setCurrentSoundPackage(getActivity(), themePackage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_panel_grid, container, false);
    }

    /**
     * init must run before getInstance, and themeState must be set before onStart calls
     * refreshThemes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeManager.init(getContext());
        themeState = ThemeManager.getInstance();
    }

    /**
     * Unregisters the adapter's removal receiver. Any exception is swallowed, for example when the
     * receiver was never registered or the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if ((adapter != null) && (adapter.removalReceiver != null)) {
                getActivity().unregisterReceiver(adapter.removalReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wires the grid, adapter and scroll listener. The adapter must exist before onStart calls
     * refreshThemes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        panel = (PanelController) getActivity();


        final Context applicationContext = getActivity().getApplicationContext();
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_theme);
        recyclerView.setHasFixedSize(false);
        GridLayoutManager layoutManager = new GridLayoutManager(applicationContext, 2);
        // Items of the adapter's first listed view type span both columns and the second type
        // spans one; any other type returns 0.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int i) {
                // adapter is read lazily, when layout runs; it is assigned a few steps later,
                // before the RecyclerView gets its adapter.
                int type = adapter.getItemViewType(i);
                switch (type) {
                    case 268435456:
                        return 2;
                    case 134217728:
                        return 1;
                }
                return 0;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThemeListAdapter2(getActivity());
        adapter.setThemeClickListener(this);

        recyclerView.setAdapter(adapter);
        // Once scrolling passes the listener's threshold, the panel's show2 is called and then
        // hide.
        recyclerView.addOnScrollListener(new ScrollThresholdListener() {

            @Override
            public void onScrolledFar() {
                panel.show2();
                panel.hide();
            }
        });
    }

    /**
     * Refreshing on every start picks up themes and selection changes made while the fragment was
     * stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshThemes();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
