/*
 * Fetches the photos of one album with a GET to "getImages" and reads the "images" key of the
 * reply as an ArrayList<Photo>, using the generic type from getCastType. getParams sends the album
 * id, the credential's mom id and its app token. It then signs them: the three values are read
 * back from the encoded query string and hashed after a fresh salt, and the salt and hash are
 * added as "c" and "hash".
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

public class GetPhotos extends MommychiRequest<ArrayList<Photo>> {
    public SessionLib.Credential credential;
    public int idAlbum;

    public GetPhotos(SessionLib.Credential credential, int idAlbum, Handler<ArrayList<Photo>> handler) {
        super(handler);
        this.credential = credential;
        this.idAlbum = idAlbum;
    }

    @Override
    protected Type getCastType() {
        // The anonymous TypeToken subclass keeps the full ArrayList<Photo> type, which a plain
        // class literal would lose to erasure.
        return new TypeToken<ArrayList<Photo>>() {
        }.getType();
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getResultKey() {
        return "images";
    }

    @Override
    protected String getEndpoint() {
        return "getImages";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("id_folder", "" + idAlbum);
        params.put("id_mom", credential.getIdMom() + "");
        params.put("app_token", credential.getAppToken());

        // The hash input comes from the values parsed out of the query-string form of params, not
        // straight from the fields.
        HashMap<String, String> param = CipherUtil.parseQueryParameter(params.toString());
        String salt = CipherUtil.generateSalt();
        // The order is id_mom, id_folder, app_token; e.g. mom 12, album 3 and token "t" give
        // "123t". "c" and "hash" are added afterwards, so they are not hashed.
        String hash = CipherUtil.hash(salt, param.get("id_mom") + param.get("id_folder") + param.get("app_token"));

        params.put("c", salt);
        params.put("hash", hash);

        return params;
    }
}
