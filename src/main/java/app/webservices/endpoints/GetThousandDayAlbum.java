/*
 * POSTs to "generateThousandDayAlbum" with a child id, a template number and a list of photo ids,
 * and reads the "filePath" key of the reply as a FilePath. getParams turns the id list into one
 * comma-joined string through generateStringArray and adds the credential. It then signs the
 * request with a fresh salt over values read back from the encoded params.
 */
package app.webservices.endpoints;

import app.models.FilePath;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import lib.session.SessionLib;

public class GetThousandDayAlbum extends MommychiRequest<FilePath> {
    public SessionLib.Credential credential;
    public int idChild;
    public int template;
    /**
     * The constructor keeps the caller's list itself, so later changes to it show up when
     * getParams runs. It must not be null, since generateStringArray calls size() on it.
     */
    public ArrayList<Integer> idPhotos;

    public GetThousandDayAlbum(SessionLib.Credential credential, int idChild, int template, ArrayList<Integer> stringArrayList, MommychiRequest.Handler<FilePath> handler) {
        super(handler);
        this.idChild = idChild;
        this.credential = credential;
        this.template = template;
        this.idPhotos = stringArrayList;
    }

    @Override
    protected Type getCastType() {
        return FilePath.class;
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "filePath";
    }

    @Override
    protected String getEndpoint() {
        return "generateThousandDayAlbum";
    }

    /**
     * Joins the ids with commas and leaves no trailing comma: [4, 9, 15] gives "4,9,15", and an
     * empty list gives "".
     */
    private String generateStringArray(){
        String result = "";
        int length = idPhotos.size();
        for (int i = 0; i < length;i++){
            String appen = result + idPhotos.get(i);
            if (i < length - 1){
                appen = appen + ",";
            }
            result = appen;
        }

        return result;
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("id_child", "" + idChild);
        params.put("template", "" + template);
        params.put("id_photos", "" + generateStringArray());
        params.put("id_mom", "" + credential.getIdMom());
        params.put("app_token", credential.getAppToken());

        HashMap<String, String> param = CipherUtil.parseQueryParameter(params.toString());
        String salt = CipherUtil.generateSalt();
        // The hash covers id_mom, id_child, template and app_token in that order; id_photos is
        // sent but is not part of the hashed string.
        String hash = CipherUtil.hash(salt, param.get("id_mom") + param.get("id_child")
                + param.get("template") + param.get("app_token"));

        params.put("c", salt);
        params.put("hash", hash);
        return params;
    }
}
