// Stand-in for the Facebook SDK 3.x Request (sign-in service, not rebuilt). The "me" request
// answers, on the main thread, with the user of an open session and null otherwise.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = session != null && session.isOpened() ? session.user : null;
                callback.onCompleted(user, new Response());
            }
        });
    }
}
