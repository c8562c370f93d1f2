/*
 * Sends debug messages to the Android log under the caller's tag.
 */
package com.raldeno.appwaiter.base.log;

import android.util.Log;

public class RaldenoLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
