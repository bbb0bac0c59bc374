// Stand-in for the Facebook SDK 3.x Session (sign-in service, not rebuilt). No session is ever
// opened by the stand-in itself: a test opens one with openForTest(user), which makes it the
// active session and tells every live UiLifecycleHelper's StatusCallback.
package com.facebook;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session active;
    static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    private SessionState state = SessionState.CREATED;
    private String accessToken;
    final GraphUser user;

    private Session(GraphUser user) {
        this.user = user;
    }

    /** Test hook: opens a session signed in as user, makes it active and reports it. */
    public static Session openForTest(GraphUser user) {
        Session session = new Session(user);
        session.accessToken = "test-token-" + user.getId();
        setActiveSession(session);
        session.setState(SessionState.OPENED);
        return session;
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        active = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void close() {
        setState(SessionState.CLOSED);
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        close();
    }

    private void setState(SessionState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, null);
        }
    }
}
