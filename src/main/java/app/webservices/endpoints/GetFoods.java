/*
 * Downloads food entries in one of two modes chosen by the search term. A non-empty term calls
 * findNutrisi, sends the term and reads "nutritions". A null or empty term calls getnutrisi with
 * no parameters and reads "nutri_info". Both replies are read as a list of Food through the Gson
 * type.
 */
package app.webservices.endpoints;

import app.models.Food;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Download foods from server
 * 
 */
public class GetFoods extends MommychiRequest<ArrayList<Food>> {
	
	/**
	 * Either a search text or null. Null and "" are both handled as "no search".
	 */
	String term = null;

	public GetFoods(String term, Handler<ArrayList<Food>> handler) {
		super(handler);
		this.term = term;
	}

	@Override
	protected Type getCastType() {
		return (new TypeToken<ArrayList<Food>>() {
		}).getType();
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		// getResultKey, getEndpoint and getParams repeat the same null-or-empty test, so all three
		// must change together to keep the key, endpoint and parameters matched.
		return this.term != null && !this.term.equals("") ? "nutritions" : "nutri_info";
	}

	@Override
	protected String getEndpoint() {
		return this.term != null && !this.term.equals("") ? "findNutrisi" : "getnutrisi";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// With no term the request has no parameters at all.
		if(this.term != null && !this.term.equals("")) {
			params.put("term", this.term);
		}
		return params;
	}
}
