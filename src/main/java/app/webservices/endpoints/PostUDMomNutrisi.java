/*
 * Uploads a mom's custom nutrition entry to createUdMomNutrisi and parses the saved record that
 * comes back. getParams always sends id_mom, name and sat_khusus. Each nutrient is added only when
 * its value is not -1, so -1 acts as "not given" and the key is left out entirely. The token and
 * language follow, and then a salt and hash over id_mom and name. parseResult builds a fresh
 * UD_MomNutrisiInfo from data.mom_nutrisi rather than updating the object that was sent. Errors
 * are printed and turn into partial params or null.
 */
package app.webservices.endpoints;

import android.util.Log;

import app.models.db.UD_MomNutrisiInfo;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class PostUDMomNutrisi extends MommychiRequest<UD_MomNutrisiInfo> {
    /**
     * This object supplies every field of the request. It must be non-null, or getParams throws at
     * once and returns empty params.
     */
    public UD_MomNutrisiInfo nutrisiInfo;
    /**
     * Sent as app_token, but unlike id_mom and name it is not part of the hash.
     */
    public String appToken;
    public String lang;

    public PostUDMomNutrisi(UD_MomNutrisiInfo nutrisiInfo, String appToken, String lang, MommychiRequest.Handler<UD_MomNutrisiInfo> handler) {
        super(handler);
        this.nutrisiInfo = nutrisiInfo;
        this.appToken = appToken;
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
        return "mom_nutrisi";
    }

    @Override
    protected String getEndpoint() {
        return "createUdMomNutrisi";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams param = new RequestParams();
        try {
            // Concatenating with an empty string turns each value into text. A null name becomes
            // the four letters "null", which is both sent and hashed.
            param.put("id_mom", "" + nutrisiInfo.idMom);
            param.put("name", "" + nutrisiInfo.name);
            // sat_khusus has no -1 check, so it is sent whatever its value.
            param.put("sat_khusus", "" + nutrisiInfo.satKhusus);

            // Every nutrient below follows the same rule. A value of exactly -1 leaves the key
            // out, while 0 or any other value is sent. For example, energi 250 sends energi=250,
            // and energi -1 sends no energi field at all.
            if (nutrisiInfo.energi != -1) {
                param.put("energi", "" + nutrisiInfo.energi);
            }

            if (nutrisiInfo.protein != -1) {
                param.put("protein", "" + nutrisiInfo.protein);
            }

            if (nutrisiInfo.lemak != -1) {
                param.put("lemak", "" + nutrisiInfo.lemak);
            }

            if (nutrisiInfo.karbohidrat != -1) {
                param.put("karbohidrat", "" + nutrisiInfo.karbohidrat);
            }

            if (nutrisiInfo.kalsium != -1) {
                param.put("kalsium", "" + nutrisiInfo.kalsium);
            }

            if (nutrisiInfo.pospor != -1) {
                param.put("pospor", "" + nutrisiInfo.pospor);
            }

            if (nutrisiInfo.besi != -1) {
                param.put("besi", "" + nutrisiInfo.besi);
            }

            // Request keys use snake_case names such as vit_a, which differ from the field names.
            // Keep each pair matched when adding a nutrient.
            if (nutrisiInfo.vitA != -1) {
                param.put("vit_a", "" + nutrisiInfo.vitA);
            }

            if (nutrisiInfo.vitB1 != -1) {
                param.put("vit_b1", "" + nutrisiInfo.vitB1);
            }

            if (nutrisiInfo.vitC != -1) {
                param.put("vit_c", "" + nutrisiInfo.vitC);
            }

            if (nutrisiInfo.askorbat != -1) {
                param.put("askorbat", "" + nutrisiInfo.askorbat);
            }

            if (nutrisiInfo.zn != -1) {
                param.put("zn", "" + nutrisiInfo.zn);
            }

            if (nutrisiInfo.hewani != -1) {
                param.put("hewani", "" + nutrisiInfo.hewani);
            }

            if (nutrisiInfo.nabati != -1) {
                param.put("nabati", "" + nutrisiInfo.nabati);
            }

            if (nutrisiInfo.natrium != -1) {
                param.put("natrium", "" + nutrisiInfo.natrium);
            }

            if (nutrisiInfo.kalium != -1) {
                param.put("kalium", "" + nutrisiInfo.kalium);
            }

            // Like the others, kolesterol is compared against -1 exactly. A different negative
            // value such as -2 would still be sent.
            if (nutrisiInfo.kolesterol != -1) {
                param.put("kolesterol", "" + nutrisiInfo.kolesterol);
            }

            if (nutrisiInfo.air != -1) {
                param.put("air", "" + nutrisiInfo.air);
            }

            if (nutrisiInfo.magnesium != -1) {
                param.put("magnesium", "" + nutrisiInfo.magnesium);
            }

            if (nutrisiInfo.mangan != -1) {
                param.put("mangan", "" + nutrisiInfo.mangan);
            }

            if (nutrisiInfo.tembaga != -1) {
                param.put("tembaga", "" + nutrisiInfo.tembaga);
            }

            if (nutrisiInfo.kromium != -1) {
                param.put("kromium", "" + nutrisiInfo.kromium);
            }

            if (nutrisiInfo.iodium != -1) {
                param.put("iodium", "" + nutrisiInfo.iodium);
            }

            if (nutrisiInfo.selenium != -1) {
                param.put("selenium", "" + nutrisiInfo.selenium);
            }

            if (nutrisiInfo.fluor != -1) {
                param.put("fluor", "" + nutrisiInfo.fluor);
            }

            if (nutrisiInfo.vitD != -1) {
                param.put("vit_d", "" + nutrisiInfo.vitD);
            }

            if (nutrisiInfo.vitE != -1) {
                param.put("vit_e", "" + nutrisiInfo.vitE);
            }

            if (nutrisiInfo.vitK != -1) {
                param.put("vit_k", "" + nutrisiInfo.vitK);
            }

            if (nutrisiInfo.vitB2 != -1) {
                param.put("vit_b2", "" + nutrisiInfo.vitB2);
            }

            if (nutrisiInfo.vitB3 != -1) {
                param.put("vit_b3", "" + nutrisiInfo.vitB3);
            }

            if (nutrisiInfo.vitB5 != -1) {
                param.put("vit_b5", "" + nutrisiInfo.vitB5);
            }

            if (nutrisiInfo.vitB6 != -1) {
                param.put("vit_b6", "" + nutrisiInfo.vitB6);
            }

            if (nutrisiInfo.folat != -1) {
                param.put("folat", "" + nutrisiInfo.folat);
            }

            if (nutrisiInfo.vitB12 != -1) {
                param.put("vit_b12", "" + nutrisiInfo.vitB12);
            }

            if (nutrisiInfo.distin != -1) {
                param.put("distin", "" + nutrisiInfo.distin);
            }

            if (nutrisiInfo.kolin != -1) {
                param.put("kolin", "" + nutrisiInfo.kolin);
            }

            // serat is the last optional field. Adding a new nutrient anywhere in this block does
            // not change the hash, which reads only id_mom and name by key.
            if (nutrisiInfo.serat != -1) {
                param.put("serat", "" + nutrisiInfo.serat);
            }

            // Put after the nutrients and before the hash is computed, so they appear in mapParams
            // but the hash ignores them.
            param.put("app_token", appToken);
            param.put("lang", lang);

            // The values are reread from param's query-string form, so the hash uses the parsed
            // copies of id_mom and name.
            HashMap<String, String> mapParams = CipherUtil.parseQueryParameter(param.toString());
            String c = CipherUtil.generateSalt();
            // The hash input is id_mom directly followed by name. id_mom 12 with name Lunch gives
            // "12Lunch".
            String hash = CipherUtil.hash(c, mapParams.get("id_mom") + mapParams.get("name"));

            param.put("c", c);
            param.put("hash", hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    protected UD_MomNutrisiInfo parseResult(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            onJsonObjectParsed(jsonObject);

            JSONObject dataObject = jsonObject.getJSONObject("data");

            // The body is logged only after data has been found, so a reply without data fails
            // before anything is logged.
            Log.d("PostUDMomNutrisi", "result = " + body);

            // mom_nutrisi must be an object. Its absence makes the method return null.
            JSONObject resultObject = dataObject.getJSONObject(getResultKey());
            UD_MomNutrisiInfo results = new UD_MomNutrisiInfo(resultObject);

            return results;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
