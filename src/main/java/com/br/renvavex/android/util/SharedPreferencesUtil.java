/*
 * Thin wrappers over one private preferences file, opened again by name on each call, so any
 * screen using the same key reads back what another wrote. Writes use apply: the in-memory value
 * changes at once and the disk write follows in the background.
 */
package com.br.renvavex.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of the app's preferences file (AppSession.PREFS_LOGGED_USER). A
 * missing string is "", a missing boolean false.
 */
public class SharedPreferencesUtil {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(AppSession.PREFS_LOGGED_USER, Context.MODE_PRIVATE);
	}

	public static String getStringFromSharedPreferences(String key, Context context) {
		return prefs(context).getString(key, "");
	}

	public static void setStringOnSharedPreferences(String key, String value, Context context) {
		// A null value removes the key, so a later read gives "".
		prefs(context).edit().putString(key, value).apply();
	}

	public static boolean getBooleanFromSharedPreferences(String key, Context context) {
		return prefs(context).getBoolean(key, false);
	}

	public static void setBooleanOnSharedPreferences(String key, boolean value, Context context) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static boolean propertyExistsInSharedPreferences(String key, Context context) {
		return prefs(context).contains(key);
	}
}
