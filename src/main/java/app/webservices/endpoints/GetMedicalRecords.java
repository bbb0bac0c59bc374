/*
 * Fetches a child's medical records with a GET to getMedrec and reads the list under medrec as an
 * ArrayList of MedicalRecord. Unlike the credential-based requests, it builds app_token, id_mom
 * and id_child itself from constructor values. It then signs them with a fresh salt, sent as c,
 * and the resulting hash, sent as hash.
 */
package app.webservices.endpoints;

import app.models.MedicalRecord;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GetMedicalRecords extends MommychiRequest<ArrayList<MedicalRecord>> {
	public String appToken;
	public int idMom;
	public int idChild;

	public GetMedicalRecords(String appToken, int idMom, int idChild, Handler<ArrayList<MedicalRecord>> handler) {
		super(handler);

		this.appToken = appToken;
		this.idMom = idMom;
		this.idChild = idChild;
	}

	@Override
	protected Type getCastType() {
		return new TypeToken<ArrayList<MedicalRecord>>(){}.getType();
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "medrec";
	}

	@Override
	protected String getEndpoint() {
		return "getMedrec";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.put("app_token", appToken);
		params.put("id_mom", String.valueOf(idMom));
		params.put("id_child", String.valueOf(idChild));

		HashMap<String, String> VarMap = CipherUtil.parseQueryParameter(params.toString());

		String GeneratedSalt = CipherUtil.generateSalt();

		// The input order is id_mom, id_child, app_token: mom 5, child 12 and token abc give
		// 512abc before salting.
		String GeneratedHash = CipherUtil.hash(
				GeneratedSalt,
				VarMap.get("id_mom") + VarMap.get("id_child") + VarMap.get("app_token"));

		// These are added after hashing, so neither is signed.
		params.put("c", GeneratedSalt);
		params.put("hash", GeneratedHash);
		return params;
	}
}
