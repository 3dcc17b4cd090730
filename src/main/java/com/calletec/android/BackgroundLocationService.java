/*
 * Runs as a sticky Android service that keeps one shared Google Play services client and uses it
 * to ask the fused location provider for periodic updates, which arrive as broadcasts at
 * LocationReceiver. onCreate builds the location request, records whether Play services is
 * present, creates the notification channel on API 26 and later, and builds the client. A start
 * intent with STARTFOREGROUND_ACTION, or a restart with no intent, then connects the client. Once
 * it is connected, onConnected checks the fine-location permission and registers the updates.
 * onDestroy unregisters them with a matching PendingIntent and drops the client.
 */
package com.calletec.android;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Implements the connection and failure callbacks itself, so the client it builds reports back to
 * this instance.
 */
public class BackgroundLocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    public static final String TAG = "GlobalJamaicaBackgroundLocationServiceTag";

    /**
     * Static, so it outlives one service instance within the process; setUpLocationClientIfNeeded
     * builds it only while it is null, and onDestroy and onConnectionSuspended set it back to null
     * so the next setup builds a fresh one.
     */
    public static GoogleApiClient mLocationClient;
    private static final int FOREGROUND_SERVICE_TAG = 1015;
    /**
     * True from the moment connect is called until a connection failure, a suspension or destroy,
     * so onStartCommand does not start a second connect while one is pending.
     */
    private boolean mInProgress;
    IBinder mBinder = new LocalBinder();
    /**
     * Set once in onCreate; if it is false, start commands never connect the client for the life
     * of this instance.
     */
    private Boolean servicesAvailable = false;
    public static String NOTIFICATION_CHANNEL_ID = "com.calletec.android.channel";
    public static String Service_Channel_Name = "Notification Service Channel";
    public static String STARTFOREGROUND_ACTION = "com.calletec.android.startforeground";
    public static String STOPFOREGROUND_ACTION = "com.calletec.android.stopforeground";
    private LocationRequest mLocationRequest;

    /**
     * Lets a component bound in the same process call getServerInstance to reach this service
     * object directly.
     */
    public class LocalBinder extends Binder {
        public BackgroundLocationService getServerInstance() {
            return BackgroundLocationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Start with mInProgress false
        mInProgress = false;
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Intervals are in milliseconds. With gpspollingfrequency at 60000, updates come about
        // once a minute, and the fastest interval of 10000 means they never arrive more often than
        // every 10 seconds.
        mLocationRequest.setInterval(MyGlobalApp.gpspollingfrequency);
        mLocationRequest.setFastestInterval(10000);
        servicesAvailable = servicesConnected();
        // On API 26 and later a channel must exist before a notification can be posted to it; this
        // one uses default importance and hides its content on a locked screen.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notchannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, Service_Channel_Name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notchannel.setLightColor(Color.BLUE);
            notchannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notchannel.enableLights(true);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notchannel);
        }
        // Create the location client if it doesn't exist yet
        setUpLocationClientIfNeeded();
    }

    private boolean servicesConnected() {
        boolean isService = false;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Returns true only when Play services reports SUCCESS; any other result code gives false.
        if (result == ConnectionResult.SUCCESS) {
            isService = true;
            Log.e("debug ===== Service", "Google Service Connected");
        } else {
            isService = false;
            Log.e("debug ========= Service", "Google Service not Connected");
        }
        return isService;
    }

    @Override
    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
        // Every path returns START_STICKY, so the system recreates the service after killing it
        // and calls this method again with a null intent.
        int result = START_STICKY;
        super.onStartCommand(paramIntent, paramInt1, paramInt2);
        // An intent whose action is null throws inside the try, so it is ignored and the method
        // still returns START_STICKY.
        try {
            // a sticky service that the system restarts gets no intent: it starts its updates again
            if (paramIntent == null || paramIntent.getAction().equals(STARTFOREGROUND_ACTION)) {
                setUpLocationClientIfNeeded();
                if (servicesAvailable) {
                    // Connect the location client
                    if (!mLocationClient.isConnected()) {
                        // Connecting is asynchronous, and the result arrives later in onConnected
                        // or onConnectionFailed, so the flag is set before connect to block a
                        // repeat call in the meantime.
                        if (!mInProgress) {
                            mInProgress = true;
                            mLocationClient.connect();
                        }
                    }
                }
            } else if (paramIntent.getAction().equals(STOPFOREGROUND_ACTION)) {
                // Removes the notification, then ends the service, which leads to onDestroy.
                stopForeground(true);
                stopSelf();
            }
        } catch (Exception e) {
        }
        return result;
    }

    // Define the mLocation listener
    @Override
    public void onLocationChanged(Location location) {
        // Logs the latitude and longitude of a fix passed to this listener.
        Log.e("debug ======= Location", Double.toString(location.getLatitude()) + "," + Double.toString(location.getLongitude()));
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mInProgress = false;
        try {
            if (servicesAvailable && mLocationClient != null && mLocationClient.isConnected()) {
                // Builds a PendingIntent with the same request code and target receiver as the one
                // registered in requestLocationPermission, so it matches that one and the fused
                // provider stops sending to LocationReceiver.
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, PendingIntent.getBroadcast(getApplicationContext(), 147182, new Intent(this, LocationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
                mLocationClient = null;
                Log.e("Destroy Location", "=======================================");
            }
        } catch (Exception e) {
        }
        // Clears every notification this app has posted, not only one from this service.
        NotificationManager manager = (NotificationManager) MyGlobalApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            setUpLocationClientIfNeeded();
            // If the client is connected, updates are registered now; otherwise connect is called
            // again.
            if (mLocationClient != null && mLocationClient.isConnected()) {
                Log.e("onConnected = Location", "Background Service");
                requestLocationPermission();
            } else
                mLocationClient.connect();
        } catch (Exception e) {
        }
    }

    /**
     * Asks the user for nothing. On API 23 and later it registers updates only when fine location
     * is already granted, and otherwise does nothing; on earlier versions the permission is
     * granted at install, so it registers directly.
     */
    void requestLocationPermission() {
        // Request location updates delivered to LocationReceiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, LocationReceiver.class);
                // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code and
                // target before a new one is made.
                PendingIntent locationIntent = PendingIntent.getBroadcast(getApplicationContext(), 147182, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, locationIntent);
            }
        } else {
            Intent intent = new Intent(this, LocationReceiver.class);
            PendingIntent locationIntent = PendingIntent.getBroadcast(getApplicationContext(), 147182, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, locationIntent);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mInProgress = false;
        Log.e("Failed = Location", "Service");
        connectionResult.hasResolution();
        // Calls connect again at once on the same client, so a failure leads straight to another
        // attempt with no delay.
        try {
            setUpLocationClientIfNeeded();
            mLocationClient.connect();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Dropping the client means the next setup call builds a new one, and clearing the flag
        // lets the next start command connect it.
        mInProgress = false;
        mLocationClient = null;
    }

    // Create the location client if it doesn't exist yet
    private void setUpLocationClientIfNeeded() {
        if (mLocationClient == null)
            mLocationClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    }
}
