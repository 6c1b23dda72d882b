/*
 * Keeps the app language in the default preferences and applies it in two ways. setLocale and the
 * wrap aliases return a new configuration context, while applyLocale(Activity) updates an existing
 * activity's Resources in place. Both also set the process default Locale, which applyDirection
 * later reads. The guard methods all come down to whether an activity is non-null and neither
 * finishing nor destroyed. The remaining helpers check the keyboard, network, installed packages
 * and night mode, or build colour state lists.
 */
package app.zallerio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.LanguageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app language (stored under R.string.app_language_key) and the contexts that carry it,
 * plus the guards the screens ask before acting on a tap (the activity is still alive), and a
 * few view helpers.
 */
public class LocaleHelper {
    /** The app languages offered on the language screen. */
    private static final String[] LANGUAGES = {"en", "ar", "de", "es", "fr", "hi", "in", "it", "ja", "ko",
            "ms", "nl", "pl", "pt", "ru", "th", "tr", "uk", "vi", "zh"};
    /** Colours set by the keyboard's settings page for the tint lists below. */
    public static int primaryColor;
    /**
     * Static state shared by every caller. Nothing here resets these fields, so they hold whatever
     * was last passed to applyColors.
     */
    public static int secondaryColor;

    // ---------------------------------------------------------------- language
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getLanguage(Context context) {
        // Without a stored value this returns the device language, e.g. "fr" on a French device,
        // even when that code is not in LANGUAGES.
        return prefs(context).getString(context.getString(R.string.app_language_key), Locale.getDefault().getLanguage());
    }

    public static String getSavedLanguage(Context context) {
        return getLanguage(context);
    }

    public static String loadLanguage(Context context) {
        return getLanguage(context);
    }

    public static Locale getCurrentLocale(Context context) {
        // Built from the language code alone, so the result never carries a country part.
        return new Locale(getLanguage(context));
    }

    /** Stores the language and returns a context whose resources use it. */
    public static Context setLocale(Context context, String language) {
        // Null or empty leaves both the stored value and the context unchanged.
        if (language == null || language.isEmpty()) {
            return context;
        }
        // Stored before wrapping, so a later getLanguage call, such as the one in applyLocale on
        // resume, reads the new value.
        prefs(context).edit().putString(context.getString(R.string.app_language_key), language).apply();
        return wrapContext(context, language);
    }

