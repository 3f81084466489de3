/*
 * Process-wide static switches read elsewhere, plus two helpers that keep the stored
 * "remaining_time" in PrefsStore, a count of seconds kept as text. resetDefaults zeroes it and
 * clears flagP before a device is opened; setRemainingTimeForDevice later fills it from the stored
 * "device_code" through the defaultSeconds table.
 */
package app.config;

import android.content.Context;

import app.util.PrefsStore;

/**
 * 全局配置与运行时标记
 */
public class AppDefaults {

    /** 是否输出日志（Logger） */
    public static boolean logEnabled = true;
    /** 是否输出调试日志（update.L） */
    public static boolean debug = true;
    /** 测试版：关于页显示 "测试版 - 版本 - 编译时间" */
    public static boolean testBuild = false;
    /** 编译时间，测试版时显示 */
    public static String buildTime = "";

    /** 登陆验证成功标记：验证成功时置 true，设备页打开时清除 */
    public static boolean flagP = false;

    // 不经验证即给出时长的标记，默认关闭
    public static boolean trialEnabled = false;
    public static boolean flagM = false;
    public static boolean presetTime = false;
    public static boolean presetTimeEnabled = false;
    public static boolean grantDefaultTime = false;
    public static boolean defaultTimeEnabled = false;
    public static boolean fastCountdown = false;
    public static boolean testMode = false;
    public static boolean isSimple = false;

    /** 功率按 0.75 倍发送 */
    public static boolean reducedPower = false;
    public static boolean flagN = false;
    /** 耗材码改用第二个码 */
    public static boolean useSecondCode = false;
    public static boolean flagE = false;
    /** 界面隐藏时停止工作 */
    public static boolean releaseOnHide = false;

    /**
     * 打开设备前恢复默认：清除验证标记和剩余时长
     */
    public static void resetDefaults(Context context) {
        // The time is written as the text "0", the same string form that setRemainingTimeForDevice
        // writes.
        flagP = false;
        PrefsStore.putString("remaining_time", "0");
    }

    /**
     * 验证成功但没有订单时，按当前设备（device_code）写入默认剩余时长（秒）
     */
    public static void setRemainingTimeForDevice(Context context) {
        // A code missing from the table gives null, and the stored time is then left as it was
        // (for example still "0" after resetDefaults); "K21" writes "2100", that is 35 minutes.
        String seconds = defaultSeconds(PrefsStore.getString2("device_code"));
        if (seconds != null) {
            PrefsStore.putString("remaining_time", seconds);
        }
    }

    private static String defaultSeconds(String deviceCode) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (deviceCode == null) {
            return null;
        }
        // Matching is exact and case-sensitive, so "k6" or "K6 " fall to default and return null.
        switch (deviceCode) {
            case "L1":
            case "T1":
            case "Z1":
                return "1200";
            case "L3":
            case "D1":
            case "K23":
                return "900";
            case "DHL01-3":
            case "K2":
            case "M2":
            case "K16":
            case "K13":
            case "DKM1":
            case "K16-U":
                return "2400";
            case "K6":
            case "K8":
            case "K66":
            case "DHA02-1":
                return "1800";
            case "K21":
                return "2100";
            case "K4":
                return "15000";
            case "S520":
                return "575";
            default:
                return null;
        }
    }
}
