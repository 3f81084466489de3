/*
 * Turns a byte count into a short label in B, KB, MB or GB, stepping by 1024; Locale.US keeps the
 * decimal separator a dot on every device.
 */
package download;

import java.util.Locale;

/**
 * 文件大小和下载速度的显示格式
 */
public class FormatUtils {

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            // 1536 bytes gives 1536 / 1024 = 1.5, shown as "1.5KB".
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.2fGB", bytes / 1024f / 1024f / 1024f);
    }

    /** Bytes per second; callers append "/s". */
    public static String formatSpeed(long bytesPerSecond) {
        return formatSize(bytesPerSecond);
    }
}
