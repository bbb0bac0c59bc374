/*
 * Static wrappers around one shared asynchronous HTTP client that call the server's api/ endpoints
 * for registration, profile updates, children, popup data and facilities. Each method builds
 * RequestParams, sends them by POST or GET and returns at once, so results arrive later through
 * the caller's handler. Each success callback parses the body as JSON. A false "error" flag leads
 * to Gson or hand mapping of a named key into model objects passed to onSuccess. A true flag, a
 * parse failure or a transport failure ends in handler.onError with a message string.
 */
package app.webservices;

import android.util.Log;

import app.models.Child;
import app.models.Facility;
import app.models.ListPopupItem;
import app.models.Mom;
import app.models.db.PopupLog;
import app.utils.CipherUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import belrinia.mommychi.App;
import belrinia.mommychi.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MommychiAPI {
	
	public final static String TAG = "api";

	/**
	 * Each endpoint URL is this prefix plus a path name; for example, register posts to the prefix
	 * followed by register.
	 */
	private static String sBaseUrl = App.BASE_URL + "api/";
	/**
	 * One client instance is shared by every call, so the setTimeout calls in the register methods
	 * also change the timeout for every later request on it, not just their own.
	 */
	private static AsyncHttpClient sHttpClient = new AsyncHttpClient();
	
	/**
	 * Sends the social-login identity as given, without encryption. On success the server's
	 * app_token is passed to the handler exactly as received, unlike register, which decrypts it
	 * first.
	 */
	public static void registerWithFacebook(String email, String name, String id_facebook, String fb_access_token, final RegisterResponseHandler handler) {
		String url = sBaseUrl + "register";
		
		RequestParams params = new RequestParams();
		params.put("email", email);
		params.put("name", name);
		params.put("id_facebook", id_facebook);
		params.put("fb_access_token", fb_access_token);
		sHttpClient.setTimeout(30 * 1000); // timeout is 30 s
		sHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody, "UTF-8");
					JSONObject json = new JSONObject(response);
					// getBoolean throws JSONException when the key is missing, which falls through
					// to the generic login-failure text below.
					boolean error = json.getBoolean("error");
					if (!error) {
						String app_token = json.getString("app_token");
						JSONObject momJson = json.getJSONObject("mom");
						Gson gson = new Gson();
						Mom mom = gson.fromJson(momJson.toString(), Mom.class);
						handler.onSuccess(mom, app_token);
					} else {
						String errMsg = json.getString("message");
						handler.onError(errMsg);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handler.onError(e.getMessage());
				} catch (JSONException e) {
					String errMsg = "Unable to login. Please try again.";
					handler.onError(errMsg);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				try {
					// The raw error body becomes the message, with a fixed fallback text when the
					// server sent an empty body.
					String response = new String(responseBody, "UTF-8");
					if (response.isEmpty()) response = "Unable to login. Please try again.";
					handler.onError(response);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handler.onError("");
				}
			}
		});
	}
	
	/**
	 * Decrypts the token returned by registerSecure. Any exception is only printed and turns into
	 * an empty token rather than an error callback, so the caller's onSuccess still runs.
	 */
	private static String decodeAppToken(String raw) {
		try {
			return CipherUtil.decrypt(raw);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Each credential field is encrypted before it is added. If encryption throws, the exception
	 * is only printed and the request still goes out with whatever fields were put before the
	 * failure.
	 */
	public static void register(String email, String password, String name, final RegisterResponseHandler handler) {
		String url = sBaseUrl + "registerSecure";
		
		RequestParams params = new RequestParams();
		try {
			params.put("email", CipherUtil.encrypt(email));
			params.put("password", CipherUtil.encrypt(password));
			params.put("name", CipherUtil.encrypt(name));
			// Sent unencrypted, alongside the encrypted fields.
			params.put("requesterSource", String.valueOf(2));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d("api.Url :", url);
		sHttpClient.setTimeout(30 * 1000); // timeout is 30 s
		sHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody, "UTF-8");
					JSONObject json = new JSONObject(response);
					boolean error = json.getBoolean("error");
					if (!error) {
						String app_token = decodeAppToken(json.getString("app_token"));
						JSONObject momJson = json.getJSONObject("mom");
						Gson gson = new Gson();
						Mom mom = gson.fromJson(momJson.toString(), Mom.class);
						handler.onSuccess(mom, app_token);
					} else {
						String errMsg = json.getString("message");
						handler.onError(errMsg);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handler.onError(e.getMessage());
				} catch (JSONException e) {
					String errMsg = "Unable to register. Please try again.";
					handler.onError(errMsg);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				try {
					String response = new String(responseBody, "UTF-8");
					// matches must match the whole lowercased string, so this only catches bodies
					// that end in the phrase. Both this test and the next swap such bodies for the
					// localized connection-failed text.
					if (response != null && response.toLowerCase(Locale.getDefault()).matches(".*socket time out")) {
						response = App.getContext().getString(R.string.msg_connection_failed);
					}
					if (response != null && response.toLowerCase(Locale.getDefault()).matches(".*can't resolve host")) {
						response = App.getContext().getString(R.string.msg_connection_failed);
					}
					if (response == null) {
						response = App.getContext().getString(R.string.msg_connection_failed);
					}
					handler.onError(response);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handler.onError("");
				} catch (Exception e) {
					String errMsg = "Unable to register. Please try again.";
					handler.onError(errMsg);
				}
			}
		});
	};
	
	/**
	 * Wraps the map in RequestParams and sends it through updateMomLoose, so only app_token and
	 * id_mom go into the hash.
	 */
	public static void updateMom(Map<String, String> iParams, final UpdateMomResponseHandler handler) {
		updateMomLoose(new RequestParams(iParams), handler);
	}
	
	public static void updateMom(RequestParams params, final UpdateMomResponseHandler handler) {
		String url = sBaseUrl + "updateMom";
		
		// The params are read back from their query-string form into a map so that the hashed
		// fields can be looked up by name.
		Map<String, String> map = CipherUtil.parseQueryParameter(params.toString());
		// A fresh salt per request goes out as c. The hash covers tanggal_lahir, nama_ayah,
		// app_token and id_mom concatenated in that order. A missing key adds the text null,
		// because string concatenation turns a null into "null". For example, with nama_ayah
		// absent the input starts with the tanggal_lahir value followed directly by null.
		String c = CipherUtil.generateSalt();
		String hash = CipherUtil.hash(c, map.get("tanggal_lahir") + map.get("nama_ayah") + map.get("app_token") + map.get("id_mom"));
		// c and hash are added after the map was built, so they are not part of their own hashed
		// input.
		params.put("c", c);
		params.put("hash", hash);
		
		sHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody, "UTF-8");
					Log.d("api.Response", response);
					JSONObject json = new JSONObject(response);
					boolean error = json.getBoolean("error");
					if (!error) {
						JSONObject momJson = json.getJSONObject("mom");
						Gson gson = new Gson();
						Mom mom = gson.fromJson(momJson.toString(), Mom.class);
						handler.onSuccess(mom);
					} else {
						String errMsg = json.getString("message");
						handler.onError(errMsg);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handler.onError("");
				} catch (Exception e) {
					String errMsg = "Unable to login. Please try again.";
					handler.onError(errMsg);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				try {
					// A null body throws here and is caught below, giving an empty message.
					String response = new String(responseBody, "UTF-8");
					if (response.isEmpty()) response = "Unable to login. Please try again.";
					handler.onError(response);
				} catch (Exception e) {
					e.printStackTrace();
					handler.onError("");
				}
			}
		});
	}
	
	/**
	 * Same request and response flow as updateMom, but the salted hash binds only app_token
	 * followed by id_mom.
	 */
	public static void updateMomLoose(RequestParams params, final UpdateMomResponseHandler handler) {
		String url = sBaseUrl + "updateMomLoose";
		
		Map<String, String> map = CipherUtil.parseQueryParameter(params.toString());
		String c = CipherUtil.generateSalt();
		String hash = CipherUtil.hash(c, map.get("app_token") + map.get("id_mom"));
		params.put("c", c);
		params.put("hash", hash);
		
		sHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody, "UTF-8");
					Log.d("api.Response", response);
					JSONObject json = new JSONObject(response);
					boolean error = json.getBoolean("error");
					if (!error) {
						JSONObject momJson = json.getJSONObject("mom");
						Gson gson = new Gson();
						Mom mom = gson.fromJson(momJson.toString(), Mom.class);
						handler.onSuccess(mom);
					} else {
						String errMsg = json.getString("message");
						handler.onError(errMsg);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handler.onError("");
				} catch (Exception e) {
					String errMsg = "Unable to login. Please try again.";
					handler.onError(errMsg);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				try {
					String response = new String(responseBody, "UTF-8");
					if (response.isEmpty()) response = "Unable to login. Please try again.";
					handler.onError(response);
				} catch (Exception e) {
					e.printStackTrace();
					handler.onError("");
				}
			}
		});
	}
	
	/**
	 * type is optional; a null leaves it out of the query entirely.
	 */
	public static void getChildren(int idMom, String appToken, String type, 
			final GetChildrenResponseHandler handler) {
		String url = sBaseUrl + "getChildren";
		RequestParams params = new RequestParams();
		params.put("app_token", appToken);
		params.put("id_mom", String.valueOf(idMom));
		if (type != null) {
			params.put("type", type);
		}
		sHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody, "UTF-8");
					Log.d("RawResponse", response);
					JSONObject json = new JSONObject(response);
					if (!json.getBoolean("error")) {
						JSONArray childrenJSON = json.getJSONArray("children");
						// The anonymous TypeToken subclass captures the generic ArrayList<Child>
						// type, so Gson builds Child elements rather than plain maps.
						Type arrayListType = new TypeToken<ArrayList<Child>>(){}.getType();
						Gson gson = new Gson();
						ArrayList<Child> children = gson.fromJson(childrenJSON.toString(), arrayListType);
						handler.onSuccess(children);
					} else {
						// On a server-reported error the handler receives two onError calls in a
						// row: first the server message, then the query parameters that were sent.
						handler.onError(json.getString("message"));
						handler.onError("Parameters: " + params.toString());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handler.onError("Cannot parse");
				} catch (JSONException e) {
					handler.onError("Cannot parse");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				try {
					// The failure body is appended to a fixed prefix. A null body ends in the
					// catch, which sends the prefix alone.
					String msg = new String(responseBody, "UTF-8");
					handler.onError("Error communicating with server: " + msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.onError("Error communicating with server: ");
				}
			}
		});
	}
	
	/**
	 * since is sent unchanged. The response's last_updated string is returned together with the
	 * popup list in one ListPopupItem.
	 */
	public static void getPopupData(String since, final GetPopupDataResponseHandler handler) {
		String url = sBaseUrl + "getPopUpData";
		Log.d("RequestParams", url + " since = " + since);
		RequestParams params = new RequestParams();
		params.put("since", since);
		sHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody, "UTF-8");
					Log.d("RawResponse", response);
					JSONObject json = new JSONObject(response);
					if (!json.getBoolean("error")) {
						JSONObject data = json.getJSONObject("data");
						JSONArray arr = data.getJSONArray("popup");
						ListPopupItem item = new ListPopupItem();
						item.list = new ArrayList<PopupLog>();
						item.lastUpdated = data.getString("last_updated");
						// Entries are converted in server order. If getJSONObject or the PopupLog
						// constructor throws JSONException, the whole result is dropped and only
						// "Cannot parse" is reported.
						for (int i=0; i<arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							PopupLog pl = new PopupLog(obj);
							item.list.add(pl);
						}
						
						handler.onSuccess(item);
					} else {
						handler.onError(json.getString("message"));
						handler.onError("Parameters: " + params.toString());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handler.onError("Cannot parse");
				} catch (JSONException e) {
					handler.onError("Cannot parse");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				try {
					String msg = new String(responseBody, "UTF-8");
					handler.onError("Error communicating with server: " + msg);
					// The parameters are logged only after onError has already run.
					Log.d("RequestParams", params.toString());
				} catch (Exception e) {
					e.printStackTrace();
					handler.onError("Error communicating with server: ");
				}
			}
		});
	}
	
	/**
	 * Converts the map into RequestParams so the overload below can add the child fields to it.
	 */
	public static void postChild(int idMom, Child child, Map<String, String> map, final PostChildResponseHandler handler) {
		postChild(idMom, child, new RequestParams(map), handler);
	}
	
	public static void postChild(int idMom, Child child, RequestParams params, final PostChildResponseHandler handler) {
		String url = sBaseUrl + "createChild";
		
		// The id is included only when it is positive; a zero or negative id leaves it out.
		if (child.getId() > 0) {
			params.put("id", String.valueOf(child.getId()));
		}
		
		params.put("name", child.getName());
		params.put("type", child.getChildType());
		// Only the exact type "baby" gets the birth fields. Any other type value gets the
		// menstruation and pregnancy fields instead.
		if (child.getChildType().equals("baby")) {
			params.put("nickname", child.getNickname());
			params.put("gender", child.getGender());
			params.put("birthdate", child.getBirthDate());
			// Day of birth is lowercased with the device's default locale before it is sent.
			params.put("dayofbirth", child.getDayOfBirth().toLowerCase(Locale.getDefault()));
			params.put("timeofbirth", child.getTimeOfBirth());
			params.put("placeofbirth", child.getPlaceOfBirth());
		}
		else {
			params.put("last_mens_date", child.getLastMensDate());
			params.put("hamil_ke", child.getHamilKe());
			params.put("penyakit_hamil", child.getPenyakitHamil());
		}
		
		Log.d("api.Params", params.toString());
		sHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody, "UTF-8");
					Log.d("api.Response", response);
					JSONObject json = new JSONObject(response);
					if (!json.getBoolean("error")) {
						JSONObject childJson = json.getJSONObject("child");
						Gson gson = new Gson();
						Child new_child = gson.fromJson(childJson.toString(), Child.class);
						handler.onSuccess(new_child);
					} else {
						handler.onError(json.getString("message"));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handler.onError("Error parsing response from server");
				} catch (JSONException e) {
					handler.onError("Error parsing response from server");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The transport error is printed before the body is decoded. A null body makes the
				// String constructor throw, which leads to an empty message.
				error.printStackTrace();
				try {
					handler.onError(new String(responseBody, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
					handler.onError("");
				}
			}
		});
	}
	
	/**
	 * The endpoint path and the JSON key holding the list both come from the Facility.Type, so one
	 * method serves every facility kind.
	 */
	public static void getFacilities(Facility.Type type, String sortBy, String init, String keyword, 
			final GetFacilitiesResponseHandler handler) {
		// Declared final because the failure callback logs it.
		final String url = sBaseUrl + type.getApiEndpoint();
		RequestParams params = new RequestParams();
		params.put("sort_type", sortBy);
		// keyword and init must not be null. An empty string leaves the matching parameter out of
		// the query.
		if (!keyword.equals("")) params.put("clue", keyword);
		if (!init.equals("")) params.put("init", init);
		
		sHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody, "UTF-8");
					
					Log.d("api.RawResponse", response);
					JSONObject json = new JSONObject(response);
					if (!json.getBoolean("error")) {
						Log.d(TAG, "Retrieving from key: " + type.getJsonKey());
						JSONArray facilitiesJson = json.getJSONArray(type.getJsonKey());
						Type arrayListType = new TypeToken<ArrayList<Facility>>(){}.getType();
						Gson gson = new Gson();
						ArrayList<Facility> facilities = gson.fromJson(facilitiesJson.toString(), arrayListType);
						handler.onSuccess(facilities);
					} else {
						handler.onError(json.getString("message"));
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (JSONException e) {
					handler.onError("Cannot parse");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				try {
					String response = new String(responseBody, "UTF-8");
					// Bodies ending in either phrase are replaced with the localized
					// connection-failed text, and a null body is caught below with an empty
					// message.
					if (response != null && response.toLowerCase(Locale.getDefault()).matches(".*socket time out")) {
						response = App.getContext().getString(R.string.msg_connection_failed);
					}
					if (response != null && response.toLowerCase(Locale.getDefault()).matches(".*can't resolve host")) {
						response = App.getContext().getString(R.string.msg_connection_failed);
					}
					if (response == null) {
						response = App.getContext().getString(R.string.msg_connection_failed);
					}
					handler.onError(response);
					Log.e("api.Url", url);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handler.onError(e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					handler.onError("");
				}
			}
		});
	}
}
