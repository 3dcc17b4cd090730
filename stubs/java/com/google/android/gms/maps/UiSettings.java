// Stand-in for Google Play services maps: the map's UI switches, kept only.
package com.google.android.gms.maps;

/**
 * Each switch starts enabled, and each setter only stores its flag, which nothing reads.
 */
public class UiSettings {
    private boolean zoomControls = true, myLocationButton = true, compass = true, rotateGestures = true, zoomGestures = true;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
}
