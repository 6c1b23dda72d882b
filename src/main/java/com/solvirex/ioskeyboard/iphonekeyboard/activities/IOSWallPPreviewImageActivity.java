/*
 * Shows one wallpaper full screen and lets the user save it, share it, or hand it to another app
 * to set it. The section and position in the launching intent select an item from
 * IOSWallPCategory, and that item's path drives both the Glide preview and the three actions. A
 * local file that exists gets the save and share controls; any other item is previewed from a path
 * resolved through DisplayUtils2 with those controls hidden. A saving flag, set while
 * SaveWallpaperTask runs, blocks back navigation until the task reports back.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.SaveWallpaperTask;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSWallPCategory;

import java.io.File;

import app.zallerio.LocaleHelper;
import app.zallerio.DisplayUtils2;

public class IOSWallPPreviewImageActivity extends AppCompatActivity implements View.OnClickListener {

    public int position;
    public IOSWallPCategory category;
    public ImageView previewImage,backButton;
    public RelativeLayout actionLayout, loadingLayout;
    public ImageButton saveButton, shareButton;
    /**
     * wallpaperUrl keeps the item's raw path and is what save, share and apply act on;
     * wallpaperPath is only the source given to Glide for the preview, and may differ from
     * wallpaperUrl when the preview path is resolved.
     */
    public String wallpaperUrl, wallpaperPath;
    public FirebaseAnalytics firebaseAnalytics;

    @Override
    public void attachBaseContext(Context newBase) {
        // The language is read from the incoming context and the wrapped context is passed to
        // super, so resources for the whole activity resolve in that locale from the start.
        String str = LocaleHelper.getLanguage(newBase);
        super.attachBaseContext(LocaleHelper.setLocale(newBase, str));
    }
    /**
     * True from the start of a save until onSaved or the catch in saveWallpaper clears it; while
     * true, onBackPressed shows a toast instead of leaving.
     */
    public boolean isSaving = false;
    private void logSelectContent(Context context) {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(getClass().getSimpleName());
            bundle.putString("content_type", stringBuilder.toString());
            // The event name is the class's simple name appended to "select_content", for example
            // "select_contentIOSWallPPreviewImageActivity", and the same simple name is the
            // content_type value. Any exception is swallowed so analytics can't stop onCreate.
            firebaseAnalytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception e) {
        }
    }

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API level 26 exactly leaves the orientation unspecified; every other level locks
        // the screen to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_preview_ios_wallp_image);
        logSelectContent(this);
        isSaving = false;
        backButton = findViewById(R.id.backbutton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // prefs must be assigned here, before NetworkUtils.init and before getPreviewPath and
        // saveWallpaper read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        NetworkUtils.init(getApplicationContext(), prefs);

        saveButton = findViewById(R.id.button_save);
        shareButton = findViewById(R.id.button_share);
        loadingLayout = findViewById(R.id.loading_layout);
        actionLayout = findViewById(R.id.action_layout);
        // The loading overlay stays up until Glide's onResourceReady hides it; on a failed load it
        // remains visible behind the toast.
        loadingLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.button_apply).setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        Intent intent = getIntent();
        // A missing section extra defaults to 0. If no category matches, the activity finishes
        // before wallpaperUrl is set, so the click handlers below are never reached with a null
        // path.
        category = IOSWallPCategory.getOtherCategory(intent.getIntExtra("SECTION", 0));
        if (category == null) {
            finish();
            return;
        }
        position = intent.getIntExtra("POSITION", 0);
        wallpaperUrl = category.getItem(position).getPath();
        previewImage = findViewById(R.id.preview_image);

        // Remote or missing wallpapers are previewed from the resolved path and cannot be saved or shared
        if (category.getItem(position).hasOverlay()) {
            wallpaperPath = DisplayUtils2.getPreviewPath(wallpaperUrl, prefs);
            actionLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            wallpaperPath = wallpaperUrl;
            actionLayout.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            // A local item whose file is gone falls back to the resolved preview path and loses
            // the actions, just like an overlay item.
            if (!new File(wallpaperPath).exists()) {
                wallpaperPath = DisplayUtils2.getPreviewPath(wallpaperUrl, prefs);
                actionLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            }
        }
            RequestOptions.noTransformation();
            Glide.with(this)
                    .load(wallpaperPath)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .listener(new RequestListener<Drawable>() {
                         @Override
                         public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                             Toast.makeText(getApplicationContext(), "Sorry Wallpaper not Load!", Toast.LENGTH_SHORT).show();
                             return false;
                         }
                         @Override
                         public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                             loadingLayout.setVisibility(View.GONE);
                             return false;
                         }
                     }
                    ).into(previewImage);
    }

    public void saveWallpaper() {
        try {
            // Any path containing "http" is refused. Otherwise the file name is the text after the
            // last slash, so "/x/walls/a.jpg" gives "a.jpg", joined onto the directory stored
            // under "saveWallpapers".
            if (wallpaperUrl.contains("http")) {
                Toast.makeText(getApplicationContext(), "This Wallpaper not allowed to download!", Toast.LENGTH_SHORT).show();
            } else {
                String fileName = wallpaperUrl.substring(wallpaperUrl.lastIndexOf("/") + 1);
                String path = prefs.getString("saveWallpapers", null) + "/" + fileName;
                File file = new File(path);
                if (file.exists()) {
                    Toast.makeText(getApplicationContext(), "This Wallpaper already Saved!", Toast.LENGTH_SHORT).show();
                } else {
                    // The flag is raised before the task starts so the back press is blocked for
                    // the task's whole run; onSaved lowers it on both outcomes.
                    isSaving = true;
                    new SaveWallpaperTask(getApplicationContext(), new SaveWallpaperTask.Listener() {

                        @Override
                        public void onProgress(Integer progress) {
                        }

                        @Override
                        public void onSaved(boolean val) {
                            isSaving = false;
                            if (val) {
                                Toast.makeText(getApplicationContext(), "Wallpaper Saved Successfully!", Toast.LENGTH_SHORT).show();
                            } else {
                                DisplayUtils2.handleError(getApplicationContext());
                            }
                        }
                    }, prefs).execute(wallpaperUrl);
                }
            }
        } catch (Exception e) {
            isSaving = false;
            DisplayUtils2.handleError(getApplicationContext());
        }
    }


    @SuppressLint("WrongConstant")
    public final void openAttachChooser(Uri uri){
        try{
            // ACTION_ATTACH_DATA with an image MIME type asks other apps to use the image, for
            // example as a wallpaper. The read-permission flag lets the chosen app open the
            // content URI, and the chooser is started for result with request code 38.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent,getString(R.string.set_as)),38);
        }catch (Exception e){
            DisplayUtils2.handleError(getApplicationContext());
        }
    }

    public void shareWallpaper() {
        try {
            if (wallpaperUrl.contains("http")) {
                Toast.makeText(getApplicationContext(), "This Wallpaper not allowed to share!", Toast.LENGTH_SHORT).show();
            } else {
                // The shared text is the share_sub string, a blank line, then a store page address
                // built from this app's package name; the image travels as EXTRA_STREAM.
                String shareBody = (getResources().getString(R.string.share_sub) + "\n \n  https://play.google.com/store/apps/details?id=" + getPackageName());
                // The file is turned into a content URI through DisplayUtils2 with the package
                // name, and read permission is granted on the intent so the receiving app can open
                // it.
                Uri URI = DisplayUtils2.getUriForFile(getApplicationContext(), getPackageName(), new File(wallpaperUrl));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                shareIntent.putExtra(Intent.EXTRA_STREAM, URI);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share images..."));
            }
        } catch (Exception e) {
            DisplayUtils2.handleError(getApplicationContext());
        }

    }


    @Override
    public void onBackPressed() {
        // Back navigation from the toolbar button also goes through here, since its click handler
        // calls onBackPressed.
        if (!isSaving) {
            super.onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), "Please Wait Wallpaper Saving...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_share:
                shareWallpaper();
                break;
            case R.id.button_save:
                saveWallpaper();
                break;
            case R.id.button_apply:
                // The existence check uses wallpaperUrl, not the preview path, so apply only works
                // for an item whose local file is present even when the preview came from
                // elsewhere.
                File file = new File(wallpaperUrl);
                if (file.exists()) {
                openAttachChooser(DisplayUtils2.getUriForFile(getApplicationContext(), getPackageName(),new File(wallpaperUrl)));
                } else {
                    Toast.makeText(getApplicationContext(), "This Wallpaper not Exist!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The locale is applied again on each resume, and any failure is ignored so the screen
            // still resumes.
            LocaleHelper.applyLocale(this);
        } catch (Exception e) {
        }
    }
}
