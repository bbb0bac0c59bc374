/*
 * Performs the login call. getEndpoint and getParams build the request from the LoginData, and a
 * custom response handler replaces the base one to sort the reply into three outcomes. An
 * error_code of 101 means the account is valid but not registered: onSuccessPending runs, then the
 * AccountNotRegisteredListener gets the message and the decrypted name and email. A reply without
 * "message" is a success that gives the parsed Mom and decrypted app_token to a LoginHandler;
 * anything else goes to handler.onFailure. Both success paths cast the handler to LoginHandler, so
 * callers must pass one.
 */
package app.webservices.endpoints;

import android.util.Log;

import app.models.Mom;
import app.utils.CipherUtil;
import app.webservices.LoginData;
import app.webservices.MommychiRequest;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Locale;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.base.OnTokenInvalidListener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login endpoint.
 *
 */
public class PostLogin extends MommychiRequest<Mom> {
    private LoginData loginData;
    /**
     * Used only on the error_code 101 path; any exception thrown there, including a null listener,
     * is caught and logged.
     */
    private AccountNotRegisteredListener accountNotRegisteredListener;

    public PostLogin(LoginData loginData, Handler<Mom> handler, AccountNotRegisteredListener listener) {
        super(handler);
        this.loginData = loginData;
        this.accountNotRegisteredListener = listener;
    }

    /** Listener untuk keadaan ketika login mommychi,
     * ternyata akun valid tetapi belum terdaftar di server. */
    public interface AccountNotRegisteredListener {
        void onAccountNotRegistered(String status, String fullName, String email);
    }

