/*
 * Holds flags as plain static fields that screens write directly; showAppOpenOnStart is the only
 * logic, combining them.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

/**
 * Process-wide flags the screens and the ad classes share.
 * <ul>
 * <li>adClosed: false while a full-screen ad is on screen, true once it is closed or failed to show.</li>
 * <li>The "load the app-open ad on resume" flag: screens that must not be covered by an app-open ad clear it
 * while they are visible (onStart) and restore it from the server preference isLoadOnResumeAppOpen when
 * they go (onDestroy). The screens write it under four names (loadOnResumeAppOpen, isLoadOnResumeAppOpen,
 * loadOnResume, isLoadOnResume); AppOpenManager.onStart reads showAppOpenOnStart(), which joins them.</li>
 * <li>appOpenEnabled: master switch of the app-open ad on ON_START (on by default).</li>
 * <li>isPickerOpen: true while a system picker (image picker) is open, so returning from it is not
 * treated as the app coming to the foreground.</li>
 * </ul>
 */
public final class AppState {
    /**
     * Starts true, as when no ad has been shown.
     */
    public static boolean adClosed = true;

    public static boolean loadOnResumeAppOpen = true;
    public static boolean isLoadOnResumeAppOpen = true;
    public static boolean loadOnResume = true;
    /**
     * All four start true, so the app-open ad is allowed until some screen clears one.
     */
    public static boolean isLoadOnResume = true;

    /**
     * showAppOpenOnStart does not read this switch.
     */
    public static boolean appOpenEnabled = true;
    public static boolean isPickerOpen = false;

    private AppState() {
    }

    /** The app-open ad may show on ON_START only when no visible screen has cleared the resume flag. */
    public static boolean showAppOpenOnStart() {
        // Any single cleared flag blocks the ad: e.g. loadOnResume false with the other three true
        // gives false, as does an open picker.
        return loadOnResumeAppOpen && isLoadOnResumeAppOpen && loadOnResume && isLoadOnResume && !isPickerOpen;
    }
}
