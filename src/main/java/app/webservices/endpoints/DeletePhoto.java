/*
 * Builds the parameters for deleting one photo through the deleteImage endpoint via
 * MommychiDeleteRequest with a Handler<String>; a salted hash over the credential and the photo id
 * is added to the params.
 */
package app.webservices.endpoints;

import app.utils.CipherUtil;
import app.webservices.MommychiDeleteRequest;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import lib.session.SessionLib;

public class DeletePhoto extends MommychiDeleteRequest {
    public SessionLib.Credential credential;
    public int idPhoto;

    public DeletePhoto(SessionLib.Credential credential, int idPhoto, Handler<String> handler) {
        super(handler);
        this.credential = credential;
        this.idPhoto = idPhoto;
    }

    @Override
    protected String getEndpoint() {
        return "deleteImage";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams rp = new RequestParams();
        rp.put("app_token", credential.getAppToken());
        rp.put("id_mom", String.valueOf(credential.getIdMom()));
        rp.put("id", idPhoto+"");
        // Values are read back from the params' string form. The message is id, then app_token,
        // then id_mom; reordering them changes the hash. c and hash are added after hashing, so
        // they are not part of the message.
        HashMap<String, String> hashMap=CipherUtil.parseQueryParameter(rp.toString());
        String generatedSalt=CipherUtil.generateSalt();
        String rawMessage=hashMap.get("id")+hashMap.get("app_token")+hashMap.get("id_mom");
        String hash=CipherUtil.hash(generatedSalt,rawMessage);
        rp.put("c", generatedSalt);
        rp.put("hash",hash);

        return rp;
    }

}
