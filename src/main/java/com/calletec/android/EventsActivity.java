/*
 * Activity that runs only the base lifecycle and requests portrait orientation whenever a
 * configuration change reaches it.
 */
package com.calletec.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

public class EventsActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
    }
    
    /**
     * Android calls this only for changes the activity declares it handles; other changes recreate
     * the activity instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // keep the screen in portrait on configuration changes
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        super.onConfigurationChanged(newConfig);
    }

}
