/*
 * Requests the foods recorded as eaten for one child since a given point, in a given language, and
 * parses the reply by hand. The child id and app token are sent unsigned along with since and
 * lang. parseResult reads the "food" array and "last_updated" from "data", turns each element into
 * a UD_FoodEaten, and gathers them in a ListFoodEaten.
 */
package app.webservices.endpoints;

import app.models.ListFoodEaten;
import app.models.db.UD_FoodEaten;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFoodEaten extends MommychiRequest<ListFoodEaten> {
	public int idChild;
	public String since, lang, appToken;

	public GetFoodEaten(int idChild, String appToken, String since,
			String lang, Handler<ListFoodEaten> handler) {
		super(handler);
		this.idChild = idChild;
		this.appToken = appToken;
		this.since = since;
		this.lang = lang;
	}

	/**
	 * Returns null because parseResult builds the result itself.
	 */
	@Override
	protected Type getCastType() {
		return null;
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "food";
	}

	@Override
	protected String getEndpoint() {
		return "getUdFoodEaten";
	}

	/**
	 * The child id is turned into a string by concatenation; the other fields are put in
	 * unchanged.
	 */
	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.put("id_child", "" + this.idChild);
		params.put("app_token", this.appToken);
		params.put("since", since);
		params.put("lang", lang);

		return params;
	}

	/**
	 * A missing "data", "food" or "last_updated", or an element that fails to parse, makes the
	 * method print the trace and return null. An empty array yields an empty list that still
	 * carries the timestamp.
	 */
	@Override
	protected ListFoodEaten parseResult(String response) {
		try {
			JSONObject object = new JSONObject(response);
			onJsonObjectParsed(object);
			JSONObject data = object.getJSONObject("data");
			JSONArray json_list = data.getJSONArray(getResultKey());

			ListFoodEaten eaten = new ListFoodEaten();
			eaten.list = new ArrayList<UD_FoodEaten>();
			eaten.lastUpdated = data.getString("last_updated");

			for (int i = 0; i < json_list.length(); i++) {
				JSONObject result = json_list.getJSONObject(i);

				UD_FoodEaten item = new UD_FoodEaten(result);
				eaten.list.add(item);
			}
			return eaten;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
