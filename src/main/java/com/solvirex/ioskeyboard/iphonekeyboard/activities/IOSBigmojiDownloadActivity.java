/*
 * Offers a one-time download and install of the "bigmoji" sticker pack. The download button asks
 * for storage permission and checks the network, then downloads a zip from a base URL kept in
 * preferences into the download directory. UnzipTask extracts the zip into the unzip directory and
 * deletes it. If the sticker table is empty, InstallFinishTask imports the emoji JSON before the
 * UI is reset. The shared `downloading` flag blocks back navigation from the moment the download
 * starts until it fails or the unzip/install chain finishes. Full-screen ads are preloaded and
 * shown based on the "EmojiFull" preference.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.EmojiStickerDbHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;

import java.io.File;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;
import app.zallerio.StickerSender;
import zip.ZipUtils;

public class IOSBigmojiDownloadActivity extends AppCompatActivity {
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Set from the "isFromKb" intent extra in onCreate; when true, leaving returns to
     * KeyboardMainActivity instead of only finishing.
     */
    public boolean fromKeyboard = false;
    public EmojiStickerDbHelper installer;
    public RelativeLayout resultLayout,progressLayout,offlineLayout,retryLayout,installedLayout;
    public CircleProgressBar downloadProgress;
    public TextView statusText;
    /**
     * Set true just before the download starts and cleared on download error or after the
     * unzip/install chain ends; onBackPressed refuses to leave while it is true.
     */
    public boolean downloading = false;
    public Button downloadButton;
    public FirebaseAnalytics analytics;
    public AdManager adManager;
    public LinearLayout connectedLayout;

    /**
     * Uses the same "EmojiFull" value as showEmojiAd: "admob" schedules AdMob, "adx" schedules
     * AdX, "ad-adx" schedules both, and "none" or any other value schedules nothing.
     */
    private void loadEmojiAds(){
        if(prefs.getString("EmojiFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(this, this);
        }else if(prefs.getString("EmojiFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(this, this);
        }else if(prefs.getString("EmojiFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(this, this);
            adManager.scheduleAdxPreload(this, this);
        }
    }

    /**
     * The event name is the SELECT_CONTENT constant with the simple class name appended, and the
     * content type is the full class name; any exception is swallowed, so analytics problems
     * cannot stop onCreate.
     */
    private void logSelectContent( Context context ) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString( FirebaseAnalytics.Param.CONTENT_TYPE , getClass().getName() );
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT + getClass().getSimpleName(), params);
        } catch (Exception e) {

        }
    }
    /**
     * Does nothing unless "EmojiFull" is one of the three values that loadEmojiAds also preloads
     * for.
     */
    private void showEmojiAd() {
        if(prefs.getString("EmojiFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        }else if(prefs.getString("EmojiFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        }else if(prefs.getString("EmojiFull", "none").equals("ad-adx")) {
            // Alternate between AdMob and AdX on each call
            if (prefs.getBoolean("EmojiFullAds", true)){
                // "EmojiFullAds" defaults to true, so the first call ever goes to AdMob; the
                // toggle is stored in preferences, so the alternation continues across launches.
                prefsEditor.putBoolean("EmojiFullAds", false);
                adManager.postAdmobPreload();

            }else{
                prefsEditor.putBoolean("EmojiFullAds", true );
                adManager.postAdxPreload();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }


    /**
     * Wraps the base context with the saved language before any resources are resolved, so the
     * layout loads in that locale.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getLanguage(newBase)));
    }

    /**
     * Only one of the connected and offline layouts is visible at a time; the retry layout calls
     * this again to re-check the network.
     */
    public void updateConnectionViews(){

        if (NetworkUtils.isConnected(IOSBigmojiDownloadActivity.this)){
            offlineLayout.setVisibility(View.GONE);
            connectedLayout.setVisibility(View.VISIBLE);
        }else{
            connectedLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A back press during a download only shows a toast. Otherwise an ad is shown only when
     * "ShowOnBackPressFull" is true (it defaults to false) before finishing.
     */
    @Override
    public void onBackPressed() {
        if (!downloading){
            if (fromKeyboard){
                Intent i = new Intent(this,KeyboardMainActivity.class);
                // CLEAR_TOP brings back an existing KeyboardMainActivity instance and removes
                // activities above it, rather than stacking a new one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                if (prefs.getBoolean("ShowOnBackPressFull", false)){
                    showEmojiAd();
                }
                finish();
            }else{
                if (prefs.getBoolean("ShowOnBackPressFull", false)){
                    showEmojiAd();
                }
                finish();
            }
        }else{
            Toast.makeText(this, "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
        }
        
    }

    @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){

        }
        setContentView(R.layout.activity_ios_custom_bigmoji_download);
        logSelectContent( this ); 
        // Keeps the screen on so the device does not sleep during a long download.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        installer = new EmojiStickerDbHelper(this);
        try{
            Intent inte = getIntent();
            fromKeyboard = inte.getBooleanExtra("isFromKb",false);
        }catch (Exception e){}
        // Preferences and the ad manager must be ready before loadEmojiAds runs, because it reads
        // "EmojiFull" through prefs.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        this.prefsEditor = prefs.edit();
        adManager = new AdManager(this.getApplicationContext());
        loadEmojiAds();
         statusText = findViewById(R.id.statusText);
         connectedLayout = findViewById(R.id.connected_layout);
         downloadButton = findViewById(R.id.downloadButton);
         installedLayout = findViewById(R.id.installed_layout);
         retryLayout = findViewById(R.id.retry_layout);
         offlineLayout = findViewById(R.id.offline_layout);
         resultLayout = findViewById(R.id.resultLayout);
         progressLayout = findViewById(R.id.progressLayout);
         downloadProgress = findViewById(R.id.con);

         // The connection check happens only here and on retry taps, not continuously.
         updateConnectionViews();


        // An existing extracted bigmoji directory means the pack is already installed, so the
        // status text replaces the installed layout from the start.
        if (new File(AppPaths.getDownloadDir(), KeyboardBackgrounds.bigmojiDirName).exists()){
            statusText.setVisibility(View.VISIBLE);
            installedLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateConnectionViews();
            }
        });

         downloadButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 // The work is done in onComplete, after the permission flow ends; onResult is
                 // left empty.
                 PermissionHelper.requestWithDialog(0, IOSBigmojiDownloadActivity.this, new PermissionHelper.PermissionCallback() {
                     @Override
                     public void onResult(boolean accepted) {

                     }

                     @Override
                     public void onComplete() {

                         if (NetworkUtils.isConnected(IOSBigmojiDownloadActivity.this)) {
                             final String fileName = KeyboardBackgrounds.bigmojiZipName;
                             // The URL is the base URL stored under baseUrlKey with the zip file
                             // name appended, so the stored base must end with a path separator.
                             String urlString = PrefsHelper.getString(IOSBigmojiDownloadActivity.this,KeyboardBackgrounds.baseUrlKey) + fileName;
                             // Set before the request is built so that back navigation is blocked
                             // for the whole download.
                             downloading = true;

                             statusText.setVisibility(View.GONE);
                             downloadButton.setVisibility(View.GONE);
                             resultLayout.setVisibility(View.GONE);
                             progressLayout.setVisibility(View.VISIBLE);
                             downloadProgress.setVisibility(View.VISIBLE);


                             // The file is saved into the download directory under the same name
                             // the UnzipTask path is built from below.
                             AndroidNetworking.download(
                                             urlString, AppPaths.getDownloadDir(), fileName
                                     )
                                     .setTag("downloadTest")
                                     .setPriority(Priority.MEDIUM)
                                     .build()
                                     .setDownloadProgressListener(new DownloadProgressListener() {
                                         @Override
                                         public void onProgress(long bytesDownloaded, long totalBytes) {
                                             // totalBytes can be zero or negative when the size is
                                             // unknown; skipping that case avoids a division by
                                             // zero.
                                             if (totalBytes > 0) {
                                                 // Multiplying before dividing keeps integer
                                                 // precision: 2,500,000 of 10,000,000 bytes gives
                                                 // 250,000,000 / 10,000,000 = 25.
                                                 int progress = (int) (bytesDownloaded * 100 / totalBytes);
                                                 downloadProgress.setProgress(progress);
                                             }
                                         }
                                     })
                                     .startDownload(new DownloadListener() {
                                         @Override
                                         public void onDownloadComplete() {
                                             // Only the circular bar is hidden; progressLayout
                                             // stays visible until UnzipTask or InstallFinishTask
                                             // finishes and hides it.
                                             downloadProgress.setVisibility(View.GONE);
                                             resultLayout.setVisibility(View.VISIBLE);
                                             new UnzipTask(AppPaths.getDownloadDir()+"/"+fileName).execute();
                                         }
                                         @Override
                                         public void onError(ANError error) {
                                             // Restores the state before the download so the user
                                             // can tap download again, then clears `downloading`.
                                             resultLayout.setVisibility(View.GONE);
                                             progressLayout.setVisibility(View.GONE);
                                             downloadProgress.setVisibility(View.GONE);
                                             statusText.setVisibility(View.GONE);
                                             downloadButton.setVisibility(View.VISIBLE);
                                             showEmojiAd();
                                             downloading = false;
                                         }
                                     });
                         }else{
                             Toast.makeText(IOSBigmojiDownloadActivity.this, "No Internet..!", Toast.LENGTH_SHORT).show();

                         }
                     }
                 }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
             }
         });

    }



    /**
     * Non-static inner task that reaches the activity's installer, views and `downloading` flag,
     * so its results land on this activity instance.
     */
    public class UnzipTask extends AsyncTask<Void, String, Void> {

        public String path;
        public UnzipTask(String path_){
            path = path_;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... args) {

            try {
                File cf = new File(path);
                if (cf.exists()){
                    // If the zip is missing, nothing is extracted and no error is raised;
                    // onPostExecute still runs and resets the UI.
                    ZipUtils.unzip(cf.getPath(), AppPaths.getUnzipDir(), "");
                    // The zip is deleted only if unzip returned without throwing; an exception
                    // skips this and is swallowed.
                    cf.delete();
                }
            } catch (Exception e) {

            }
            return null;
        }


        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty sticker table sends control to InstallFinishTask, which does the same UI
            // reset after importing; otherwise the reset happens here directly.
            if (installer.countStickers() == 0)
                new InstallFinishTask().execute();
            else{
                downloading = false;
                progressLayout.setVisibility(View.GONE);

                if (new File(AppPaths.getDownloadDir(), KeyboardBackgrounds.bigmojiDirName).exists()){
                    statusText.setVisibility(View.VISIBLE);
                    installedLayout.setVisibility(View.GONE);
                }
                showEmojiAd();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LocaleHelper.applyLocale(this);

        }catch (Exception e){

        }
    }

    /**
     * Runs the emoji JSON import off the main thread, then performs the same final UI reset as
     * UnzipTask's non-empty branch.
     */
    public class InstallFinishTask extends AsyncTask<Void, String, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... args) {
            // Receives the activity itself as context, so the import is tied to this activity
            // instance.
            StickerSender.importEmojiJson(IOSBigmojiDownloadActivity.this);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            downloading = false;
            progressLayout.setVisibility(View.GONE);
            // The installed state is shown only if the extracted bigmoji directory now exists;
            // otherwise the layouts stay as they are.
            if (new File(AppPaths.getDownloadDir(), KeyboardBackgrounds.bigmojiDirName).exists()){
                statusText.setVisibility(View.VISIBLE);
                installedLayout.setVisibility(View.GONE);
            }
            showEmojiAd();
        }


    }


}
