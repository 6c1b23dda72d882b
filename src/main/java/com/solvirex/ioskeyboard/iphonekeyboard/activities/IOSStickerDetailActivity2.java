/*
 * Shows one sticker pack's details in a four-column grid and lets the user download, add, share or
 * enable it. A caller starts it through launch, which parks the pack and the calling list's
 * adapter in static fields that onCreate and the later methods read. Tapping add either registers
 * a local pack right away or, for a remote pack, runs network and permission checks, an optional
 * ad dialog, and then a PRDownloader download whose archive an AsyncTask unzips into the shared
 * sticker directory. The isDownloading flag ties these steps together: it blocks a second
 * download, keeps the back button from leaving, and stops onResume from resetting the buttons
 * mid-download. Full-screen and rewarded ads are picked by the "GifStickerFull" preference value.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.dinuscxj.progressbar.CircleProgressBar;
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
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.StickerContentProvider;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.IdleScrollListener;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem2;

import androidx.annotation.NonNull;

import java.io.File;

import app.base.BaseActivity;

import app.diy.StickerDetailAdapter;
import app.diy.StickerPackAdapter;

import app.zallerio.AnalyticsLogger;
import app.zallerio.DialogUtils;
import app.zallerio.LocaleHelper;
import app.zallerio.StickerStorage;

import zip.ZipUtils;

/**
 * Registers itself as the grid adapter's callback in setupRecyclerView, so share events from the
 * grid arrive in onShareSticker.
 */
public class IOSStickerDetailActivity2 extends BaseActivity implements StickerDetailAdapter.Callback, StickerStorage.StickerActionListener {
    /**
     * Request code sent with the enable-pack intent; onActivityResult matches on it to pick out
     * that intent's result.
     */
    public static final int REQUEST_CODE_ADD_PACK = 200;
    /**
     * Adapter of the list that opened this screen, handed over by launch. refreshAdapter redraws
     * it after a download so that list shows the new state; when the caller passed null,
     * refreshAdapter does nothing.
     */
    public static StickerPackAdapter adapter = null;
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
    /**
     * Pack shown on this screen, set by launch before the activity starts rather than sent as an
     * extra. onCreate binds the views only when it is non-null, and refreshState returns early
     * when it is null.
     */
    public static StickerItem2 stickerPack;
    public TextView titleView;
    public TextView subtitleView;
    public Button addButton;
    public ImageView shareButton;
    public ImageView enableButton;
    public ImageView backButton;
    public RelativeLayout loadingLayout;
    public CircleProgressBar progressBar;
    public RecyclerView recyclerView;
    public StickerDetailAdapter stickerAdapter;
    public GridLayoutManager gridLayoutManager;
    public RequestManager glideManager;
    /**
     * Origin code read from the "stickerFrom" extra, 0 when absent, and passed on to the grid
     * adapter.
     */
    public int stickerFrom;
    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Both window settings sit in a try so that a failure there does not stop the screen from
        // being built.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {}

