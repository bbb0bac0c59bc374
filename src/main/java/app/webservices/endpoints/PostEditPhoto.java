/*
 * Reuses PostPhoto, passing null as its third constructor argument, and adds the photo's id as
 * "id" to the params PostPhoto builds.
 */
package app.webservices.endpoints;

import app.models.Photo;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import lib.session.SessionLib;

public class PostEditPhoto extends PostPhoto {
    private int idPhoto;

    public PostEditPhoto(SessionLib.Credential credential, int idPhoto, int idAlbum, String caption, MommychiRequest.Handler<Photo> handler) {
        super(credential, idAlbum, null, caption, handler);
        this.idPhoto = idPhoto;
    }

    @Override
    protected RequestParams getParams() {
        // "id" is put only after super.getParams() returns, so nothing the parent computes from
        // its params includes it.
        RequestParams params = super.getParams();
        params.put("id", "" + idPhoto);
        return params;
    }
}
