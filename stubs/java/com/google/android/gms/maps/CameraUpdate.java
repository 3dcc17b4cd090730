// Stand-in for Google Play services maps: a camera move, to a position or to fit bounds into the view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(int width, int height) {
        if (bounds == null) return position;
        double dx = Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude);
        double dy = Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude);
        double zoom = 21;
        // An unlaid-out view (size 0) gives zoom 2 here, where Play services throws for a bounds
        // update.
        if (dx > 0) zoom = Math.min(zoom, Math.log(Math.max(1, width - 2 * padding) / dx) / Math.log(2));
        if (dy > 0) zoom = Math.min(zoom, Math.log(Math.max(1, height - 2 * padding) / dy) / Math.log(2));
        return new CameraPosition(bounds.getCenter(), (float) Math.max(2, zoom));
    }
}
