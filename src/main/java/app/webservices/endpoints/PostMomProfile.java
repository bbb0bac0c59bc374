/*
 * Describes a POST to "updateMom" for the base request: the response's "mom" entry is read as a
 * Mom, and the constructor takes only the handler.
 */
package app.webservices.endpoints;

import app.models.Mom;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * Endpoint untuk mengubah profil Mom
 */
public class PostMomProfile extends MommychiRequest<Mom> {
    public PostMomProfile(Handler<Mom> handler) {
        super(handler);
    }

    @Override
    protected Type getCastType() {
        return Mom.class;
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "mom";
    }

    @Override
    protected String getEndpoint() {
        return "updateMom";
    }

    @Override
    protected RequestParams getParams() {
        // TODO implement
        return null;
    }
}
