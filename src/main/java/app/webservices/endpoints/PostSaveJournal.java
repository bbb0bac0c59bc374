/*
 * Saves a child's checklist result, the age in months and the number of 'Yes' answers, by POSTing
 * to "saveJurnal", and reads the response's "error" entry as a Boolean. The request carries the
 * mom's id and token and is signed with a salted hash.
 */
package app.webservices.endpoints;

import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import lib.session.SessionLib;

public class PostSaveJournal extends MommychiRequest<Boolean> {
    public SessionLib.Credential credential;

    /** ID anak */
    public int idChild;

    /** Umur anak (bulan) */
    public int months;

    /** Jumlah jawaban 'Ya' bila ceklis 'Ya' */
    public int yes;

    public PostSaveJournal(SessionLib.Credential credential, int idChild, int months, int yes,  Handler<Boolean> handler) {
        super(handler);
        this.credential = credential;
        this.idChild = idChild;
        this.months = months;
        this.yes = yes;
    }

    @Override
    protected Type getCastType() {
        return Boolean.class;
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "error";
    }

    @Override
    protected String getEndpoint() {
        return "saveJurnal";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("id_mom", credential.getIdMom() + "");
        params.put("app_token", credential.getAppToken());
        params.put("id_child", idChild + "");
        params.put("months", months + "");
        params.put("yes", yes + "");

        HashMap<String,String> query = CipherUtil.parseQueryParameter(params.toString());
        String salt = CipherUtil.generateSalt();
        // Mixes strings read back from the params with the raw yes and idChild ints, in the order
        // token, months, mom id, yes, child id: "t", 6, 3, 8 and 5 give "t6385".
        String cipher = CipherUtil.hash(salt, query.get("app_token") + query.get("months") + query.get("id_mom") + yes + idChild);

        params.put("c", salt);
        params.put("hash", cipher);

        return params;
    }
}
