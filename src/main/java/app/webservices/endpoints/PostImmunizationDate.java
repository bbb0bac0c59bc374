/*
 * Sends a POST to "updateDateVaksin" that records when an immunization was given, and has the base
 * request read the response's "vaksin" entry as an Immunization. The constructor only stores the
 * credential, immunization id and date. getParams turns them into form fields and then signs them
 * with a salted hash.
 */
package app.webservices.endpoints;

import app.models.Immunization;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import lib.session.SessionLib;

public class PostImmunizationDate extends MommychiRequest<Immunization> {
    public SessionLib.Credential credential;
    public int idImmunization;
    public String dateGiven;

    public PostImmunizationDate(SessionLib.Credential credential, int idImmunization, String dateGiven, Handler<Immunization> handler) {
        super(handler);
        this.credential = credential;
        this.idImmunization = idImmunization;
        this.dateGiven = dateGiven;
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
        return "updateDateVaksin";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("id_mom", credential.getIdMom() + "");
        params.put("app_token", credential.getAppToken());
        params.put("id", idImmunization + "");
        params.put("date_given", dateGiven);

        // Reads the values back out of the serialized params, so the hash uses their string form
        // rather than the raw fields.
        HashMap<String,String> query = CipherUtil.parseQueryParameter(params.toString());
        String salt = CipherUtil.generateSalt();
        // The immunization id is not hashed, and order matters: id_mom 7, date "d" and token "t"
        // join to "7dt" before hashing with the salt.
        String cipher = CipherUtil.hash(salt, query.get("id_mom") + query.get("date_given") +
                query.get("app_token"));

        // Salt and hash are added only after hashing, so neither feeds into it; the salt travels
        // as "c".
        params.put("c", salt);
        params.put("hash", cipher);

        return params;
    }
}
