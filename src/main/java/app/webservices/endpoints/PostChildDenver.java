/*
 * Saves one month's answers for a child with a POST to "saveChildDenver" and returns the saved
 * entries as a ListChildDenver. getParams sends the child id, the credential, the language, the
 * month number and the first four answers as separate fields, then signs with bulan and id_child.
 * parseResult parses the reply itself. It calls onJsonObjectParsed with the whole object, then
 * builds one UD_ChildDenver per element of the "child_denver" array under "data".
 */
package app.webservices.endpoints;

import app.models.Child;
import app.models.ListChildDenver;
import app.models.db.UD_ChildDenver;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import lib.session.SessionLib;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostChildDenver extends MommychiRequest<ListChildDenver> {

    public SessionLib.Credential credential;
    public String lang;
    public Child child;
    public int bulan;
    /**
     * Needs at least four items: indexes 0 to 3 become answers_mk, answers_mh, answers_bb and
     * answers_ps, and any later items are ignored.
     */
    public String[] answers;

    public PostChildDenver(SessionLib.Credential credential, Child child, int bulan, String lang, String[] answers, Handler<ListChildDenver> handler) {
        super(handler);
        this.credential = credential;
        this.child = child;
        this.bulan = bulan;
        this.lang = lang;
        this.answers = answers;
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
        return "child_denver";
    }

    @Override
    protected String getEndpoint() {
        return "saveChildDenver";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        // Any exception, e.g. an answers array shorter than four or a null child, is printed, and
        // whatever params were already put are returned without "c" and "hash".
        try {

            params.put("id_child", String.valueOf(child.getId()));
            params.put("id_mom", credential.getIdMom() + "");
            params.put("app_token", credential.getAppToken());

            params.put("lang", lang);
            params.put("bulan", String.valueOf(bulan));
            params.put("answers_mk", answers[0]);
            params.put("answers_mh", answers[1]);
            params.put("answers_bb", answers[2]);
            params.put("answers_ps", answers[3]);

            HashMap<String, String> param = CipherUtil.parseQueryParameter(params.toString());
            String salt = CipherUtil.generateSalt();
            // Only bulan then id_child are hashed; e.g. month 6 and child 42 give "642" after the
            // salt.
            String hash = CipherUtil.hash(salt, param.get("bulan") + param.get("id_child"));

            params.put("c", salt);
            params.put("hash", hash);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    protected ListChildDenver parseResult(String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            onJsonObjectParsed(jObj);
            JSONObject dataObj = jObj.getJSONObject("data");
            JSONArray array = dataObj.getJSONArray(getResultKey());
            ListChildDenver data = new ListChildDenver();
            data.list = new ArrayList<>();

            // An empty array yields an empty list; a missing "data" object or key goes to the
            // catch and yields null.
            for (int i = 0; i < array.length(); i++) {
                UD_ChildDenver item = new UD_ChildDenver(array.getJSONObject(i));
                data.list.add(item);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
