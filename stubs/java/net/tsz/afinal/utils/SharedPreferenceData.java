/* Stand-in for afinal's SharedPreferenceData (afinal is served by no registry): the app's
 * settings, all kept in one SharedPreferences file. */
package net.tsz.afinal.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceData {
	private static final String FILE = "afinal_preferences";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void writeStringSp(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static String getStraightStringSp(Context context, String key) {
		return preferences(context).getString(key, "");
	}

	public static void writeStraightIntSp(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).commit();
	}

	/** The saved value, or defaultValue when none was saved. */
	public static int getStraightIntSp(Context context, String key, int defaultValue) {
		return preferences(context).getInt(key, defaultValue);
	}

	public static void writeBooleanSp(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}
}
