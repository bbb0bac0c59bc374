/*
 * Sends a child record with a POST to "createChild", optionally attaching a photo file, and reads
 * the "child" key of the reply as a Child. getParams picks its fields by child type: "baby" sends
 * birth details, and every other type sends pregnancy fields. "id" is sent only for a positive id,
 * and "id_fetus" only when it is zero or more. The request is then signed with app_token, name and
 * id_mom read back from the encoded params.
 */
package app.webservices.endpoints;

import android.util.Log;

import app.models.Child;
import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;

import lib.session.SessionLib;

public class PostChild extends MommychiRequest<Child> {
    public File photo;
    public Child child;
    public SessionLib.Credential credential;

    public PostChild(SessionLib.Credential credential, Child child, File photo, Handler<Child> handler) {
        super(handler);
        this.credential = credential;
        this.child = child;
        this.photo = photo;
    }

    @Override
    protected Type getCastType() {
        return Child.class;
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
        return "createChild";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        // An id of 0 or below sends no "id"; e.g. id 7 sends "7", and id 0 sends nothing.
        if (child.getId() > 0) {
            params.put("id", String.valueOf(child.getId()));
        }

        params.put("id_mom", credential.getIdMom() + "");
        params.put("app_token", credential.getAppToken());

        params.put("type", child.getChildType());
        params.put("name", child.getName());

        // Unlike id, an id_fetus of 0 is still sent; only negative values are left out.
        if (child.getId_fetus() >= 0) {
            params.put("id_fetus", "" + child.getId_fetus());
        }


        // equals is called on the type itself, so getChildType must not return null by this point.
        if (child.getChildType().equals("baby")) {
            params.put("nickname", child.getNickname());
            params.put("gender", child.getGender());
            params.put("birthdate", child.getBirthDate());
            // Lowercasing uses the device's default locale, so the same day name can come out
            // differently on devices set to different languages.
            params.put("dayofbirth", child.getDayOfBirth().toLowerCase(Locale.getDefault()));
            params.put("timeofbirth", child.getTimeOfBirth());
            params.put("placeofbirth", child.getPlaceOfBirth());
            params.put("usia_kehamilan", child.getUsia_kehamilan());
        } else {
            // The flag is sent as the text "true" or "false".
            params.put("tautkan_anak", child.isTautkan_anak() ? "true" : "false");
            params.put("last_mens_date", child.getLastMensDate());
            params.put("hamil_ke", child.getHamilKe());
            params.put("penyakit_hamil", child.getPenyakitHamil());
            params.put("keluhan_hamil", child.getKeluhanHamil());
        }

        // If the file cannot be opened, put throws FileNotFoundException; it is only printed, and
        // the request goes out without "image_uploaded".
        if (photo != null) {
            try {
                params.put("image_uploaded", photo);
                Log.d("Child", "Upload image " + photo.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> param = CipherUtil.parseQueryParameter(params.toString());
        String salt = CipherUtil.generateSalt();
        // Only app_token, name and id_mom are hashed, in that order; e.g. "t", "Ana" and 12 give
        // "tAna12". The file and the type-specific fields are not part of it.
        String hash = CipherUtil.hash(salt, param.get("app_token") + param.get("name") + param.get("id_mom"));

        params.put("c", salt);
        params.put("hash", hash);

        return params;
    }
}
