/*
 * Records a tooth entry for a child with a POST to "createGigiAnak" and reads the "child_teeth"
 * key of the reply as a Tooth. getParams sends the credential, the child id, the tooth number, a
 * date and a type. It then signs them with a fresh salt over mostly parsed values, added as "c"
 * and "hash".
 */
package app.webservices.endpoints;

import app.models.Tooth;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import lib.session.SessionLib;

public class PostCreateTooth extends MommychiRequest<Tooth> {
    public SessionLib.Credential credential;
    public int id_child;
    public int gigi;
    public String date;
    public String type;

    public PostCreateTooth(SessionLib.Credential credential,
                           int id_child,
                           int gigi,
                           String date,
                           String type,
                           Handler<Tooth> handler) {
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
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "child_teeth";
    }

    @Override
    protected String getEndpoint() {
        return "createGigiAnak";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("id_mom", String.valueOf(credential.getIdMom()));
        params.put("app_token", String.valueOf(credential.getAppToken()));
        params.put("id_child", String.valueOf(id_child));
        params.put("gigi", String.valueOf(gigi));
        params.put("date", date);
        params.put("type", type);

        HashMap<String, String> param = CipherUtil.parseQueryParameter(params.toString());
        String salt = CipherUtil.generateSalt();
        // gigi is appended from the int field itself rather than from the parsed params. The order
        // is id_mom, id_child, gigi, app_token; e.g. 12, 42, 5 and "t" give "12425t". date and
        // type are sent but not hashed.
        String hash = CipherUtil.hash(salt, param.get("id_mom") + param.get("id_child")
                + gigi + param.get("app_token"));

        params.put("c", salt);
        params.put("hash", hash);

        return params;
    }
}
