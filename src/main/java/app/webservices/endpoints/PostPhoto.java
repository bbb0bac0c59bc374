/*
 * Uploads a new photo with its caption into a child's album by POSTing to "createImage", and reads
 * the response's "images" entry as a Photo. getParams adds the credential fields, album id and
 * caption, plus the file when one is given. It then signs the request with a salted hash over
 * token, caption and mom id.
 */
package app.webservices.endpoints;

import app.models.Photo;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.HashMap;

import lib.session.SessionLib;

/**
 * Endpoint untuk mengupload/menyimpan foto baru. Method-nya menggunakan POST namun menggunakan file IO.
 */
public class PostPhoto extends MommychiRequest<Photo> {

    public File file;
    public SessionLib.Credential credential;

    /**
     * ID album (anak)
     */
    public int idAlbum;

    /**
     * Caption foto
     */
    public String caption;

    public PostPhoto(SessionLib.Credential credential, int idAlbum, File file, String caption, Handler<Photo> handler) {
        super(handler);
        this.file = file;
        this.credential = credential;
        this.idAlbum = idAlbum;
        this.caption = caption;
    }

    @Override
    protected Type getCastType() {
        return Photo.class;
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "images";
    }

    @Override
    protected String getEndpoint() {
        return "createImage";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("id_mom", credential.getIdMom()+"");
        params.put("app_token", credential.getAppToken());
        params.put("id_child_folder", idAlbum + "");
        params.put("caption", caption);
        try {
            // A null file sends the request without a "file" part. A file that cannot be opened is
            // logged and also left out, and the rest of the request still goes out.
            if (file != null) {
                params.put("file", file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        HashMap<String,String> query = CipherUtil.parseQueryParameter(params.toString());
        String salt = CipherUtil.generateSalt();
        // e.g. token "t", caption "hi" and mom id 7 give "thi7"; the album id and the file are not
        // part of the hash.
        String cipher = CipherUtil.hash(salt, query.get("app_token") + query.get("caption") + query.get("id_mom"));

        params.put("c", salt);
        params.put("hash", cipher);

        return params;
    }
}
