// Stand-in for the Facebook SDK 3 Session (sign-in service): none is open unless a test's own call opens one with setActiveSession(new Session(user)).
package com.facebook;

import com.facebook.model.GraphUser;

import java.util.Date;

public class Session {
    private static Session active;

    final GraphUser user;
    private final Date expirationDate = new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
    private boolean opened = true;

    public Session(GraphUser user) { this.user = user; }

    public static void setActiveSession(Session session) { active = session; }

    public static Session getActiveSession() { return active; }

    public boolean isOpened() { return opened; }

    public Date getExpirationDate() { return expirationDate; }

    public void closeAndClearTokenInformation() {
        opened = false;
        if (active == this) active = null;
    }
}
