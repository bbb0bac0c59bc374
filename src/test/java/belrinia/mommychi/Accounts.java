package belrinia.mommychi;

import app.models.Mom;
import app.webservices.MommychiAPI;
import app.webservices.RegisterResponseHandler;
import lib.session.SessionLib;

import static org.junit.Assert.assertNull;

/** Registers a mother on the API replacement through the app's own call, and stores her session. */
public final class Accounts {
    private Accounts() {}

    public static SessionLib.Credential signIn(String email) {
        final SessionLib.Credential[] done = new SessionLib.Credential[1];
        final String[] error = new String[1];
        MommychiAPI.register(email, "secret1", "Ibu " + email, new RegisterResponseHandler() {
            public void onSuccess(Mom mom, String appToken) {
                done[0] = new SessionLib.Credential(mom, appToken);
            }

            public void onError(String message) {
                error[0] = message == null ? "error" : message;
            }
        });
        Host.waitFor(() -> done[0] != null || error[0] != null);
        assertNull(error[0]);
        SessionLib.setCredential(App.getContext(), done[0]);
        return done[0];
    }
}
