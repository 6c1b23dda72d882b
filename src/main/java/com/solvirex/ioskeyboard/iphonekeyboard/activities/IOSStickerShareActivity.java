/*
 * Shows one sticker in a fading-in preview panel with buttons that share it to Facebook, WhatsApp,
 * Instagram or a system chooser. Callers go through start. start stores the share path in a static
 * field and passes the sticker URL in a bundle, which readExtras unpacks into the static
 * stickerUrl. Each share prefers sharedPath over stickerUrl. If the chosen string names an
 * existing local file, it is shared directly. Otherwise PRDownloader downloads it into the sticker
 * folder and it is shared once the download completes.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.Error;
import com.downloader.OnPauseListener;
import com.downloader.PRDownloader;
import com.downloader.OnStartOrResumeListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;

import java.io.File;

import app.zallerio.LocaleHelper;
import app.zallerio.ShareHelper;

/**
 * Share page for a single sticker.
 */
public class IOSStickerShareActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so start can set sharedPath before the activity exists; each holds either a local
     * file path or a remote URL.
     */
    public static String stickerUrl, sharedPath;
    public File stickerDir;
    public String fileName;

    public Context context;

    @SuppressLint("WrongConstant")
    public static void start(Context context, String url, String path, Bundle stickerExtra) {
        sharedPath = path;
        if (context == null) return;

        Intent intent = new Intent(context, IOSStickerShareActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (stickerExtra == null) stickerExtra = new Bundle();
        stickerExtra.putString("stickerUrl", url);
        intent.putExtra("stickerExtra", stickerExtra);
        context.startActivity(intent);
    }

    /**
     * Downloads url into the sticker folder under the fixed name sample.webp, so each download
     * replaces the previous file. mode "specific" then shares to packageName, and any other mode
     * opens the chooser. mkdir creates only the last folder level, and a failed download shows a
     * toast and shares nothing.
     */
    public void downloadAndShare(String url, final String mode, final String packageName){
        stickerDir = new File(AppPaths.getStickerPath()+ "/");
        if (!stickerDir.exists()){
            stickerDir.mkdir();
        }
        try {
            final String pathBuilder;

            fileName = "sample.webp";
            pathBuilder = stickerDir.getAbsolutePath() + File.separator + fileName;
            PRDownloader.download(url, stickerDir.getAbsolutePath(), fileName).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {

                }
            }).setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {

                }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {

                }
            }).start(new OnDownloadListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onDownloadComplete() {
                    if (mode.equals("specific")){
                        ShareHelper.shareToApp(context, packageName, pathBuilder);
                    }else{
                        ShareHelper.shareChooser(context, "Share", "Share", "", pathBuilder);
                    }
                }

                @SuppressLint("WrongConstant")
                @Override
                public void onError(Error error) {
                    Toast.makeText(IOSStickerShareActivity.this, "No internet or failed..!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {}
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base, LocaleHelper.getLanguage(base)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}
        setContentView(R.layout.activity_sticker_sample_share);
        logSelectContent(this);

        // context must be set before setupPreview, which passes it to Glide, and before any click
        // handler shares.
        context = this;
        readExtras();
        setupPreview();
        bindShareButtons();
        // container is looked up in setupPreview, so this must follow it; the panel then fades
        // from transparent to opaque over 300 ms.
        container.setVisibility(View.VISIBLE);
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(300);
        container.startAnimation(enterAnimation);
    }

    @Override
    public void onPause() {
        // Zero animation resources suppress the window transition when this screen leaves the
        // foreground.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    public Bundle extras;

    /**
     * Copies the URL that start placed in the stickerExtra bundle into the static stickerUrl, then
     * removes that key so extras keeps only the caller's own entries.
     */
    public final void readExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getBundleExtra("stickerExtra");
            stickerUrl = extras.getString("stickerUrl");
            extras.remove("stickerUrl");
        }
    }

    public LinearLayout container;
    public ImageView previewImage;

    public final void bindShareButtons() {
        ImageView facebook = findViewById(R.id.share_facebook);
        ImageView whatsapp = findViewById(R.id.share_whatsapp);
        ImageView instagram = findViewById(R.id.share_instagram);
        ImageView more = findViewById(R.id.share_more);
        facebook.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
        instagram.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    /**
     * If stickerUrl is empty it returns before wiring the ok button and container, which leaves
     * them without click handlers and the preview blank.
     */
    public final void setupPreview() {
        container = findViewById(R.id.shareContainer);
        previewImage = findViewById(R.id.sample);

        if (TextUtils.isEmpty(stickerUrl)) return;
        // Drops any query string, so "x/s.webp?v=2" loads as "x/s.webp"; a URL made only of '?'
        // characters splits to an empty array, which the length check catches.
        String[] str = stickerUrl.split("\\?");
        if (str == null || str.length == 0) return;

        findViewById(R.id.ok).setOnClickListener(this);
        // The container's id matches no case in onClick, so taps on the panel itself do nothing.
        container.setOnClickListener(this);

        CenterInside transformation = new CenterInside();
        // With no disk cache, each opening reloads the image; the WebpDrawable transform applies
        // CenterInside to animated WebP frames as well.
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(str[0])
                .placeholder(R.color.bg_shadow)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation));
        request.into(previewImage);
    }

    public FirebaseAnalytics analytics;

    public final void logSelectContent(Context ctx) {
        try {
            // Obtain the FirebaseAnalytics instance.
            this.analytics = FirebaseAnalytics.getInstance(ctx);
            Bundle params = new Bundle();
            params.putString("content_type", "" + this.getClass().getName());

            this.analytics.logEvent("select_content" + getClass().getSimpleName(), params);
        } catch (Exception e) {
        }
    }

    /**
     * Uses stickerUrl only when sharedPath is null or empty; whichever string is chosen is shared
     * at once if it names an existing file, and downloaded first otherwise.
     */
    public final void shareTo(String packageName){
        if (sharedPath != null && !sharedPath.equals("")){
            if (new File(sharedPath).exists()){
                ShareHelper.shareToApp(context, packageName, sharedPath);
            }else{
                downloadAndShare(sharedPath, "specific", packageName);
            }
        }else{
            if (new File(stickerUrl).exists()){
                ShareHelper.shareToApp(context, packageName, stickerUrl);
            }else{
                downloadAndShare(stickerUrl, "specific", packageName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each social button checks that its package is installed and toasts if not; share_more
        // makes the same path choice as shareTo but opens the chooser instead of a fixed app.
        switch (v.getId()) {
            case R.id.ok:
                finish();
                break;
            case R.id.share_facebook:
                if (LocaleHelper.isAppInstalled(context, "com.facebook.katana")){
                    shareTo("com.facebook.katana");
                } else {
                    Toast.makeText(context, "Facebook not installed..!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_whatsapp:
                if (LocaleHelper.isAppInstalled(context, "com.whatsapp")){
                    shareTo("com.whatsapp");
                } else {
                    Toast.makeText(context, "Whatsapp not installed..!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_instagram:
                if (LocaleHelper.isAppInstalled(context, "com.instagram.android")){
                    shareTo("com.instagram.android");
                } else {
                    Toast.makeText(context, "Instagram not installed..!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_more:
                if (sharedPath != null && !sharedPath.equals("")){
                    if (new File(sharedPath).exists()){
                        ShareHelper.shareChooser(context,"Share","Share","", sharedPath);
                    }else{
                        downloadAndShare(sharedPath, "more", "");
                    }
                }else{
                    if (new File(stickerUrl).exists()){
                        ShareHelper.shareChooser(context,"Share","Share","", stickerUrl);
                    }else{
                        downloadAndShare(stickerUrl, "more", "");
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LocaleHelper.applyToActivity(this);
        } catch (Exception e) {}
    }
}
