/*
 * Requests a child's food intake targets changed since a given point, in a given language. The
 * reply is read without a Gson type. Request fields come from the constructor and are sent
 * unsigned. parseResult takes the "target" array and the "last_updated" text from the reply's
 * "data" object, turns each element into a UD_FoodEatenTarget, and collects them in a
 * ListFoodEatenTarget.
 */
package app.webservices.endpoints;

import app.models.ListFoodEatenTarget;
import app.models.db.UD_FoodEatenTarget;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFoodEatenTarget extends MommychiRequest<ListFoodEatenTarget> {
	public int idChild;
	public String since, lang, appToken;

	public GetFoodEatenTarget(int idChild, String appToken,
			String since, String lang,
			Handler<ListFoodEatenTarget> handler) {
		super(handler);
		this.idChild = idChild;
		this.appToken = appToken;
		this.since = since;
		this.lang = lang;
	}

	/**
	 * No Gson type is given, since parseResult below creates the ListFoodEatenTarget directly.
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
		return "target";
	}

	@Override
	protected String getEndpoint() {
		return "getUdFoodEatenTarget";
	}

	/**
	 * Four parameters are sent: the child id as text, the app token, since and lang.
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
     * The result is all or nothing. Any thrown exception returns null instead of the items parsed
     * so far. An empty "target" array gives an empty list with last_updated filled in.
     */
    @Override
    protected ListFoodEatenTarget parseResult(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // The inherited onJsonObjectParsed sees the whole parsed object before the "data"
            // section is read.
            onJsonObjectParsed(object);
            JSONObject data = object.getJSONObject("data");
            JSONArray json_list = data.getJSONArray(getResultKey());

            ListFoodEatenTarget eaten = new ListFoodEatenTarget();
            eaten.list = new ArrayList<UD_FoodEatenTarget>();
            eaten.lastUpdated = data.getString("last_updated");

            for (int i = 0; i < json_list.length(); i++) {
                JSONObject result = json_list.getJSONObject(i);

                UD_FoodEatenTarget item = new UD_FoodEatenTarget(result);
                eaten.list.add(item);
            }
            return eaten;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
