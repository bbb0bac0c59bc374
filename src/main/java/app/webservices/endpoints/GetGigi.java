/*
 * Fetches a child's tooth records from the getGigi endpoint and reads the "gigi" value as a list
 * of Tooth through the Gson type. It sends the app token, mom id, child id and a type value
 * exactly as given to the constructor, with no salt or hash.
 */
package app.webservices.endpoints;

import app.models.Tooth;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetGigi extends MommychiRequest<ArrayList<Tooth>> {
    public String appToken;
    public int idMom;
    public int idChild;
    public String type;

    public GetGigi(String appToken, int idMom, int idChild, String type,
                   Handler<ArrayList<Tooth>> handler) {
        super(handler);
        this.appToken = appToken;
        this.idMom = idMom;
        this.idChild = idChild;
        this.type = type;
    }

    @Override
    protected MommychiRequest.Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getResultKey() {
        return "gigi";
    }

    @Override
    protected String getEndpoint() {
        return "getGigi";
    }

    /**
     * The numeric ids are turned into text with String.valueOf. The type is put in unchanged, so
     * whatever the caller passed is what gets sent.
     */
    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("app_token", this.appToken);
        params.put("id_mom", String.valueOf(this.idMom));
        params.put("id_child", String.valueOf(this.idChild));
        params.put("type", type);

        return params;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic ArrayList<Tooth> type for Gson at
     * runtime.
     */
    @Override
    protected Type getCastType() {
        return (new TypeToken<ArrayList<Tooth>>() {
        }).getType();
    }

}
