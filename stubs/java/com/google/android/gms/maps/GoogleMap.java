// Stand-in for Google Play services' GoogleMap: a plain renderer that keeps markers, camera and listeners, draws the markers as dots and passes taps on them on.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType;
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(Context context) {
        final Paint pin = new Paint(Paint.ANTI_ALIAS_FLAG);
        pin.setColor(Color.RED);
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(0xFFE8E4DC);
                Projection projection = getProjection();
                for (Marker marker : markers) {
                    Point p = projection.toScreenLocation(marker.getPosition());
                    canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, pin);
                }
            }

            // A tap within 24 dp of a marker clicks the topmost such marker.
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP || markerClickListener == null) return true;
                Projection projection = getProjection();
                for (int i = markers.size() - 1; i >= 0; i--) {
                    Point p = projection.toScreenLocation(markers.get(i).getPosition());
                    if (Math.hypot(p.x - event.getX(), p.y - event.getY()) <= 24 * getResources().getDisplayMetrics().density) {
                        // The return value is ignored; Play services centres the camera and opens
                        // the info window when the listener returns false.
                        markerClickListener.onMarkerClick(markers.get(i));
                        break;
                    }
                }
                return true;
            }
        };
    }

    /**
     * Stored only; drawing ignores the map type.
     */
    public void setMapType(int type) { mapType = type; }

    /**
     * Stored only: no location dot is drawn and no location permission is checked.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public UiSettings getUiSettings() { return uiSettings; }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public CameraPosition getCameraPosition() { return camera; }

    public Projection getProjection() { return new Projection(camera, view.getWidth(), view.getHeight()); }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition position = update.apply(view.getWidth(), view.getHeight());
        camera = position;
        view.invalidate();
        view.post(() -> {
            if (cameraChangeListener != null) cameraChangeListener.onCameraChange(position);
        });
    }

    /**
     * Jumps at once; Play services animates the move.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraChangeListener = listener; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }

    // Runs once the map's view is attached and laid out.
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) { view.post(callback::onMapLoaded); }
}
