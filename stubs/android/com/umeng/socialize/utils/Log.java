/*
 * Stand-in for the Umeng social share service (SDK 5.x, not served): its logging helper, which
 * writes to the Android log under the tag "umengsocial".
 */
package com.umeng.socialize.utils;

public class Log {
    private static final String TAG = "umengsocial";

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
