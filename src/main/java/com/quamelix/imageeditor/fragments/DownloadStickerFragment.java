/*
 * Shows a grid of downloaded text styles for one language, or a download button when that
 * language's data is not yet in storage. Pressing the button asks for storage write permission and
 * checks the network, then downloads a per-language zip. An UnzipTask extracts the zip, deletes
 * it, reloads the font repository and swaps the button for the grid. Grid taps go to the
 * DownloadListener given to newInstance. After each unzip, a shared counter decides whether ad
 * preloads are scheduled and posted; the network is chosen by a stored preference value that
 * onCreateView's static prefs and ad helpers read.
 */
package com.quamelix.imageeditor.fragments;

import android.app.AlertDialog;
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.error.ANError;
import com.quamelix.imageeditor.utils.CustomFontLanguage;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;

import com.quamelix.imageeditor.fonts.CustomFont;
import com.quamelix.imageeditor.fonts.FontRepository;

import androidx.annotation.Nullable;
import app.archive.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.zallerio.DisplayUtils3;
import app.zallerio.KeyboardBackgrounds;

import com.quamelix.imageeditor.base.BaseFragment;

public class DownloadStickerFragment extends BaseFragment {

    /**
     * Dialog shown while a download or unzip runs, or null when none is shown; showProgress
     * replaces it and dismissProgress clears it.
     */
    public ProgressDialog progressDialog;
    public StickerAdapter adapter;
    public Button downloadButton;
    public GridView stickerGrid;
    public CustomFontLanguage language;
    public DownloadListener listener;
    /**
     * Label texts handed to every StickerAdapter; each cell shows one or the other depending on
     * its item's usesSelectedLabel.
     */
    public String selectedLabel, defaultLabel;

    /**
     * These statics are assigned in onCreateView, so showAds and refreshAds need onCreateView to
     * have run first; each new fragment's onCreateView overwrites them.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static com.solvirex.ioskeyboard.iphonekeyboard.AdManager adLoader;
    /**
     * Holds the total count and the frequency that UnzipTask.onPostExecute compares to decide when
     * ads run.
     */
    public static com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences adCounter;


    /**
     * Values go straight into fields, not into an arguments Bundle; initViews and the adapters
     * read them once the view is built.
     */
    public static DownloadStickerFragment newInstance(CustomFontLanguage language,
                                                      String selectedLabel,
                                                      String defaultLabel,
                                                      DownloadListener listener){
        DownloadStickerFragment frag = new DownloadStickerFragment();
        frag.listener = listener;
        frag.language = language;
        frag.selectedLabel = selectedLabel;
        frag.defaultLabel = defaultLabel;
        return frag;
    }


    /**
     * Branches on the string stored under DownloadStiDataFull: "admob" schedules an AdMob preload,
     * "adx" an Adx preload, "ad-adx" both; any other value, including the "none" default, does
     * nothing.
     */
    private void showAds() {
        if (prefs.getString("DownloadStiDataFull", "none").equals("admob")) {
            adLoader.scheduleAdmobPreload(getActivity(), getActivity());
        } else if (prefs.getString("DownloadStiDataFull", "none").equals("adx")) {
            adLoader.scheduleAdxPreload(getActivity(), getActivity());
        } else if (prefs.getString("DownloadStiDataFull", "none").equals("ad-adx")) {
            adLoader.scheduleAdmobPreload(getActivity(), getActivity());
            adLoader.scheduleAdxPreload(getActivity(), getActivity());
        }
    }

