/*
 * Keeps one shared clock: clock holds the real time that addSeconds and addHours move, and refresh
 * derives sunTime from it and the longitude. Every period and 八法 getter reads sunTime, so refresh
 * must follow any change of clock or longitude. The longitude is read from preferences at creation
 * and kept there by saveLongitude; mode 1 shows true solar time, other values Beijing time.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Clock of the K6 screens: real time (moved on by addSeconds/addHours), true solar time at the
 * chosen city's longitude, its two-hour period (时辰) and the point that 灵龟八法 opens then. One
 * shared instance; callers set it to null to start again from the clock and the stored longitude.
 */
public class BirthdayTimeHelper {

    public static BirthdayTimeHelper instance;

    private static final String KEY_LONGITUDE = "longitude";
    /** 八法 number (1..9) → the point it opens. */
    private static final String[] BAFA_POINTS = {"", "申脉", "照海", "外关", "足临泣", "照海", "公孙", "后溪", "内关", "列缺"};
    /** 八法逐日干支: stem values 甲..癸, branch values 子..亥. */
    private static final int[] DAY_GAN = {10, 9, 7, 8, 7, 10, 9, 7, 8, 7};
    private static final int[] DAY_ZHI = {7, 10, 8, 8, 10, 7, 7, 10, 9, 9, 10, 7};
    /** 临时干支: stem values 甲..癸, branch values 子..亥. */
    private static final int[] HOUR_GAN = {9, 8, 7, 6, 5, 9, 8, 7, 6, 5};
    private static final int[] HOUR_ZHI = {9, 8, 7, 6, 5, 4, 9, 8, 7, 6, 5, 4};

    private final SharedPreferences prefs;
    private final Calendar clock = Calendar.getInstance();
    private Calendar sunTime = Calendar.getInstance();
    private String city = "北京";
    private double longitude;
    private int mode;

    private BirthdayTimeHelper(SharedPreferences prefs) {
        this.prefs = prefs;
        longitude = Double.parseDouble(prefs.getString(KEY_LONGITUDE, "116.46"));
        refresh();
    }

    /**
     * An existing instance is returned as it is, and the prefs passed here are then ignored.
     */
    public static BirthdayTimeHelper create(SharedPreferences prefs, Context context) {
        if (instance == null) {
            instance = new BirthdayTimeHelper(prefs);
        }
        return instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLongitude(double longitude) {
        // Changes only this instance; saveLongitude also stores the value.
        this.longitude = longitude;
    }

    /** Stores the longitude of the picked city for the clocks to come. */
    public void saveLongitude(double longitude) {
        this.longitude = longitude;
        prefs.edit().putString(KEY_LONGITUDE, String.valueOf(longitude)).apply();
    }

    public void addSeconds(int seconds) {
        clock.add(Calendar.SECOND, seconds);
    }

    public void addHours(int hours) {
        clock.add(Calendar.HOUR_OF_DAY, hours);
    }

    /** True solar time: 4 minutes a degree from the 120° meridian, plus the equation of time. */
    public void refresh() {
        double b = Math.toRadians(360.0 * (clock.get(Calendar.DAY_OF_YEAR) - 81) / 364.0);
        double equation = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        sunTime = (Calendar) clock.clone();
        // Offset in seconds: at the default 116.46° the longitude part is (116.46 − 120)·4 =
        // −14.16 minutes, the equation of time in minutes is added, and the sum is multiplied by
        // 60.
        sunTime.add(Calendar.SECOND, (int) Math.round(((longitude - 120.0) * 4 + equation) * 60));
    }

    private static String format(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    public String getRealTimeText() {
        return format("yyyy-MM-dd HH:mm:ss", clock);
    }

    public String getSunTimeText() {
        return format("HH:mm:ss", sunTime);
    }

    public String getTimeText() {
        // mode picks which calendar is printed, but the period appended is always that of the true
        // solar time.
        return format("yyyy-MM-dd HH:mm", mode == 1 ? sunTime : clock) + " " + getShichen();
    }

    public String getTimeLabel() {
        return city + (mode == 1 ? " 真太阳时" : " 北京时间");
    }

    /** "子时" .. "亥时" of the true solar time. */
    public String getShichen() {
        return BaziCalculator.ZHI[BaziCalculator.shichenOf(sunTime.get(Calendar.HOUR_OF_DAY))] + "时";
    }

    /** The point 灵龟八法 opens now: day and hour values summed, by 9 on yang days, by 6 on yin days. */
    public String getLingguibafaText() {
        int day = BaziCalculator.dayIndex(sunTime.get(Calendar.YEAR), sunTime.get(Calendar.MONTH) + 1,
                sunTime.get(Calendar.DAY_OF_MONTH));
        int dayGan = day % 10;
        int hourZhi = BaziCalculator.shichenOf(sunTime.get(Calendar.HOUR_OF_DAY));
        int hourGan = (dayGan * 2 + hourZhi) % 10;
        // Example for a 甲子 day in the 子 hour: dayGan 0, hourZhi 0, hourGan 0, so the sum is 10 + 7
        // + 9 + 9 = 35.
        int sum = DAY_GAN[dayGan] + DAY_ZHI[day % 12] + HOUR_GAN[hourGan] + HOUR_ZHI[hourZhi];
        int divisor = dayGan % 2 == 0 ? 9 : 6;
        // A remainder of 0 counts as the divisor, so the number is 1..9 on yang days and 1..6 on
        // yin days; 35 by 9 leaves 8, 内关.
        int number = sum % divisor == 0 ? divisor : sum % divisor;
        return "灵龟八法开穴：" + BAFA_POINTS[number];
    }
}
