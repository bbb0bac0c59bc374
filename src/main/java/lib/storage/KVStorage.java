/*
 * Wraps one private SharedPreferences file with static typed getters and setters. Every call looks
 * the file up again through prefs, and every write uses commit, so it is saved synchronously
 * before the method returns.
 */
package lib.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage of the app, kept in one SharedPreferences file.
 */
public class KVStorage {
	public static final String PREFS_NAME = "mommychi.storage";

	private static SharedPreferences prefs(Context ctx) {
		// MODE_PRIVATE limits the file to this app.
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context ctx, String key, String defValue) {
		return prefs(ctx).getString(key, defValue);
	}

	public static void putString(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return prefs(ctx).getBoolean(key, defValue);
	}

	public static void putBoolean(Context ctx, String key, boolean value) {
		prefs(ctx).edit().putBoolean(key, value).commit();
	}

	/**
	 * getInt throws ClassCastException if the key holds a value of another type.
	 */
	public static int getInt(Context ctx, String key, int defValue) {
		return prefs(ctx).getInt(key, defValue);
	}

	public static void putInt(Context ctx, String key, int value) {
		prefs(ctx).edit().putInt(key, value).commit();
	}

	/** Removes every key. */
	public static void clearAll(Context ctx) {
		prefs(ctx).edit().clear().commit();
	}
}
