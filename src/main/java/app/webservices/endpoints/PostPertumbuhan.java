/*
 * Records a child's growth by POSTing measurements to "createPertumbuhanAnak", signed with a
 * salted hash, and reads the response's "medrec" entry as a Pertumbuhan. The three constructors
 * fill different sets of measurements. getParams sends all of them regardless, so any field a
 * constructor leaves out goes out as its default 0.0.
 */
package app.webservices.endpoints;

import app.models.Pertumbuhan;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import lib.session.SessionLib;

/** Endpoint untuk catat pertumbuhan anak. */
public class PostPertumbuhan extends MommychiRequest<Pertumbuhan> {

    private SessionLib.Credential credential;
    private int id_child;
    private double weight;
    private double pregnant_weight;
    private double mom_height;
    private double height;
    private double head_circumference;
    /**
     * Sent to the server as "month", not as a week.
     */
    private int week;

    /**
     * Sets weight and pregnant_weight; mom_height, height and head_circumference stay 0.0.
     */
    public PostPertumbuhan(SessionLib.Credential credential, int id_child, double weight, double pregnant_weight, int week, MommychiRequest.Handler<Pertumbuhan> handler) {
        super(handler);
        this.credential = credential;
        this.id_child = id_child;
        this.weight = weight;
        this.pregnant_weight = pregnant_weight;
        this.week = week;
    }

    /**
     * Same as the first constructor plus mom_height, which is sent as "tinggi".
     */
    public PostPertumbuhan(SessionLib.Credential credential, int id_child, double weight, double pregnant_weight, int week, double mom_height, MommychiRequest.Handler<Pertumbuhan> handler) {
        super(handler);
        this.credential = credential;
        this.id_child = id_child;
        this.weight = weight;
        this.pregnant_weight = pregnant_weight;
        this.week = week;
        this.mom_height = mom_height;
    }
    /**
     * For the child's own size: sets height and head_circumference and leaves pregnant_weight and
     * mom_height at 0.0. It differs from the first constructor by one extra double before week.
     */
    public PostPertumbuhan(SessionLib.Credential credential, int id_child, double weight, double height, double head,  int week, MommychiRequest.Handler<Pertumbuhan> handler) {
        super(handler);
        this.credential = credential;
        this.id_child = id_child;
        this.weight = weight;
        this.height = height;
        this.head_circumference = head;
        this.week = week;
    }

    @Override
    protected Type getCastType() {
        return Pertumbuhan.class;
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "medrec";
    }

    @Override
    protected String getEndpoint() {
        return "createPertumbuhanAnak";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("id_mom", String.valueOf(credential.getIdMom()));
        params.put("app_token", String.valueOf(credential.getAppToken()));
        params.put("id_child", String.valueOf(id_child));
        // String.valueOf(double) keeps a decimal part, e.g. weight 3 becomes "3.0" and 3.25 stays
        // "3.25".
        params.put("weight", String.valueOf(weight));
        try{
            params.put("pregnant_weight", String.valueOf(pregnant_weight));
            params.put("tinggi", String.valueOf(mom_height));
            params.put("height", String.valueOf(height));
            params.put("head_circumference", String.valueOf(head_circumference));
        }catch(Exception e){

        }
        params.put("month", String.valueOf(week));

        HashMap<String,String> query = CipherUtil.parseQueryParameter(params.toString());
        String salt = CipherUtil.generateSalt();
        // Only id_child, id_mom and app_token, in that order, enter the hash; the measurements are
        // not covered.
        String cipher = CipherUtil.hash(salt, query.get("id_child") + query.get("id_mom") + query.get("app_token"));

        params.put("c", salt);
        params.put("hash", cipher);

        return params;
    }
}
