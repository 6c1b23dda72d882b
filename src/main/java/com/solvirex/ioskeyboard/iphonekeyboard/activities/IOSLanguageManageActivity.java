/*
 * Shows the keyboard's languages in a two-group expandable list: installed languages with an
 * on/off check and a layout label, then the remaining available ones. It builds the rows from this
 * input method's subtypes and stores per-locale installed and enabled flags in shared preferences.
 * Tapping an available row installs and enables it, fetching its dictionary if one is supported
 * but absent; tapping an installed row toggles it. The activity and its adapter share three
 * collections, so each change is followed by notifyDataSetChanged. On pause, the enabled installed
 * languages are written back as the current subtype string, and interstitial ads are posted on
 * back press and on every Nth row click.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import androidx.core.content.ContextCompat;
import androidx.core.content.SharedPreferencesCompat;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.RichInputMethodManager;
import com.android.inputmethod.latin.RichInputMethodSubtype;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.base.BaseActivity;

import app.zallerio.DictionaryHelper;
import app.zallerio.LayoutPickerDialog;
import app.zallerio.LocaleHelper;

public class IOSLanguageManageActivity extends BaseActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    /**
     * Set to the newest activity in onCreate; nothing in this class clears it.
     */
    public static IOSLanguageManageActivity instance;
    public ProgressDialog progressDialog;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Read from the "isFromKb" extra; decides whether back navigation first reopens
     * KeyboardMainActivity.
     */
    public boolean fromKeyboard = false;
    public LanguageListAdapter adapter;
    public SharedPreferences appPrefs;
    public AppPreferences appPreferences;
    public SharedPreferences.Editor prefsEditor;
    public AdManager adManager;

    /**
     * One row per locale, built from an input method subtype; layoutName is what the row's layout
     * label shows and what saveSubtypes persists.
     */
    public static class LanguageItem {
        public Context context;
        /**
         * -1 means the picker has not been used for this item yet, so showLayoutPicker falls back
         * to the saved subtype's layout.
         */
        public int layoutIndex = -1;
        public String displayName;
        public String layoutName;
        public String locale;
        public List<String> layouts;

        /**
         * layoutName starts as the first layout DictionaryHelper lists for the locale, and stays
         * null when that list is null or empty.
         */
        public LanguageItem(Context context, InputMethodSubtype subtype) {
            this.context = context;
            this.locale = subtype.getLocale();
            this.displayName = SubtypeLocaleUtils.getSubtypeLocaleDisplayNameInSystemLocale(this.locale);
            this.layouts = DictionaryHelper.getLayouts(this.context, this.locale);
            List<String> list = this.layouts;
            if (list != null && list.size() > 0) {
                this.layoutName = this.layouts.get(0);
            }
        }

        /**
         * Compares locale and display name only, so subtypes of one locale with different layouts
         * count as equal; list contains, remove and removeAll depend on this.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof LanguageItem)) {
                return false;
            }
            LanguageItem another = (LanguageItem) o;
            return this.locale.equals(another.locale) && this.displayName.equals(another.displayName);
        }
    }

    /**
     * Cached in each row view's tag so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView layoutView;
        public TextView subtitleView;
        public View divider;
        public ImageView checkView;
        public TextView titleView;

        public ViewHolder() {
        }
    }

    /**
     * After reloadLanguages this holds only locales not yet installed and feeds group 1 of the
     * list.
     */
    public final List<LanguageItem> allLanguages = new ArrayList<>();

    /**
     * Holds locale strings; contains calls pass Strings, which match by String equality.
     */
    public final Set<CharSequence> enabledLanguages = new HashSet<>();
    public SharedPreferences languagePrefs;

    /**
     * Installed languages, shown as group 0; saveSubtypes walks it in this order.
     */
    public final List<LanguageItem> selectedLanguages = new ArrayList<>();
    public SharedPreferences defaultPrefs;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen language so this screen's resources resolve
        // in that language.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getLanguage(newBase)));
    }

    /**
     * The event name gets the simple class name appended, giving
     * "select_contentIOSLanguageManageActivity"; any failure is swallowed so analytics cannot stop
     * onCreate.
     */
    private void logSelectContent(Context context) {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "" + getClass().getName());
            firebaseAnalytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception ignored) {
        }

    }

    public void dismissProgress() {
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showDownloadDialog always
        // builds a fresh dialog.
        this.progressDialog = null;
    }

    public final List<LanguageItem> loadAllLanguages() {
        List<LanguageItem> all = new ArrayList<>();

        // init has to run before getInstance, or there is no manager to ask for this IME's info.
        RichInputMethodManager.init(getApplicationContext());
        InputMethodInfo imi = RichInputMethodManager.getInstance().getInputMethodInfoOfThisIme();
        int size = imi.getSubtypeCount();
        for (int i=0; i< size ; i++) {
            InputMethodSubtype subtype = imi.getSubtypeAt(i);
            LanguageItem qwertyItem = new LanguageItem(getApplicationContext(), subtype);
            // Removes duplicate locales: subtypes en_US/qwerty and en_US/dvorak compare equal and
            // give a single item.
            if (!all.contains(qwertyItem))
                all.add(qwertyItem);
        }

        // Unmodifiable; reloadLanguages copies it into the mutable field with addAll.
        return Collections.unmodifiableList(all);
    }

    /**
     * Keeps locales whose "language_enabled_" flag is true; with no stored flag defaultEnabled
     * supplies false, so they are left out.
     */
    public final Set<CharSequence> loadEnabledLanguages() {
        Set<CharSequence> ans = new HashSet<>();
        for (LanguageItem item : this.allLanguages) {
            if (isEnabled(item.locale)) {
                ans.add(item.locale);
            }
        }
        return Collections.unmodifiableSet(ans);
    }

    /**
     * 1 (also the default on a fresh install) means the first-run setup in loadSelectedLanguages
     * has not happened yet.
     */
    public int getInitState() {
        return languagePrefs.getInt("language_init_state", 1);
    }

    public final List<LanguageItem> loadSelectedLanguages() {
        // Maps each locale to the layout name stored in the current subtype preference string.
        Map<String, String> sources = AdditionalSubtypeUtils.getLayoutMap(Settings.readCurrentSubtypes(defaultPrefs, getResources()));
        List<LanguageItem> ans = new ArrayList<>();

        // Runs once: the current subtype's locale is marked installed and enabled, and the flag is
        // set to 0 so later loads skip this block.
        if (getInitState() == 1) {
            RichInputMethodSubtype qwertyUS = RichInputMethodManager.getInstance().getCurrentSubtype();
            setInitState(0);

            markInstalled(qwertyUS.getLocale().toString());
            setLanguageEnabled(qwertyUS.getLocale().toString(), true);

            boolean supportDict = DictionaryHelper.isDictionarySupported(getApplicationContext(), qwertyUS.getLocale().toString());
            boolean downloaded = DictionaryHelper.isDictionaryDownloaded(getApplicationContext(), qwertyUS.getLocale().toString());
            if (supportDict && !downloaded) {
                DictionaryHelper.downloadDictionary(getApplicationContext(), qwertyUS.getLocale().toString());
            }
        }

        // apply updates the in-memory preferences at once, so the first-run locale already counts
        // as installed in this loop. Layout choice: saved subtype layout first, else the item's
        // first layout, upper-cased; a saved "qwertz" shows as "QWERTZ".
        for (LanguageItem item : this.allLanguages) {
            String locale = item.locale;
            if (!ans.contains(locale) && isInstalled(locale) && !this.enabledLanguages.contains(locale)) {
                String source = sources.get(locale);
                if (TextUtils.isEmpty(source) && item.layouts != null && item.layouts.size() > 0) {
                    source = item.layouts.get(0);
                }
                if (!TextUtils.isEmpty(source)) {
                    item.layoutName = source.toUpperCase();
                }
                ans.add(item);
            }
        }
        return Collections.unmodifiableList(ans);
    }

    /**
     * allLanguages must be filled first because both later loaders iterate it; removeAll runs last
     * so the available group keeps only items not present in the installed list.
     */
    public final void reloadLanguages() {
        this.allLanguages.clear();
        this.allLanguages.addAll(loadAllLanguages());
        this.selectedLanguages.clear();
        this.selectedLanguages.addAll(loadSelectedLanguages());
        this.enabledLanguages.clear();
        this.enabledLanguages.addAll(loadEnabledLanguages());
        this.allLanguages.removeAll(this.selectedLanguages);
    }

    /**
     * Flag key is the prefix plus the locale, e.g. "language_installed_en_US"; set only by
     * markInstalled.
     */
    public final boolean isInstalled(CharSequence locale) {
        return this.languagePrefs.getBoolean("language_installed_" + locale, false);
    }

    public boolean isEnabled(CharSequence locale) {
        return this.languagePrefs.getBoolean("language_enabled_" + locale, defaultEnabled(locale));
    }

    /**
     * Fallback used by isEnabled when a locale has no stored flag; currently every locale defaults
     * to disabled.
     */
    public boolean defaultEnabled(CharSequence locale) {
        return false;
    }

    /**
     * Opens the layout picker for an installed row, choosing the preselected index in this order:
     * an earlier pick, then 0 when no layout is saved, then the index whose name equals the
     * upper-cased saved layout. If no name matches, the index is left as the PickItem constructor
     * set it.
     */
    public void showLayoutPicker(int position) {
        LanguageItem item = this.selectedLanguages.get(position);
        if (item != null) {
            LayoutPickerDialog.PickItem pickItem = new LayoutPickerDialog.PickItem(item.layouts, position);
            String layout = AdditionalSubtypeUtils.getLayoutMap(Settings.readCurrentSubtypes(this.defaultPrefs, getResources())).get(item.locale);
            if (item.layoutIndex != -1) {
                pickItem.selectedIndex = item.layoutIndex;
            } else if (TextUtils.isEmpty(layout)) {
                pickItem.selectedIndex = 0;
            } else {
                String l = layout.toUpperCase();
                for (int i = 0; i < pickItem.layouts.size(); i++) {
                    if (l.equals(pickItem.layouts.get(i))) {
                        pickItem.selectedIndex = i;
                    }
                }
            }
            LayoutPickerDialog.show(this, pickItem, new LayoutPickerDialog.OnLayoutPickedListener() {
                @Override
                public void onLayoutPicked(LayoutPickerDialog.PickItem pickItem) {
                    // A pick only changes the in-memory item and refreshes the list; it reaches
                    // the saved subtypes when onPause runs saveSubtypes.
                    LanguageItem languageItem = item;
                    if (languageItem != null && pickItem != null && IOSLanguageManageActivity.this.adapter != null) {
                        languageItem.layoutName = pickItem.selectedLayout;
                        languageItem.layoutIndex = pickItem.selectedIndex;
                        IOSLanguageManageActivity.this.adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Either way an ad is posted when "ShowOnBackPressFull" is true and the screen finishes;
     * coming from the keyboard, KeyboardMainActivity is started first.
     */
    @Override
    public void onBackPressed() {
        if (this.fromKeyboard) {
            Intent i = new Intent(this, KeyboardMainActivity.class);
            // An existing KeyboardMainActivity is brought
            // forward with the activities above it cleared rather than stacked again.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            if (this.appPrefs.getBoolean("ShowOnBackPressFull", false)) {
                postAds();
            }
            finish();
        } else {
            if (this.appPrefs.getBoolean("ShowOnBackPressFull", false)) {
                postAds();
            }
            finish();
        }
    }

    /**
     * Group 0 toggles enabled; the last enabled language cannot be turned off, so with only en_US
     * enabled a tap on en_US changes nothing. Group 1 moves the item into the installed list and
     * enables it. Returning true consumes the click, and every click counts toward maybeShowAds.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        LanguageItem selectItem;
        if (groupPosition == 0) {
            selectItem = this.selectedLanguages.get(childPosition);
            if (!this.enabledLanguages.contains(this.selectedLanguages.get(childPosition).locale)) {
                this.enabledLanguages.add(selectItem.locale);
                setLanguageEnabled(selectItem.locale, true);
            } else if (this.enabledLanguages.size() != 1) {
                this.enabledLanguages.remove(selectItem.locale);
                setLanguageEnabled(selectItem.locale, false);
            }
        } else {
            selectItem = this.allLanguages.get(childPosition);

            // Starts the dictionary download only when the locale has a supported dictionary that
            // is not already on the device.
            if (DictionaryHelper.isDictionarySupported(getApplicationContext(), selectItem.locale)
                    && !DictionaryHelper.isDictionaryDownloaded(getApplicationContext(), selectItem.locale)) {
                DictionaryHelper.downloadDictionary(getApplicationContext(), selectItem.locale);
            }

            // remove finds the item through LanguageItem.equals, i.e. matching locale and display
            // name.
            this.allLanguages.remove(selectItem);
            this.selectedLanguages.add(selectItem);
            this.enabledLanguages.add(selectItem.locale);
            markInstalled(selectItem.locale);
            setLanguageEnabled(selectItem.locale, true);
        }
        this.adapter.notifyDataSetChanged();
        maybeShowAds();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
        }
        setContentView(2131624158);
        instance = this;
        logSelectContent(this);
        try {
            this.fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception ignored) {
        }
        // defaultPrefs and languagePrefs must be assigned before reloadLanguages, which reads both
        // through the loaders and isInstalled.
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplication());
        this.appPrefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.prefsEditor = this.appPrefs.edit();
        this.adManager = new AdManager(getApplicationContext());
        this.appPreferences = new AppPreferences(getApplicationContext());
        findViewById(2131428212).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ExpandableListView list = findViewById(2131428329);
        this.languagePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        reloadLanguages();
        // The adapter is created after reloadLanguages so its first bind sees the loaded lists.
        this.adapter = new LanguageListAdapter(this);
        list.setAdapter(this.adapter);
        list.setOnGroupClickListener(this);
        list.setOnChildClickListener(this);
        // Both groups start expanded; onGroupClick returning true keeps them from being collapsed.
        list.expandGroup(0);
        list.expandGroup(1);

        // A skeleton placeholder covers the parent layout while the banner chosen by the
        // "LanguageBanner" preference loads.
        Skeleton skeletonLayout = SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.ParentLayout));
        skeletonLayout.showSkeleton();
        adManager.showBannerByPreference(this, (RelativeLayout) findViewById(2131427439),skeletonLayout,"LanguageBanner",false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases DictionaryHelper's resources when the screen is destroyed.
        DictionaryHelper.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persisting on pause means every toggle and layout pick made on this screen is saved on
        // leaving it, not one by one.
        saveSubtypes();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LocaleHelper.applyLocale(this);
        } catch (Exception ignored) {
        }

    }

    /**
     * Only items that are both installed and enabled become subtypes, in installed-list order,
     * with the layout lower-cased: fr_FR labelled "AZERTY" becomes (fr_FR, "azerty"). A missing
     * layout name is set to "qwerty" first.
     */
    public final void saveSubtypes() {
        List<InputMethodSubtype> subtypes = new ArrayList<>();

        for (int i = 0; i < this.selectedLanguages.size(); i++) {
            LanguageItem item = this.selectedLanguages.get(i);
            if (this.enabledLanguages.contains(item.locale)) {
                if (TextUtils.isEmpty(item.layoutName)) {
                    item.layoutName = "qwerty";
                }
                subtypes.add(AdditionalSubtypeUtils.createAsciiEmojiCapableAdditionalSubtype(item.locale, item.layoutName.toLowerCase()));
            }
        }

        // With nothing enabled it returns early and leaves the stored subtypes unchanged rather
        // than writing an empty list.
        if (subtypes.size() < 1) {
            return;
        }
        InputMethodSubtype[] subtypesArray = new InputMethodSubtype[subtypes.size()];
        for (int i = 0; i < subtypes.size(); i++) {
            subtypesArray[i] = subtypes.get(i);
        }
        String subtypesStr = AdditionalSubtypeUtils.createPrefSubtypes(subtypesArray);
        // Writes only when the new string differs from the stored one, sparing an unneeded
        // preference change.
        if (!subtypesStr.equals(Settings.readCurrentSubtypes(this.defaultPrefs, getResources()))) {
            Settings.writeCurrentSubtypes(this.defaultPrefs, subtypesStr);
        }
    }

    /**
     * apply writes to memory at once and to disk in the background.
     */
    public void setLanguageEnabled(CharSequence locale, boolean enabled) {
        SharedPreferences.Editor editor = this.languagePrefs.edit();
        editor.putBoolean("language_enabled_" + locale, enabled);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public void setInitState(int installed) {
        SharedPreferences.Editor editor = this.languagePrefs.edit();
        editor.putInt("language_init_state", installed);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    /**
     * Sets the flag isInstalled reads; nothing in this class sets it back to false.
     */
    public final void markInstalled(CharSequence locale) {
        SharedPreferences.Editor editor = this.languagePrefs.edit();
        editor.putBoolean("language_installed_" + locale, true);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    /**
     * Replaces any dialog already shown; it cannot be cancelled by back or outside touches, so it
     * stays until dismissProgress.
     */
    public void showDownloadDialog() {
        dismissProgress();
        this.progressDialog = new ProgressDialog(this, 5);
        this.progressDialog.setTitle("Dictionary Downloading.");
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Consuming every header click stops the expanded groups from collapsing.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    /**
     * Reads the activity's selectedLanguages and allLanguages directly, so any change to them must
     * be followed by notifyDataSetChanged.
     */
    public class LanguageListAdapter extends BaseExpandableListAdapter {
        public Context context;

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int i, int i2) {
            return true;
        }

        public LanguageListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CharSequence getChild(int groupPosition, int childPosition) {
            if (groupPosition == 0) {
                return ((LanguageItem) IOSLanguageManageActivity.this.selectedLanguages.get(childPosition)).displayName.trim();
            }
            return ((LanguageItem) IOSLanguageManageActivity.this.allLanguages.get(childPosition)).displayName.trim();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return (long) childPosition;
        }

        /**
         * Installed rows show an enabled or disabled check, colored layout label and icon;
         * available rows show a fixed check image, hide the label and get the disabled icon.
         */
        @Override
        public View getChildView(int groupPosition, final int position, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled; the holder in the tag spares repeat view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(2131624159, null);
                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(2131428330);
                holder.subtitleView = convertView.findViewById(2131428325);
                holder.checkView = convertView.findViewById(2131428323);
                holder.layoutView = convertView.findViewById(2131428324);
                holder.divider = convertView.findViewById(2131428065);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(getChild(groupPosition, position));
            if (groupPosition == 0) {
                boolean enabled = IOSLanguageManageActivity.this.enabledLanguages.contains(((LanguageItem) IOSLanguageManageActivity.this.selectedLanguages.get(position)).locale);
                holder.checkView.setImageResource(enabled ? 2131230903 : 2131230904);

                if (TextUtils.isEmpty(((LanguageItem) IOSLanguageManageActivity.this.selectedLanguages.get(position)).layoutName)) {
                    holder.layoutView.setVisibility(View.INVISIBLE);
                } else {
                    holder.layoutView.setVisibility(View.VISIBLE);
                    holder.layoutView.setText(((LanguageItem) IOSLanguageManageActivity.this.selectedLanguages.get(position)).layoutName);
                    // Set again on every bind so a recycled row opens the picker for the position
                    // it currently shows.
                    holder.layoutView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IOSLanguageManageActivity.this.showLayoutPicker(position);
                        }
                    });
                }
                if (enabled) {
                    holder.layoutView.setTextColor(ContextCompat.getColor(this.context, 2131100443));
                    holder.layoutView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, 2131231179), null, null, null);
                } else {
                    holder.layoutView.setTextColor(ContextCompat.getColor(this.context, 2131100444));
                    holder.layoutView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, 2131231180), null, null, null);
                }
                holder.subtitleView.setText(((LanguageItem) IOSLanguageManageActivity.this.selectedLanguages.get(position)).displayName);


            } else {
                holder.checkView.setImageResource(2131231300);
                holder.subtitleView.setText(((LanguageItem) IOSLanguageManageActivity.this.allLanguages.get(position)).displayName);
                holder.layoutView.setVisibility(View.INVISIBLE);
                holder.layoutView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, 2131231180), null, null, null);

            }
            // The last row of a group hides its divider.
            if (isLastChild) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Group 0 counts installed languages; group 1 counts the remaining available ones.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0) {
                return IOSLanguageManageActivity.this.selectedLanguages.size();
            }
            return IOSLanguageManageActivity.this.allLanguages.size();
        }

        @Override
        public CharSequence getGroup(int groupPosition) {
            if (groupPosition == 0) {
                return this.context.getString(2131886655);
            }
            return this.context.getString(2131886654);
        }

        /**
         * Always two groups: installed first, available second.
         */
        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return (long) groupPosition;
        }

        /**
         * The header's only TextView is stored directly as the tag instead of a holder.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(2131624160, null);
                tv = convertView.findViewById(2131427910);
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            tv.setText(getGroup(groupPosition));
            return convertView;
        }
    }

    /**
     * Shows an ad when the running click total is a multiple of the configured interval, checked
     * before incrementing: with interval 3, clicks 1, 4 and 7 (totals 0, 3, 6) trigger it.
     */
    private void maybeShowAds() {
        if ((this.appPreferences.getTotalClickCount() % appPreferences.getClickCount()) == 0) {
            preloadAds();
            postAds();
        }
        appPreferences.incrementTotalClickCount();
    }

    /**
     * The "LanguageFull" preference picks the network; "ad-adx" schedules both preloads, and
     * "none" or any other value does nothing.
     */
    private void preloadAds() {
        if (appPrefs.getString("LanguageFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(this, this);
        } else if (appPrefs.getString("LanguageFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(this, this);
        } else if (appPrefs.getString("LanguageFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(this, this);
            adManager.scheduleAdxPreload(this, this);
        }
    }

    /**
     * Posts whatever preloadAds scheduled for the chosen network, doing nothing for "none".
     */
    private void postAds() {
        if (appPrefs.getString("LanguageFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (appPrefs.getString("LanguageFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (appPrefs.getString("LanguageFull", "none").equals("ad-adx")) {
            // alternate between the two ad networks
            if (appPrefs.getBoolean("LanguageFullAds", true)) {
                prefsEditor.putBoolean("LanguageFullAds", false);
                adManager.postAdmobPreload();
            } else {
                prefsEditor.putBoolean("LanguageFullAds", true);
                adManager.postAdxPreload();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }
}
