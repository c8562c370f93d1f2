/*
 * Reads the screen width and height in pixels from the resources' display metrics; width takes any
 * context, height an activity.
 */
package com.raldeno.appwaiter.base.util;

import android.app.Activity;
import android.content.Context;

/**
 * Screen size in pixels.
 */
public class WindowSizeUtil {
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
