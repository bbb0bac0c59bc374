/*
 * Builds the query-string URLs for the web-view pages about a child's development, teeth and
 * growth chart. Each method follows the same steps. It reads the session credential and makes a
 * fresh salt. It hashes the salt with the mom id, app token and child id, joined in that method's
 * own order. Then it adds type, lang, child id, salt and hash to the credential's params and
 * appends them to the page path.
 */
package app.utils;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import belrinia.mommychi.App;

import lib.session.SessionLib;

public class UrlHelper {

	/**
	 * Each page name is appended after this prefix, for example BASE_URL + "GrafikKMS?".
	 */
	private static final String BASE_URL = App.BASE_URL + "webview/";

	public static String getChildGrowth(Context context, int idChild) {
		SessionLib.Credential credential = SessionLib.getCredential(context);
		String c = CipherUtil.generateSalt();
		// The hash input order here is child id, app token, mom id; for child 5 it is "5" + token
		// + idMom.
		String hash = CipherUtil.hash(c, String.valueOf(idChild) + credential.getAppToken() + credential.getIdMom());
		RequestParams params = credential.getParams();
		params.put("type", "mobile");
		params.put("lang", "id");
		params.put("id_child", idChild + "");
		params.put("c", c + "");
		params.put("hash", hash + "");

		// RequestParams.toString renders the params as a key=value query string joined by "&".
		return BASE_URL + "PerkembanganAnak?" + params.toString();
	}

	public static String getPertumbuhanGigi(Context context, int idChild, String type) {
		SessionLib.Credential credential = SessionLib.getCredential(context);
		String c = CipherUtil.generateSalt();
		// The order here is mom id, gigi type, child id, app token, so changing the order changes
		// the hash that is sent.
		String hash = CipherUtil.hash(c, String.valueOf(credential.getIdMom()) + type + idChild + credential.getAppToken());
		RequestParams params = credential.getParams();
		params.put("type", "mobile");
		params.put("lang", "id");
		params.put("id_child", idChild + "");
		params.put("gigi", type + "");
		params.put("c", c + "");
		params.put("hash", hash + "");

		return BASE_URL + "PertumbuhanGigi?" + params.toString();
	}

	public static String getPertumbuhanAnak(Context context, int idChild) {
		SessionLib.Credential credential = SessionLib.getCredential(context);
		String c = CipherUtil.generateSalt();
		// The order here is mom id, app token, child id.
		String hash = CipherUtil.hash(c, String.valueOf(credential.getIdMom()) + credential.getAppToken() + idChild);
		RequestParams params = credential.getParams();
		params.put("type", "mobile");
		params.put("lang", "id");
		params.put("id_child", idChild + "");
		params.put("c", c + "");
		params.put("hash", hash + "");

		return BASE_URL + "GrafikKMS?" + params.toString();
	}

}
