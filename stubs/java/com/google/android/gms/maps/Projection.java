// Stand-in for Google Play services maps: Web Mercator projection (256-pixel world at zoom 0) of the stand-in map's camera onto its view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double x(double longitude) { return (longitude + 180) / 360 * 256; }

    static double y(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
    }

    public Point toScreenLocation(LatLng p) {
        double k = Math.pow(2, camera.zoom);
        return new Point((int) Math.round((x(p.longitude) - x(camera.target.longitude)) * k + width / 2.0),
                (int) Math.round((y(p.latitude) - y(camera.target.latitude)) * k + height / 2.0));
    }

    /**
     * Private here, unlike Play services, where fromScreenLocation is public.
     */
    private LatLng fromScreenLocation(int sx, int sy) {
        double k = Math.pow(2, camera.zoom);
        double wx = x(camera.target.longitude) + (sx - width / 2.0) / k;
        double wy = y(camera.target.latitude) + (sy - height / 2.0) / k;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - wy / 128)))), wx / 256 * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(0, height), fromScreenLocation(width, 0)));
    }
}
