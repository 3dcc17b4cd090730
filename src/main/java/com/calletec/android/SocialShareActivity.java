/*
 * Shows a screen that lets the user share one review, read from the launching intent's extras,
 * through Facebook, Twitter, Google Plus or email. onCreate builds the views, applies optional
 * theme colors from MyGlobalApp and wires one click handler per target. Each share handler logs a
 * click event when analytics is on, builds an encoded link or an email body from the review, and
 * starts an activity with it. onStart decides whether Google Analytics is enabled and fetches the
 * tracker, so every later send is guarded by mEnableGoogleAnalytics. The back button, the back key
 * and a rightward fling all finish the activity.
 */
package com.calletec.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.Locale;

public class SocialShareActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private GestureDetector mGestureDetector;

    /**
     * Stays false until onStart finds a usable tracker ID, and nothing in this class resets it;
     * mTracker is assigned in the same step and is only used behind this flag.
     */
    private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	private FirebaseAnalytics mFirebaseAnalytics;

	
	
	/**
	 * Base for every share link; it ends in a slash, so paths such as reviews/share/... are
	 * appended directly.
	 */
	public static final String SHARE_SERVER_URL = "http://api.listingsguide.example/";   
	/**
	 * Review being shared, decoded from the intent extras in onCreate and read by all four share
	 * handlers.
	 */
	private ImprintRateElement myImprintRateElment;
	private Handler mLocalSearchDataHandler = new Handler();
	LayoutInflater mLocalSearchInflater;
	ProgressBar mProgressbar;
	RelativeLayout mRefineMenuLayout;
	
	TextView mSocialShareTitle;
	private ImageView mBackButton;
	TextView shareViaFaceBook;
	TextView shareViaTwitter;
	TextView shareViaGooglePlus;
	TextView shareViaEmail;
	
	
	private ScrollView mReviewScrollView;
	private LinearLayout mReviewContainerLayout;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Landscape shows fullscreen and portrait clears the flag; onConfigurationChanged repeats
        // this rule.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        }

        setContentView(R.layout.social_share_view);
        
        
		mLocalSearchInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Overlays the spinner layout on the share view, filling the window; the progress bar is
		// looked up only after this and starts hidden.
		this.addContentView((View) mLocalSearchInflater.inflate(R.layout.progressbar_spin_center, null), new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mProgressbar = (ProgressBar ) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.GONE);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The activity is its own gesture listener; touches reach the detector through
        // onTouchEvent and onTouch.
        mGestureDetector = new GestureDetector(this, this);

        /* Retrieve the review passed in the intent extras. */
		myImprintRateElment = ImprintRateElement.fromBundle(getIntent().getExtras());


		mRefineMenuLayout = (RelativeLayout)findViewById(R.id.social_share_headerview);
		
        // The color is optional; parseColor throws on an unrecognized string, and the empty catch
        // leaves the layout's default background in place.
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
			try{
				mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			} catch(Exception e) {
			}
		}
        // An empty click listener makes the header clickable, so taps on it are consumed here
        // instead of falling through.
        mRefineMenuLayout.setOnClickListener(
                new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    	//NoAction
                    }
                });   
        
        mSocialShareTitle = (TextView)findViewById(R.id.social_share_Title);
        mSocialShareTitle.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		
        // Same guard as the header: a null, empty or unparseable color keeps the title's default
        // text color.
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
        	try{
        		mSocialShareTitle.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
        	} catch(Exception e) {
        	}
        }
        
        
		mBackButton = (ImageView)findViewById(R.id.share_review_back);
		
        shareViaFaceBook = (TextView)findViewById(R.id.share_via_face_book);
        shareViaTwitter = (TextView)findViewById(R.id.share_via_twitter);
        shareViaGooglePlus = (TextView)findViewById(R.id.share_via_google_plus);
        shareViaEmail = (TextView)findViewById(R.id.share_via_email);
		
        mReviewScrollView = (ScrollView)findViewById(R.id.reviewScrollView);
        mReviewContainerLayout = (LinearLayout)findViewById(R.id.review_container_layout);
        
		// Optionally logs a Go Back event, hides the spinner and closes the screen.
		mBackButton.setOnClickListener(new Button.OnClickListener()
        {
       	    @Override
            public void onClick(View v) {
       	    	
                if (mEnableGoogleAnalytics) {
        			mTracker.send(new HitBuilders.EventBuilder()
        	    	.setCategory("Button Category")
        	    	.setAction("Click")
        	    	.setLabel("Go Back")
        	    	.build());
                }

           	 	mProgressbar.setVisibility(View.INVISIBLE);
             	
         		SocialShareActivity.this.finish();
       	    }
        	});	
		
		shareViaFaceBook.setOnClickListener(new Button.OnClickListener()
        {
       	    @Override
            public void onClick(View v) {
       	    	
                if (mEnableGoogleAnalytics) {
        			mTracker.send(new HitBuilders.EventBuilder()
        	    	.setCategory("Button Category")
        	    	.setAction("Click")
        	    	.setLabel("Share via Facebook")
        	    	.build());
                }

       	    	try{
       	    		// The whole review page URL is encoded as one value so it can sit inside the
       	    		// sharer's u parameter. URLEncoder writes spaces as '+', and replaceAll turns
       	    		// those into %20; a literal '+' in the input is already %2B. Locale.US keeps
       	    		// the %d review ID in ASCII digits. For review ID 42 the result is the base
       	    		// plus reviews/share/socialmedia.php?reviewid=42, encoded whole, so ? becomes
       	    		// %3F and = becomes %3D.
       	    		String fburl = URLEncoder.encode(String.format(Locale.US, "%sreviews/share/socialmedia.php?reviewid=%d", SHARE_SERVER_URL, myImprintRateElment.getReviewID()), "UTF-8").replaceAll("\\+", "%20"); 
       	    		// The profile image is added as a separately encoded parameter only when it is
       	    		// non-empty; otherwise the link carries just u.
       	    		if (myImprintRateElment.getProfileImageURL() != null && myImprintRateElment.getProfileImageURL().length() > 0) {
       	    			fburl = String.format("https://www.facebook.com/sharer/sharer.php?u=%s&profileimage=%s", fburl,
       	    					URLEncoder.encode(myImprintRateElment.getProfileImageURL(), "UTF-8").replaceAll("\\+", "%20"));
       	    		} else {
       	    			fburl = String.format("https://www.facebook.com/sharer/sharer.php?u=%s", fburl);
       	    			
       	    		}
       	    		// ACTION_VIEW opens the link in whichever app handles it; failures are printed
       	    		// and this screen stays open.
       	    		Intent facebookintent = new Intent(Intent.ACTION_VIEW,Uri.parse(fburl));
       	    		SocialShareActivity.this.startActivity(facebookintent);
       	    	}
       	    	catch(Exception e)
       	    	{
       	    		e.printStackTrace();
       	    	}
           	 	mProgressbar.setVisibility(View.INVISIBLE);
       	    }
        	});	
		shareViaTwitter.setOnClickListener(new Button.OnClickListener()
        {
       	    @Override
            public void onClick(View v) {
       	    	
                if (mEnableGoogleAnalytics) {
        			mTracker.send(new HitBuilders.EventBuilder()
        	    	.setCategory("Button Category")
        	    	.setAction("Click")
        	    	.setLabel("Share via Twitter")
        	    	.build());
                }

       	    	try{
    	    		// Unlike the email handler, this encodes the entire profile URL, base
    	    		// included, as one value. An identical string is built again inline below, so
    	    		// the same value goes into both original_referer and url.
    	    		String url = URLEncoder.encode(String.format("%s%s/%s/profile/%s", 
    	    				SHARE_SERVER_URL, MyGlobalApp.mSearchHomeLocationString, myImprintRateElment.getBusinessName(), myImprintRateElment.getPhone()), "UTF-8").replaceAll("\\+", "%20"); 
    	    		
       	    		// The tweet text is Check out the review for followed by the business name,
       	    		// encoded the same way, so a name like Joe's Diner becomes Joe%27s%20Diner.
       	    		String tweeturl = String.format("http://twitter.com/intent/tweet?original_referer=%s&text=%s&url=%s", url,
       	    				URLEncoder.encode(String.format("Check out the review for %s", myImprintRateElment.getBusinessName()), "UTF-8").replaceAll("\\+", "%20"),
       	    				URLEncoder.encode(String.format("%s%s/%s/profile/%s", 
   	    				SHARE_SERVER_URL, MyGlobalApp.mSearchHomeLocationString, myImprintRateElment.getBusinessName(), myImprintRateElment.getPhone()), "UTF-8").replaceAll("\\+", "%20"));
       	    		Intent facebookintent = new Intent(Intent.ACTION_VIEW,Uri.parse(tweeturl));
       	    		SocialShareActivity.this.startActivity(facebookintent);
       	    	}
       	    	catch(Exception e)
       	    	{
       	    		e.printStackTrace();
       	    	}
           	 	mProgressbar.setVisibility(View.INVISIBLE);
             	
         		// Whether or not the intent started, this handler also closes the share screen.
         		SocialShareActivity.this.finish();
       	    }
        	});	
		shareViaGooglePlus.setOnClickListener(new Button.OnClickListener()
        {
       	    @Override
            public void onClick(View v) {
       	    	
                if (mEnableGoogleAnalytics) {
        			mTracker.send(new HitBuilders.EventBuilder()
        	    	.setCategory("Button Category")
        	    	.setAction("Click")
        	    	.setLabel("Share via Google Plus")
        	    	.build());
                }

       	    	try{
       	    		// Same encoded review link as the Facebook handler, passed as the url
       	    		// parameter with the optional profileimage.
       	    		String gourl = URLEncoder.encode(String.format(Locale.US, "%sreviews/share/socialmedia.php?reviewid=%d", SHARE_SERVER_URL, myImprintRateElment.getReviewID()), "UTF-8").replaceAll("\\+", "%20"); 

       	    		if (myImprintRateElment.getProfileImageURL() != null && myImprintRateElment.getProfileImageURL().length() > 0) {
       	    			gourl = String.format("https://plus.google.com/share?url=%s&profileimage=%s", gourl,
       	    					URLEncoder.encode(myImprintRateElment.getProfileImageURL(), "UTF-8").replaceAll("\\+", "%20"));
       	    		} else {
       	    			gourl = String.format("https://plus.google.com/share?url=%s", gourl);
       	    		}
       	    		Intent googleplusintent = new Intent(Intent.ACTION_VIEW,Uri.parse(gourl));
       	    		SocialShareActivity.this.startActivity(googleplusintent);
       	    	}
       	    	catch(Exception e)
       	    	{
       	    		e.printStackTrace();
       	    	}
           	 	mProgressbar.setVisibility(View.INVISIBLE);
       	    }
        	});	
		shareViaEmail.setOnClickListener(new Button.OnClickListener()
        {
       	    @Override
            public void onClick(View v) {
       	    	
                if (mEnableGoogleAnalytics) {
        			mTracker.send(new HitBuilders.EventBuilder()
        	    	.setCategory("Button Category")
        	    	.setAction("Click")
        	    	.setLabel("Sign In")
        	    	.build());
                }

       	    	try{
    	    		// Only the path segments are encoded here, each on its own, so the base and
    	    		// the slashes stay readable; a location of New York yields .../New%20York/...
    	    		// in the link.
    	    		String url = String.format("%s%s/%s/profile/%s", 
    	    				SHARE_SERVER_URL, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, "UTF-8").replaceAll("\\+", "%20"), 
    	    				URLEncoder.encode(myImprintRateElment.getBusinessName(), "UTF-8").replaceAll("\\+", "%20"), 
    	    				URLEncoder.encode(myImprintRateElment.getPhone(), "UTF-8").replaceAll("\\+", "%20")); 
    	    		
    	    		String from = String.format("Review from: %s",url);
    	    		String forwhat = String.format("Review for: %s",myImprintRateElment.getBusinessName());
    	    		String summary = String.format("Subject: %s",myImprintRateElment.getSummary());
    	    		// One decimal place: a rate of 4.0 prints Rating: 4.0 / 5.0 stars.
    	    		String rate = String.format("Rating: %.1f / 5.0 stars", myImprintRateElment.getRate());
    	    		String data = myImprintRateElment.getText();
    	    		String sentfrom = "sent from the Yellow Pages app";
    	    		
    	    		// Lines are joined with <br/> because the intent type is text/html; double
    	    		// breaks set the review text apart from the header lines and the footer.
    	    		String fullbody = String.format("%s<br/>%s<br/>%s<br/>%s<br/><br/>%s<br/><br/>%s", from, forwhat, summary, rate, data, sentfrom);

    	    		Intent shareintent = new Intent(Intent.ACTION_SEND);
                    // An empty recipient array leaves the To field for the user to fill.
                    shareintent.putExtra(Intent.EXTRA_EMAIL,   new String[]{});
                    shareintent.putExtra(Intent.EXTRA_SUBJECT, myImprintRateElment.getSummary());
                    shareintent.setType("text/html");
                    shareintent.putExtra(Intent.EXTRA_TEXT, fullbody);
                    // sms_body carries the same body for messaging apps that read that extra
                    // instead of EXTRA_TEXT.
                    shareintent.putExtra("sms_body", fullbody);

                    // The chooser lets the user pick any app that accepts ACTION_SEND, titled by
                    // the emailSend string resource.
                    SocialShareActivity.this.startActivity(Intent.createChooser(shareintent, getApplicationContext().getString(R.string.emailSend)));
    	    		// Logged only after the chooser starts; if startActivity throws, the catch
    	    		// skips this call.
    	    		LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", "Sending Email");
       	    	}
       	    	catch(Exception e)
       	    	{
       	    		e.printStackTrace();
       	    	}
           	 	mProgressbar.setVisibility(View.INVISIBLE);
       	    }
        	});	
	}

	/*
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
        // The tracker ID is looked up by the current start search location. Analytics is enabled
        // only for a non-empty ID that does not equal the literal in the check, ignoring case.
        String triker_id = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if (triker_id != null && triker_id.length() > 0 && !triker_id.equalsIgnoreCase("UA-00000000-0")) {
			mEnableGoogleAnalytics = true;
	    	mTracker = ((MyGlobalApp) this.getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}
        
        if (mEnableGoogleAnalytics) {
        	// Paired with reportActivityStop in onStop, both under the same flag.
        	GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
	}
    
	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
    protected void onResume() {
        // Logs a Firebase VIEW_ITEM event for this screen on every resume, plus a screen view when
        // Google Analytics is enabled; any exception is printed so analytics cannot stop the
        // resume.
        try {
        	Bundle bundle = new Bundle();
        	bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        	bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SocialShareActivity");
        	mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        	
        	if (mEnableGoogleAnalytics) {
        		mTracker.setScreenName("SocialShareActivity");
        		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
    	
    	super.onResume();
    }

	@Override
	protected void onStop() {
		super.onStop();
        if (mEnableGoogleAnalytics) {
        	GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the fullscreen rule from onCreate for the current orientation, then requests
		// portrait, so a rotation to landscape is followed by a request to go back to portrait.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        }
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent me) {
            // All touches on the activity go to the gesture detector, and among its callbacks
            // below only onFling acts.
            return mGestureDetector.onTouchEvent(me);
    }

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX,
			float velocityY) {
		// Any exception in the checks, for example from a null start event, is swallowed, and the
		// fling is reported as unhandled.
		try { 
			// Flings that move more than 250 pixels vertically are ignored. Only a rightward fling
			// acts: a start x of 100 and an end x of 300 (distance 200 > 120) with |velocityX| 500
			// > 200 logs an event and finishes. The left, top and bottom branches are empty.
			if (Math.abs(me1.getY() - me2.getY() ) > 250) return false;
			if((me1.getX() - me2.getX()) > 120 && Math.abs(velocityX) > 200 ) {
				//left slide ++
			}  else if ((me2.getX() - me1.getX()) > 120 && Math.abs(velocityX) > 200) {
				//right Slide --
                if (mEnableGoogleAnalytics) {
        			mTracker.send(new HitBuilders.EventBuilder()
        	    	.setCategory("GestureDetector Category")
        	    	.setAction("onFling")
        	    	.setLabel("Go Back")
        	    	.build());
                }

         		SocialShareActivity.this.finish();
				return true;
			}else if((me1.getY() - me2.getY()) > 120 && Math.abs(velocityX) > 200 ) {
				//Top slide ++
				
			}else if ((me2.getY() - me1.getY()) > 120 && Math.abs(velocityX) > 200) {
				//Bottom Slide --
			}

			} catch (Exception e) {
			}
			return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The back key is consumed by returning true, after an optional analytics event, so
            // default back handling does not also run; other keys go to the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK ) {
                if (mEnableGoogleAnalytics) {
        			mTracker.send(new HitBuilders.EventBuilder()
        	    	.setCategory("Keycode Category")
        	    	.setAction("Click")
        	    	.setLabel("Go Back")
        	    	.build());
                }

         		SocialShareActivity.this.finish();
        		
                return true;
            }

            return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lets this activity serve as a view's touch listener, feeding the same gesture detector.
		return mGestureDetector.onTouchEvent(event);
	}
}
