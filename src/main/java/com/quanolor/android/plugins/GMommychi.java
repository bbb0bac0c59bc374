/*
 * Static bridge between an Android activity and native code. The Java side stores the host
 * activity and a native handle, offers private helpers that read session and preference data, and
 * declares native callbacks for login, request, dialog and sharing results. onCreate must run
 * before any helper that reads sActivity, because they dereference it directly. Credential helpers
 * read from SessionLib for the stored activity. The Facebook token helpers persist a token and its
 * expiry in default shared preferences.
 */
package com.quanolor.android.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.lang.ref.WeakReference;

import belrinia.mommychi.App;
import belrinia.mommychi.games.NewGameActivity;

import lib.session.SessionLib;

public class GMommychi {
	/**
	 * Held weakly so this static field does not keep a finished activity alive; get() can
	 * therefore return null once the activity is collected.
	 */
	private static WeakReference<Activity> sActivity;
	
	/**
	 * Handle stored by init, of the same type as the long data argument that the native callbacks
	 * take.
	 */
	public static long sData;
	
	public static void onCreate(Activity activity) {
		sActivity = new WeakReference<Activity>(activity);

	}

	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	
	
	public static void init(long gdata) {
		sData = gdata;
	}
	
	public static void cleanup() {

	}
	
	public static native void onLoginComplete(long data);
	public static native void onLoginCancel(long data);
	public static native void onLoginError(long data);
	public static native void onLogoutComplete(long data);
	
	public static native void onRequestComplete(String response, int id, long data);
	public static native void onRequestError(int errorCode, String errorMessage, long data);
	

	private static String getLang() {
		return "id";
	}
	
	private static String getBaseURL() {
		return App.BASE_URL;
	}
	
	/**
	 * Concatenation with an empty string converts the id returned by getIdMom to its text form.
	 */
	private static String getMomId() {
		return ""+SessionLib.getCredential(sActivity.get()).getIdMom();
	}
	
	private static String getAppToken() {
		return SessionLib.getCredential(sActivity.get()).getAppToken();
	}
	public static NewGameActivity newGameActivity;
	/**
	 * Sharing happens only when newGameActivity has been assigned from outside; otherwise only the
	 * first log line is written.
	 */
	private static void openFacebookSharer() {
		Log.d("Activity","openFacebookSharer");
		if(newGameActivity!=null){
			Log.d("Activity","openFacebookSharer tidak null");
		
			newGameActivity.shareFB(sActivity.get());

		}
	}
	private static void setAppId(final String appId) {
		
	}

	private static void authorize() {
	
	}

	private static void authorize(final Object[] permissions) {
	
	}

	private static void logout() {
		

	}


	
	private static boolean isSessionValid() {
		

		return false;
	}



	private static void dialog(final String action) {
		
		// runOnUiThread posts the work so that it runs on the activity's main thread, whichever
		// thread made the call.
		sActivity.get().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
			}
		});
	}

	private static void dialog(final String action, final Object paramaters) {
		
		
		sActivity.get().runOnUiThread(new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	private static void graphRequest(final String graphPath) {
		
	}

	private static void graphRequest(final String graphPath, final Object paramaters) {
		
	}

	private static void graphRequest(final String graphPath, final Object paramaters, final String method) {
	
	}
	
	private static void setAccessToken(String accessToken) {
		
	}
	
	private static String getAccessToken() {
		

		return "123456";
	}
	
	private static void setExpirationDate(long timestampInMsec){
		
	}

	private static long getExpirationDate() {
		
		return 0;
	}
	
	public static native void onFacebookSharerSuccess();
	public static native void onFacebookSharerFailed();
	public static native void onFacebookSharerClose();
	
	private static void extendAccessToken(){
		
		sActivity.get().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				

			}
		});
	}
	
	private static void extendAccessTokenIfNeeded(){
		
		sActivity.get().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				

			}
		});
	}
	
	private static boolean shouldExtendAccessToken(){
		

		return false;
	}
	
	
	public static native void onDialogComplete(long data);
	public static native void onDialogCancel(long data);
	public static native void onDialogError(int errorCode, String errorMessage, long data);
	
	/**
	 * commit writes both values synchronously in one editor transaction, so the token and its
	 * expiry are saved together.
	 */
	public static void saveFBToken(String fbToken, long fbTokenExpires){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sActivity.get());
		settings.edit().putString("FacebookToken", fbToken).putLong("FacebookTokenExpires", fbTokenExpires).commit();
	}
	
	/**
	 * Returns an empty string when no token has been saved or after deleteFBToken.
	 */
	public static String getFBToken(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sActivity.get());
		return settings.getString("FacebookToken", "");
	}
	
	/**
	 * Returns 0 when no expiry has been saved.
	 */
	public static long getFBTokenExpires(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sActivity.get());
		return settings.getLong("FacebookTokenExpires", 0);
	}

	/**
	 * Removes both keys in one commit, after which the two getters fall back to their defaults.
	 */
	public static void deleteFBToken(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sActivity.get());
		settings.edit().remove("FacebookToken").remove("FacebookTokenExpires").commit();
	}
}
