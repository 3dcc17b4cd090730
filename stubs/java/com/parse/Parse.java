// Stand-in for the Parse SDK entry point: there is no Parse server here; logs the keys it is given.
package com.parse;

import android.content.Context;
import android.util.Log;

public class Parse {
    public static void initialize(Context context, String applicationId, String clientKey) {
        Log.i("Parse", "initialize " + applicationId);
    }
}
