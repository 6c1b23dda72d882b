/*
 * Loads and shows native, banner, interstitial and rewarded ads from AdMob and AdX ad units,
 * choosing provider and format from default SharedPreferences. Native and banner loaders hide
 * their container when ConnectivityHelper reports no network, ads are removed or the format is
 * off; otherwise a loaded ad replaces the container's children, and a failure hides the container
 * unless isShowSkeltonAlways is set. Alternating modes persist a toggled value through
 * commitPreferences. Interstitials live in static fields and flags that separate callback classes
 * update; a schedule method builds a runnable that a post method runs on the main looper.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.faltenreich.skeletonlayout.Skeleton;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ConnectivityHelper;

import androidx.annotation.NonNull;

public class AdManager {
    /**
     * Static, so all AdManager instances share it; each constructor call replaces it with one
     * built from that constructor's context.
     */
    public static AppPreferences appPreferences;

    // Interstitial (AdMob, ADX)
    public static InterstitialAd admobInterstitialAd, adxInterstitialAd;
    /**
     * Set true only by a load callback when the guarded interstitial load fails, and cleared again
     * on dismissal or when a show or schedule method acts on it by clearing both flags and
     * starting a new guarded load. Static so the separate callback classes can reach it without an
     * instance.
     */
    public static boolean admobInterstitialRetry = false;
    public static boolean adxInterstitialRetry = false;
    /**
     * In-flight guard for loadAdmobInterstitial and loadAdxInterstitial: while true those calls
     * return at once, so at most one guarded load per provider runs. Callbacks reset it on load
     * failure, on show, on failed show and on dismissal; a successful load does not, so a loaded
     * but unshown ad keeps new guarded loads blocked.
     */
    public static boolean admobInterstitialLoading = false;
    public static boolean adxInterstitialLoading = false;

    // Preload scheduling (ADMOB, ADX)
    public Handler admobHandler;
    /**
     * Built by scheduleAdmobPreload and posted by postAdmobPreload, so the schedule call must come
     * first; every schedule call replaces it with a new runner.
     */
    public Runnable admobPreloadRunnable;

    /**
     * A new Handler on the main looper is created and stored here on each postAdxPreload call.
     */
    public Handler adxHandler;
    public Runnable adxPreloadRunnable;

    // Rewarded (AdMob, ADX)
    public RewardedAd admobRewardedAd;
    /**
     * Both rewarded fields are set on load and set back to null when the ad shows, fails to show
     * or is dismissed, so a loaded rewarded ad is kept only until its first show attempt.
     */
    public RewardedAd adxRewardedAd;

    // Native (AdMob, ADX)
    public NativeAdView admobNativeView;
    /**
     * Last container handed to an AdMob native loader; the load and failure callbacks read this
     * field when they fire, not the argument, so a newer call sends a still pending ad into the
     * newer container.
     */
    public RelativeLayout admobNativeContainer;

    public NativeAdView adxNativeView;
    /**
     * Same shared-container role for the AdX native loaders.
     */
    public RelativeLayout adxNativeContainer;

    /**
     * Both start true and turn false on a failed load for that provider. Each native loader sets
     * its provider's flag back to true when it sends a request; until then this instance drops any
     * ad that loads for that provider.
     */
    public boolean adxNativeAvailable = true;
    public boolean admobNativeAvailable = true;

    /**
     * Read for every provider, mode and ad unit choice; values staged on prefsEditor are not seen
     * through this object until commitPreferences runs.
     */
    public SharedPreferences prefs;
    /**
     * One editor created in the constructor and shared by every toggle in this class, so changes
     * staged by different methods are written together by whichever commitPreferences call comes
     * next.
     */
    public SharedPreferences.Editor prefsEditor;

    /**
     * Replaced by each showLoadingDialog call; dismissLoadingDialog closes the one stored here.
     */
    public ProgressDialog loadingDialog;

    /**
     * Needs a Context that can supply default SharedPreferences; also replaces the shared static
     * appPreferences.
     */
    public AdManager(Context context) {
        appPreferences = new AppPreferences(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();
    }

    // ------------------------ PUBLIC API ------------------------

    /** shows a native ad from the provider chosen by prefKey */
    public void showAdForProvider(Activity activity, RelativeLayout container, Skeleton skeleton, String prefKey) {
        // The string stored under prefKey picks the provider: "admob" or "adx" loads that
        // provider's full native layout, "ad-adx" alternates between them, and any other value,
        // including a missing key read as "none", clears and hides the container.
        if ((prefs.getString(prefKey, "none")).equals("admob")) {
            loadAdmobNativeAd(activity, activity, container, false, skeleton);
        } else if ((prefs.getString(prefKey, "none")).equals("adx")) {
            loadAdxNativeAd(activity, activity, container, false, skeleton);
        }else if ((prefs.getString(prefKey, "none")).equals("ad-adx")) {
            // Alternation keeps a boolean under prefKey + "Ads", default true: for prefKey "k"
            // with no "kAds" stored, the first call loads AdMob and stages false, the next reads
            // false, loads AdX and stages true, and so on.
            if (prefs.getBoolean(prefKey + "Ads", true)) {
                prefsEditor.putBoolean(prefKey + "Ads", false);
                loadAdmobNativeAd(activity, activity, container, false, skeleton);
            } else {
                prefsEditor.putBoolean(prefKey + "Ads", true);
                loadAdxNativeAd(activity, activity, container, false, skeleton);
            }
            // Persists the flip; until some commitPreferences call writes it, the next call reads
            // the old value and picks the same provider again.
            commitPreferences();
        } else {
            // Removing the children as well as hiding the container clears any earlier ad view
            // left in it.
            container.setBackgroundColor(Color.TRANSPARENT);
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /** shows a banner-style native ad from the provider chosen by prefKey */
    public void showAdForProviderInline(Activity activity, RelativeLayout container, Skeleton skeleton, String prefKey) {
        // Same provider choice as showAdForProvider, but isBanner is true, so the native loaders
        // inflate ad_unified_banner and populateNativeAd binds no media view.
        if ((prefs.getString(prefKey, "none")).equals("admob")) {
            loadAdmobNativeAd(activity, activity, container, true, skeleton);
        } else if ((prefs.getString(prefKey, "none")).equals("adx")) {
            loadAdxNativeAd(activity, activity, container, true, skeleton);
        }else if ((prefs.getString(prefKey, "none")).equals("ad-adx")) {
            if (prefs.getBoolean(prefKey + "Ads", true)) {
                prefsEditor.putBoolean(prefKey + "Ads", false);
                loadAdmobNativeAd(activity, activity, container, true, skeleton);
            } else {
                prefsEditor.putBoolean(prefKey + "Ads", true);
                loadAdxNativeAd(activity, activity, container, true, skeleton);
            }
            commitPreferences();
        } else {
            container.setBackgroundColor(Color.TRANSPARENT);
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /** shows AdMob native specifically */
    public void showAdmobNative(Activity activity, RelativeLayout container, Skeleton skeleton, String prefKey) {
        // Goes straight to AdMob with the ad_rate_unified layout; isBanner is true, so no media
        // view is bound, and no alternation pref is read or written.
        loadAdmobNativeLayout(activity, activity, container, true, skeleton);
    }

    /** shows ADX native specifically */
    public void showAdxNative(Activity activity, RelativeLayout container, Skeleton skeleton, String prefKey) {
        // AdX counterpart of showAdmobNative, also inflating ad_rate_unified with no media view.
        loadAdxNativeLayout(activity, activity, container, true, skeleton);
    }

    // ------------------------ BANNERS ------------------------

    public void showBannerByPreference(Activity activity, RelativeLayout container, Skeleton skeleton, String prefKey, boolean topBanner) {
        // AdMob
        if ((prefs.getString(prefKey, "none")).equals("admob")) {
            // The format mode in isShownativebannerfrombanner decides what loads: "banner" the
            // standard banner, "native" the ad_rate_unified native, "adaptive" the collapsible
            // adaptive banner, "both" alternates banner and native, "multi" cycles all three. A
            // missing key reads as "banner"; any other stored value loads nothing and leaves the
            // container as it was.
            if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("banner")) {
                loadAdmobBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
            } else if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("native")) {
                showAdmobNative(activity, container, skeleton, prefKey);
            } else if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("adaptive")) {
                loadAdmobAdaptiveBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
            } else if ((prefs.getString("isShownativebannerfrombanner", "both")).equals("both")) {
                if (prefs.getBoolean("isShownativebannerfrombannerdata", true)) {
                    loadAdmobBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                    prefsEditor.putBoolean("isShownativebannerfrombannerdata", false);
                } else {
                    showAdmobNative(activity, container, skeleton, prefKey);
                    prefsEditor.putBoolean("isShownativebannerfrombannerdata", true);
                }
                commitPreferences();
            } else if ((prefs.getString("isShownativebannerfrombanner", "both")).equals("multi")) {
                // In "multi" mode isShownativebannerfrombannerdataAds, default "ban", cycles "ban"
                // to "nat" to "ada" and back: three calls from fresh prefs give banner, native,
                // adaptive banner. A stored value outside these three loads nothing but still
                // commits.
                if ((prefs.getString("isShownativebannerfrombannerdataAds", "ban")).equals("ban")) {
                    loadAdmobBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                    prefsEditor.putString("isShownativebannerfrombannerdataAds","nat");
                } else if ((prefs.getString("isShownativebannerfrombannerdataAds", "ban")).equals("nat")) {
                    showAdmobNative(activity,container, skeleton, prefKey);
                    prefsEditor.putString("isShownativebannerfrombannerdataAds","ada");
                } else if ((prefs.getString("isShownativebannerfrombannerdataAds", "ban")).equals("ada")) {
                    loadAdmobAdaptiveBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                    prefsEditor.putString("isShownativebannerfrombannerdataAds","ban");
                }
                commitPreferences();
            }
        }
        // AdX
        else if ((prefs.getString(prefKey, "none")).equals("adx")) {
            // Same format modes and toggle keys as the AdMob branch, routed to the AdX banner,
            // adaptive banner and ad_rate_unified native.
            if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("banner")) {
                loadAdxBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
            } else if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("native")) {
                showAdxNative(activity,container, skeleton, prefKey);
            } else if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("adaptive")) {
                loadAdxAdaptiveBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
            } else if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("both")) {
                if (prefs.getBoolean("isShownativebannerfrombannerdata", true)) {
                    loadAdxBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                    prefsEditor.putBoolean("isShownativebannerfrombannerdata", false);
                } else {
                    showAdxNative(activity, container, skeleton, prefKey);
                    prefsEditor.putBoolean("isShownativebannerfrombannerdata", true);
                }
                commitPreferences();
            } else if ((prefs.getString("isShownativebannerfrombanner", "both")).equals("multi")) {
                if ((prefs.getString("isShownativebannerfrombannerdataAds", "ban")).equals("ban")) {
                    loadAdxBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                    prefsEditor.putString("isShownativebannerfrombannerdataAds","nat");
                } else if ((prefs.getString("isShownativebannerfrombannerdataAds", "ban")).equals("nat")) {
                    showAdxNative(activity, container, skeleton, prefKey);
                    prefsEditor.putString("isShownativebannerfrombannerdataAds","ada");
                } else if ((prefs.getString("isShownativebannerfrombannerdataAds", "ban")).equals("ada")) {
                    loadAdxAdaptiveBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                    prefsEditor.putString("isShownativebannerfrombannerdataAds","ban");
                }
                commitPreferences();
            }
        }
        // Mixed (alternate)
        else if ((prefs.getString(prefKey, "none")).equals("ad-adx")) {
            // Mixed mode flips prefKey + "Ads" before choosing a format, so a true flag, the
            // default, sends this call to AdMob and the next to AdX. Both halves share the format
            // toggle keys, so in "both" mode from fresh prefs the calls run AdMob banner, AdX
            // native, AdMob banner, and so on.
            if (prefs.getBoolean(prefKey + "Ads", true)) {
                prefsEditor.putBoolean(prefKey + "Ads",false);

                // The flag staged just above is not yet visible through prefs, so the mode reads
                // below see only committed values.
                if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("banner")) {
                    loadAdmobBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                } else if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("native")) {
                    showAdmobNative(activity,container, skeleton, prefKey);
                } else if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("adaptive")) {
                    loadAdmobAdaptiveBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                } else if ((prefs.getString("isShownativebannerfrombanner", "both")).equals("both")) {
                    if (prefs.getBoolean("isShownativebannerfrombannerdata", true)) {
                        loadAdmobBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                        prefsEditor.putBoolean("isShownativebannerfrombannerdata", false);
                    } else {
                        showAdmobNative(activity, container, skeleton, prefKey);
                        prefsEditor.putBoolean("isShownativebannerfrombannerdata", true);
                    }
                    commitPreferences();
                } else if ((prefs.getString("isShownativebannerfrombanner", "both")).equals("multi")) {
                    if ((prefs.getString("isShownativebannerfrombannerdataAds", "ban")).equals("ban")) {
                        loadAdmobBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                        prefsEditor.putString("isShownativebannerfrombannerdataAds","nat");
                    } else if ((prefs.getString("isShownativebannerfrombannerdataAds", "ban")).equals("nat")) {
                        showAdmobNative(activity, container, skeleton, prefKey);
                        prefsEditor.putString("isShownativebannerfrombannerdataAds","ada");
                    } else if ((prefs.getString("isShownativebannerfrombannerdataAds", "ban")).equals("ada")) {
                        loadAdmobAdaptiveBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                        prefsEditor.putString("isShownativebannerfrombannerdataAds","ban");
                    }
                    commitPreferences();
                }
            } else {
                // AdX half of the alternation; staging true sends the next call back to AdMob.
                prefsEditor.putBoolean(prefKey + "Ads",true);

                if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("banner")) {
                    loadAdxBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                } else if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("native")) {
                    showAdxNative(activity, container, skeleton, prefKey);
                } else if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("adaptive")) {
                    loadAdxAdaptiveBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                } else if ((prefs.getString("isShownativebannerfrombanner", "banner")).equals("both")) {
                    if (prefs.getBoolean("isShownativebannerfrombannerdata", true)) {
                        loadAdxBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                        prefsEditor.putBoolean("isShownativebannerfrombannerdata", false);
                    } else {
                        showAdxNative(activity, container, skeleton, prefKey);
                        prefsEditor.putBoolean("isShownativebannerfrombannerdata", true);
                    }
                    commitPreferences();
                } else if ((prefs.getString("isShownativebannerfrombanner", "both")).equals("multi")) {
                    if ((prefs.getString("isShownativebannerfrombannerdataAds", "ban")).equals("ban")) {
                        loadAdxBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                        prefsEditor.putString("isShownativebannerfrombannerdataAds","nat");
                    } else if ((prefs.getString("isShownativebannerfrombannerdataAds", "ban")).equals("nat")) {
                        showAdxNative(activity, container, skeleton, prefKey);
                        prefsEditor.putString("isShownativebannerfrombannerdataAds","ada");
                    } else if ((prefs.getString("isShownativebannerfrombannerdataAds", "ban")).equals("ada")) {
                        loadAdxAdaptiveBanner(activity, container, AdSize.SMART_BANNER, topBanner, skeleton);
                        prefsEditor.putString("isShownativebannerfrombannerdataAds","ban");
                    }
                    commitPreferences();
                }
            }

            // Persists the provider flip even when the mode value matched no branch and no inner
            // commit ran.
            commitPreferences();
        } else {
            // Unknown or missing provider value: the container is cleared and hidden with no
            // request.
            container.setBackgroundColor(Color.TRANSPARENT);
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    // ------------------------ INTERNAL PREFS COMMIT ------------------------
    public final void commitPreferences() {
        // Save synchronously, then apply
        prefsEditor.commit();
        // Every toggle in this class only stages its change on the shared prefsEditor; it stays
        // pending, and invisible to prefs reads, until a call here writes it.
        prefsEditor.apply();
    }

    // ------------------------ NATIVE AD (AdMob) ------------------------

    public void loadAdmobNativeAd(final Context context, final Activity activity, RelativeLayout adContainer, final boolean isBanner, final Skeleton skeletonTool) {
        // Stored before the checks so the asynchronous callbacks below, which read the field, use
        // this container.
        admobNativeContainer = adContainer;

        // Clears and hides the container without any request when ConnectivityHelper reports no
        // network or AppPreferences reports ads removed.
        if (!ConnectivityHelper.getInstance(context).isNetworkAvailable(context) || appPreferences.isRemoveAds()) {
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        } else if (prefs.getBoolean("isAdmobNative", false)) {
            admobNativeAvailable = true;
            // Ad unit id comes from the AdmobNative pref, falling back to the admob_native string
            // resource.
            AdLoader.Builder builder = new AdLoader.Builder(context, prefs.getString("AdmobNative", context.getResources().getString(R.string.admob_native)));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                    // Runs when the ad arrives, after this method has returned; the layout is
                    // inflated with a null parent because it is attached to the container further
                    // down.
                    LayoutInflater inflater = activity.getLayoutInflater();

                    // Full layouts follow nativetop: "top", "bottom", "top_bottom", or "both" to
                    // alternate top and bottom; a missing key reads as "top" and any other value
                    // falls back to bottom. Banner calls always use ad_unified_banner.
                    if (!isBanner) {
                        if (prefs.getString("nativetop", "top").equals("top")) {
                            admobNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_top, null);
                        } else if (prefs.getString("nativetop", "top").equals("bottom")) {
                            admobNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_bottom, null);
                        } else if (prefs.getString("nativetop", "top").equals("top_bottom")) {
                            admobNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_top_bottom, null);
                        } else if (prefs.getString("nativetop", "top").equals("both")) {
                            // nativetopdata starts true: the first load in "both" mode uses
                            // ad_unified_top and stages false, the next uses ad_unified_bottom and
                            // stages true.
                            if (prefs.getBoolean("nativetopdata", true)) {
                                admobNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_top, null);
                                prefsEditor.putBoolean("nativetopdata", false);
                            } else {
                                admobNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_bottom, null);
                                prefsEditor.putBoolean("nativetopdata", true);
                            }
                            // Persists the layout toggle from inside the listener; the AdX loader
                            // uses the same nativetopdata key, so the next loaded ad of either
                            // provider gets the other layout.
                            commitPreferencesOf(AdManager.this);
                        } else {
                            admobNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_bottom, null);
                        }
                    } else {
                        admobNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_banner, null);
                    }

                    // Fills the asset views before the view is attached; the inflated layout must
                    // hold every id populateNativeAd looks up.
                    bindNativeAd(AdManager.this, nativeAd, admobNativeView, isBanner);

                    // Clears the container first so only this ad shows; when the availability flag
                    // is false the loaded ad is dropped instead of added.
                    admobNativeContainer.removeAllViews();
                    if (admobNativeAvailable) {
                        // Switches the skeleton back to the original content, then adds the ad
                        // view.
                        skeletonTool.showOriginal();
                        admobNativeContainer.addView(admobNativeView);
                    } else {
                        if (!prefs.getBoolean("isShowSkeltonAlways", false)) {
                            admobNativeContainer.setBackgroundColor(Color.TRANSPARENT);
                            admobNativeContainer.removeAllViews();
                            admobNativeContainer.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // Video assets of the native ad start muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // This disables AdMob native display for this instance until the next request.
                    // See the field note.
                    admobNativeAvailable = false;
                    // With isShowSkeltonAlways true the container is left as it was, keeping
                    // whatever placeholder it shows; the default false clears and hides it.
                    if (!prefs.getBoolean("isShowSkeltonAlways", false)) {
                        admobNativeContainer.setBackgroundColor(Color.TRANSPARENT);
                        admobNativeContainer.removeAllViews();
                        admobNativeContainer.setVisibility(View.GONE);
                    }
                }
            }).withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().build());
        } else {
            // AdMob native is disabled by pref: clear and hide without a request.
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same checks, ad unit and failure handling as loadAdmobNativeAd, but every loaded ad uses the
     * ad_rate_unified layout and no nativetop toggle is read or written.
     */
    public void loadAdmobNativeLayout(final Context context, final Activity activity, RelativeLayout adContainer, final boolean isBanner, final Skeleton skeletonTool) {
        admobNativeContainer = adContainer;

        if (!ConnectivityHelper.getInstance(context).isNetworkAvailable(context) || appPreferences.isRemoveAds()) {
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        } else if (prefs.getBoolean("isAdmobNative", false)) {
            admobNativeAvailable = true;
            AdLoader.Builder builder = new AdLoader.Builder(context, prefs.getString("AdmobNative", context.getResources().getString(R.string.admob_native)));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    // The layout is fixed here whatever isBanner or nativetop hold; isBanner still
                    // decides whether populateNativeAd binds a media view.
                    admobNativeView = (NativeAdView) inflater.inflate(R.layout.ad_rate_unified, null);
                    bindNativeAd(AdManager.this, nativeAd, admobNativeView, isBanner);

                    admobNativeContainer.removeAllViews();
                    if (admobNativeAvailable) {
                        skeletonTool.showOriginal();
                        admobNativeContainer.addView(admobNativeView);
                    } else {
                        if (!prefs.getBoolean("isShowSkeltonAlways", false)) {
                            admobNativeContainer.setBackgroundColor(Color.TRANSPARENT);
                            admobNativeContainer.removeAllViews();
                            admobNativeContainer.setVisibility(View.GONE);
                        }
                    }
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    admobNativeAvailable = false;
                    if (!prefs.getBoolean("isShowSkeltonAlways", false)) {
                        admobNativeContainer.setBackgroundColor(Color.TRANSPARENT);
                        admobNativeContainer.removeAllViews();
                        admobNativeContainer.setVisibility(View.GONE);
                    }
                }
            }).withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().build());
        } else {
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    // ------------------------ NATIVE AD (AdX) ------------------------

    public void loadAdxNativeAd(final Context context, final Activity activity, RelativeLayout adContainer, final boolean isBanner, final Skeleton skeletonTool) {
        // Same flow as loadAdmobNativeAd, using the isAdxNative flag, the AdxNative ad unit pref
        // with the adx_native resource default, and the adx container, view and availability
        // fields; the nativetop keys are shared with AdMob.
        adxNativeContainer = adContainer;

        if (!ConnectivityHelper.getInstance(context).isNetworkAvailable(context) || appPreferences.isRemoveAds()) {
            adxNativeContainer.setBackgroundColor(Color.TRANSPARENT);
            adxNativeContainer.removeAllViews();
            adxNativeContainer.setVisibility(View.GONE);
        } else if (prefs.getBoolean("isAdxNative", false)) {
            adxNativeAvailable = true;
            AdLoader.Builder builder = new AdLoader.Builder(context, prefs.getString("AdxNative", context.getResources().getString(R.string.adx_native)));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                    LayoutInflater inflater = activity.getLayoutInflater();

                    if (!isBanner) {
                        if (prefs.getString("nativetop", "top").equals("top")) {
                            adxNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_top, null);
                        } else if (prefs.getString("nativetop", "top").equals("bottom")) {
                            adxNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_bottom, null);
                        } else if (prefs.getString("nativetop", "top").equals("top_bottom")) {
                            adxNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_top_bottom, null);
                        } else if (prefs.getString("nativetop", "top").equals("both")) {
                            if (prefs.getBoolean("nativetopdata", true)) {
                                adxNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_top, null);
                                prefsEditor.putBoolean("nativetopdata", false);
                            } else {
                                adxNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_bottom, null);
                                prefsEditor.putBoolean("nativetopdata", true);
                            }
                            commitPreferencesOf(AdManager.this);
                        } else {
                            adxNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_bottom, null);
                        }
                    } else {
                        adxNativeView = (NativeAdView) inflater.inflate(R.layout.ad_unified_banner, null);
                    }

                    bindNativeAd(AdManager.this, nativeAd, adxNativeView, isBanner);

                    adxNativeContainer.removeAllViews();
                    if (adxNativeAvailable) {
                        skeletonTool.showOriginal();
                        adxNativeContainer.addView(adxNativeView);
                    } else {
                        if (!prefs.getBoolean("isShowSkeltonAlways", false)) {
                            adxNativeContainer.setBackgroundColor(Color.TRANSPARENT);
                            adxNativeContainer.removeAllViews();
                            adxNativeContainer.setVisibility(View.GONE);
                        }
                    }
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    adxNativeAvailable = false;
                    if (!prefs.getBoolean("isShowSkeltonAlways", false)) {
                        adxNativeContainer.setBackgroundColor(Color.TRANSPARENT);
                        adxNativeContainer.removeAllViews();
                        adxNativeContainer.setVisibility(View.GONE);
                    }
                }
            }).withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().build());
        } else {
            adxNativeContainer.setBackgroundColor(Color.TRANSPARENT);
            adxNativeContainer.removeAllViews();
            adxNativeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * AdX counterpart of loadAdmobNativeLayout: ad_rate_unified for every loaded ad, no nativetop
     * handling.
     */
    public void loadAdxNativeLayout(final Context context, final Activity activity, RelativeLayout adContainer, final boolean isBanner, final Skeleton skeletonTool) {
        adxNativeContainer = adContainer;

        if (!ConnectivityHelper.getInstance(context).isNetworkAvailable(context) || appPreferences.isRemoveAds()) {
            adxNativeContainer.setBackgroundColor(Color.TRANSPARENT);
            adxNativeContainer.removeAllViews();
            adxNativeContainer.setVisibility(View.GONE);
        } else if (prefs.getBoolean("isAdxNative", false)) {
            adxNativeAvailable = true;
            AdLoader.Builder builder = new AdLoader.Builder(context, prefs.getString("AdxNative", context.getResources().getString(R.string.adx_native)));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    adxNativeView = (NativeAdView) inflater.inflate(R.layout.ad_rate_unified, null);
                    bindNativeAd(AdManager.this, nativeAd, adxNativeView, isBanner);

                    adxNativeContainer.removeAllViews();
                    if (adxNativeAvailable) {
                        skeletonTool.showOriginal();
                        adxNativeContainer.addView(adxNativeView);
                    } else {
                        if (!prefs.getBoolean("isShowSkeltonAlways", false)) {
                            adxNativeContainer.setBackgroundColor(Color.TRANSPARENT);
                            adxNativeContainer.removeAllViews();
                            adxNativeContainer.setVisibility(View.GONE);
                        }
                    }
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    adxNativeAvailable = false;
                    if (!prefs.getBoolean("isShowSkeltonAlways", false)) {
                        adxNativeContainer.setBackgroundColor(Color.TRANSPARENT);
                        adxNativeContainer.removeAllViews();
                        adxNativeContainer.setVisibility(View.GONE);
                    }
                }
            }).withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().build());
        } else {
            adxNativeContainer.setBackgroundColor(Color.TRANSPARENT);
            adxNativeContainer.removeAllViews();
            adxNativeContainer.setVisibility(View.GONE);
        }
    }

    // ------------------------ BANNERS ------------------------

    @SuppressLint("SuspiciousIndentation")
    public void loadAdxAdaptiveBanner(Activity activity, final RelativeLayout mAdView, AdSize size, final boolean collapsibleTop, final Skeleton skeletonTool) {
        // Same guard as the native loaders; then isAdxBanner, default false, must be true before a
        // collapsible adaptive AdX banner is requested.
        if (!ConnectivityHelper.getInstance(activity).isNetworkAvailable(activity) || appPreferences.isRemoveAds()) {
            mAdView.setBackgroundColor(Color.TRANSPARENT);
            mAdView.removeAllViews();
            mAdView.setVisibility(View.GONE);
        } else if (prefs.getBoolean("isAdxBanner", false)) {
            final AdView adView = new AdView(activity);
            adView.setAdUnitId(prefs.getString("AdxBanner", activity.getResources().getString(R.string.adx_banner)));
            // Size is computed by adaptiveBannerSize from the container width, or from the window
            // width before the container has been laid out.
            AdSize adSize = adaptiveBannerSize(activity, mAdView);
            adView.setAdSize(adSize);

            // The collapsible extra, passed as AdMobAdapter network extras, asks for a collapsible
            // banner anchored at the top when collapsibleTop is true and at the bottom otherwise.
            Bundle extras = new Bundle();
            if (collapsibleTop) extras.putString("collapsible", "top");
            else extras.putString("collapsible", "bottom");
            AdRequest bannerRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

            // The new AdView joins the container only in onAdLoaded; until then the container
            // keeps its current children, such as a skeleton.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    if (!prefs.getBoolean("isShowSkeltonAlways", false)) {
                        mAdView.setBackgroundColor(Color.TRANSPARENT);
                        mAdView.removeAllViews();
                        mAdView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setBackgroundColor(Color.TRANSPARENT);
                    // showOriginal() on the skeleton tool runs before the loaded AdView replaces the
                    // container's children.
                    skeletonTool.showOriginal();
                    mAdView.removeAllViews();
                    mAdView.addView(adView);
                }
            });

            adView.loadAd(bannerRequest);

            // Params are set after loadAd but take effect once onAdLoaded adds the view to the
            // RelativeLayout; vertical alignment follows the collapsible side and the banner is
            // centred horizontally.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (collapsibleTop) params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            else params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adView.setLayoutParams(params);
        } else {
            mAdView.setBackgroundColor(Color.TRANSPARENT);
            mAdView.removeAllViews();
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Standard fixed-size AdX banner with a plain request and no collapsible extra; collapsibleTop
     * only chooses top or bottom alignment. Guard, flag and listener match loadAdxAdaptiveBanner,
     * except that the container is hidden before it is emptied.
     */
    public void loadAdxBanner(Context context, final RelativeLayout mAdView, AdSize size, final boolean collapsibleTop, final Skeleton skeletonTool) {
        if (!ConnectivityHelper.getInstance(context).isNetworkAvailable(context) || appPreferences.isRemoveAds()) {
            mAdView.setVisibility(View.GONE);
            mAdView.setBackgroundColor(Color.TRANSPARENT);
            mAdView.removeAllViews();
        } else if (prefs.getBoolean("isAdxBanner", false)) {
            final AdView adView = new AdView(context);
            adView.setAdUnitId(prefs.getString("AdxBanner", context.getResources().getString(R.string.adx_banner)));
            adView.setAdSize(AdSize.BANNER);
            AdRequest bannerRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    if (!prefs.getBoolean("isShowSkeltonAlways", false)) {
                        mAdView.setVisibility(View.GONE);
                        mAdView.setBackgroundColor(Color.TRANSPARENT);
                        mAdView.removeAllViews();
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setBackgroundColor(Color.TRANSPARENT);
                    skeletonTool.showOriginal();
                    mAdView.removeAllViews();
                    mAdView.addView(adView);
                }
            });

            adView.loadAd(bannerRequest);

            // Alignment rules match the adaptive banner and likewise apply once onAdLoaded adds
            // the view.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (collapsibleTop) params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            else params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adView.setLayoutParams(params);
        } else {
            mAdView.setVisibility(View.GONE);
            mAdView.setBackgroundColor(Color.TRANSPARENT);
            mAdView.removeAllViews();
        }
    }

    /**
     * AdMob counterpart of loadAdxAdaptiveBanner, gated by isAdmobBanner and using the
     * AdCollBanner ad unit pref with the ad_coll_banner resource default rather than the
     * AdmobBanner unit.
     */
    @SuppressLint("SuspiciousIndentation")
    public void loadAdmobAdaptiveBanner(Activity activity, final RelativeLayout mAdView, AdSize size, final boolean collapsibleTop, final Skeleton skeletonTool) {
        if (!ConnectivityHelper.getInstance(activity).isNetworkAvailable(activity) || appPreferences.isRemoveAds()) {
            mAdView.setBackgroundColor(Color.TRANSPARENT);
            mAdView.removeAllViews();
            mAdView.setVisibility(View.GONE);
        } else if (prefs.getBoolean("isAdmobBanner", false)) {
            final AdView adView = new AdView(activity);
            adView.setAdUnitId(prefs.getString("AdCollBanner", activity.getResources().getString(R.string.ad_coll_banner)));
            AdSize adSize = adaptiveBannerSize(activity, mAdView);
            adView.setAdSize(adSize);

            Bundle extras = new Bundle();
            if (collapsibleTop) extras.putString("collapsible", "top");
            else extras.putString("collapsible", "bottom");
            AdRequest bannerRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    if (!prefs.getBoolean("isShowSkeltonAlways", false)) {
                        mAdView.setBackgroundColor(Color.TRANSPARENT);
                        mAdView.removeAllViews();
                        mAdView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setBackgroundColor(Color.TRANSPARENT);
                    skeletonTool.showOriginal();
                    mAdView.removeAllViews();
                    mAdView.addView(adView);
                }
            });

            adView.loadAd(bannerRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (collapsibleTop) params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            else params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adView.setLayoutParams(params);
        } else {
            mAdView.setBackgroundColor(Color.TRANSPARENT);
            mAdView.removeAllViews();
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-collapsible AdMob banner gated by the same isAdmobBanner flag, using the AdmobBanner
     * unit pref with the admob_banner default; collapsibleTop only sets alignment.
     */
    public void loadAdmobBanner(Context context, final RelativeLayout mAdView, AdSize size, final boolean collapsibleTop, final Skeleton skeletonTool) {
        if (!ConnectivityHelper.getInstance(context).isNetworkAvailable(context) || appPreferences.isRemoveAds()) {
            mAdView.setBackgroundColor(Color.TRANSPARENT);
            mAdView.removeAllViews();
            mAdView.setVisibility(View.GONE);
        } else if (prefs.getBoolean("isAdmobBanner", false)) {
            final AdView adView = new AdView(context);
            adView.setAdUnitId(prefs.getString("AdmobBanner", context.getResources().getString(R.string.admob_banner)));
            // Takes the adaptive size from the full display width, even when the container is
            // narrower than the screen.
            AdSize adSize = adaptiveBannerSizeForDisplay(context);
            adView.setAdSize(adSize);

            AdRequest bannerRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    if (!prefs.getBoolean("isShowSkeltonAlways", false)) {
                        mAdView.setBackgroundColor(Color.TRANSPARENT);
                        mAdView.removeAllViews();
                        mAdView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setBackgroundColor(Color.TRANSPARENT);
                    skeletonTool.showOriginal();
                    mAdView.removeAllViews();
                    mAdView.addView(adView);
                }
            });

            adView.loadAd(bannerRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (collapsibleTop) params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            else params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adView.setLayoutParams(params);
        } else {
            mAdView.setBackgroundColor(Color.TRANSPARENT);
            mAdView.removeAllViews();
            mAdView.setVisibility(View.GONE);
        }
    }

    // ------------------------ INTERSTITIALS ------------------------

    // AdMob Interstitial
    public void loadAdmobInterstitial(final Context mContext) {
        // Returns quietly when no network, ads removed or isAdmobFull not true; no callback runs
        // then, so the loading and retry flags stay as they were.
        if (!ConnectivityHelper.getInstance(mContext).isNetworkAvailable(mContext) || appPreferences.isRemoveAds()) {
            return;
        }
        if (!prefs.getBoolean("isAdmobFull", false)) {
            return;
        }
        // Claims the single in-flight slot; further calls return here until a callback or a retry
        // path resets admobInterstitialLoading.
        if (!admobInterstitialLoading) {
            admobInterstitialLoading = true;
        } else {
            return;
        }
        AdRequest request = new AdRequest.Builder().build();
        // The callback stores the ad in the static field and attaches the content callback that
        // reloads after dismissal; on failure it clears the ad and sets the retry flag.
        InterstitialAd.load(mContext, prefs.getString("AdmobFull", mContext.getResources().getString(R.string.admob_full)), request, new AdmobInterstitialLoadCallback(AdManager.this, mContext));
    }

    /**
     * Unguarded load used by the non-preload schedule path: it neither checks nor changes the
     * loading and retry flags.
     */
    public void fetchAdmobInterstitial(final Context mContext) {
        if (!ConnectivityHelper.getInstance(mContext).isNetworkAvailable(mContext) || appPreferences.isRemoveAds()) {
            return;
        }
        if (!prefs.getBoolean("isAdmobFull", false)) {
            return;
        }
        AdRequest interstitialRequest = new AdRequest.Builder().build();

        InterstitialAd.load(mContext, prefs.getString("AdmobFull", mContext.getResources().getString(R.string.admob_full)), interstitialRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // Overwrites the shared static ad, including one stored by the guarded load, and
                // attaches callbacks that only call super, so dismissing this ad starts no reload.
                admobInterstitialAd = interstitialAd;
                admobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        super.onAdShowedFullScreenContent();
                    }
                });
            }

            // A failed fetch leaves admobInterstitialAd unchanged, so a previously stored ad can
            // still be shown.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });
    }

    /**
     * Shows the stored AdMob interstitial when the network check passes, isAdmobFull is true and
     * ads are not removed; with no stored ad nothing happens, and any exception is swallowed.
     */
    public void showAdmobInterstitial(Activity mActivity, Context context) {
        try {
            if (!ConnectivityHelper.getInstance(context).isNetworkAvailable(context) || !prefs.getBoolean("isAdmobFull", false) || appPreferences.isRemoveAds()) {
                return;
            }
            if (admobInterstitialAd != null) {
                admobInterstitialAd.show(mActivity);
                // After a show, a retry flag left by an earlier failed guarded load clears both
                // flags so loadAdmobInterstitial gets past its guard and loads again.
                if (admobInterstitialRetry) {
                    admobInterstitialLoading = false;
                    admobInterstitialRetry = false;
                    loadAdmobInterstitial(context);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same checks as showAdmobInterstitial, but it only shows: no flag is touched and no load
     * starts. The fallback step calls this.
     */
    public void showAdmobInterstitialDirect(Activity mActivity, Context context) {
        try {
            if (!ConnectivityHelper.getInstance(context).isNetworkAvailable(context) || !prefs.getBoolean("isAdmobFull", false) || appPreferences.isRemoveAds()) {
                return;
            }
            if (admobInterstitialAd != null) {
                admobInterstitialAd.show(mActivity);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Decides how the posted runnable will show the ad: isAdmobPreLoad, default true, picks the
     * guarded path and false picks the fetch path. It only builds the runnable; postAdmobPreload
     * runs it.
     */
    public void scheduleAdmobPreload(Activity mActivity, Context mContext) {
        try {
            if (!ConnectivityHelper.getInstance(mContext).isNetworkAvailable(mContext) || appPreferences.isRemoveAds()) {
                return;
            }
            // Guarded path: the runnable calls showAdmobInterstitial on whatever ad a previous
            // loadAdmobInterstitial stored; a load starts here only if a failed guarded load left
            // the retry flag set.
            if (prefs.getBoolean("isAdmobPreLoad", true)) {
                admobPreloadRunnable = new AdmobPreloadRunner(AdManager.this, mActivity, mContext);
                if (admobInterstitialRetry) {
                    admobInterstitialLoading = false;
                    admobInterstitialRetry = false;
                    loadAdmobInterstitial(mContext);
                }
            } else {
                // Fetch path: an unguarded load starts now, and the runnable later shows whatever
                // ad is stored when it runs, which may be an older ad or none if this fetch has
                // not finished.
                fetchAdmobInterstitial(mContext);
                admobPreloadRunnable = new AdmobFallbackRunner(AdManager.this, mActivity, mContext);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts the runnable from the last scheduleAdmobPreload call, so that call must come first;
     * nothing is posted when ads are removed.
     */
    public void postAdmobPreload() {
        try {
            if (!appPreferences.isRemoveAds()) {
                admobHandler = new Handler(Looper.getMainLooper());
                // A 1 ms delay on a new main-looper Handler puts the show after the message
                // currently being handled on the main thread.
                admobHandler.postDelayed(admobPreloadRunnable, 1);
            }
        } catch (Exception ignored) {
        }
    }

    // AdX Interstitial
    public void loadAdxInterstitial(final Context mContext) {
        // AdX counterpart of loadAdmobInterstitial, gated by isAdxFull and the AdxFull unit pref
        // with the adx_full default, using the static AdX loading and retry flags.
        if (!ConnectivityHelper.getInstance(mContext).isNetworkAvailable(mContext) || appPreferences.isRemoveAds()) {
            return;
        }
        if (!prefs.getBoolean("isAdxFull", false)) {
            return;
        }
        if (!adxInterstitialLoading) {
            adxInterstitialLoading = true;
        } else {
            return;
        }
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(mContext, prefs.getString("AdxFull", mContext.getResources().getString(R.string.adx_full)), request, new AdxInterstitialLoadCallback(AdManager.this, mContext));
    }

    /**
     * AdX counterpart of fetchAdmobInterstitial: unguarded, flags untouched, no reload after
     * dismissal, and a failure leaves the stored ad in place.
     */
    public void fetchAdxInterstitial(final Context mContext) {
        if (!ConnectivityHelper.getInstance(mContext).isNetworkAvailable(mContext) || appPreferences.isRemoveAds()) {
            return;
        }
        if (!prefs.getBoolean("isAdxFull", false)) {
            return;
        }
        AdRequest interstitialRequest = new AdRequest.Builder().build();

        InterstitialAd.load(mContext, prefs.getString("AdxFull", mContext.getResources().getString(R.string.adx_full)), interstitialRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                adxInterstitialAd = interstitialAd;

                adxInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        super.onAdShowedFullScreenContent();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });
    }

    /**
     * Checks only for a stored ad, isAdxFull and ads removed before showing; after the show a
     * pending retry clears both AdX flags and starts a new guarded load.
     */
    public void showAdxInterstitial(Activity mActivity, Context context) {
        try {
            if (adxInterstitialAd == null || !prefs.getBoolean("isAdxFull", false) || appPreferences.isRemoveAds()) {
                return;
            }
            adxInterstitialAd.show(mActivity);
            if (adxInterstitialRetry) {
                adxInterstitialLoading = false;
                adxInterstitialRetry = false;
                loadAdxInterstitial(context);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same checks as showAdmobInterstitialDirect for AdX; shows only, with no flag changes or
     * loads.
     */
    public void showAdxInterstitialDirect(Activity mActivity, Context context) {
        try {
            if (!ConnectivityHelper.getInstance(context).isNetworkAvailable(context) || !prefs.getBoolean("isAdxFull", false) || appPreferences.isRemoveAds()) {
                return;
            }
            if (adxInterstitialAd != null) {
                adxInterstitialAd.show(mActivity);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * AdX counterpart of scheduleAdmobPreload, keyed by isAdxPreLoad with default true; its only
     * early return is the ads-removed check.
     */
    public void scheduleAdxPreload(Activity mActivity, Context mContext) {
        try {
            if (appPreferences.isRemoveAds()) {
                return;
            }
            if (prefs.getBoolean("isAdxPreLoad", true)) {
                adxPreloadRunnable = new AdxPreloadRunner(AdManager.this, mActivity, mContext);
                if (adxInterstitialRetry) {
                    adxInterstitialLoading = false;
                    adxInterstitialRetry = false;
                    loadAdxInterstitial(mContext);
                }
            } else {
                fetchAdxInterstitial(mContext);
                adxPreloadRunnable = new AdxFallbackRunner(AdManager.this, mActivity, mContext);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts adxPreloadRunnable on a fresh main-looper Handler after 1 ms; scheduleAdxPreload must
     * have built it first.
     */
    public void postAdxPreload() {
        try {
            if (!appPreferences.isRemoveAds()) {
                adxHandler = new Handler(Looper.getMainLooper());
                adxHandler.postDelayed(adxPreloadRunnable, 1);
            }
        } catch (Exception ignored) {
        }
    }

    // ------------------------ REWARDED ------------------------

    public void loadAdmobRewarded(Context context, Activity activity, OnUserEarnedRewardListener listener, BooleanCallback callback) {
        // Returns without calling callback when the network check fails, ads are removed or
        // isAdmobReward is not true, so callers get no result in those cases.
        if (!ConnectivityHelper.getInstance(context).isNetworkAvailable(context) || appPreferences.isRemoveAds()) {
            return;
        }
        if (!prefs.getBoolean("isAdmobReward", false)) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        // The dialog shows before the request and is dismissed on either outcome.
        showLoadingDialog(activity, "Loading Reward Video...");
        RewardedAd.load(context, prefs.getString("AdmobReward", context.getResources().getString(R.string.admob_reward)), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                admobRewardedAd = rewardedAd;
                // callback receives true before the ad is shown; the ad is then displayed at once,
                // with listener receiving the earned reward.
                callback.onResult(true);

                // Every end state of the full-screen ad clears the field, including the moment it
                // appears, so a shown rewarded ad is never kept for reuse.
                admobRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        admobRewardedAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        admobRewardedAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        admobRewardedAd = null;
                    }
                });

                if (admobRewardedAd != null) {
                    dismissLoadingDialog(activity);
                    admobRewardedAd.show(activity, listener);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // On failure the caller gets false and the dialog closes; no retry is made.
                callback.onResult(false);
                admobRewardedAd = null;
                dismissLoadingDialog(activity);
            }
        });
    }

    /**
     * AdX counterpart of loadAdmobRewarded, gated by isAdxReward and the AdxReward unit pref with
     * the adx_reward default, storing into adxRewardedAd.
     */
    public void loadAdxRewarded(Context context, Activity activity, OnUserEarnedRewardListener listener, BooleanCallback callback) {
        if (!ConnectivityHelper.getInstance(context).isNetworkAvailable(context) || appPreferences.isRemoveAds()) {
            return;
        }
        if (!prefs.getBoolean("isAdxReward", false)) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        showLoadingDialog(activity, "Loading Reward Video...");
        RewardedAd.load(context, prefs.getString("AdxReward", context.getResources().getString(R.string.adx_reward)), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                adxRewardedAd = rewardedAd;
                callback.onResult(true);

                adxRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        adxRewardedAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        adxRewardedAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        adxRewardedAd = null;
                    }
                });

                if (adxRewardedAd != null) {
                    dismissLoadingDialog(activity);
                    adxRewardedAd.show(activity, listener);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                callback.onResult(false);
                adxRewardedAd = null;
                dismissLoadingDialog(activity);
            }
        });
    }

    // ------------------------ LOADING DIALOG ------------------------

    public void showLoadingDialog(Activity context, String message) {
        try {
            // Each call builds a new dialog and stores it for dismissLoadingDialog; being
            // cancelable, it can be closed with back while the load keeps running. Failures are
            // swallowed.
            loadingDialog = new ProgressDialog(context, 5);
            loadingDialog.setMessage(message);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        } catch (Exception ignored) {
        }
    }

    public void dismissLoadingDialog(Activity context) {
        try {
            // Closes the dialog stored by the latest showLoadingDialog call; the reference stays
            // set after dismissal.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    // ------------------------ HELPERS ------------------------

    public final AdSize adaptiveBannerSize(Activity context, RelativeLayout adContainerView) {
        AdSize adSize;
        // On API 30 and up the width comes from the container, or from the current window bounds
        // while the container reports width 0 because it has not been laid out; older versions use
        // the display width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();

            Rect rect = windowMetrics.getBounds();
            float adWidthPixels = adContainerView.getWidth();

            if (adWidthPixels == 0) {
                adWidthPixels = rect.width();
            }

            float density = context.getResources().getDisplayMetrics().density;
            // Pixels are divided by density and truncated to whole dp: a 1080 px container at
            // density 2.75 gives 392 dp, for which the SDK picks an anchored adaptive height in
            // the current orientation.
            int adWidth = (int) (adWidthPixels / density);

            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        } else {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        }
        return adSize;
    }

    /**
     * Sizes from the default display's full width in dp whatever container the banner goes into:
     * 720 px at density 2.0 gives 360 dp.
     */
    public final AdSize adaptiveBannerSizeForDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Registers each asset view of an inflated NativeAdView by id and fills it from the ad. Every
     * layout must contain ad_headline, ad_body, ad_call_to_action, ad_app_icon, ad_price,
     * ad_stars, ad_store and ad_advertiser with the view types cast below; a missing id or other
     * view type makes the calls below throw. ad_media is bound only when banner is false.
     */
    public final void populateNativeAd(NativeAd nativeAd, NativeAdView adView, boolean banner) {
        if (!banner) {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Each optional asset's view is hidden when the ad lacks it; body, call to action, icon
        // and advertiser are made visible when present.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.GONE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.GONE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.GONE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Registers the ad with the view last, after every asset view has been set and filled.
        adView.setNativeAd(nativeAd);

        com.google.android.gms.ads.MediaContent mediaContent = nativeAd.getMediaContent();

        mediaContent.getVideoController();
    }

    // static bridge used by the native ad listeners to persist prefs
    public static void commitPreferencesOf(AdManager manager) {
        manager.commitPreferences();
    }

    /**
     * Static bridge the native load listeners use to reach populateNativeAd; they pass
     * AdManager.this as manager.
     */
    public static void bindNativeAd(AdManager manager, NativeAd nativeAd, NativeAdView view, boolean banner) {
        manager.populateNativeAd(nativeAd, view, banner);
    }

}
