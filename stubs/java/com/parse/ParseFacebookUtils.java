// Stand-in for Parse's Facebook utils (SDK 3): signs in with the Facebook Session a test has opened (Session.setActiveSession), else fails.
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseFacebookUtils {
    private static final Map<Session, ParseUser> users = new HashMap<>();

    public static void logIn(List<String> permissions, Activity activity, LogInCallback callback) {
        logIn(permissions, activity, 0, callback);
    }

    /**
     * Permissions, activity and request code are ignored, and no Facebook login is started.
     */
    public static void logIn(List<String> permissions, Activity activity, int activityCode, LogInCallback callback) {
        Session session = Session.getActiveSession();
        if (session == null || !session.isOpened()) {
            callback.done(null, new ParseException("Not signed in to Facebook"));
            return;
        }
        ParseUser user = users.get(session);
        boolean isNew = user == null || user.session == null;
        if (isNew) {
            user = new ParseUser();
            user.session = session;
            users.put(session, user);
        }
        user.isNew = isNew;
        ParseUser.current = user;
        callback.done(user, null);
    }

    public static boolean isLinked(ParseUser user) { return user.session != null; }

    public static Session getSession() {
        return ParseUser.current == null ? null : ParseUser.current.session;
    }

    // The stand-in's logIn needs no activity result.
    public static void finishAuthentication(int requestCode, int resultCode, Intent data) { }
}
