/*
 * Fetches the Kota list for one facility type from the "kota" key, sending no query parameters.
 * The facility type only chooses which endpoint is called.
 */
package app.webservices.endpoints;

import app.models.Facility;
import app.models.Kota;
import app.webservices.MommychiRequest;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetFacilitiesKota extends MommychiRequest<ArrayList<Kota>> {
	public Facility.Type type;

	public GetFacilitiesKota(Facility.Type type, Handler<ArrayList<Kota>> handler) {
		super(handler);
		this.type = type;
	}

	@Override
	protected Type getCastType() {
		return (new TypeToken<ArrayList<Kota>>() {
		}).getType();
	}

	@Override
	protected Method getMethod() {
		return Method.GET;
	}

	@Override
	protected String getResultKey() {
		return "kota";
	}

	/**
	 * The type must not be null, because equals is called on it. A type that matches none of
	 * DOCTOR, HOSPITAL or PHARMACY falls back to getDoctorsKota.
	 */
	@Override
	protected String getEndpoint() {
		return type.equals(Facility.DOCTOR) ? "getDoctorsKota"
				: type.equals(Facility.HOSPITAL) ? "getHospitalsKota"
						: type.equals(Facility.PHARMACY) ? "getPharmaciesKota"
								: "getDoctorsKota";
	}

	@Override
	protected RequestParams getParams() {
		return new RequestParams();
	}
}
