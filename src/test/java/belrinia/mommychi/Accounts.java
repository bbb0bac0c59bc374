package belrinia.mommychi;

import app.models.Child;
import app.models.Mom;
import app.models.dao.ChildDAO;
import app.webservices.MommychiAPI;
import app.webservices.MommychiRequest;
import app.webservices.RegisterResponseHandler;
import app.webservices.endpoints.PostChild;
import java.util.function.Function;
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

    /** Sends one of the app's own requests and waits for its answer; a failure fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T send(Function<MommychiRequest.Handler<T>, MommychiRequest<T>> request) {
        final Object[] done = new Object[2];
        request.apply(new MommychiRequest.Handler<T>(null) {
            public void onSuccess(T result) {
                done[0] = result;
                done[1] = true;
            }

            public void onFailure(String message) {
                done[1] = new AssertionError(message);
            }
        }).send();
        Host.waitFor(() -> done[1] != null);
        if (done[1] instanceof AssertionError) throw (AssertionError) done[1];
        return (T) done[0];
    }

    /** Saves a child on the server through the app's own PostChild, and keeps it as the app does. */
    public static Child addChild(SessionLib.Credential credential, Child child) {
        Child saved = send(h -> new PostChild(credential, child, null, h));
        new ChildDAO(App.getContext()).insert(saved);
        return saved;
    }
}
