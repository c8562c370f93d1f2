/*
 * Reads and writes single typed values in a private SharedPreferences file, with the context and
 * file name held in static fields that every method reads on each call. setActivity and
 * setFileName must run first, since until the context is set any read or write throws a
 * NullPointerException. Writes go through apply, so a new value is visible to readers at once
 * while the disk write finishes in the background.
 */
package com.raldeno.appwaiter.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

	/**
	 * Shared by all callers, so whichever context was set last is the one every later call uses.
	 */
	public static Context activity;
	public static String fileName;

	public static void setActivity(Context activity) {
		PreferencesUtil.activity = activity;
	}

	public static void setFileName(String fileName) {
		PreferencesUtil.fileName = fileName;
	}

	/**
	 * Each setter opens the file under the current fileName, so changing the name between calls
	 * sends later writes to a different file.
	 */
	public static void setPreferencesField(String field, boolean content) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit().putBoolean(
				field, content);
		editor.apply();
	}

	public static void setPreferencesField(String field, String content) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit().putString(
				field, content);
		editor.apply();
	}

	/**
	 * The value is unboxed for putFloat, so a null Float throws a NullPointerException; the Long
	 * overload behaves the same way.
	 */
	public static void setPreferencesField(String field, Float content) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit().putFloat(
				field, content);
		editor.apply();
	}

	public static void setPreferencesField(String field, int content) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit().putInt(
				field, content);
		editor.apply();
	}

	public static void setPreferencesField(String field, Long content) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit().putLong(
				field, content);
		editor.apply();
	}

	// 获取String
	public static String getPreferencesAsString(String field) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		// A missing key comes back as an empty string here, and as false from
		// getPreferencesAsBoolean, so an absent key looks the same as a stored default.
		return sharedPreferences.getString(field, "");
	}

	public static boolean getPreferencesAsBoolean(String field) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(field, false);
	}

	public static float getPreferencesAsFloat(String field) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		// The numeric getters return -1 for a missing key, which cannot be told apart from a
		// stored -1.
		return sharedPreferences.getFloat(field, -1);
	}

	public static int getPreferencesAsInt(String field) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(field, -1);
	}

	public static long getPreferencesAsLong(String field) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(field, -1);
	}
}
