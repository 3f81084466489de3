/*
 * Static helpers that render epoch-millisecond timestamps as dotted dates or date-times in the
 * device's default zone and locale, and whole-second counts as zero-padded clock text.
 */
package app.util;

import java.text.SimpleDateFormat;

public class DateFormatter {

    //时间戳转换成字符窜（仅日期）
    public static String formatDate(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        return df.format(time);
    }

    //时间戳转换成字符窜
    public static String formatDateTime(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return df.format(time);
    }

    public static String formatHms(long s) {
        long total = s;
        long min = total / 60;
        long sec = total % 60;
        long hour = min / 60;
        min = min % 60;
        return String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
    }
    public static String formatMs(long s) {
        long total = s;
        long min = total / 60;
        long sec = total % 60;
        // Hours are dropped rather than added to the minutes, so 3725 s gives minutes 62 % 60 = 2
        // and seconds 5, printed "02:05".
        min = min % 60;
        return String.format("%02d", min) + ":" + String.format("%02d", sec);
    }
}
