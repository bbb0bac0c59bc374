/*
 * Callback that receives either the list of facilities or an error message.
 */
package app.webservices;

import app.models.Facility;

import java.util.ArrayList;

public interface GetFacilitiesResponseHandler {

	public void onSuccess(ArrayList<Facility> data);

	public void onError(String message);

}
