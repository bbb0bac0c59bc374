/*
 * Builds a signed GET request to the getAllImages endpoint for one page of a child's photos. The
 * reply's "images" value is read as a list of Photo, using the Gson type from getCastType. The
 * constructor fills the public fields, and getParams reads them later. It sends the child id, the
 * page window and the credential's mom id and app token. Then it adds a fresh salt and a hash over
 * those values.
 */
package app.webservices.endpoints;

import app.models.Photo;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import lib.session.SessionLib;

public class GetChildPhotos extends MommychiRequest<ArrayList<Photo>> {
    public int idChild;
    public SessionLib.Credential credential;
    public int limit, offset;

    /**
     * Create instance of this request
     * @param credential
     * @param idChild
     * @param handler
     */
    public GetChildPhotos(SessionLib.Credential credential, int idChild, int limit, int offset,
                          Handler<ArrayList<Photo>> handler) {
        super(handler);
        this.credential = credential;
        this.idChild = idChild;
        this.limit = limit;
        this.offset = offset;
    }

    /**
     * Shortcut for the first page: it asks for ten photos starting at offset 0.
     */
    public GetChildPhotos(SessionLib.Credential credential, int idChild,
                          Handler<ArrayList<Photo>> handler) {
        super(handler);
        this.credential = credential;
        this.idChild = idChild;
        this.limit = 10;
        this.offset = 0;
    }

    protected Type getCastType() {
        return (new TypeToken<ArrayList<Photo>>() {}).getType();
    }

    protected MommychiRequest.Method getMethod() {
        return MommychiRequest.Method.GET;
    }

    protected String getResultKey() {
        return "images";
    }

    protected String getEndpoint() {
        return "getAllImages";
    }

    /**
     * Called with the fields already set, so a change to limit or offset after construction still
     * reaches the query. The credential must not be null, because its mom id and token are read
     * here.
     */
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("id_child", "" + idChild);
        params.put("limit", "" + limit);
        params.put("offset", "" + offset);
        params.put("id_mom", "" + credential.getIdMom());
        params.put("app_token", credential.getAppToken());

        // Parses the encoded query string back into a map, so the hash is built from the values
        // exactly as they will be sent.
        HashMap<String, String> hm = CipherUtil.parseQueryParameter(params.toString());
        // generate signature
        String salt = CipherUtil.generateSalt();
        // The hash input is id_child, id_mom and app_token joined in that order with no separator.
        // For child 5, mom 12 and token "abc" it is "512abc". The limit and offset values do not
        // enter the hash.
        String signature = CipherUtil.hash( salt, hm.get("id_child") + hm.get("id_mom") + hm.get("app_token"));

        // The salt goes out as "c" next to the hash that was computed with it.
        params.put("c", salt);
        params.put("hash", signature);

        return params;
    }

}
