package com.calletec.android;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

public class AroundmeListActivity extends FragmentActivity implements  View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection,
		OnBackRestoreListener, OnMapReadyCallback {

	private boolean mIsTabletApp = false;

	LinearLayout mHoursControLayout;
	LayoutInflater mAppInflater;

	ListView imprintSearchListView;
	LinearLayout mSearchContainerLayout;
	RelativeLayout mViewContainerLayout;

	RelativeLayout mStickyHeaderLayout;
	ImageView mSkickyLogoImageView;
	ImageView mHomeBgImagView;

	ArrayList<ImprintCoupon> mImprintADBannerList;
	private Handler mAppDataHandler;

	GoogleMap googleMapView = null;

	LatLng gMapCenterPosition = null;
	HashMap<Marker, Integer> marker2ImprintMap;
	SparseArray<Marker> imprintIndexMarkerMap;

	FragmentSearchKeyword searchInterfaceFragment;
	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

	private float previousZoomLevel;
	private boolean isZooming;

	private void initilizeMap() {
        try {
            if (googleMapView == null) {

                SupportMapFragment f = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googlemapview));
                if (f != null) {
                    ViewGroup v = (ViewGroup) f.getView();
                    setMapTransparent(v);
                    f.getMapAsync(this);
                }
            }
        } catch (Error ex) {
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void createMapView(ArrayList<Imprint> imprintSearchList, int scrollToIndex) {
		if (googleMapView == null) {
			return;
		}

		try {
			int firstItemIndex = scrollToIndex - 10;
			if (firstItemIndex < 0) {
				firstItemIndex = 0;
			}

			int endItemIndex = firstItemIndex + 20;
			if (endItemIndex > imprintSearchList.size()) {
				firstItemIndex -= (endItemIndex-imprintSearchList.size());
				if (firstItemIndex < 0) {
					firstItemIndex = 0;
				}
			}

			googleMapView.clear();
			marker2ImprintMap.clear();
			imprintIndexMarkerMap.clear();

			LatLngBounds bounds = null;

			int markerCount = 0;
			for (int i = firstItemIndex; markerCount < 20 && i < imprintSearchList.size(); i++) {
				Imprint currentImprint = imprintSearchList.get(i);
				int geoLocationIndex = currentImprint.getGeoLocationIndex();
				if (currentImprint != null && geoLocationIndex > -1) {
					++markerCount;
					String title;
					String address1 = currentImprint.getStreet();
					String cityStateZipStr = currentImprint.getCityStateZip();
					if (address1 == null || address1.length() == 0) {
						address1 = cityStateZipStr;
					} else if (!(cityStateZipStr == null || cityStateZipStr.length() == 0)) {
						address1 = String.format("%s\n%s", address1, cityStateZipStr);
					}

					try {

						MarkerOptions markerOptions = new MarkerOptions();
						markerOptions.position(new LatLng(currentImprint.getLat(), currentImprint.getLng())).
										title(currentImprint.getName()).snippet(address1);
						int defaultMarkerResourceId;
						if (currentImprint.getPremiumLevel() > 0) {
							defaultMarkerResourceId = R.drawable.map_pin;
						} else {
							defaultMarkerResourceId = R.drawable.map_pin_free;
							markerOptions.anchor(0.5f, 0.5f);
						}
						markerOptions.icon(BitmapDescriptorFactory.fromResource(defaultMarkerResourceId));

                        mSelectedImprintIndex = i;
						Marker marker = googleMapView.addMarker(markerOptions);
						marker2ImprintMap.put(marker, i);
						imprintIndexMarkerMap.put(i, marker);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}

					// grow the bounds to include this imprint
					if (bounds == null) {
						LatLng coArea = new LatLng(currentImprint.getLat(), currentImprint.getLng());
						bounds = new LatLngBounds(coArea, coArea);
					} else {
                        bounds = bounds.including(new LatLng(currentImprint.getLat(), currentImprint.getLng()));
                    }

					ImprintElementList imprintDetailList = currentImprint.getElementList();
					for (int j = imprintDetailList.size() - 1; j > 0; j--) {
						ImprintElement imprintDetailElement = imprintDetailList.get(j);
						if (imprintDetailElement.getDistance() > -1) {
							title = imprintDetailElement.getStreet();
							String cityStateZip = imprintDetailElement.getCityStateZip();
							if (title == null || title.length() == 0) {
								title = cityStateZip;
							} else if (!(cityStateZip == null || cityStateZip.length() == 0)) {
                                title = String.format("%s\n%s", title, cityStateZip);
                            }

                            try {
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(new LatLng(imprintDetailElement.getLat(),
                                        imprintDetailElement.getLng())).title(imprintDetailElement.getName()).snippet(title).anchor(0.5f, 0.5f);
								markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_free));

                                Marker marker = googleMapView.addMarker(markerOptions);
                                marker2ImprintMap.put(marker, i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                System.gc();
                            }
                        } // if (imprintDetailElement.getDistance() > -1)
                    } // for (int j = ...
                } // if (currentImprint != null...)
            } // for (int i = ...

			if (bounds != null) {
				// Bounds for Google Map
				final LatLngBounds cameraBounds = bounds;
				googleMapView.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback () {
					@Override
					public void onMapLoaded() {
						float[] results = new float[1];
						Location.distanceBetween(cameraBounds.northeast.latitude, cameraBounds.northeast.longitude,
								cameraBounds.southwest.latitude, cameraBounds.southwest.longitude, results);

						CameraUpdate cameraUpdate = null;
						if (results[0] < 1000) {
							cameraUpdate = CameraUpdateFactory.newLatLngZoom(cameraBounds.getCenter(), 15);
						} else {
							cameraUpdate = CameraUpdateFactory.newLatLngBounds(cameraBounds, 50);
						}
						if (cameraUpdate != null) {
							googleMapView.moveCamera(cameraUpdate);
						}

					}
				});
			}
		} catch (Error ex) {
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setMapTransparent(ViewGroup group) {
		if (group == null) {
			return;
		}
		int wCount = group.getChildCount();
		for (int i = 0; i < wCount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setMapTransparent((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(0x00000000);
			}
		}
	}

	@Override
	public void onUpdateMapAfterUserInterection() {
		if (googleMapView == null) {
			return;
		}
		try {
		    isZooming = false;
			previousZoomLevel = googleMapView.getCameraPosition().zoom;

			gMapCenterPosition = googleMapView.getCameraPosition().target;

			VisibleRegion region = googleMapView.getProjection().getVisibleRegion();
			double leftLatitude = region.latLngBounds.southwest.longitude;
			double topLatitude = region.latLngBounds.northeast.latitude;
			double rightLatitude = region.latLngBounds.northeast.longitude;
			double bottomLatitude = region.latLngBounds.southwest.latitude;
			Log.e("Map Moving", String.format(Locale.US, "mapcenter: %f,  %f", gMapCenterPosition.latitude, gMapCenterPosition.longitude));
			Log.e("Map Moving", String.format(Locale.US, "map bottom left: %f,  %f", bottomLatitude, leftLatitude));
			Log.e("Map Moving", String.format(Locale.US, "map top rigth: %f,  %f", topLatitude, rightLatitude));
		} catch (Error ex) {
		}
			catch (Exception e) {
			e.printStackTrace();
		}

	}

	public GoogleMap.OnCameraChangeListener getCameraChangeListener()
	{
        return new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {
                if (MyGlobalApp.ONE_APP_SETTING || MyGlobalApp.mIsSearchLocationFixed) {
                    return;
                }

                try {
                    if (gMapCenterPosition == null) {
                        gMapCenterPosition = googleMapView.getCameraPosition().target;
                        previousZoomLevel = googleMapView.getCameraPosition().zoom;
                    } else {
                        gMapCenterPosition = googleMapView.getCameraPosition().target;
                        previousZoomLevel = googleMapView.getCameraPosition().zoom;
                    }
                } catch (Error ex) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
	}

	public void rebrandAppLogo() {
		try {
			if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {

				final String imageUrl = MyGlobalApp.SETTING_COMPANY_IMAGE;

				if (imageUrl != null && imageUrl.length() > 0) {
					if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(imageUrl)) {
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(imageUrl));
					} else {
						Glide.with(this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								mSkickyLogoImageView.setImageBitmap(resource);
							}
						});
					}
				} else {
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
			} else {
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}

			if (MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
				Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						try {
							Bitmap newImage = BlurBuilder.fastblur(resource);
							mHomeBgImagView.setImageBitmap(newImage);
						} catch (Exception e) {
							e.printStackTrace();
						}catch (OutOfMemoryError e) {
							System.gc();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private int getScroll() {
		View c = imprintSearchListView.getChildAt(0); // this is the first visible row
		int scrollY = -c.getTop();

		listViewItemHeights.put(imprintSearchListView.getFirstVisiblePosition(), c.getHeight());
		for (int i = 0; i < imprintSearchListView.getFirstVisiblePosition(); ++i) {
			if (listViewItemHeights.get(i) != null)
				scrollY += listViewItemHeights.get(i);
		}
		return scrollY;
	}

	private void ShowBannerCircularPost() {
		if (!(mImprintADBannerList != null && mImprintADBannerList.size() > 1)) {
			return;
		}

		this.HideBannerCircularPost();
		mAppDataHandler.postDelayed(mBannerUpdateResults, 4500);
	}

    int mSelectedImprintIndex;

	final Runnable mBannerUpdateResults;

	private void HideBannerCircularPost() {
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}

	public int getADBannerHight(ImprintCoupon banner) {
		int totalHeight = 0;
		int bannerImageHight = 0;
		boolean needTextHight = true;
		

		View layout = mAppInflater.inflate(R.layout.ad_banner_view_layout, null);
		TextView bannerHeadlineTV = (TextView) layout.findViewById(R.id.coupon_headline);
		TextView bannerDescriptionTV = (TextView) layout.findViewById(R.id.coupon_description);		
		bannerHeadlineTV.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		bannerDescriptionTV.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		String bannerImageUrl = banner.getCouponURL();
		if (bannerImageUrl == null || banner.getCouponURL().length() == 0) {
			bannerImageHight = 0;
			needTextHight = true;
		} else {
			double imageWidth = banner.getWidth();
			double imageHeight = banner.getHeight();
			
			double whRatio = (imageWidth*1.0)/imageHeight;
			float f = metrics.density;
			if (whRatio > 2) {

				double scrrenWidth = metrics.widthPixels;
				if (mIsTabletApp) {
					scrrenWidth = metrics.density*300;
				} else {
					if (metrics.widthPixels > metrics.heightPixels) {
						scrrenWidth = metrics.heightPixels;
					}
				}
				bannerImageHight = (int) (scrrenWidth/whRatio);
			} else {
				needTextHight = false;
				int maxImageHeight = (int) (metrics.density * 60);

				bannerImageHight = (int)(maxImageHeight/whRatio);

				if (bannerImageHight > maxImageHeight) {
					bannerImageHight = maxImageHeight;
				}
			}
		}
		totalHeight += bannerImageHight;

		bannerHeadlineTV.setText(banner.getHeadline());
		bannerDescriptionTV.setText(banner.getDescription());
		
		// measure banner take height
		int widthSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST); 
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
		
		bannerHeadlineTV.measure(widthSpec, heightSpec);  
		bannerDescriptionTV.measure(widthSpec, heightSpec); 
		int hHeight = bannerHeadlineTV.getMeasuredHeight();
		if (bannerHeadlineTV.getMeasuredWidth() == 0) {
			hHeight = 0;
		}
		
		int dwidth = bannerDescriptionTV.getMeasuredWidth() ;
		int dHeight = bannerDescriptionTV.getMeasuredHeight();
		
		if (dwidth == 0) {
			dHeight = 0;
		}
		if (needTextHight) {
			totalHeight += hHeight + dHeight;
		} else {
			int textHight = hHeight + dHeight;
			if (totalHeight < textHight) {
				totalHeight = textHight;
			}
		}
		
		return totalHeight;
	}

	@Override
	public void restoreViewStates() {
		searchInterfaceFragment.goBack();
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
	}
	void addControlsInHourContainer(Imprint imprint) {
		mHoursControLayout.removeAllViews();
		ArrayList<String> profilesHoursList = imprint.getProfileList();
		String hourTitle = null;
		String hourContent = null;

		if (profilesHoursList != null && profilesHoursList.size() > 0) {
			boolean needShowOpenNow = true;
			for (int j = 0; j < profilesHoursList.size(); j++) {

				String hourDataSet = profilesHoursList.get(j);			

				// each entry is "title: content"
				int sPos = hourDataSet.indexOf(":");

				if (sPos < 0) {
					continue;
				}

				hourTitle = hourDataSet.substring(0, sPos).trim();
				hourContent = hourDataSet.substring(sPos+1).trim();

				if  (hourContent.endsWith(";")) {
					hourContent = hourContent.substring(0, hourContent.length()-1).trim();
				}

				hourContent = hourContent.replaceAll(";", " | ");
				if (hourContent == null || hourContent.length() <= 0 || !hourTitle.toLowerCase().contains("hours")) {
					continue;
				}
				
				// Add hour heading view
				View hourTopheadingView = mAppInflater.inflate(R.layout.hour_top_heading, null);
				TextView hourTitletv = (TextView) hourTopheadingView.findViewById(R.id.hourTitleTextView);
				hourTitletv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				hourTitletv.setText(hourTitle.toUpperCase());
					
				// show the open/closed tag only on the first hours heading
				LinearLayout hourOpenNowLayout = (LinearLayout) hourTopheadingView.findViewById(R.id.hour_openNow_layout);
				if (needShowOpenNow) {
					hourOpenNowLayout.setVisibility(View.VISIBLE);
					needShowOpenNow = false;
					TextView whatTimeTextView = (TextView) hourTopheadingView.findViewById(R.id.hour_penCloseButton);
					whatTimeTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
					ViewGroup.LayoutParams layoutParams = hourOpenNowLayout.getLayoutParams();

					int openNow = imprint.getOpenNow();
						if (openNow > 0) {
							hourOpenNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
							whatTimeTextView.setText("OPEN NOW");
							layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						} else if (openNow == 0){
							hourOpenNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
							whatTimeTextView.setText("CLOSED NOW");
							layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						} else {
							layoutParams.width = 0;
							layoutParams.height = 0;
						}

						hourOpenNowLayout.setLayoutParams(layoutParams);
				} else {
					hourOpenNowLayout.setVisibility(View.GONE);
				}
				
				mHoursControLayout.addView(hourTopheadingView);

				String[] hourContents = hourContent.split("[|\n]");
				for (int k = 0; k < hourContents.length; k++) {

					hourContent = hourContents[k].replaceAll("&nbsp;", " ").trim();

					if (hourContent != null && hourContent.length() > 0) {						
						View hourContentListItemView = mAppInflater.inflate(R.layout.hour_content_list_item, null);
						TextView hourContentTitleTextView = (TextView) hourContentListItemView.findViewById(R.id.hourContentTitleTextView);
						TextView hourContentTextView = (TextView) hourContentListItemView.findViewById(R.id.hourContentTextView);
						
						hourContentTitleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
						hourContentTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

						sPos = hourContent.indexOf(":");
						if (sPos < 0) {
							hourContentTitleTextView.setText(hourContent);
							hourContentTextView.setText(null);
						} else {
							hourContentTitleTextView.setText(hourContent.substring(0, sPos).trim());
							hourContentTextView.setText(hourContent.substring(sPos+1).trim());
						}
						

						mHoursControLayout.addView(hourContentListItemView);
					}
				}

			}
		}
	} // end addControlsInHourContainer
}
