// Stand-in for Parse's ParseUser (sign-in service): kept in memory; none is signed in until ParseFacebookUtils.logIn finds an open Facebook Session.
package com.parse;

import android.util.Log;

import com.facebook.Session;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ParseUser {
    static ParseUser current;

    private final Map<String, Object> data = new HashMap<>();
    Session session;
    boolean isNew;

    public static ParseUser getCurrentUser() { return current; }

    public static void logOut() { current = null; }

    public Object get(String key) { return data.get(key); }

    public JSONObject getJSONObject(String key) {
        Object value = data.get(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public boolean isNew() { return isNew; }

    public void put(String key, Object value) { data.put(key, value); }

    /**
     * Only logs; unlike Parse, nothing is sent to the server.
     */
    public void saveInBackground() { Log.i("ParseUser", "saved " + data); }

    public void deleteInBackground() {
        // Clears only this in-memory copy; nothing is deleted on a server.
        data.clear();
        session = null;
        if (current == this) current = null;
    }
}
