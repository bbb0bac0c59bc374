/*
 * Sends a folder for a child with a POST to "createFolder" and reads the "folder" key of the reply
 * as a Photo.Album. getParams adds the credential, the child id and the name. It includes the
 * album's id only when an album was passed, then signs with name, id_mom and app_token.
 */
package app.webservices.endpoints;

import app.models.Photo;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import lib.session.SessionLib;

public class PostAlbum extends MommychiRequest<Photo.Album> {
    public SessionLib.Credential credential;
    public Photo.Album album;
    public int idChild;
    public String name;
    public int id = -1;

    public PostAlbum(SessionLib.Credential credential,
                     Photo.Album album,
                     int idChild,
                     String name,
                     Handler<Photo.Album> handler) {
        super(handler);
        this.album = album;
        this.credential = credential;
        this.idChild = idChild;
        this.name = name;
    }

    @Override
    protected Type getCastType() {
        return Photo.Album.class;
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "folder";
    }

    @Override
    protected String getEndpoint() {
        return "createFolder";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("app_token", credential.getAppToken());
        params.put("id_mom", String.valueOf(credential.getIdMom()));
        params.put("id_child", String.valueOf(idChild));
        params.put("name", name);

        // Passing a null album leaves "id" out of the request entirely.
        if (album != null) {
            params.put("id", album.getId() + "");
        }

        HashMap<String, String> param = CipherUtil.parseQueryParameter(params.toString());
        String salt = CipherUtil.generateSalt();
        // The hash order is name, id_mom, app_token; e.g. "Trip", 12 and "t" give "Trip12t". The
        // optional id is not hashed, so it does not change the input.
        String hash = CipherUtil.hash(salt, param.get("name") + param.get("id_mom") + param.get("app_token"));

        params.put("c", salt);
        params.put("hash", hash);

        return params;
    }
}
