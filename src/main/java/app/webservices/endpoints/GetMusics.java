/*
 * Fetches the music list with a GET to getMusic and reads it under the music key as an ArrayList
 * of Music. No credential or signature is attached, because getParams returns an empty
 * RequestParams.
 */
package app.webservices.endpoints;

import app.models.Music;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetMusics extends MommychiRequest<ArrayList<Music>>{

	public GetMusics(Handler<ArrayList<Music>> handler) {
		super(handler);
	}

	@Override
	protected Type getCastType() {
		return new TypeToken<ArrayList<Music>>(){}.getType();
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "music";
	}

	@Override
	protected String getEndpoint() {
		return "getMusic";
	}

	@Override
	protected RequestParams getParams() {
		// A fresh empty instance is returned on each call.
		return new RequestParams();
	}

}
