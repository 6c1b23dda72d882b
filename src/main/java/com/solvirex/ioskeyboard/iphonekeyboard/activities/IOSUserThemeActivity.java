/*
 * Runs a photo-theme editor: an activity that shows a live keyboard preview, lets the user pick
 * and crop a background photo, tune text, menu, hint and popup colours and blur, and save the
 * result as a new theme. onCreate wires things in a fixed order: views are found, defaults are
 * written to preferences and to a fresh KeyboardBackgrounds.keyboardModel, the preview is sized
 * and styled, and then the colour pages and label strip are built. Theme images flow from a theme
 * folder through setThemeImagePaths into bitmaps, nine-patches and Glide-loaded views. Touch
 * events swap pressed and unpressed images and show a short popup. Many views and the background
 * bitmap live in static fields, so the static helpers act on the most recently created instance,
 * and saving runs SaveThemeTask, which captures the preview and then moves on to language
 * selection.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.renrarel.PermissionHelper;
import com.isseiaoki.simplecropview.CropActivity;
import com.squareup.picasso.Picasso;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewBold;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSNonSwipeableViewPager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NinePatchHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ProgressImageLoader;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorOption;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerConfig;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ThemeConfig;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import app.diy.ColorThemeAdapter;
import app.diy.PageViewAdapter;
import app.diy.TextItemAdapter;

import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;
import app.zallerio.Prefs;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Extends DiyThemeEditorActivity, from which it inherits preferences, preferencesEditor,
 * themeConfig, previewImage and the save and capture helpers. The activity itself is the touch
 * listener of every preview key view, so onTouch receives all key presses and can show pressed
 * images and popups.
 */
public class IOSUserThemeActivity extends DiyThemeEditorActivity implements View.OnTouchListener {

    /**
     * The static fields hold views and state of the most recently created instance. Static methods
     * such as populateThemePages, setupScrollView and the panel toggles reach the screen only
     * through them, so they work only after onCreate has run findViews and initializeTheme.
     */
    public static LinearLayout suggestionLayout;
    public static boolean isEdited;
    public static RecyclerView themeRecycler;
    public static ArrayList<ColorItem> themeItems;
    /**
     * Current background photo. It is set by setBackgroundBitmap, CropImageTask and
     * loadThemeFromFolder, and loadBackground blurs from it, so replacing it changes what later
     * blur steps start from.
     */
    public static Bitmap backgroundBitmap;
    public static PageViewAdapter themePagerAdapter;
    public static LayoutInflater layoutInflater;
    public static DiscreteScrollView themeScrollView;
    public static IOSNonSwipeableViewPager themeViewPager;
    public static LinearLayout editLayout;
    public static TextView previewText;
    public static TextView popupText;
    public static RelativeLayout backgroundLayout;
    public static LinearLayout popupLayout;
    public static ImageView shiftKeyView;
    public static ImageView emojiKeyView;
    public static ImageView deleteKeyView;
    public static ImageView settingsKeyView;
    public static ImageView numberKeyView;
    public static ImageView globeKeyView;
    public static ImageView microphoneKeyView;
    public static ImageView returnKeyView;
    public static ImageView commaKeyView;
    public static ImageView periodKeyView;
    public static ImageView undoKeyView;
    public static ImageView spaceKeyView;
    public static ImageView topMenuView;
    public static ImageView topEmojiView;
    public static ImageView topVoiceView;
    public static ImageView topTransView;
    public static ImageView keyView1;
    public static ImageView keyView2;
    public static ImageView keyView3;
    public static ImageView keyView4;
    public static ImageView keyView5;
    public static ImageView keyView6;
    public static ImageView keyView7;
    public static ImageView keyView8;
    public static ImageView keyView9;
    public static ImageView keyView10;
    public static ImageView previewKeyView;
    public static ImageView previewSideKeyView;
    public static ImageView previewSpaceKeyView;
    public static ImageView previewSpaceKeyView2;
    public static ImageView previewSideKeyView2;
    public static ImageView previewMenuKeyView;
    public static ImageView previewKeyView2;
    public static ImageView previewEmojiImage;
    public static ImageView previewMenuImage;
    public static ImageView previewTopImage;
    public static ImageView previewVoiceImage;
    /**
     * Set in onCreate before any page is built; populateThemePages hands it to each
     * ColorThemeAdapter and uses it for runOnUiThread.
     */
    public static IOSUserThemeActivity instance;
    /**
     * Backgrounds of the key popup and the top bar, replaced by setThemeImagePaths or
     * loadThemeImages when a theme loads; they are null until then, and showKeyPopup and
     * showBackgroundLayout then set a null background.
     */
    public static Drawable popupBackground;
    public static Drawable topBackground;
    /**
     * 780 is only the start value; initializeTheme replaces it with the display width in pixels,
     * which CropImageTask passes as the target width when decoding a photo.
     */
    public static int screenWidth = 780;
    public static LinearLayout scrollContainer;
    public static LinearLayout defaultLayout;
    public static boolean themeChanged;
    public TextView keyLabel1;
    public TextView keyLabel2;
    public TextView keyLabel3;
    public TextView keyLabel4;
    public TextView keyLabel5;
    public TextView keyLabel6;
    public TextView keyLabel7;
    public TextView keyLabel8;
    public TextView keyLabel9;
    public TextView keyLabel10;
    public TextView keyLabel11;
    public TextView keyLabel12;
    public TextView menuLabel;
    public TextView topLabel1;
    public TextView topLabel2;
    public Bitmap topMenuUpBitmap;
    public Bitmap topEmojiUpBitmap;
    public Bitmap topVoiceUpBitmap;
    public Bitmap topTransUpBitmap;
    public IOSCustomTextViewBold languageButton;
    public Bitmap topHideUpBitmap;
    public IOSCustomTextViewBold diyButton;
    public Bitmap deleteIconBitmap;
    /**
     * Chooses how key images are restored after a touch: "online" uses the decoded bitmaps, any
     * other value a nine-patch or a Glide file load; initializeTheme sets it to "new".
     */
    public String themeSource;
    public Bitmap enterIconBitmap;
    public ProgressBar progressBar;
    public Bitmap spaceIconBitmap;
    public ImageView pickImageButton;
    public Bitmap shiftIconBitmap;
    /**
     * Nine-patch versions of the key images, built by setThemeImagePaths only when the normal key
     * path ends in ".9.png"; the matching path and bitmap fields below are filled by the same
     * method.
     */
    public NinePatchDrawable keyUnpressedDrawable;
    public DisplayMetrics displayMetrics;
    public NinePatchDrawable keyPressedDrawable;
    public NinePatchDrawable sideKeyUnpressedDrawable;
    public NinePatchDrawable sideKeyPressedDrawable;
    public TextView popupLabel;
    public NinePatchDrawable spaceKeyUnpressedDrawable;
    /**
     * A new window is built on each showKeyPopup call; dismissPopup and onDestroy close whichever
     * one this field refers to at that moment.
     */
    public PopupWindow popupWindow;
    public NinePatchDrawable spaceKeyPressedDrawable;
    public String keyPressedPath;
    public RelativeLayout keyboardPreviewLayout;
    public String sideKeyPressedPath;
    public ImageView topBackgroundImage;
    public String spaceKeyPressedPath;
    public ImageView keyUnpressedView;
    public String keyUnpressedPath;
    public ImageView sideKeyView;
    public String sideKeyUnpressedPath;
    public ImageView spaceKeyView2;
    public String spaceKeyUnpressedPath;
    public ImageView popupKeyView;
    public Bitmap keyUnpressedBitmap;
    public ImageView suggestionImage;
    public Bitmap keyPressedBitmap;
    public TextView keyLabel13;
    public Bitmap sideKeyUnpressedBitmap;
    public TextView keyLabel14;
    public Bitmap sideKeyPressedBitmap;
    public TextView keyLabel15;
    public Bitmap spaceKeyUnpressedBitmap;
    public TextView keyLabel16;
    public Bitmap spaceKeyPressedBitmap;
    public TextView keyLabel17;
    public AdManager adManager;
    public TextView keyLabel18;
    public FirebaseAnalytics analytics;
    public TextView keyLabel19;
    public View popupView;
    public TextView keyLabel20;
    public TextView keyLabel21;
    public TextView keyLabel22;
    public TextView keyLabel23;
    public TextView keyLabel24;
    public TextView keyLabel25;
    public TextView keyLabel26;
    /**
     * Elapsed-realtime, in milliseconds, of the last accepted save tap; the click handler in
     * findViews compares against it for its 400 ms debounce.
     */
    public long lastClickTime = 0L;
    /**
     * Created together with the activity on the main thread, so its posts run there; CropImageTask
     * uses it for its one-second retry.
     */
    public Handler handler = new Handler();
    /**
     * Exit dialog built by showPreviewDialog; showExitDialog treats null as "nothing to show".
     */
    public CFAlertDialog.Builder alertDialog = null;