    @Override
    protected AsyncHttpResponseHandler getAsyncResponseHandler() {
        // Override method ini karena login memiliki response yang bersifat custom
        return new AsyncHttpResponseHandler() {

            /** Mengambil app_token dari response body. */
            private String getAppToken(String responseAsString) {
                // Returns the decrypted "app_token" value, or null when the body is not JSON, the
                // key is missing or decryption throws; each failure is only logged.
                try {
                    JSONObject response = new JSONObject(responseAsString);
                    String agenda = response.getString("app_token");
                    return CipherUtil.decrypt(agenda);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            /** Mengambil nilai dari response key yang dispesifikasikan. */
            private String getKey(String responseAsString, String key) {
                try {
                    JSONObject response = new JSONObject(responseAsString);
                    // A missing key yields null rather than falling into the catch block.
                    return response.has(key) ? response.getString(key) : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            /** Mengambil error code, bila ada pada response server. */
            private int getErrorCode(String responseAsString) {
                try {
                    JSONObject response = new JSONObject(responseAsString);
                    // -1 means no error code, both when the key is absent and when the body is not
                    // JSON; only 101 is acted on.
                    return response.has("error_code") ? response.getInt("error_code") : -1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return -1;
            }

            // Given the whole response body, returns its "message" field, or null when absent or
            // unparsable; the success branch relies on that null.
            private String getErrorMessage(String key) {
                try {
                    JSONObject json = new JSONObject(key);
                    return json.has("message") ? json.getString("message") : null;
                } catch (JSONException e) {
                    return null;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A null responseBody makes this constructor throw, which drops to the catch
                    // below and reports the generic connection-failed text.
                    String responseString = new String(responseBody, "UTF-8");
                    // Cek responseString; jika error message didapatkan Android dari koneksi ke server,
                    // pesannya dalam bahasa Inggris
                    // Ganti error message bila perlu
                    if (responseString != null && responseString.toLowerCase(Locale.getDefault()).matches(".*socket time out")) {
                        // Connection timed out; ganti text-nya
                        responseString = App.getContext().getString(R.string.msg_connection_failed);
                    }

                    // matches() must cover the whole lowercased string, so each of these checks
                    // fires only when the text ends with its phrase, e.g. "error: can't resolve
                    // host" but not "can't resolve host x".
                    if (responseString != null && responseString.toLowerCase(Locale.getDefault()).matches(".*can't resolve host")) {
                        // Tidak ada koneksi internet
                        responseString = App.getContext().getString(R.string.msg_connection_failed);
                    }


                    if (responseString == null) {
                        responseString = App.getContext().getString(R.string.msg_connection_failed);
                    }

                    Log.e("MommychiRequest", "Network Error: " + responseString);
                    error.printStackTrace();
                    // The handler gets the rewritten or raw body, not the Throwable's message.
                    handler.onFailure(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while building the message falls back to the connection-failed
                    // string, so the handler still hears of the failure.
                    handler.onFailure(App.getContext().getString(R.string.msg_connection_failed));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseString = new String(responseBody, "UTF-8");
                    Log.d("MommychiRequest.RawResponse", responseString);

                    // Cek invalid request (bukan network error) atau tidak
                    String errorMessage = getErrorMessage(responseString);
                    // Both values are read before branching. The code is checked first, so a 101
                    // reply that also carries a message still takes the not-registered path.
                    // Otherwise a null message means success, where parseResult builds the Mom and
                    // getAppToken may still return null. Any other reply fails with the server's
                    // message.
                    int errorCode = getErrorCode(responseString);

                    if (errorCode == 101) {
                        Log.i("MommychiRequest", "User not registered");
                        try {
                            ((LoginHandler) handler).onSuccessPending();
                            // e.g. {"error_code":101,"message":"m","name":N,"email":E} yields
                            // onAccountNotRegistered("m", decrypt(N), decrypt(E)); an exception
                            // here is logged, and no failure callback runs.
                            accountNotRegisteredListener.onAccountNotRegistered(getErrorMessage(responseString), CipherUtil.decrypt(getKey(responseString, "name")), CipherUtil.decrypt(getKey(responseString, "email")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (errorMessage == null) {
                        // Valid request
                        Log.i("MommychiRequest", "Valid Request");
                        ((LoginHandler) handler).onSuccess(parseResult(responseString), getAppToken(responseString));
                    } else {
                        Log.e("MommychiRequest", "Invalid Request: " + errorMessage);
                        // invalid request
                        handler.onFailure(errorMessage);
                    }
                } catch (UnsupportedEncodingException e) {
                    // Only the encoding exception is caught here, and it reports an empty failure
                    // message.
                    e.printStackTrace();
                    // encoding error, kemungkinan jarang terjadi
                    handler.onFailure("");
                }

            }
        };
    }

    @Override
    protected Type getCastType() {
        return Mom.class;
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getResultKey() {
        return "mom";
    }

    @Override
    protected String getEndpoint() {
        // Facebook login data goes to "registerSecure" and every other LoginData to "loginSecure";
        // both share the same response handling.
        return loginData instanceof LoginData.Facebook ? "registerSecure" : "loginSecure";
    }

    @Override
    protected RequestParams getParams() {
        // The LoginData subclass supplies every field except requesterSource, which is added to
        // whatever it returns.
        RequestParams params = loginData.getParams();

        try {
            params.put("requesterSource", String.valueOf(2));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Interface callback untuk jika login berhasil (ditandai dengan response JSON memuat parameter 'app_token')
     */
    public static abstract class LoginHandler extends Handler<Mom> {
        /**
         * The OnTokenInvalidListener is passed straight to the base Handler.
         */
        public LoginHandler(OnTokenInvalidListener handler) {
            super(handler);
        }

        /**
         * Called on a successful login with the result of parseResult and the decrypted token,
         * which may be null.
         */
        public abstract void onSuccess(Mom mom, String appToken);

        /**
         * PostLogin's own response handler never calls this single-argument form, so it is left
         * empty.
         */
        @Override
        public void onSuccess(Mom mom) {
            // Default - no use
        }

        /**
         * Runs just before the AccountNotRegisteredListener on an error_code 101 reply; override
         * it to react to that state.
         */
        public void onSuccessPending() {
            // default, no use
        }
    }
}
