/*
 * Requests baby name suggestions from getBabyNamerator with a GET carrying the mom, dad and gender
 * strings. The results are read under the name key as an ArrayList of BabyNamerator.
 */
package app.webservices.endpoints;

import app.models.BabyNamerator;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetNamerator extends MommychiRequest<ArrayList<BabyNamerator>>{
	private String mom;
	private String dad;
	private String gender;

	public GetNamerator(String mom, String dad, String gender, Handler<ArrayList<BabyNamerator>> handler){
		super(handler);
		this.mom = mom;
		this.dad = dad;
		this.gender = gender;
	}

	@Override
	protected Type getCastType() {
		return new TypeToken<ArrayList<BabyNamerator>>() {}.getType();
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "name";
	}

	@Override
	protected String getEndpoint() {
		return "getBabyNamerator";
	}

	@Override
	protected RequestParams getParams() {
		// The three strings are passed through exactly as given to the constructor, with no
		// trimming, validation or signing.
		RequestParams params = new RequestParams();
		params.put("mom", mom);
		params.put("dad", dad);
		params.put("gender", gender);
		return params;
	}

}
