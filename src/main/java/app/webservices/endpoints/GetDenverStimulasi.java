/*
 * Downloads Denver stimulation entries changed since a given point, in a given language, and
 * parses the reply itself. parseResult takes the "stimulasi" array and the "last_updated" text
 * from the reply's "data" object. It wraps each element in a DM_DenverStimulasi and collects them
 * in a ListDenverStimulasi that also carries the timestamp.
 */
package app.webservices.endpoints;

import app.models.ListDenverStimulasi;
import app.models.db.DM_DenverStimulasi;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDenverStimulasi extends MommychiRequest<ListDenverStimulasi> {
	public String since, lang;

	public GetDenverStimulasi(String since, String lang,
                              Handler<ListDenverStimulasi> handler) {
		super(handler);
		this.since = since;
		this.lang = lang;
	}

	/**
	 * Returns null because the result is assembled by parseResult rather than converted from a
	 * Gson type.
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
		return "stimulasi";
	}

	@Override
	protected String getEndpoint() {
		return "getDenverStimulasi";
	}

	/**
	 * Only since and lang are sent; no credential or hash is attached.
	 */
	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.put("since", since);
		params.put("lang", lang);

		return params;
	}

    /**
     * getJSONObject, getJSONArray and getString throw when a key is missing, and the catch turns
     * that into a null result. A present but empty array gives an empty list with last_updated
     * set.
     */
    @Override
    protected ListDenverStimulasi parseResult(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // The inherited hook receives the full object first, before any field of "data" is
            // read.
            onJsonObjectParsed(object);
            JSONObject data = object.getJSONObject("data");
            JSONArray json_list = data.getJSONArray(getResultKey());

            ListDenverStimulasi stimulasi = new ListDenverStimulasi();
            stimulasi.list = new ArrayList<DM_DenverStimulasi>();
            stimulasi.lastUpdated = data.getString("last_updated");

            for (int i = 0; i < json_list.length(); i++) {
                JSONObject result = json_list.getJSONObject(i);

                DM_DenverStimulasi item = new DM_DenverStimulasi(result);
                stimulasi.list.add(item);
            }
            return stimulasi;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
