/*
 * POSTs a tooth record for a child to "tanggalkanGigiAnak", sending the tooth number as "gigi",
 * the date as "date_tanggal" and a type string. The response's "child_teeth" entry is read as a
 * Tooth. getParams signs the fields with a salted hash carried in "c" and "hash".
 */
package app.webservices.endpoints;

import app.models.Tooth;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import lib.session.SessionLib;

public class PostTanggalkanGigi extends MommychiRequest<Tooth>{
    public SessionLib.Credential credential;
    public int id_child;
    public int gigi;
    public String date;
    public String type;

    public PostTanggalkanGigi(SessionLib.Credential credential, int id_child, int gigi, String date, String type, Handler<Tooth> handler){
        super(handler);
        this.credential = credential;
        this.id_child = id_child;
        this.gigi = gigi;
        this.date = date;
        this.type = type;
    }
    @Override
    protected Type getCastType() {
        return Tooth.class;
    }

    @Override
    protected Method getMethod(){
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "child_teeth";
    }

    @Override
    protected String getEndpoint() {
        return "tanggalkanGigiAnak";
    }

    @Override
    protected RequestParams  getParams(){
        RequestParams params = new RequestParams();
        params.put("id_mom",String.valueOf(credential.getIdMom()));
        params.put("app_token",String.valueOf(credential.getAppToken()));
        params.put("id_child",String.valueOf(id_child));
        params.put("gigi",String.valueOf(gigi));
        params.put("date_tanggal",date);
        params.put("type",type);
        HashMap<String,String> query = CipherUtil.parseQueryParameter(params.toString());
        String salt = CipherUtil.generateSalt();
        // Order is token, mom id, tooth number, child id, e.g. "t", 7, 12, 5 give "t7125"; the
        // date and type are not covered by the hash.
        String cipher = CipherUtil.hash(salt, query.get("app_token") + query.get("id_mom") + gigi + query.get("id_child"));

        params.put("c", salt);
        params.put("hash", cipher);

        return params;
    }
}
