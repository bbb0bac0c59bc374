/*
 * Fetches the records under the fetus key, typed as an ArrayList of Child, with a GET to
 * getFetusTautkan for one child id. The signing steps match GetImmunizations; only the order of
 * values in the hash differs.
 */
package app.webservices.endpoints;

import app.models.Child;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import lib.session.SessionLib;

public class GetLinkablePregnancies extends MommychiRequest<ArrayList<Child>> {

	// -------------------------- MARK: - Fields

	// Parameters
	protected SessionLib.Credential credential;
	/**
	 * Sent as id_child and also part of the hashed string.
	 */
	protected int childId;

	// -------------------------- MARK: - Constructor



	public GetLinkablePregnancies(SessionLib.Credential credential, int childId, Handler<ArrayList<Child>> handler) {
		super(handler);

		this.credential  = credential;
		this.childId = childId;
	}

	// -------------------------- MARK: - Override Methods

	@Override
	protected Type getCastType() {
		return new TypeToken<ArrayList<Child>>(){}.getType();
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "fetus";
	}

	@Override
	protected String getEndpoint() {
		return "getFetusTautkan";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = credential.getParams();
		params.put("id_child", childId+"");

		HashMap<String, String> VarMap = CipherUtil.parseQueryParameter( params.toString());

		String GeneratedSalt = CipherUtil.generateSalt();

		// The hash order here is id_mom, id_child, app_token, so mom 5, child 12 and token abc
		// give 512abc before salting. A key missing from the credential's parameters contributes
		// the text null.
		String GeneratedHash = CipherUtil.hash(
				GeneratedSalt,
				VarMap.get("id_mom")+VarMap.get("id_child")+VarMap.get("app_token"));

		params.put("c", GeneratedSalt);
		params.put("hash", GeneratedHash);
		return params;
	}

}
