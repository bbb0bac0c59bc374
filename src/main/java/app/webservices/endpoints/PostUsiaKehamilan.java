/*
 * Saves a child's pregnancy age through saveUsiaKehamilan and returns the updated child record
 * from the reply. getParams sends the child id, mom id and token, adds usia_kehamilan only for
 * values above -1, and signs with a salt and a hash over the token and both ids. parseResult reads
 * data.child into a new UD_Child. Any exception is printed and gives partial params or null.
 */
package app.webservices.endpoints;

import app.models.Child;
import app.models.db.UD_Child;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import lib.session.SessionLib;

import org.json.JSONObject;

public class PostUsiaKehamilan extends MommychiRequest<UD_Child> {
    public SessionLib.Credential credential;
    public Child child;
    /**
     * -1 or any lower value means "not given": the parameter is omitted and the request carries
     * only the ids and token.
     */
    public int usia;

    public PostUsiaKehamilan(SessionLib.Credential cred, Child child, int usia, MommychiRequest.Handler<UD_Child> handler) {
        super(handler);
        this.credential = cred;
        this.child = child;
        this.usia = usia;
    }

    @Override
    protected Type getCastType() {
        return null;
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "child";
    }

    @Override
    protected String getEndpoint() {
        return "saveUsiaKehamilan";
    }

    @Override
    protected RequestParams getParams() {

        RequestParams param = new RequestParams();
        try {
            // child and credential must be non-null. Otherwise the exception is caught and empty
            // or partial params are returned.
            param.put("id_child", String.valueOf(child.getId()));
            param.put("id_mom", "" + credential.getIdMom());
            param.put("app_token", credential.getAppToken());
            // The bound is strict, so 0 is still sent as usia_kehamilan=0.
            if (usia > -1) {
                param.put("usia_kehamilan", String.valueOf(usia));
            }

            HashMap<String, String> mapParams = CipherUtil.parseQueryParameter(param.toString());
            String c = CipherUtil.generateSalt();
            // The hash input is app_token, then id_mom, then id_child, joined with no separator.
            // usia_kehamilan is not covered, so a request without it hashes the same.
            String hash = CipherUtil.hash(c, mapParams.get("app_token") + mapParams.get("id_mom") + mapParams.get("id_child"));

            param.put("c", c);
            param.put("hash", hash);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    @Override
    protected UD_Child parseResult(String body) {
        try {
            JSONObject obj = new JSONObject(body);
            onJsonObjectParsed(obj);

            JSONObject dataObj = obj.getJSONObject("data");

            JSONObject childObj = dataObj.getJSONObject(getResultKey());
            // This local shadows the field. The returned UD_Child is new, and the Child passed to
            // the constructor is left unchanged.
            UD_Child child = new UD_Child(childObj);
            return child;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
