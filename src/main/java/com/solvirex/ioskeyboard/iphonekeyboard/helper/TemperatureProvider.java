package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/** Reads the CPU temperature from the kernel's thermal zones. */
public final class TemperatureProvider {
    private static final String THERMAL_DIR = "/sys/class/thermal";

    private TemperatureProvider() {
    }

    /**
     * The reading of the first thermal zone whose type names the CPU, else of the first zone
     * with a plausible reading. Kernels report millidegrees (42000) or degrees (42).
     *
     * @throws IllegalStateException when no zone can be read
     */
    public static Temperature getCpuTemperature() {
        File[] zones = new File(THERMAL_DIR).listFiles((dir, name) -> name.startsWith("thermal_zone"));
        if (zones == null || zones.length == 0) {
            throw new IllegalStateException("no thermal zones");
        }
        Arrays.sort(zones);
        Float fallback = null;
        for (File zone : zones) {
            Float celsius = readCelsius(new File(zone, "temp"));
            if (celsius == null) {
                continue;
            }
            String type = readLine(new File(zone, "type"));
            if (type != null && type.toLowerCase().contains("cpu")) {
                return new Temperature(celsius);
            }
            if (fallback == null) {
                fallback = celsius;
            }
        }
        if (fallback == null) {
            throw new IllegalStateException("no readable thermal zone");
        }
        return new Temperature(fallback);
    }

    private static Float readCelsius(File file) {
        String line = readLine(file);
        if (line == null) {
            return null;
        }
        try {
            float raw = Float.parseFloat(line.trim());
            float celsius = Math.abs(raw) >= 1000f ? raw / 1000f : raw;
            // Zones without a sensor report 0 or negative values
            return celsius > 0f && celsius < 150f ? celsius : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
