/*
 * Decides whether hardware drawing may be used: true only when the ActivityManager is reachable
 * and does not report a low-RAM device, false when the service is missing.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.device;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Whether the keyboard draws its keys on a hardware layer: not on low-RAM devices.
 */
public final class HardwareAccelerationUtils {
    private HardwareAccelerationUtils() {
    }

    public static boolean isAvailable(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && !am.isLowRamDevice();
    }
}
