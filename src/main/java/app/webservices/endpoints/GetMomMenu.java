/*
 * Downloads mom menu records for one language since a given point, with a GET to getUdMomMenu. The
 * credential's id_mom and app_token are sent unsigned. parseResult builds a ListMomMenu by hand:
 * it reads data.menu as an array, turns each element into a UD_MomMenu and keeps
 * data.last_updated.
 */
package app.webservices.endpoints;

import app.models.ListMomMenu;
import app.models.db.UD_MomMenu;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import lib.session.SessionLib;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMomMenu extends MommychiRequest<ListMomMenu> {

	// -------------------------- MARK: - Fields

	// Parameters
	public SessionLib.Credential credential;
	public String since;
	public String lang;

	// -------------------------- MARK: - Constructor

	public GetMomMenu(SessionLib.Credential credential, String since, String lang, Handler<ListMomMenu> handler){
		super(handler);

		this.since = since;
		this.lang  = lang;
		this.credential = credential;
	}

	// -------------------------- MARK: - Override Methods

	@Override
	protected Type getCastType() {
		// No Gson type is supplied here; the result is assembled in parseResult instead.
		return null;
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "menu";
	}

	@Override
	protected String getEndpoint() {
		return "getUdMomMenu";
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
	protected ListMomMenu parseResult(String res) {
		ListMomMenu result = null;

		// The expected body shape is {data: {menu: [...], last_updated: ...}}. onJsonObjectParsed
		// receives the whole top-level object before anything is extracted.
		try {
			JSONObject jso = new JSONObject(res);
			onJsonObjectParsed(jso);

			JSONObject jsoData = jso.getJSONObject("data");

			JSONArray jsaDatas = jsoData.getJSONArray(getResultKey());

			result = new ListMomMenu();
			result.list = new ArrayList<UD_MomMenu>();
			result.items = new ArrayList<>();

			result.lastUpdated = jsoData.getString("last_updated");

			for (int i = 0; i < jsaDatas.length(); i++) {
				JSONObject data = jsaDatas.getJSONObject(i);

				UD_MomMenu momMenu = new UD_MomMenu(data);

				result.list.add(momMenu);
			}


		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

}
