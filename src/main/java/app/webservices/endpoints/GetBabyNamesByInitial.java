/*
 * Fetches baby names from getbabynames filtered by initial and, optionally, gender, and
 * deserializes the array under "names" into ArrayList<BabyName>.
 */
package app.webservices.endpoints;

import app.models.BabyName;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetBabyNamesByInitial extends MommychiRequest<ArrayList<BabyName>> {
    public String init, gender;

    public GetBabyNamesByInitial(String init, String gender, Handler<ArrayList<BabyName>> handler) {
        super(handler);
        this.init = init;
        this.gender = gender;
    }

    @Override
    protected String getEndpoint() {
        return "getbabynames";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams rp = new RequestParams();
        // The literal "all" means no gender filter, so the parameter is left out. A null gender
        // throws here, inside send(), before any request is made.
        if (!gender.equals("all")) {
            rp.put("gender", gender);
        }
        // init is always sent, whatever the gender value.
        rp.put("init", init);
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
        return new TypeToken<ArrayList<BabyName>>(){}.getType();
    }

}
