package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

import ixsatro.IxsaTro;

public class ProfileActivity extends
		FragmentActivity implements
		View.OnTouchListener,
        OnBackRestoreListener,
		OnMapReadyCallback
	{		
	private FirebaseAnalytics mFirebaseAnalytics;
    //Google Analytics
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
	
	RelativeLayout mStickyHeaderLayout;
    LinearLayout mSearchContainerLayout;
	FragmentSearchKeyword searchInterfaceFragment;	
	LinearLayout  mMapviewFragmentContainer;
	ScrollView mProfiletScrollView;
	ImageView mHomeBgImagView;
	ImageView mSkickyLogoImageView;
	TextView imprintBusinessDescTextView;
	TextView imprintDescReadMoreTextView;

	ProgressBar mProgressbar;	
    private Handler mAppDataHandler;

    //imprint category list variables
    Imprint myImprint = null;
    private ArrayList<ImprintAccessory> mAccessoryList;
    String mDataRetrievedURL;
    boolean isRetrievingData = false;

    // Runs on the UI thread once the category list has been loaded in the background
    final Runnable mImprintCategoryListFinishUpdateResults = new Runnable() {
        @Override
        public void run() {
            isRetrievingData = false;

            initImprintDetail();

            mProfiletScrollView.fullScroll(View.FOCUS_UP);
        }};

	@Override
	protected void onStart() {
		super.onStart();

        String uaTrackId = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if (uaTrackId!=null && uaTrackId.length()>0 && !uaTrackId.equalsIgnoreCase("UA-00000000-0")) {
            mEnableGoogleAnalytics = true;
            MyGlobalApp application = (MyGlobalApp) getApplication();
            mTracker = application.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }

        if (mEnableGoogleAnalytics) {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mEnableGoogleAnalytics) {
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
	}

		
	@Override
	protected void onDestroy() {
		try{
			MyGlobalApp.deleteFilesInDirecory(MyGlobalApp.mFilePhysicalDir);	
		}catch(Exception e){}
		
		System.gc();

		super.onDestroy();

	}	
	
	@Override
	protected void onResume(){
		super.onResume();

        boolean isOnline = checkInternetConnection();
        if (!isOnline) {
            mMapviewFragmentContainer.setVisibility(View.INVISIBLE);
        } else{
            mMapviewFragmentContainer.setVisibility(View.VISIBLE);
        }

        //Initialize map
        initilizeMap();

        IxsaTro.setIsOnProfileScreen();

		try{
            if (MyGlobalApp.needToShowReviewSucessAlert) {
                MyGlobalApp.needToShowReviewSucessAlert = false;

                if(!isFinishing()){
                    AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT).create();
                    alertDialog.setTitle("Review Success");
                    alertDialog.setMessage("Thank you for submitting your review! Once it is approved within 24--48 hours, it should be up on the profile page.");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();


                    TextView tv1 = (TextView) alertDialog.findViewById(android.R.id.message);
                    if(tv1!=null) {
                        tv1.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) tv1.getLayoutParams();
                        lParam.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                        tv1.setLayoutParams(lParam);
                    }

                    int textViewId = getApplicationContext().getResources().getIdentifier( "alertTitle", "id", "android" );
                    TextView tvTitle = (TextView)alertDialog.findViewById(textViewId);
                    if(tvTitle!=null) {
                        tvTitle.setGravity(Gravity.CENTER);
                    }
                }
            }

            Bundle viewItemsParams = new Bundle();
            viewItemsParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            viewItemsParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "ProfileActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, viewItemsParams);

            if (mEnableGoogleAnalytics) {
                // Set screen name.
                String screenName = "ProfileActivity";
                mTracker.setScreenName(screenName);

                // Send a screen view.
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

            if (MyGlobalApp.SETTING_HOME_BG_IMAGE !=null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length()>0) {
                Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            Bitmap blurBitmap = BlurBuilder.fastblur(resource);
                            mHomeBgImagView.setImageBitmap(blurBitmap);
                        } catch (Exception e){
                            e.printStackTrace();
                        } catch (OutOfMemoryError e1) {
                            System.gc();
                        }
                    }
                });
            }
		}catch(Exception e){
			e.printStackTrace();
		}

	}	

	
	@Override
	 public void onWindowFocusChanged(boolean hasFocus) {
	     super.onWindowFocusChanged(hasFocus);

	     if (hasFocus) {
            if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
                if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
                    if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
                        mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                    } else {
                        Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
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
	     }
	}	
		

	
	  @Override
      public void onConfigurationChanged(Configuration newConfig) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          super.onConfigurationChanged(newConfig);
      }	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && (requestCode != 8901 && requestCode != 49374 && requestCode != 45)) {
				
			if (requestCode == 7890) {
				if(MyGlobalApp.mLoginGlobalUser.getUserID()>0){
					Bundle viewItemsParams = new Bundle();
                    viewItemsParams.putString("business_name", myImprint.getName());
                    mFirebaseAnalytics.logEvent("ratings_views", viewItemsParams);

					Intent iFav = new Intent(this, WriteAReviewActivity.class);
					// pass ImprintProfile to review review activity
					iFav.putExtras(myImprint.toBundle());
					startActivity(iFav);
				}
			} else {
				//If user get login, get favorites if there is any.
				try{
					if(requestCode==7891 && MyGlobalApp.mLoginGlobalUser.getUserID()>0){
						MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = true;
						MyGlobalApp.mFavoriteList = new FavoritesList();
				        String urlLandingPage = String.format("%s?action=get&pubid=%d&appid=%d&userid=%d", "https://api.directory-service.example/ywusers/favorites.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.mLoginGlobalUser.getUserID());
				       
				        mFavoriteGetTask mCallGetFavoritesTask = new mFavoriteGetTask();
				        mCallGetFavoritesTask.execute(new String[]{urlLandingPage});
						
					}
				}catch(Exception e){}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);		
	}

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    		if(mSearchContainerLayout.getVisibility()==View.VISIBLE){
	    			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	    			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	    			searchInterfaceFragment.goBack();
	    			mSearchContainerLayout.setVisibility(View.GONE);
	    			mProfiletScrollView.setVisibility(View.VISIBLE);
	    			mStickyHeaderLayout.setVisibility(View.VISIBLE);
	    			return true;
	    		}else{
					mProgressbar.setVisibility(View.INVISIBLE);
					restoreViewStates();
			    	finish();
			        return true;  	
	    		}
	          }else  if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				  MyGlobalApp.mRefreshSearch = true;
					Intent iConfig = new Intent(this, ListMapActivity.class);
					startActivity(iConfig);
				  return true;
			}
	        return super.onKeyDown(keyCode, event);
	    }
	    
	    
	    public void minimizeApp(){
	    	Intent startMain = new Intent(Intent.ACTION_MAIN);
	    	startMain.addCategory(Intent.CATEGORY_HOME);
	    	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	startActivity(startMain);		
	    }
	      
			
		  private void setAllMargin(View viewTof, int pixel){
			   ViewGroup.MarginLayoutParams layoutParams = 
				    (ViewGroup.MarginLayoutParams) viewTof.getLayoutParams();
				layoutParams.leftMargin = 
				    dipsToPixels(pixel); 
				layoutParams.rightMargin = 
					dipsToPixels(pixel); 
				layoutParams.topMargin = 
					dipsToPixels(pixel); 
				layoutParams.bottomMargin = 
					dipsToPixels(pixel); 
				viewTof.requestLayout();  
			}
		  
		  private void setLeftRightMargin(View viewTof, int pixel){
			   ViewGroup.MarginLayoutParams layoutParams = 
				    (ViewGroup.MarginLayoutParams) viewTof.getLayoutParams();
				layoutParams.leftMargin = 
				    dipsToPixels(pixel); 
				layoutParams.rightMargin = 
					dipsToPixels(pixel); 
				viewTof.requestLayout();
			}
		  
		  private void setBottomMargin(View viewTof, int pixel){
			   ViewGroup.MarginLayoutParams layoutParams = 
				    (ViewGroup.MarginLayoutParams) viewTof.getLayoutParams();
				layoutParams.bottomMargin = 
				    dipsToPixels(pixel); 
				viewTof.requestLayout();
			}
			  
		  
			private int dipsToPixels(int dips) {
				float scale = getResources().getDisplayMetrics().density;		
				int pixels = (int) (dips * scale + 0.5f);
				return pixels;
			}
		  
			
		public int getStatusBarHeight() {
		      int result = 0;
		      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		      if (resourceId > 0) {
		          result = getResources().getDimensionPixelSize(resourceId);
		      } 
		      return result;
		}
		
		
		  
		  private boolean checkInternetConnection(){		 
			  ConnectivityManager cm = (ConnectivityManager) 
			   getSystemService(Context.CONNECTIVITY_SERVICE); 
		    try{
		    	if ((cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isAvailable() 
		 			&& cm.getActiveNetworkInfo().isConnected()){ 		   
		    		return true; 
		    	}else{ 
		    		return false;
		    		}    	
		    }catch(NullPointerException e){
		    	return false;
		    }
		}

    public void searchImprintCategoryList() {
        try {
            BitmapManager.INSTANCE.ShutDown();

            if (myImprint == null || myImprint.getName() == null || myImprint.getName().length() < 1) {
                return;
            } else {

                if (myImprint.getDescription() == null || myImprint.getDescription().length() == 0) {
                    imprintBusinessDescTextView.setVisibility(View.GONE);
                    imprintDescReadMoreTextView.setVisibility(View.GONE);
                } else {
                    imprintBusinessDescTextView.setVisibility(View.VISIBLE);
                    imprintDescReadMoreTextView.setVisibility(View.VISIBLE);
                    String displayContentString = myImprint.getDescription();

                    imprintBusinessDescTextView.setText(Html.fromHtml(displayContentString));
                }

                mProgressbar.setVisibility(View.VISIBLE);

                if (mDataRetrievedURL == null || mDataRetrievedURL.length() == 0) {
                    mDataRetrievedURL = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null);
                }

                if (!isRetrievingData) {
                    isRetrievingData = true;
                    // Load the category list off the UI thread, then post the result back
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                getResponseCategoryListData(mDataRetrievedURL);
                                mAccessoryList = createAccesoryList();
                                mAppDataHandler.post(mImprintCategoryListFinishUpdateResults);
                            } catch (Exception e) {

                            }
                        }
                    };
                    thread.start();
                } else {
                    mProgressbar.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

}
