/*
 * Links a baby record to a pregnancy record by POSTing both ids to "tautkanAnak". It declares Void
 * as its cast type and no result key, so the handler gets no data object. getParams starts from
 * the credential's own params, adds the two ids and then signs.
 */
package app.webservices.endpoints;

import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import lib.session.SessionLib;

public class LinkToPregnancy extends MommychiRequest<Void> {
    private SessionLib.Credential credential;
    /**
     * These -1 values are always overwritten by the constructor, the only place the fields are
     * set.
     */
    private int idBaby = -1;
    private int idPregnancy = -1;
    public LinkToPregnancy(SessionLib.Credential credential,int idBaby,int idPregnancy,Handler<Void> handler) {
        super(handler);
        this.credential = credential;
        this.idBaby = idBaby;
        this.idPregnancy = idPregnancy;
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
        return "tautkanAnak";
    }

    @Override
    protected RequestParams getParams() {
        // This method adds neither id_mom nor app_token, so the hash below reads both from the set
        // credential.getParams() returns.
        RequestParams params = credential.getParams();

        params.put("id_child",""+idBaby);
        params.put("id_fetus",""+idPregnancy);

        HashMap<String , String > param = CipherUtil.parseQueryParameter(params.toString());

        String salt = CipherUtil.generateSalt();
        // The order here is id_fetus, app_token, id_child, id_mom; reordering the pieces changes
        // the hash.
        String hash = CipherUtil.hash(salt, param.get("id_fetus") + param.get("app_token")
                + param.get("id_child") + param.get("id_mom"));

        params.put("c", salt);
        params.put("hash", hash);
        return params;
    }
}
