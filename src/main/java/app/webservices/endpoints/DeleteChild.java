/*
 * Builds the parameters for deleting one child through the deleteChild endpoint via
 * MommychiDeleteRequest with a Handler<String>; a salted hash over the credential and the child id
 * is added to the params.
 */
package app.webservices.endpoints;

import app.utils.CipherUtil;
import app.webservices.MommychiDeleteRequest;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import lib.session.SessionLib;

public class DeleteChild extends MommychiDeleteRequest {
    public SessionLib.Credential credential;
    public int idChild;

    public DeleteChild(SessionLib.Credential credential, int idChild, Handler<String> handler) {
        super(handler);
        this.credential = credential;
        this.idChild = idChild;
    }

    @Override
    protected String getEndpoint() {
        return "deleteChild";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams rp = new RequestParams();
        rp.put("app_token", credential.getAppToken());
        rp.put("id_mom", String.valueOf(credential.getIdMom()));
        rp.put("id_child", idChild+"");
        // Values are read back from the params' string form. This endpoint concatenates id_mom,
        // then app_token, then id_child, an order unlike the album and photo deletes; c and hash
        // are added only after hashing.
        HashMap<String, String> hashMap=CipherUtil.parseQueryParameter(rp.toString());
        String generatedSalt=CipherUtil.generateSalt();
        String rawMessage=hashMap.get("id_mom")+hashMap.get("app_token")+hashMap.get("id_child");
        String hash=CipherUtil.hash(generatedSalt,rawMessage);
        rp.put("c", generatedSalt);
        rp.put("hash",hash);

        return rp;
    }

}
