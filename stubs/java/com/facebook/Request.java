// Stand-in for the Facebook SDK 3 Request: the "me" request answers with the open Session's user, else with an authentication error.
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

    public static Request newMeRequest(Session session, GraphUserCallback callback) { return new Request(session, callback); }

    public void executeAsync() {
        // Makes no network call, unlike the SDK's Graph API request; it answers on the main thread
        // with the Session's stored user.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (session != null && session.isOpened()) {
                callback.onCompleted(session.user, new Response(null));
            } else {
                callback.onCompleted(null, new Response(new FacebookRequestError(
                        FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION, "The Facebook session is not open")));
            }
        });
    }
}
