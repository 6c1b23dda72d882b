/*
 * Runs the themes home screen. onCreate locks the orientation, loads preferences and the ad
 * helpers, wires the toolbar buttons, and then fills four theme cards with fragments whose
 * see-more titles open IOSSeeMoreThemesActivity. A dialog offering the advanced DIY editor or the
 * simple theme list is built 400 ms after setupUpgradeLayout runs. It is shown when the upgrade
 * layout is tapped while a network is available. Interstitials go through maybeShowAd, which uses
 * a stored click counter to decide when loadAds and showAds run, and both of those pick the ad
 * network from the "FunctionClickFull" preference. The back handler returns to
 * KeyboardMainActivity when the screen was launched with isFromKb.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;

import app.zallerio.LocaleHelper;
import app.diy2.OnlineThemesFragment;
import app.diy2.ThemeListFragment;
import app.diy2.ThemeStoreFragment;
import app.diy2.ThemeStoreFragment2;

public class IOSThemesActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the most recently created instance and never cleared in this class.
     */
    public static IOSThemesActivity instance;
    public ImageView myThemesButton, searchButton;

    public Typeface poppinsTypeface;
    public String themeName;
    public LinearLayout upgradeLayout;
    /**
     * Holds the builder made by showChoiceDialog. It is null until the delayed build runs, or
     * after building throws, and upgrade-layout taps are ignored while it is null.
     */
    public CFAlertDialog.Builder alertDialog = null;
    public RelativeLayout themeCardOne, themeCardTwo, themeCardThree, themeCardFour;
    public IOSCustomTextViewMainTitle seeMoreTitleOne, seeMoreTitleTwo, seeMoreTitleThree, seeMoreTitleFour;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public FirebaseAnalytics analytics;
    public AdManager adManager;
    /**
     * Supplies the running click total and the click interval that maybeShowAd compares, and
     * stores the incremented total.
     */
    public AppPreferences adCounter;
    /**
     * Read from the launching intent in onCreate; when true, back navigation restarts
     * KeyboardMainActivity before finishing.
     */
    public boolean isFromKb = false;

    /**
     * Static entry point that the delayed runnable in setupUpgradeLayout calls to build the choice
     * dialog.
     */
    public static void runShowDialog(IOSThemesActivity themesActivity) {
        themesActivity.showChoiceDialog();
    }

    /**
     * Preloads interstitials for the network named by "FunctionClickFull": "admob", "adx", or both
     * for "ad-adx". The default "none", or any other value, preloads nothing. maybeShowAd calls it
     * right before showAds, which reads the same key.
     */
    private void loadAds() {
        if (prefs.getString("FunctionClickFull", "none").equals("admob")) {
            this.adManager.scheduleAdmobPreload(this, this);
        } else if (prefs.getString("FunctionClickFull", "none").equals("adx")) {
            this.adManager.scheduleAdxPreload(this, this);
        } else if (prefs.getString("FunctionClickFull", "none").equals("ad-adx")) {
            this.adManager.scheduleAdmobPreload(this, this);
            this.adManager.scheduleAdxPreload(this, this);
        }
    }

    /**
     * Logs an analytics event named "select_content" plus the simple class name, here
     * "select_contentIOSThemesActivity", with the full class name as content_type. Any exception
     * is swallowed, so logging never stops the screen from opening.
     */
    private void logSelectContent(Context context) {
        try {
            this.analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "" + getClass().getName());
            this.analytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception unused) {
        }
    }

    /**
     * Shows the interstitial for the configured network; an unrecognised mode shows nothing.
     */
    private void showAds() {
        if (this.prefs.getString("FunctionClickFull", "none").equals("admob")) {
            this.adManager.postAdmobPreload();
        } else if (this.prefs.getString("FunctionClickFull", "none").equals("adx")) {
            this.adManager.postAdxPreload();
        } else if (this.prefs.getString("FunctionClickFull", "none").equals("ad-adx")) {
            // Alternate between the two networks on each call
            if (this.prefs.getBoolean("FunctionClickFullAds", true)) {
                this.prefsEditor.putBoolean("FunctionClickFullAds", false);
                this.adManager.postAdmobPreload();
            } else {
                this.prefsEditor.putBoolean("FunctionClickFullAds", true);
                this.adManager.postAdxPreload();
            }
            this.prefsEditor.commit();
            this.prefsEditor.apply();
        }
    }

    /**
     * Wraps the base context with the saved language before any resources load, so this screen's
     * strings and layouts resolve in that language.
     */
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.setLocale(context, LocaleHelper.getLanguage(context)));
    }

    /**
     * Loads and shows an ad only when the stored total is a multiple of the click interval, then
     * increments the total either way. With an interval of 3, totals 0 and 3 show ads while 1, 2,
     * 4 and 5 do not. An interval of 0 makes the modulo throw ArithmeticException.
     */
    public void maybeShowAd() {
        if (this.adCounter.getTotalClickCount() % this.adCounter.getClickCount() == 0) {
            loadAds();
            showAds();
        }
        this.adCounter.incrementTotalClickCount();
    }


    /**
     * Opens the DIY editor with both "thmeEdit" and "isFromKb" passed as false.
     */
    public void openDiyEditor() {
        Intent intent = new Intent(this, IOSDiyActivity.class);
        intent.putExtra("thmeEdit", false);
        intent.putExtra("isFromKb", false);
        startActivity(intent);
    }

    public void setupUpgradeLayout() {
        // Builds the choice dialog 400 ms later on this thread's looper instead of immediately.
        // Taps on the upgrade layout before then find alertDialog null and do nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IOSThemesActivity.runShowDialog(IOSThemesActivity.this);
            }
        }, 400);
        this.upgradeLayout = findViewById(R.id.uipgradeLayout);
        this.upgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CFAlertDialog.Builder dialogBuilder;
                // Shows the dialog only when the network is available and the builder exists;
                // otherwise the tap is silently ignored.
                if (LocaleHelper.isNetworkAvailable(IOSThemesActivity.this) && (dialogBuilder = IOSThemesActivity.this.alertDialog) != null) {
                    dialogBuilder.show();
                }
            }
        });
    }

    /**
     * Builds a bottom-sheet dialog with the app name, a message and two buttons: the positive one
     * calls onDiyChosen and the negative one calls onSimpleThemeChosen. The builder itself is kept
     * in alertDialog and shown later by the upgrade-layout click. If anything here throws,
     * alertDialog is set to null so those clicks do nothing.
     */
    public final void showChoiceDialog() {
        try {
            (this.alertDialog = new CFAlertDialog.Builder(this).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle(getResources().getString(R.string.app_name)).setMessage(getResources().getString(R.string.themes_choice_message)).setCancelable(true).addButton(getResources().getString(R.string.diy_advanced_action), -1, getResources().getColor(R.color.white), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> onDiyChosen(dialogInterface, i)).addButton(getResources().getString(R.string.diy_simple_action), -1, getResources().getColor(R.color.black), CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> onSimpleThemeChosen(dialogInterface, i))).create();
        } catch (Exception unused) {
            this.alertDialog = null;
        }
    }

    /**
     * Dismisses the dialog before starting the DIY editor; the which argument is not read.
     */
    public final void onDiyChosen(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
        this.openDiyEditor();

    }



    /**
     * Dismisses the dialog, then opens the simple theme list.
     */
    public final void onSimpleThemeChosen(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
         startActivity(new Intent(this, IOSDiySimpleThemeListActivity.class));
    }


    /**
     * Sizes the four cards, puts one fragment into each card container and wires the see-more
     * titles. It needs the themeCard and seeMoreTitle fields already assigned, which onCreate does
     * just before calling it; otherwise the first setLayoutParams or setOnClickListener call
     * throws NullPointerException.
     */
    public void setupThemeSections()
    {
        // Width comes from the saved "screenWidth" (720 when absent), and height is width / 2.3
        // truncated to an int: 720 gives 313.04 and so a height of 313.
        int screenwidth = PrefsHelper.getInt(this,"screenWidth",720);
        double screen = screenwidth/2.3;
        LinearLayout.LayoutParams cardParamOne = new LinearLayout.LayoutParams(
                screenwidth,
                (int)screen
        );

        // All four cards share one LayoutParams object, so they always get the same size.
        themeCardOne.setLayoutParams(cardParamOne);
        themeCardTwo.setLayoutParams(cardParamOne);
        themeCardThree.setLayoutParams(cardParamOne);
        themeCardFour.setLayoutParams(cardParamOne);


        // Each transaction swaps one fragment into its container and records a back-stack entry,
        // filling cards 1 to 4 with online themes, store 2, store and theme list. The overridden
        // onBackPressed never calls super, so the back key does not pop these entries.
        FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
        transaction1.replace(R.id.card1Container, new OnlineThemesFragment(IOSThemesActivity.this));
        transaction1.addToBackStack(null);
        transaction1.commit();

        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
        transaction2.replace(R.id.card2Container,new ThemeStoreFragment2(IOSThemesActivity.this));
        transaction2.addToBackStack(null);
        transaction2.commit();


        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        transaction3.replace(R.id.card3Container, new ThemeStoreFragment(IOSThemesActivity.this));
        transaction3.addToBackStack(null);
        transaction3.commit();


        FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();
        transaction4.replace(R.id.card4Container,new ThemeListFragment(IOSThemesActivity.this));
        transaction4.addToBackStack(null);
        transaction4.commit();


        // Each title opens IOSSeeMoreThemesActivity with a "from" label: title one sends
        // online_themes_2, two sends online_themes_1, three sends theme_3 and four sends theme_1.
        seeMoreTitleOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IOSThemesActivity.this,IOSSeeMoreThemesActivity.class);
                intent.putExtra("from",getResources().getString(R.string.online_themes_2));
                startActivity(intent);

            }
        });


        seeMoreTitleTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IOSThemesActivity.this,IOSSeeMoreThemesActivity.class);
                intent.putExtra("from",getResources().getString(R.string.online_themes_1));
                startActivity(intent);

            }
        });


        seeMoreTitleThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IOSThemesActivity.this,IOSSeeMoreThemesActivity.class);
                intent.putExtra("from",getResources().getString(R.string.theme_3));
                startActivity(intent);

            }
        });


        seeMoreTitleFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IOSThemesActivity.this,IOSSeeMoreThemesActivity.class);
                intent.putExtra("from",getResources().getString(R.string.theme_1));
                startActivity(intent);

            }
        });




    }


    /**
     * When launched from the keyboard, it first starts KeyboardMainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes any activities above an existing instance of it. On
     * both paths an ad may run when "ShowOnBackPressFull" is true, and the activity then finishes
     * without calling super.
     */
    @Override
    public void onBackPressed() {
                if (isFromKb) {
                    Intent intent = new Intent(IOSThemesActivity.this, KeyboardMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    if (prefs.getBoolean("ShowOnBackPressFull", false)) {
                        maybeShowAd();
                    }
                    finish();
                } else {
                    if (prefs.getBoolean("ShowOnBackPressFull", false)) {
                        maybeShowAd();
                    }
                    finish();
                }

        }


    /**
     * Sets things up in an order later steps rely on. Orientation and layout come first, then
     * prefs and the ad helpers needed by every click handler and by maybeShowAd. Next come the
     * buttons, the delayed dialog build, the card lookups and setupThemeSections, and the banner
     * comes last.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only API 26 is exempt
        // from the portrait lock.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.ios_theme_main);
        instance = this;
        logSelectContent(this);
        try {
            // A missing extra keeps the false default, and any exception while reading it is
            // swallowed.
            isFromKb = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception unused) {
        }
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.prefsEditor = this.prefs.edit();
        this.adManager = new AdManager(getApplicationContext());
        this.adCounter = new AppPreferences(getApplicationContext());

        myThemesButton = findViewById(R.id.my_themes_button);


        myThemesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IOSThemesActivity.this,IOSMyThemesActivity.class);
                startActivity(intent);
            }
        });

        // The up icon reuses the back-key behaviour, including the keyboard return and the
        // optional ad.
        findViewById(R.id.upicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    onBackPressed();
            }
        });


        searchButton = findViewById(R.id.search_button);
        poppinsTypeface = Typeface.createFromAsset(MyKeyboardApplication.getContext().getAssets(), "poppins_medium.otf");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the tap does nothing, and any exception from starting the
                // search screen is swallowed.
                if (LocaleHelper.isNetworkAvailable(IOSThemesActivity.this)) {
                    try {
                        Intent intent = new Intent(IOSThemesActivity.this, IOSSearchThemeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        IOSThemesActivity.this.startActivity(intent);
                    } catch (Exception unused) {
                    }
                }
            }
        });


        setupUpgradeLayout();

        themeCardOne = findViewById(R.id.themes_card_one_container);
        themeCardTwo = findViewById(R.id.themes_card_two_container);
        themeCardThree = findViewById(R.id.themes_card_three_container);
        themeCardFour = findViewById(R.id.themes_card_four_container);

        seeMoreTitleOne = findViewById(R.id.seeMoreTitle_one);
        seeMoreTitleTwo = findViewById(R.id.seeMoreTitle_two);
        seeMoreTitleThree = findViewById(R.id.seeMoreTitle_three);
        seeMoreTitleFour = findViewById(R.id.seeMoreTitle_four);

        setupThemeSections();

        // The skeleton placeholder is shown first and handed to the banner helper along with the
        // "ThemeBanner" key.
        Skeleton skeletonHolder = SkeletonLayoutUtils.createSkeleton(findViewById(R.id.theme_create_skeleton));
        skeletonHolder.showSkeleton();

        RelativeLayout layout = findViewById(R.id.ABnnerAdLAyout);
        adManager.showBannerByPreference(this,layout,skeletonHolder,"ThemeBanner",false);

    }
    /**
     * Passes the activity to LocaleHelper.onActivityResume on every resume; any exception from it
     * is ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            LocaleHelper.onActivityResume(this);
        } catch (Exception unused) {
        }
    }
}
