/*
 * Stores at most one Mom as JSON under a fixed key; remove writes an empty string, which get
 * treats as absent and answers with null.
 */
package app.models.dao;

import android.content.Context;

import app.models.Mom;

import com.google.gson.Gson;

import lib.storage.KVStorage;

public class MomDAO {
	/**
	 * Overwrites any previously stored value.
	 */
	public static void set(Context ctx, Mom mom) {
		String momJsonString = new Gson().toJson(mom);
		KVStorage.putString(ctx, "MOM_KEY", momJsonString);
	}

	public static Mom get(Context ctx) {
		Mom mom = null;
		String momJsonString = KVStorage.getString(ctx, "MOM_KEY", "");
		if (!momJsonString.equals(""))
			mom = new Gson().fromJson(momJsonString, Mom.class);
		return mom;
	}

	public static void remove(Context ctx) {
		KVStorage.putString(ctx, "MOM_KEY", "");
	}

}
