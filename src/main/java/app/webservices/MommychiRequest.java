/*
 * Base class for every API call. A subclass supplies the endpoint, parameters, HTTP method, result
 * key and Gson target type, and send() issues the request with AsyncHttpClient. A 2xx body is
 * parsed as JSON, and its "error" or "result" flag decides whether the call failed. error_code 100
 * is routed to the handler's token-invalid callback. On success, parseResult turns the value under
 * the result key into ReturnType. Network failures and parse problems reach the caller through
 * Handler.onFailure as a single message string.
 */
package app.webservices;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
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
 * ReturnType is what Handler.onSuccess receives; it is null when getResultKey returns null or when
 * parsing fails.
 */
public abstract class MommychiRequest<ReturnType> {

    public static final String TAG = "MommychiRequest";
    /**
     * Endpoint names are appended with no separator, e.g. getArticles becomes App.BASE_URL +
     * "api/getArticles".
     */
    public static final String BASE_URL = App.BASE_URL + "api/";

    public enum Method {
        GET,
        POST
    }

    /**
     * Callbacks for one request. onTokenInvalid only forwards to the listener, so with a null
     * listener an error_code 100 response ends with neither onSuccess nor onFailure being called.
     */
    public static abstract class Handler<ReturnType> {
        private OnTokenInvalidListener onTokenInvalidListener;

        public Handler(OnTokenInvalidListener onTokenInvalidListener) {
            this.onTokenInvalidListener = onTokenInvalidListener;
        }

        public void onTokenInvalid() {
            if (onTokenInvalidListener != null)
                onTokenInvalidListener.onTokenInvalid();
        }

        public abstract void onSuccess(ReturnType item);

        public abstract void onFailure(String errorMessage);
    }

    protected Handler<ReturnType> handler;

    public MommychiRequest(Handler<ReturnType> handler) {
        this.handler = handler;
    }

    /**
     * Hook that parseResult calls with the whole top-level JSON object before it reads the result
     * key, so a subclass can pick up sibling fields; by default it does nothing.
     */
    protected void onJsonObjectParsed(JSONObject jsonObject) {}
    protected void parseAdditionalData(String responseBody) {}

    protected abstract String getEndpoint();
    protected abstract RequestParams getParams();
    protected abstract Method getMethod();
    /**
     * Returning null makes a successful response call onSuccess(null) without any parsing.
     */
    protected abstract String getResultKey();
    /**
     * A TypeToken Type lets generic lists such as ArrayList<Article> deserialize with their
     * element type; a plain Class works for single objects.
     */
    protected abstract Type getCastType();

    /**
     * A new client is built for each call, so requests share no client state. getParams runs
     * synchronously here, so an exception it throws reaches the caller of send rather than the
     * handler.
     */
    public final void send() {
        String url = getUrl();
        RequestParams params = getParams();

        Log.d(TAG + ".Url", getMethod().name() + ": " + url);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(10000);
        // Allows up to 3 retries, with 10000 ms passed as the retry timeout.
        client.setMaxRetriesAndTimeout(3, 10000);

        // Every method other than POST goes out through client.get, which carries the params in
        // the query string.
        if (getMethod() == Method.POST) {
            client.post(url, params, getAsyncResponseHandler());
        } else {
            client.get(url, params, getAsyncResponseHandler());
        }
    }

    protected final String getUrl() {
        return BASE_URL + getEndpoint();
    }

