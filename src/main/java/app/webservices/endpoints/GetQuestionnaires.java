/*
 * Loads the question list with a GET to "getQuestionaire", always sending the fixed category
 * "penyakit". It reads the "questionaires" key of the reply as an ArrayList<Question>. No
 * credential is sent and nothing is signed, so the request holds only its handler.
 */
package app.webservices.endpoints;

import app.models.Question;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetQuestionnaires extends MommychiRequest<ArrayList<Question>> {
    public GetQuestionnaires(Handler<ArrayList<Question>> handler) {
        super(handler);
    }

    @Override
    protected Type getCastType() {
        return new TypeToken<ArrayList<Question>>() {
        }.getType();
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getResultKey() {
        return "questionaires";
    }

    @Override
    protected String getEndpoint() {
        return "getQuestionaire";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("category", "penyakit");
        return params;
    }
}
