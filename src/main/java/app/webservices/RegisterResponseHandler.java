/*
 * Registration callback; success delivers the Mom together with an app token.
 */
package app.webservices;

import app.models.Mom;

public interface RegisterResponseHandler {
    void onSuccess(Mom mom, String appToken);
    void onError(String message);
}
