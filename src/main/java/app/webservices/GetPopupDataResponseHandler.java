/*
 * Callback that receives either one popup list item or an error string.
 */
package app.webservices;

import app.models.ListPopupItem;

public interface GetPopupDataResponseHandler {

	public void onSuccess(ListPopupItem data);

	public void onError(String data);
}
