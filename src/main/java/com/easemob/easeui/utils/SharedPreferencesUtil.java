/*
 * Wraps one private preferences file in static string helpers; the first call's Context opens it,
 * and later calls reuse the cached instance, with each write committed synchronously.
 */
package com.easemob.easeui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	private final static String FILENAME = "tourism_sp";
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
		// Returns null when the key was never saved.
		return getSp(con).getString(key, null);
	}

	public static void clear(Context con) {
		getSp(con).edit().clear().commit();
	}

	public static void remove(Context con, String key) {
		getSp(con).edit().remove(key).commit();
	}
}
