/*
 * Requests popup entries with a GET to "getPopUpData", sending the caller's since value.
 * getCastType returns null and parseResult builds the result by hand. It passes the whole reply to
 * onJsonObjectParsed, then reads the "popup" array and the "last_updated" string under "data" into
 * a ListPopupItem of PopupLog items. Any parse failure prints the trace and yields null rather
 * than a partial list.
 */
package app.webservices.endpoints;

import app.models.ListPopupItem;
import app.models.db.PopupLog;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPopUpData extends MommychiRequest<ListPopupItem> {
    public String since;

    public GetPopUpData(String since, MommychiRequest.Handler<ListPopupItem> handler) {
        super(handler);
        this.since = since;
    }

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
        return "popup";
    }

    @Override
    protected String getEndpoint() {
        return "getPopUpData";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("since", since);
        return params;
    }

    @Override
    protected ListPopupItem parseResult(String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            onJsonObjectParsed(jObj);
            JSONObject dataObj = jObj.getJSONObject("data");
            JSONArray array = dataObj.getJSONArray(getResultKey());
            ListPopupItem data = new ListPopupItem();
            data.list = new ArrayList<>();
            // last_updated is read before the loop, so a reply without it fails as a whole even
            // when the array is present.
            data.lastUpdated = dataObj.getString("last_updated");
            // An empty array gives a ListPopupItem with an empty list, not null.
            for (int i = 0; i < array.length(); i++) {
                PopupLog item = new PopupLog(array.getJSONObject(i));
                data.list.add(item);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
