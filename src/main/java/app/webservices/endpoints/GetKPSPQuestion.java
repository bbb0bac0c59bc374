/*
 * Fetches the KPSP questions for a child age given in months with an unsigned GET to
 * getKPSPQuestion, and reads the list under the question key as an ArrayList of ChildGrowth.
 */
package app.webservices.endpoints;

import app.models.ChildGrowth;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetKPSPQuestion extends MommychiRequest<ArrayList<ChildGrowth>>{
	private int months;

	public GetKPSPQuestion(int months, Handler<ArrayList<ChildGrowth>> handler) {
		super(handler);
		this.months = months;
	}

	@Override
	protected Type getCastType() {
		return new TypeToken<ArrayList<ChildGrowth>>(){}.getType();
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "question";
	}

	@Override
	protected String getEndpoint() {
		return "getKPSPQuestion";
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		// months is sent as decimal text, so 9 becomes months=9.
		params.put("months", String.valueOf(months));
		return params;
	}

}
