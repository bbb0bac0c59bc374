/*
 * Downloads nutrition target records for one language since a given point, with a GET to
 * getDmNutriTarget that sends no credential or hash. parseResult turns each element of data.target
 * into a DM_NutriTarget and keeps data.last_updated in a ListNutriTarget.
 */
package app.webservices.endpoints;

import app.models.ListNutriTarget;
import app.models.db.DM_NutriTarget;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNutriTarget extends MommychiRequest<ListNutriTarget> {

	// -------------------------- MARK: - Fields

	// Parameters
	public String since;
	public String lang;

	// -------------------------- MARK: - Constructor

	public GetNutriTarget(String since, String lang, Handler<ListNutriTarget> handler){
		super(handler);

		this.since = since;
		this.lang  = lang;
	}

	// -------------------------- MARK: - Override Methods

	@Override
	protected Type getCastType() {
		// This returns null because parseResult builds the result directly from the JSON.
		return null;
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "target";
	}

	@Override
	protected String getEndpoint() {
		return "getDmNutriTarget";
	}

	@Override
	protected RequestParams getParams() {
		// Only since and lang are sent; no id_mom, app_token or hash is included.
		RequestParams params = new RequestParams();
		params.put("since", since);
		params.put("lang", lang);
		return params;
	}

	@Override
	protected ListNutriTarget parseResult(String res) {
		ListNutriTarget result = null;

		// The expected body is {data: {target: [...], last_updated: ...}}. onJsonObjectParsed gets
		// the top-level object first.
		try {
			JSONObject jso = new JSONObject(res);
			onJsonObjectParsed(jso);

			JSONObject jsoData = jso.getJSONObject("data");
			JSONArray jsaDatas = jsoData.getJSONArray(getResultKey());

			result = new ListNutriTarget();
			result.list = new ArrayList<DM_NutriTarget>();

			result.lastUpdated = jsoData.getString("last_updated");

			for (int i = 0; i < jsaDatas.length(); i++) {
				JSONObject data = jsaDatas.getJSONObject(i);

				DM_NutriTarget nutriTarget = new DM_NutriTarget(data);

				result.list.add(nutriTarget);
			}


		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

}
