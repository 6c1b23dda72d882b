/*
 * Keeps an ordered map from id to keyboard theme, and stores the selected theme's id in default
 * shared preferences. createDefaultThemes fills the map in a fixed order: default, downloaded
 * folders, DIY folders, slots, then theme packages. Each theme is given its position as the map
 * size at the moment it is made. Lookups add new slots and register unlisted folders on demand, so
 * a folder written after the scan still resolves. Selecting a theme writes the preference, loads a
 * file theme's resources.json into AppPaths.sdCardTheme, and keeps KeyboardThemeManager's custom
 * theme type in step with a slot selection.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.google.gson.Gson;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.KeyboardAddOns;
import com.solvirex.ioskeyboard.iphonekeyboard.KeyboardThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.AddOnsFactory;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomSlot;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSInstalledThemeDescription;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The keyboard's theme registry. It holds the built-in default theme; every theme stored as files:
 * the downloaded ones (AppPaths.getThemesDir()/<folder>) and those saved by the DIY editors
 * (AppPaths.getDiyThemesFolderPath()/<name>), each a folder with resources.json; the simple (LED)
 * slots of CustomThemeManager (under their simple_id, e.g. "diy_simple_2"); and the themes of
 * installed theme apps: a package whose receiver takes ACTION_THEME_PACKAGE is one theme, its id
 * the package name, styled by its style "KeyboardTheme" (the keyboard's attributes read by name)
 * and previewed, sounded and fonted by its own resources; package changes read them again. The
 * selected theme's id is kept in the preference "keyboard_theme_id"; an unknown or missing id
 * means the default theme. It is the keyboard's add-on registry (KeyboardAddOns) and loads an
 * applied slot for the slot editor (KeyboardThemeManager.themeLoader): the slot's theme becomes
 * the selected one.
 */
public class ThemeFactory extends AddOnsFactory<KeyboardTheme> implements KeyboardAddOns.ThemeAddOnRegistry {
    public static final String PREF_SELECTED = "keyboard_theme_id";
    public static final String DEFAULT_ID = "default";
    public static final String DIY_PREFIX = "diy_";
    public static final String ONLINE_PREFIX = "sdcard_";
    public static final String SIMPLE_PREFIX = "diy_simple_";
    public static final String ACTION_THEME_PACKAGE = "com.solvirex.ioskeyboard.iphonekeyboard.KEYBOARD_THEME";

    /**
     * This is the application context when one exists, so the instance, which is published through
     * a static field, holds no Activity.
     */
    private final Context context;
    /**
     * The map keeps insertion order, so getThemes lists themes in the order they were added;
     * putting an existing id again replaces that theme but keeps its place.
     */
    private final LinkedHashMap<String, KeyboardTheme> themes = new LinkedHashMap<>();
    private final KeyboardTheme defaultTheme;

    public ThemeFactory(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultTheme = new KeyboardTheme(this.context, DEFAULT_ID, "Default", KeyboardTheme.SOURCE_APK, null,
                this.context.getPackageName(), null, "default", 0, KeyboardTheme.KIND_DEFAULT, 0);
        // The built-in theme has no type: the theme lists put it in their default group.
        defaultTheme.type = "";
        // The map must be filled before getCurrentTheme, which looks up the stored id in it.
        createDefaultThemes();
        // Restores AppPaths.sdCardTheme from the stored selection, so a selected file theme draws
        // with its own configuration after a restart.
        loadSdCardTheme(getCurrentTheme());
        // From here on the add-on code and the slot editor reach this instance; the loader selects
        // the named theme exactly as setSelectedTheme(name, true) does.
        KeyboardAddOns.themeFactory = this;
        KeyboardThemeManager.themeLoader = themeName -> setSelectedTheme(themeName, true);
        // after a restart: the slot in use, if a slot is the keyboard's theme
        String selected = prefs().getString(PREF_SELECTED, DEFAULT_ID);
        KeyboardThemeManager.getInstance().setCustomThemeType(selected.startsWith(SIMPLE_PREFIX) ? selected : "");
    }

