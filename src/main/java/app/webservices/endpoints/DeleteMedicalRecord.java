/*
 * Builds the parameters for deleting one medical record through DeleteMedicalRecord via
 * MommychiDeleteRequest; the params come from the credential plus the record id, with a salted
 * hash over them.
 */
package app.webservices.endpoints;

import app.utils.CipherUtil;
import app.webservices.MommychiDeleteRequest;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import lib.session.SessionLib;

public class DeleteMedicalRecord extends MommychiDeleteRequest {
    private SessionLib.Credential credential;
    private int idMedrec;

    public DeleteMedicalRecord(SessionLib.Credential credential, int idMedrec, Handler<String> handler) {
        super(handler);
        this.credential = credential;
        this.idMedrec = idMedrec;
    }

    @Override
    protected String getEndpoint() {
        return "DeleteMedicalRecord";
    }

    @Override
    protected RequestParams getParams() {
        // The message below reads app_token and id_mom from these params; a missing key would
        // enter the message as the text "null".
        RequestParams rp = credential.getParams();
        rp.put("id", idMedrec+"");
        HashMap<String, String> hashMap=CipherUtil.parseQueryParameter(rp.toString());
        String generatedSalt=CipherUtil.generateSalt();
        // The order is id, then app_token, then id_mom, and c and hash are added after hashing, so
        // they are not part of the message.
        String rawMessage=hashMap.get("id")+hashMap.get("app_token")+hashMap.get("id_mom");
        String hash=CipherUtil.hash(generatedSalt,rawMessage);
        rp.put("c", generatedSalt);
        rp.put("hash",hash);

        return rp;
    }
}
