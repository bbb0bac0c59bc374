/*
 * Fetches a list of Symptom from the "questionaires" key at an endpoint named by the caller. It
 * sends one numeric id, and the name of that parameter depends on the endpoint.
 */
package app.webservices.endpoints;

import app.models.Symptom;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetFirstQuestionNative extends MommychiRequest<ArrayList<Symptom>> {
	public String endPoint;
	public int id_category;

	public GetFirstQuestionNative(String endPoint, int id_category,
			Handler<ArrayList<Symptom>> handler) {
		super(handler);
		this.endPoint = endPoint;
		this.id_category = id_category;
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "questionaires";
	}

	@Override
	protected String getEndpoint() {
		return this.endPoint;
	}

	/**
	 * The endPoint must not be null, because equals is called on it. Only the exact name
	 * "getFirstQuestionNative" sends the number as id_category. Any other endpoint gets it as id,
	 * so id_category 3 goes out as id_category=3 in the first case and id=3 otherwise.
	 */
	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		if (endPoint.equals("getFirstQuestionNative")) {
			params.put("id_category", String.valueOf(this.id_category));
		} else {
			params.put("id", String.valueOf(this.id_category));
		}
		return params;
	}

	@Override
	protected Type getCastType() {
		return (new TypeToken<ArrayList<Symptom>>() {
		}).getType();
	}

}
