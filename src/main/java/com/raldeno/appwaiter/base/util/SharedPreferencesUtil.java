/*
 * Stores string values in one private preferences file, opened from the first context passed in
 * and cached statically for all later calls. Every write uses commit, so it finishes before the
 * method returns.
 */
package com.raldeno.appwaiter.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static final String FILENAME = "tourism_sp";

    private static SharedPreferences sp = null;

    static SharedPreferences getSp(Context con) {
        if (sp == null) {
            sp = con.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static void save(Context con, String key, String value) {
        getSp(con).edit().putString(key, value).commit();
    }

    public static String get(Context con, String key) {
        // Returns null, not an empty string, when the key is absent.
        return getSp(con).getString(key, null);
    }

    public static void clear(Context con) {
        getSp(con).edit().clear().commit();
    }

    public static void remove(Context con, String key){
        getSp(con).edit().remove(key).commit();
    }
}
