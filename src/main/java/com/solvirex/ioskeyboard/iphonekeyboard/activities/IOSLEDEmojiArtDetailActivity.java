/*
 * Shows one emoji art pack picked from IOSEmojiArtOnlineActivity.loadedItems by the "position"
 * intent extra. The user can download and unzip the pack into the AppPaths emoji art folder,
 * delete it again, or share a snapshot of the preview. The download button's label works as the
 * state: onCreate sets it from whether the pack folder exists, downloadPack and UnzipTask move it
 * through in-progress and done labels, and the click handler reads it back to choose the next
 * action. When the premium concept is on, a paid pack goes through a bottom-sheet dialog whose
 * rewarded ad leads to downloadPack; the "EmojiArtFull" preference picks the ad network, and in
 * "ad-adx" mode the "EmojiArtFullAds" flag alternates between the two. isDownloading blocks the
 * back button from the start of a download until it fails, finds the folder already present, or
 * finishes unzipping.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import com.downloader.PRDownloader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.downloader.Progress;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.BooleanCallback;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewSubTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ConnectivityHelper;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.zallerio.LocaleHelper;
import zip.ZipUtils;

public class IOSLEDEmojiArtDetailActivity extends AppCompatActivity {
    public ImageView thumbnailImage;
    /**
     * Static so the static helpers enableButtonOnDismiss and setDownloadButtonClickable can reach
     * the button without an instance; each onCreate overwrites them with the newest activity's
     * views.
     */
    public static IOSCustomTextViewSubTitle downloadButton, shareButton;
    public File packDir;
    /**
     * Name of the selected item, used both as the folder name under packDir and as the zip file
     * name (packName + ".zip").
     */
    public String packName;
    public LinearLayout progressLayout;
    /**
     * The progress area that downloadPack shows while bytes arrive and hides at 100 percent or on
     * completion.
     */
    public RelativeLayout progressLayout2;
    public TextView progressLabel;
    public IOSCustomTextViewSubTitle progressPercent;
    public AppCompatImageView backButton;
    public AdManager adManager;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public RelativeLayout captureLayout, premiumLayout;
    public AppPreferences premiumManager;
    public FirebaseAnalytics analytics;
    /**
     * Index into IOSEmojiArtOnlineActivity.loadedItems taken from the "position" extra, 0 when the
     * extra is absent.
     */
    public int position;
    public TextView premiumLabel;
    /**
     * The item's type string; it keeps "FREE" if reading the item in onCreate throws.
     * isFreeType(planName) decides whether premium gating and ad preloading apply.
     */
    public String planName = "FREE";
    /**
     * True from the moment downloadPack starts a request until an error, an already-present
     * folder, or the end of UnzipTask resets it; onBackPressed reads it.
     */
    public boolean isDownloading = false;
    /**
     * Holds the request id that PRDownloader returns for the current download.
     */
    public int downloadId = 0;

    /**
     * Lets the downloader callbacks and UnzipTask run the interstitial counter through the
     * activity reference they hold.
     */
    public static void runInterstitialCheck(IOSLEDEmojiArtDetailActivity thisActivity) {
        thisActivity.checkInterstitialAd();
    }

    public static void showPremiumDialogFor(IOSLEDEmojiArtDetailActivity thisActivity) {
        thisActivity.showPremiumDialog();
    }

    private void checkInterstitialAd() {
        // The modulo is taken before the increment, so with getClickCount() = 3 and a total
        // starting at 0, calls made at totals 0, 3 and 6 show an ad (the 1st, 4th and 7th calls).
        // getClickCount() must not be 0, or the modulo throws ArithmeticException.
        if (premiumManager.getTotalClickCount() % premiumManager.getClickCount() == 0) {
            showAds();
        }
        premiumManager.incrementTotalClickCount();
    }

    /**
     * Handler for the premium dialog's third button: the click handler disabled the button before
     * the dialog opened, so this re-enables it and then closes the dialog.
     */
    public static void enableButtonOnDismiss(DialogInterface dialog, int which) {
        downloadButton.setClickable(true);
        dialog.dismiss();
    }

    private void loadAds() {
        // Preloads interstitials for the network named in "EmojiArtFull"; the default "none" or
        // any unknown value loads nothing, and "ad-adx" preloads both so showAds can alternate
        // between them.
        if (prefs.getString("EmojiArtFull", "none").equals("admob"))
            adManager.scheduleAdmobPreload(this, this);
        else if (prefs.getString("EmojiArtFull", "none").equals("adx"))
            adManager.scheduleAdxPreload(this, this);
        else if (prefs.getString("EmojiArtFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(this, this);
            adManager.scheduleAdxPreload(this, this);
        }

    }

    private void logSelectContent(Context context) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(
                    "content_type", getClass().getName());
            // The event name is "select_content" plus the simple class name, giving
            // "select_contentIOSLEDEmojiArtDetailActivity"; any failure is swallowed so analytics
            // cannot stop onCreate.
            analytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception e) {
        }
    }

    public static void setDownloadButtonClickable(boolean clickable) {
        downloadButton.setClickable(clickable);
    }

    /**
     * Posts the preloaded interstitial for the configured network. In "ad-adx" mode the flag
     * defaults to true, so the first call shows the admob ad and stores false, the next shows adx
     * and stores true, and so on.
     */
    private void showAds() {
        if (prefs.getString("EmojiArtFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (prefs.getString("EmojiArtFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (prefs.getString("EmojiArtFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("EmojiArtFullAds", true)) {
                prefsEditor.putBoolean("EmojiArtFullAds", false);
                adManager.postAdmobPreload();
            } else {
                prefsEditor.putBoolean("EmojiArtFullAds", true);
                adManager.postAdxPreload();
            }
            // The flag is saved so the alternation carries over to the next call and to
            // showRewardedAd, which reads and flips the same key.
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    @Override
    public void attachBaseContext(final Context base) {
        // The base context is wrapped with the saved language before it is attached, so every
        // resource string in this activity resolves in that locale.
        super.attachBaseContext(LocaleHelper.setLocale(base, LocaleHelper.getLanguage(base)));
    }

    /**
     * Overload taking a File. deleteRecursively removes a folder with its contents, and the
     * following delete handles a plain file. The button then goes back to the not-downloaded label
     * and becomes clickable. Exceptions are only logged, and the button is left as it was.
     */
    public void deleteFile(File file) {
        try {

            if (file.isDirectory()) {
                deleteRecursively(file);
            }

            file.delete();

            Toast.makeText(this, "Delete Successfully..", Toast.LENGTH_SHORT).show();
            // Resource 2131886332 is the same label onCreate uses when the pack folder is missing,
            // so the next tap takes the download branch.
            downloadButton.setText(getResources().getString(2131886332));
            downloadButton.setClickable(true);
        } catch (Exception e) {
            Log.v("Exception :", e.getMessage());
        }
    }

    // Downloads the pack's zip and unzips it once the download completes
    public void downloadPack() {

        // mkdir creates only the last path level, so the parent of the emoji art folder must
        // already exist.
        packDir = new File(AppPaths.getEmojiArtPath() + "/");
        if (!packDir.exists()) {
            packDir.mkdir();
        }


        try {
            File zipTemp = new File(packName + ".zip");
            File packFolder = new File(packDir.getAbsolutePath() + File.separator + packName);
            // A request starts only when neither the zip nor the unpacked folder is found.
            if (!zipTemp.exists() && !packFolder.exists()) {
                // The zip URL comes from the same list entry that onCreate used for the name and
                // preview.
                String zipPath = IOSEmojiArtOnlineActivity.loadedItems.get(position).getZipUrl();


                String destPath = packDir.getAbsolutePath();
                String fileName = packName + ".zip";
                if (progressLayout2.getVisibility() == View.GONE) {
                    progressLayout2.setVisibility(View.VISIBLE);
                }
                // Interstitials are preloaded for free packs, or for every pack when the premium
                // concept is off; paid packs under the premium concept skip preloading.
                if (premiumManager.isFreeType(planName))
                    loadAds();
                else if (premiumManager.isPremiumConcept() == false)
                    loadAds();

                // The flag is set before the request starts, so the back button is blocked at
                // once.
                isDownloading = true;
                // PRDownloader writes to destPath/fileName, i.e. packDir/packName.zip, the exact
                // path UnzipTask later opens. The start, pause and cancel listeners do nothing.
                downloadId = PRDownloader.download(zipPath, destPath, fileName).build().setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                }).setOnPauseListener(new com.downloader.OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new com.downloader.OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }).setOnProgressListener(new com.downloader.OnProgressListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onProgress(Progress progress) {
                        // Each progress tick checks again for the unpacked folder; if it already
                        // exists, the button switches to the done label and takes taps.
                        File packFolder = new File(packDir.getAbsolutePath() + File.separator + packName);
                        if (!packFolder.exists()) {

                            if (progressLayout2.getVisibility() == View.GONE) {
                                progressLayout2.setVisibility(View.VISIBLE);
                                progressLabel.setVisibility(View.VISIBLE);
                                downloadButton.setVisibility(View.GONE);

                            }
                            // Percentage of bytes received, cut to an int: 512000 of 2048000 bytes
                            // gives 512000 * 100 / 2048000 = 25, shown as "25%". At exactly 100
                            // the progress area hides and the button shows label 2131886457, the
                            // same one onDownloadComplete sets while unzipping.
                            int progressPercent = (int) ((int) progress.currentBytes * 100.0F / (int) progress.totalBytes);
                            IOSLEDEmojiArtDetailActivity.this.progressPercent.setText(progressPercent + "%");
                            if (progressPercent == 100) {
                                progressLayout2.setVisibility(View.GONE);
                                progressLabel.setVisibility(View.GONE);
                                downloadButton.setVisibility(View.VISIBLE);
                                downloadButton.setText(getResources().getString(2131886457));

                            }
                        } else {
                            downloadButton.setClickable(true);
                            downloadButton.setText(getResources().getString(2131886645));

                        }


                    }
                }).start(new com.downloader.OnDownloadListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onDownloadComplete() {
                        File packFolder = new File(packDir.getAbsolutePath() + File.separator + packName);

                        // If the folder is still absent, the zip is unpacked and isDownloading
                        // stays true until UnzipTask resets it. If the folder already exists, the
                        // button goes straight to the done label.
                        if (!packFolder.exists()) {
                            downloadButton.setText(getResources().getString(2131886457));
                            progressLayout2.setVisibility(View.GONE);
                            progressLabel.setVisibility(View.GONE);
                            downloadButton.setVisibility(View.VISIBLE);

                            // The unzip runs on an AsyncTask worker thread; the label and cleanup
                            // changes come back in onPostExecute.
                            new UnzipTask(packDir.getAbsolutePath() + File.separator + packName + ".zip").execute();

                        } else {
                            downloadButton.setClickable(true);
                            packDir.getAbsolutePath();
                            downloadButton.setText(getResources().getString(2131886645));
                            isDownloading = false;

                        }
                    }

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onError(com.downloader.Error error) {
                        // The flag is cleared first so back works again. A failure still counts
                        // toward the interstitial cadence for free packs or when the premium
                        // concept is off. The label is then chosen by whether the folder exists.
                        isDownloading = false;
                        if (premiumManager.isFreeType(planName))
                            runInterstitialCheck(IOSLEDEmojiArtDetailActivity.this);
                        else if (premiumManager.isPremiumConcept() == false)
                            runInterstitialCheck(IOSLEDEmojiArtDetailActivity.this);

                        File packFolder = new File(packDir.getAbsolutePath() + File.separator + packName);
                        // the button takes taps again either way (a failed download can be retried)
                        downloadButton.setClickable(true);
                        if (!packFolder.exists()) {
                            downloadButton.setText(getResources().getString(2131886332));
                            Toast.makeText(IOSLEDEmojiArtDetailActivity.this, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                        } else {
                            downloadButton.setText(getResources().getString(2131886645));

                        }

                    }
                });

            }

        } catch (Exception e) {
            // Any exception while setting up the request, such as a bad list index, clears the
            // flag so the back button is not left blocked.
            isDownloading = false;
        }
    }

    /**
     * Depth-first: children are deleted before their parent, because File.delete does not remove a
     * directory that still has contents.
     */
    public void deleteRecursively(File filePathToDelete) {

        if (filePathToDelete.isDirectory()) {
            for (File f : filePathToDelete.listFiles()) {
                deleteRecursively(f);
            }
        }

        filePathToDelete.delete();
    }

    /**
     * Bottom sheet that cannot be cancelled, so only its three buttons close it: the first runs
     * showRewardedAd, the second opens RemoveAdsActivity, and the third re-enables the download
     * button through enableButtonOnDismiss.
     */
    public final void showPremiumDialog() {
        final IOSLEDEmojiArtDetailActivity thisActivity = this;

        // Header view from layout resource 2131624166, inflated with no parent.
        View view = View.inflate(this, 2131624166, null);

        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setHeaderView(view)
                .setTitle(getResources().getString(2131886439))
                .setMessage(getResources().getString(2131887107))
                .setCancelable(false)
                .addButton(getResources().getString(2131887106),
                        -1,
                        Color.GREEN,
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> thisActivity.onWatchAdConfirmed(dialog, which))
                .addButton(getResources().getString(2131886479),
                        -1,
                        Color.GREEN,
                        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> thisActivity.onRemoveAdsClick(dialog, which))
                .addButton(getResources().getString(2131886239), -1,
                        Color.RED,
                        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> IOSLEDEmojiArtDetailActivity.enableButtonOnDismiss(dialog, which));

        builder.create();
        builder.show();
    }

    /**
     * showRewardedAd starts first; depending on the ad result it may call downloadPack right away.
     * The dialog is then closed.
     */
    public final void onWatchAdConfirmed(DialogInterface dialog, int which) {
        showRewardedAd();
        dialog.dismiss();
    }

    /**
     * Opens RemoveAdsActivity through the application context and closes the dialog.
     */
    public final void onRemoveAdsClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(getApplicationContext(), RemoveAdsActivity.class);
        startActivity(intent);
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {

        // The toolbar back button routes here too, so neither way can leave the screen while
        // isDownloading is true.
        if (isDownloading == false) {
            finish();
        } else {
            Toast.makeText(this, "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API level 26 gets an unspecified orientation; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(2131624022);

        // The analytics event is logged once per creation, before any views are looked up.
        logSelectContent(this);

        isDownloading = false;
        // The preferences and the ad manager are created here, before any listener can reach
        // loadAds, showAds or showRewardedAd, which all read them.
        premiumManager = new AppPreferences(getApplicationContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());
        thumbnailImage = findViewById(R.id.emoji_image);
        // Overwrites the static field, so the static helpers act on this instance's button.
        downloadButton = findViewById(R.id.download_btn);

        // A skeleton placeholder covers the native ad template until the ad manager fills ad_loc
        // with the "EmojiArtNative" ad.
        com.faltenreich.skeletonlayout.Skeleton skeleton = com.faltenreich.skeletonlayout.SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.nat_ad_template));
        skeleton.showSkeleton();
        adManager.showAdForProviderInline(this, (RelativeLayout) findViewById(R.id.ad_loc), skeleton, "EmojiArtNative");

        backButton = findViewById(R.id.back_btn);
        shareButton = findViewById(R.id.share_btn);

        captureLayout = findViewById(R.id.share_layout);
        progressPercent = findViewById(R.id.progress_percent);
        progressLayout2 = findViewById(R.id.prog_layout2);
        progressLabel = findViewById(R.id.progress_label);
        progressLayout = findViewById(R.id.progress_layout);
        premiumLabel = findViewById(R.id.premium_label);
        premiumLayout = findViewById(R.id.premium_layout);

        downloadButton.setClickable(true);
        // With an empty list the activity finishes at once, and no listeners are set.
        if (IOSEmojiArtOnlineActivity.loadedItems.size() > 0) {
            // The index is not checked against the list size; an out-of-range value throws inside
            // the try blocks below, leaving planName as "FREE" and packName null.
            position = getIntent().getIntExtra("position", 0);
            try {
                planName = IOSEmojiArtOnlineActivity.loadedItems.get(position).getType();
                packName = IOSEmojiArtOnlineActivity.loadedItems.get(position).getName();
                // The same packDir/packName path that downloadPack and deleteFile use.
                StringBuilder pathToCheck = new StringBuilder().append(AppPaths.getEmojiArtPath()).append("/" + packName);

                // The badge shows only under the premium concept: a free type shows its name in
                // capitals with a trailing space (for example "free" becomes "FREE "), and any
                // other type shows "Premium ".
                if (premiumManager.isPremiumConcept()) {
                    premiumLayout.setVisibility(View.VISIBLE);
                    if (premiumManager.isFreeType(planName))
                        premiumLabel.setText(planName.toUpperCase() + " ");
                    else
                        premiumLabel.setText("Premium ");
                } else
                    premiumLayout.setVisibility(View.GONE);
                File file = new File(pathToCheck.toString());
                // The starting label is 2131886332 when the folder is missing and 2131886308 when
                // it exists; the click handler reads these labels back.
                if (!file.exists()) {
                    downloadButton.setText(getResources().getString(2131886332));
                } else {
                    downloadButton.setText(getResources().getString(2131886308));

                }
            } catch (Exception e) {
            }


            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


            try {
                ((IOSCustomTextViewMainTitle) findViewById(R.id.pack_title)).setText(IOSEmojiArtOnlineActivity.loadedItems.get(position).getName());

                // Loads the large preview into thumbnailImage, showing drawable 2131231328 until
                // it arrives.
                Glide.with(this)
                        .load(IOSEmojiArtOnlineActivity.loadedItems.get(position).getBigPreview())
                        .placeholder(2131231328)
                        .into(thumbnailImage);


            } catch (Exception e) {

            }


            downloadButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    // The button is disabled on every online tap to stop repeat taps while a
                    // branch runs; the branches below, or the premium dialog's cancel button,
                    // re-enable it.
                    if (NetworkUtils.isConnected(IOSLEDEmojiArtDetailActivity.this)) {
                        downloadButton.setClickable(false);
                        // The button's current label decides the action
                        if (downloadButton.getText().equals(getResources().getString(2131886645))) {
                            // The done label (2131886645) turns into 2131886308, the same label
                            // onCreate shows for an existing pack, so the next tap takes the
                            // delete branch.
                            try {
                                downloadButton.setClickable(true);
                                downloadButton.setText(getResources().getString(2131886308));
                            } catch (Exception e) {
                                finish();
                            }

                        } else if (downloadButton.getText().equals(getResources().getString(2131886308))) {
                            // Deletes packDir/packName; deleteFile resets the label so the pack
                            // can be downloaded again.
                            String appliedDir = AppPaths.getEmojiArtPath();
                            File mine = new File(appliedDir + "/" + packName);
                            deleteFile(mine);


                        } else if (!downloadButton.getText().equals(getResources().getString(2131886457))) {
                            // Any label other than the in-progress one (2131886457) asks for
                            // WRITE_EXTERNAL_STORAGE through PermissionHelper. A tap while
                            // 2131886457 is shown does nothing beyond the setClickable(false)
                            // above.
                            try {
                                PermissionHelper.requestWithDialog(0, IOSLEDEmojiArtDetailActivity.this, new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onComplete() {
                                        // Connectivity is checked again after the permission step,
                                        // because the dialog may take some time.
                                        if (ConnectivityHelper.getInstance(getApplicationContext()).isNetworkAvailable(getApplicationContext())) {
                                            // Premium concept off: download. Premium concept on:
                                            // download only if the pack is a free type or ads are
                                            // removed, otherwise show the premium dialog.
                                            if (premiumManager.isPremiumConcept()) {
                                                if (premiumManager.isFreeType(planName) || premiumManager.isRemoveAds()) {
                                                    downloadPack();
                                                } else {
                                                    showPremiumDialogFor(IOSLEDEmojiArtDetailActivity.this);
                                                }
                                            } else {
                                                downloadPack();
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(), "Please Connect to Internet!", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onResult(boolean isGranted) {

                                    }
                                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});


                            } catch (Exception e) {
                                // A failure while requesting the permission shows a toast and
                                // leaves the button as it is.
                                Toast.makeText(IOSLEDEmojiArtDetailActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Offline taps re-enable the button at once, so the user can retry.
                        downloadButton.setClickable(true);
                        Toast.makeText(IOSLEDEmojiArtDetailActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    // The layout's drawing cache is copied with createBitmap before caching is
                    // switched off, because switching it off releases the cached bitmap.
                    IOSLEDEmojiArtDetailActivity.this.captureLayout.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(IOSLEDEmojiArtDetailActivity.this.captureLayout.getDrawingCache());
                    IOSLEDEmojiArtDetailActivity.this.captureLayout.setDrawingCacheEnabled(false);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The share text is string 2131886938 followed by a store listing URL built
                    // from this app's package name.
                    String str = "\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
                    intent.putExtra(Intent.EXTRA_TEXT, getString(2131886938) + str);
                    // saveShareImage returns null on an IOException, in which case EXTRA_STREAM is
                    // null.
                    intent.putExtra(Intent.EXTRA_STREAM, saveShareImage(bitmap));
                    intent.setType("image/*");
                    Intent chooser = Intent.createChooser(intent, "Share via");
                    // The chooser starts in a new task.
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chooser);

                }
            });

        } else {
            finish();
        }

    }

    @Override
    public void onDestroy() {
        // Glide's requests for this activity are torn down only when it is really finishing, not
        // on a configuration change.
        if (isFinishing()) {

            try {
                Glide.with(this).onDestroy();
            } catch (Exception e) {
            }

        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The saved locale is applied again on every resume; failures are ignored so resuming
            // never crashes here.
            LocaleHelper.applyLocale(IOSLEDEmojiArtDetailActivity.this);
        } catch (Exception e) {
        }

    }


    /**
     * Inner task that reads the outer packDir and packName. It extracts the downloaded zip into
     * packDir, then cleans up and updates the button on the main thread.
     */
    public class UnzipTask extends AsyncTask<Void, Void, Void> {
        public String zipPath;

        public UnzipTask(String zipPath) {
            this.zipPath = zipPath;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Extracts into packDir itself; whether that produces the packDir/packName folder the
            // rest of the class checks depends on the archive's contents.
            ZipUtils.unzip(zipPath, packDir.getAbsolutePath(), "");
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // onPostExecute runs on the main thread, so this Handler posts to the main looper;
                // the cleanup and label change run one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the zip is removed, and the unpacked folder stays. The button
                            // then shows the done label and the interstitial counter advances for
                            // free packs or when the premium concept is off.
                            new File(packDir.getAbsolutePath() + File.separator + packName + ".zip").delete();
                            Toast.makeText(IOSLEDEmojiArtDetailActivity.this, "EmojiArt Pack" + " Downloaded..", Toast.LENGTH_SHORT).show();

                            isDownloading = false;
                            downloadButton.setClickable(true);
                            downloadButton.setText(getResources().getString(2131886645));
                            if (premiumManager.isFreeType(planName))
                                runInterstitialCheck(IOSLEDEmojiArtDetailActivity.this);
                            else if (premiumManager.isPremiumConcept() == false)
                                runInterstitialCheck(IOSLEDEmojiArtDetailActivity.this);
                        } catch (Exception e) {
                            // If cleanup throws, the button shows the not-downloaded label so the
                            // user can try again.
                            isDownloading = false;
                            downloadButton.setClickable(true);
                            downloadButton.setText(getResources().getString(2131886332));
                            Toast.makeText(IOSLEDEmojiArtDetailActivity.this, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();

                        }
                    }
                }, 1000);


            } catch (Exception e) {
                // Mirrors the onError path in downloadPack: clear the flag, count toward the
                // interstitial, and choose the label by whether the folder exists.
                isDownloading = false;

                if (premiumManager.isFreeType(planName))
                    runInterstitialCheck(IOSLEDEmojiArtDetailActivity.this);
                else if (premiumManager.isPremiumConcept() == false)
                    runInterstitialCheck(IOSLEDEmojiArtDetailActivity.this);

                File packFolder = new File(packDir.getAbsolutePath() + File.separator + packName);
                downloadButton.setClickable(true);
                if (!packFolder.exists()) {
                    downloadButton.setText(getResources().getString(2131886332));
                    Toast.makeText(IOSLEDEmojiArtDetailActivity.this, "Download Fail,Retry Sometime Later", Toast.LENGTH_SHORT).show();
                } else {

                    downloadButton.setText(getResources().getString(2131886645));

                }
            }
        }
    }

    /**
     * Writes the bitmap as a PNG to the app's external Pictures folder, overwriting the same file
     * on every share; the quality value 90 has no effect on lossless PNG. The content URI uses the
     * authority packageName + ".externalfiles", which needs a matching FileProvider declared in
     * the manifest.
     */
    public Uri saveShareImage(Bitmap bitmap) {
        String name = "Share_Image.png";
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.close();
            return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".externalfiles", file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * In each branch downloadPack runs either when the reward is earned or when no rewarded ad
     * loaded, so a failed ad load still lets the download go ahead. If EmojiArtFull has any other
     * value no ad is requested and downloadPack runs directly.
     */
    public final void showRewardedAd() {

        // The "ad-adx" branch flips the same "EmojiArtFullAds" flag as showAds, so rewarded and
        // interstitial ads advance one shared alternation.
        if (prefs.getString("EmojiArtFull", "none").equals("admob"))
            adManager.loadAdmobRewarded(this, this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem p0) {
                    downloadPack();
                }
            }, new BooleanCallback() {
                @Override
                public void onResult(boolean isRewardLoaded) {
                    if (!isRewardLoaded) {
                        downloadPack();
                    }
                }
            });
        else if (prefs.getString("EmojiArtFull", "none").equals("adx"))
            adManager.loadAdxRewarded(this, this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem p0) {
                    downloadPack();
                }
            }, new BooleanCallback() {
                @Override
                public void onResult(boolean isRewardLoaded) {
                    if (!isRewardLoaded) {
                        downloadPack();
                    }
                }
            });
        else if (prefs.getString("EmojiArtFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("EmojiArtFullAds", true)) {
                prefsEditor.putBoolean("EmojiArtFullAds", false);
                adManager.loadAdmobRewarded(this, this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem p0) {
                        downloadPack();
                    }
                }, new BooleanCallback() {
                    @Override
                    public void onResult(boolean isRewardLoaded) {
                        if (!isRewardLoaded) {
                            downloadPack();
                        }
                    }
                });
            } else {
                prefsEditor.putBoolean("EmojiArtFullAds", true);
                adManager.loadAdxRewarded(this, this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem p0) {
                        downloadPack();
                    }
                }, new BooleanCallback() {
                    @Override
                    public void onResult(boolean isRewardLoaded) {
                        if (!isRewardLoaded) {
                            downloadPack();
                        }
                    }
                });
            }
            // Saves the flipped flag so the next ad, of either kind, uses the other network.
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            downloadPack();
        }
    }

}
