/*
 * Moves a photo into a child's album by POSTing the photo id and new folder id to
 * "moveImageFolder", signed with a salted hash. The request is typed Void: it has no result key,
 * and parseResult is overridden to return null, so the response body is never turned into an
 * object.
 */
package app.webservices.endpoints;

import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import lib.session.SessionLib;

/**
 * Endpoint untuk memindahkan foto ke album tertentu.
 * Pemindahan dilakukan dengan cara update folder id (id_folder) foto ke ID album milik anak.
 */
public class PostMovePhoto extends MommychiRequest<Void> {
    public SessionLib.Credential credential;

    /** ID foto */
    public int idPhoto;

    /**
     * ID album (anak)
     */
    public int idAlbum;

    public PostMovePhoto(SessionLib.Credential credential, int idPhoto, int idAlbum, Handler<Void> handler) {
        super(handler);
        this.credential = credential;
        this.idPhoto = idPhoto;
        this.idAlbum = idAlbum;
    }

    @Override
    protected Type getCastType() {
        return Void.class;
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return null;
    }

    @Override
    protected String getEndpoint() {
        return "moveImageFolder";
    }

    @Override
    protected Void parseResult(String result) {
        return null;
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = credential.getParams();
        params.put("id_image", idPhoto + "");
        params.put("id_folder", idAlbum + "");

        // Reads back the id_mom and app_token that credential.getParams() added; if either key is
        // absent, query.get returns null and the text "null" is hashed in its place.
        HashMap<String,String> query = CipherUtil.parseQueryParameter(params.toString());
        String salt = CipherUtil.generateSalt();
        // Order is image id, folder id, token, mom id, e.g. 4, 9, "t", 7 give "49t7".
        String cipher = CipherUtil.hash(salt, query.get("id_image") +
                query.get("id_folder") + query.get("app_token") +
                query.get("id_mom"));

        params.put("c", salt);
        params.put("hash", cipher);

        return params;
    }
}