    /**
     * Same branching as showAds, except that "ad-adx" posts one network per call using a stored
     * flag: the first call sees the default true, posts AdMob and stores false, and the next call
     * posts Adx and stores true.
     */
    private void refreshAds(){
        if (prefs.getString("DownloadStiDataFull", "none").equals("admob")) {
            adLoader.postAdmobPreload();
        } else if (prefs.getString("DownloadStiDataFull", "none").equals("adx")) {
            adLoader.postAdxPreload();
        }  else if (prefs.getString("DownloadStiDataFull", "none").equals("ad-adx")) {
            // Alternates between the two networks on each call
            if (prefs.getBoolean("DownloadStiDataFullAds", true)){
                prefsEditor.putBoolean("DownloadStiDataFullAds", false);
                adLoader.postAdmobPreload();
            }else {
                prefsEditor.putBoolean("DownloadStiDataFullAds", true);
                adLoader.postAdxPreload();
            }
            // commit writes the toggled flag synchronously, so the next call reads the new value.
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * Static entry points that run the private showAds and refreshAds on a given fragment;
     * UnzipTask.onPostExecute calls them.
     */
    public static void callShowAds(DownloadStickerFragment downloadStickerFragment) {
        downloadStickerFragment.showAds();
    }

    public static void callRefreshAds(DownloadStickerFragment downloadStickerFragment) {
        downloadStickerFragment.refreshAds();
    }

    public static com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences getAdCounter() {
        return adCounter;
    }



    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {

        // Kept in the inherited view field, which initViews searches for its widgets.
        view = inflater.inflate(R.layout.frag_download_stickers, parent, false);
        return view;
    }

    @Override
    public void onViewInflated() {
        setUpViews();
    }

    @Override
    public void setUpViews() {
        initViews();
    }

    /**
     * Wires the widgets and picks the starting state. If a file named language name plus
     * KeyboardBackgrounds.configurationPath exists in the storage path, the grid is shown with an
     * adapter; otherwise only the button is shown.
     */
    private void initViews(){
        downloadButton = view.findViewById(R.id.button_download_sticker);
        stickerGrid = view.findViewById(R.id.sticker_grid_download);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The grid is visible only after an adapter has been set, either here or in
                // onPostExecute, so a tap always finds one.
                listener.onStickerSelected2((CustomFont) adapter.getItem(position));
            }
        });

