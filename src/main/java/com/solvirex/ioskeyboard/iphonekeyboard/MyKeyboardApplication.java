/*
 * Android Application subclass that starts the keyboard's shared services when the process starts.
 * onCreate fills static handles (context, system services, theme and quick-text factories, ad and
 * app-open managers), sets up OneSignal with a tap router, and registers receivers for
 * connectivity and package changes. onNetConnected calls LoadData, which builds a request key from
 * the signing signature and hands it to fetchData. fetchData posts to a server, splits the
 * '@'-separated reply into positional fields and stores them as ad ids and flags in the default
 * SharedPreferences. It then applies the app id, starts billing when remote-ads removal is on, and
 * preloads interstitials. Billing runs SetUpIApp, then the inventory query, then
 * mGotInventoryListener, then checkVisibilityOfSubcription. The static getters cast the
 * application context to this class, so they work only after onCreate and only in this process.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.dorvozo.SplashActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.onesignal.OSNotificationAction;
import com.onesignal.OneSignal;
import com.onesignal.OSNotificationOpenedResult;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.BackgroundEffect;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.CustomThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeFactory;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.iapp.IabHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.iapp.IabResult;
import com.solvirex.ioskeyboard.iphonekeyboard.iapp.Inventory;
import com.solvirex.ioskeyboard.iphonekeyboard.iapp.Purchase;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.VisibilityListener;
import com.solvirex.ioskeyboard.iphonekeyboard.models.AddOnsFactory;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ConnectivityHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.other.QuickTextKeyFactory;
import com.solvirex.ioskeyboard.iphonekeyboard.services_receivers.InterNetReceiver;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import analytics.AnalyticsInit;
import androidx.core.content.ContextCompat;
import app.zallerio.DisplayUtils3;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.Prefs;
import com.google.firebase.FirebaseApp;
import com.solvirex.ioskeyboard.iphonekeyboard.services.ServiceManager;

public class MyKeyboardApplication extends MultiDexApplication implements Serializable {
    /**
     * Fixed identifier returned by getAppId; nothing in this class changes it.
     */
    private static final String APP_ID_FOR_GLOBAL = "Sticker_Maker";
    /**
     * Holds the application context that onCreate inserts at index 0. getIntance falls back to its
     * first entry when mContext is null, so before onCreate the list is empty and that fallback
     * throws IndexOutOfBoundsException.
     */
    private static List<Context> appContexts = new ArrayList();
    /**
     * Passed to OneSignal.setAppId in onCreate before initWithContext.
     */
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    /**
     * Created in onCreate and used by showAdIfAvailable and showAdIfHomeAvailable; both throw
     * NullPointerException if called before onCreate.
     */
    public static AppOpenManager appOpenManager = null;
    /**
     * Starts at 512 and is never changed by this class.
     */
    public static int amountOfRam = 512;
    /**
     * Application context set first in onCreate; getContext, getDeviceScreenInfo and getIntance
     * read it, so they depend on onCreate having run.
     */
    public static Context mContext = null;
    /**
     * Set to this instance in onCreate, giving static code a typed handle to the application.
     */
    public static MyKeyboardApplication mApp = null;
    /**
     * Starts false and no code in this class sets it.
     */
    public static boolean isAndroidJellyBean4_3OrGreater = false;
    public static boolean isAndroidLollipop5_0OrGreater = false;
    /**
     * Returned by getCurrentPhonePerformanceType; this class never assigns it, so it stays null
     * unless set from outside.
     */
    public static PhonePerformanceType currentPhonePerformanceType = null;
    /**
     * Built in onCreate by createKeyboardThemeFactory and handed to AddOnsFactory on every package
     * change; transient keeps it out of the Serializable form.
     */
    public static transient ThemeFactory mKeyboardThemeFactory = null;
    /**
     * Window manager cached in onCreate; mDisplay is read from it, so it must be assigned first.
     */
    public static WindowManager wm = null;
    public static SensorManager mSensorManager = null;
    public static Display mDisplay = null;
    public static PowerManager mPowerManager = null;
    /**
     * Filled lazily by the first getDeviceScreenInfo call and reused afterwards.
     */
    public static DisplayMetrics deviceScreenInfo = null;
    /**
     * Starts false; this class only declares it.
     */
    public static boolean shouldShowEffectOnce = false;
    /**
     * Keypad background effect built once in onCreate and returned by getTwinkles.
     */
    public static BackgroundEffect twinkle = null;
    public static boolean isInSearchMode = false;
    public static boolean isInTranslatorMode = false;
    /**
     * Defaults to "Google"; no code in this class reassigns it.
     */
    public static String appOpen = "Google";
    /**
     * Starts true; this class never changes it.
     */
    public static boolean isShowingAppOpen = true;
    /**
     * AppPreferences wrapper that checkVisibilityOfSubcription updates with the remove-ads state.
     */
    AppPreferences coinManager;
    /**
     * In-memory font style name, loaded in onCreate with the default "cool_font_default" and
     * replaced by setZalleRioName.
     */
    private String zalleRioName = "";
    /**
     * In-memory language, loaded in onCreate from Prefs and replaced by setCurrentLanguage.
     */
    private String currentLanguage;
    /**
     * The one editor on the default preferences, created in onCreate. fetchData stages every
     * server value through it before one commit, so this field must be set before any fetch
     * finishes.
     */
    SharedPreferences.Editor edit;
    /**
     * Billing helper; null until SetUpIApp runs. The inventory and setup callbacks stop early
     * while it is null.
     */
    IabHelper mHelper;
    /**
     * Quick-text factory built late in onCreate and passed to AddOnsFactory when packages change;
     * transient like the theme factory.
     */
    private transient QuickTextKeyFactory mQuickTextKeyFactory;
    /**
     * Ad manager created in onCreate; fetchData uses it to preload interstitials after a
     * successful parse.
     */
    AdManager manager;
    /**
     * Filled from stored preferences in onCreate; getStickerBuys returns this same set object, so
     * callers who change it change the application's set.
     */
    private Set<String> stickerBuys = new HashSet();
    /**
     * Shared Glide options for sticker images: they skip the memory cache but keep both original
     * and transformed images in the disk cache.
     */
    private transient com.bumptech.glide.request.RequestOptions stickerDefaultRequestOptions = new com.bumptech.glide.request.RequestOptions()
            .skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
    /**
     * Filled from stored preferences in onCreate by Prefs.collectStickerPurchases.
     */
    private Set<String> stickerPurchases = new HashSet();
    /**
     * Filled from stored preferences in onCreate by Prefs.collectStickerAdSync.
     */
    private Set<String> stickerRewardedAdWatch = new HashSet();
    /**
     * True when either subscription product was found in the last successful inventory query;
     * hasSubscription reads it.
     */
    boolean mSubscribedToDelaroy = false;
    /**
     * Runs when queryInventoryAsync, started from SetUpIApp, returns, and turns the inventory into
     * the subscription flag.
     */
    IabHelper.QueryInventoryListener mGotInventoryListener = new IabHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(IabResult iabResult, Inventory inventory) {
            try {
                IabHelper iabHelper = MyKeyboardApplication.this.mHelper;
                // Leaves the flag unchanged when the helper is gone, so a late callback does
                // nothing.
                if (iabHelper == null) {
                    return;
                }
                // A failed query also leaves the previous flag and the remove-ads setting as they
                // were.
                if (iabResult.isFailure()) {
                    return;
                }
                // Both the monthly and the yearly product are looked up; the reverse-domain
                // product ids are matched exactly.
                Purchase purchase = inventory.getPurchase("one_month_sub_ik");
                Purchase purchase2 = inventory.getPurchase("one_year_sub_ik");
                // Either purchase is enough, and verifyDeveloperPayload returns true for any
                // purchase, so presence alone decides. Example: monthly null and yearly present
                // gives true; both null gives false.
                MyKeyboardApplication.this.mSubscribedToDelaroy = (purchase != null && MyKeyboardApplication.this.verifyDeveloperPayload(purchase)) || (purchase2 != null && MyKeyboardApplication.this.verifyDeveloperPayload(purchase2));
                // Pushes the new flag straight into the remove-ads preference.
                MyKeyboardApplication.runCheckVisibilityOfSubcription(MyKeyboardApplication.this);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Copies the subscription state into AppPreferences, but only while the server flag
     * isRemoveAdsOptionIsOn is stored as true. Otherwise the stored remove-ads value is left
     * alone. A null AnalyticsInit.sharedPreferences (before onCreate) throws, and the exception is
     * swallowed.
     */
    private void checkVisibilityOfSubcription() {
        try {
            if (AnalyticsInit.sharedPreferences.getBoolean("isRemoveAdsOptionIsOn", false)) {
                if (hasSubscription()) {
                    this.coinManager.setRemoveAds(true);
                } else {
                    this.coinManager.setRemoveAds(false);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the developer payload and ignores it and any exception. The method returns true for
     * every purchase it is given.
     */
    public boolean verifyDeveloperPayload(Purchase purchase) {
        try {
            purchase.getDeveloperPayload();
        } catch (Exception ignored) {
        }
        return true;
    }

    public static String getAppId() {
        return APP_ID_FOR_GLOBAL;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Casts the caller's application context to this class, so a context from another application
     * class throws ClassCastException.
     */
    public static String getZalleRioName(Context context) {
        return ((MyKeyboardApplication) context.getApplicationContext()).zalleRioName;
    }

    public static String getCurrentLanguage(Context context) {
        return ((MyKeyboardApplication) context.getApplicationContext()).currentLanguage;
    }

    /**
     * Returns the static field as is, null unless assigned elsewhere.
     */
    public static PhonePerformanceType getCurrentPhonePerformanceType() {
        return currentPhonePerformanceType;
    }

    /**
     * The first call copies the resources' DisplayMetrics reference and later calls return that
     * same object. It needs mContext, so calling it before onCreate throws NullPointerException.
     */
    public static DisplayMetrics getDeviceScreenInfo() {
        if (deviceScreenInfo == null) {
            deviceScreenInfo = mContext.getResources().getDisplayMetrics();
        }
        return deviceScreenInfo;
    }

    /**
     * Prefers the application context of mContext. It falls back to the first entry of
     * appContexts, which only onCreate fills, so both paths depend on onCreate.
     */
    public static Context getIntance() {
        Context context = mContext;
        if (context != null) {
            return context.getApplicationContext();
        }
        return appContexts.get(0);
    }

    /**
     * Returns the static factory built in onCreate for any context of this application; the cast
     * still throws for a context whose application is another class.
     */
    public static ThemeFactory getKeyboardThemeFactory(Context context) {
        MyKeyboardApplication applicationContext = (MyKeyboardApplication) context.getApplicationContext();
        return mKeyboardThemeFactory;
    }

    /**
     * Returns the instance's quick-text factory, which is null until late in onCreate.
     */
    public static QuickTextKeyFactory getQuickTextKeyFactory(Context context) {
        return ((MyKeyboardApplication) context.getApplicationContext()).mQuickTextKeyFactory;
    }

    /**
     * Returns the live set, not a copy, so changes made by callers are visible to the whole
     * process.
     */
    public static Set<String> getStickerBuys(Context context) {
        return ((MyKeyboardApplication) context.getApplicationContext()).stickerBuys;
    }

    /**
     * Hands out the shared Glide options created with the instance.
     */
    public static com.bumptech.glide.request.RequestOptions getStickerRequestOptions(Context context) {
        return ((MyKeyboardApplication) context.getApplicationContext()).stickerDefaultRequestOptions;
    }

    /**
     * Returns the effect built in onCreate, or null before it.
     */
    public static BackgroundEffect getTwinkles() {
        return twinkle;
    }

    /**
     * Compares the package name with the fixed package case-insensitively; any exception, such as
     * getIntance failing before onCreate, gives false.
     */
    public static boolean isGlobalVersion() {
        try {
            return "com.solvirex.ioskeyboard.iphonekeyboard".equalsIgnoreCase(getIntance().getPackageName());
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Constant false.
     */
    public static boolean isRrmVersion() {
        return false;
    }

    /**
     * Logs through DisplayUtils3 with this class's simple name as the tag.
     */
    public static void log(String str) {
        DisplayUtils3.log(MyKeyboardApplication.class.getSimpleName(), str);
    }

    /**
     * Static bridge that lets callers reach the private SetUpIApp; fetchData uses it after a
     * successful parse.
     */
    public static void runSetUpIApp(MyKeyboardApplication myKeyboardApplication) {
        myKeyboardApplication.SetUpIApp();
    }

    /**
     * Static bridge to the private subscription check; the inventory listener calls it.
     */
    public static void runCheckVisibilityOfSubcription(MyKeyboardApplication myKeyboardApplication) {
        myKeyboardApplication.checkVisibilityOfSubcription();
    }

    /**
     * Static bridge to the private setAppId; fetchData passes the stored AppId through it.
     */
    public static void setAppIdFor(MyKeyboardApplication myKeyboardApplication, String str) {
        myKeyboardApplication.setAppId(str);
    }

    /**
     * Changes only the in-memory value; nothing here writes it back to Prefs, so the stored style
     * is read again at the next process start.
     */
    public static void setZalleRioName(Context context, String str) {
        ((MyKeyboardApplication) context.getApplicationContext()).zalleRioName = str;
    }

    /**
     * In-memory only, like setZalleRioName; onCreate reloads the stored language.
     */
    public static void setCurrentLanguage(Context context, String str) {
        ((MyKeyboardApplication) context.getApplicationContext()).currentLanguage = str;
    }

    /**
     * Builds a theme factory bound to this application; onCreate stores the result in the static
     * field.
     */
    public ThemeFactory createKeyboardThemeFactory() {
        return new ThemeFactory(this);
    }

    /**
     * Builds a quick-text factory bound to this application; onCreate stores it in the instance
     * field.
     */
    public QuickTextKeyFactory createQuickTextKeyFactory() {
        return new QuickTextKeyFactory(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        mContext = getApplicationContext();
        // Inserted at index 0 so getIntance's fallback reads this context.
        appContexts.add(0, getApplicationContext());
        // Constructed only for what its constructor does with the context; the object itself is
        // not kept.
        new AppPaths(mContext);
        // Global ad request settings: an empty test-device list and a maximum content rating of
        // PG.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(new String[0])).setMaxAdContentRating("PG").build());
        // Shared static preferences that fetchData, checkVisibilityOfSubcription and other classes
        // read; it must be set before edit below.
        AnalyticsInit.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        this.edit = AnalyticsInit.sharedPreferences.edit();
        // Needs mContext, so it comes after the context fields; fetchData's preload calls rely on
        // it.
        this.manager = new AdManager(mContext);
        // Created before any billing callback can reach checkVisibilityOfSubcription.
        this.coinManager = new AppPreferences(mContext);
        // Firebase is started explicitly here rather than left to automatic startup.
        FirebaseApp.initializeApp(this);
        ServiceManager.getInstance().setEnabled(true);
        // Built before CustomThemeManager and ThemeManager start up, and before the package
        // receiver can pass it to AddOnsFactory.
        mKeyboardThemeFactory = createKeyboardThemeFactory();
        CustomThemeManager.init(mContext);
        ThemeManager.init(mContext);
        StartupHelper.init(mContext);
        // Created with this application so that later showAdIfAvailable calls have a manager.
        appOpenManager = new AppOpenManager(this);
        // The effect gets a throwaway View and RelativeLayout made from the application context,
        // plus a bitmap decoded from the keypad effect drawable, and is kept in the static twinkle
        // field.
        twinkle = new BackgroundEffect(new View(getApplicationContext()), BitmapFactory.decodeResource(getResources(), R.drawable.effect_keypad_2), 600, 120, 80, new RelativeLayout(getApplicationContext()));
        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Depends on wm from the line above.
        mDisplay = wm.getDefaultDisplay();
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // First-launch time and default values are written before anything below reads
        // preferences.
        Prefs.initFirstLaunchTime(mContext);
        Prefs.initDefaultValue(mContext);
        // Created after Prefs defaults exist and before the package receiver is registered.
        mQuickTextKeyFactory = createQuickTextKeyFactory();
        AudioAndHapticFeedbackManager.init(mContext);
        // Loads the stored sticker ids into the three in-memory sets that the getters expose.
        Prefs.collectStickerPurchases(mContext, this.stickerPurchases);
        Prefs.collectStickerBuys(mContext, this.stickerBuys);
        Prefs.collectStickerAdSync(mContext, this.stickerRewardedAdWatch);
        // The stored font style, or "cool_font_default" when none is saved.
        this.zalleRioName = Prefs.getZalleRioStyle(mContext, "cool_font_default");
        this.currentLanguage = Prefs.getCurrentLanguage(mContext);
        // Verbose OneSignal logging in logcat, with no log shown as a visual alert.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
        // The handler is set before initWithContext so that taps are routed by
        // NotificationOpenedHandler.
        OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler());
        OneSignal.initWithContext(this);
        // Connectivity receiver; from API 26 the overload that also takes a flags argument is
        // used.
        InterNetReceiver interNetReceiver = new InterNetReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(interNetReceiver, interNetReceiver.getIntentFilter(), 2);
        } else {
            registerReceiver(interNetReceiver, interNetReceiver.getIntentFilter());
        }
        // a theme app installed, updated or removed reaches the factories
        IntentFilter packageChanges = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageChanges.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageChanges.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        packageChanges.addDataScheme("package");
        BroadcastReceiver packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each added, replaced or removed package is passed to onPackageChanged so the
                // add-on factories can refresh.
                onPackageChanged(intent);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Not exported, so only the system and this app can deliver to it; the system still
            // sends the package broadcasts.
            registerReceiver(packageReceiver, packageChanges, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(packageReceiver, packageChanges);
        }
    }

    /**
     * The flag is ignored. The package name and an empty key go to LoadData, so the key comes from
     * the signing signature, and the no-op listener discards the result.
     */
    public void onNetConnected(boolean z) {
        LoadData("" + getPackageName(), "", new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean z) {
            }
        });
    }

    /**
     * Routes a notification tap by the case-sensitive prefix of the "customkey" extra. "Url"/"url"
     * opens a store page, "Web"/"web" opens a link, and "None"/"none", "Theme"/"theme" or anything
     * else opens SplashActivity. Every launch adds NEW_TASK because it starts from the application
     * context.
     */
    public class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
            OSNotificationAction.ActionType actionType = result.getAction().getType();
            JSONObject additionalData = result.getNotification().getAdditionalData();
            // "none" is the fallback when the notification has no extra data, which sends the tap
            // to the splash screen.
            String customKey = "none";
            if (additionalData != null) {
                // optString returns the fallback when the key is missing, so customKey keeps
                // "none".
                customKey = additionalData.optString("customkey", customKey);
                if (customKey != null) {
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                }
            }
            // Button presses are only logged; routing depends solely on customKey.
            if (actionType == OSNotificationAction.ActionType.ActionTaken) {
                Log.i("OneSignalExample", "Button pressed with id: " + result.getAction().getActionId());
            }
            try {
                // Only the exact prefixes "Url" and "url" match; "URL-..." falls through to the
                // splash branch.
                if (customKey.startsWith("Url") || customKey.startsWith("url")) {
                    // The package is whatever follows the last '-'. Example: "url-com.example.app"
                    // becomes the store details URL ending in id=com.example.app; with no '-',
                    // lastIndexOf gives -1 and the whole key, prefix included, is used.
                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + customKey.substring(customKey.lastIndexOf("-") + 1));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    try {
                        MyKeyboardApplication.this.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        Toast.makeText(MyKeyboardApplication.this.getApplicationContext(), "Please Install Google Play Store!", Toast.LENGTH_LONG).show();
                    }
                } else if (customKey.equals("None") || customKey.equals("none")) {
                    Intent intent = new Intent(MyKeyboardApplication.this.getApplicationContext(), SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MyKeyboardApplication.this.startActivity(intent);
                } else if (customKey.startsWith("theme") || customKey.startsWith("Theme")) {
                    Intent intent = new Intent(MyKeyboardApplication.this.getApplicationContext(), SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MyKeyboardApplication.this.startActivity(intent);
                } else if (customKey.startsWith("Web") || customKey.startsWith("web")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(customKey.substring(4).trim()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        MyKeyboardApplication.this.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                } else {
                    Intent intent = new Intent(MyKeyboardApplication.this.getApplicationContext(), SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MyKeyboardApplication.this.startActivity(intent);
                }
            } catch (Exception ignored) {
                Intent intent = new Intent(MyKeyboardApplication.this.getApplicationContext(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                MyKeyboardApplication.this.startActivity(intent);
            }
        }

        public NotificationOpenedHandler() {
        }
    }

    /**
     * Without a network it reports false right away. Otherwise it posts PName and Key and reports
     * through the listener on the HTTP callback: false on HTTP failure or a bad reply, true only
     * after every field is stored.
     */
    private void fetchData(String pName, String key, VisibilityListener listener) {
        if (ConnectivityHelper.getInstance(getApplicationContext()).isNetworkAvailable(getApplicationContext())) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("PName", pName);
            params.put("Key", key);
            // The stored host has filler letters mixed in; they are stripped before use.
            String replace = getResources().getString(R.string.addm).replace("Q", "").replace("q", "").replace("W", "").replace("w", "").replace("P", "").replace("p", "").replace("Z", "").replace("z", "").replace("X", "").replace("x", "");
            // The endpoint is plain http built from the cleaned resource, the literal
            // "KKkeyboard." and KeyboardBackgrounds.serverScript.
            client.post("http://" + (replace + "KKkeyboard." + KeyboardBackgrounds.serverScript), params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th) {
                    // A failed request stores nothing, so previously saved ad settings stay in
                    // force.
                    listener.onVisibilityChanged(false);
                }

                @Override
                @SuppressLint("SuspiciousIndentation")
                public void onSuccess(int i, Header[] headerArr, byte[] bArr) {
                    try {
                        // The reply is decoded with the platform charset and split on '@'; each
                        // index has a fixed meaning. String.split drops trailing empty fields, so
                        // a reply ending in "@@" is shorter than expected. Reading any index past
                        // its end throws, which is caught below and reports false.
                        String[] split = new String(bArr).split("@");
                        if (!split[0].trim().equals("")) {
                            // Index 0 is the ad app id; an empty or blank field falls back to the
                            // bundled resource. Indices 1 to 5 follow the same rule for the
                            // app-open, banner, interstitial, native and rewarded ids.
                            MyKeyboardApplication.this.edit.putString("AppId", split[0].trim());
                        } else {
                            SharedPreferences.Editor editor = MyKeyboardApplication.this.edit;
                            MyKeyboardApplication myKeyboardApplication = MyKeyboardApplication.this;
                            editor.putString("AppId", myKeyboardApplication.getResources().getString(R.string.admob_app_id));
                        }
                        if (!split[1].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AdmobOpen", split[1].trim());
                        } else {
                            SharedPreferences.Editor editor = MyKeyboardApplication.this.edit;
                            MyKeyboardApplication myKeyboardApplication2 = MyKeyboardApplication.this;
                            editor.putString("AdmobOpen", myKeyboardApplication2.getResources().getString(R.string.Addmobappopen));
                        }
                        if (!split[2].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AdmobBanner", split[2].trim());
                        } else {
                            SharedPreferences.Editor editor = MyKeyboardApplication.this.edit;
                            MyKeyboardApplication myKeyboardApplication3 = MyKeyboardApplication.this;
                            editor.putString("AdmobBanner", myKeyboardApplication3.getResources().getString(R.string.Addmobbanner));
                        }
                        if (!split[3].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AdmobFull", split[3].trim());
                        } else {
                            SharedPreferences.Editor editor = MyKeyboardApplication.this.edit;
                            MyKeyboardApplication myKeyboardApplication4 = MyKeyboardApplication.this;
                            editor.putString("AdmobFull", myKeyboardApplication4.getResources().getString(R.string.Addmobinterstitial));
                        }
                        if (!split[4].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AdmobNative", split[4].trim());
                        } else {
                            SharedPreferences.Editor editor = MyKeyboardApplication.this.edit;
                            MyKeyboardApplication myKeyboardApplication5 = MyKeyboardApplication.this;
                            editor.putString("AdmobNative", myKeyboardApplication5.getResources().getString(R.string.Addmobnative));
                        }
                        if (!split[5].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AdmobReward", split[5].trim());
                        } else {
                            SharedPreferences.Editor editor = MyKeyboardApplication.this.edit;
                            MyKeyboardApplication myKeyboardApplication6 = MyKeyboardApplication.this;
                            editor.putString("AdmobReward", myKeyboardApplication6.getResources().getString(R.string.Addmobrewarded));
                        }
                        if (!split[6].trim().equals("")) {
                            // Indices 6 to 10 are on/off flags that default to false when blank;
                            // parseBoolean gives true only for "true", ignoring case, so "yes"
                            // also stores false.
                            MyKeyboardApplication.this.edit.putBoolean("isShowAppOpen", Boolean.parseBoolean(split[6].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("isShowAppOpen", false);
                        }
                        if (!split[7].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isAdmobBanner", Boolean.parseBoolean(split[7].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("isAdmobBanner", false);
                        }
                        if (!split[8].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isAdmobFull", Boolean.parseBoolean(split[8].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("isAdmobFull", false);
                        }
                        if (!split[9].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isAdmobNative", Boolean.parseBoolean(split[9].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("isAdmobNative", false);
                        }
                        if (!split[10].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isAdmobReward", Boolean.parseBoolean(split[10].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("isAdmobReward", false);
                        }
                        if (!split[11].trim().equals("")) {
                            // Indices 11 to 14 are the second set of unit ids, with bundled
                            // resources as fallbacks; indices 15 to 18 are its flags, defaulting
                            // to false.
                            MyKeyboardApplication.this.edit.putString("AdxBanner", split[11].trim());
                        } else {
                            SharedPreferences.Editor editor = MyKeyboardApplication.this.edit;
                            MyKeyboardApplication myKeyboardApplication7 = MyKeyboardApplication.this;
                            editor.putString("AdxBanner", myKeyboardApplication7.getResources().getString(R.string.adxbanner));
                        }
                        if (!split[12].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AdxFull", split[12].trim());
                        } else {
                            SharedPreferences.Editor editor = MyKeyboardApplication.this.edit;
                            MyKeyboardApplication myKeyboardApplication8 = MyKeyboardApplication.this;
                            editor.putString("AdxFull", myKeyboardApplication8.getResources().getString(R.string.adxinter));
                        }
                        if (!split[13].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AdxNative", split[13].trim());
                        } else {
                            SharedPreferences.Editor editor = MyKeyboardApplication.this.edit;
                            MyKeyboardApplication myKeyboardApplication9 = MyKeyboardApplication.this;
                            editor.putString("AdxNative", myKeyboardApplication9.getResources().getString(R.string.adxnative));
                        }
                        if (!split[14].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AdxReward", split[14].trim());
                        } else {
                            SharedPreferences.Editor editor = MyKeyboardApplication.this.edit;
                            MyKeyboardApplication myKeyboardApplication10 = MyKeyboardApplication.this;
                            editor.putString("AdxReward", myKeyboardApplication10.getResources().getString(R.string.adxrewarded));
                        }
                        if (!split[15].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isAdxBanner", Boolean.parseBoolean(split[15].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("isAdxBanner", false);
                        }
                        if (!split[16].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isAdxFull", Boolean.parseBoolean(split[16].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("isAdxFull", false);
                        }
                        if (!split[17].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isAdxNative", Boolean.parseBoolean(split[17].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("isAdxNative", false);
                        }
                        if (!split[18].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isAdxReward", Boolean.parseBoolean(split[18].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("isAdxReward", false);
                        }
                        if (!split[19].trim().equals("")) {
                            // From index 19 to 90 each field is a per-screen placement string
                            // stored under its own key, with "none" written when the field is
                            // blank.
                            MyKeyboardApplication.this.edit.putString("SplashAds", split[19].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SplashAds", "none");
                        }
                        if (!split[20].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("PermissionBanner", split[20].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("PermissionBanner", "none");
                        }
                        if (!split[21].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("PermissionFull", split[21].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("PermissionFull", "none");
                        }
                        if (!split[22].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("CopyDataBanner", split[22].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("CopyDataBanner", "none");
                        }
                        if (!split[23].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("CopyDataFull", split[23].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("CopyDataFull", "none");
                        }
                        if (!split[24].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("SetupKeypadBanner", split[24].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SetupKeypadBanner", "none");
                        }
                        if (!split[25].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("SetupKeypadFull", split[25].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SetupKeypadFull", "none");
                        }
                        if (!split[26].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("ActivatedBanner", split[26].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("ActivatedBanner", "none");
                        }
                        if (!split[27].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("ActivatedFull", split[27].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("ActivatedFull", "none");
                        }
                        if (!split[28].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("StickerNative", split[28].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("StickerNative", "none");
                        }
                        if (!split[29].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("StickerFull", split[29].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("StickerFull", "none");
                        }
                        if (!split[30].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("GifStickerNative", split[30].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("GifStickerNative", "none");
                        }
                        if (!split[31].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("GifStickerFull", split[31].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("GifStickerFull", "none");
                        }
                        if (!split[32].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("CreateStickerBanner", split[32].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("CreateStickerBanner", "none");
                        }
                        if (!split[33].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("CreateStickerFull", split[33].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("CreateStickerFull", "none");
                        }
                        if (!split[34].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("DownloadStiDataBanner", split[34].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("DownloadStiDataBanner", "none");
                        }
                        if (!split[35].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("DownloadStiDataFull", split[35].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("DownloadStiDataFull", "none");
                        }
                        if (!split[36].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("GalleryBanner", split[36].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("GalleryBanner", "none");
                        }
                        if (!split[37].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("GalleryFull", split[37].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("GalleryFull", "none");
                        }
                        if (!split[38].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("FontStyleBannner", split[38].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("FontStyleBannner", "none");
                        }
                        if (!split[39].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("FontStyleFull", split[39].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("FontStyleFull", "none");
                        }
                        if (!split[40].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("FancyNative", split[40].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("FancyNative", "none");
                        }
                        if (!split[41].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("FancyFull", split[41].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("FancyFull", "none");
                        }
                        if (!split[42].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("SimpleNative", split[42].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SimpleNative", "none");
                        }
                        if (!split[43].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("SimpleFull", split[43].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SimpleFull", "none");
                        }
                        if (!split[44].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AnimatedNative", split[44].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("AnimatedNative", "none");
                        }
                        if (!split[45].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AnimatedFull", split[45].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("AnimatedFull", "none");
                        }
                        if (!split[46].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("ThemeBanner", split[46].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("ThemeBanner", "none");
                        }
                        if (!split[47].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("ThemeFull", split[47].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("ThemeFull", "none");
                        }
                        if (!split[48].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("BgNative", split[48].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("BgNative", "none");
                        }
                        if (!split[49].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("BgFull", split[49].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("BgFull", "none");
                        }
                        if (!split[50].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("GifBgNative", split[50].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("GifBgNative", "none");
                        }
                        if (!split[51].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("GifBgFull", split[51].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("GifBgFull", "none");
                        }
                        if (!split[52].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("DiyBackNative", split[52].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("DiyBackNative", "none");
                        }
                        if (!split[53].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("DiyThemeFull", split[53].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("DiyThemeFull", "none");
                        }
                        if (!split[54].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("LEDBgNative", split[54].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("LEDBgNative", "none");
                        }
                        if (!split[55].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("LEDBgFull", split[55].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("LEDBgFull", "none");
                        }
                        if (!split[56].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("LEDGifBgNative", split[56].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("LEDGifBgNative", "none");
                        }
                        if (!split[57].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("LEDGifBgFull", split[57].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("LEDGifBgFull", "none");
                        }
                        if (!split[58].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("LEDDiyBackNative", split[58].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("LEDDiyBackNative", "none");
                        }
                        if (!split[59].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("LEDDiyThemeFull", split[59].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("LEDDiyThemeFull", "none");
                        }
                        if (!split[60].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("SearchThemeBanner", split[60].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SearchThemeBanner", "none");
                        }
                        if (!split[61].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("SearchThemeNative", split[61].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SearchThemeNative", "none");
                        }
                        if (!split[62].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("SearchThemeFull", split[62].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SearchThemeFull", "none");
                        }
                        if (!split[63].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("WallpaperBanner", split[63].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("WallpaperBanner", "none");
                        }
                        if (!split[64].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("WallpaperFull", split[64].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("WallpaperFull", "none");
                        }
                        if (!split[65].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("VideoWallpaperBanner", split[65].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("VideoWallpaperBanner", "none");
                        }
                        if (!split[66].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("VideoWallpaperFull", split[66].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("VideoWallpaperFull", "none");
                        }
                        if (!split[67].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("LanguageBanner", split[67].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("LanguageBanner", "none");
                        }
                        if (!split[68].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("LanguageFull", split[68].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("LanguageFull", "none");
                        }
                        if (!split[69].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("SettingBanner", split[69].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SettingBanner", "none");
                        }
                        if (!split[70].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("SettingFull", split[70].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SettingFull", "none");
                        }
                        if (!split[71].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AdvanceSettingBanner", split[71].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("AdvanceSettingBanner", "none");
                        }
                        if (!split[72].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AdvanceSettingFull", split[72].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("AdvanceSettingFull", "none");
                        }
                        if (!split[73].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("SoundBanner", split[73].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SoundBanner", "none");
                        }
                        if (!split[74].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("SoundFull", split[74].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SoundFull", "none");
                        }
                        if (!split[75].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("EffectBanner", split[75].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("EffectBanner", "none");
                        }
                        if (!split[76].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("EffectFull", split[76].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("EffectFull", "none");
                        }
                        if (!split[77].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("Effect1Banner", split[77].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("Effect1Banner", "none");
                        }
                        if (!split[78].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("Effect1Full", split[78].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("Effect1Full", "none");
                        }
                        if (!split[79].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AnimationBanner", split[79].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("AnimationBanner", "none");
                        }
                        if (!split[80].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AnimationFull", split[80].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("AnimationFull", "none");
                        }
                        if (!split[81].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("FallingBanner", split[81].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("FallingBanner", "none");
                        }
                        if (!split[82].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("FallingFull", split[82].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("FallingFull", "none");
                        }
                        if (!split[83].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("EmojiBanner", split[83].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("EmojiBanner", "none");
                        }
                        if (!split[84].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("EmojiFull", split[84].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("EmojiFull", "none");
                        }
                        if (!split[85].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AboutUsBanner", split[85].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("AboutUsBanner", "none");
                        }
                        if (!split[86].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AboutUsFull", split[86].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("AboutUsFull", "none");
                        }
                        if (!split[87].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AllBanner", split[87].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("AllBanner", "none");
                        }
                        if (!split[88].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AllFull", split[88].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("AllFull", "none");
                        }
                        if (!split[89].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AllNative", split[89].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("AllNative", "none");
                        }
                        if (!split[90].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("MainBackNative", split[90].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("MainBackNative", "none");
                        }
                        if (!split[91].trim().equals("")) {
                            // Unlike the fields above, a blank field here writes nothing, so the
                            // previously stored value stays; the same holds for indices 92, 95, 97
                            // to 104, 109 and 111.
                            MyKeyboardApplication.this.edit.putBoolean("isLoadOnResumeAppOpen", Boolean.parseBoolean(split[91].trim()));
                        }
                        if (!split[92].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("ShowBannerOnKeyboard", Boolean.parseBoolean(split[92].trim()));
                        }
                        if (!split[93].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("ThemeClickFull", split[93].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("ThemeClickFull", "none");
                        }
                        if (!split[94].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("FunctionClickFull", split[94].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("FunctionClickFull", "none");
                        }
                        if (!split[95].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("ForceUpdate", Boolean.parseBoolean(split[95].trim()));
                        }
                        if (!split[96].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("UpdatePkg", split[96].trim());
                        } else {
                            SharedPreferences.Editor editor = MyKeyboardApplication.this.edit;
                            MyKeyboardApplication myKeyboardApplication11 = MyKeyboardApplication.this;
                            editor.putString("UpdatePkg", myKeyboardApplication11.getPackageName());
                        }
                        if (!split[97].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isShowAdThumb", Boolean.parseBoolean(split[97].trim()));
                        }
                        if (!split[98].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isAdmobPreLoad", Boolean.parseBoolean(split[98].trim()));
                        }
                        if (!split[99].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isAdxPreLoad", Boolean.parseBoolean(split[99].trim()));
                        }
                        if (!split[100].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isAdmobNativePreload", Boolean.parseBoolean(split[100].trim()));
                        }
                        if (!split[101].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isAdxNativePreload", Boolean.parseBoolean(split[101].trim()));
                        }
                        if (!split[102].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isPremiumConcept", Boolean.parseBoolean(split[102].trim()));
                        }
                        if (!split[103].trim().equals("")) {
                            // Index 103 must be an integer; text such as "5x" throws
                            // NumberFormatException, and the whole parse then ends with false and
                            // no commit.
                            MyKeyboardApplication.this.edit.putInt("ClickCount", Integer.parseInt(split[103].trim()));
                        }
                        if (!split[104].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("ShowOnBackPressFull", Boolean.parseBoolean(split[104].trim()));
                        }
                        if (!split[105].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("SparkleBanner", split[105].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SparkleBanner", "none");
                        }
                        if (!split[106].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("SparkleFull", split[106].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("SparkleFull", "none");
                        }
                        if (!split[107].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("TextStickerBanner", split[107].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("TextStickerBanner", "none");
                        }
                        if (!split[108].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("TextStickerFull", split[108].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("TextStickerFull", "none");
                        }
                        if (!split[109].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("isSystemVoiceTyping", Boolean.parseBoolean(split[109].trim()));
                        }
                        if (!split[110].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("ApiKey", split[110].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("ApiKey", "none");
                        }
                        if (!split[111].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putBoolean("IsShowPoweredLogo", Boolean.parseBoolean(split[111].trim()));
                        }
                        if (!split[112].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("EmojiArtNative", split[112].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("EmojiArtNative", "none");
                        }
                        if (!split[113].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("EmojiArtFull", split[113].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("EmojiArtFull", "none");
                        }
                        if (split[114].length() > 0) {
                            // Indices 114, 115 and 117 test raw length before trimming, so a field
                            // of spaces still enters this branch; it parses as "" and stores
                            // false, the same as the else branch.
                            MyKeyboardApplication.this.edit.putBoolean("isAppOpenInSplash", Boolean.parseBoolean(split[114].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("isAppOpenInSplash", false);
                        }
                        if (split[115].length() > 0) {
                            MyKeyboardApplication.this.edit.putBoolean("IsShowPhotoSetOption", Boolean.parseBoolean(split[115].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("IsShowPhotoSetOption", false);
                        }
                        if (!split[116].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("UserThemeFull", split[116].trim());
                        } else {
                            MyKeyboardApplication.this.edit.putString("UserThemeFull", "none");
                        }
                        if (split[117].length() > 0) {
                            MyKeyboardApplication.this.edit.putBoolean("isPickImageOnCreate", Boolean.parseBoolean(split[117].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("isPickImageOnCreate", false);
                        }
                        if (split[123].length() > 0) {
                            // The next index read after 117 is 123, and the last is 128, so the
                            // reply needs at least 129 fields or the parse fails with false.
                            MyKeyboardApplication.this.edit.putBoolean("isRemoveAdsOptionIsOn", Boolean.parseBoolean(split[123].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("isRemoveAdsOptionIsOn", false);
                        }
                        if (!split[124].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("AdCollBanner", split[124].trim());
                        } else {
                            SharedPreferences.Editor editor = MyKeyboardApplication.this.edit;
                            MyKeyboardApplication myKeyboardApplication12 = MyKeyboardApplication.this;
                            editor.putString("AdCollBanner", myKeyboardApplication12.getResources().getString(R.string.adcollbanner));
                        }
                        if (!split[125].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("tmppkgName", split[125].trim());
                        } else {
                            SharedPreferences.Editor editor = MyKeyboardApplication.this.edit;
                            MyKeyboardApplication myKeyboardApplication13 = MyKeyboardApplication.this;
                            // A blank field stores the same bundled resource used for
                            // AdCollBanner.
                            editor.putString("tmppkgName", myKeyboardApplication13.getResources().getString(R.string.adcollbanner));
                        }
                        if (!split[126].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("nativetop", split[126].trim());
                        } else {
                            // Defaults to "bottom" when blank.
                            MyKeyboardApplication.this.edit.putString("nativetop", "bottom");
                        }
                        if (!split[127].trim().equals("")) {
                            MyKeyboardApplication.this.edit.putString("isShownativebannerfrombanner", split[127].trim());
                        } else {
                            // Defaults to "banner" when blank.
                            MyKeyboardApplication.this.edit.putString("isShownativebannerfrombanner", "banner");
                        }
                        if (!split[128].trim().equals("")) {
                            // Index 128 is the last field read.
                            MyKeyboardApplication.this.edit.putBoolean("isShowSkeltonAlways", Boolean.parseBoolean(split[128].trim()));
                        } else {
                            MyKeyboardApplication.this.edit.putBoolean("isShowSkeltonAlways", false);
                        }
                        // Every value staged above is written only here, so a failure at any
                        // earlier index leaves the stored preferences unchanged.
                        MyKeyboardApplication.this.edit.commit();
                        MyKeyboardApplication.this.edit.apply();
                        try {
                            // Runs after the commit so that the tmppkgName just stored is read
                            // back. Example: tmppkgName "abc" stores the resource prefix followed
                            // by "abc/" under the base-URL key. A failure here is ignored and the
                            // rest continues.
                            MyKeyboardApplication.this.edit.putString(KeyboardBackgrounds.baseUrlKey, MyKeyboardApplication.this.getResources().getString(R.string.sticsrefront3) + AnalyticsInit.sharedPreferences.getString("tmppkgName", "") + "/").commit();
                        } catch (Exception ignored) {
                        }
                        // Reads the stored AppId, falling back to the bundled id, and passes it to
                        // setAppId.
                        MyKeyboardApplication.setAppIdFor(MyKeyboardApplication.this, AnalyticsInit.sharedPreferences.getString("AppId", MyKeyboardApplication.this.getResources().getString(R.string.admob_app_id)));
                        // Billing starts only when the server turns the remove-ads option on; its
                        // result reaches AppPreferences through the inventory listener.
                        if (AnalyticsInit.sharedPreferences.getBoolean("isRemoveAdsOptionIsOn", false)) {
                            MyKeyboardApplication.runSetUpIApp(MyKeyboardApplication.this);
                        }
                        // Both preload flags default to true when absent, so interstitials load
                        // unless the server disabled them.
                        if (AnalyticsInit.sharedPreferences.getBoolean("isAdmobPreLoad", true)) {
                            MyKeyboardApplication myKeyboardApplication14 = MyKeyboardApplication.this;
                            myKeyboardApplication14.manager.loadAdmobInterstitial(myKeyboardApplication14.getApplicationContext());
                        }
                        if (AnalyticsInit.sharedPreferences.getBoolean("isAdxPreLoad", true)) {
                            MyKeyboardApplication myKeyboardApplication15 = MyKeyboardApplication.this;
                            myKeyboardApplication15.manager.loadAdxInterstitial(myKeyboardApplication15.getApplicationContext());
                        }
                        // Reached only when every field was parsed and stored.
                        listener.onVisibilityChanged(true);
                    } catch (Exception ignored) {
                        listener.onVisibilityChanged(false);
                    }
                }
            });
            // Returns here so the request path reports only through its callbacks and never also
            // sends the false below.
            return;
        }
        // Reached only with no network.
        listener.onVisibilityChanged(false);
    }

    /**
     * Works out the request key and starts fetchData. If the package or the digest lookup fails,
     * the exception is swallowed, nothing is fetched and the listener is never called.
     */
    public void LoadData(String pName, String key, VisibilityListener listener) {
        try {
            // Asks for package info that includes the signatures the loop reads.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 64);
            String str = "";
            // The request key is the given key, or else the hash code of the last signing signature.
            for (Signature signature : pInfo.signatures) {
                // Creating a "SHA" digest can throw NoSuchAlgorithmException, which ends the
                // method without a fetch.
                MessageDigest.getInstance("SHA").update(signature.toByteArray());
                // With several signatures the last one decides. With no signatures the loop never
                // runs and the key stays "", even when a key was given. Example: key "" and one
                // signature whose hashCode is 12345 gives "12345".
                if (key.length() == 0) {
                    str = "" + signature.hashCode();
                } else {
                    str = key;
                }
            }
            fetchData(pName, str, listener);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Called by the package receiver from onCreate; passes the intent and both factories to
     * AddOnsFactory, which refreshes add-ons for the changed package.
     */
    public void onPackageChanged(Intent intent) {
        Context applicationContext = getApplicationContext();
        QuickTextKeyFactory quickTextKeyFactory = this.mQuickTextKeyFactory;
        ThemeFactory themeFactory = mKeyboardThemeFactory;
        AddOnsFactory.onPackageChanged(intent, applicationContext, themeFactory, quickTextKeyFactory);
    }

    /**
     * Fetches this app's ApplicationInfo with its meta-data, puts the given id under the ads
     * application-id key of that bundle and logs the value read back. Any failure, such as a
     * missing meta-data bundle, is swallowed.
     */
    private void setAppId(String str) {
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 128);
            applicationInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            applicationInfo.metaData.putString("com.google.android.gms.ads.APPLICATION_ID", str);
            Log.d("AppId", "ReNamed Found: " + applicationInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Hands the activity and callback to the app-open manager's showAdOrLoad.
     */
    public void showAdIfAvailable(Activity activity, OnCompleteListener onCompleteListener) {
        appOpenManager.showAdOrLoad(activity, onCompleteListener);
    }

    /**
     * Same as showAdIfAvailable but through showAdWithCallback.
     */
    public void showAdIfHomeAvailable(Activity activity, OnCompleteListener onCompleteListener) {
        appOpenManager.showAdWithCallback(activity, onCompleteListener);
    }

    /**
     * On API 33 and above it returns true without checking. Below that both external-storage read
     * and write permissions must be granted; missing either gives false.
     */
    public static boolean arePermissionsAlreadyGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            log("permission no need to ask");
            return true;
        } else if (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != 0 || ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            return false;
        } else {
            log("permission already greanted before");
            return true;
        }
    }

    /**
     * Reports the flag set by the last successful inventory query; false until one completes.
     */
    private boolean hasSubscription() {
        return this.mSubscribedToDelaroy;
    }

    /**
     * Callback the app-open manager calls when its ad flow finishes.
     */
    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Performance tiers in ascending order, from NORMAL to DOUBLE_EXCELLENT;
     * currentPhonePerformanceType holds one of them.
     */
    public enum PhonePerformanceType {
        NORMAL,
        GOOD,
        VERY_GOOD,
        EXCELLENT,
        DOUBLE_EXCELLENT
    }

    /**
     * Each call creates a new billing helper with debug logging and starts setup asynchronously.
     * When setup succeeds and the helper still exists, it queries the inventory, whose answer
     * arrives in mGotInventoryListener. Failures at any step are swallowed and leave the
     * subscription flag unchanged.
     */
    private void SetUpIApp() {
        try {
            this.mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            this.mHelper.enableDebugLogging(true);
            this.mHelper.startSetup(new IabHelper.SetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult iabResult) {
                    try {
                        // A failed setup stops here, so no inventory query runs.
                        if (!iabResult.isSuccess()) {
                            return;
                        }
                        // Checked again because the helper may have been cleared before this
                        // callback arrives.
                        if (MyKeyboardApplication.this.mHelper == null) {
                            return;
                        }
                        MyKeyboardApplication myKeyboardApplication = MyKeyboardApplication.this;
                        myKeyboardApplication.mHelper.queryInventoryAsync(myKeyboardApplication.mGotInventoryListener);
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
