/*
 * Shows a dialog where the user picks one character from a grid, with one tab for each
 * CharacterLayer.CharacterLayerType value. Selecting a tab loads the default font for that type's
 * language from FontRepository and refills the chars list that the grid adapter reads. When no
 * font is available, a download button replaces the grid. The button asks for storage permission,
 * downloads the type's zip archive, unpacks it in FontUnzipTask, reloads the fonts and reselects
 * the type. A tapped cell goes to the listener passed to newInstance and the dialog closes, while
 * finished downloads may also preload and post ads, chosen by a stored preference.
 */
package app.blur;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import app.zallerio.DisplayUtils3;
import app.zallerio.KeyboardBackgrounds;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.error.ANError;
import com.google.android.material.tabs.TabLayout;
import com.quamelix.imageeditor.editor.CharacterLayer;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;

import com.quamelix.imageeditor.fonts.CustomFont;
import com.quamelix.imageeditor.fonts.FontRepository;

import androidx.annotation.Nullable;

import app.archive.ZipUtils;

import com.quamelix.imageeditor.base.BaseDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CharacterPickerDialogFragment extends BaseDialogFragment {
    public GridView gridView;
    public TabLayout tabLayout;
    public CharacterAdapter adapter;
    /**
     * The adapter holds this same list by reference, not a copy, so selectLayerType clears and
     * refills it in place and notifyDataSetChanged is enough to show the new characters.
     */
    public List<Character> chars;
    public CharacterSelectListener listener;
    public CharacterLayer.CharacterLayerType layerType;
    /**
     * Tabs follow this list's order and each tab's tag is its index here, which
     * TabSelectedListener uses to map a tab back to its type.
     */
    public List<CharacterLayer.CharacterLayerType> layerTypes;
    public CustomFont customFont;
    public Character selectedChar;
    public ProgressDialog progressDialog;
    /**
     * These static fields are set in onCreateView, so the ad methods read the objects made by
     * whichever instance last created its view.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static AdManager adManager;
    public Button downloadButton;
    public static AppPreferences keyboardHelper;
    public static AppPreferences getKeyboardHelper() {
        return keyboardHelper;
    }
    public static void loadAdsForSession(CharacterPickerDialogFragment characterPickerDialogFragment) {
        characterPickerDialogFragment.loadAds();
    }
    /**
     * Reads the ad network stored under DownloadStiDataFull: "admob" or "adx" schedules a preload
     * for that network, "ad-adx" schedules both, and any other value, including the "none" default
     * for a missing key, does nothing.
     */
    private void loadAds() {
        if (prefs.getString("DownloadStiDataFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(getActivity(), getActivity());
        } else if (prefs.getString("DownloadStiDataFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(getActivity(), getActivity());
        } else if (prefs.getString("DownloadStiDataFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(getActivity(), getActivity());
            adManager.scheduleAdxPreload(getActivity(), getActivity());
        }
    }


    public static void showInterstitialAdStatic(CharacterPickerDialogFragment characterPickerDialogFragment) {
        characterPickerDialogFragment.showInterstitialAd();
    }

    /**
     * For "ad-adx", each call switches networks using the DownloadStiDataFullAds flag. With the
     * flag true (its default) it posts AdMob and stores false, so the next call posts Adx and
     * stores true again.
     */
    private void showInterstitialAd() {
        if (this.prefs.getString("DownloadStiDataFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (this.prefs.getString("DownloadStiDataFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (this.prefs.getString("DownloadStiDataFull", "none").equals("ad-adx")) {
            if (this.prefs.getBoolean("DownloadStiDataFullAds", true)) {
                this.prefsEditor.putBoolean("DownloadStiDataFullAds", false);
                adManager.postAdmobPreload();
            } else {
                this.prefsEditor.putBoolean("DownloadStiDataFullAds", true);
                adManager.postAdxPreload();
            }
            this.prefsEditor.commit();
            this.prefsEditor.apply();
        }
    }


    /**
     * Values live only in fields, not in arguments. selectedChar may be null, in which case no
     * cell is highlighted or scrolled to.
     */
    public static CharacterPickerDialogFragment newInstance(CharacterLayer.CharacterLayerType layerType, Character selectedChar, CharacterSelectListener listener) {
        CharacterPickerDialogFragment fragment = new CharacterPickerDialogFragment();
        fragment.listener = listener;
        fragment.layerType = layerType;
        fragment.selectedChar = selectedChar;
        return fragment;
    }

    /**
     * Runs on every tab selection and again after a font download. Clearing chars first keeps
     * characters from two fonts from mixing. The adapter update sits in a try because adapter is
     * still null when initGrid found no font folder. In that case chars is filled but shown only
     * once FontUnzipTask sets an adapter.
     */
    public void selectLayerType(CharacterLayer.CharacterLayerType layerType) {
        this.layerType = layerType;
        // A null default font hides the grid and shows the download button instead.
        this.customFont = FontRepository.forLanguage(getActivity(), this.layerType.getCustomFontLanguage()).getDefaultFont();
        this.chars.clear();
        if (this.customFont != null) {
            this.gridView.setVisibility(View.VISIBLE);
            this.downloadButton.setVisibility(View.GONE);
            for (char c : this.customFont.getChars()) {
                this.chars.add(c);
            }
        } else {
            this.gridView.setVisibility(View.GONE);
            this.downloadButton.setVisibility(View.VISIBLE);
        }
        try {
            this.adapter.setCustomFont(this.customFont);
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
        // Scrolls only when the selected character exists in the new font. For example, a selected
        // 'A' missing from this type gives index -1 and no scroll.
        if (this.selectedChar != null) {
            int index = this.chars.indexOf(this.selectedChar);
            if (index != -1) {
                this.gridView.smoothScrollToPosition(index);
            }
        }
    }

    /**
     * Dismisses any earlier progress dialog so only one is tracked. The dialog cannot be
     * cancelled, so it stays up until hideProgress runs after a download error or after unzipping.
     */
    public void showProgress(String title, String message) {
        hideProgress();
        this.progressDialog = new ProgressDialog(getActivity(), 5);
        this.progressDialog.setTitle(title);
        this.progressDialog.setMessage(message);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_pick_character, container, false);
        return rootView;
    }

    /**
     * Order matters: onPreInit must create chars before initGrid hands it to the adapter. Tabs are
     * added unselected, so no selection event fires before the grid exists. The select call here
     * then fires selectLayerType, falling back to the first tab when layerType is not in the list.
     */
    @Override
    public void initialize() {
        onPreInit();
        initTabs();
        initGrid();
        int index = this.layerTypes.indexOf(this.layerType);
        if (index != -1) {
            this.tabLayout.getTabAt(index).select();
        } else {
            this.tabLayout.getTabAt(0).select();
        }
    }

    @Override
    public void onPreInit() {
        this.chars = new ArrayList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, process restore), the fragment has lost the listener
        // and layer type newInstance gave it, so it closes before its views are built.
        if (this.listener == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(1);
        return dialog;
    }

    /**
     * The preferences, editor, AdManager and AppPreferences are created after initialize. They are
     * only read later, by the ad code that FontUnzipTask reaches.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateView(inflater, container);
        initialize();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        adManager = new AdManager(getActivity());
        keyboardHelper = new AppPreferences(getActivity());
        return rootView;
    }

    /**
     * Once the dialog is showing, its window is set to full width and a fixed height of 1900
     * pixels.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dlg = getDialog();
        if (dlg != null) {
            dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 1900);
        }
    }

    /**
     * Also clears the reference when the dialog exists but is no longer showing, so showProgress
     * always starts fresh.
     */
    public void hideProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
    }

    /**
     * Each tab's text is the enum constant's name and its tag is its boxed index. Passing false to
     * addTab keeps tabs unselected until initialize picks one.
     */
    public void initTabs() {
        this.tabLayout = rootView.findViewById(R.id.layerTypeTabLayout);
        this.layerTypes = Arrays.asList(CharacterLayer.CharacterLayerType.values());
        int size = this.layerTypes.size();
        for (int i = 0; i < size; i++) {
            this.tabLayout.addTab(this.tabLayout.newTab().setText(this.layerTypes.get(i).name()).setTag(i), false);
        }
        this.tabLayout.addOnTabSelectedListener(new TabSelectedListener());
    }

    /**
     * Sets the starting grid or button state from whether a folder named after the type's lang
     * name plus KeyboardBackgrounds.configurationPath exists in the font directory. The adapter is
     * created only when that folder exists, and selectLayerType later sets the state again from
     * the loaded font.
     */
    public final void initGrid() {
        this.gridView = rootView.findViewById(R.id.gridView);
        this.downloadButton = rootView.findViewById(R.id.downloadButton);
        this.gridView.setOnItemClickListener(new ItemClickListener());
        if (this.selectedChar != null) {
            int index = this.chars.indexOf(this.selectedChar);
            log("smoothScrollToPosition index  : " + index + " , " + this.selectedChar);
            if (index != -1) {
                this.gridView.smoothScrollToPosition(index);
            }
        }
        String path = AppPaths.getFontDirectory();
        File theDir = new File(path, this.layerType.getLangName() + KeyboardBackgrounds.configurationPath);
        if (theDir.exists()) {
            this.gridView.setVisibility(View.VISIBLE);
            this.downloadButton.setVisibility(View.GONE);
            this.adapter = new CharacterAdapter(getActivity(), this.chars, this.selectedChar);
            this.gridView.setAdapter(this.adapter);
        } else {
            this.gridView.setVisibility(View.GONE);
            this.downloadButton.setVisibility(View.VISIBLE);
        }
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download runs in onComplete once the permission request for
                // WRITE_EXTERNAL_STORAGE finishes; onResult is ignored.
                PermissionHelper.requestWithDialog(0, CharacterPickerDialogFragment.this.getActivity(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean result) {
                    }

                    @Override
                    public void onComplete() {
                        if (NetworkUtils.isOnline(CharacterPickerDialogFragment.this.getActivity())) {
                            // The archive is named after the type's lang name; a lang name X gives
                            // X.zip, saved under the same name in the font directory.
                            final String layerZipFile = CharacterPickerDialogFragment.this.layerType.getLangName() + ".zip";
                            // The URL joins the stored base URL preference, the sticker font
                            // folder and the archive name.
                            String url = PrefsHelper.getPrefString(CharacterPickerDialogFragment.this.getActivity(), KeyboardBackgrounds.baseUrlKey) + KeyboardBackgrounds.stickerFontFolder + layerZipFile;
                            CharacterPickerDialogFragment.this.showProgress(CharacterPickerDialogFragment.this.getContext().getResources().getString(R.string.downloading), CharacterPickerDialogFragment.this.getContext().getResources().getString(R.string.please_wait));
                            AndroidNetworking.download(url, AppPaths.getFontDirectory(), layerZipFile).setTag("downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(new DownloadProgressListener() {
                                @Override
                                public void onProgress(long bytesDownload, long totalBytes) {
                                }
                            }).startDownload(new DownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    // The progress dialog stays up here; FontUnzipTask hides it
                                    // after unpacking.
                                    new FontUnzipTask(AppPaths.getFontDirectory() + "/" + layerZipFile).execute(new Void[0]);
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // On failure, progress is hidden and the button is shown again
                                    // so the user can retry.
                                    CharacterPickerDialogFragment.this.hideProgress();
                                    CharacterPickerDialogFragment.this.gridView.setVisibility(View.GONE);
                                    CharacterPickerDialogFragment.this.downloadButton.setVisibility(View.VISIBLE);
                                }
                            });
                            return;
                        }
                        // Only reached when offline, since the online branch returns.
                        Toast.makeText(CharacterPickerDialogFragment.this.getActivity(), "No Internet..!", Toast.LENGTH_SHORT).show();
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
    }

    public interface CharacterSelectListener {
        void onCharacterSelected(CharacterLayer.CharacterLayerType characterLayerType, Character ch);
    }

    /**
     * Renders one cell per entry of the shared chars list, using the current custom font when one
     * is set.
     */
    public static class CharacterAdapter extends BaseAdapter {
        public Context context;
        public List<Character> chars;
        public Character selectedChar;
        public CustomFont customFont = null;
        public LayoutInflater inflater;

        public CharacterAdapter(Context context, List<Character> chars, Character selectedChar) {
            this.context = context;
            this.chars = chars;
            this.selectedChar = selectedChar;
            this.inflater = LayoutInflater.from(context);
        }

        public void setCustomFont(CustomFont customFont) {
            this.customFont = customFont;
        }

        @Override
        public int getCount() {
            return this.chars.size();
        }

        @Override
        public Object getItem(int position) {
            return this.chars.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Character item = (Character) getItem(position);
            TextView tv = (TextView) this.inflater.inflate(R.layout.character_cell, parent, false);
            tv.setText(item + "");
            if (this.customFont != null) {
                tv.setTypeface(this.customFont.getTypeface());
            } else {
                DisplayUtils3.log("CustomFont is null   -- " + this.customFont + "  -- " + this.selectedChar);
            }
            if (this.selectedChar != null && item.equals(this.selectedChar)) {
                tv.setBackgroundColor(this.context.getResources().getColor(R.color.light_blue_A100));
            }
            return tv;
        }


    }

    /**
     * Runs after a download completes: unpacks the archive off the main thread, then rebuilds the
     * grid on the main thread.
     */
    public class FontUnzipTask extends AsyncTask<Void, String, Void> {
        public String zipPath;

        public FontUnzipTask(String zipPath) {
            this.zipPath = zipPath;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... args) {
            try {
                File file = new File(this.zipPath);
                if (file.exists()) {
                    // Unpacks into the font directory and deletes the archive, then reloads the
                    // repository so getDefaultFont in selectLayerType finds the new font.
                    ZipUtils.unzip(file.getPath(), AppPaths.getFontDirectory(), "");
                    file.delete();
                    FontRepository.forLanguage(CharacterPickerDialogFragment.this.getActivity(), CharacterPickerDialogFragment.this.layerType.getCustomFontLanguage()).reload();
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs even when unpacking threw and was caught. The grid is shown here, but
            // selectLayerType hides it again if no default font loaded.
            super.onPostExecute(result);
            CharacterPickerDialogFragment.this.hideProgress();
            CharacterPickerDialogFragment.this.gridView.setVisibility(View.VISIBLE);
            CharacterPickerDialogFragment.this.downloadButton.setVisibility(View.GONE);
            // The new adapter wraps the same chars list, which selectLayerType fills next.
            CharacterPickerDialogFragment.this.adapter = new CharacterAdapter(CharacterPickerDialogFragment.this.getActivity(), CharacterPickerDialogFragment.this.chars, CharacterPickerDialogFragment.this.selectedChar);
            CharacterPickerDialogFragment.this.gridView.setAdapter(CharacterPickerDialogFragment.this.adapter);
            try {
                CharacterPickerDialogFragment.this.selectLayerType(CharacterPickerDialogFragment.this.layerType);
                // Ads run only on every getClickCount()-th completed download
                if (getKeyboardHelper().getTotalClickCount() % getKeyboardHelper().getClickCount() == 0) {
                    loadAdsForSession(CharacterPickerDialogFragment.this);
                    showInterstitialAdStatic(CharacterPickerDialogFragment.this);
                }
                getKeyboardHelper().incrementTotalClickCount();
            } catch (Exception e) {
            }
        }
    }

    public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabReselected(TabLayout.Tab inotifiy) {
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Reads the Integer tag set in initTabs to find the tab's layer type.
            CharacterPickerDialogFragment.this.selectLayerType(CharacterPickerDialogFragment.this.layerTypes.get((Integer) tab.getTag()));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Reports the current layer type with the tapped character, then closes the dialog.
            CharacterPickerDialogFragment.this.listener.onCharacterSelected(CharacterPickerDialogFragment.this.layerType, (Character) CharacterPickerDialogFragment.this.adapter.getItem(position));
            CharacterPickerDialogFragment.this.dismiss();
        }
    }
}
