/*
 * Requests one child's vaccine list with a GET to getVaksin and reads it under the vaksin key as
 * an ArrayList of Immunization. getParams signs the request: it hashes the credential values plus
 * id_child with a fresh salt and sends both the salt and the hash as extra parameters.
 */
package app.webservices.endpoints;

import app.models.Immunization;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import lib.session.SessionLib;

public class GetImmunizations extends MommychiRequest<ArrayList<Immunization>> {

	// -------------------------- MARK: - Fields

	// Parameters
	public SessionLib.Credential credential;
	public int idChild;

	// -------------------------- MARK: - Constructor



	public GetImmunizations(SessionLib.Credential credential, int idChild, Handler<ArrayList<Immunization>> handler) {
		super(handler);

		this.credential  = credential;
		this.idChild = idChild;
	}

	// -------------------------- MARK: - Override Methods

	@Override
	protected Type getCastType() {
		return new TypeToken<ArrayList<Immunization>>(){}.getType();
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "vaksin";
	}

	@Override
	protected String getEndpoint() {
		return "getVaksin";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = credential.getParams();
		params.put("id_child", idChild+"");

		// A key absent from the credential's parameters comes back null from the map and is
		// concatenated as the text null.
		HashMap<String, String> VarMap = CipherUtil.parseQueryParameter( params.toString());

		String GeneratedSalt = CipherUtil.generateSalt();

		// The hash input order is app_token, id_mom, id_child. For example token abc, mom 5 and
		// child 12 give abc512, which is hashed with the salt.
		String GeneratedHash = CipherUtil.hash(
				GeneratedSalt,
				VarMap.get("app_token")+VarMap.get("id_mom")+VarMap.get("id_child"));

		// These are added only after hashing, so neither is part of the signed string.
		params.put("c", GeneratedSalt);
		params.put("hash", GeneratedHash);
		return params;
	}

}
