/*
 * Builds a signed GET to getChildren and reads the "children" value as a list of Child. The
 * parameters start from whatever the credential supplies and get an optional type filter. They are
 * then signed with a fresh salt and a hash over the app token, the mom id and the type.
 */
package app.webservices.endpoints;

import app.models.Child;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import lib.session.SessionLib;

public class GetChildren extends MommychiRequest<ArrayList<Child>> {
    public String type;
    public SessionLib.Credential credential;

    /**
     * Create instance of this request
     * @param credential
     * @param type
     * @param handler
     */
    public GetChildren(SessionLib.Credential credential, String type, Handler<ArrayList<Child>> handler) {
        super(handler);
        this.credential = credential;
        this.type = type;

    }

    protected Type getCastType() {
        return (new TypeToken<ArrayList<Child>>() {}).getType();
    }

    protected MommychiRequest.Method getMethod() {
        return MommychiRequest.Method.GET;
    }

    protected String getResultKey() {
        return "children";
    }

    protected String getEndpoint() {
        return "getChildren";
    }

    protected RequestParams getParams() {
        RequestParams params = this.credential.getParams();
        // A null type leaves the filter out of the request, and it then counts as an empty string
        // in the hash.
        if (this.type != null) {
            params.put("type", this.type);
        }

        HashMap<String, String> attributes = CipherUtil.parseQueryParameter(params.toString());

        // This local shadows the field. It holds the type as it was encoded into the query, or ""
        // when no type was sent.
        String type = attributes.get("type") == null ? "" : attributes.get("type");
        // The hash input is app_token, id_mom and type joined in that order with no separator.
        // Token "abc", mom 12 and type "all" give "abc12all"; with no type it is "abc12".
        String secureKey = new StringBuilder().append(attributes.get("app_token")).append(attributes.get("id_mom")).append(type).toString();

        String salt = CipherUtil.generateSalt();
        String hash = CipherUtil.hash(salt, secureKey);

        params.put("c", salt);
        params.put("hash", hash);

        return params;
    }
}
