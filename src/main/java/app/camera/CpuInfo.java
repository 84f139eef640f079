/*
 * Reads per-core CPU clock speeds from the Linux cpufreq files under sysfs. The static block runs
 * once: it counts the cores from 0 to 15 whose maximum frequency is readable and caches those
 * maxima in GHz. appendFrequencies then reads each core's current frequency on every call and
 * prints it next to the cached maximum.
 */
package app.camera;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * Reads CPU core frequencies from sysfs.
 */
@SuppressWarnings("ALL")
public class CpuInfo {
    private static final int coreCount;
    private static final float[] maxFreqs;
    
    static {
        int cores = 0;
        for (int i = 0; i < 16; i++) {
            String freq = readSysFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (freq != null) {
                cores++;
            }
        }
        coreCount = cores;
        maxFreqs = new float[coreCount];
        for (int i = 0; i < coreCount; i++) {
            String freq = readSysFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (freq != null) {
                // sysfs reports kHz, so dividing by 1e6 gives GHz: 2803200 becomes 2.80.
                maxFreqs[i] = Integer.parseInt(freq) / 1e6f;
            }
        }
    }
    
    /**
     * Returns the first line of the file, or null if it cannot be opened or read.
     */
    private static String readSysFile(final String url) {
        String text = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(url));
            text = reader.readLine();
        } catch (Exception ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }
    
    public static void appendFrequencies(StringBuilder builder) {
        for (int i = 0; i < coreCount; i++) {
            String freq = readSysFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq");
            // A core whose current frequency cannot be read is skipped. A printed line looks like
            // "Core[0] 1.80/2.80".
            if (freq != null) {
                final float current = Integer.parseInt(freq);
                builder.append(String.format(Locale.ENGLISH, "Core[%d] %.2f/%.2f\n", i, current / 1e6f, maxFreqs[i]));
            }
        }
    }
}
