/*
 * Keeps one instance over the application context and reads and writes the private preferences
 * file "dhcommonlib".
 */
package com.example.dhcommonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Strings kept in the app's SharedPreferences. */
public class PreferencesHelper {
	private static PreferencesHelper instance;
	private final Context context;
	private final SharedPreferences preferences;

	private PreferencesHelper(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("dhcommonlib", Context.MODE_PRIVATE);
	}

	public static synchronized PreferencesHelper getInstance(Context context) {
		// The application context outlives any activity that is passed in.
		Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
		// A context other than the cached one replaces the instance.
		if (instance == null || instance.context != app) {
			instance = new PreferencesHelper(app);
		}
		return instance;
	}

	/** @return null when the key was never set */
	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public void set(String key, String value) {
		// commit writes to storage before it returns.
		preferences.edit().putString(key, value).commit();
	}
}
