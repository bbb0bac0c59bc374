/*
 * Fetches the explanation text for one vaccine with a GET to getvaksinexp, sending only a name
 * parameter. parseResult is overridden to read the string straight from the top-level response
 * object.
 */
package app.webservices.endpoints;

import app.models.Immunization;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GetImmunizationAbout extends MommychiRequest<String> {

	public String name;

	public GetImmunizationAbout(String name, Handler<String> handler) {
		super(handler);
		this.name = name;
	}

	/**
	 * The vaccine id of the given Immunization becomes the name parameter, so immun must be
	 * non-null.
	 */
	public GetImmunizationAbout(Immunization immun, Handler<String> handler) {
		super(handler);
		this.name = immun.getIdVaksin();
	}

	@Override
	protected Type getCastType() {
		return new TypeToken<String>(){}.getType();
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "explanation";
	}

	@Override
	protected String getEndpoint() {
		return "getvaksinexp";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.put("name", name);
		return params;
	}

	@Override
	protected String parseResult(String response) {
		String result = null;

		// The explanation key is read from the top level, not from a nested data object. A
		// malformed body or a missing key is caught and the method returns null.
		try {
			JSONObject jso = new JSONObject(response);
			onJsonObjectParsed(jso);
			result = jso.getString(getResultKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

}
