/*
 * POSTs one food-eaten record to "giveUdFoodEaten": its server id, the opposite of its current
 * isGiven, the child id, the credential and the language. parseResult reads the "eaten" object
 * under "data" and builds a new UD_FoodEaten from it, returning null on any parse failure. The
 * record passed in is not modified here.
 */
package app.webservices.endpoints;

import app.models.db.UD_FoodEaten;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import lib.session.SessionLib;

import org.json.JSONObject;

public class PostGiveFoodEaten extends MommychiRequest<UD_FoodEaten> {
    public UD_FoodEaten eaten;
    public SessionLib.Credential credential;
    public String lang;
    public int idChild;

    public PostGiveFoodEaten(UD_FoodEaten eaten, SessionLib.Credential credential, int idChild, String lang, Handler<UD_FoodEaten> handler) {
        super(handler);
        this.eaten = eaten;
        this.credential = credential;
        this.idChild = idChild;
        this.lang = lang;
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
        return "eaten";
    }

    @Override
    protected String getEndpoint() {
        return "giveUdFoodEaten";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        // Any exception, such as a null eaten or credential, is printed, and the partly filled
        // params are returned without "c" and "hash".
        try {

            params.put("id", eaten.idServer + "");
            // Sends the negation: a record whose isGiven is true sends "false", and one whose
            // isGiven is false sends "true".
            params.put("is_given", "" + !(eaten.isGiven));
            params.put("id_mom", credential.getIdMom() + "");
            params.put("id_child", idChild + "");
            params.put("app_token", credential.getAppToken());
            params.put("lang", lang);

            HashMap<String, String> param = CipherUtil.parseQueryParameter(params.toString());
            String salt = CipherUtil.generateSalt();
            // The hash covers id_child then id; e.g. child 42 and record 7 give "427" after the
            // salt.
            String hash = CipherUtil.hash(salt, param.get("id_child")
                    + param.get("id"));

            params.put("c", salt);
            params.put("hash", hash);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    protected UD_FoodEaten parseResult(String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            onJsonObjectParsed(jObj);
            JSONObject dataObj = jObj.getJSONObject("data");
            // getJSONObject throws if "eaten" is missing or is not an object; the catch prints it
            // and the method returns null.
            JSONObject object = dataObj.getJSONObject(getResultKey());
            return new UD_FoodEaten(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
