/*
 * Callback that receives either the list of children or an error message.
 */
package app.webservices;

import app.models.Child;

import java.util.ArrayList;

public interface GetChildrenResponseHandler {

	public void onSuccess(ArrayList<Child> data);

	public void onError(String message);

}
