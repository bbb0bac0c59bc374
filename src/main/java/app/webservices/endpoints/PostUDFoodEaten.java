/*
 * Posts one food-eaten entry for a child to the createUdFoodEaten endpoint and turns the reply
 * into a ListFoodEaten. The constructor stores the credential, child id, JSON payload and
 * language. getParams builds the form fields and appends a salt and hash. parseResult reads the
 * data.eaten array. Both methods print and swallow exceptions, so a caller gets partial params or
 * a null result instead of an exception.
 */
package app.webservices.endpoints;

import app.models.ListFoodEaten;
import app.models.db.UD_FoodEaten;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import lib.session.SessionLib;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostUDFoodEaten extends MommychiRequest<ListFoodEaten> {
    public SessionLib.Credential credential;
    public int idChild;
    /**
     * Sent unchanged under json_food_eaten. It is never parsed or checked here, and it is the only
     * value that feeds the hash.
     */
    public String foodEaten;
    public String lang;

    public PostUDFoodEaten(SessionLib.Credential credential, int idChild, String foodEaten, String lang, MommychiRequest.Handler<ListFoodEaten> handler) {
        super(handler);
        this.credential = credential;
        this.idChild = idChild;
        this.foodEaten = foodEaten;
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
        return "createUdFoodEaten";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams param = new RequestParams();
        try {

            param.put("json_food_eaten", foodEaten);
            param.put("id_mom", "" + credential.getIdMom());
            param.put("id_child", "" + idChild);
            param.put("app_token", credential.getAppToken());
            param.put("lang", lang);

            // The hashed value is read back from the query-string form of param, not from the
            // field, so it is whatever parseQueryParameter yields for json_food_eaten. c and hash
            // are added after this read, so the hash never covers them.
            HashMap<String, String> mapParams = CipherUtil.parseQueryParameter(param.toString());
            String c = CipherUtil.generateSalt();
            String hash = CipherUtil.hash(c, mapParams.get("json_food_eaten"));

            param.put("c", c);
            param.put("hash", hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    protected ListFoodEaten parseResult(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            // This runs before data is read, so it sees the whole reply even when data or eaten is
            // missing and the method then returns null.
            onJsonObjectParsed(jsonObject);

            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONArray dataArray = dataObject.getJSONArray(getResultKey());

            ListFoodEaten results = new ListFoodEaten();
            results.list = new ArrayList<>();
            // An empty eaten array gives a ListFoodEaten with an empty list, not null.
            for (int i = 0; i < dataArray.length(); i++) {
                UD_FoodEaten item = new UD_FoodEaten(dataArray.getJSONObject(i));
                results.list.add(item);
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
