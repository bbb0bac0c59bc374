/*
 * Callback pair for a call returning one Child or an error message.
 */
package app.webservices;

import app.models.Child;

public interface PostChildResponseHandler {
    void onSuccess(Child item);
    void onError(String message);
}
