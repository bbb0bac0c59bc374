/*
 * Downloads nutrition info for one language since a given point, with an unsigned GET to
 * getDmNutrisiInfo. parseResult fills three lists in one ListNutrisiInfo: DM_NutrisiInfo from
 * data.nutrisi, DM_NutriTag from data.tag, and DM_NutriTagName from data.tagNames. It also stores
 * data.last_updated. All three arrays must be present for the result to be produced.
 */
package app.webservices.endpoints;

import app.models.ListNutrisiInfo;
import app.models.db.DM_NutriTag;
import app.models.db.DM_NutriTagName;
import app.models.db.DM_NutrisiInfo;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNutrisiInfo extends MommychiRequest<ListNutrisiInfo> {

	// -------------------------- MARK: - Fields

	// Parameters
	public String since;
	public String lang;

	// -------------------------- MARK: - Constructor

	public GetNutrisiInfo(String since, String lang, Handler<ListNutrisiInfo> handler){
		super(handler);

		this.since = since;
		this.lang  = lang;
	}

	// -------------------------- MARK: - Override Methods

	@Override
	protected Type getCastType() {
		// This returns null; the three lists are assembled by hand in parseResult.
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
		return "getDmNutrisiInfo";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.put("since", since);
		params.put("lang", lang);
		return params;
	}

	@Override
	protected ListNutrisiInfo parseResult(String res) {
		ListNutrisiInfo result = null;

		try {
			JSONObject jso = new JSONObject(res);
			onJsonObjectParsed(jso);

			// All three arrays are looked up before anything is built, so a missing tag or
			// tagNames key fails the whole parse even if nutrisi exists.
			JSONObject jsoData = jso.getJSONObject("data");
			JSONArray jsaDatas = jsoData.getJSONArray(getResultKey());
			JSONArray jsaTagDatas = jsoData.getJSONArray("tag");
			JSONArray jsaTagNameDatas = jsoData.getJSONArray("tagNames");

			result = new ListNutrisiInfo();
			result.list = new ArrayList<DM_NutrisiInfo>();
			result.listTag = new ArrayList<DM_NutriTag>();
			result.listTagName = new ArrayList<DM_NutriTagName>();

			result.lastUpdated = jsoData.getString("last_updated");

			// The three loops are independent and keep the server's order within each list. An
			// empty array yields an empty list.
			for (int i = 0; i < jsaDatas.length(); i++) {
				JSONObject data = jsaDatas.getJSONObject(i);

				DM_NutrisiInfo nutrisiInfo = new DM_NutrisiInfo(data);

				result.list.add(nutrisiInfo);
			}

			for (int i = 0; i < jsaTagDatas.length(); i++) {
				JSONObject data = jsaTagDatas.getJSONObject(i);

				DM_NutriTag nutriTag = new DM_NutriTag(data);

				result.listTag.add(nutriTag);
			}

			for (int i = 0; i < jsaTagNameDatas.length(); i++) {
				JSONObject data = jsaTagNameDatas.getJSONObject(i);

				DM_NutriTagName nutriTagName = new DM_NutriTagName(data);

				result.listTagName.add(nutriTagName);
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

}
