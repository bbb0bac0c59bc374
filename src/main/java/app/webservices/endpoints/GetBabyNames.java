/*
 * Fetches baby names through a GET to getbabynames with no filters and deserializes the array
 * under "names" into ArrayList<BabyName>.
 */
package app.webservices.endpoints;

import app.models.BabyName;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetBabyNames extends MommychiRequest<ArrayList<BabyName>> {

    public GetBabyNames(Handler<ArrayList<BabyName>> handler) {
        super(handler);
    }

    @Override
    protected String getEndpoint() {
        return "getbabynames";
    }

    @Override
    protected RequestParams getParams() {
        // Empty params send the request with no query string, unlike GetBabyNamesByInitial, which
        // uses the same endpoint with filters.
        RequestParams rp = new RequestParams();
        return rp;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getResultKey() {
        return "names";
    }

    @Override
    protected Type getCastType() {
        // The anonymous TypeToken subclass keeps the BabyName element type for Gson.
        return new TypeToken<ArrayList<BabyName>>(){}.getType();
    }

}
