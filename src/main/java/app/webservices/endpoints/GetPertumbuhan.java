/*
 * Fetches a child's growth records with an unsigned GET to getPertumbuhan, sending id_mom,
 * id_child and app_token from constructor values. The list is read under the medrec key, the same
 * key GetMedicalRecords uses, and typed as an ArrayList of Pertumbuhan.
 */
package app.webservices.endpoints;

import app.models.Pertumbuhan;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetPertumbuhan extends MommychiRequest<ArrayList<Pertumbuhan>> {
	private int idMom;
	private int idChild;
	private String appToken;

	public GetPertumbuhan(String appToken, int idMom, int idChild, Handler<ArrayList<Pertumbuhan>> handler) {
		super(handler);

		this.idMom = idMom;
		this.idChild = idChild;
		this.appToken = appToken;
	}

	@Override
	protected Type getCastType() {
		return new TypeToken<ArrayList<Pertumbuhan>>(){}.getType();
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
		return "getPertumbuhan";
	}

	@Override
	protected RequestParams getParams() {
		// Unlike GetMedicalRecords, no salt or hash is added here; the three values go out as
		// plain parameters.
		RequestParams params = new RequestParams();
		params.put("id_mom", String.valueOf(idMom));
		params.put("id_child", String.valueOf(idChild));
		params.put("app_token", appToken);
		return params;
	}
}
