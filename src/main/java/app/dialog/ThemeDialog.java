/*
 * Shows a preview dialog for one keyboard theme and moves it through download, extraction,
 * registration and apply. The constructor inflates the content view, binds its views, loads the
 * thumbnail and sets the labels and lock or premium layouts from the item and from whether the
 * theme folder exists. showPreviewDialog then wires the buttons. The text of actionText ("APPLY",
 * "QUICK DOWNLOAD", "APPLIED") is the state the action button branches on, while the downloading
 * and dismissed flags decide whether back and close may dismiss. A PRDownloader download is
 * unzipped into themePath, then ReloadThemeTask registers the theme, and ApplyThemeTask copies the
 * theme's config JSON into preferences; the "FancyFull" and "SimpleFull" preferences pick the ad
 * paths.
 */
package app.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.gson.Gson;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.BooleanCallback;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.ThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSKeyboardOpenTestActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.RemoveAdsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewBold;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ItemDetails;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.json.JSONObject;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;
import app.zallerio.Prefs;

/**
 * Views and flags are public fields, so the anonymous listeners and both inner tasks read and
 * write the same state on this instance.
 */
public class ThemeDialog {

    public Activity activity;
    public ItemDetails theme;
    public String thumbnailUrl;
    public String themeKey;
    public int placeholderId;
    public String title;
    /**
     * Set by populateContent from theme.description and set again by ApplyThemeTask from
     * themeName; it is the key for installedThemes and for every per-theme Prefs setter.
     */
    public String themeId;
    public String themeName;
    /**
     * Folder the archive unzips into; populateContent builds it as the themes directory plus "/"
     * plus themeName, and the archive sits beside it as themePath + ".zip".
     */
    public String themePath;
    /**
     * Id returned by the PRDownloader start call for the current download; 0 until one starts.
     */
    public int downloadId = 0;
    /**
     * True from the start of a download until ReloadThemeTask finishes, the download fails or the
     * unzip fails; while true, back, close and dismissPreview leave the preview open.
     */
    public boolean downloading = false;
    /**
     * Set whenever this class dismisses the preview and reset after showPreviewDialog shows it;
     * the back-key handler does nothing once it is true.
     */
    public boolean dismissed = false;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AdManager adManager;
    /**
     * Supplies the click counters for showAdIfDue and the free, premium and remove-ads checks that
     * decide between ads, the unlock prompt and a plain download.
     */
    public AppPreferences adCounter;

    public OnApplyListener onApplyListener;
    public OnDismissListener onDismissListener;

    public interface OnApplyListener {
        void onApply(ThemeDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss(ThemeDialog dialog);
    }

    /**
     * Created only in showPreviewDialog, so dismissPreview, the listeners and ApplyThemeTask need
     * that call to have run first.
     */
    public Dialog previewDialog;
    public RelativeLayout premiumLayout;
    public RelativeLayout unlockLayout;
    public ProgressBar progressBar;
    public ImageView thumbnailView;
    public ImageView closeButton;
    public IOSCustomTextViewBold actionButton;
    public IOSCustomTextViewMainTitle titleView;
    public IOSCustomTextViewMainTitle subtitleView;
    public TextView statusText;
    /**
     * Its text is the dialog state: downloadTheme and the action button compare it
     * case-insensitively, while actionButton carries the localized label shown to the user.
     */
    public TextView actionText;
    public TextView priceText;
    public View lockView;
    public View contentView;
    public ThemeManager themeManager;

    /**
     * Order matters: contentView must exist before bindViews, and the bound views, adCounter and
     * themeManager must all be set before populateContent, which writes the views and reads both
     * of those fields.
     */
    public ThemeDialog(Activity activity, ItemDetails theme, String thumbnailUrl, String themeKey, int placeholderId) {
        this.activity = activity;
        this.theme = theme;
        this.thumbnailUrl = thumbnailUrl;
        this.themeKey = themeKey;
        this.placeholderId = placeholderId;
        this.contentView = View.inflate(activity.getApplicationContext(), R.layout.inflate_theme_preview, null);
        this.prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity);
        this.prefsEditor = prefs.edit();
        adManager = new AdManager(activity);
        adCounter = new AppPreferences(activity);
        bindViews();
        this.themeManager = ThemeManager.getInstance();

