// Stand-in for Google Play services' availability check: the stand-ins are always there.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        Log.i("GooglePlayServices", "availability asked by " + context.getClass().getName());
        return ConnectionResult.SUCCESS;
    }
}
