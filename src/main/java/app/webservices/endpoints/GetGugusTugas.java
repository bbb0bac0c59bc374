/*
 * Requests task-force entries changed since a given point, in a given language, and parses the
 * reply by hand instead of through a Gson type. The request carries only since and lang.
 * parseResult reads the "gugus_tugas" array and the "last_updated" text from "data". It wraps each
 * element in a DM_GugusTugas and gathers them in a ListGugusTugas.
 */
package app.webservices.endpoints;

import app.models.ListGugusTugas;
import app.models.db.DM_GugusTugas;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGugusTugas extends MommychiRequest<ListGugusTugas> {
    public String since, lang;

    public GetGugusTugas(String since, String lang,
                         Handler<ListGugusTugas> handler) {
        super(handler);
        this.since = since;
        this.lang = lang;
    }

    /**
     * Returns null because the result is built in parseResult rather than by a Gson type.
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
        return "gugus_tugas";
    }

    @Override
    protected String getEndpoint() {
        return "getGugusTugas";
    }

    /**
     * The since and lang values are sent unsigned and unchanged.
     */
    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("since", since);
        params.put("lang", lang);

        return params;
    }

    /**
     * Expects "data" with a "gugus_tugas" array and "last_updated". Any missing key or bad
     * item returns null.
     */
    protected ListGugusTugas parseResult(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Passes the full parsed object to the inherited hook before "data" is read.
            onJsonObjectParsed(object);
            JSONObject data = object.getJSONObject("data");
            JSONArray json_list = data.getJSONArray(getResultKey());

            ListGugusTugas tugas = new ListGugusTugas();
            tugas.list = new ArrayList<DM_GugusTugas>();
            // Read before the loop, so a reply without "last_updated" fails before any item is
            // built.
            tugas.lastUpdated = data.getString("last_updated");

            // An empty array skips the loop and returns an empty list that still holds
            // last_updated.
            for (int i = 0; i < json_list.length(); i++) {
                JSONObject result = json_list.getJSONObject(i);

                DM_GugusTugas item = new DM_GugusTugas(result);
                tugas.list.add(item);
            }
            return tugas;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