        String path = AppPaths.getStoragePath();
        if (new File(path, language.getLangName() + KeyboardBackgrounds.configurationPath).exists()) {
            stickerGrid.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            adapter = new StickerAdapter(getActivity(), selectedLabel, defaultLabel, language);
            stickerGrid.setAdapter(adapter);
        } else {
            stickerGrid.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts only from onComplete with request code 0; onResult does
                // nothing.
                PermissionHelper.requestWithDialog(0, getActivity(),
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onComplete() {
                                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                    // For a language name L, the file L.zip is fetched from the
                                    // stored base URL plus languageFontFolder plus L.zip and saved
                                    // under the storage path with that same name, which is the
                                    // path UnzipTask opens.
                                    final String langFileName = language.getLangName() + ".zip";
                                    String downloadUrl = PrefsHelper.getString(getActivity(), KeyboardBackgrounds.baseUrlKey) +
                                            KeyboardBackgrounds.languageFontFolder + langFileName;
                                    showProgress(getContext().getResources().getString(R.string.downloading_language), getContext().getResources().getString(R.string.downloading_language_desc));
                                    AndroidNetworking.download(downloadUrl, AppPaths.getStoragePath(), langFileName).setTag("downloadTest")
                                            .setPriority(Priority.MEDIUM)
                                            .build()
                                            .setDownloadProgressListener(new DownloadProgressListener() {
                                                // Progress is not reported; the dialog is
                                                // indeterminate.
                                                @Override
                                                public void onProgress(long bytesDownloaded, long totalBytes) {
                                                }
                                            }).startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            // Extraction runs on a background thread, and the
                                            // progress dialog stays up until onPostExecute
                                            // dismisses it.
                                            new UnzipTask(AppPaths.getStoragePath() + "/" + langFileName).execute();
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // On a failed download the button state is restored so
                                            // the user can press it again.
                                            dismissProgress();
                                            stickerGrid.setVisibility(View.GONE);
                                            downloadButton.setVisibility(View.VISIBLE);
                                        }
                                    });
                                } else {
                                    Toast.makeText(getActivity(), "No Internet..!", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onResult(boolean granted) {

                            }
                        },
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}
                );

            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container);
        onViewInflated();

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        adLoader = new com.solvirex.ioskeyboard.iphonekeyboard.AdManager(getActivity());
        adCounter = new com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences(getActivity());

        return view;
    }

    /**
     * Any earlier dialog is dismissed first, so only one is tracked; the dialog cannot be
     * cancelled and stays until dismissProgress.
     */
    public void showProgress(final String title, final String message) {
        dismissProgress();
        progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Works when no dialog exists or it is already hidden, and always leaves the field null.
     */
    public void dismissProgress() {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }


    /**
     * Unzips a downloaded language archive off the main thread, then shows the grid and runs the
     * ad check on the main thread.
     */
    public class UnzipTask extends AsyncTask<Void, String, Void> {

        public String zipPath;

        public UnzipTask(String zipPath) {
            this.zipPath = zipPath;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Exceptions are caught here, so onPostExecute runs and shows the grid either way.
            try {
                File itemZip = new File(zipPath);
                // If the zip is missing, nothing is extracted or reloaded.
                if (itemZip.exists()) {
                    // Extracts into the storage path, the same directory where initViews looks for
                    // the configuration file.
                    ZipUtils.unzip(itemZip.getPath(), AppPaths.getStoragePath(), "");
                    itemZip.delete();
                    // Reloads so that the adapter built in onPostExecute lists the newly extracted
                    // fonts.
                    FontRepository.forLanguage(getActivity(), language).reload();
                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissProgress();
            stickerGrid.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            // A fresh adapter replaces any earlier one along with its view cache.
            adapter = new StickerAdapter(getActivity(), selectedLabel, defaultLabel, language);
            stickerGrid.setAdapter(adapter);

            // Ads run when the download count is a multiple of the configured frequency
            if (getAdCounter().getTotalClickCount() % getAdCounter().getClickCount() == 0) {
                callShowAds(DownloadStickerFragment.this);
                callRefreshAds(DownloadStickerFragment.this);
            }
            // The count is incremented after the check. With a stored total of 0 and a frequency
            // of 3, the first, fourth and seventh completions run the ads.
            getAdCounter().incrementTotalClickCount();
        }
    }



    /**
     * Callback for the host; this class calls onStickerSelected2 when a grid cell is tapped.
     */
    public interface DownloadListener {

        void onStickerSelected2(CustomFont item);

        void onDownloadFinished();

    }


    /**
     * Grid adapter over only the downloaded fonts for a language. Each cell shows the item's
     * display text and a label drawn in the item's typeface.
     */
    public static class StickerAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater;
        /**
         * One inflated view per item key. getView returns the cached view and ignores convertView,
         * so each item is built once per adapter; items with equal keys share a view.
         */
        public HashMap<String, View> viewCache = new HashMap<>();
        public ArrayList<CustomFont> items;
        public String selectedLabel, defaultLabel;
        public CustomFontLanguage language;

        public StickerAdapter(Context context, String selectedLabel, String defaultLabel, CustomFontLanguage language) {
            this.context = context;
            this.selectedLabel = selectedLabel;
            this.defaultLabel = defaultLabel;
            this.language = language;
            inflater = LayoutInflater.from(context);
            items = FontRepository.forLanguage(context, language).getDownloadedFonts();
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
            // Every id is 0; the click listener uses the position instead.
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

            // The "new" badge is toggled only for Hindi; for other languages it keeps the layout's
            // default visibility.
            if (language == CustomFontLanguage.HINDI) {
                if (item.usesSelectedLabel()) {
                    cView.findViewById(R.id.new_sticker).setVisibility(View.VISIBLE);
                } else {
                    cView.findViewById(R.id.new_sticker).setVisibility(View.GONE);
                }
            }

            // Items using the selected label show it, upper-cased with DisplayUtils3's locale when
            // isUpperCase is set; all other items show the default label.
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

            // The item resolves its own typeface with this adapter's context, so the label
            // previews that font.
            tv_label.setTypeface(item.getTypeface(context));
            viewCache.put(item.getKey(), cView);
            return cView;
        }

    }


}