        setContentView(R.layout.activity_rch_sticker_pack_details);
        try {
            // Logs an event named "select_content" plus the simple class name, e.g.
            // "select_contentIOSStickerDetailActivity2", with the full class name as the content
            // type; analytics failures are swallowed.
            this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle2 = new Bundle();
            bundle2.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getClass().getName() + "");
            this.mFirebaseAnalytics.logEvent("select_content" + getClass().getSimpleName(), bundle2);
        } catch (Exception e) {
        }

        // Created before setupRecyclerView because the grid adapter and its idle-scroll listener
        // both load images through this manager.
        this.glideManager = Glide.with(this);
        readStickerFrom();

        // These helpers must exist before bindViews, which reads adHelper to decide the subtitle,
        // and before any ad or download call.
        this.adHelper = new AppPreferences(getApplicationContext());
        this.preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.preferencesEditor = preferences.edit();
        this.adLoader = new AdManager(getApplicationContext());

        // Without a pack there is nothing to show, so the views stay unbound and no ad slot is
        // filled.
        if (stickerPack != null) {
            bindViews();
            setupRecyclerView();

            // A skeleton placeholder covers the native-ad area and is handed to the ad manager
            // together with the slot, under the "GifStickerNative" key.
            RelativeLayout mainLayout = findViewById(R.id.layoutNative);
            com.faltenreich.skeletonlayout.Skeleton layoutSkeletonNative = com.faltenreich.skeletonlayout.SkeletonLayoutUtils.createSkeleton(mainLayout);
            layoutSkeletonNative.showSkeleton();

            RelativeLayout adSpace = findViewById(R.id.adSpace);
            adLoader.showAdForProviderInline(this, adSpace, layoutSkeletonNative, "GifStickerNative");
        }

        // Starts each screen with no download recorded, so back and onResume behave normally.
        isDownloading = false;
    }

    /**
     * Supplies the premium, remove-ads, free-type and click-count settings that decide whether ads
     * appear.
     */
    public AppPreferences adHelper;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public AdManager adLoader;

    /**
     * True from the moment a download request is started until it completes, fails, is cancelled
     * or its unzip finishes. While true, downloadStickerPack refuses a new download, onBackPressed
     * stays on screen and onResume skips refreshState.
     */
    public boolean isDownloading = false;

    /**
     * Preloads the full-screen ad for the network named by "GifStickerFull": "admob", "adx", or
     * both for "ad-adx". Any other value, including the "none" default, loads nothing. It is
     * called when a download starts, so an ad can be ready by the time maybeShowAd runs.
     */
    private void loadAds() {
        if (preferences.getString("GifStickerFull", "none").equals("admob")) {
            adLoader.scheduleAdmobPreload(this, this);
        } else if (preferences.getString("GifStickerFull", "none").equals("adx")) {
            adLoader.scheduleAdxPreload(this, this);
        } else if (preferences.getString("GifStickerFull", "none").equals("ad-adx")) {
            adLoader.scheduleAdmobPreload(this, this);
            adLoader.scheduleAdxPreload(this, this);
        }
    }

    /**
     * Shows the preloaded full-screen ad for the same three preference values as loadAds.
     */
    private void showAds() {
        if (preferences.getString("GifStickerFull", "none").equals("admob")) {
            adLoader.postAdmobPreload();
        } else if (preferences.getString("GifStickerFull", "none").equals("adx")) {
            adLoader.postAdxPreload();
        } else if (preferences.getString("GifStickerFull", "none").equals("ad-adx")) {
            // For "ad-adx" the stored "GifStickerFullAds" flag alternates the networks. Starting
            // from the default true, the first call shows admob and stores false, and the next
            // shows adx and stores true. showAdThenDownload flips the same flag, so rewarded and
            // full-screen ads share one alternation.
            boolean swithAds = preferences.getBoolean("GifStickerFullAds", true);
            if (swithAds) {
                preferencesEditor.putBoolean("GifStickerFullAds", false);
                adLoader.postAdmobPreload();
            } else {
                preferencesEditor.putBoolean("GifStickerFullAds", true);
                adLoader.postAdxPreload();
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        }
    }

    // Shows a full-screen ad only on every N-th click
    private void maybeShowAd(){
        // The remainder is checked before the increment, so with a click count of 3, totals 0, 1,
        // 2, 3 show an ad at 0 and 3. A click count of zero makes the modulo throw an
        // ArithmeticException.
        int checkRemain = adHelper.getTotalClickCount() % adHelper.getClickCount();
        if (checkRemain == 0) {
            showAds();
        }
        adHelper.incrementTotalClickCount();
    }

    @SuppressLint("WrongConstant")
    public static void launch(Context context, StickerItem2 stickerPack, int stickerFrom, StickerPackAdapter adapter) {
        if (null == context) {
            return;
        }
        if (null == stickerPack) {
            return;
        }
        Intent stickerPackDetails = new Intent(context, IOSStickerDetailActivity2.class);
        if (!(context instanceof Activity)) {
            stickerPackDetails.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        stickerPackDetails.putExtra("stickerFrom", stickerFrom);
        IOSStickerDetailActivity2.stickerPack = stickerPack;
        IOSStickerDetailActivity2.adapter = adapter;
        context.startActivity(stickerPackDetails);
    }

    @NonNull
    private Intent createWhatsAppIntent(String packageIdentifier, String packageName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(IOSStickerDetailActivity2.EXTRA_STICKER_PACK_ID, packageIdentifier);
        intent.putExtra(IOSStickerDetailActivity2.EXTRA_STICKER_PACK_AUTHORITY, "com.solvirex.ioskeyboard.iphonekeyboard.stickercontentprovider");
        intent.putExtra(IOSStickerDetailActivity2.EXTRA_STICKER_PACK_NAME, packageName);
        return intent;
    }

    /**
     * Looks up the header views and wires the buttons. The subtitle shows the publisher only when
     * the premium concept is on and ads have not been removed; otherwise it is hidden.
     */
    private void bindViews() {
        titleView = findViewById(R.id.pack_title);
        subtitleView = findViewById(R.id.pack_subtitle);

        addButton = findViewById(R.id.add_button);
        shareButton = findViewById(R.id.share_button);
        enableButton = findViewById(R.id.enable_button);
        backButton = findViewById(R.id.back_button);
        loadingLayout = findViewById(R.id.loading_layout);

        progressBar = findViewById(R.id.animatedProgress);

        titleView.setText(stickerPack.getName());
        if (adHelper.isPremiumConcept() && !adHelper.isRemoveAds()) {
            subtitleView.setText(stickerPack.getPublisher());
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddClick();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });


        // Enabling needs the pack directory to exist. The content provider builds a KeyboardTheme
        // from that directory, and its identifier and name go into the enable intent. Any
        // exception while building it is swallowed, so the tap then does nothing.
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new File(stickerPack.getDirectory()).exists()) {
                    try {
                        KeyboardTheme sticker = StickerContentProvider.instance.initialize(stickerPack.getDirectory());
                        startWhatsAppIntent("" + sticker.getIdentifier(), sticker.getName());
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    /**
     * Binding the intent to one package means it resolves only if that app is installed.
     * ActivityNotFoundException shows the not-installed message, and any other failure shows a
     * generic add error. The result comes back to onActivityResult under REQUEST_CODE_ADD_PACK.
     */
    private void startWhatsAppIntent(String packageIdentifier, String packageName) {
        Intent intent = createWhatsAppIntent(packageIdentifier, packageName);
        intent.setPackage("com.whatsapp");
        try {
            startActivityForResult(intent, IOSStickerDetailActivity2.REQUEST_CODE_ADD_PACK);
        } catch (ActivityNotFoundException allE) {
            Toast.makeText(IOSStickerDetailActivity2.this,
                    getResources().getString(R.string.str_whatsapp_not_installed),
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(IOSStickerDetailActivity2.this,
                    getResources().getString(R.string.error_adding_the_sticker_pack),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * A pack that StickerStorage lists as installed shows as downloaded at once; otherwise
     * updateButtonState decides from the pack directory on disk.
     */
    public final void refreshState() {
        if (stickerPack == null) {
            return;
        }
        boolean isInstalled = StickerStorage.isPackInstalled(this, stickerPack.getIdentifier());
        if (isInstalled) {
            showDownloadedState();
        } else {
            updateButtonState();
        }
    }

    @SuppressLint("WrongConstant")
    public void showDownloadedState() {
        loadingLayout.setVisibility(View.GONE);
        enableButton.setVisibility(View.VISIBLE);

        addButton.setCompoundDrawables(getDrawable(R.drawable.dtm_round_done), null, null, null);
        addButton.setText(getResources().getString(R.string.action_downloaded));
    }

    @SuppressLint("WrongConstant")
    public final void updateButtonState() {
        loadingLayout.setVisibility(View.GONE);

        if (stickerPack.getDirectory() != null && StickerStorage.isStickerDirectoryReady(stickerPack.getDirectory())) {
            addButton.setEnabled(true);
            enableButton.setVisibility(View.VISIBLE);
            // Change to "Downloaded"
            addButton.setCompoundDrawables(getDrawable(R.drawable.dtm_round_done), null, null, null);
            addButton.setText(getResources().getString(R.string.action_downloaded));
        } else {
            addButton.setEnabled(true);
            enableButton.setVisibility(View.GONE);
            // Change to "Download"
            addButton.setCompoundDrawables(getDrawable(R.drawable.dtm_round_add), null, null, null);
            addButton.setText(getResources().getString(R.string.action_download));
        }
    }


    @SuppressLint("WrongConstant")
    public final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        addButton.setEnabled(false);
    }

    @SuppressLint("WrongConstant")
    public final void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        addButton.setEnabled(true);
    }

    public void shareImage(Uri fileUri) {
        // The share text is followed by this app's store page, built from the package name.
        String playStorelink = "\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, this.getString(R.string.share_txt) + playStorelink);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, "Share via");
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(chooser);
    }

    /**
     * Pack type 0 shares the local icon.png from the pack directory and falls back to the sample
     * path treated as a local file. Every other type first downloads the sample through
     * shareSampleSticker. FileProvider.getUriForFile throws if the file is not under a path the
     * provider with that authority exposes.
     */
    public void onShareClick() {
        if (StickerStorage.getPackType(stickerPack) == 0) {
            String path = stickerPack.getDirectory() + "/icon.png";
            File shareFile = new File(path);
            Uri shareUri;
            if (shareFile.exists()) {
                shareUri = FileProvider.getUriForFile(this, getString(R.string.stickercontentprovider), new File(path));
            } else {
                shareUri = FileProvider.getUriForFile(this, getString(R.string.stickercontentprovider), new File(stickerPack.getSampleUrl()));
            }
            shareImage(shareUri);
        } else {
            shareSampleSticker(stickerPack.getSampleUrl());
        }
    }

    /**
     * Type-0 packs need no download, so confirming the dialog calls completeAdd. Other types need
     * a network connection before downloadWithPermission starts the permission and download chain;
     * without one, only a toast appears.
     */
    public final void onAddClick() {
        if (StickerStorage.getPackType(stickerPack) == 0) {
            DialogUtils.showConfirmDialog(this, (dialog, which) -> completeAdd());
        } else {
            boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(this);
            if (isNetworkConnected) {
                downloadWithPermission();
            } else {
                Toast.makeText(IOSStickerDetailActivity2.this,
                        getResources().getString(R.string.str_no_internet_available),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    public final void showAdThenDownload(StickerItem2 stickerPack) {
        // The download starts when the reward is earned, and also when the result callback reports
        // onFailed as false. If "GifStickerFull" holds none of the three values, no ad loads and
        // the download starts directly.
        if (preferences.getString("GifStickerFull", "none").equals("admob")) {
            // If the reward listener and the result callback both call downloadStickerPack while
            // the first download runs, the second call only hits the isDownloading guard and shows
            // the downloading toast.
            adLoader.loadAdmobRewarded(this, this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadStickerPack(stickerPack);
                }
            }, new BooleanCallback() {
                @Override
                public void onResult(boolean onFailed) {
                    if (!onFailed) {
                        downloadStickerPack(stickerPack);
                    }
                }
            });
        } else if (preferences.getString("GifStickerFull", "none").equals("adx")) {
            adLoader.loadAdxRewarded(this, this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadStickerPack(stickerPack);
                }
            }, new BooleanCallback() {
                @Override
                public void onResult(boolean onFailed) {

                    if (!onFailed) {
                        downloadStickerPack(stickerPack);
                    }
                }
            });
        } else if (preferences.getString("GifStickerFull", "none").equals("ad-adx")) {

            // Same alternation as in showAds: the flag picks admob when true and adx when false,
            // and it is flipped before the ad loads.
            boolean swithAds = preferences.getBoolean("GifStickerFullAds", true);
            if (swithAds) {
                preferencesEditor.putBoolean("GifStickerFullAds", false);
                adLoader.loadAdmobRewarded(this, this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadStickerPack(stickerPack);
                    }
                }, new BooleanCallback() {
                    @Override
                    public void onResult(boolean onFailed) {
                        if (!onFailed) {
                            downloadStickerPack(stickerPack);
                        }
                    }
                });
            } else {
                preferencesEditor.putBoolean("GifStickerFullAds", true);
                adLoader.loadAdxRewarded(this, this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadStickerPack(stickerPack);
                    }
                }, new BooleanCallback() {
                    @Override
                    public void onResult(boolean onFailed) {

                        if (!onFailed) {
                            downloadStickerPack(stickerPack);
                        }
                    }
                });
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        } else {
            downloadStickerPack(stickerPack);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        String lang = LocaleHelper.getSavedLanguage(newBase);
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, lang));
    }

    /**
     * Registers a type-0 pack by identifier and name, refreshes the button, and then closes the
     * screen.
     */
    public void completeAdd() {
        StickerStorage.addStickerPack(stickerPack.getIdentifier(), stickerPack.getName());
        updateButtonState();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IOSStickerDetailActivity2.REQUEST_CODE_ADD_PACK) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    final String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.error_adding_the_sticker_pack) + validationError,
                                Toast.LENGTH_SHORT).show();
                        Log.e("AddStickerPackActivity", "Validation failed:" + validationError);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!isDownloading) {
            finish();
        } else {
            Toast.makeText(IOSStickerDetailActivity2.this,
                    getResources().getString(R.string.str_downloading),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        if (!isDownloading) {
            refreshState();
        }
        try {
            LocaleHelper.applyLocale(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onShareSticker(
            StickerItem sticker,
            String eventName,
            String value
    ) {
        if (sticker == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(
                "DetailShareStickerPackName",
                stickerPack.getIdentifier() + "_" + stickerPack.getName()
        );

        bundle.putString(
                "DetailShareStickerName",
                sticker.getPackIdentifier() + "_" + sticker.getName()
        );
        AnalyticsLogger.logEvent(
                this,
                eventName,
                value,
                bundle
        );

    }

    /**
     * Shows the overlay before asking for WRITE_EXTERNAL_STORAGE through PermissionHelper. Only
     * onComplete acts, and only when LocaleHelper reports storage ready; onResult is left empty.
     */
    public void downloadWithPermission() {
        showLoading();

        PermissionHelper.requestWithDialog(
                0,
                this,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onComplete() {
                        // Without the premium concept every pack downloads directly. With it,
                        // free-type publishers and users who removed ads go straight to the
                        // download, and everyone else gets the options dialog.
                        if (LocaleHelper.isStorageReady(IOSStickerDetailActivity2.this)) {
                            if (adHelper.isPremiumConcept()) {
                                if (adHelper.isFreeType(stickerPack.getPublisher())
                                        || adHelper.isRemoveAds()) {
                                    downloadStickerPack(stickerPack);
                                } else {
                                    showOptionsDialog(stickerPack);
                                }
                            } else {
                                downloadStickerPack(stickerPack);
                            }
                        }
                    }

                    @Override
                    public void onResult(boolean granted) {
                    }
                },
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
        );
    }

    /**
     * Bottom sheet that cannot be cancelled by tapping outside, so one of its buttons must close
     * it. Download runs showAdThenDownload, and cancel hides the overlay that
     * downloadWithPermission showed. The remove-ads button opens RemoveAdsActivity and appears
     * only when "isRemoveAdsOptionIsOn" is true.
     */
    public final void showOptionsDialog(StickerItem2 item) {
        final View view = View.inflate(this, R.layout.layout_custom_dialog_sticker, null);
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setHeaderView(view)
                .setTitle(getResources().getString(R.string.download_dialog_title))
                .setMessage(getResources().getString(R.string.download_dialog_text))
                .setCancelable(false);

        final CFAlertDialog.Builder alertDialog2 = builder.addButton(
                getResources().getString(R.string.download_dialog_download), -1,
                Color.GREEN, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    showAdThenDownload(item);
                    dialog.dismiss();
                });
        if (preferences.getBoolean("isRemoveAdsOptionIsOn", false)){
            alertDialog2.addButton(
                    getResources().getString(R.string.text_remove_ads), -1,
                    Color.GREEN, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        Intent intent = new Intent(this, RemoveAdsActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    });
        }
        alertDialog2.addButton(
                        getResources().getString(R.string.download_dialog_cancel), -1,
                        Color.RED, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            hideLoading();
                            dialog.dismiss();
                        });
        alertDialog2.create();
        alertDialog2.show();
    }

    /**
     * Shared with UnzipTask, which reads both when it runs; the isDownloading guard keeps a second
     * download from replacing them while the task is pending.
     */
    public File stickerDirectory;
    public String stickerFileName;

    /**
     * Downloads a pack archive into the shared sticker directory and hands it to UnzipTask. The
     * file name is the last path segment of the download URL, e.g. a URL ending in packs/cats.zip
     * saves cats.zip. Nothing is downloaded when that name already exists as a relative path or
     * inside the sticker directory. Exceptions during setup are swallowed.
     */
    public void downloadStickerPack(StickerItem2 stickerPack) {
        stickerDirectory =
                new File(StickerStorage.getStickerDirectoryPath() + "/");
        if (!stickerDirectory.exists()) {
            stickerDirectory.mkdir();
        }

        try {
            File stickerFile = new File(stickerPack.getDownloadUrl());
            stickerFileName = stickerFile.getName();//gets file name and extension
            // The guard comes after the file name is computed but before anything is written, so a
            // repeated call only shows the toast.
            if (isDownloading) {
                Toast.makeText(IOSStickerDetailActivity2.this,
                        getResources().getString(R.string.str_downloading),
                        Toast.LENGTH_SHORT).show();

                return;
            }
            File customStickerIcon = new File(stickerFileName);
            File customStickerIcon2 = new File(stickerDirectory.getAbsolutePath() + File.separator + stickerFileName);

            if (!customStickerIcon.exists() && !customStickerIcon2.exists()) {//if sticker does not already exist

                // Set before the request starts so that taps and callbacks arriving during it see
                // the download in progress.
                isDownloading = true;

                showLoading();

                // Full-screen ads preload for free-type publishers or when the premium concept is
                // off, the same condition under which the completion callbacks run maybeShowAd.
                if (adHelper.isFreeType(stickerPack.getPublisher())) {
                    loadAds();

                } else if (!adHelper.isPremiumConcept()) {
                    loadAds();
                }

                com.downloader.PRDownloader.download(
                                stickerPack.getDownloadUrl(),
                                stickerDirectory.getAbsolutePath(),
                                stickerFileName)
                        .build()
                        .setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                            }
                        })
                        .setOnPauseListener(new com.downloader.OnPauseListener() {
                            @Override
                            public void onPause() {
                            }
                        })
                        .setOnProgressListener(new com.downloader.OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                try {
                                    // Percentage from bytes, e.g. 512000 of 2048000 gives 25.
                                    // Multiplying before dividing keeps integer division from
                                    // truncating to 0. If totalBytes is 0 the long division
                                    // throws, and the catch leaves the bar as it was.
                                    progressBar.setProgress((int) ((progress.currentBytes * 100L) / progress.totalBytes));
                                } catch (Exception e) {
                                }
                            }
                        })
                        .setOnCancelListener(new com.downloader.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                // Cancelling clears only the flag; the buttons are not refreshed
                                // here.
                                isDownloading = false;
                            }
                        })
                        .start(new com.downloader.OnDownloadListener() {
                            @SuppressLint("WrongConstant")
                            @Override
                            public void onDownloadComplete() {//Called when task downloaded with success

                                // When a folder named after the pack already exists, unzipping is
                                // skipped and the screen refreshes at once. Otherwise UnzipTask
                                // extracts the archive and finishes the refresh itself, and
                                // isDownloading stays true until that task ends.
                                File customStickerIcon3 = new File(stickerDirectory.getAbsolutePath() + File.separator + stickerPack.getName());
                                if (!customStickerIcon3.exists()) {
                                    ZipUtils unzip = new ZipUtils();
                                    new UnzipTask(stickerPack, stickerDirectory.getAbsolutePath() + File.separator + stickerFileName)
                                            .execute();

                                } else {
                                    // Cleared first, so onResume and new downloads are allowed
                                    // again before the screen refreshes.
                                    isDownloading = false;
                                    refreshState();
                                    refreshAdapter();

                                    if (adHelper.isFreeType(stickerPack.getPublisher())) {
                                        maybeShowAd();

                                    } else if (!adHelper.isPremiumConcept()) {
                                        maybeShowAd();
                                    }
                                }
                            }

                            @SuppressLint("WrongConstant")
                            @Override
                            public void onError(com.downloader.Error e) {//download error
                                // A failed download still counts toward the click-based ad, and
                                // refreshState takes down the overlay and resets the add button.
                                isDownloading = false;
                                Toast.makeText(IOSStickerDetailActivity2.this,
                                        getResources().getString(R.string.failed_to_download),
                                        Toast.LENGTH_SHORT).show();
                                refreshAdapter();
                                refreshState();

                                if (adHelper.isFreeType(stickerPack.getPublisher())) {
                                    maybeShowAd();
                                } else if (!adHelper.isPremiumConcept()) {
                                    maybeShowAd();
                                }
                            }

                        });

            }
        } catch (Exception e) {
        }
    }


    /**
     * Extracts the downloaded archive off the UI thread and then finishes the download flow on the
     * UI thread. The archive path comes from the constructor, but extraction goes into the
     * activity's stickerDirectory field.
     */
    public class UnzipTask extends AsyncTask<Void, Void, Void> {

        public String zipPath;
        public StickerItem2 stickerPack;

        public UnzipTask(StickerItem2 stickerPack, String zipPath) {
            this.stickerPack = stickerPack;
            this.zipPath = zipPath;
        }

        @Override
        public Void doInBackground(Void... params) {

            ZipUtils.unzip(this.zipPath, stickerDirectory.getAbsolutePath(), "");
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The archive path is rebuilt from the shared fields, which match this task's
                // zipPath while no other download has replaced them.
                String fileName = stickerDirectory.getAbsolutePath() + File.separator + stickerFileName;
                // The downloaded archive is no longer needed once unzipped
                File file = new File(fileName);
                boolean deleted = file.delete();
                String desc = getResources().getString(R.string.str_array) + " " + getResources().getString(R.string.str_downloaded);
                Toast.makeText(IOSStickerDetailActivity2.this, desc, Toast.LENGTH_SHORT).show();

                refreshAdapter();
                refreshState();
                // Here the flag is cleared after the refresh, the reverse of the order in
                // onDownloadComplete.
                isDownloading = false;

                if (adHelper.isFreeType(stickerPack.getPublisher())) {
                    maybeShowAd();
                } else if (!adHelper.isPremiumConcept()) {
                    maybeShowAd();
                }

            } catch (Exception e) {
                // If anything above throws, the failure toast, refresh, flag reset and ad check
                // are tried again. The nested catch clears the flag first, so isDownloading is
                // released even if the toast or refresh throws again.
                try {
                    Toast.makeText(IOSStickerDetailActivity2.this,
                            getResources().getString(R.string.failed_to_download),
                            Toast.LENGTH_SHORT).show();

                    refreshAdapter();
                    refreshState();
                    isDownloading = false;

                    if (adHelper.isFreeType(stickerPack.getPublisher())) {
                        maybeShowAd();
                    } else if (!adHelper.isPremiumConcept()) {
                        maybeShowAd();
                    }
                } catch (Exception ignored) {
                    isDownloading = false;
                    Toast.makeText(IOSStickerDetailActivity2.this,
                            getResources().getString(R.string.failed_to_download),
                            Toast.LENGTH_SHORT).show();
                    refreshAdapter();
                    refreshState();

                    if (adHelper.isFreeType(stickerPack.getPublisher())) {
                        maybeShowAd();
                    } else if (!adHelper.isPremiumConcept()) {
                        maybeShowAd();
                    }
                }

            }


        }


    }


    /**
     * Downloads the sample into the share directory under the fixed name sample_share.webp, then
     * shares it through the content provider URI. The local stickerDirectory shadows the field, so
     * the pack download's directory is left alone. A download error shows the no-internet message,
     * and setup failures are swallowed.
     */
    public void shareSampleSticker(String downloadUrl) {
        File stickerDirectory = new File(AppPaths.getShareDirectory() + "/");
        if (!stickerDirectory.exists()) {
            stickerDirectory.mkdir();
        }
        try {
            String destFileName = "sample_share.webp";
            String destPath = stickerDirectory.getAbsolutePath() + File.separator + destFileName;
            com.downloader.PRDownloader.download(
                            downloadUrl,
                            stickerDirectory.getAbsolutePath(),
                            destFileName)
                    .build()
                    .setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                        }
                    })
                    .setOnPauseListener(new com.downloader.OnPauseListener() {
                        @Override
                        public void onPause() {
                        }
                    })
                    .setOnCancelListener(new com.downloader.OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    })
                    .start(new com.downloader.OnDownloadListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onDownloadComplete() {//Called when task downloaded with success
                            Uri shareUri = FileProvider.getUriForFile(IOSStickerDetailActivity2.this, getString(R.string.stickercontentprovider), new File(destPath));
                            shareImage(shareUri);

                        }

                        @SuppressLint("WrongConstant")
                        @Override
                        public void onError(com.downloader.Error e) {//download error
                            Toast.makeText(IOSStickerDetailActivity2.this,
                                    getResources().getString(R.string.str_no_internet_available),
                                    Toast.LENGTH_SHORT).show();
                        }

                    });

        } catch (Exception e) {
        }
    }


    /**
     * Runs in onCreate before setupRecyclerView, which passes the value to the adapter; the value
     * is 0 when the extra is missing.
     */
    public final void readStickerFrom() {
        Intent intent = getIntent();
        if (intent != null) {
            int bundleFrom = intent.getIntExtra("stickerFrom", 0);
            stickerFrom = bundleFrom;
        }
    }

    public final void setupRecyclerView() {
        recyclerView = findViewById(R.id.sticker_details_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);

        // Grid with four stickers per row
        gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter gets the shared Glide manager, the static pack and the origin code;
        // setCallback routes its share events to onShareSticker.
        stickerAdapter = new StickerDetailAdapter(this, glideManager, stickerPack, stickerFrom);
        stickerAdapter.setCallback(this);
        recyclerView.setAdapter(stickerAdapter);
        // IdleScrollListener receives the same Glide manager that loads the grid's images.
        recyclerView.addOnScrollListener(new IdleScrollListener(glideManager));
    }

}
