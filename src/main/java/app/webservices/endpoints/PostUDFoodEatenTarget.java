/*
 * Records a food-eaten target for a child at a given time through createUdFoodEatenTarget, and
 * returns the single target object from the reply. The constructor formats the Date into a text
 * timestamp once, so later changes to the Date object do not affect the request. getParams signs
 * only the child and mom ids. parseResult expects data.target to be an object, not an array.
 * Errors are printed and turn into partial params or a null result.
 */
package app.webservices.endpoints;

import app.models.db.UD_FoodEatenTarget;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import lib.session.SessionLib;

import org.json.JSONObject;

public class PostUDFoodEatenTarget extends MommychiRequest<UD_FoodEatenTarget> {
    public SessionLib.Credential credential;
    public int idChild;
    /**
     * Sent as id_target but not covered by the hash.
     */
    public int idTarget;
    public String inputDate;
    public String lang;

    public PostUDFoodEatenTarget(int idTarget, Date inputDate, SessionLib.Credential credential, int idChild, String lang, MommychiRequest.Handler<UD_FoodEatenTarget> handler) {
        super(handler);
        this.idTarget = idTarget;
        this.credential = credential;
        this.idChild = idChild;
        this.lang = lang;

        // SimpleDateFormat with only a pattern uses the device's default locale and time zone. The
        // result is local time on a 24-hour clock with zero-padded fields, always 19 characters. A
        // null inputDate makes format throw from the constructor, not from getParams.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.inputDate = sdf.format(inputDate);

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
        return "target";
    }

    @Override
    protected String getEndpoint() {
        return "createUdFoodEatenTarget";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams param = new RequestParams();
        try {
            // Put as an int, while the other ids are turned into strings before being put.
            param.put("id_target", idTarget);
            param.put("id_mom", "" + credential.getIdMom());
            param.put("id_child", "" + idChild);
            param.put("input_date", "" + inputDate);
            param.put("app_token", credential.getAppToken());
            param.put("lang", lang);

            HashMap<String, String> mapParams = CipherUtil.parseQueryParameter(param.toString());
            String c = CipherUtil.generateSalt();
            // The hash input is id_child directly followed by id_mom. For child 7 and mom 12 it is
            // "712". The target, date, token and language are not part of it.
            String hash = CipherUtil.hash(c, mapParams.get("id_child") + mapParams.get("id_mom"));

            param.put("c", c);
            param.put("hash", hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    protected UD_FoodEatenTarget parseResult(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            onJsonObjectParsed(jsonObject);

            JSONObject dataObject = jsonObject.getJSONObject("data");
            // A single object is read here, so a reply whose target is an array or null throws and
            // the method returns null.
            JSONObject resultObject = dataObject.getJSONObject(getResultKey());
            UD_FoodEatenTarget results = new UD_FoodEatenTarget(resultObject);
            
            return results;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
