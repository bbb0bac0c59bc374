/*
 * Requests Denver score remarks updated since a given point, in a given language, and builds the
 * result by hand instead of through a Gson type. parseResult parses the reply and reads the "data"
 * object from it. From that object it takes the "denver_score" array and the "last_updated" text.
 * Each array element becomes one DM_DenverScoreRemarks, and all of them are collected in a
 * ListDenverScore.
 */
package app.webservices.endpoints;

import app.models.ListDenverScore;
import app.models.db.DM_DenverScoreRemarks;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDenverScore extends MommychiRequest<ListDenverScore> {
	public String since, lang;

	public GetDenverScore(String since, String lang,
                          MommychiRequest.Handler<ListDenverScore> handler) {
		super(handler);
		this.since = since;
		this.lang = lang;
	}

	/**
	 * No Gson type is given here, because parseResult below builds the ListDenverScore directly.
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
		return "denver_score";
	}

	@Override
	protected String getEndpoint() {
		return "getDenverScore";
	}

	/**
	 * The since and lang values are sent as given, with no signing.
	 */
	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.put("since", since);
		params.put("lang", lang);

		return params;
	}

    /**
     * Any exception returns null, so a single bad element or a missing key drops the whole list.
     * An empty array still returns an object, holding an empty list and the last_updated value.
     */
    @Override
    protected ListDenverScore parseResult(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Hands the whole parsed object to the inherited onJsonObjectParsed before the "data"
            // section is read.
            onJsonObjectParsed(object);
            JSONObject data = object.getJSONObject("data");
            JSONArray json_list = data.getJSONArray(getResultKey());

            ListDenverScore denver = new ListDenverScore();
            denver.list = new ArrayList<DM_DenverScoreRemarks>();
            denver.lastUpdated = data.getString("last_updated");

            for (int i = 0; i < json_list.length(); i++) {
                JSONObject result = json_list.getJSONObject(i);

                DM_DenverScoreRemarks item = new DM_DenverScoreRemarks(result);
                denver.list.add(item);
            }
            return denver;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