        // With a null URL the image view keeps its layout default; any Glide failure is swallowed
        // so construction still completes.
        if (thumbnailUrl != null) {
            try {
                com.bumptech.glide.RequestBuilder glide = (com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this.activity).load(this.thumbnailUrl).placeholder(this.placeholderId);
                glide.into(thumbnailView);
            } catch (Exception ignored) {
            }
        }

        populateContent();
    }

    /**
     * getClickCount() is the divisor and must not be 0. The test runs before the increment, so
     * with a click count of 3 the totals 0, 1, 2, 3 show an interstitial at 0 and at 3.
     */
    public final void showAdIfDue() {
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
            showInterstitialByMode();
        }
        adCounter.incrementTotalClickCount();
    }

    /**
     * Replaces themePath with a locale-specific path from LocaleHelper; downloadTheme still checks
     * whatever path is set against the themes directory.
     */
    public void resolveThemePath(Context context) {
        this.themePath = LocaleHelper.buildThemePath(context, LocaleHelper.getCurrentLocale(context));
    }

    /**
     * Canonical paths resolve ".." segments before the prefix test, and the appended separator
     * stops a sibling such as /x/themes2 matching /x/themes. Example: base /x/themes and path
     * /x/themes/../other gives /x/other, which fails. An IOException counts as outside.
     */
    private static boolean isInsideThemesDir(String path) {
        try {
            String base = new File(AppPaths.getThemesDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing while a download runs, so the dialog stays open until downloading is cleared.
     */
    public void dismissPreview() {
        if (!downloading) {
            previewDialog.dismiss();
            dismissed = true;
        }
    }

    /**
     * The network check and the containment check both run before any flag changes, so a rejected
     * call leaves downloading false. An existing folder only switches the dialog to APPLY; an
     * APPLY label means nothing happens; otherwise the archive download starts and its listeners
     * carry the state forward.
     */
    public void downloadTheme() {
        if (!NetworkUtils.isOnline(activity)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isInsideThemesDir(this.themePath)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before the folder check so back and close are blocked as soon as work begins; the
        // existing-folder branch clears it again.
        downloading = true;
        // mkdir creates only the last path level, so the parent of the themes directory must
        // already exist.
        if (!new File(AppPaths.getThemesDir()).exists()) {
            new File(AppPaths.getThemesDir()).mkdir();
        }

        File themeDir = new File(this.themePath);
        if (themeDir.exists()) {
            actionText.setText("APPLY");
            actionButton.setText(activity.getResources().getString(R.string.apply));
            actionButton.setBackgroundResource(R.drawable.button_long_red_background);
            premiumLayout.setVisibility(View.GONE);
            lockView.setVisibility(View.GONE);
            downloading = false;
        } else if (!actionText.getText().toString().equalsIgnoreCase("APPLY")) {
            // Download the theme archive; the listeners update the dialog and extract it when done
            downloadId = com.downloader.PRDownloader.download(
                theme.address,
                AppPaths.getThemesDir(),
                themeName + ".zip"
            ).build()
                .setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
                    // Fires on start and again on each resume, so the full-screen ad preload can
                    // be scheduled more than once per download; it runs when adCounter treats the
                    // icon URL as free or when premium mode is off.
                    @Override
                    public void onStartOrResume() {
                        downloading = true;
                        if (adCounter.isFreeType(theme.getIconUrl())) {
                            ThemeDialog.showFancyAdAfterDownload(ThemeDialog.this);
                        } else if (!adCounter.isPremiumConcept()) {
                            ThemeDialog.showFancyAdAfterDownload(ThemeDialog.this);
                        }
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
                        // Clearing the flag lets the preview close again; a cancel counts toward
                        // the interstitial under the same free-or-not-premium test used at start.
                        downloading = false;
                        if (adCounter.isFreeType(theme.getIconUrl())) {
                            ThemeDialog.afterDownload(ThemeDialog.this);
                        } else if (!adCounter.isPremiumConcept()) {
                            ThemeDialog.afterDownload(ThemeDialog.this);
                        }
                    }
                })
                .setOnProgressListener(new com.downloader.OnProgressListener() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onProgress(com.downloader.Progress progress) {
                        // Only the first progress callback swaps the label for the bar and status
                        // text; later calls skip this because the bar is then visible.
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                            statusText.setVisibility(View.VISIBLE);
                            actionText.setVisibility(View.GONE);
                        }

                        // Both byte counts are cast to int before dividing; for 512000 of 2048000
                        // bytes, 512000 * 100.0f / 2048000 = 25.0, which casts to 25.
                        int percent = (int) ((int) progress.currentBytes * 100.0f / (int) progress.totalBytes);
                        // At 0 percent the number is hidden rather than shown as "0".
                        if (percent > 0) {
                            actionText.setText(percent + "");
                            progressBar.setProgress(percent);
                        } else {
                            actionText.setVisibility(View.GONE);
                        }

                        // At 100 the bar and both texts hide, and the status text is preset for
                        // onDownloadComplete, which shows extraction next.
                        if (percent == 100) {
                            progressBar.setVisibility(View.GONE);
                            statusText.setVisibility(View.GONE);
                            actionText.setVisibility(View.GONE);
                            statusText.setText("Extracting...");
                        }
                    }
                })
                .start(new com.downloader.OnDownloadListener() {
                    // Unzips the archive, deletes the zip, switches the labels to APPLY and starts
                    // ReloadThemeTask. If unzipping throws, the dialog returns to QUICK DOWNLOAD
                    // with downloading cleared, and the interstitial counter advances for free or
                    // non-premium themes.
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onDownloadComplete() {
                        Log.w("msg", "onDownloadComplete");
                        File zipFile = null;
                        try {
                            statusText.setText("Extracting...");
                            progressBar.setVisibility(View.GONE);
                            actionText.setVisibility(View.GONE);
                            // Same file the download wrote, because themePath is the themes
                            // directory plus "/" plus themeName and the download saved themeName +
                            // ".zip" in that directory.
                            String zipPath = themePath + ".zip";
                            zipFile = new File(zipPath);
                            KeyboardBackgrounds.unzipArchive(zipPath, themePath);
                            zipFile.delete();
                            statusText.setVisibility(View.GONE);
                            actionText.setText("APPLY");
                            actionButton.setText(activity.getResources().getString(R.string.apply));
                            actionButton.setBackgroundResource(R.drawable.button_long_red_background);
                            // downloading stays true here; ReloadThemeTask.onPostExecute is what
                            // clears it after registration.
                            new ReloadThemeTask(themePath).execute();
                        } catch (Exception e) {
                            downloading = false;
                            actionText.setText("QUICK DOWNLOAD");
                            actionButton.setText(activity.getResources().getString(R.string.quick_download));
                            actionButton.setBackgroundResource(R.drawable.button_long_common_background);
                            if (adCounter.isFreeType(theme.getIconUrl())) {
                                ThemeDialog.afterDownload(ThemeDialog.this);
                            } else if (!adCounter.isPremiumConcept()) {
                                ThemeDialog.afterDownload(ThemeDialog.this);
                            }
                        } catch (Throwable t) {
                            zipFile.delete();
                            throw t;
                        }
                    }

                    @Override
                    @SuppressLint("WrongConstant")
                    public void onError(com.downloader.Error error) {
                        // Unlike the unzip failure, no interstitial is counted here, and the
                        // unlock layout is made visible again next to the restored QUICK DOWNLOAD
                        // label.
                        Toast.makeText(activity, activity.getResources().getString(R.string.something_went_wrong_please_download_again), Toast.LENGTH_SHORT).show();
                        downloading = false;
                        actionText.setText("QUICK DOWNLOAD");
                        actionButton.setText(activity.getResources().getString(R.string.quick_download));
                        actionButton.setBackgroundResource(R.drawable.button_long_common_background);
                        unlockLayout.setVisibility(View.VISIBLE);
                    }
                });
        }
    }

    /**
     * These static helpers forward to instance methods and are called from the anonymous listeners
     * and inner tasks with ThemeDialog.this.
     */
    public static void afterDownload(ThemeDialog dialog) {
        dialog.showAdIfDue();
    }

    public static void promptUnlock(ThemeDialog dialog) {
        dialog.showRemoveAdsDialog();
    }

    public static void showFancyAdAfterDownload(ThemeDialog dialog) {
        dialog.showFancyFullAd();
    }

    /**
     * Each field's declared type must match the class of the view with that id, or the implicit
     * cast from findViewById throws ClassCastException.
     */
    public void bindViews() {
        this.priceText = this.contentView.findViewById(R.id.priceView);
        this.thumbnailView = this.contentView.findViewById(R.id.previewImageView);
        this.closeButton = this.contentView.findViewById(R.id.closeButton);
        this.titleView = this.contentView.findViewById(R.id.titleView);
        this.subtitleView = this.contentView.findViewById(R.id.subtitleView);
        this.actionButton = this.contentView.findViewById(R.id.applyButton);
        this.premiumLayout = this.contentView.findViewById(R.id.premium_layout);
        this.unlockLayout = this.contentView.findViewById(R.id.unlock_layout);
        this.lockView = this.contentView.findViewById(R.id.lockView);
        this.statusText = this.contentView.findViewById(R.id.statusTextView);
        this.progressBar = this.contentView.findViewById(R.id.progressBar);
        this.actionText = this.contentView.findViewById(R.id.applyTextView);
    }

    /**
     * Bottom-sheet prompt for locked premium themes. It is not cancelable, so one of its buttons
     * must close it; the remove-ads button is added only when the "isRemoveAdsOptionIsOn"
     * preference is true.
     */
    public final void showRemoveAdsDialog() {

        View dialogView = View.inflate(activity, R.layout.dialog_remove_ads_inflate, null);
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(activity);
        CFAlertDialog.Builder alertDialogBuilder = builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setHeaderView(dialogView)
                .setTitle(activity.getResources().getString(R.string.create_gb_keyboard))
                .setMessage(activity.getResources().getString(R.string.remove_ads_for_just_one_time))
                .setCancelable(false);

        // The watch-ad button starts the rewarded ad and closes the sheet; the download itself
        // starts only from the reward callback.
        alertDialogBuilder.addButton(activity.getResources().getString(R.string.watch_ad), Color.WHITE, Color.GREEN, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> onWatchAdClicked(dialog, which));

        if (prefs.getBoolean("isRemoveAdsOptionIsOn", false))
            alertDialogBuilder.addButton(activity.getResources().getString(R.string.remove_ads), Color.WHITE, Color.GREEN, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                    (dialog, which) -> onRemoveAdsClicked(dialog, which));

        alertDialogBuilder.addButton(activity.getResources().getString(R.string.cancel), Color.WHITE, Color.RED, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> dismissDialog(dialog, which));

        alertDialogBuilder.create();

        alertDialogBuilder.show();

    }

    /**
     * themeId is the theme factory's id of the folder named by theme.description. The unlock layout
     * shows only when imageUrl is exactly "true" and address is non-empty. address is read only in
     * that case.
     */
    public void populateContent() {
        this.themeId = MyKeyboardApplication.getKeyboardThemeFactory(this.activity).getThemeId(this.theme.description).toString();
        this.themeName = this.theme.description;
        // Built from themeName; a name holding ".." can lead outside the themes directory, which
        // isInsideThemesDir then rejects both here and in downloadTheme.
        this.themePath = AppPaths.getThemesDir() + "/" + this.themeName;
        this.actionButton.setText(this.activity.getResources().getString(2131886480));
        if (this.theme.imageUrl == null || !this.theme.imageUrl.equals("true") || this.theme.address.equals("")) {
            this.unlockLayout.setVisibility(View.GONE);
            this.lockView.setVisibility(View.GONE);
        } else {
            this.unlockLayout.setVisibility(View.VISIBLE);
        }

        // The item's thumbnailUrl field (not this.thumbnailUrl) acts as a flag: only the exact
        // string "true" shows the premium layout.
        if (this.theme.thumbnailUrl == null || !this.theme.thumbnailUrl.equals("true")) {
            this.premiumLayout.setVisibility(View.GONE);
        } else {
            this.premiumLayout.setVisibility(View.VISIBLE);
        }

        // An existing folder inside the themes directory overrides both flags above: premium and
        // lock views hide, and the button reads APPLIED when themeId is already installed,
        // otherwise APPLY.
        File file = new File(this.themePath);
        if (file.exists() && isInsideThemesDir(this.themePath)) {
            boolean isInstalled = this.themeManager.installedThemes.contains(this.themeId);
            if (!isInstalled) {
                this.actionText.setText("APPLY");
                this.actionButton.setText(this.activity.getResources().getString(R.string.apply));
                this.actionButton.setBackgroundResource(R.drawable.button_long_red_background);
            } else {
                this.actionText.setText("APPLIED");
                this.actionButton.setText(this.activity.getResources().getString(R.string.applied));
                this.actionButton.setBackgroundResource(R.drawable.button_long_green_background);
            }

            this.premiumLayout.setVisibility(View.GONE);
            this.lockView.setVisibility(View.GONE);
        }

        // The price shows only in premium mode without remove-ads; its text is the item's icon URL
        // value, the same value isFreeType checks.
        if (!this.adCounter.isPremiumConcept() || this.adCounter.isRemoveAds()) {
            this.priceText.setVisibility(View.GONE);
        } else {
            this.priceText.setText(this.theme.getIconUrl());
        }

    }

    /**
     * The sheet closes right after the ad request; the ad callbacks hold this ThemeDialog, not the
     * sheet, so they still run.
     */
    public final void onWatchAdClicked(DialogInterface dialogInterface, int which) {
        showRewardedAdThenDownload();
        dialogInterface.dismiss();
    }

    public final void onRemoveAdsClicked(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(activity, RemoveAdsActivity.class);
        activity.startActivity(intent);
        dialogInterface.dismiss();
    }

    /**
     * "FancyFull" picks the preload to schedule: "admob", "adx", or both for "ad-adx"; any other
     * value, including the default "none", schedules nothing. Called when a download starts or
     * resumes.
     */
    public final void showFancyFullAd() {
        if (prefs.getString("FancyFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(activity, activity);
        } else if (prefs.getString("FancyFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(activity, activity);
        } else if (prefs.getString("FancyFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(activity, activity);
            adManager.scheduleAdxPreload(activity, activity);
        }
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void setOnApplyListener(OnApplyListener listener) {
        this.onApplyListener = listener;
    }

    /**
     * Only stores the text; showPreviewDialog copies it into titleView, so call this before
     * showing.
     */
    public void setTitle(String titleText) {
        this.title = titleText;
    }

    /**
     * Builds the Dialog around contentView, sizes it, and wires back, close, premium and action
     * handlers. Any exception during setup is swallowed, and dismissed is reset only when setup
     * reaches the end.
     */
    public void showPreviewDialog() {
        try {
            this.previewDialog = new Dialog(activity);
            previewDialog.setContentView(contentView);
            titleView.setText(title);
            subtitleView.setText(activity.getResources().getString(R.string.by) + activity.getResources().getString(R.string.keyboard_t_name));

            Window window = previewDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;
            // Example: a 1080x2400 screen gives 2400 * 0.7 = 1680 high and 1080 * 0.83 = 896.4,
            // truncated to 896 wide.
            layoutParams.height = (int) ((double) screenHeight * 0.7);
            layoutParams.width = (int) ((double) screenWidth * 0.83);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.custom_dialog_bg));

            previewDialog.show();

            // Always returns false, so the Dialog's own back handling still runs; during a
            // download setCancelable(false) is what keeps the dialog open.
            previewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && !dismissed) {
                        if (!downloading) {
                            previewDialog.dismiss();
                            dismissed = true;
                        } else {
                            previewDialog.setCancelable(false);
                            Toast.makeText(activity, activity.getResources().getString(R.string.please_wait_finishing_process), Toast.LENGTH_SHORT).show();
                        }
                    }

                    return false;
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!downloading) {
                        previewDialog.dismiss();
                        dismissed = true;
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.please_wait_finishing_process), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Uses theme.author as the package id in the store URL; the preview closes whether or
            // not a store app handled the intent.
            premiumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + theme.author)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.play_store_not_found), Toast.LENGTH_SHORT).show();
                    }

                    previewDialog.dismiss();
                    dismissed = true;
                }
            });

            // Branches on actionText: APPLY runs ApplyThemeTask when storage is ready; QUICK
            // DOWNLOAD requests the storage permission first; a visible status text means work is
            // still running; any other label, such as APPLIED, closes the preview with a success
            // toast.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("lay_downloaddir..........", "2222");
                    if (actionText.getText().toString().equalsIgnoreCase("APPLY")) {
                        if (LocaleHelper.isStorageReady(activity)) {
                            new ApplyThemeTask().execute();
                        }
                    } else if (actionText.getText().toString().equalsIgnoreCase("QUICK DOWNLOAD")) {
                        try {
                            // A second tap while a download runs does nothing.
                            if (!downloading) {
                                PermissionHelper.requestWithDialog(0, activity, new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onComplete() {
                                        // Premium mode with a non-free theme and no remove-ads
                                        // shows the unlock sheet; every other combination
                                        // downloads straight away.
                                        if (adCounter.isPremiumConcept() && !adCounter.isFreeType(theme.getIconUrl()) && !adCounter.isRemoveAds()) {
                                            ThemeDialog.promptUnlock(ThemeDialog.this);
                                        } else {
                                            downloadTheme();
                                        }
                                    }

                                    @Override
                                    public void onResult(boolean granted) {
                                    }
                                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            }
                        } catch (Exception ignored) {
                        }
                    } else if (statusText.getVisibility() == View.VISIBLE) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.please_wait_finishing_process), Toast.LENGTH_SHORT).show();
                    } else {
                        previewDialog.dismiss();
                        dismissed = true;
                        Toast.makeText(activity, activity.getResources().getString(R.string.keyboard_theme_successfully_applied), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            previewDialog.show();
            // Reset after showing so an instance shown again accepts the back key.
            dismissed = false;

        } catch (Exception ignored) {
        }
    }

    /**
     * In "ad-adx" mode the "FancyFullAds" flag alternates on each call: true, the default, runs
     * postAdmobPreload and stores false, so the next call runs postAdxPreload. Other modes leave
     * the flag alone.
     */
    public final void showInterstitialByMode() {
        if (prefs.getString("FancyFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (prefs.getString("FancyFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (prefs.getString("FancyFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("FancyFullAds", true)) {
                prefsEditor.putBoolean("FancyFullAds", false);
                adManager.postAdmobPreload();
            } else {
                prefsEditor.putBoolean("FancyFullAds", true);
                adManager.postAdxPreload();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * The no-argument Handler posts to the calling thread's Looper; it is called from
     * ApplyThemeTask.onPostExecute, so the activity starts on the main thread 200 ms later.
     */
    public void openThemePreview() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String path = AppPaths.getThemesDir() + "/" + themeName + "/preview";
                String thumbUrl = thumbnailUrl;
                // thumb_path is the extracted preview file with the thumbnail URL's extension; for
                // a URL ending in a.webp it becomes the themes directory + "/" + themeName +
                // "/preview.webp". With no dot the extension is empty.
                String extension = (thumbUrl != null && thumbUrl.lastIndexOf(".") >= 0) ? thumbUrl.substring(thumbUrl.lastIndexOf(".")) : "";
                Intent intent = new Intent(activity, IOSKeyboardOpenTestActivity.class);
                intent.putExtra("thumb_path", path + extension);
                intent.putExtra("theme_name", themeName);
                intent.putExtra("theme_pkg", theme.author);
                activity.startActivity(intent);
            }
        }, 200L);
    }

    // Shows a rewarded ad from the configured network; the download starts once the reward
    // is earned
    public final void showRewardedAdThenDownload() {
        // The SimpleFull preference picks the network. The download starts when the reward is
        // earned. If no ad could be shown, or an ad is shown and no reward is earned, nothing
        // downloads.
        if (prefs.getString("SimpleFull", "none").equals("admob")) {
            adManager.loadAdmobRewarded(activity, activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadTheme();
                }
            }, new BooleanCallback() {
                @Override
                public void onResult(boolean adShown) {
                    if (!adShown) {
                        // No ad, no reward: the premium theme stays locked.
                        Toast.makeText(activity, activity.getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (prefs.getString("SimpleFull", "none").equals("adx")) {
            adManager.loadAdxRewarded(activity, activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadTheme();
                }
            }, new BooleanCallback() {
                @Override
                public void onResult(boolean adShown) {
                    if (!adShown) {
                        // No ad, no reward: the premium theme stays locked.
                        Toast.makeText(activity, activity.getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (prefs.getString("SimpleFull", "none").equals("ad-adx")) {
            // Alternates like showInterstitialByMode but with its own "SimpleFullAds" flag, so the
            // rewarded and interstitial rotations advance independently.
            if (prefs.getBoolean("SimpleFullAds", true)) {
                prefsEditor.putBoolean("SimpleFullAds", false);
                adManager.loadAdmobRewarded(activity, activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadTheme();
                    }
                }, new BooleanCallback() {
                    @Override
                    public void onResult(boolean adShown) {
                        if (!adShown) {
                            // No ad, no reward: the premium theme stays locked.
                            Toast.makeText(activity, activity.getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                prefsEditor.putBoolean("SimpleFullAds", true);
                adManager.loadAdxRewarded(activity, activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadTheme();
                    }
                }, new BooleanCallback() {
                    @Override
                    public void onResult(boolean adShown) {
                        if (!adShown) {
                            // No ad, no reward: the premium theme stays locked.
                            Toast.makeText(activity, activity.getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * Runs after unzipping: refreshes the theme files and registers themeName with the keyboard
     * theme factory off the main thread behind a non-cancelable progress dialog. The Boolean
     * result is always false.
     */
    public class ReloadThemeTask extends AsyncTask<Void, Void, Boolean> {
        public String themeDirectory;
        public ProgressDialog progressDialog;

        public ReloadThemeTask(String themeDirectory) {
            this.themeDirectory = themeDirectory;
            this.progressDialog = new ProgressDialog(activity);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            NetworkUtils.refreshThemeFiles(activity, themeDirectory);
            MyKeyboardApplication.mKeyboardThemeFactory.registerTheme(themeName);
            return false;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage("Please Wait...");
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            statusText.setVisibility(View.GONE);
            actionText.setText("APPLY");
            actionButton.setText(activity.getResources().getString(R.string.apply));
            actionButton.setBackgroundResource(R.drawable.button_long_red_background);
            downloading = false;
            premiumLayout.setVisibility(View.GONE);
            lockView.setVisibility(View.GONE);
            this.progressDialog.dismiss();
            if (adCounter.isFreeType(theme.getIconUrl())) {
                ThemeDialog.afterDownload(ThemeDialog.this);
            } else if (!adCounter.isPremiumConcept()) {
                ThemeDialog.afterDownload(ThemeDialog.this);
            }
        }
    }

    /**
     * Makes this theme the only installed entry, then loads its config JSON and copies effect,
     * animation, falling, sparkle, font and sound settings into preferences keyed by themeId.
     * onPostExecute marks APPLIED, closes both dialogs and opens the test activity for every
     * result, including an already installed theme or a failed config read.
     */
    public class ApplyThemeTask extends AsyncTask<Void, Void, Boolean> {
        public ProgressDialog progressDialog;

        public ApplyThemeTask() {
            this.progressDialog = new ProgressDialog(activity);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            try {
                // A theme that is already installed is left untouched.
                // The id the theme factory registered the downloaded folder under (its per-theme keys).
                themeId = MyKeyboardApplication.getKeyboardThemeFactory(activity).getThemeId(themeName).toString();
                if (themeManager.installedThemes.contains(themeId)) {
                    return false;
                } else {
                    PrefsHelper.putBoolean(activity, "isSwipeColorExternal", false);
                    // Clearing first means exactly one theme counts as installed after applying.
                    themeManager.installedThemes.clear();
                    themeManager.installedThemes.add(themeId);
                    themeManager.store.markSelected(themeId, true);

                    try {
                        // CONFIG_FILE_NAME is appended straight to themePath with no separator
                        // added here, so it must carry its own leading separator.
                        File configFile = new File(themePath + AppPaths.CONFIG_FILE_NAME);
                        FileInputStream fileInputStream = new FileInputStream(configFile);
                        FileChannel fileChannel = fileInputStream.getChannel();
                        // The whole file is memory-mapped and decoded with the platform default
                        // charset; closing the stream also closes its channel, and the decoded
                        // string no longer depends on the mapping.
                        MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, fileChannel.size());
                        Charset defaultCharset = Charset.defaultCharset();
                        String jsonString = defaultCharset.decode(mappedByteBuffer).toString();
                        fileInputStream.close();
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // org.json parses the text first, then Gson maps the re-serialized string
                        // into AThemeSdCard.
                        AThemeSdCard themeSdCard = (new Gson()).fromJson(jsonObject.toString(), AThemeSdCard.class);
                        AppPaths.currentTheme = themeSdCard;
                        String effectPath;
                        // An empty effect_path or one containing "/" is stored as is; a bare name
                        // is resolved inside the theme folder and kept only if that file exists,
                        // otherwise cleared. Example: "tap.json" becomes themePath + "/tap.json"
                        // when that file is present.
                        if (themeSdCard.effect_path.equals("") || themeSdCard.effect_path.contains("/")) {
                            Prefs.setClickOldEffectId(activity, themeSdCard.effect_path, themeId);
                            PrefsHelper.putString(activity, "effect_path", themeSdCard.effect_path);
                        } else {
                            effectPath = themePath + "/" + themeSdCard.effect_path;
                            if (new File(effectPath).exists()) {
                                Prefs.setClickOldEffectId(activity, effectPath, themeId);
                                PrefsHelper.putString(activity, "effect_path", effectPath);
                            } else {
                                Prefs.setClickOldEffectId(activity, "", themeId);
                                PrefsHelper.putString(activity, "effect_path", "");
                            }
                        }

                        // Unlike effect_path, the new effect path and the paths below are stored
                        // without any existence check.
                        effectPath = themeSdCard.effect_new_path;
                        PrefsHelper.putString(activity, "effect_new_path", effectPath);
                        Prefs.setClickNewEffectId(activity, effectPath, themeId);

                        String animationPath = themeSdCard.animation_path;
                        PrefsHelper.putString(activity, "animation_path", animationPath);
                        Prefs.setAnimId(activity, animationPath, themeId);

                        String fallingPath = themeSdCard.falling_path;
                        PrefsHelper.putString(activity, "falling_path", fallingPath);
                        Prefs.setFallingId(activity, fallingPath, themeId);

                        String sparklePath = themeSdCard.sparkle_path;
                        PrefsHelper.putString(activity, "sparkle_path", sparklePath);
                        Prefs.setSparkleId(activity, sparklePath, themeId);

                        Prefs.setClickFontId(activity, themeSdCard.fontStyle, themeId);

                        Prefs.setClickSoundId(activity, themeSdCard.soundPath, themeId);
                        // The volume is written before the null check, so it changes even when the
                        // theme has no soundPath.
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putFloat("pref_keypress_sound_volume", themeSdCard.SoundVolume).commit();
                        // A null soundPath leaves sound_on and the sound style as they were;
                        // onPostExecute still runs.
                        if (themeSdCard.soundPath == null) {
                            return false;
                        }

                        String soundPath = themeSdCard.soundPath;
                        // An empty path turns key sounds off and clears the style; any other value
                        // turns them on with "default_system_sound" as the style.
                        if (soundPath.equals("")) {
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sound_on", false).commit();
                            Prefs.setCurrentSoundStyle(activity, "");
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sound_on", true).commit();
                            Prefs.setCurrentSoundStyle(activity, "default_system_sound");
                        }

                    } catch (Exception exception) {
                        // A failure anywhere in the config block is only logged; the
                        // installedThemes change and selection made above stay in place.
                        Log.v("asd", exception.getMessage());
                    }

                    return false;
                }
            } catch (Exception exception) {
                // Reached for failures outside the config block, such as the id lookup;
                // onPostExecute still runs afterwards.
                progressDialog.dismiss();
                return false;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage(activity.getResources().getString(R.string.applying_keyboard_theme));
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            actionText.setText("APPLIED");
            actionButton.setText(activity.getResources().getString(R.string.applied));
            actionButton.setBackgroundResource(R.drawable.button_long_green_background);
            this.progressDialog.dismiss();
            // previewDialog exists here because ApplyThemeTask starts only from the preview's
            // action button.
            previewDialog.dismiss();
            dismissed = true;
            openThemePreview();
        }
    }
}
