/*
 * Returns the first positive reading among a fixed list of sysfs temperature files. Each file is
 * tried in order, and one that cannot be read, is empty or does not parse counts as 0 and moves
 * the search on. The value is not scaled, so units depend on which file answered.
 */
package com.zennolix.privacy.free.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Reads the CPU temperature from the kernel thermal zones. The raw value is returned (some
 * kernels report millidegrees); 0 when no zone can be read.
 */
public class CpuTemperatureUtils {

    /**
     * Order matters: the earliest path that gives a positive reading wins, even if later paths
     * would also answer.
     */
    private static final String[] PATHS = {
            "/sys/class/thermal/thermal_zone0/temp",
            "/sys/devices/virtual/thermal/thermal_zone0/temp",
            "/sys/class/thermal/thermal_zone1/temp",
            "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
            "/sys/devices/platform/omap/omap_temp_sensor.0/temperature",
            "/sys/class/hwmon/hwmon0/device/temp1_input",
    };

    private CpuTemperatureUtils() {
    }

    public static CpuTemperatureUtils getInstance() {
        return Holder.INSTANCE;
    }

    public int getCpuTemperature() {
        for (String path : PATHS) {
            int value = readValue(path);
            // A reading of 0 or less is treated like an unreadable file, so a zone reporting 0 or
            // a negative value falls through to the next path.
            if (value > 0) {
                return value;
            }
        }
        return 0;
    }

    private static int readValue(String path) {
        File file = new File(path);
        if (!file.canRead()) {
            return 0;
        }
        // Try-with-resources closes the reader on both the return path and the exception path.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            if (line == null) {
                return 0;
            }
            // Only the first line is read, parsed as a double and truncated toward zero. For
            // example, "45000" gives 45000 and "36.6" gives 36.
            return (int) Double.parseDouble(line.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static class Holder {
        private static final CpuTemperatureUtils INSTANCE = new CpuTemperatureUtils();
    }
}
