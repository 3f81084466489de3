/*
 * Builds the four pillars once in the constructor, storing indexes into GAN and ZHI in gans and
 * zhis (0 year, 1 month, 2 day, 3 hour); the text getters only read them. calculate must run
 * before getScbzText, which is empty until then. dayIndex, shichenOf and ZHI are also used by
 * BirthdayTimeHelper.
 */
package app.helper;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The eight characters (four pillars of stem and branch) of a birth date and hour, with their five
 * elements. Year and month change at the solar terms (立春 and the other 节), found with the
 * usual century formula; days follow the sixty-day cycle.
 */
public class BaziCalculator {

    public static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    public static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] GAN_ELEMENT = {"木", "木", "火", "火", "土", "土", "金", "金", "水", "水"};
    private static final String[] ZHI_ELEMENT = {"水", "土", "木", "木", "土", "火", "火", "土", "金", "金", "土", "水"};
    private static final String ELEMENTS = "木火土金水";
    private static final String[] MERIDIANS = {"胆", "肝", "肺", "大肠", "胃", "脾", "心", "小肠", "膀胱", "肾", "心包", "三焦"};
    /** Day of the 节 that opens each calendar month (小寒, 立春, 惊蛰 … 大雪): C of 1901-2000, then 2001-2100. */
    private static final double[][] TERM_C = {
            {6.11, 4.6295, 6.3826, 5.59, 6.318, 6.5, 7.928, 8.35, 8.44, 9.098, 8.218, 7.9},
            {5.4055, 3.87, 5.63, 4.81, 5.52, 5.678, 7.108, 7.5, 7.646, 8.318, 7.438, 7.18}};

    private final int[] gans = new int[4];
    private final int[] zhis = new int[4];
    private final int hourZhi;
    private final Context context;
    /**
     * Empty until calculate fills it.
     */
    private String scbzText = "";

    public BaziCalculator(Calendar calendar, Context context) {
        this.context = context;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Compares with the 节 of this calendar month; on 2024-02-04 termDay gives 4, so afterTerm
        // is true.
        boolean afterTerm = day >= termDay(year, month);
        // Before 立春 the stem-branch year is still the previous one: 2024-01-20 counts as 2023.
        int ganzhiYear = (month < 2 || (month == 2 && !afterTerm)) ? year - 1 : year;
        // 1984 gives 0 and 0, that is 甲子; floorMod keeps the indexes non-negative for early years.
        gans[0] = Math.floorMod(ganzhiYear - 4, 10);
        zhis[0] = Math.floorMod(ganzhiYear - 4, 12);
        // Before this month's 节 the branch is the previous month's: February after 立春 is 2 (寅),
        // January before 小寒 is 0 (子), December after 大雪 is 12 mod 12, also 子.
        zhis[1] = Math.floorMod(afterTerm ? month : month - 1, 12);
        // Month stem counted from the 寅 month of the year stem: a 甲 year's 寅 gives 0·2+2+0 = 2,
        // 丙寅; January's 丑 gives offset 11, the last month of the year begun at 寅.
        gans[1] = ((gans[0] % 5) * 2 + 2 + Math.floorMod(zhis[1] - 2, 12)) % 10;
        int dayIndex = dayIndex(year, month, day);
        gans[2] = dayIndex % 10;
        zhis[2] = dayIndex % 12;
        hourZhi = shichenOf(calendar.get(Calendar.HOUR_OF_DAY));
        zhis[3] = hourZhi;
        // Hour stem from the day stem: a 甲 day at 子 gives 甲子, an 乙 day at 子 gives 丙子.
        gans[3] = (gans[2] * 2 + hourZhi) % 10;
    }

    /** Day of the month on which that month's 节 falls. */
    static int termDay(int year, int month) {
        int y = year % 100;
        double c = TERM_C[year >= 2000 ? 1 : 0][month - 1];
        int leapBase = month <= 2 ? y - 1 : y;
        // Example 2024, month 2: y 24, c 3.87, floor(24·0.2422 + 3.87) = 9, minus floorDiv(23, 4)
        // = 5, gives 4; January and February use y − 1 for the leap correction.
        return (int) Math.floor(y * 0.2422 + c) - Math.floorDiv(leapBase, 4);
    }

    /** Place (0 = 甲子) of a date in the sixty-day cycle; 1970-01-01 is 辛巳 (17). */
    public static int dayIndex(int year, int month, int day) {
        // A cleared UTC calendar keeps the time of day at zero and has no offset or daylight
        // saving, so the milliseconds divide into whole epoch days.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month - 1, day);
        long epochDay = Math.floorDiv(utc.getTimeInMillis(), 86400000L);
        // floorMod keeps dates before 1970 in 0..59; 1970-01-02 gives 18, 壬午.
        return (int) Math.floorMod(epochDay + 17, 60L);
    }

    /** Branch (0 = 子) of the two-hour period holding this hour. */
    public static int shichenOf(int hour) {
        // Hours 23 and 0 give 0 (子), 1 and 2 give 1 (丑), 21 and 22 give 11 (亥).
        return ((hour + 1) / 2) % 12;
    }

    private String pillar(int i) {
        return GAN[gans[i]] + ZHI[zhis[i]];
    }

    /** 八字, led by 乾造 for gender 1 and 坤造 otherwise. */
    public String getBaziText(int gender) {
        return (gender == 1 ? "乾造 " : "坤造 ") + pillar(0) + " " + pillar(1) + " " + pillar(2) + " " + pillar(3);
    }

    public String getWuxingText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(i > 0 ? " " : "").append(GAN_ELEMENT[gans[i]]).append(ZHI_ELEMENT[zhis[i]]);
        }
        return sb.toString();
    }

    /** Counts the five elements of the eight characters and names those that are missing. */
    public void calculate() {
        int[] counts = new int[5];
        for (int i = 0; i < 4; i++) {
            // Each of the eight characters adds one to its element, so the counts always sum to 8.
            counts[ELEMENTS.indexOf(GAN_ELEMENT[gans[i]])]++;
            counts[ELEMENTS.indexOf(ZHI_ELEMENT[zhis[i]])]++;
        }
        StringBuilder sb = new StringBuilder();
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append(ELEMENTS.charAt(i)).append(counts[i]).append(' ');
            if (counts[i] == 0) {
                missing.append(ELEMENTS.charAt(i));
            }
        }
        // Gives text such as "木2 火1 土3 金2 水0，五行缺水".
        scbzText = sb.toString().trim() + (missing.length() > 0 ? "，五行缺" + missing : "，五行俱全");
    }

    public String getScbzText() {
        return scbzText;
    }

    public String getYearPillar() {
        return pillar(0);
    }

    /** The day stem with its element (日主). */
    public String getYuanShen() {
        return GAN[gans[2]] + GAN_ELEMENT[gans[2]];
    }

    /** Branch of the birth month, as in 寅月. */
    public String getMonth() {
        return ZHI[zhis[1]];
    }

    public String getShichenDescription() {
        // The period starts an hour before twice its branch number: 子 gives 23 (23:00-01:00), 丑
        // gives 01:00-03:00.
        int start = Math.floorMod(hourZhi * 2 - 1, 24);
        return ZHI[hourZhi] + "时（" + String.format("%02d:00-%02d:00", start, (start + 2) % 24) + "），"
                + MERIDIANS[hourZhi] + "经当令";
    }

    /** 1..5 for the element of the day stem: 木, 火, 土, 金, 水. */
    public int getShichenIndex() {
        return ELEMENTS.indexOf(GAN_ELEMENT[gans[2]]) + 1;
    }
}
