/*
 * Returns the system's memory snapshot as an ActivityManager.MemoryInfo and scales byte counts
 * into a MemorySize, whose format method gives text such as "1.50 GB".
 */
package app.zallerio;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Locale;

/** Reads the device memory state and turns byte counts into a value with a unit. */
public final class MemoryUtils {
    /**
     * Index 0 is bytes; formatBytes never goes past TB, the last index.
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private MemoryUtils() {
    }

    /** A size as a number and its unit, e.g. 1.5 and "GB". */
    public static class MemorySize {
        public final double value;
        public final String unit;

        public MemorySize(double value, String unit) {
            this.value = value;
            this.unit = unit;
        }

        /** The value with two decimals, the separator, then the unit: "1.50 GB". */
        public String format(String separator) {
            // Locale.US keeps a dot as the decimal mark whatever the app language is.
            return String.format(Locale.US, "%.2f", value) + separator + unit;
        }
    }

    /** The current memory state, or null when the system gives no ActivityManager. */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info;
    }

    /**
     * Picks the largest 1024-based unit in which the size is at least 1 (negative sizes keep their
     * sign and are scaled by their magnitude).
     */
    public static MemorySize formatBytes(long bytes) {
        double value = bytes;
        int unit = 0;
        // 1610612736 bytes is divided three times to 1.5, giving GB. 500 stays as 500 B. A size
        // beyond 1024 TB stays in TB, with a value above 1024.
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new MemorySize(value, UNITS[unit]);
    }
}
