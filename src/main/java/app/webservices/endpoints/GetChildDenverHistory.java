/*
 * Requests a child's Denver history for the session credential, filtered by since and lang, and
 * builds a ListChildDenverHistory from the response. Base Gson parsing is replaced. The list is
 * read from data.child_denver_history, each element is built by UD_ChildDenverHistory's JSON
 * constructor, and data.last_updated is kept with it so a later call can pass it back as since.
 */
package app.webservices.endpoints;

import app.models.Child;
import app.models.ListChildDenverHistory;
import app.models.db.UD_ChildDenverHistory;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import lib.session.SessionLib;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetChildDenverHistory extends MommychiRequest<ListChildDenverHistory> {
    public SessionLib.Credential credential;
    public Child child;
    public String since, lang;

    public GetChildDenverHistory(SessionLib.Credential credential, Child child, String since, String lang, Handler<ListChildDenverHistory> handler) {
        super(handler);
        this.credential = credential;
        this.child = child;
        this.since = since;
        this.lang = lang;
    }

    @Override
    protected String getEndpoint() {
        return "getChildDenverHistoryData";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams rp = new RequestParams();
        rp.put("app_token", credential.getAppToken());
        rp.put("id_mom", String.valueOf(credential.getIdMom()));
        // child must be non-null; getParams runs inside send(), so a null child throws to its
        // caller.
        rp.put("id_child", String.valueOf(child.getId()));
        rp.put("since", since);
        rp.put("lang", lang);
        return rp;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getResultKey() {
        return "child_denver_history";
    }

    @Override
    protected Type getCastType() {
        // parseResult below parses by hand and does not read this type, so null never reaches
        // Gson. The non-null result key is still needed for the base handler to call parseResult.
        return null;
    }

    /**
     * Expected shape: {"data":{"child_denver_history":[...],"last_updated":"..."}}, next to the
     * top-level flag that isError checks. A missing key, a wrong type or any element
     * UD_ChildDenverHistory rejects discards the whole result and returns null, which the base
     * handler delivers as onSuccess(null).
     */
    @Override
    protected ListChildDenverHistory parseResult(String body) {
        ListChildDenverHistory returnItem = null;
        JSONObject jsonObject;
        JSONArray jsonArray;
        try {

            jsonObject = new JSONObject(body);
            onJsonObjectParsed(jsonObject);

            JSONObject jsonObjectData= jsonObject.getJSONObject("data");
            jsonArray = jsonObjectData.getJSONArray(getResultKey());

            returnItem = new ListChildDenverHistory();

            // Created before the loop, so an empty array gives an empty list that still carries
            // last_updated.
            returnItem.list = new ArrayList<>();
            returnItem.lastUpdated = jsonObjectData.getString("last_updated");

            // Items keep the array order, e.g. an array of three objects yields three
            // UD_ChildDenverHistory items in the same sequence.
            for (int i = 0; i < jsonArray.length(); i++) {
                UD_ChildDenverHistory item = new UD_ChildDenverHistory(jsonArray.getJSONObject(i));
                returnItem.list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            returnItem = null;
        }
        return returnItem;
    }
}
