package com.raldeno.appwaiter.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the activities the app has opened, so that one can be closed from another screen.
 */
public class RaldenoActivityManager {
    private static final ArrayList<Activity> ACTIVITIES = new ArrayList<Activity>();

    public static void add(Activity activity) {
        Iterator<Activity> it = ACTIVITIES.iterator();
        while (it.hasNext()) {
            if (it.next().isDestroyed()) {
                it.remove();
            }
        }
        ACTIVITIES.add(activity);
    }

    /** The newest live activity of the class, or null. */
    public static Activity getActivityByClass(Class<? extends Activity> cls) {
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = ACTIVITIES.get(i);
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static void finishAll() {
        Iterator<Activity> it = ACTIVITIES.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (!activity.isFinishing()) {
                activity.finish();
            }
            it.remove();
        }
    }
}
