/*
 * Reads and writes typed values by key. Each call reopens the file through the activity. Setters
 * use commit(), so the write has finished on the calling thread when they return. The boolean
 * result is discarded, so a failed write is not reported. Getters return the caller's default when
 * the key is absent. Reading a key with a getter of another type than it was stored with throws
 * ClassCastException, as SharedPreferences does for mismatched types.
 */
package com.quaravik.wwlibandroid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed wrappers over one preferences file, "MyPreferences", opened with MODE_PRIVATE.
 * Every call needs wwUtil.GetNativeActivity() to return a live activity.
 */
public class wwSharedPreferencesUtil {

    /**
     * The throwing private constructor blocks instances, including through reflection.
     */
    private wwSharedPreferencesUtil()
    {
        throw new AssertionError();
    }

    // Bool
    public static void SetBool(String key, boolean value) {
        SharedPreferences prefs = wwUtil.GetNativeActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously. Callers on the UI thread wait for disk IO.
        editor.commit();
    }


    public static boolean GetBool(String key, boolean defaultReturn) {
        SharedPreferences prefs = wwUtil.GetNativeActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Returns defaultReturn only when the key does not exist.
        return prefs.getBoolean(key, defaultReturn);
    }


    // Integer
    public static void SetInt(String key, int value) {
        SharedPreferences prefs = wwUtil.GetNativeActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    public static int GetInt(String key, int defaultReturn) {
        SharedPreferences prefs = wwUtil.GetNativeActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultReturn);
    }


    // Float
    public static void SetFloat(String key, float value) {
        SharedPreferences prefs = wwUtil.GetNativeActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Floats are stored separately from ints, so a value set with SetFloat must be read with
        // GetFloat.
        editor.putFloat(key, value);
        editor.commit();
    }


    public static float GetFloat(String key, float defaultReturn) {
        SharedPreferences prefs = wwUtil.GetNativeActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return prefs.getFloat(key, defaultReturn);
    }


    // String
    public static void SetString(String key, String value) {
        SharedPreferences prefs = wwUtil.GetNativeActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Editor.putString with a null value removes the key, so a later GetString returns its
        // default.
        editor.putString(key, value);
        editor.commit();
    }


    public static String GetString(String key, String defaultReturn) {
        SharedPreferences prefs = wwUtil.GetNativeActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // The default is returned as is and may be null.
        return prefs.getString(key, defaultReturn);
    }


    // Long
    public static void SetLong(String key, long value) {
        SharedPreferences prefs = wwUtil.GetNativeActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Longs are a distinct type here, so GetInt on a key written by SetLong throws
        // ClassCastException.
        editor.putLong(key, value);
        editor.commit();
    }


    public static long GetLong(String key, long defaultReturn) {
        SharedPreferences prefs = wwUtil.GetNativeActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultReturn);
    }

}
