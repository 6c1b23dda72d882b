/*
 * Gives a CPU temperature in degrees Celsius from the kernel thermal zone files, or from the
 * battery's sticky broadcast when no zone yields a usable value. getCpuTemperature sorts the zones
 * and returns the first readable one whose type mentions cpu; otherwise it uses the first readable
 * zone it saw. readCelsius normalises and range-checks each raw value, and readLine turns every
 * read failure into null. The method throws only when both sources fail.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * Reads the CPU temperature from the kernel's thermal zones; where none can be read (many devices
 * hide them from apps), the battery's temperature stands in.
 */
public final class TemperatureProvider {
    private static final String THERMAL_DIR = "/sys/class/thermal";

    private TemperatureProvider() {
    }

    /**
     * The reading of the first thermal zone whose type names the CPU, else of the first zone
     * with a plausible reading. Kernels report millidegrees (42000) or degrees (42). Without
     * either, the battery temperature of the sticky ACTION_BATTERY_CHANGED broadcast.
     *
     * @throws IllegalStateException when neither a zone nor the battery can be read
     */
    public static Temperature getCpuTemperature() {
        File[] zones = new File(THERMAL_DIR).listFiles((dir, name) -> name.startsWith("thermal_zone"));
        if (zones == null || zones.length == 0) {
            return getBatteryTemperature();
        }
        // listFiles gives no order, and sorting by path makes the choice repeatable; the sort is
        // lexicographic, so thermal_zone10 comes before thermal_zone2.
        Arrays.sort(zones);
        Float fallback = null;
        for (File zone : zones) {
            // The value is read before the type, so a zone with an unreadable or out-of-range
            // value is never chosen, even when its type names the CPU.
            Float celsius = readCelsius(new File(zone, "temp"));
            if (celsius == null) {
                continue;
            }
            String type = readLine(new File(zone, "type"));
            if (type != null && type.toLowerCase().contains("cpu")) {
                return new Temperature(celsius);
            }
            // Only the first readable zone is kept as the fallback, so a later non-CPU zone never
            // replaces it.
            if (fallback == null) {
                fallback = celsius;
            }
        }
        if (fallback == null) {
            return getBatteryTemperature();
        }
        return new Temperature(fallback);
    }

    /** The battery's temperature (the broadcast gives tenths of a degree Celsius). */
    private static Temperature getBatteryTemperature() {
        Context context = MyKeyboardApplication.getContext();
        // registerReceiver with a null receiver registers nothing and only returns the last sticky
        // battery intent; with no application context the method goes straight to the exception.
        Intent battery = context == null ? null
                : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null || !battery.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            throw new IllegalStateException("no readable thermal zone or battery temperature");
        }
        // Example: an EXTRA_TEMPERATURE of 315 becomes 31.5 degrees.
        return new Temperature(battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f);
    }

    private static Float readCelsius(File file) {
        String line = readLine(file);
        if (line == null) {
            return null;
        }
        try {
            float raw = Float.parseFloat(line.trim());
            // A magnitude of 1000 or more is taken as millidegrees, so 42000 gives 42.0 and 42
            // stays 42.0; the next check then drops 0, negatives and anything of 150 or more.
            float celsius = Math.abs(raw) >= 1000f ? raw / 1000f : raw;
            // Zones without a sensor report 0 or negative values
            return celsius > 0f && celsius < 150f ? celsius : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Only the first line is read, and a missing, unreadable or permission-denied file yields
     * null, which callers treat as no reading.
     */
    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
