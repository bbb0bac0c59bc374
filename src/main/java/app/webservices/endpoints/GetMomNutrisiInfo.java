/*
 * Downloads a mom's nutrition info records for one language since a given point, with a GET to
 * getUdMomNutrisiInfo. The credential's id_mom and app_token are sent as plain parameters with no
 * salt or hash. parseResult converts each element of data.nutrisi into a UD_MomNutrisiInfo and
 * records data.last_updated in a ListMomNutrisiInfo.
 */
package app.webservices.endpoints;

import app.models.ListMomNutrisiInfo;
import app.models.db.UD_MomNutrisiInfo;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import lib.session.SessionLib;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMomNutrisiInfo extends MommychiRequest<ListMomNutrisiInfo> {

	// -------------------------- MARK: - Fields

	// Parameters
	public SessionLib.Credential credential;
	public String since;
	public String lang;

	// -------------------------- MARK: - Constructor

	public GetMomNutrisiInfo(SessionLib.Credential credential, String since, String lang, Handler<ListMomNutrisiInfo> handler){
		super(handler);

		this.since = since;
		this.lang  = lang;
		this.credential = credential;
	}

	// -------------------------- MARK: - Override Methods

	@Override
	protected Type getCastType() {
		// This returns null because the result is assembled manually in parseResult.
		return null;
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "nutrisi";
	}

	@Override
	protected String getEndpoint() {
		return "getUdMomNutrisiInfo";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.put("id_mom", "" + credential.getIdMom());
		params.put("app_token", credential.getAppToken());
		params.put("since", since);
		params.put("lang", lang);
		return params;
	}

	@Override
	protected ListMomNutrisiInfo parseResult(String res) {
		ListMomNutrisiInfo result = null;

		// The expected body is {data: {nutrisi: [...], last_updated: ...}}, and onJsonObjectParsed
		// is handed the top-level object before parsing goes deeper.
		try {
			JSONObject jso = new JSONObject(res);
			onJsonObjectParsed(jso);

			JSONObject jsoData = jso.getJSONObject("data");
			JSONArray jsaDatas = jsoData.getJSONArray(getResultKey());

			result = new ListMomNutrisiInfo();
			result.list = new ArrayList<UD_MomNutrisiInfo>();

			result.lastUpdated = jsoData.getString("last_updated");

			for (int i = 0; i < jsaDatas.length(); i++) {
				JSONObject data = jsaDatas.getJSONObject(i);

				UD_MomNutrisiInfo momNutrisiInfo = new UD_MomNutrisiInfo(data);

				result.list.add(momNutrisiInfo);
			}


		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

}
