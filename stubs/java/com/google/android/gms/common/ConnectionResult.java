// Stand-in for Google Play services' ConnectionResult: plain.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    public boolean hasResolution() { return false; }
}