    /**
     * Listener of the exit dialog's negative button: it closes only the dialog and leaves the
     * activity open.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Schedules ad preloading from the "UserThemeFull" preference: "admob" and "adx" each schedule
     * one kind, "ad-adx" schedules both, and any other value, including the default "none",
     * schedules nothing. The preference is read again in each branch, so a change between reads
     * could pick a later branch.
     */
    private void showThemeAds() {
        if (preferences.getString("UserThemeFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(this, this);
        } else if (preferences.getString("UserThemeFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(this, this);
        } else if (preferences.getString("UserThemeFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(this, this);
            adManager.scheduleAdxPreload(this, this);
        }
    }

    /**
     * Logs one analytics event whose name is "select_content" plus the simple class name, here
     * "select_contentIOSUserThemeActivity", with the full class name as content type. Any
     * exception is swallowed, so a missing analytics setup does not stop onCreate.
     */
    private void trackScreenView(Context context) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "" + getClass().getName());
            analytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the adapter from the last populateThemePages call, or null before the first one.
     */
    public static PageViewAdapter getPagerAdapter() {
        return themePagerAdapter;
    }

    /**
     * Reveals the bottom strip that holds the label scroll view and the colour pages.
     */
    public static void showScrollContainer() {
        scrollContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one pager page per colour item. Each page is a grid of the same five ColorOption
     * entries, keyed text_color, menu_color, suggest_text_color, popup_text_color and blur, and
     * each tagged with the page index so the adapter knows which tab it serves. The five items
     * from loadDefaultTheme give pages 0 to 4. It needs layoutInflater and instance, which
     * onCreate sets first. An empty list builds no page and never calls setAdapter, but it still
     * replaces themePagerAdapter, stores the list and rebinds the scroll view.
     */
    public static void populateThemePages(ArrayList<ColorItem> arrayList) {
        new ArrayList<>();
        themePagerAdapter = new PageViewAdapter();
        for (int i = 0; i < arrayList.size(); i++) {
            ArrayList<ColorOption> arrayList3 = new ArrayList<>();
            arrayList3.add(new ColorOption(2131231058, "text_color", i));
            arrayList3.add(new ColorOption(2131231058, "menu_color", i));
            arrayList3.add(new ColorOption(2131231058, "suggest_text_color", i));
            arrayList3.add(new ColorOption(2131231058, "popup_text_color", i));
            arrayList3.add(new ColorOption(2131231058, "blur", i));
            // Inflated with a null root, so the view starts detached and any layout params on the
            // layout's root element are ignored.
            RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_item_grid, null);
            ((GridView) relativeLayout.findViewById(R.id.GridView01)).setAdapter(new ColorThemeAdapter(instance, arrayList3, false));
            if (relativeLayout.getParent() != null) {
                ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
            }
            // The page index matches the scroll-view position that setupScrollView later passes to
            // the pager.
            themePagerAdapter.addPageView(relativeLayout, i);
            // runOnUiThread runs the refresh at once when it is called on the UI thread, as from
            // onCreate, and posts it otherwise.
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IOSUserThemeActivity.getPagerAdapter().notifyDataSetChanged();
                }
            });
            // Setting the adapter inside the loop rebinds the pager after each new page; the last
            // call, made once all pages are added, is the one that remains.
            IOSUserThemeActivity.themeViewPager.setAdapter(themePagerAdapter);
        }
        // The list is stored, not copied, so later changes to the caller's list show through
        // themeItems.
        themeItems = arrayList;
        setupScrollView(arrayList);
    }

    /**
     * Uses the loaded theme's popup background as this panel's background; a null popupBackground
     * clears it.
     */
    public static void showBackgroundLayout() {
        backgroundLayout.setBackground(popupBackground);
        backgroundLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the exit dialog on each back press. If building failed, alertDialog is null and
     * nothing appears; if building or showing throws, the task is finished and removed instead.
     */
    private void showExitDialog() {
        try {
            showPreviewDialog();
            if (alertDialog != null) {
                alertDialog.show();
            }
        } catch (Exception e) {
            finishTask();
        }
    }

    /**
     * The edit and default panels are exclusive: after this call or showDefaultLayout exactly one
     * of them is visible.
     */
    public static void showEditLayout() {
        editLayout.setVisibility(View.VISIBLE);
        defaultLayout.setVisibility(View.GONE);
    }

    /**
     * Posts a preload for the ad kind chosen by "UserThemeFull". For "ad-adx" the flag
     * "UserThemeFullAds", default true, picks the kind and is flipped: the first call posts the
     * admob preload and stores false, the second posts the adx preload and stores true, and so on.
     * The flag is stored, so the alternation carries over to the next run.
     */
    private void toggleThemeAds() {
        if (preferences.getString("UserThemeFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (preferences.getString("UserThemeFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (preferences.getString("UserThemeFull", "none").equals("ad-adx")) {
            // alternate between the two ad networks on each call
            if (preferences.getBoolean("UserThemeFullAds", true)) {
                preferencesEditor.putBoolean("UserThemeFullAds", false);
                adManager.postAdmobPreload();
            } else {
                preferencesEditor.putBoolean("UserThemeFullAds", true);
                adManager.postAdxPreload();
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        }
    }

    /**
     * Turns a picked image URI into a file-system path, or null when it cannot. Document URIs are
     * handled by provider kind, plain content URIs are queried through
     * IOSDiyActivity.getDataColumn, file URIs return their path, and any other scheme returns
     * null. It needs API 19 for DocumentsContract.
     */
    @TargetApi(19)
    @RequiresApi(api = 19)
    public static String getPathFromUri(final Context context, final Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (IOSDiyActivity.isExternalStorageDocument(uri)) {
                // Document ids carry the volume before a colon; for example "primary:DCIM/a.jpg"
                // becomes the external storage directory plus "/DCIM/a.jpg". A non-primary volume
                // falls through to the final null, and an id without a colon makes split[1] throw
                // to the caller.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (IOSDiyActivity.isDownloadsDocument(uri)) {
                // The downloads document id is appended to the public downloads content URI;
                // Long.valueOf throws NumberFormatException when the id is not numeric.
                return IOSDiyActivity.getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
            } else {
                if (IOSDiyActivity.isMediaDocument(uri)) {
                    // Media document ids have the form type:rowId; the row id becomes the single
                    // argument of the "_id=?" selection against the matching MediaStore table.
                    String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split2[0];
                    Uri contentUri = null;
                    // A type other than image, video or audio leaves contentUri null, and that null is
                    // passed to getDataColumn.
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    return IOSDiyActivity.getDataColumn(context, contentUri, "_id=?", new String[]{split2[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For URIs accepted by IOSDiyActivity.isGooglePhotosUri, the last path segment is
            // returned as the path without any query.
            if (IOSDiyActivity.isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }
            return IOSDiyActivity.getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static void hideBackgroundLayout() {
        backgroundLayout.setVisibility(View.GONE);
    }

    public static void showDefaultLayout() {
        editLayout.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the exit dialog but does not show it. A skeleton placeholder fills the header while
     * AdManager loads the "DiyBackNative" ad into the placeholder layout. The bottom sheet is
     * built non-cancelable, so the user has to pick a button: the positive one finishes through
     * onConfirmDialog, and the negative one only closes the dialog.
     */
    private void showPreviewDialog() {
        View adsView = View.inflate(getApplicationContext(), R.layout.custom_alert_dialog_adsview, null);
        com.faltenreich.skeletonlayout.Skeleton createSkeleton = com.faltenreich.skeletonlayout.SkeletonLayoutUtils.createSkeleton((RelativeLayout) adsView.findViewById(R.id.shimmer_view_container11));
        createSkeleton.showSkeleton();
        adManager.showAdForProvider(this, (RelativeLayout) adsView.findViewById(R.id.fl_adplaceholder_home), createSkeleton, "DiyBackNative");
        try {
            (alertDialog = (new CFAlertDialog.Builder(this))
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setHeaderView(adsView)
                    .setTitle(getResources().getString(R.string.exit_message))
                    .setMessage(getResources().getString(R.string.exit_sub_message))
                    .setCancelable(false)
                    .addButton(getResources().getString(R.string.yes_exit), -1, getResources().getColor(R.color.black_cfdialog),
                            CFAlertDialog.CFAlertActionStyle.POSITIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> onConfirmDialog(dialog, which))
                    .addButton(getResources().getString(R.string.quit_no), -1, getResources().getColor(R.color.red),
                            CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> dismissDialog(dialog, which))).create();
        } catch (Exception e) {
            // Leaving the field null makes showExitDialog skip showing, without finishing.
            alertDialog = null;
        }
    }

    /**
     * Binds the horizontal label strip to the pager. With the list from loadDefaultTheme,
     * positions are 0 text, 1 menu, 2 hint, 3 popup and 4 blur: only position 1 clears the two
     * AppPaths menu flags, position 2 swaps to the edit panel and position 3 shows the
     * popup-background panel. Each call adds another pair of listeners to the same scroll view.
     */
    public static void setupScrollView(ArrayList<ColorItem> arrayList) {
        themeScrollView.setAdapter(new TextItemAdapter(arrayList));
        themeScrollView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<TextItemAdapter.TextItemViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable TextItemAdapter.TextItemViewHolder textItemViewHolder, int i) {
                // The holder can be null when the item is not laid out yet; then nothing is
                // updated, not even the pager page.
                if (textItemViewHolder != null) {
                    IOSUserThemeActivity.themeViewPager.setCurrentItem(i, true);
                    if (i == 1) {
                        AppPaths.notMenuColorTab = false;
                        AppPaths.notMenuColorPage = false;
                    } else {
                        AppPaths.notMenuColorTab = true;
                        AppPaths.notMenuColorPage = true;
                    }
                    // Lightens the new current label after onScrollStart darkened the label being
                    // scrolled away from.
                    textItemViewHolder.applyLightTextColor();
                    if (i == 2) {
                        IOSUserThemeActivity.showEditLayout();
                    } else {
                        IOSUserThemeActivity.showDefaultLayout();
                    }
                    if (i == 3) {
                        IOSUserThemeActivity.showBackgroundLayout();
                    } else {
                        IOSUserThemeActivity.hideBackgroundLayout();
                    }
                }
            }
        });
        themeScrollView.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<TextItemAdapter.TextItemViewHolder>() {
            @Override
            public void onScroll(float f, int i, int i2, @Nullable TextItemAdapter.TextItemViewHolder textItemViewHolder, @Nullable TextItemAdapter.TextItemViewHolder textItemViewHolder2) {
            }

            @Override
            public void onScrollEnd(@NonNull TextItemAdapter.TextItemViewHolder textItemViewHolder, int i) {
            }

            @Override
            public void onScrollStart(@NonNull TextItemAdapter.TextItemViewHolder textItemViewHolder, int i) {
                textItemViewHolder.applyDarkTextColor();
            }
        });
    }

    /**
     * Closes the dialog, then 300 ms later DismissDialogTask dismisses it again and finishes the
     * activity. The new Handler binds to the main looper because dialog button callbacks run on
     * the UI thread.
     */
    private void onConfirmDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
        new Handler().postDelayed(new DismissDialogTask(this, dialog), 300L);
    }

    /**
     * Loads the saved theme under AppPaths.getThemeFolderPath into the preview, taking file names
     * from themeConfig. It does nothing when the folder is missing or empty. The background is
     * shown through Picasso and also decoded into backgroundBitmap for later blurring. Toolbar
     * icons come from the icons subfolder and key images from the folder returned by
     * NetworkUtils.getKeyImageFolder. Each icon load fails on its own: a missing file throws and
     * leaves that field as it was, and an undecodable one sets it to null.
     */
    public void loadThemeFromFolder() {
        File file = new File(AppPaths.getThemeFolderPath());
        String keyImageFolder = NetworkUtils.getKeyImageFolder(getApplicationContext());
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length != 0) {
                File backgroundFile = new File(file.getPath(), themeConfig.background);
                // Picasso decodes asynchronously and noFade skips its fade-in; the decodeFile
                // below runs synchronously on the calling thread and returns null for a missing or
                // undecodable file.
                Picasso.with(this).load(Uri.fromFile(backgroundFile)).noFade().into(previewImage);
                backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                StringBuilder sb = new StringBuilder();
                try {
                    sb.append(file.getPath());
                    // The themeConfig icon names are appended directly after "/icons", so each has
                    // to start with a path separator, as the fixed names below do.
                    sb.append("/icons" + themeConfig.topMenuUp);
                    topMenuUpBitmap = BitmapFactory.decodeStream(new FileInputStream(sb.toString()));
                } catch (Exception e) {
                }
                try {
                    topEmojiUpBitmap = BitmapFactory.decodeStream(new FileInputStream(file.getPath() + "/icons" + themeConfig.topEmojiUp));
                } catch (Exception e) {
                }
                try {
                    topVoiceUpBitmap = BitmapFactory.decodeStream(new FileInputStream(file.getPath() + "/icons" + themeConfig.topVoiceUp));
                } catch (Exception e) {
                }
                try {
                    topTransUpBitmap = BitmapFactory.decodeStream(new FileInputStream(file.getPath() + "/icons" + themeConfig.topTransUp));
                } catch (Exception e) {
                }
                try {
                    topHideUpBitmap = BitmapFactory.decodeStream(new FileInputStream(file.getPath() + "/icons" + themeConfig.topHideUp));
                } catch (Exception e) {
                }
                try {
                    deleteIconBitmap = BitmapFactory.decodeStream(new FileInputStream(file.getPath() + "/icons" + ("/kb_delete.png")));
                } catch (Exception e) {
                }
                try {
                    enterIconBitmap = BitmapFactory.decodeStream(new FileInputStream(file.getPath() + "/icons" + ("/kb_enter.png")));
                } catch (Exception e) {
                }
                try {
                    spaceIconBitmap = BitmapFactory.decodeStream(new FileInputStream(file.getPath() + "/icons" + ("/kb_space.png")));
                } catch (Exception e) {
                }
                try {
                    shiftIconBitmap = BitmapFactory.decodeStream(new FileInputStream(file.getPath() + "/icons" + ("/shift_first.png")));
                } catch (Exception e) {
                }
                // Each key path is folder path + keyImageFolder + file name with no separator
                // added, so the separators must already be part of keyImageFolder or of the names.
                StringBuilder sb1 = new StringBuilder();
                sb1.append(file.getPath());
                sb1.append(keyImageFolder + themeConfig.normalKeyUp);
                StringBuilder sb2 = new StringBuilder();
                sb2.append(file.getPath());
                sb2.append(keyImageFolder + themeConfig.normalKeyPress);
                StringBuilder sb3 = new StringBuilder();
                sb3.append(file.getPath());
                sb3.append(keyImageFolder + themeConfig.sideKeyUp);
                StringBuilder sb4 = new StringBuilder();
                sb4.append(file.getPath());
                sb4.append(keyImageFolder + themeConfig.sideKeyPress);
                StringBuilder sb5 = new StringBuilder();
                sb5.append(file.getPath());
                sb5.append(keyImageFolder + themeConfig.spaceKeyUp);
                StringBuilder sb6 = new StringBuilder();
                sb6.append(file.getPath());
                sb6.append(keyImageFolder + themeConfig.spaceKeyPress);
                StringBuilder sb7 = new StringBuilder();
                sb7.append(file.getPath());
                sb7.append(keyImageFolder + themeConfig.keyPopup);
                StringBuilder sb8 = new StringBuilder();
                sb8.append(file.getPath());
                sb8.append(keyImageFolder + themeConfig.sugg_bg);
                try {
                    // setThemeImagePaths records the paths at once but decodes them 200 ms later,
                    // while setKeyBitmaps applies the icons now; an exception from either is only
                    // logged.
                    setThemeImagePaths(sb1.toString(), sb2.toString(), sb3.toString(), sb4.toString(), sb5.toString(), sb6.toString(), sb7.toString(), sb8.toString());
                    setKeyBitmaps(topMenuUpBitmap, topEmojiUpBitmap, topVoiceUpBitmap, topTransUpBitmap, topHideUpBitmap, deleteIconBitmap, enterIconBitmap, spaceIconBitmap, shiftIconBitmap);
                } catch (Exception e) {
                    Log.i("Exception:", e.getMessage());
                }
            }
        }
    }

    /**
     * After the storage-permission helper reports completion, opens the image picker with camera,
     * GIFs, no video and up to 10 images under request code 100, which onActivityResult checks.
     * Cropping happens later in CropActivity.
     */
    public void pickImage() {
        PermissionHelper.requestWithDialog(0, this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onComplete() {
                ImagePicker.with(IOSUserThemeActivity.this).setShowCamera(true).setSingleMode(false).setShowDivider(false).setFolderTitle("Album").setShowVideo(false).setMaxCount(10).setShowGif(true).setRequestCode(100).setMultiMode(true).setAutoCrop(false).start();
            }

            @Override
            public void onResult(boolean z) {
            }
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Runs CropImageTask for the URI; the "" argument is ignored by doInBackground.
     */
    public void cropImage(Uri uri) {
        new CropImageTask(uri).execute(new String[]{""});
    }

    /**
     * Empties all 33 key and preview image views, the same set that setTouchListeners registers,
     * so old images do not stay visible while new ones load asynchronously.
     */
    public void clearPreviewImages() {
        keyView1.setImageBitmap(null);
        keyView7.setImageBitmap(null);
        numberKeyView.setImageBitmap(null);
        keyView2.setImageBitmap(null);
        keyView4.setImageBitmap(null);
        keyView9.setImageBitmap(null);
        keyView5.setImageBitmap(null);
        commaKeyView.setImageBitmap(null);
        topVoiceView.setImageBitmap(null);
        topTransView.setImageBitmap(null);
        shiftKeyView.setImageBitmap(null);
        keyView3.setImageBitmap(null);
        settingsKeyView.setImageBitmap(null);
        globeKeyView.setImageBitmap(null);
        microphoneKeyView.setImageBitmap(null);
        returnKeyView.setImageBitmap(null);
        periodKeyView.setImageBitmap(null);
        undoKeyView.setImageBitmap(null);
        spaceKeyView.setImageBitmap(null);
        keyView10.setImageBitmap(null);
        keyView8.setImageBitmap(null);
        deleteKeyView.setImageBitmap(null);
        keyView6.setImageBitmap(null);
        emojiKeyView.setImageBitmap(null);
        topEmojiView.setImageBitmap(null);
        topMenuView.setImageBitmap(null);
        previewKeyView2.setImageBitmap(null);
        previewSideKeyView.setImageBitmap(null);
        previewSpaceKeyView2.setImageBitmap(null);
        previewSideKeyView2.setImageBitmap(null);
        previewMenuKeyView.setImageBitmap(null);
        previewSpaceKeyView.setImageBitmap(null);
        previewKeyView.setImageBitmap(null);
    }

    /**
     * Puts nine icons into the suggestion-bar views. The first five arguments go, in order, to
     * keyUnpressedView, sideKeyView, spaceKeyView2, popupKeyView and suggestionImage, and the last
     * four to previewTopImage, previewMenuImage, previewEmojiImage and previewVoiceImage.
     * loadThemeFromFolder passes the menu, emoji, voice, translate and hide icons, then delete,
     * enter, space and shift. Backgrounds are cleared first so only the icon shows. A null bitmap
     * empties its view, and each fallback resource is used only if setting the bitmap throws.
     */
    @SuppressLint("WrongConstant")
    public void setKeyBitmaps(Bitmap bitmap, Bitmap bitmap2, Bitmap bitmap3, Bitmap bitmap4, Bitmap bitmap5, Bitmap bitmap6, Bitmap bitmap7, Bitmap bitmap8, Bitmap bitmap9) {
        this.sideKeyView.setBackground(null);
        this.spaceKeyView2.setBackground(null);
        this.popupKeyView.setBackground(null);
        this.keyUnpressedView.setBackground(null);
        this.suggestionImage.setBackground(null);
        this.suggestionImage.setImageBitmap(null);
        try {
            this.keyUnpressedView.setImageBitmap(bitmap);
        } catch (Exception e) {
            this.keyUnpressedView.setImageResource(R.drawable.key_popup);
        }
        try {
            this.sideKeyView.setImageBitmap(bitmap2);
        } catch (Exception e) {
            this.sideKeyView.setImageResource(R.drawable.rounded_rect_gray);
        }
        try {
            this.spaceKeyView2.setImageBitmap(bitmap3);
        } catch (Exception e) {
            this.spaceKeyView2.setImageResource(R.drawable.rounded_rect_white);
        }
        try {
            this.popupKeyView.setImageBitmap(bitmap4);
        } catch (Exception e) {
            this.popupKeyView.setImageResource(R.drawable.rounded_rect_white_popup);
        }
        try {
            this.suggestionImage.setImageBitmap(bitmap5);
        } catch (Exception e) {
            this.suggestionImage.setImageResource(2131231191);
        }
        try {
            previewTopImage.setImageBitmap(bitmap6);
            previewMenuImage.setImageBitmap(bitmap7);
            previewEmojiImage.setImageBitmap(bitmap8);
            previewVoiceImage.setImageBitmap(bitmap9);
        } catch (Exception e) {
        }
    }

    /**
     * Colours the suggestion preview text, marks the preview colour as chosen and stores it in
     * preferences and in keyboardModel.flags. The preferences are written before the model, so
     * they are updated even when the model write fails and the exception is swallowed.
     */
    public void setPreviewTextColor(int i) {
        try {
            previewText.setTextColor(i);
            saveBoolean("preview_color_select", true);
            saveInt("preview_color", i);
            KeyboardBackgrounds.keyboardModel.flags = i;
        } catch (Exception e) {
        }
    }

    /**
     * Colours both the popup label and the popup text view, and stores the colour in
     * keyboardModel.mode and the "popup_text_color" preference. The model is written first, so an
     * exception there skips saving the preference.
     */
    public void setPopupTextColor(int i) {
        try {
            popupLabel.setTextColor(i);
            popupText.setTextColor(i);
            KeyboardBackgrounds.keyboardModel.mode = i;
            saveInt("popup_text_color", i);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the background blurred with radius i. Radii 0 and 1 show the bitmap unblurred; for
     * example, 12 blurs with radius 12 and sampling 1. If blurring throws, the unblurred bitmap is
     * shown instead.
     */
    public void loadBackground(int i) {
        if (i == 1 || i == 0) {
            previewImage.setImageBitmap(backgroundBitmap);
            return;
        }
        try {
            ProgressImageLoader.with(this).radius(i).sampling(1).from(backgroundBitmap).into(previewImage);
        } catch (Exception e) {
            previewImage.setImageBitmap(backgroundBitmap);
        }
    }

    /**
     * keyImage goes to the 28 normal keys, sideKeyImage to the four side keys and spaceKeyImage to
     * the space key. popupImage and topImage become the popup and top backgrounds; a missing file
     * makes createFromPath return null, which clears them.
     */
    public void loadThemeImages(Context context, String keyImage, String sideKeyImage, String spaceKeyImage, String popupImage, String topImage) {
        clearPreviewImages();
        // Each view gets its own Glide request; Glide loads asynchronously, so the images appear
        // after this method has returned.
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(keyView1);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(keyView7);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(numberKeyView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(keyView2);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(keyView4);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(keyView9);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(keyView5);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(commaKeyView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(topVoiceView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(topTransView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(shiftKeyView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(keyView3);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(settingsKeyView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(globeKeyView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(microphoneKeyView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(returnKeyView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(periodKeyView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(undoKeyView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(spaceKeyView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(keyView10);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(keyView8);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(deleteKeyView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(keyView6);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(emojiKeyView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(topEmojiView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(topMenuView);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(previewKeyView2);
        Glide.with(context).load(Uri.fromFile(new File(keyImage))).into(previewSideKeyView);
        Glide.with(context).load(Uri.fromFile(new File(sideKeyImage))).into(previewSideKeyView2);
        Glide.with(context).load(Uri.fromFile(new File(sideKeyImage))).into(previewSpaceKeyView2);
        Glide.with(context).load(Uri.fromFile(new File(sideKeyImage))).into(previewSpaceKeyView);
        Glide.with(context).load(Uri.fromFile(new File(sideKeyImage))).into(previewMenuKeyView);
        Glide.with(context).load(Uri.fromFile(new File(spaceKeyImage))).into(previewKeyView);
        // createFromPath decodes synchronously on the calling thread, unlike the Glide loads
        // above.
        popupBackground = Drawable.createFromPath(popupImage);
        topBackground = Drawable.createFromPath(topImage);
        topBackgroundImage.setBackground(null);
        topBackgroundImage.setImageDrawable(topBackground);
    }

    /**
     * Gives the preview the real keyboard height: the default keyboard height plus the menu bar.
     * Each of the four rows gets a quarter and each key image a fifth, e.g. 1003 px gives 250 px
     * rows and 200 px keys after integer division.
     */
    public void resizeKeyboardViews() {
        // The sum is in pixels as a float; the int cast drops any fraction before the row and key
        // heights are divided out.
        int defaultKeyboardHeight = (int) (ResourceUtils.getDefaultKeyboardHeight(getApplicationContext(), getResources()) + getResources().getDimension(R.dimen.menu_height));
        int keyHeight = defaultKeyboardHeight / 5;
        int rowHeight = defaultKeyboardHeight / 4;
        // Only the height is forced; the width stays wrap-content.
        keyboardPreviewLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, defaultKeyboardHeight));
        LinearLayout linearLayout = findViewById(R.id.top_row);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.height = rowHeight;
        linearLayout.setLayoutParams(layoutParams);
        LinearLayout linearLayout2 = findViewById(R.id.keyMiddleUp);
        ViewGroup.LayoutParams layoutParams2 = linearLayout2.getLayoutParams();
        layoutParams2.height = rowHeight;
        linearLayout2.setLayoutParams(layoutParams2);
        LinearLayout linearLayout3 = findViewById(R.id.keyMiddle);
        ViewGroup.LayoutParams layoutParams3 = linearLayout3.getLayoutParams();
        layoutParams3.height = rowHeight;
        linearLayout3.setLayoutParams(layoutParams3);
        LinearLayout linearLayout4 = findViewById(R.id.keyMiddleDown);
        ViewGroup.LayoutParams layoutParams4 = linearLayout4.getLayoutParams();
        layoutParams4.height = rowHeight;
        linearLayout4.setLayoutParams(layoutParams4);
        // requestLayout only schedules a pass, so the height written right after it is picked up
        // by that pass. FIT_XY stretches the key image to the new
        // height.
        keyView1.requestLayout();
        keyView1.getLayoutParams().height = keyHeight;
        keyView1.setScaleType(ImageView.ScaleType.FIT_XY);
        // Centring the label keeps it over the middle of the resized key image.
        keyLabel3.setGravity(Gravity.CENTER);
        keyView7.requestLayout();
        keyView7.getLayoutParams().height = keyHeight;
        keyView7.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel9.setGravity(Gravity.CENTER);
        numberKeyView.requestLayout();
        numberKeyView.getLayoutParams().height = keyHeight;
        numberKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel17.setGravity(Gravity.CENTER);
        keyView2.requestLayout();
        keyView2.getLayoutParams().height = keyHeight;
        keyView2.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel4.setGravity(Gravity.CENTER);
        keyView4.requestLayout();
        keyView4.getLayoutParams().height = keyHeight;
        keyView4.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel6.setGravity(Gravity.CENTER);
        keyView9.requestLayout();
        keyView9.getLayoutParams().height = keyHeight;
        keyView9.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel11.setGravity(Gravity.CENTER);
        keyView5.requestLayout();
        keyView5.getLayoutParams().height = keyHeight;
        keyView5.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel7.setGravity(Gravity.CENTER);
        commaKeyView.requestLayout();
        commaKeyView.getLayoutParams().height = keyHeight;
        commaKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel21.setGravity(Gravity.CENTER);
        topVoiceView.requestLayout();
        topVoiceView.getLayoutParams().height = keyHeight;
        topVoiceView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel1.setGravity(Gravity.CENTER);
        topTransView.requestLayout();
        topTransView.getLayoutParams().height = keyHeight;
        topTransView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel2.setGravity(Gravity.CENTER);
        shiftKeyView.requestLayout();
        shiftKeyView.getLayoutParams().height = keyHeight;
        shiftKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel13.setGravity(Gravity.CENTER);
        keyView3.requestLayout();
        keyView3.getLayoutParams().height = keyHeight;
        keyView3.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel5.setGravity(Gravity.CENTER);
        settingsKeyView.requestLayout();
        settingsKeyView.getLayoutParams().height = keyHeight;
        settingsKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel16.setGravity(Gravity.CENTER);
        globeKeyView.requestLayout();
        globeKeyView.getLayoutParams().height = keyHeight;
        globeKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel18.setGravity(Gravity.CENTER);
        microphoneKeyView.requestLayout();
        microphoneKeyView.getLayoutParams().height = keyHeight;
        microphoneKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel19.setGravity(Gravity.CENTER);
        returnKeyView.requestLayout();
        returnKeyView.getLayoutParams().height = keyHeight;
        returnKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel20.setGravity(Gravity.CENTER);
        periodKeyView.requestLayout();
        periodKeyView.getLayoutParams().height = keyHeight;
        periodKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel22.setGravity(Gravity.CENTER);
        undoKeyView.requestLayout();
        undoKeyView.getLayoutParams().height = keyHeight;
        undoKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel23.setGravity(Gravity.CENTER);
        spaceKeyView.requestLayout();
        spaceKeyView.getLayoutParams().height = keyHeight;
        spaceKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel24.setGravity(Gravity.CENTER);
        keyView10.requestLayout();
        keyView10.getLayoutParams().height = keyHeight;
        keyView10.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel12.setGravity(Gravity.CENTER);
        keyView8.requestLayout();
        keyView8.getLayoutParams().height = keyHeight;
        keyView8.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel10.setGravity(Gravity.CENTER);
        deleteKeyView.requestLayout();
        deleteKeyView.getLayoutParams().height = keyHeight;
        deleteKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel15.setGravity(Gravity.CENTER);
        keyView6.requestLayout();
        keyView6.getLayoutParams().height = keyHeight;
        keyView6.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel8.setGravity(Gravity.CENTER);
        emojiKeyView.requestLayout();
        emojiKeyView.getLayoutParams().height = keyHeight;
        emojiKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel14.setGravity(Gravity.CENTER);
        topEmojiView.requestLayout();
        topEmojiView.getLayoutParams().height = keyHeight;
        topEmojiView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel26.setGravity(Gravity.CENTER);
        topMenuView.requestLayout();
        topMenuView.getLayoutParams().height = keyHeight;
        topMenuView.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel25.setGravity(Gravity.CENTER);
        previewSpaceKeyView2.requestLayout();
        previewSpaceKeyView2.getLayoutParams().height = keyHeight;
        previewSpaceKeyView2.setScaleType(ImageView.ScaleType.FIT_XY);
        previewSideKeyView2.requestLayout();
        previewSideKeyView2.getLayoutParams().height = keyHeight;
        previewSideKeyView2.setScaleType(ImageView.ScaleType.FIT_XY);
        previewKeyView2.requestLayout();
        previewKeyView2.getLayoutParams().height = keyHeight;
        previewKeyView2.setScaleType(ImageView.ScaleType.FIT_XY);
        previewMenuKeyView.requestLayout();
        previewMenuKeyView.getLayoutParams().height = keyHeight;
        previewMenuKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        menuLabel.setGravity(Gravity.CENTER);
        previewKeyView.requestLayout();
        previewKeyView.getLayoutParams().height = keyHeight;
        previewKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        previewSideKeyView.requestLayout();
        previewSideKeyView.getLayoutParams().height = keyHeight;
        previewSideKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
        previewSpaceKeyView.requestLayout();
        previewSpaceKeyView.getLayoutParams().height = keyHeight;
        previewSpaceKeyView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Sets the 26 key labels to 24; TextView.setTextSize(float) uses scaled pixels, so the user's
     * font scale still applies. menuLabel and the two top labels keep the size from the layout.
     */
    public void setTextSizes() {
        keyLabel3.setTextSize(24.0f);
        keyLabel9.setTextSize(24.0f);
        keyLabel17.setTextSize(24.0f);
        keyLabel4.setTextSize(24.0f);
        keyLabel6.setTextSize(24.0f);
        keyLabel11.setTextSize(24.0f);
        keyLabel7.setTextSize(24.0f);
        keyLabel21.setTextSize(24.0f);
        keyLabel1.setTextSize(24.0f);
        keyLabel2.setTextSize(24.0f);
        keyLabel13.setTextSize(24.0f);
        keyLabel5.setTextSize(24.0f);
        keyLabel16.setTextSize(24.0f);
        keyLabel18.setTextSize(24.0f);
        keyLabel19.setTextSize(24.0f);
        keyLabel20.setTextSize(24.0f);
        keyLabel22.setTextSize(24.0f);
        keyLabel23.setTextSize(24.0f);
        keyLabel24.setTextSize(24.0f);
        keyLabel12.setTextSize(24.0f);
        keyLabel10.setTextSize(24.0f);
        keyLabel15.setTextSize(24.0f);
        keyLabel8.setTextSize(24.0f);
        keyLabel14.setTextSize(24.0f);
        keyLabel26.setTextSize(24.0f);
        keyLabel25.setTextSize(24.0f);
    }

    /**
     * Applies the themeConfig defaults to the preview: sizes first, then popup, key and suggestion
     * colours and the default typeface. themeConfig must already be loaded by initializeTheme, and
     * its colour strings must be valid for Color.parseColor, which throws here, outside the
     * setters' catch blocks. The commit writes the changes pending in preferencesEditor. After the
     * permission helper completes, the saved theme folder is loaded only if the theme file exists.
     */
    public void applyDefaultStyles() {
        resizeKeyboardViews();
        setPopupTextColor(Color.parseColor(this.themeConfig.keyPreviewTextColor));
        setTextColorAll(Color.parseColor(this.themeConfig.keyTextColor));
        setPreviewTextColor(Color.parseColor(this.themeConfig.colorSuggested));
        setTypefaceAll(Typeface.DEFAULT);
        preferencesEditor.commit();
        PermissionHelper.requestWithDialog(0, this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onComplete() {
                if (new File(AppPaths.getThemeFilePath()).exists()) {
                    IOSUserThemeActivity.this.loadThemeFromFolder();
                }
            }

            @Override
            public void onResult(boolean z) {
            }
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Makes bitmap the static backgroundBitmap at once but draws it 100 ms later. The colour
     * filter and background are cleared and "preview_color_change" reset, so an earlier colour
     * choice does not tint the photo. With a null bitmap only the view's background colour is set
     * to KeyboardBackgrounds.shadowColor, and the previous image is not cleared.
     */
    public void setBackgroundBitmap(final Bitmap bitmap) {
        saveBoolean("preview_color_change", false);
        previewImage.setColorFilter(null);
        try {
            previewImage.setBackground(null);
        } catch (Exception e) {
        }
        if (bitmap != null) {
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewImage.setImageBitmap(bitmap);
                    }
                }, 100L);
            } catch (Exception | OutOfMemoryError e) {
                previewImage.setBackgroundColor(KeyboardBackgrounds.shadowColor);
            }
        } else {
            previewImage.setBackgroundColor(KeyboardBackgrounds.shadowColor);
        }
        backgroundBitmap = bitmap;
    }

    /**
     * Colours the key labels, the top labels and the toolbar icons, records the colour in
     * keyboardModel.height and the "ColorCode" preference, and flags the text colour as chosen.
     */
    public void setKeyColor(int i) {
        KeyboardBackgrounds.keyboardModel.height = i;
        setTextColorAll(i);
        saveInt("ColorCode", i);
        saveBoolean("color_select", true);
    }

    /**
     * Stores the menu colour as "menu_color_final_tmp" with its flag, committed at once, sets
     * keyboardModel.selected and total, and tints the five suggestion-bar views. SRC_IN keeps each
     * image's shape and alpha but replaces its colours with i, so 0xFF2196F3 turns every opaque
     * pixel that blue.
     */
    public void setMenuColor(int i) {
        preferencesEditor.putBoolean("menu_color_check", true);
        preferencesEditor.putInt("menu_color_final_tmp", i);
        preferencesEditor.commit();
        ThemeConfig model = KeyboardBackgrounds.keyboardModel;
        model.selected = true;
        model.total = i;
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        this.keyUnpressedView.setColorFilter(new PorterDuffColorFilter(i, mode));
        this.sideKeyView.setColorFilter(new PorterDuffColorFilter(i, mode));
        this.spaceKeyView2.setColorFilter(new PorterDuffColorFilter(i, mode));
        this.popupKeyView.setColorFilter(new PorterDuffColorFilter(i, mode));
        this.suggestionImage.setColorFilter(new PorterDuffColorFilter(i, mode));
    }

    /**
     * Nine-patch counterpart of loadThemeImages: the first drawable goes to the 28 normal-key
     * views, the second to the four side-key views and the third to the space key. The same
     * drawable instance is set on every view in its group.
     */
    public void setKeyDrawables(NinePatchDrawable ninePatchDrawable, NinePatchDrawable ninePatchDrawable2, NinePatchDrawable ninePatchDrawable3) {
        clearPreviewImages();
        keyView1.setImageDrawable(ninePatchDrawable);
        keyView7.setImageDrawable(ninePatchDrawable);
        numberKeyView.setImageDrawable(ninePatchDrawable);
        keyView2.setImageDrawable(ninePatchDrawable);
        keyView4.setImageDrawable(ninePatchDrawable);
        keyView9.setImageDrawable(ninePatchDrawable);
        keyView5.setImageDrawable(ninePatchDrawable);
        commaKeyView.setImageDrawable(ninePatchDrawable);
        topVoiceView.setImageDrawable(ninePatchDrawable);
        topTransView.setImageDrawable(ninePatchDrawable);
        shiftKeyView.setImageDrawable(ninePatchDrawable);
        keyView3.setImageDrawable(ninePatchDrawable);
        settingsKeyView.setImageDrawable(ninePatchDrawable);
        globeKeyView.setImageDrawable(ninePatchDrawable);
        microphoneKeyView.setImageDrawable(ninePatchDrawable);
        returnKeyView.setImageDrawable(ninePatchDrawable);
        periodKeyView.setImageDrawable(ninePatchDrawable);
        undoKeyView.setImageDrawable(ninePatchDrawable);
        spaceKeyView.setImageDrawable(ninePatchDrawable);
        keyView10.setImageDrawable(ninePatchDrawable);
        keyView8.setImageDrawable(ninePatchDrawable);
        deleteKeyView.setImageDrawable(ninePatchDrawable);
        keyView6.setImageDrawable(ninePatchDrawable);
        emojiKeyView.setImageDrawable(ninePatchDrawable);
        topEmojiView.setImageDrawable(ninePatchDrawable);
        topMenuView.setImageDrawable(ninePatchDrawable);
        previewKeyView2.setImageDrawable(ninePatchDrawable);
        previewSideKeyView.setImageDrawable(ninePatchDrawable);
        previewSpaceKeyView2.setImageDrawable(ninePatchDrawable2);
        previewSideKeyView2.setImageDrawable(ninePatchDrawable2);
        previewMenuKeyView.setImageDrawable(ninePatchDrawable2);
        previewSpaceKeyView.setImageDrawable(ninePatchDrawable2);
        previewKeyView.setImageDrawable(ninePatchDrawable3);
    }

    /**
     * Shows the pressed normal-key image in imageView. The decoded bitmap is used for "online"
     * themes and for "new" ones without a pressed path, the nine-patch when the path ends in
     * ".9.png", and otherwise the file through Glide. The view is emptied first, and any
     * exception, such as a null path with another source, is swallowed and leaves it empty.
     */
    public void loadPressedImage(ImageView imageView) {
        try {
            imageView.setImageBitmap(null);
            if (this.themeSource.equals("online") || (this.themeSource.equals("new") && keyPressedPath == null)) {
                imageView.setImageBitmap(keyPressedBitmap);
            } else if (keyPressedPath.endsWith(".9.png")) {
                imageView.setImageDrawable(keyPressedDrawable);
            } else {
                // Glide clears an earlier request on the same view, so rapid presses end with the
                // latest image.
                Glide.with(getApplicationContext()).load(Uri.fromFile(new File(keyPressedPath))).into(imageView);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.setLocale(context, LocaleHelper.getLanguage(context)));
    }

    /**
     * Mirrors loadPressedImage for the unpressed image, but only "online" uses the bitmap; a null
     * keyUnpressedPath throws in endsWith, the exception is caught, and the view stays empty.
     */
    public void loadUnpressedImage(ImageView imageView) {
        try {
            imageView.setImageBitmap(null);
            if (this.themeSource.equals("online")) {
                imageView.setImageBitmap(keyUnpressedBitmap);
            } else if (keyUnpressedPath.endsWith(".9.png")) {
                imageView.setImageDrawable(keyUnpressedDrawable);
            } else {
                Glide.with(getApplicationContext()).load(Uri.fromFile(new File(keyUnpressedPath))).into(imageView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the key paths at once, so touch handling can read them, and decodes the images 200 ms
     * later on the looper of the calling thread. Nothing is decoded unless the normal key image
     * exists. Only keyImage's ".9.png" suffix decides between nine-patches and plain images for all
     * eight files. If building a nine-patch fails, the plain-image path is used instead. The popup
     * and top background paths (popupImage, topImage) are not kept in fields.
     */
    public void setThemeImagePaths(final String keyImage, final String keyPressedImage, final String sideKeyImage, final String sideKeyPressedImage, final String spaceKeyImage, final String spaceKeyPressedImage, final String popupImage, final String topImage) {
        keyUnpressedPath = keyImage;
        keyPressedPath = keyPressedImage;
        sideKeyUnpressedPath = sideKeyImage;
        sideKeyPressedPath = sideKeyPressedImage;
        spaceKeyUnpressedPath = spaceKeyImage;
        spaceKeyPressedPath = spaceKeyPressedImage;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the normal key file is checked; any other missing file simply decodes to
                // null.
                if (new File(keyImage).exists()) {
                    keyUnpressedBitmap = BitmapFactory.decodeFile(keyImage);
                    keyPressedBitmap = BitmapFactory.decodeFile(keyPressedImage);
                    sideKeyUnpressedBitmap = BitmapFactory.decodeFile(sideKeyImage);
                    sideKeyPressedBitmap = BitmapFactory.decodeFile(sideKeyPressedImage);
                    spaceKeyUnpressedBitmap = BitmapFactory.decodeFile(spaceKeyUnpressedPath);
                    spaceKeyPressedBitmap = BitmapFactory.decodeFile(spaceKeyPressedImage);
                    Bitmap popupBitmap = BitmapFactory.decodeFile(popupImage);
                    Bitmap topBitmap = BitmapFactory.decodeFile(topImage);
                    try {
                        if (keyImage.endsWith(".9.png")) {
                            // The name strings given to createNinePatch are fixed labels.
                            // popupBackground and topBackground are replaced here, so the popup
                            // and background panel pick up the new theme.
                            keyUnpressedDrawable = NinePatchHelper.createNinePatch(getResources(), keyUnpressedBitmap, "key_unpresed.9.png");
                            keyPressedDrawable = NinePatchHelper.createNinePatch(getResources(), keyPressedBitmap, "key_presed.9.png");
                            sideKeyUnpressedDrawable = NinePatchHelper.createNinePatch(getResources(), sideKeyUnpressedBitmap, "sidekey_unpresed.9.png");
                            sideKeyPressedDrawable = NinePatchHelper.createNinePatch(getResources(), sideKeyPressedBitmap, "sidekey_presed.9.png");
                            spaceKeyUnpressedDrawable = NinePatchHelper.createNinePatch(getResources(), spaceKeyUnpressedBitmap, "spacekey_unpresed.9.png");
                            spaceKeyPressedDrawable = NinePatchHelper.createNinePatch(getResources(), spaceKeyPressedBitmap, "spacekey_presed.9.png");
                            popupBackground = NinePatchHelper.createNinePatch(getResources(), popupBitmap, "popup_bg.9.png");
                            topBackground = NinePatchHelper.createNinePatch(getResources(), topBitmap, "top_bg.9.png");
                            setKeyDrawables(keyUnpressedDrawable, sideKeyUnpressedDrawable, spaceKeyUnpressedDrawable);
                            topBackgroundImage.setBackground(null);
                            topBackgroundImage.setImageDrawable(topBackground);
                        } else {
                            loadThemeImages(IOSUserThemeActivity.this, keyImage, sideKeyImage, spaceKeyUnpressedPath, popupImage, topImage);
                        }
                    } catch (Exception e) {
                        loadThemeImages(IOSUserThemeActivity.this, keyImage, sideKeyImage, spaceKeyUnpressedPath, popupImage, topImage);
                    }
                }
            }
        }, 200L);
    }

    /**
     * Applies one colour to the 26 key labels, the menu label and both top labels, and tints the
     * four toolbar icon images. ImageView.setColorFilter(int) uses SRC_ATOP, so opaque icon pixels
     * take the colour.
     */
    public final void setTextColorAll(int i) {
        keyLabel3.setTextColor(i);
        keyLabel9.setTextColor(i);
        keyLabel17.setTextColor(i);
        keyLabel4.setTextColor(i);
        keyLabel6.setTextColor(i);
        keyLabel11.setTextColor(i);
        keyLabel7.setTextColor(i);
        keyLabel21.setTextColor(i);
        keyLabel1.setTextColor(i);
        keyLabel2.setTextColor(i);
        keyLabel13.setTextColor(i);
        keyLabel5.setTextColor(i);
        keyLabel16.setTextColor(i);
        keyLabel18.setTextColor(i);
        keyLabel19.setTextColor(i);
        keyLabel20.setTextColor(i);
        keyLabel22.setTextColor(i);
        keyLabel23.setTextColor(i);
        keyLabel24.setTextColor(i);
        keyLabel12.setTextColor(i);
        keyLabel10.setTextColor(i);
        keyLabel15.setTextColor(i);
        keyLabel8.setTextColor(i);
        keyLabel14.setTextColor(i);
        keyLabel26.setTextColor(i);
        keyLabel25.setTextColor(i);
        menuLabel.setTextColor(i);
        topLabel2.setTextColor(i);
        topLabel1.setTextColor(i);
        previewTopImage.setColorFilter(i);
        previewVoiceImage.setColorFilter(i);
        previewEmojiImage.setColorFilter(i);
        previewMenuImage.setColorFilter(i);
    }

    /**
     * Registers this activity as the touch listener of the 33 key views; a key view missing from
     * this list never reaches onTouch.
     */
    public void setTouchListeners() {
        keyView1.setOnTouchListener(this);
        keyView7.setOnTouchListener(this);
        numberKeyView.setOnTouchListener(this);
        keyView2.setOnTouchListener(this);
        keyView4.setOnTouchListener(this);
        keyView9.setOnTouchListener(this);
        keyView5.setOnTouchListener(this);
        commaKeyView.setOnTouchListener(this);
        topVoiceView.setOnTouchListener(this);
        topTransView.setOnTouchListener(this);
        shiftKeyView.setOnTouchListener(this);
        keyView3.setOnTouchListener(this);
        settingsKeyView.setOnTouchListener(this);
        globeKeyView.setOnTouchListener(this);
        microphoneKeyView.setOnTouchListener(this);
        returnKeyView.setOnTouchListener(this);
        periodKeyView.setOnTouchListener(this);
        undoKeyView.setOnTouchListener(this);
        spaceKeyView.setOnTouchListener(this);
        keyView10.setOnTouchListener(this);
        keyView8.setOnTouchListener(this);
        deleteKeyView.setOnTouchListener(this);
        keyView6.setOnTouchListener(this);
        emojiKeyView.setOnTouchListener(this);
        topEmojiView.setOnTouchListener(this);
        topMenuView.setOnTouchListener(this);
        previewKeyView2.setOnTouchListener(this);
        previewSideKeyView.setOnTouchListener(this);
        previewSpaceKeyView2.setOnTouchListener(this);
        previewSideKeyView2.setOnTouchListener(this);
        previewKeyView.setOnTouchListener(this);
        previewSpaceKeyView.setOnTouchListener(this);
        previewMenuKeyView.setOnTouchListener(this);
    }

    /**
     * Covers the 26 key labels only; menuLabel, topLabel1 and topLabel2 keep their typeface.
     */
    public void setTypefaceAll(Typeface typeface) {
        keyLabel3.setTypeface(typeface);
        keyLabel9.setTypeface(typeface);
        keyLabel17.setTypeface(typeface);
        keyLabel4.setTypeface(typeface);
        keyLabel6.setTypeface(typeface);
        keyLabel11.setTypeface(typeface);
        keyLabel7.setTypeface(typeface);
        keyLabel21.setTypeface(typeface);
        keyLabel1.setTypeface(typeface);
        keyLabel2.setTypeface(typeface);
        keyLabel13.setTypeface(typeface);
        keyLabel5.setTypeface(typeface);
        keyLabel16.setTypeface(typeface);
        keyLabel18.setTypeface(typeface);
        keyLabel19.setTypeface(typeface);
        keyLabel20.setTypeface(typeface);
        keyLabel22.setTypeface(typeface);
        keyLabel23.setTypeface(typeface);
        keyLabel24.setTypeface(typeface);
        keyLabel12.setTypeface(typeface);
        keyLabel10.setTypeface(typeface);
        keyLabel15.setTypeface(typeface);
        keyLabel8.setTypeface(typeface);
        keyLabel14.setTypeface(typeface);
        keyLabel26.setTypeface(typeface);
        keyLabel25.setTypeface(typeface);
    }

    /**
     * Called on ACTION_UP to restore the unpressed image of the touched view, matched by layout
     * id. Key views go through loadUnpressedImage, the four side views use the side-key image,
     * second_up_key and char_up_key the normal-key image, and space_key2 the space image, the same
     * grouping that setKeyDrawables and loadThemeImages use. An unknown id does nothing.
     */
    public void getPressClick(View view) {
        if (view.getId() == R.id.key1) {
            loadUnpressedImage(keyView1);
        } else if (view.getId() == R.id.key8) {
            loadUnpressedImage(keyView7);
        } else if (view.getId() == R.id.number_key) {
            loadUnpressedImage(numberKeyView);
        } else if (view.getId() == R.id.key2) {
            loadUnpressedImage(keyView2);
        } else if (view.getId() == R.id.key4) {
            loadUnpressedImage(keyView4);
        } else if (view.getId() == R.id.key10) {
            loadUnpressedImage(keyView9);
        } else if (view.getId() == R.id.key5) {
            loadUnpressedImage(keyView5);
        } else if (view.getId() == R.id.comma_key) {
            loadUnpressedImage(commaKeyView);
        } else if (view.getId() == R.id.voice_input_key) {
            loadUnpressedImage(topVoiceView);
        } else if (view.getId() == R.id.shift_key) {
            loadUnpressedImage(topTransView);
        } else if (view.getId() == R.id.shift_key2) {
            loadUnpressedImage(shiftKeyView);
        } else if (view.getId() == R.id.key3) {
            loadUnpressedImage(keyView3);
        } else if (view.getId() == R.id.settings_key) {
            loadUnpressedImage(settingsKeyView);
        } else if (view.getId() == R.id.globe_key) {
            loadUnpressedImage(globeKeyView);
        } else if (view.getId() == R.id.microphone_key) {
            loadUnpressedImage(microphoneKeyView);
        } else if (view.getId() == R.id.return_key) {
            loadUnpressedImage(returnKeyView);
        } else if (view.getId() == R.id.period_key) {
            loadUnpressedImage(periodKeyView);
        } else if (view.getId() == R.id.undo_key) {
            loadUnpressedImage(undoKeyView);
        } else if (view.getId() == R.id.space_key) {
            loadUnpressedImage(spaceKeyView);
        } else if (view.getId() == R.id.key11) {
            loadUnpressedImage(keyView10);
        } else if (view.getId() == R.id.key9) {
            loadUnpressedImage(keyView8);
        } else if (view.getId() == R.id.delete_key) {
            loadUnpressedImage(deleteKeyView);
        } else if (view.getId() == R.id.key7) {
            loadUnpressedImage(keyView6);
        } else if (view.getId() == R.id.emoji_key) {
            loadUnpressedImage(emojiKeyView);
        } else if (view.getId() == R.id.toolbar_getemoji) {
            loadUnpressedImage(topEmojiView);
        } else if (view.getId() == R.id.toolbar_getmenu) {
            loadUnpressedImage(topMenuView);
        } else if (view.getId() == R.id.toolbar_voice) {
            // toolbar_voice is the view that findViews stores in previewMenuKeyView, so this
            // branch restores the side-key image there.
            try {
                previewMenuKeyView.setImageBitmap(null);
                if (this.themeSource.equals("online")) {
                    previewMenuKeyView.setImageBitmap(sideKeyUnpressedBitmap);
                } else if (sideKeyUnpressedPath.endsWith(".9.png")) {
                    previewMenuKeyView.setImageDrawable(sideKeyUnpressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(sideKeyUnpressedPath))).into(previewMenuKeyView);
                }
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.background_key) {
            try {
                previewSpaceKeyView2.setImageBitmap(null);
                if (this.themeSource.equals("online")) {
                    previewSpaceKeyView2.setImageBitmap(sideKeyUnpressedBitmap);
                } else if (sideKeyUnpressedPath.endsWith(".9.png")) {
                    previewSpaceKeyView2.setImageDrawable(sideKeyUnpressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(sideKeyUnpressedPath))).into(previewSpaceKeyView2);
                }
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.comparison_up_key) {
            try {
                previewSideKeyView2.setImageBitmap(null);
                if (this.themeSource.equals("online")) {
                    previewSideKeyView2.setImageBitmap(sideKeyUnpressedBitmap);
                } else if (sideKeyUnpressedPath.endsWith(".9.png")) {
                    previewSideKeyView2.setImageDrawable(sideKeyUnpressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(sideKeyUnpressedPath))).into(previewSideKeyView2);
                }
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.space_key4) {
            try {
                previewSpaceKeyView.setImageBitmap(null);
                if (this.themeSource.equals("online")) {
                    previewSpaceKeyView.setImageBitmap(sideKeyUnpressedBitmap);
                } else if (sideKeyUnpressedPath.endsWith(".9.png")) {
                    previewSpaceKeyView.setImageDrawable(sideKeyUnpressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(sideKeyUnpressedPath))).into(previewSpaceKeyView);
                }
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.second_up_key) {
            try {
                previewKeyView2.setImageBitmap(null);
                if (this.themeSource.equals("online")) {
                    previewKeyView2.setImageBitmap(keyUnpressedBitmap);
                } else if (keyUnpressedPath.endsWith(".9.png")) {
                    previewKeyView2.setImageDrawable(keyUnpressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(keyUnpressedPath))).into(previewKeyView2);
                }
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.char_up_key) {
            try {
                previewSideKeyView.setImageBitmap(null);
                if (this.themeSource.equals("online")) {
                    previewSideKeyView.setImageBitmap(keyUnpressedBitmap);
                } else if (keyUnpressedPath.endsWith(".9.png")) {
                    previewSideKeyView.setImageDrawable(keyUnpressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(keyUnpressedPath))).into(previewSideKeyView);
                }
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.space_key2) {
            try {
                previewKeyView.setImageBitmap(null);
                // Among the unpressed branches only this space-key one falls back to the decoded
                // bitmap for a "new" theme with a null path.
                if (this.themeSource.equals("online") || (this.themeSource.equals("new") && spaceKeyUnpressedPath == null)) {
                    previewKeyView.setImageBitmap(spaceKeyUnpressedBitmap);
                } else if (spaceKeyUnpressedPath.endsWith(".9.png")) {
                    previewKeyView.setImageDrawable(spaceKeyUnpressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(spaceKeyUnpressedPath))).into(previewKeyView);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called on ACTION_DOWN. It first closes any popup still open, then shows the pressed image
     * and, while the key-popup preference is on (default true), pops up the key's label. Each id
     * has its own label, for example key1 with keyLabel3 and toolbar_voice with menuLabel.
     * background_key, comparison_up_key, space_key4 and space_key2 show no popup.
     */
    public void getUnPressClick(View view) {
        dismissPopup();
        if (view.getId() == R.id.key1) {
            loadPressedImage(keyView1);
            // The preference is read on every press, so a change made elsewhere applies from the
            // next touch.
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(keyView1, keyLabel3);
            }
        } else if (view.getId() == R.id.key8) {
            loadPressedImage(keyView7);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(keyView7, keyLabel9);
            }
        } else if (view.getId() == R.id.number_key) {
            loadPressedImage(numberKeyView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(numberKeyView, keyLabel17);
            }
        } else if (view.getId() == R.id.key2) {
            loadPressedImage(keyView2);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(keyView2, keyLabel4);
            }
        } else if (view.getId() == R.id.key4) {
            loadPressedImage(keyView4);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(keyView4, keyLabel6);
            }
        } else if (view.getId() == R.id.key10) {
            loadPressedImage(keyView9);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(keyView9, keyLabel11);
            }
        } else if (view.getId() == R.id.key5) {
            loadPressedImage(keyView5);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(keyView5, keyLabel7);
            }
        } else if (view.getId() == R.id.comma_key) {
            loadPressedImage(commaKeyView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(commaKeyView, keyLabel21);
            }
        } else if (view.getId() == R.id.voice_input_key) {
            loadPressedImage(topVoiceView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(topVoiceView, keyLabel1);
            }
        } else if (view.getId() == R.id.shift_key) {
            loadPressedImage(topTransView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(topTransView, keyLabel2);
            }
        } else if (view.getId() == R.id.shift_key2) {
            loadPressedImage(shiftKeyView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(shiftKeyView, keyLabel13);
            }
        } else if (view.getId() == R.id.key3) {
            loadPressedImage(keyView3);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(keyView3, keyLabel5);
            }
        } else if (view.getId() == R.id.settings_key) {
            loadPressedImage(settingsKeyView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(settingsKeyView, keyLabel16);
            }
        } else if (view.getId() == R.id.globe_key) {
            loadPressedImage(globeKeyView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(globeKeyView, keyLabel18);
            }
        } else if (view.getId() == R.id.microphone_key) {
            loadPressedImage(microphoneKeyView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(microphoneKeyView, keyLabel19);
            }
        } else if (view.getId() == R.id.return_key) {
            loadPressedImage(returnKeyView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(returnKeyView, keyLabel20);
            }
        } else if (view.getId() == R.id.period_key) {
            loadPressedImage(periodKeyView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(periodKeyView, keyLabel22);
            }
        } else if (view.getId() == R.id.undo_key) {
            loadPressedImage(undoKeyView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(undoKeyView, keyLabel23);
            }
        } else if (view.getId() == R.id.space_key) {
            loadPressedImage(spaceKeyView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(spaceKeyView, keyLabel24);
            }
        } else if (view.getId() == R.id.key11) {
            loadPressedImage(keyView10);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(keyView10, keyLabel12);
            }
        } else if (view.getId() == R.id.key9) {
            loadPressedImage(keyView8);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(keyView8, keyLabel10);
            }
        } else if (view.getId() == R.id.delete_key) {
            loadPressedImage(deleteKeyView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(deleteKeyView, keyLabel15);
            }
        } else if (view.getId() == R.id.key7) {
            loadPressedImage(keyView6);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(keyView6, keyLabel8);
            }
        } else if (view.getId() == R.id.emoji_key) {
            loadPressedImage(emojiKeyView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(emojiKeyView, keyLabel14);
            }
        } else if (view.getId() == R.id.toolbar_getemoji) {
            loadPressedImage(topEmojiView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(topEmojiView, keyLabel26);
            }
        } else if (view.getId() == R.id.toolbar_getmenu) {
            loadPressedImage(topMenuView);
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(topMenuView, keyLabel25);
            }
        } else if (view.getId() == R.id.toolbar_voice) {
            try {
                previewMenuKeyView.setImageBitmap(null);
                if (this.themeSource.equals("online") || (this.themeSource.equals("new") && sideKeyPressedPath == null)) {
                    previewMenuKeyView.setImageBitmap(sideKeyPressedBitmap);
                } else if (sideKeyPressedPath.endsWith(".9.png")) {
                    previewMenuKeyView.setImageDrawable(sideKeyPressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(sideKeyPressedPath))).into(previewMenuKeyView);
                }
            } catch (Exception e) {
            }
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(previewMenuKeyView, menuLabel);
            }
        } else if (view.getId() == R.id.background_key) {
            try {
                previewSpaceKeyView2.setImageBitmap(null);
                if (this.themeSource.equals("online") || (this.themeSource.equals("new") && sideKeyPressedPath == null)) {
                    previewSpaceKeyView2.setImageBitmap(sideKeyPressedBitmap);
                } else if (sideKeyPressedPath.endsWith(".9.png")) {
                    previewSpaceKeyView2.setImageDrawable(sideKeyPressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(sideKeyPressedPath))).into(previewSpaceKeyView2);
                }
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.comparison_up_key) {
            try {
                previewSideKeyView2.setImageBitmap(null);
                if (this.themeSource.equals("online") || (this.themeSource.equals("new") && sideKeyPressedPath == null)) {
                    previewSideKeyView2.setImageBitmap(sideKeyPressedBitmap);
                } else if (sideKeyPressedPath.endsWith(".9.png")) {
                    previewSideKeyView2.setImageDrawable(sideKeyPressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(sideKeyPressedPath))).into(previewSideKeyView2);
                }
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.space_key4) {
            try {
                previewSpaceKeyView.setImageBitmap(null);
                if (this.themeSource.equals("online") || (this.themeSource.equals("new") && sideKeyPressedPath == null)) {
                    previewSpaceKeyView.setImageBitmap(sideKeyPressedBitmap);
                } else if (sideKeyPressedPath.endsWith(".9.png")) {
                    previewSpaceKeyView.setImageDrawable(sideKeyPressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(sideKeyPressedPath))).into(previewSpaceKeyView);
                }
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.second_up_key) {
            try {
                previewKeyView2.setImageBitmap(null);
                if (this.themeSource.equals("online") || (this.themeSource.equals("new") && this.keyPressedPath == null)) {
                    previewKeyView2.setImageBitmap(keyPressedBitmap);
                } else if (this.keyPressedPath.endsWith(".9.png")) {
                    previewKeyView2.setImageDrawable(keyPressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(this.keyPressedPath))).into(previewKeyView2);
                }
            } catch (Exception e) {
            }
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(previewKeyView2, topLabel1);
            }
        } else if (view.getId() == R.id.char_up_key) {
            try {
                previewSideKeyView.setImageBitmap(null);
                if (this.themeSource.equals("online") || (this.themeSource.equals("new") && this.keyPressedPath == null)) {
                    previewSideKeyView.setImageBitmap(keyPressedBitmap);
                } else if (this.keyPressedPath.endsWith(".9.png")) {
                    previewSideKeyView.setImageDrawable(keyPressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(this.keyPressedPath))).into(previewSideKeyView);
                }
            } catch (Exception e) {
            }
            if (getBooleanPref(getResources().getString(R.string.pref_key_key_popup), true)) {
                showKeyPopup(previewSideKeyView, topLabel2);
            }
        } else if (view.getId() == R.id.space_key2) {
            try {
                previewKeyView.setImageBitmap(null);
                if (this.themeSource.equals("online") || (this.themeSource.equals("new") && spaceKeyPressedPath == null)) {
                    previewKeyView.setImageBitmap(spaceKeyPressedBitmap);
                } else if (spaceKeyPressedPath.endsWith(".9.png")) {
                    previewKeyView.setImageDrawable(spaceKeyPressedDrawable);
                } else {
                    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(spaceKeyPressedPath))).into(previewKeyView);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes the current popup only while it is showing and the activity is not finishing; any
     * exception while dismissing is ignored.
     */
    public void dismissPopup() {
        try {
            if (!isFinishing() && popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Shows the label of textView in a popup above imageView and closes it after 200 ms. findViews
     * inflates the popup view in advance, so the lazy branch runs only while popupLayout is null.
     * The background is set from popupBackground on each call, so a newly loaded theme shows. Each
     * call with popupView set builds a new PopupWindow around that same view, and getUnPressClick
     * dismisses the previous one first. Width and height -2 are WRAP_CONTENT, and a null
     * background drawable leaves the window without its own background.
     */
    public final void showKeyPopup(ImageView imageView, TextView textView) {
        try {
            if (popupLayout == null) {
                LayoutInflater layoutInflater2 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                popupView = layoutInflater2.inflate(R.layout.popup_layout, null);
                popupLayout = popupView.findViewById(R.id.keyPopup);
                popupLabel = popupView.findViewById(R.id.popupLabel);
            }
            popupLayout.setBackground(popupBackground);
            // The text is copied from the label when the key is pressed, so a later label change
            // shows on the next press.
            popupLabel.setText(textView.getText());
            if (popupView != null) {
                popupWindow = new PopupWindow(getBaseContext());
                popupWindow.setContentView(popupView);
                popupWindow.setWidth(-2);
                popupWindow.setHeight(-2);
                popupWindow.setBackgroundDrawable(null);
                // A focusable popup takes input focus while it is open.
                popupWindow.setFocusable(true);
            }
            if (popupWindow != null) {
                // The -230 px y offset, with Gravity.TOP, lifts the popup above the anchor
                // key.
                popupWindow.showAsDropDown(imageView, 0, -230, Gravity.TOP);
                if (KeyboardBackgrounds.isRunning) {
                    popupWindow.setAnimationStyle(R.style.popup_window_animation_phone);
                } else {
                    popupWindow.setAnimationStyle(R.style.keypop);
                }
                // The runnable reads popupWindow when it runs, 200 ms later, so it closes
                // whichever popup the field refers to then, which may be a newer one if another
                // key was pressed meanwhile.
                Handler handler2 = new Handler();
                if (!isFinishing() && popupWindow.isShowing() && popupWindow != null) {
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                popupWindow.dismiss();
                            } catch (NullPointerException unused) {
                            }
                        }
                    }, 200L);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binds the views into the instance and static fields. Several field names differ from their
     * ids, for example keyView7 holds key8 and previewMenuKeyView holds toolbar_voice, and the
     * touch handlers match on the ids. It also inflates the key popup once and wires the back,
     * pick_image_button, diy_Theme and language buttons. It must run before initializeTheme and
     * applyDefaultStyles, which use these fields.
     */
    public void findViews() {
        backgroundLayout = findViewById(R.id.preview_layout);
        popupText = findViewById(R.id.smile_lable);
        themeRecycler = findViewById(R.id.colorbar_recycler_view);
        topBackgroundImage = findViewById(R.id.preview_image);
        progressBar = findViewById(R.id.pd);
        pickImageButton = findViewById(R.id.pick_image_button);
        keyView1 = findViewById(R.id.key1);
        keyView7 = findViewById(R.id.key8);
        numberKeyView = findViewById(R.id.number_key);
        keyView2 = findViewById(R.id.key2);
        keyView4 = findViewById(R.id.key4);
        keyView9 = findViewById(R.id.key10);
        keyView5 = findViewById(R.id.key5);
        commaKeyView = findViewById(R.id.comma_key);
        topVoiceView = findViewById(R.id.voice_input_key);
        topTransView = findViewById(R.id.shift_key);
        shiftKeyView = findViewById(R.id.shift_key2);
        keyView3 = findViewById(R.id.key3);
        settingsKeyView = findViewById(R.id.settings_key);
        globeKeyView = findViewById(R.id.globe_key);
        microphoneKeyView = findViewById(R.id.microphone_key);
        returnKeyView = findViewById(R.id.return_key);
        periodKeyView = findViewById(R.id.period_key);
        undoKeyView = findViewById(R.id.undo_key);
        spaceKeyView = findViewById(R.id.space_key);
        keyView10 = findViewById(R.id.key11);
        keyView8 = findViewById(R.id.key9);
        deleteKeyView = findViewById(R.id.delete_key);
        keyView6 = findViewById(R.id.key7);
        emojiKeyView = findViewById(R.id.emoji_key);
        topEmojiView = findViewById(R.id.toolbar_getemoji);
        topMenuView = findViewById(R.id.toolbar_getmenu);
        previewKeyView2 = findViewById(R.id.second_up_key);
        previewSideKeyView = findViewById(R.id.char_up_key);
        previewSpaceKeyView2 = findViewById(R.id.background_key);
        previewSideKeyView2 = findViewById(R.id.comparison_up_key);
        previewSpaceKeyView = findViewById(R.id.space_key4);
        previewMenuKeyView = findViewById(R.id.toolbar_voice);
        keyboardPreviewLayout = findViewById(R.id.keyboard_layout);
        suggestionLayout = findViewById(R.id.suggestion_layout);
        keyUnpressedView = findViewById(R.id.suggest_bg);
        sideKeyView = findViewById(R.id.suggest_divider);
        spaceKeyView2 = findViewById(R.id.suggest_bg_live);
        popupKeyView = findViewById(R.id.getmore_key);
        suggestionImage = findViewById(R.id.suggestion_key);
        previewKeyView = findViewById(R.id.space_key2);
        keyLabel3 = findViewById(R.id.key1_lable);
        keyLabel9 = findViewById(R.id.key8_lable);
        keyLabel17 = findViewById(R.id.number_key_lable);
        keyLabel4 = findViewById(R.id.key2_lable);
        keyLabel6 = findViewById(R.id.key4_lable);
        keyLabel11 = findViewById(R.id.key10_lable);
        keyLabel7 = findViewById(R.id.key5_lable);
        keyLabel21 = findViewById(R.id.comma_key_lable);
        keyLabel1 = findViewById(R.id.voice_input_key_lable);
        keyLabel2 = findViewById(R.id.shift_key_lable);
        keyLabel13 = findViewById(R.id.shift_key2_lable);
        keyLabel5 = findViewById(R.id.key3_lable);
        keyLabel16 = findViewById(R.id.settings_key_lable);
        keyLabel18 = findViewById(R.id.globe_key_lable);
        keyLabel19 = findViewById(R.id.microphone_key_lable);
        keyLabel20 = findViewById(R.id.return_key_lable);
        keyLabel22 = findViewById(R.id.period_key_lable);
        keyLabel23 = findViewById(R.id.undo_key_lable);
        keyLabel24 = findViewById(R.id.space_key_lable);
        keyLabel12 = findViewById(R.id.key11_lable);
        keyLabel10 = findViewById(R.id.key9_lable);
        keyLabel15 = findViewById(R.id.delete_key_lable);
        keyLabel8 = findViewById(R.id.key7_lable);
        keyLabel14 = findViewById(R.id.emoji_key_lable);
        keyLabel26 = findViewById(R.id.toolbar_getemoji_lable);
        keyLabel25 = findViewById(R.id.toolbar_getmenu_lable);
        topLabel1 = findViewById(R.id.second_up_key_lable);
        topLabel2 = findViewById(R.id.char_up_key_lable);
        menuLabel = findViewById(2131429207);
        previewTopImage = findViewById(R.id.getmore_lable);
        previewVoiceImage = findViewById(R.id.voice_lable);
        previewEmojiImage = findViewById(R.id.emoji_lable);
        previewMenuImage = findViewById(R.id.toolbar_voice_lable);
        previewImage = findViewById(2131428207);
        editLayout = findViewById(R.id.menu_container);
        defaultLayout = findViewById(R.id.layout_default);
        previewText = findViewById(R.id.text_preview);
        // Inflating the popup here means showKeyPopup finds popupLayout set and reuses this view
        // instead of inflating its own.
        popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_layout, null);
        popupLayout = popupView.findViewById(R.id.keyPopup);
        popupLabel = popupView.findViewById(R.id.popupLabel);
        scrollContainer = findViewById(R.id.bottom_layout);
        themeScrollView = findViewById(R.id.scroll_view);
        themeViewPager = findViewById(R.id.theme_view_pager);
        themeViewPager.setOffscreenPageLimit(0);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The button with id pick_image_button saves the current preview as a theme: it hides the
        // popup-background panel, waits for the permission helper and then starts SaveThemeTask.
        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideBackgroundLayout();
                PermissionHelper.requestWithDialog(0, IOSUserThemeActivity.this, new PermissionHelper.PermissionCallback() {
                    @Override
                    @SuppressLint({"WrongConstant"})
                    public void onComplete() {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        IOSUserThemeActivity iOSUserThemeActivity = IOSUserThemeActivity.this;
                        // ignore repeated taps within 400 ms
                        if (elapsedRealtime - iOSUserThemeActivity.lastClickTime >= 400L) {
                            // Only accepted taps move lastClickTime, so taps at 10 000, 10 300 and
                            // 10 450 ms start saves at 10 000 and at 10 450 (450 ≥ 400) but not at
                            // 10 300.
                            iOSUserThemeActivity.lastClickTime = SystemClock.elapsedRealtime();
                            try {
                                // The task starts from a zero-delay post, so it runs after this
                                // permission callback has returned.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new SaveThemeTask().execute(new String[]{""});
                                    }
                                }, 0);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onResult(boolean z) {
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
        diyButton = findViewById(R.id.diy_Theme);
        languageButton = findViewById(R.id.language_key);
        diyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLanguageSelect();
            }
        });
    }

    /**
     * Builds the five colour tabs, each with source "from_bg", in the order text, menu, hint,
     * popup and blur that the position checks in setupScrollView depend on. It then shows the
     * strip and the default panel.
     */
    public void loadDefaultTheme() {
        ArrayList<ColorItem> arrayList = new ArrayList<>();
        arrayList.add(new ColorItem("TEXT COLOR", "from_bg"));
        arrayList.add(new ColorItem("MENU COLOR", "from_bg"));
        arrayList.add(new ColorItem("HINT COLOR", "from_bg"));
        arrayList.add(new ColorItem("POPUP COLOR", "from_bg"));
        arrayList.add(new ColorItem("BLUR", "from_bg"));
        populateThemePages(arrayList);
        showScrollContainer();
        showDefaultLayout();
    }

    /**
     * Returns the stored value or defaultValue as a boxed Boolean; it is never null because
     * SharedPreferences.getBoolean returns a primitive.
     */
    public Boolean getBooleanPref(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String storagePath = AppPaths.getStoragePath();
        if (!new File(storagePath + "DIYBackground/").exists()) {
            new File(storagePath + "DIYBackground/").mkdir();
        }
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            Image imagePickerImage = (Image) data.getParcelableArrayListExtra("ImagePickerImages").get(0);
            Intent cropIntent = new Intent(this, CropActivity.class);
            cropIntent.putExtra("image_uri", imagePickerImage.getUri());
            cropIntent.putExtra("isFromUserTheme", true);
            startActivity(cropIntent);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_user_theme_activity);
        trackScreenView(this);
        instance = this;
        // Default androidx preferences; preferencesEditor is the single editor reused by the
        // setters and committed in applyDefaultStyles, setMenuColor and toggleThemeAds.
        preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        adManager = new AdManager(getApplicationContext());
        findViews();
        initializeTheme();
        applyDefaultStyles();
        setTouchListeners();
        if (preferences.getBoolean("isPickImageOnCreate", false)) {
            pickImage();
        }
        loadDefaultTheme();
        // Ad scheduling comes last, after the preview and pages are built.
        showThemeAds();
    }

    /**
     * Glide's requests are torn down only when the activity is really
     * finishing, not when it is recreated after a configuration change.
     */
    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // When the activity is not finishing, for example on a configuration change, an open
            // popup is closed here.
            if (!isFinishing() && popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception unused) {
        }
        if (isFinishing()) {
            try {
                Glide.with(this).onDestroy();
            } catch (Exception unused2) {
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        // ACTION_DOWN shows the pressed key, ACTION_UP restores it
        if (actionMasked != 0) {
            if (actionMasked == 1) {
                getPressClick(view);
            }
        } else {
            getUnPressClick(view);
            view.getLocationOnScreen(new int[2]);
        }
        return true;
    }

    /**
     * An existing SelectAppLanguageActivity is brought
     * forward instead of a second copy being stacked. The interstitial is shown before this
     * activity finishes.
     */
    public void openLanguageSelect() {
        saveBoolean(AppPaths.languagePrefKey, true);
        Intent intent = new Intent(this, SelectAppLanguageActivity.class);
        intent.putExtra("isFromHome", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        toggleThemeAds();
        // Finishing removes this editor from the back stack, so going back from the language
        // screen does not return here.
        finish();
    }

    /**
     * Finishes the activity and removes its task from the recents list; showExitDialog uses it
     * when the dialog cannot be built or shown.
     */
    public void finishTask() {
        finishAndRemoveTask();
    }

    /**
     * Prepares the controls and resets the editing state. It reads the screen width, loads
     * themeConfig through loadThemeConfig, then writes defaults for a new theme: temp paths are
     * cleared, colours come from themeConfig, colour-bar positions are set to 15, blur to 0,
     * shadow to themeConfig.textShadowRadius and sound to 10. themeSource becomes "new", and
     * KeyboardBackgrounds.keyboardModel is replaced, so choices from an earlier session are
     * dropped.
     */
    public void initializeTheme() {
        this.menuLabel.setText("?123");
        themeScrollView.setItemTransitionTimeMillis(50);
        // true reverses the layout, so the first colour item
        // sits at the end of the strip.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setRecycleChildrenOnDetach(false);
        // Orientation 0 is DividerItemDecoration.HORIZONTAL, matching the horizontal layout
        // manager.
        themeRecycler.addItemDecoration(new DividerItemDecoration(this, 0));
        themeRecycler.setLayoutManager(linearLayoutManager);
        themeRecycler.setNestedScrollingEnabled(false);
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(this.displayMetrics);
        // For a display 1080 pixels wide, screenWidth becomes 1080, replacing the 780 start value.
        screenWidth = this.displayMetrics.widthPixels;
        layoutInflater = getLayoutInflater();
        previewText.setText("  \" Hell \"  |  Hello  |  Help ");
        loadThemeConfig();
        setTextSizes();
        this.themeSource = "new";
        PrefsHelper.putString(this, "gif_name_tmp", "");
        PrefsHelper.putString(this, "bg_bitmap_tmp", AppPaths.getDefaultBackgroundPath());
        // These colours go through Color.parseColor, so a malformed themeConfig string throws out
        // of onCreate.
        PrefsHelper.putInt(this, "ColorCode", Color.parseColor(this.themeConfig.keyTextColor));
        PrefsHelper.putInt(this, "preview_color", Color.parseColor(this.themeConfig.keyPreviewTextColor));
        PrefsHelper.putString(this, "font_path_tmp", "Default");
        PrefsHelper.putBoolean(this, "preview_color_change", false);
        PrefsHelper.putBoolean(this, "menu_color_check", false);
        PrefsHelper.putBoolean(this, "text_shadow", false);
        saveBoolean("effect_on_tmp", false);
        PrefsHelper.putInt(this, "live_preview_color_tmp", -1);
        PrefsHelper.putInt(this, "menu_color_final_tmp", Color.parseColor(this.themeConfig.topMenuColor));
        PrefsHelper.putString(this, "sound_path_tmp", "");
        PrefsHelper.putString(this, "sparkle_path_tmp", "");
        PrefsHelper.putString(this, "animation_path_tmp", "");
        PrefsHelper.putString(this, "falling_path_tmp", "");
        PrefsHelper.putInt(this, "effect_pos_tmp", 0);
        PrefsHelper.putFloat(this, "text_shadow_value_tmp", this.themeConfig.textShadowRadius);
        PrefsHelper.putString(this, "keyboard_gif_bigPreview", "");
        PrefsHelper.putString(this, "gif_bg_image", "");
        PrefsHelper.putString(this, "effect_path_tmp", "");
        PrefsHelper.putString(this, "effect_new_path_tmp", "");
        PrefsHelper.putBoolean(this, "sugg_first", true);
        PrefsHelper.putInt(this, "colorBarTextPosition", 15);
        PrefsHelper.putInt(this, "colorBarHintPosition", 15);
        PrefsHelper.putInt(this, "colorBarMenuPosition", 15);
        PrefsHelper.putInt(this, "colorBarBgPosition", 15);
        PrefsHelper.putInt(this, "blur_progress", 0);
        PrefsHelper.putInt(this, "blur_progress_per", 0);
        PrefsHelper.putFloat(this, "shadow_progress", this.themeConfig.textShadowRadius);
        PrefsHelper.putBoolean(this, "bg_select", false);
        PrefsHelper.putFloat(this, "soundProgress", 10.0f);
        KeyboardBackgrounds.keyboardModel = new ThemeConfig();
        // description is read back from the "sound_path_tmp" preference written a few lines above.
        KeyboardBackgrounds.keyboardModel.description = getStringPref("sound_path_tmp");
    }

    /**
     * Runnable posted by onConfirmDialog that dismisses the dialog again and finishes the
     * activity; it holds both references until it runs 300 ms later.
     */
    public static class DismissDialogTask implements Runnable {
        private final IOSUserThemeActivity activity;
        private final DialogInterface dialog;

        public DismissDialogTask(IOSUserThemeActivity activity, DialogInterface dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void run() {
            dialog.dismiss();
            activity.finish();
        }
    }

    /**
     * Decodes the chosen image scaled to the screen, writes it as JPEG to the path in the
     * "crop_path" preference and shows it as the preview background. onPreExecute swaps the button
     * for the progress bar, and onPostExecute swaps them back.
     */
    public class CropImageTask extends AsyncTask<String, Void, String> {
        public File outputFile;
        public FileOutputStream outputStream;
        public Uri sourceUri;

        public CropImageTask(Uri uri) {
            this.sourceUri = uri;
        }

        @Override
        @TargetApi(19)
        @RequiresApi(api = 19)
        public String doInBackground(String... strArr) {
            try {
                // outputFile is the source image's own path, not the crop output. If
                // getPathFromUri returns null, new File(null) throws, the catch below swallows it,
                // and outputFile stays null.
                this.outputFile = new File(IOSUserThemeActivity.getPathFromUri(IOSUserThemeActivity.this, this.sourceUri));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                IOSUserThemeActivity iOSUserThemeActivity = IOSUserThemeActivity.this;
                // decodeScaledBitmap gets the screen width and a third of the screen height, for
                // example 1080 and 780 on a 1080 x 2340 display. The result is also stored in the
                // static backgroundBitmap.
                Bitmap bitmap = IOSUserThemeActivity.backgroundBitmap = iOSUserThemeActivity.decodeScaledBitmap(IOSUserThemeActivity.getPathFromUri(iOSUserThemeActivity, this.sourceUri), IOSUserThemeActivity.screenWidth, IOSUserThemeActivity.this.displayMetrics.heightPixels / 3);
                // bg_bitmap_tmp points at the crop output before it is written, so if writing
                // fails the preference still names that path.
                IOSUserThemeActivity.this.putStringPref("bg_bitmap_tmp", IOSUserThemeActivity.preferences.getString("crop_path", ""));
                FileOutputStream stream = this.outputStream = new FileOutputStream(IOSUserThemeActivity.preferences.getString("crop_path", ""));
                // Written as JPEG at quality 100, the highest setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            } catch (Exception | OutOfMemoryError e) {
            }
            // The result is always null; onPostExecute works from outputFile instead.
            return null;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onPostExecute(String str) {
            IOSUserThemeActivity.this.progressBar.setVisibility(View.GONE);
            IOSUserThemeActivity.this.pickImageButton.setVisibility(View.VISIBLE);
            // If outputFile exists it is loaded at once; otherwise the load is tried again after
            // 1000 ms through the activity's handler. A failed load shows a toast. A null
            // outputFile makes exists() throw, which is caught and falls back to
            // setBackgroundBitmap(null).
            try {
                if (this.outputFile.exists()) {
                    Glide.with(IOSUserThemeActivity.this).asBitmap().load(this.outputFile).into(new SimpleTarget<Bitmap>() {
                        public void onLoadFailed(Exception e, Drawable drawable) {
                            Toast.makeText(IOSUserThemeActivity.this, "Error Cropiing Image", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            IOSUserThemeActivity.this.setBackgroundBitmap(bitmap);
                        }
                    });
                } else {
                    IOSUserThemeActivity.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(IOSUserThemeActivity.this).asBitmap().load(CropImageTask.this.outputFile).into(new SimpleTarget<Bitmap>() {
                                public void onLoadFailed(Exception e, Drawable drawable) {
                                    Toast.makeText(IOSUserThemeActivity.this, "Error Cropiing Image", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                    IOSUserThemeActivity.this.setBackgroundBitmap(bitmap);
                                }
                            });
                        }
                    }, 1000L);
                }
            } catch (Exception | OutOfMemoryError e) {
                IOSUserThemeActivity.this.setBackgroundBitmap(null);
            }
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onPreExecute() {
            IOSUserThemeActivity.this.progressBar.setVisibility(View.VISIBLE);
            IOSUserThemeActivity.this.pickImageButton.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the current preview as a new theme. onPreExecute, on the UI thread, captures the
     * keyboard preview and a scaled copy. doInBackground names the theme, stores temp settings and
     * hands the file writing and selection back to the UI thread. onPostExecute reports the
     * outcome and, on success, moves to language selection.
     */
    public class SaveThemeTask extends AsyncTask<String, Void, String> {
        public Bitmap keyboardBitmap;
        public Bitmap previewBitmap;
        public String themeName;
        public boolean hasError = false;

        public SaveThemeTask() {
        }

        @Override
        public String doInBackground(String... strArr) {
            if (!this.hasError) {
                // The photo theme has no name step: each save is a new theme under the next free name.
                AppPaths.diyThemeName = nextThemeName();
                this.themeName = AppPaths.diyThemeName;
                saveTempSettings(this.themeName);
                // The writes run on the UI thread through runOnUiThread from a separate thread,
                // and doInBackground returns without waiting for them.
                new Thread() {
                    @Override
                    public void run() {
                        IOSUserThemeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IOSUserThemeActivity activity = IOSUserThemeActivity.this;
                                activity.saveThemeFiles(activity, SaveThemeTask.this.themeName, SaveThemeTask.this.keyboardBitmap, SaveThemeTask.this.previewBitmap);
                                activity.selectSavedTheme(SaveThemeTask.this.themeName);
                            }
                        });
                    }
                }.start();
            }
            return null;
        }

        @Override
        @SuppressLint({"WrongThread", "WrongConstant"})
        public void onPostExecute(String str) {
            // On success the toast is shown and openLanguageSelect finishes this activity.
            if (!this.hasError) {
                Toast.makeText(IOSUserThemeActivity.this, "Theme Created...!", Toast.LENGTH_SHORT).show();
                openLanguageSelect();
            } else {
                Toast.makeText(IOSUserThemeActivity.this, "Error in save keyboard try again !", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(str);
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            pickImageButton.setVisibility(View.GONE);
            IOSUserThemeActivity.showDefaultLayout();
            // captureView and scaleBitmap are inherited; the capture runs here, before
            // doInBackground starts, so the saved images match the preview as it was when saving
            // began.
            this.previewBitmap = captureView(keyboardPreviewLayout);
            // hasError set here makes doInBackground skip saving and onPostExecute show the error
            // toast.
            if ((this.keyboardBitmap = scaleBitmap(this.previewBitmap)) == null || this.previewBitmap == null) {
                this.hasError = true;
            }
        }
    }
}
