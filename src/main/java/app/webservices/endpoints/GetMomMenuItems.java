/*
 * Downloads mom menu item records for one language since a given point, with a GET to
 * getUdMomMenuItems. The credential's id_mom and app_token are sent without a hash. parseResult
 * builds a ListMomMenuItems manually: each element of data.items becomes a UD_MomMenuItems, and
 * data.last_updated is stored alongside the list.
 */
package app.webservices.endpoints;

import app.models.ListMomMenuItems;
import app.models.db.UD_MomMenuItems;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import lib.session.SessionLib;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMomMenuItems extends MommychiRequest<ListMomMenuItems> {

	// -------------------------- MARK: - Fields

	// Parameters
	public SessionLib.Credential credential;
	public String since;
	public String lang;

	// -------------------------- MARK: - Constructor

	public GetMomMenuItems(SessionLib.Credential credential, String since, String lang, Handler<ListMomMenuItems> handler){
		super(handler);

		this.since = since;
		this.lang  = lang;
		this.credential = credential;
	}

	// -------------------------- MARK: - Override Methods

	@Override
	protected Type getCastType() {
		// This returns null; the result comes from parseResult rather than from a Gson type.
		return null;
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "items";
	}

	@Override
	protected String getEndpoint() {
		return "getUdMomMenuItems";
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
	protected ListMomMenuItems parseResult(String res) {
		ListMomMenuItems result = null;

		// The expected body is {data: {items: [...], last_updated: ...}}, and onJsonObjectParsed
		// sees the full top-level object first.
		try {
			JSONObject jso = new JSONObject(res);
			onJsonObjectParsed(jso);

			JSONObject jsoData = jso.getJSONObject("data");
			JSONArray jsaDatas = jsoData.getJSONArray(getResultKey());

			result = new ListMomMenuItems();
			result.list = new ArrayList<UD_MomMenuItems>();

			result.lastUpdated = jsoData.getString("last_updated");

			for (int i = 0; i < jsaDatas.length(); i++) {
				JSONObject data = jsaDatas.getJSONObject(i);

				UD_MomMenuItems momMenuItems = new UD_MomMenuItems(data);

				result.list.add(momMenuItems);
			}


		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

}
