/*
 * Copies bundled theme, sticker and font assets onto storage on first run, unpacks the archives
 * among them, and then lets the user continue to the next screen. onCreate binds the views, logs
 * an analytics event, shows a banner placeholder and starts CopyDataTask on the thread pool.
 * CopyDataTask copies three asset folders; its onPostExecute starts PostCopyTask, which extracts
 * .zip files in the DIY theme and sticker folders. PostCopyTask then calls
 * FirstRunHelper.onDataCopied and, four seconds later, shows the done state and the continue
 * button. The button's listener picks the next activity from a preference flag, the user theme
 * state and whether the keyboard is enabled.
 */
package com.dorvozo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSUserThemeActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.KeyboardMainActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.SelectAppLanguageActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.other.InputMethodUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import zip.ZipUtils;
import app.zallerio.FirstRunHelper;

public class IOSCopyDataActivity extends AppCompatActivity {

    /**
     * Bound in onCreate before the copy tasks start; the delayed runnable in PostCopyTask reads
     * them on the main thread.
     */
    public ImageView splashImage;
    public Button continueButton;
    public LottieAnimationView loadingAnimation, doneAnimation;

    /**
     * Both come from getDefaultSharedPreferences, one through the application context and one
     * through the activity; the continue listener reads only prefs.
     */
    public SharedPreferences prefs, defaultPrefs;
    public SharedPreferences.Editor prefsEditor;
    public AdManager adHelper;
    public FirebaseAnalytics mFireBaseAnalytics;

    /**
     * Unzips every plain .zip file in the sticker folder into that same folder, then deletes the
     * archive so only the extracted content remains. If the folder is missing, listFiles returns
     * null and the loop throws, which PostCopyTask's catch logs.
     */
    public void extractStickerZips() {
        File folder = new File(AppPaths.getStickerPath());
        File allFiles[] = folder.listFiles();
        for (File fl : allFiles) {
            if (!fl.isDirectory() && (fl.getName()).endsWith(".zip")) {
                ZipUtils.unzip(fl.getPath(), AppPaths.getStickerPath(), "");
                fl.delete();
            }
        }
    }

    /**
     * Same extraction for the DIY theme folder. PostCopyTask runs it before extractStickerZips
     * inside one try, so an exception here also skips the sticker extraction.
     */
    public void extractFontZips() {
        File folder = new File(AppPaths.getDiyThemePath());
        File allFiles[] = folder.listFiles();
        for (File fl : allFiles) {
            if (!fl.isDirectory() && (fl.getName()).endsWith(".zip")) {
                ZipUtils.unzip(fl.getPath(), AppPaths.getDiyThemePath(), "");
                fl.delete();
            }
        }
    }

    /**
     * Background copy of the bundled asset folders; the context is stored but the copy helpers use
     * the activity's own getAssets.
     */
    public class CopyDataTask extends AsyncTask<Void, String, Void> {
        public Context context;
        public String[] assetList;

