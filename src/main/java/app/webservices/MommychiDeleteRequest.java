/*
 * Base class for delete calls built on MommychiRequest. Subclasses supply the endpoint and params,
 * while this class fixes the method to POST and the result to a String read from the "message"
 * key. Its response handler decodes the body, reads its error flag and message, and routes each
 * outcome to the wrapped handler's onSuccess or onFailure.
 */
package app.webservices;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Locale;

import belrinia.mommychi.App;
import belrinia.mommychi.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MommychiDeleteRequest extends MommychiRequest<String>{

	public MommychiDeleteRequest(Handler<String> handler) {
		super(handler);
	}

	@Override
	protected final AsyncHttpResponseHandler getAsyncResponseHandler() {
		return new AsyncHttpResponseHandler() {
			// Throws JSONException when the body is not JSON or has no error key. onSuccess turns
			// that into onFailure.
			private boolean isError(String raw) throws JSONException {
				JSONObject obj = new JSONObject(raw);
				return obj.getBoolean("error");
			}
			
			// Returns an empty string when parsing fails or the key is missing, so a missing
			// message never fails the request by itself.
			private String getMessage(String raw) {
				String message = "";
				try {
					JSONObject obj = new JSONObject(raw);
					message = obj.getString("message");
				} catch (JSONException e) {}
				
				return message;
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				try {
					// A null body, as when no response arrived, uses the localized
					// connection-failed text directly.
					String msg = responseBody != null ? new String(responseBody, "UTF-8")
							: App.getContext().getString(R.string.msg_connection_failed);
					
					// matches needs the whole lowercased text to match, so only messages ending in
					// the phrase are replaced.
					if (msg != null && msg.toLowerCase(Locale.getDefault()).matches(".*socket time out")) {
						msg = App.getContext().getString(R.string.msg_connection_failed);
					}
					if (msg != null && msg.toLowerCase(Locale.getDefault()).matches(".*can't resolve host")) {
						msg = App.getContext().getString(R.string.msg_connection_failed);
					}
					
					Log.e("MommychiRequest", "Network Error: " + msg);
					error.printStackTrace();
					MommychiDeleteRequest.this.handler.onFailure(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					MommychiDeleteRequest.this.handler.onFailure("");
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String raw = "";
				try {
					raw = new String(responseBody, "UTF-8");
					Log.d("MommychiRequest.RawResponse", raw);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					MommychiDeleteRequest.this.handler.onFailure(e.getMessage());
					return;
				}
				
				try {
					// The message is read first, and is empty if absent. The error flag then
					// chooses the callback: for example, error false with message "deleted" gives
					// onSuccess("deleted"), and error true gives onFailure with that message.
					String message = getMessage(raw);
					
					boolean isError = isError(raw);
					if (isError) {
						Log.e("MommychiRequest", "Request Error: " + message);
						MommychiDeleteRequest.this.handler.onFailure(message);
					} else {
						Log.i("MommychiRequest", "Request Success");
						MommychiDeleteRequest.this.handler.onSuccess(message);
					}
				} catch (JSONException e) {
					Log.e("MommychiRequest", "Error on parsing response");
					MommychiDeleteRequest.this.handler.onFailure(e.getMessage());
				}
			}
		};
	}
	
	@Override
	protected abstract RequestParams getParams();

	@Override
	protected abstract String getEndpoint();

	@Override
	protected Method getMethod() {
		return Method.POST;
	}

	@Override
	protected String getResultKey() {
		return "message";
	}

	@Override
	protected Type getCastType() {
		return String.class;
	}

}
