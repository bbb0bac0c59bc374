/*
 * Changes a mom's password by POSTing the encrypted email, old password and new password to
 * "changePassword", with a salted hash over the three ciphertexts. No result key or cast type is
 * declared, and the response is typed as a String.
 */
package app.webservices.endpoints;

import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * Endpoint untuk fitur ganti password Mom. Memiliki response success/failature dengan response-string berisi pesan info dari server
 */
public class PostPasswordChange extends MommychiRequest<String> {
    private String email;
    private String oldPassword;
    private String newPassword;

    public PostPasswordChange(String email, String oldPassword, String newPassword, Handler<String> handler) {
        super(handler);
        this.email = email;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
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
        return null;
    }

    @Override
    protected String getEndpoint() {
        return "changePassword";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        // All three values are encrypted before any is added. If one encryption throws, params
        // comes back empty; if only hashing throws, the three fields are sent without "c" and
        // "hash".
        try {
            String encEmail = CipherUtil.encrypt(email);
            String encOldPass = CipherUtil.encrypt(oldPassword);
            String encNewPass = CipherUtil.encrypt(newPassword);
            params.put("email", encEmail);
            params.put("old_password", encOldPass);
            params.put("new_password", encNewPass);

            String salt = CipherUtil.generateSalt();
            // Hashes the encrypted strings, not the plain ones, in the order new password, email,
            // old password.
            String hash = CipherUtil.hash(salt, encNewPass + encEmail + encOldPass);

            params.put("c", salt);
            params.put("hash", hash);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return params;
    }
}