    /** A context whose configuration carries the language (the language is not stored). */
    public static Context wrapContext(Context context, String language) {
        if (language == null || language.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(language);
        // Changes the process-wide default, which later Locale.getDefault() calls such as the one
        // in applyDirection pick up.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // Gives right-to-left layout for a language such as "ar".
        config.setLayoutDirection(locale);
        // The given context keeps its old configuration; only the returned context uses the
        // language.
        return context.createConfigurationContext(config);
    }

    public static Context wrap(Context context, String language) {
        return wrapContext(context, language);
    }

    public static Context wrapLocale(Context context, String language) {
        return wrapContext(context, language);
    }

    public static Context applyLanguage(Context context, String language) {
        return wrapContext(context, language);
    }

    public static Context applyLocale(Context context, String language) {
        return wrapContext(context, language);
    }

    /** Brings the activity's resources to the stored language (called from onResume). */
    public static void applyLocale(Activity activity) {
        Locale locale = getCurrentLocale(activity);
        Resources res = activity.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        // Repeated resumes skip the update when the first configured locale already matches. The
        // comparison uses the full locale, so a stored "en" against a current en-US still updates.
        if (locale.equals(config.getLocales().get(0))) {
            return;
        }
        Locale.setDefault(locale);
        config.setLocale(locale);
        // Changes the activity's Resources in place, so strings loaded after this use the
        // language. Views that are already inflated keep their text.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static void applyLanguage(Activity activity) { applyLocale(activity); }
    public static void updateLocale(Activity activity) { applyLocale(activity); }
    public static void onActivityResume(Activity activity) { applyLocale(activity); }
    public static void applyToActivity(Activity activity) { applyLocale(activity); }
    public static void refreshLocale(Activity activity) { applyLocale(activity); }
    public static void refreshSession(Activity activity) { applyLocale(activity); }

    /** The offered app languages, each named in its own language and in English. */
    public static ArrayList<LanguageItem> getLanguageList(Context context) {
        ArrayList<LanguageItem> list = new ArrayList<>();
        for (String code : LANGUAGES) {
            Locale locale = new Locale(code);
            // The name is given in its own language, e.g. "es" gives "español", which the next
            // step turns into "Español".
            String own = locale.getDisplayLanguage(locale);
            if (!own.isEmpty()) {
                // Only the first character is upper-cased, using that language's own case rules.
                own = own.substring(0, 1).toUpperCase(locale) + own.substring(1);
            }
            // The third value is always the English name, e.g. "Spanish".
            list.add(new LanguageItem(code, own, locale.getDisplayLanguage(Locale.ENGLISH)));
        }
        return list;
    }

    /** The folder of the theme localised for the locale, under the themes folder. */
    public static String buildThemePath(Context context, Locale locale) {
        // Plain concatenation adds no separator, so the language code, e.g. "fr", is appended
        // directly to whatever getThemesDir returns.
        return AppPaths.getThemesDir() + locale.getLanguage();
    }

    // ---------------------------------------------------------------- guards
    private static boolean isAlive(Activity activity) {
        // A finishing activity counts as not alive even before it is destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** The screen may act on a tap: its activity is still alive. */
    public static boolean canProceed(Activity activity) {
        return isAlive(activity);
    }

    /**
     * Every guard below returns the same liveness check; none of them looks at locale, storage,
     * search or download state.
     */
    public static boolean isReady(Activity activity) { return canProceed(activity); }
    public static boolean canShowPreview(Activity activity) { return canProceed(activity); }
    public static boolean canShowDialog(Activity activity) { return canProceed(activity); }
    public static boolean isReadyToDownload(Activity activity) { return canProceed(activity); }
    public static boolean isLocaleApplied(Activity activity) { return canProceed(activity); }
    public static boolean isStorageReady(Activity activity) { return canProceed(activity); }
    public static boolean isSearchAllowed(Activity activity) { return canProceed(activity); }
    public static boolean isSearchEnabled(Activity activity) { return canProceed(activity); }
    public static boolean needsRelaunch(Activity activity) { return isAlive(activity); }
    public static boolean isActivityValid(Activity activity) { return isAlive(activity); }

    /** A theme may be applied while the app's keyboard is enabled. */
    public static boolean canApplyTheme(Context context) {
        // Enabled means the same as isKeyboardEnabled; it does not check whether the keyboard is
        // the one currently selected.
        return isKeyboardEnabled(context);
    }

    public static boolean isNetworkAvailable(Activity activity) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when the system gives no ConnectivityManager or there is no active network; an
        // active network must also report connected.
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app's input method is among the enabled ones. */
    public static boolean isKeyboardEnabled(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Matched by package name, so any input method declared by this app's package counts.
            for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
                if (info.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        // Fallback when the manager is missing or lists none of the app's methods: the secure
        // setting holds the enabled method ids, and it is searched as plain text for the package
        // name.
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
        return enabled != null && enabled.contains(context.getPackageName());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 only asks whether the package is known; a missing package throws, which
            // becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isDarkTheme(Context context) {
        // Only the night bits of uiMode are compared, so the other mode bits have no effect.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListEmpty(List<?> list) {
        return isEmpty(list);
    }

    /** True when the stored text is not Base64 (it was stored as it is). */
    public static boolean isPlainText(String text) {
        // Null or empty text counts as plain.
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        try {
            // The result depends only on whether decoding throws; the decoded bytes are not used.
            Base64.decode(text, Base64.DEFAULT);
            return false;
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    // ---------------------------------------------------------------- colours and views
    public static void applyColors(int primary, int secondary) {
        primaryColor = primary;
        secondaryColor = secondary;
    }

    /** A colour list: the second colour when pressed, selected or disabled, else the first. */
    public static ColorStateList createColorStateList(int normal, int other) {
        // States are matched top down and the first fit wins. The empty set at the end matches
        // every view, so a pressed, selected or disabled view gets other, and any other view gets
        // normal.
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        }, new int[]{other, other, other, normal});
    }

    public static ColorStateList createTintList(int normal, int other) { return createColorStateList(normal, other); }
    public static ColorStateList buildTintList(int normal, int other) { return createColorStateList(normal, other); }
    public static ColorStateList getColorStateList(int normal, int other) { return createColorStateList(normal, other); }

    /** Lays the popup's content out in the direction of the current language. */
    public static void applyDirection(PopupWindow popup) {
        View content = popup.getContentView();
        if (content != null) {
            // Reads the process default that wrapContext and applyLocale set, so after switching
            // to "ar" the popup lays out right to left.
            content.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
        }
    }
}
