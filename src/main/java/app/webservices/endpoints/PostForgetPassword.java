/*
 * Asks for a password reset with a POST to "forgotPassword", giving no cast type and no result
 * key. The request carries only the email, a fresh salt as "c" and the hash of that salt with the
 * email.
 */
package app.webservices.endpoints;

import app.utils.CipherUtil;
import app.webservices.MommychiRequest;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

public class PostForgetPassword extends MommychiRequest<String> {
    private String email;

    public PostForgetPassword(String email, Handler<String> handler) {
        super(handler);
        this.email = email;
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
        return "forgotPassword";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        String salt = CipherUtil.generateSalt();

        params.put("email", email);
        params.put("c", salt);
        // The email field is hashed directly, not a value read back from encoded params.
        params.put("hash", CipherUtil.hash(salt, email));
        return params;
    }
}