        public CopyDataTask(Context context) {
            this.context = context;
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Each group lists an asset folder, creates the destination with mkdirs (parents
                // included) if missing, and copies its flat files. An IOException from listing
                // abandons the remaining groups, while failures on single files are caught inside
                // copyAssetFiles.
                assetList = listAssetFiles("DiyDefaultTheme");
                File nomediaFolder = new File(AppPaths.getDiyThemePath());
                if (!nomediaFolder.exists()) {
                    nomediaFolder.mkdirs();
                }
                copyAssetFiles(assetList, AppPaths.getDiyThemePath(), "DiyDefaultTheme");

                assetList = listAssetFiles("custom_sticker/Sticker");
                File nomediaFolder2 = new File(AppPaths.getStickerPath());
                if (!nomediaFolder2.exists()) {
                    nomediaFolder2.mkdirs();
                }
                copyAssetFiles(assetList, AppPaths.getStickerPath(), "custom_sticker/Sticker");

                assetList = listAssetFiles("TextStickerFonts");
                File nomediaFolder3 = new File(AppPaths.getTextStickerFontsPath());
                if (!nomediaFolder3.exists()) {
                    nomediaFolder3.mkdirs();
                }
                copyAssetFiles(assetList, AppPaths.getTextStickerFontsPath(), "TextStickerFonts");

            } catch (IOException e) {
                // After logging, doInBackground still returns normally, so onPostExecute runs and
                // extraction starts even if copying stopped early.
                android.util.Log.v("abcdefg", e.getMessage());
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Chaining from onPostExecute makes extraction start only after every copy has
            // finished, so the zips are already on disk.
            new PostCopyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            super.onPostExecute(aVoid);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    public class PostCopyTask extends AsyncTask<Void, String, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            try {
                extractFontZips();
                extractStickerZips();
            } catch (Exception e) {
                android.util.Log.v("abcdefg", e.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Errors are swallowed so the delayed UI switch below is still scheduled.
                FirstRunHelper.onDataCopied(IOSCopyDataActivity.this);
            } catch (Exception e) {

            }

            // The Handler is created on the main thread in onPostExecute, so the runnable runs
            // there after 4000 ms: it swaps the splash image, hides the loading animation and
            // shows the done animation and the continue button.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashImage.setImageResource(R.drawable.dorvozo_done_bg);
                    loadingAnimation.setVisibility(View.GONE);
                    doneAnimation.setVisibility(View.VISIBLE);
                    continueButton.setVisibility(View.VISIBLE);
                }
            }, 4000);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Opens folder/name from the assets for each name and writes it to destinationFolder/name,
     * replacing an existing file of that name. Each file has its own try, so an entry that cannot
     * be opened, such as a subfolder, is logged and the loop moves on.
     */
    public final void copyAssetFiles(String[] files, String destinationFolder, String folder) {
        AssetManager assetManager = getAssets();
        String[] fileNames = files;
        for (String filename : fileNames) {
            try {
                InputStream in = assetManager.open(folder + "/" + filename);
                OutputStream out = new FileOutputStream(destinationFolder + "/" + filename);
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                android.util.Log.v("abcdefg", e.getMessage());
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read. For example,
     * a 1324-byte file is written as 1024 bytes and then 300 bytes. The streams are left open for
     * the caller to close.
     */
    public final void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Returns the entry names directly under path, subfolder names included; it does not recurse.
     */
    public final String[] listAssetFiles(String path) throws IOException {
        AssetManager assetManager = getAssets();
        String[] list = assetManager.list(path);
        return list;
    }

    /**
     * Logs an event named "select_content" followed by the simple class name, for example
     * select_contentIOSCopyDataActivity, with the full class name as the content type. Any
     * exception is swallowed, so an analytics failure cannot stop onCreate.
     */
    public final void logContentSelected(Context ctx) {
        try {
            mFireBaseAnalytics = FirebaseAnalytics.getInstance(ctx);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "" + getClass().getName());
            mFireBaseAnalytics.logEvent("select_content" + getClass().getSimpleName(), params);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the copy and extraction run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dorvozo_copy_data);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        logContentSelected(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        adHelper = new AdManager(getApplicationContext());

        continueButton = findViewById(R.id.continueButton);
        splashImage = findViewById(R.id.splashImage);

        loadingAnimation = findViewById(R.id.loadingAnimation);
        doneAnimation = findViewById(R.id.doneAnimation);

        splashImage.setImageResource(R.drawable.dorvozo_copy_data);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(IOSCopyDataActivity.this);

        // Started only after the views are bound, because the task chain ends in a runnable that
        // uses them.
        new CopyDataTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every branch that finds the keyboard not enabled opens SelectAppLanguageActivity
                // with isFromHome false. When the keyboard is enabled, IOSUserThemeActivity opens
                // only if the flag is set, no user theme is applied and user themes are supported;
                // every other case opens KeyboardMainActivity.
                if (prefs.getBoolean("IsShowPhotoSetOption", false)) {
                    if (!AppPaths.isUserThemeApplied()) {
                        if (AppPaths.isUserThemeSupported()) {
                            if (!InputMethodUtils.isKeyboardEnabled(IOSCopyDataActivity.this, ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)))) {
                                startActivity(new Intent(IOSCopyDataActivity.this, SelectAppLanguageActivity.class).putExtra("isFromHome", false));
                            } else {
                                startActivity(new Intent(IOSCopyDataActivity.this, IOSUserThemeActivity.class));
                            }
                        } else {
                            if (!InputMethodUtils.isKeyboardEnabled(IOSCopyDataActivity.this, ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)))) {
                                startActivity(new Intent(IOSCopyDataActivity.this, SelectAppLanguageActivity.class).putExtra("isFromHome", false));
                            } else {
                                startActivity(new Intent(IOSCopyDataActivity.this, KeyboardMainActivity.class));
                            }
                        }
                    } else {
                        if (!InputMethodUtils.isKeyboardEnabled(IOSCopyDataActivity.this, ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)))) {
                            startActivity(new Intent(IOSCopyDataActivity.this, SelectAppLanguageActivity.class).putExtra("isFromHome", false));
                        } else {
                            startActivity(new Intent(IOSCopyDataActivity.this, KeyboardMainActivity.class));
                        }
                    }
                } else {
                    if (!InputMethodUtils.isKeyboardEnabled(IOSCopyDataActivity.this, ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)))) {
                        startActivity(new Intent(IOSCopyDataActivity.this, SelectAppLanguageActivity.class).putExtra("isFromHome", false));
                    } else {
                        startActivity(new Intent(IOSCopyDataActivity.this, KeyboardMainActivity.class));
                    }
                }
                // Called after startActivity, so the default back handling finishes this screen
                // once the next one is launched.
                onBackPressed();
            }
        });

        // The skeleton placeholder is shown over the banner layout first and is then passed to
        // showBannerByPreference together with the "CopyDataBanner" key.
        Skeleton mSkeleton = SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.LinearLayoutBanner));
        mSkeleton.showSkeleton();
        adHelper.showBannerByPreference(this, (RelativeLayout) findViewById(R.id.bannerContainer), mSkeleton, "CopyDataBanner", false);
    }
}
