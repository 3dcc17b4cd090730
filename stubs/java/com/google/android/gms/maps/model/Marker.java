// Stand-in for Google Play services maps: a marker kept by the stand-in map.
package com.google.android.gms.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) { this.options = options; }

    public LatLng getPosition() { return options.position; }
    public String getTitle() { return options.title; }
    public String getSnippet() { return options.snippet; }
    public void hideInfoWindow() { } // the stand-in map shows no info windows
}
