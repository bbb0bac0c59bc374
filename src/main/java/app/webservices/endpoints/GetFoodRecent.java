/*
 * Requests a child's recent foods since a given point, in a given language, and parses the reply
 * by hand. The request carries the child id and app token unsigned, along with since and lang.
 * parseResult reads "last_updated" from "data" before the "recent" array. Each element is then
 * built into a UD_FoodRecent together with that timestamp and added to a ListFoodRecent.
 */
package app.webservices.endpoints;

import app.models.ListFoodRecent;
import app.models.db.UD_FoodRecent;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFoodRecent extends MommychiRequest<ListFoodRecent> {
	public int idChild;
	public String since, lang, appToken;

	public GetFoodRecent(int idChild, String appToken, String since,
			String lang, Handler<ListFoodRecent> handler) {
		super(handler);
		this.idChild = idChild;
		this.appToken = appToken;
		this.since = since;
		this.lang = lang;
	}

	/**
	 * Returns null because parseResult assembles the ListFoodRecent itself.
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
		return "recent";
	}

	@Override
	protected String getEndpoint() {
		return "getUdFoodRecent";
	}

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
     * Any exception, from a missing key or from an element constructor, returns null for the whole
     * reply.
     */
    @Override
    protected ListFoodRecent parseResult(String response) {
        try {
            JSONObject object = new JSONObject(response);
            onJsonObjectParsed(object);
            JSONObject data = object.getJSONObject("data");
            JSONArray json_list = data.getJSONArray(getResultKey());

            ListFoodRecent food = new ListFoodRecent();
            food.list = new ArrayList<UD_FoodRecent>();
            // The timestamp must be read before the loop, because every UD_FoodRecent below is
            // given food.lastUpdated. Moving this line after the loop would pass null to each
            // item.
            food.lastUpdated = data.getString("last_updated");

            for (int i = 0; i < json_list.length(); i++) {
                JSONObject result = json_list.getJSONObject(i);

                UD_FoodRecent item = new UD_FoodRecent(result, food.lastUpdated);
                food.list.add(item);
            }
            return food;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
