/*
 * Requests monthly task-force entries changed since a given point, in a given language. The reply
 * is parsed without a Gson type. The request sends since and lang only. parseResult takes the
 * "gugus_tugas_bulan" array and the "last_updated" value from the reply's "data" object, wraps
 * each element in a DM_GugusTugasBulan, and collects them all in a ListGugusTugasBulan.
 */
package app.webservices.endpoints;

import app.models.ListGugusTugasBulan;
import app.models.db.DM_GugusTugasBulan;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGugusTugasBulan extends MommychiRequest<ListGugusTugasBulan> {
    public String since, lang;

    public GetGugusTugasBulan(String since, String lang,
                              Handler<ListGugusTugasBulan> handler) {
        super(handler);
        this.since = since;
        this.lang = lang;
    }

    /**
     * No Gson type is needed, because parseResult constructs the ListGugusTugasBulan itself.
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
        return "gugus_tugas_bulan";
    }

    @Override
    protected String getEndpoint() {
        return "getGugusTugasBulan";
    }

    /**
     * Only since and lang are sent; no credential, token or hash is added.
     */
    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("since", since);
        params.put("lang", lang);

        return params;
    }

    /**
     * Expects "data" with a "gugus_tugas_bulan" array and "last_updated". A missing key or unreadable
     * item makes the whole call return null.
     */
    protected ListGugusTugasBulan parseResult(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // The inherited onJsonObjectParsed receives the whole object before its "data" section
            // is used.
            onJsonObjectParsed(object);
            JSONObject data = object.getJSONObject("data");
            JSONArray json_list = data.getJSONArray(getResultKey());

            ListGugusTugasBulan tugas = new ListGugusTugasBulan();
            tugas.list = new ArrayList<DM_GugusTugasBulan>();
            // The timestamp is read before the loop, so a reply without it fails before any item
            // is created.
            tugas.lastUpdated = data.getString("last_updated");

            // Each element goes to its own DM_GugusTugasBulan constructor in array order. An empty
            // array leaves the list empty but still returns it along with last_updated.
            for (int i = 0; i < json_list.length(); i++) {
                JSONObject result = json_list.getJSONObject(i);

                DM_GugusTugasBulan item = new DM_GugusTugasBulan(result);
                tugas.list.add(item);
            }
            return tugas;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
