/*
 * Formats a whole-second count as clock text through four public variants that share one
 * branching. Non-positive input gives zeros, under a minute gives seconds only, under an hour
 * gives minutes and seconds, and longer spans add an hour field. The variants differ in the zero
 * string, in whether a leading hour field is always shown, in whether more than 99 hours collapses
 * to "99:59:59", and in which private padder renders the hours.
 */
package app.util;

/**
 * duration format
 */

public class DurationFormatter {


    public static String formatHhMmSs(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00:00";
        } else if (totalSeconds < 60) {
            return "00:00:" + padTwo(totalSeconds);
        } else {
            int minutes = totalSeconds / 60;
            if (minutes < 60) {
                int seconds = totalSeconds % 60;
                return "00:" + padTwo(minutes) + ":" + padTwo(seconds);
            } else {
                int hours = minutes / 60;
                // Over 99 hours means at least 360000 s, and the result is clamped so the hour
                // field never exceeds two digits.
                if (hours > 99) {
                    return "99:59:59";
                } else {
                    minutes = minutes % 60;
                    // Example: 3725 s gives minutes 62, then hours 1 and minutes 2, and seconds
                    // 3725 - 3600 - 120 = 5, so the result is "01:02:05".
                    int seconds = totalSeconds - hours * 3600 - minutes * 60;
                    return padTwo(hours) + ":" + padTwo(minutes) + ":" + padTwo(seconds);
                }
            }
        }
    }

    /**
     * The output changes shape at 3600 s, from "mm:ss" to a string with an hour field, so callers
     * get two different layouts depending on the value.
     */
    public static String formatMinSec(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00";
        } else if (totalSeconds < 60) {
            return "00:" + padTwo(totalSeconds);
        } else {
            int minutes = totalSeconds / 60;
            if (minutes < 60) {
                int seconds = totalSeconds % 60;
                return padTwo(minutes) + ":" + padTwo(seconds);
            } else {
                int hours = minutes / 60;
                if (hours > 99) {
                    return "99:59:59";
                } else {
                    minutes = minutes % 60;
                    int seconds = totalSeconds - hours * 3600 - minutes * 60;
                    // Hours here are 1 to 99; padThreeDigit turns 5 into "05" but 42 into "042".
                    return padThreeDigit(hours) + ":" + padTwo(minutes) + ":" + padTwo(seconds);
                }
            }
        }
    }

    public static String formatHhMmSsUncapped(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00";
        } else if (totalSeconds < 60) {
            return "00:" + padTwo(totalSeconds);
        } else {
            int minutes = totalSeconds / 60;
            if (minutes < 60) {
                int seconds = totalSeconds % 60;
                return padTwo(minutes) + ":" + padTwo(seconds);
            } else {
                int hours = minutes / 60;
                minutes = minutes % 60;
                // Without a cap, 400000 s gives hours 111, minutes 6666 % 60 = 6 and seconds 40,
                // printed "111:06:40".
                int seconds = totalSeconds % 60;
                return padToDigits(hours) + ":" + padTwo(minutes) + ":" + padTwo(seconds);
            }
        }
    }

    /**
     * Same branches, clamp and padding as formatMinSec, so the two return identical text for any
     * input.
     */
    public static String formatMinSecClamped(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00";
        } else if (totalSeconds < 60) {
            return "00:" + padTwo(totalSeconds);
        } else {
            int minutes = totalSeconds / 60;
            if (minutes < 60) {
                int seconds = totalSeconds % 60;
                return padTwo(minutes) + ":" + padTwo(seconds);
            } else {
                int hours = minutes / 60;
                if (hours > 99) {
                    return "99:59:59";
                } else {
                    minutes = minutes % 60;
                    int seconds = totalSeconds - hours * 3600 - minutes * 60;
                    return padThreeDigit(hours) + ":" + padTwo(minutes) + ":" + padTwo(seconds);
                }
            }
        }
    }

    private static String padTwo(int n) {
        // Values 0 to 9 get a leading zero; negatives and values of two or more digits print as
        // they are.
        if (n < 10 && n >= 0) {
            return "0" + Integer.toString(n);
        } else{
            return "" + n;
        }
    }

    /**
     * Returns null for n below zero or from 10000 up; callers here pass only hours 1 to 99, so
     * only the first two branches are reached.
     */
    private static String padThreeDigit(int n) {
        String s = null;
        if (n >= 0 && n < 10) {
            s = "0" + Integer.toString(n);
        }else if (n >= 10 && n < 100) {
            s = "0" + Integer.toString(n);
        }else if (n >= 100 && n < 1000) {
            s = "" + Integer.toString(n);
        }else if (n >= 1000 && n < 10000) {
            s = "" + Integer.toString(n);
        }
        return s;
    }

    /**
     * Leaves the empty string for negative n or n equal to Integer.MAX_VALUE; hours derived from
     * an int second count stay far below that.
     */
    private static String padToDigits(int n) {
        String s="";
        if (n >= 0 && n < 10) {
            s = "0" + Integer.toString(n);
        }else if (n >= 10 && n < 100) {
            s = "" + Integer.toString(n);
        }else if (n >= 100 && n < 1000) {
            s = "" + Integer.toString(n);
        }else if (n >= 1000 && n < Integer.MAX_VALUE) {
            s = "" + Integer.toString(n);
        }
        return s;
    }

}
