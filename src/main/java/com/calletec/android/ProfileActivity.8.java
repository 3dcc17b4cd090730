package com.calletec.android;
import android.graphics.Color;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

public class ProfileActivity extends FragmentActivity 
							 implements View.OnTouchListener, OnBackRestoreListener,
										OnMapReadyCallback {
	
	GoogleMap googleMapView = null;
	LatLng gMapCenterPosition = null;

	Imprint myImprint = null;
	ImprintElementList currentImprintElementList = null;

	private void createMapView() {
		if (googleMapView == null || currentImprintElementList == null)
			return;

		try {
			googleMapView.clear();

			LatLngBounds llBounds = null;
			for (int i = 0; i < currentImprintElementList.size(); i++) {
				ImprintElement imprintElement = currentImprintElementList.get(i);				
				int geoLocationIndex = imprintElement.getGeoLocationIndex();
				if (imprintElement != null
						&& (imprintElement.getDistance() > 0 || geoLocationIndex > -1)) {

					String street = imprintElement.getStreet();
					String cityStateZip = imprintElement.getCityStateZip();
					if (street == null || street.length() == 0)
						street = cityStateZip;
					else if (cityStateZip == null || cityStateZip.length() == 0)
						;
					else
						street = String.format("%s\n%s",street, cityStateZip);					

					try {
						MarkerOptions placeMarker = null;
						int drawableId;
						placeMarker =
								new MarkerOptions().position(new LatLng(imprintElement.getLat(), 
								                                        imprintElement.getLng()))
						       						   .title(imprintElement.getName())
						       						   .snippet(street);
						if (myImprint.getPremiumLevel() > 0) {
							drawableId = R.drawable.map_pin; 
						} else {
							drawableId = R.drawable.map_pin_free;
							placeMarker.anchor((float)0.5,(float)0.5);
						}
						placeMarker.icon(BitmapDescriptorFactory.fromResource(drawableId));
						googleMapView.addMarker(placeMarker);

					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}

					// Collect the bounds of all element locations for the camera
					if (llBounds == null)
						llBounds = new LatLngBounds(new LatLng(
								imprintElement.getLat(), imprintElement
										.getLng()), new LatLng(imprintElement
								.getLat(), imprintElement.getLng()));
					else 
						llBounds = llBounds.including(new LatLng(
								imprintElement.getLat(), imprintElement
										.getLng()));
				}
			}
			
			if (llBounds != null) {
				final LatLngBounds lBounds = llBounds;
				googleMapView.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
					
					@Override
					public void onMapLoaded() {
						/*
						 * If both corners are within 1000m then zoom on the centre
						 * instead of fitting the bounds.
						 */
						final float[] distance = new float[1];
						Location.distanceBetween(
								lBounds.northeast.latitude,
								lBounds.northeast.longitude, 
								lBounds.southwest.latitude, 
								lBounds.southwest.longitude, distance);
						CameraUpdate cameraUpdate = null;
						if (distance[0] < 1000)
							cameraUpdate = CameraUpdateFactory
									.newLatLngZoom(lBounds.getCenter(), 15);
						else
							cameraUpdate = CameraUpdateFactory
								.newLatLngBounds(lBounds, 50);

						if (cameraUpdate != null)
							googleMapView.moveCamera(cameraUpdate);
					}
				});
			}
		} catch (Error e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setMapTransparent(ViewGroup group) {
	    if (group == null)
	    	return;
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setMapTransparent((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	
	public GoogleMap.OnCameraChangeListener getCameraChangeListener() {
		return new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {
				if (MyGlobalApp.ONE_APP_SETTING) {
					return;
				} else if (MyGlobalApp.mIsSearchLocationFixed) {
					return;
				}

				try {
					// Remember the first camera target as the reference centre
					if (gMapCenterPosition == null) {
						gMapCenterPosition = googleMapView.getCameraPosition().target;
						return;
					}

					Projection projection = googleMapView.getProjection();
					projection.toScreenLocation(googleMapView.getCameraPosition().target);
					projection.toScreenLocation(gMapCenterPosition);
				} catch (Error e) {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}	

}
