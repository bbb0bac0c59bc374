/*
 * Callback pair reporting an updated Mom or an error message.
 */
package app.webservices;

import app.models.Mom;

public interface UpdateMomResponseHandler {
    void onSuccess(Mom mom);
    void onError(String message);
}
