/*
 * Logging wrappers that forward to android.util.Log only when AppDefaults.debug is true, and do
 * nothing otherwise. The one-argument forms use the fixed tag "test" and delegate to the
 * two-argument forms, which repeat the debug check.
 */
package com.dj.djmclient.update;

import android.util.Log;

import app.config.AppDefaults;

public class L 
{
    private static final String  TAG             = "test";
    /**
     * As a static final field, this value is read once when the class is initialized.
     */
    private static final boolean DEBUGGING = AppDefaults.debug;

    /**
     * Throwing here means even a reflective call cannot create an instance.
     */
    private L() 
    {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void d(String msg) 
    {
        if (DEBUGGING) {
            d(TAG, msg);
        }
    }
    public static void e(String msg) 
    {
        if (DEBUGGING) {
            e(TAG, msg);
        }
    }
    /**
     * Logs at error level, exactly like e(String).
     */
    public static void f(String msg) 
    {
        if (DEBUGGING) {
            e(TAG, msg);
        }
    }
    public static void i(String msg) 
    {
        if (DEBUGGING) {
            i(TAG, msg);
        }
    }
    public static void v(String msg) 
    {
        if (DEBUGGING) {
            v(TAG, msg);
        }
    }
    public static void w(String msg) 
    {
        if (DEBUGGING) {
            w(TAG, msg);
        }
    }
    public static void wtf(String tag, String msg) 
    {
        if (DEBUGGING) {
            Log.wtf(tag, msg);
        }
    }

    public static void d(String tag, String msg) 
    {
        if (DEBUGGING) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) 
    {
        if (DEBUGGING) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) 
    {
        if (DEBUGGING) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) 
    {
        if (DEBUGGING) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg)
    {
        if (DEBUGGING) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) 
    {
        if (DEBUGGING) 
        {
            Log.e(tag, msg, t);
        }
    }
}
