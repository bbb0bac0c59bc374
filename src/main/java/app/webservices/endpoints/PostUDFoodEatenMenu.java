/*
 * Posts a food-eaten entry together with a named menu to createUdFoodEatenAndMenu, and builds a
 * ListFoodEatenMenu from the reply. Signing works as in the plain food-eaten request: the salt and
 * hash are computed from json_food_eaten only. parseResult needs both data.eaten and data.mom_menu
 * with its items. It fills the menu, its items, and then the eaten list. A missing piece, or any
 * exception, makes the whole result null after the stack trace is printed.
 */
package app.webservices.endpoints;

import android.util.Log;

import app.models.ListFoodEatenMenu;
import app.models.db.UD_FoodEaten;
import app.models.db.UD_MomMenu;
import app.models.db.UD_MomMenuItems;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import lib.session.SessionLib;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostUDFoodEatenMenu extends MommychiRequest<ListFoodEatenMenu> {
    public SessionLib.Credential credential;
    public int idChild;
    public String name;
    public String foodEaten;
    public String lang;

    public PostUDFoodEatenMenu(SessionLib.Credential credential, int idChild, String name, String foodEaten, String lang, MommychiRequest.Handler<ListFoodEatenMenu> handler) {
        super(handler);
        this.credential = credential;
        this.idChild = idChild;
        this.foodEaten = foodEaten;
        this.lang = lang;
        this.name = name;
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
        return "createUdFoodEatenAndMenu";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams param = new RequestParams();
        try {
            // The name travels under the key nama. It is not part of the hash, which covers only
            // json_food_eaten.
            param.put("nama", name);
            param.put("json_food_eaten", foodEaten);
            param.put("id_mom", "" + credential.getIdMom());
            param.put("id_child", "" + idChild);
            param.put("app_token", credential.getAppToken());
            param.put("lang", lang);

            // Fields are reread from param's query-string form, so the hashed payload is the
            // parsed copy. c and hash are put afterwards and are not included in it.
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
    protected ListFoodEatenMenu parseResult(String body) {
        // Logs the full raw reply at debug level before any parsing, so the body is logged even
        // when parsing later fails.
        Log.d("PostUDFoodEatenMenu", "raw = " + body);
        try {
            JSONObject jsonObject = new JSONObject(body);
            onJsonObjectParsed(jsonObject);

            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONArray dataArray = dataObject.getJSONArray(getResultKey());

            ListFoodEatenMenu results = new ListFoodEatenMenu();
            // mom_menu is required. If it is absent, getJSONObject throws and the method returns
            // null, even when eaten was present.
            JSONObject resultMenu = dataObject.getJSONObject("mom_menu");
            results.menu = new UD_MomMenu(resultMenu);

            // Items are read from inside mom_menu, not from data. An empty items array leaves
            // menuItems empty rather than null.
            JSONArray resultMenuItems = resultMenu.getJSONArray("items");
            results.menuItems = new ArrayList<>();
            for (int i = 0; i < resultMenuItems.length(); i++) {
                UD_MomMenuItems item = new UD_MomMenuItems(resultMenuItems.getJSONObject(i));
                results.menuItems.add(item);
            }

            // The eaten list is filled last, but dataArray was already fetched above, so a missing
            // eaten key fails before the menu is built.
            results.list = new ArrayList<>();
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