    /**
     * Reads a file theme's resources.json into AppPaths.sdCardTheme, the configuration the keyboard
     * and its panels draw a selected "sdcard" theme with (background, colours). Other themes and
     * an unreadable file leave it as it is.
     */
    private static void loadSdCardTheme(KeyboardTheme theme) {
        if (theme == null || !theme.isSdCard() || theme.folderPath == null) {
            return;
        }
        try (InputStream in = new FileInputStream(theme.folderPath + AppPaths.CONFIG_FILE_NAME)) {
            // The whole file is read into memory first and then decoded as UTF-8 before parsing.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            AThemeSdCard config = new Gson().fromJson(out.toString("UTF-8"), AThemeSdCard.class);
            // A null parse, as from an empty file, keeps the previous configuration; read and
            // parse errors are swallowed with the same effect.
            if (config != null) {
                AppPaths.sdCardTheme = config;
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Rebuilds the list: the default theme, then every theme folder found on disk, then the slots. */
    public synchronized void createDefaultThemes() {
        // Clearing first drops themes whose folders or packages have gone, and the default goes
        // back in first so that it always heads the list.
        themes.clear();
        themes.put(DEFAULT_ID, defaultTheme);
        scan(AppPaths.getThemesDir(), ONLINE_PREFIX, "online");
        scan(AppPaths.getDiyThemesFolderPath(), DIY_PREFIX, "diy");
        addSlots();
        PackageManager pm = context.getPackageManager();
        // Each package whose receiver answers the theme action becomes one theme, keyed by its
        // package name; its style is looked up by name in that package's resources, and
        // getIdentifier gives 0 when no such style exists.
        for (ResolveInfo info : pm.queryBroadcastReceivers(new Intent(ACTION_THEME_PACKAGE), 0)) {
            String pkg = info.activityInfo.packageName;
            try {
                // The package can be removed between the query and this call; it is then skipped.
                Resources res = context.createPackageContext(pkg, 0).getResources();
                themes.put(pkg, new KeyboardTheme(context, pkg, String.valueOf(info.activityInfo.applicationInfo.loadLabel(pm)), "",
                        null, pkg, null, "apk", res.getIdentifier("KeyboardTheme", "style", pkg), KeyboardTheme.KIND_PACKAGE, themes.size()));
            } catch (PackageManager.NameNotFoundException e) {
                // removed meanwhile
            }
        }
    }

    /** A theme app installed, updated or removed: the list is read again. */
    @Override
    protected void onPackageChanged(Context context, String packageName) {
        createDefaultThemes();
    }

    /**
     * Adds the simple (LED) slots not yet listed and not deleted, once CustomThemeManager is there
     * (the Application makes it after this factory): each with its preview picture, drawn by the
     * keyboard from the slot's scheme.
     */
    private void addSlots() {
        // Until CustomThemeManager exists no slots are added, which is why getThemes, getTheme and
        // getCurrentTheme call this method again each time.
        if (CustomThemeManager.instance == null) {
            return;
        }
        for (IOSCustomSlot slot : CustomThemeManager.getInstance().loadSlots()) {
            IOSInstalledThemeDescription description = slot.description;
            // Ids already listed are skipped, so repeated calls only add new slots and never
            // reorder or replace existing ones.
            if (description == null || slot.isDeleted() || themes.containsKey(description.simple_id)) {
                continue;
            }
            KeyboardTheme theme = new KeyboardTheme(context, description.simple_id, description.name, KeyboardTheme.SOURCE_SIMPLE,
                    null, context.getPackageName(), description.getThumbnailUri().getPath(), KeyboardTheme.SOURCE_SIMPLE,
                    R.style.KeyboardThemeDefault, KeyboardTheme.KIND_SIMPLE, themes.size());
            theme.simpleDiy = description;
            themes.put(description.simple_id, theme);
        }
    }

    /** A deleted slot's theme leaves the list (and the selection). */
    @Override
    public synchronized void removeAddOn(String addOnId) {
        themes.remove(addOnId);
        // After removal the preference falls back to the default only when this id was the
        // selected one.
        setSelectedTheme(addOnId, false);
    }

    private void scan(String dir, String prefix, String category) {
        // listFiles gives null for a missing or unreadable directory, and then nothing is added.
        File[] folders = new File(dir).listFiles();
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            // Only folders that hold the config file count as themes; plain files and folders
            // without it are skipped.
            if (folder.isDirectory() && new File(folder, AppPaths.CONFIG_FILE_NAME).exists()) {
                add(folder, prefix, category);
            }
        }
    }

    private KeyboardTheme add(File folder, String prefix, String category) {
        // The id carries the source prefix: folder blue under the DIY path becomes diy_blue, and
        // under the themes directory it becomes sdcard_blue.
        String id = prefix + folder.getName();
        // The names are tried in this order, so an animated DIY preview wins over a still one and
        // over any preview file.
        File preview = firstExisting(folder, "DiyPreview.gif", "DiyPreview.jpg", "preview.png", "preview.jpg", "preview");
        // A file theme is styled by the keyboard's default style; its colours come from its
        // resources.json (the panels read AppPaths.sdCardTheme for themes with a style).
        KeyboardTheme theme = new KeyboardTheme(context, id, folder.getName(), KeyboardTheme.SOURCE_SDCARD,
                folder.getAbsolutePath(), context.getPackageName(), preview == null ? null : preview.getAbsolutePath(),
                category, R.style.KeyboardThemeDefault, KeyboardTheme.KIND_FILES, themes.size());
        // Registering a folder again replaces its entry in place under the same id.
        themes.put(id, theme);
        return theme;
    }

    private static File firstExisting(File folder, String... names) {
        for (String name : names) {
            File f = new File(folder, name);
            if (f.exists()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Adds the theme folder of this name (a downloaded theme, else a DIY one) and returns it, or
     * null when no such folder with resources.json exists.
     */
    public synchronized KeyboardTheme registerTheme(String folderName) {
        // The downloaded folder is checked first, so when both paths hold this name only the
        // downloaded theme is registered.
        File online = new File(AppPaths.getThemesDir(), folderName);
        if (new File(online, AppPaths.CONFIG_FILE_NAME).exists()) {
            return add(online, ONLINE_PREFIX, "online");
        }
        File diy = new File(AppPaths.getDiyThemesFolderPath(), folderName);
        if (new File(diy, AppPaths.CONFIG_FILE_NAME).exists()) {
            return add(diy, DIY_PREFIX, "diy");
        }
        return null;
    }

    /** The id of the theme saved under this name, registering it when it is new. */
    public synchronized CharSequence getThemeId(String name) {
        // The DIY id is tried before the downloaded one; when neither is listed or found on disk,
        // the DIY id is still returned, and getCurrentTheme later resolves it to the default
        // theme.
        KeyboardTheme theme = themes.get(DIY_PREFIX + name);
        if (theme == null) {
            theme = themes.get(ONLINE_PREFIX + name);
        }
        if (theme == null) {
            theme = registerTheme(name);
        }
        return theme == null ? DIY_PREFIX + name : theme.key;
    }

    public synchronized List<KeyboardTheme> getThemes() {
        addSlots();
        // A copy is returned, so later rebuilds leave a list already handed out unchanged, though
        // the theme objects in it are shared.
        return Collections.unmodifiableList(new ArrayList<>(themes.values()));
    }

    public synchronized KeyboardTheme getTheme(CharSequence id) {
        addSlots();
        return id == null ? null : themes.get(id.toString());
    }

    public KeyboardTheme getDefaultTheme() {
        return defaultTheme;
    }

    public KeyboardTheme fallback() {
        return defaultTheme;
    }

    public KeyboardTheme getFallbackTheme() {
        return defaultTheme;
    }

    /** The selected theme; the default one when the selection is unknown or its folder is gone. */
    public synchronized KeyboardTheme getCurrentTheme() {
        String id = prefs().getString(PREF_SELECTED, DEFAULT_ID);
        if (id.startsWith(SIMPLE_PREFIX)) {
            addSlots();
        }
        KeyboardTheme theme = themes.get(id);
        // An id missing from the map is registered from disk by its prefix, with slot ids
        // excluded; e.g. diy_blue looks for a folder named blue.
        if (theme == null && id.startsWith(DIY_PREFIX) && !id.startsWith(SIMPLE_PREFIX)) {
            theme = registerTheme(id.substring(DIY_PREFIX.length()));
        } else if (theme == null && id.startsWith(ONLINE_PREFIX)) {
            theme = registerTheme(id.substring(ONLINE_PREFIX.length()));
        }
        // Anything still unresolved, such as an unknown slot id or a removed theme package, gives
        // the default theme without clearing the stored id.
        return theme == null ? defaultTheme : theme;
    }

    public KeyboardTheme current() {
        return getCurrentTheme();
    }

    public KeyboardTheme getCurrentKeyboardTheme() {
        return getCurrentTheme();
    }

    public KeyboardTheme getSelectedTheme() {
        return getCurrentTheme();
    }

    public KeyboardTheme getEnabledTheme() {
        return getCurrentTheme();
    }

    public Set<CharSequence> getSelectedThemeIds() {
        Set<CharSequence> ids = new HashSet<>();
        ids.add(getCurrentTheme().key);
        return ids;
    }

    /**
     * Selects (or, with false, unselects back to the default) the theme of this id. A slot's theme
     * is also the custom theme type in use (KeyboardThemeManager), and the slot editor's scheme is
     * loaded from that slot when it holds another one.
     */
    public synchronized void setSelectedTheme(CharSequence id, boolean selected) {
        if (selected && id != null) {
            // apply updates the in-memory preferences at once, so getCurrentTheme on the next line
            // already sees this id; an unknown id is stored anyway while the default theme is
            // returned.
            prefs().edit().putString(PREF_SELECTED, id.toString()).apply();
            KeyboardTheme theme = getCurrentTheme();
            loadSdCardTheme(theme);
            // The slot is loaded only when the manager's selected index differs from the slot's
            // order, so the slot already in the editor is not reloaded.
            if (theme.simpleDiy != null && CustomThemeManager.getInstance().getSelectedIndex() != theme.simpleDiy.order) {
                ThemeManager.getInstance().loadSlot(theme.simpleDiy.order);
            }
        } else if (id != null && id.toString().equals(prefs().getString(PREF_SELECTED, DEFAULT_ID))) {
            prefs().edit().putString(PREF_SELECTED, DEFAULT_ID).apply();
        }
        String current = prefs().getString(PREF_SELECTED, DEFAULT_ID);
        // The type is set from the stored id on every call, so it holds a slot id only while a
        // slot is selected and is empty otherwise.
        KeyboardThemeManager.getInstance().setCustomThemeType(current.startsWith(SIMPLE_PREFIX) ? current : "");
    }

    public void setThemeSelected(CharSequence id, boolean selected) {
        setSelectedTheme(id, selected);
    }

    public void applyTheme(String id, boolean selected) {
        setSelectedTheme(id, selected);
    }

    /** Back to the default theme. */
    public void reset() {
        // Unlike setSelectedTheme, this reloads neither sdCardTheme nor any slot.
        prefs().edit().putString(PREF_SELECTED, DEFAULT_ID).apply();
        KeyboardThemeManager.getInstance().setCustomThemeType("");
    }
}