    protected AsyncHttpResponseHandler getAsyncResponseHandler() {
        return new AsyncHttpResponseHandler() {

            // Runs for network errors and non-2xx responses. The body text itself becomes the
            // failure message, unless it ends in a timeout or unresolved-host phrase, in which
            // case the localized msg_connection_failed text replaces it.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A null body makes this constructor throw; the catch below then reports
                    // msg_connection_failed.
                    String responseBodyString = new String(responseBody, "UTF-8");
                    // matches must fit the whole lowercased string, so the phrase has to come
                    // last: "error: socket time out" matches, but "socket time out." does not.
                    if (responseBodyString != null && responseBodyString.toLowerCase(Locale.getDefault()).matches(".*socket time out")) {
                        responseBodyString = App.getContext().getString(R.string.msg_connection_failed);
                    }
                    if (responseBodyString != null && responseBodyString.toLowerCase(Locale.getDefault()).matches(".*can't resolve host")) {
                        responseBodyString = App.getContext().getString(R.string.msg_connection_failed);
                    }

                    if (responseBodyString == null)
                        responseBodyString = App.getContext().getString(R.string.msg_connection_failed);

                    Log.e(TAG, "Network Error: " + responseBodyString);
                    error.printStackTrace();

                    handler.onFailure(responseBodyString);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.onFailure(App.getContext().getString(R.string.msg_connection_failed));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseBodyString = new String(responseBody, "UTF-8");
                    if (isError(responseBodyString)) {
                        String message = getMessage(responseBodyString);
                        Log.e(TAG, "Invalid Request: " + message);
                        Log.e(TAG, "Invalid Request: " + responseBodyString);

                        int errorCode = getErrorCode(responseBodyString);
                        // Only code 100 goes to onTokenInvalid. A missing error_code reads as 0
                        // and falls through to onFailure, whose message is null when the body has
                        // no "message" key.
                        if (errorCode == 100) {
                            // Invalid Token
                            handler.onTokenInvalid();
                        } else {
                            handler.onFailure(message);
                        }
                    } else {
                        Log.i(TAG, "Valid Request");
                        Log.d(TAG, responseBodyString);

                        if (getResultKey() == null) {
                            handler.onSuccess(null);
                        } else {
                            // parseResult catches its own errors and returns null, so a malformed
                            // result still arrives as onSuccess(null).
                            ReturnType returnItem = parseResult(responseBodyString);

                            handler.onSuccess(returnItem);
                        }
                    }
                } catch (JSONException ex) {
                    Log.e(TAG, "Error on parsing response");
                    handler.onFailure(ex.getMessage());
                } catch (UnsupportedEncodingException ex) {
                    Log.e(TAG, "Error on parsing response");
                    handler.onFailure(ex.getMessage());
                }
            }

        };
    }

    /**
     * An error is the default when neither flag is present, so {} counts as a failure, and "error"
     * is checked before "result". Example: {"result":true} gives false, and
     * {"error":false,"result":false} also gives false.
     */
    private boolean isError(String responseBodyString) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseBodyString);

        boolean isError = true;
        if (jsonObject.has("error")) {
            isError = jsonObject.getBoolean("error");
        } else if (jsonObject.has("result")) {
            isError = (!jsonObject.getBoolean("result"));
        }
        return isError;
    }

    private int getErrorCode(String responseBodyString) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseBodyString);
        // A missing key yields 0, which onSuccess treats as an ordinary failure rather than an
        // invalid token.
        int errorCode = 0;
        if (jsonObject.has("error_code"))
            errorCode = jsonObject.getInt("error_code");
        return errorCode;
    }

    private String getMessage(String responseBodyString) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseBodyString);
        String message = null;
        if (jsonObject.has("message"))
            message = jsonObject.getString("message");
        return message;
    }

    /**
     * Parses the body again, calls onJsonObjectParsed, then passes the text under getResultKey to
     * Gson. getString returns a nested array or object as JSON text, so Gson receives that text.
     * Any failure (missing key, type mismatch, bad JSON for the cast type) is printed and yields
     * null.
     */
    protected ReturnType parseResult(String body) {
        ReturnType returnItem = null;

        try {
            JSONObject jsonObject = new JSONObject(body);
            onJsonObjectParsed(jsonObject);

            String result = jsonObject.getString(getResultKey());
            Log.d(TAG, "string = " + result);

            Gson gson = new Gson();
            returnItem = gson.fromJson(result.trim(), getCastType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnItem;
    }

}
