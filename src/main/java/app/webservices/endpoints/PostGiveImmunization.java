/*
 * Gives one immunization entry by POSTing its id with the credential to "giveVaksin" and reads the
 * "vaksin" key of the reply as an Immunization. getParams sends id_mom, app_token and the entry
 * id. It then adds a fresh salt as "c" and a hash over values parsed back from the encoded params
 * as "hash".
 */
package app.webservices.endpoints;

import app.models.Immunization;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import lib.session.SessionLib;

public class PostGiveImmunization extends MommychiRequest<Immunization> {
    public SessionLib.Credential credential;
    public int idImmunization;

    public PostGiveImmunization(SessionLib.Credential credential, int idImmunization, Handler<Immunization> handler) {
        super(handler);
        this.credential = credential;
        // idImmunization is what gets sent as "id".
        this.idImmunization = idImmunization;
    }

    @Override
    protected Type getCastType() {
        return Immunization.class;
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "vaksin";
    }

    @Override
    protected String getEndpoint() {
        return "giveVaksin";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        params.put("id_mom", credential.getIdMom() + "");
        params.put("app_token", credential.getAppToken());
        params.put("id", idImmunization + "");

        HashMap<String, String> param = CipherUtil.parseQueryParameter(params.toString());
        String salt = CipherUtil.generateSalt();
        // The hashed string starts with app_token and ends with id_mom; the "id" sent above is not
        // among the hashed values.
        String hash = CipherUtil.hash(salt, param.get("app_token") + param.get("date_given") + param.get("id_mom"));

        params.put("c", salt);
        params.put("hash", hash);

        return params;
    }
}
