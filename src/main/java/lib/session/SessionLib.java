/*
 * Keeps the signed-in session in key-value storage: the app token under its own key and the user
 * record through MomDAO, joined into a Credential that builds request parameters. A user counts as
 * logged in when the stored token is not empty. Logout wipes storage but keeps the terms flag and
 * last email. Per-key ".isUpToDate" flags mark cached data as fresh or stale.
 */
package lib.session;

import android.content.Context;

import app.models.Mom;
import app.models.dao.MomDAO;

import com.loopj.android.http.RequestParams;

import lib.storage.KVStorage;

public class SessionLib {
    public static final String FIRST_LOGIN_KEY = "FIRST_LOGIN_KEY";
    public static final String APP_TOKEN_KEY = "APP_TOKEN_KEY";

    /**
     * Reads both parts on every call, so anything written by setCredential or login shows up in
     * the next result.
     */
    public static Credential getCredential (Context ctx) {
        Credential cr = new Credential();
        cr.setMom( MomDAO.get(ctx));
        cr.setAppToken( getAppToken(ctx) );
        return cr;
    }

    public static void setCredential(Context ctx, Credential credential) {
        MomDAO.set(ctx, credential.getMom());
        setAppToken(ctx, credential.getAppToken());

    }


        /**
         * Stores only the token and leaves the stored Mom untouched; setCredential writes both.
         */
        public static void login(Context ctx, String appToken) {
    	KVStorage.putString(ctx, APP_TOKEN_KEY, appToken);
    }

    public static void setAppToken(Context ctx, String appToken) {
        login(ctx, appToken);
    }

    public static String getAppToken(Context ctx) {
        return getData(ctx, APP_TOKEN_KEY);
    }

    public static boolean isLogin(Context ctx) {
        boolean reval = false;
        if (! getAppToken(ctx).equals("")) {
            reval = true;
        }

        return reval;
    }

    public static boolean isFirstLogin(Context ctx) {
        Mom mom = MomDAO.get(ctx);
        // True only when a Mom record exists but its getTanggalLahir value is null or empty; with
        // no stored record the result is false.
        if (mom != null && ( mom.getTanggalLahir() == null || mom.getTanggalLahir().equals("") ) ) {
            return true;
        } else {
            return false;
        }
    }

    public static void logout(Context ctx) {
        // These two values are read before clearAll wipes everything and written back right after,
        // so they survive logout.
        boolean termAgreed = KVStorage.getBoolean(ctx, "term_agreed", false);
        String lastEmail = KVStorage.getString(ctx, "last_email", "");


    	KVStorage.clearAll(ctx);
        KVStorage.putBoolean(ctx, "term_agreed", termAgreed);
        KVStorage.putString(ctx, "last_email", lastEmail);
    }

    public static void setData(Context ctx, String key, String value) {
    	KVStorage.putString(ctx, key, value);
    }

    public static String getData(Context ctx, String key) {
    	return KVStorage.getString(ctx, key, "");
    }

    public static void clearData(Context ctx, String key) {
    	// Writes "" rather than removing the key, which getData reports the same way as a missing
    	// key.
    	KVStorage.putString(ctx, key, "");
    }

    public static boolean isUpToDate(Context ctx, String key) {
        // The flag key is the given key plus ".isUpToDate", for example "news" becomes
        // "news.isUpToDate"; unknown keys default to false, so they count as stale.
        return KVStorage.getBoolean(ctx, key + ".isUpToDate", false);
    }

    public static void setUpToDate(Context ctx, String key, boolean isUpToDate) {
        KVStorage.putBoolean(ctx, key + ".isUpToDate", isUpToDate);
    }

    public static void invalidate(Context ctx, String key) {
        setUpToDate(ctx, key, false);
    }



    public static class Credential {
        private Mom mom;
        private String appToken;

        public Credential(Mom mom, String appToken) {
            this.mom = mom;
            this.appToken = appToken;
        }

        protected Credential() {}

        /**
         * mom must be set, since mom.getId() is called; an id of 7 is sent as "7".
         */
        public RequestParams getParams() {
            RequestParams params = new RequestParams();
            params.put("id_mom", "" + mom.getId());
            params.put("app_token", appToken);

            return params;
        }

        public String getAppToken() {
            return appToken;
        }

        protected void setAppToken(String appToken) {
            this.appToken = appToken;
        }

        public int getIdMom() {
            return this.mom.getId();
        }

        public Mom getMom() {
            return mom;
        }

        public void setMom(Mom mom) {
            this.mom = mom;
        }
    }
}
