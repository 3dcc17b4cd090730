/*
 * Shows the reviews of one business inside a fragment, builds each review row by hand, and lets
 * the user vote on, flag, share or answer reviews. The business and its rating data arrive
 * together in the arguments bundle and are read back in onCreate. onCreateView then adds one view
 * per review to a LinearLayout, using the adapter's getView rather than a ListView. Any change to
 * a review (expanding it, or an owner reply coming back through onActivityResult) changes the
 * shared element list and rebuilds every row from it. Votes and flags are sent as plain GET
 * requests on AsyncTasks, which update the row or show a dialog when they finish.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * All review state lives in the element objects of myImprintRate's list, so rebuilding the rows
 * always shows the latest expand, vote, flag and owner-response values.
 */
public class FragmentImprintReviews extends Fragment {
	/**
	 * Set in onCreateView, so click handlers and onActivityResult that log "ratings_views" events
	 * depend on the view having been created first.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;
	
	TextView imprintReviewIndicatorTextView, imprintWriteReviewTextView;
	LinearLayout mImprintReviewContainerLayout, mImprintReviewListLayout;
	/**
	 * Both models are rebuilt from the arguments bundle in onCreate and stay null when the
	 * fragment has no arguments.
	 */
	Imprint myImprint = null;
	ImprintRateAndReview myImprintRate = null;
	/**
	 * Position of the review whose owner-reply screen was last opened; it stays -1 until a reply
	 * or response click sets it, and the -1 check in onActivityResult keeps a stray result from
	 * touching any element.
	 */
	int mRateElementIndex = -1;
	boolean[] isExpandableRateElement;
	
	/**
	 * Serializes the business first, then has the rating object write its values into that same
	 * bundle, so onCreate can restore both from one arguments bundle after the fragment is
	 * recreated.
	 */
	public static FragmentImprintReviews newInstance(Imprint mImprint, ImprintRateAndReview mImprintRate){
		FragmentImprintReviews mFragmentImprintReviews = new FragmentImprintReviews();
		Bundle bundle = mImprint.toBundle();
		mImprintRate.toBundle(bundle);
		mFragmentImprintReviews.setArguments(bundle);
		return mFragmentImprintReviews;
    }
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Reading the arguments here rather than in onCreateView means the models exist before any
		// view or click handler uses them.
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			myImprint = Imprint.fromBundle(bundle);
			myImprintRate = ImprintRateAndReview.fromBundle(bundle);
		}
	}
	/**
	 * Inflates the layout, sets fonts, wires the write-review button, then fills the review list
	 * or, when there are no reviews, shows an invitation to review first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		
		View v = inflater.inflate(R.layout.fragment_imprint_review, container,
				false);
		
		mImprintReviewContainerLayout = (LinearLayout) v.findViewById(R.id.imprint_review_container_layout);
		mImprintReviewListLayout = (LinearLayout) v.findViewById(R.id.imprint_reviews_List_layout);
		
		imprintWriteReviewTextView = (TextView) v.findViewById(R.id.imprint_reviews_textview);
		imprintWriteReviewTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		imprintReviewIndicatorTextView = (TextView) v.findViewById(R.id.imprint_review_indicator); 
		imprintReviewIndicatorTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		// A user ID above zero is the logged-in test used throughout this class; logged-in users
		// go straight to the write-review screen, everyone else gets a login prompt.
		imprintWriteReviewTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
						if (getActivity() != null) {
							Bundle bundle = new Bundle();
		            		bundle.putString("business_name", myImprint.getName());
		            		mFirebaseAnalytics.logEvent("ratings_views", bundle);
		            		
							Intent cIntent = new Intent(getActivity(), WriteAReviewActivity.class);
							cIntent.putExtras(myImprint.toBundle());
							getActivity().startActivity(cIntent);
						}
						} else {
						
						// The prompt is only built while the host activity is not finishing, and
						// any exception in this handler, including one from a missing activity, is
						// printed and the click does nothing.
						if(!getActivity().isFinishing())
						  {
						AlertDialog alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
						alert.setMessage("User Account Required");
						alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface penDialog, int arg1) {
								penDialog.dismiss();
							}
						}); 
						// Sign-in is started from the fragment with request code 7890, so its
						// result comes back to this fragment's onActivityResult, which reopens the
						// write-review flow once the user is logged in.
						alert.setButton(AlertDialog.BUTTON_POSITIVE, "Login", new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface penDialog, int arg1) {
								penDialog.dismiss();
								try{
									Intent cIntent = new Intent(getActivity(), SigninActivity.class);
									startActivityForResult(cIntent, 7890);
								}catch(Exception e){
									e.printStackTrace();
								}
								
	
							}
						});
						// The dialog's message and title views are looked up only after show(), so
						// they exist by the time they are restyled.
						alert.show();
						
						TextView messageText = (TextView) alert.findViewById(android.R.id.message);
						if(messageText != null){
							messageText.setGravity(Gravity.CENTER);
							
							// This cast expects the message view's parent to be a FrameLayout; the
							// top margin is ten times the screen density in pixels, for example 20
							// px at density 2.0.
							FrameLayout.LayoutParams params_default = (FrameLayout.LayoutParams) messageText.getLayoutParams();
							params_default.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
							messageText.setLayoutParams(params_default);
						}
						// The title view is found by the platform's "alertTitle" resource name,
						// and centring is skipped if that lookup returns nothing.
						TextView alertTitle = (TextView)alert.findViewById(getActivity().getResources().getIdentifier("alertTitle","id", "android"));
						if(alertTitle != null)
							alertTitle.setGravity(Gravity.CENTER);
	
						
						  }
					}
				}catch (Exception cEx){
					cEx.printStackTrace();
				}
			}
		});
		
		// The list is cleared first so the rows added below are the only ones shown.
		mImprintReviewListLayout.removeAllViews();
		// No rating data, or a total of zero or less, shows "Be the first to review <name>!"
		// instead of the list; myImprint must be non-null here because its name is read.
		if(myImprintRate == null || myImprintRate.getTotal() <= 0){
			imprintReviewIndicatorTextView.setVisibility(View.VISIBLE);
			String strReviewIndicator = String.format(Locale.getDefault(), "Be the first to review %s!", myImprint.getName());
			imprintReviewIndicatorTextView.setText( strReviewIndicator);
		}
		else{
			imprintReviewIndicatorTextView.setVisibility(View.GONE);
			// Each row comes from getView with a null convertView, so every review gets a freshly
			// inflated view added in list order.
			if(myImprintRate.getElementList() != null && myImprintRate.getElementList().size() > 0){
				isExpandableRateElement = new boolean[myImprintRate.getElementList().size()];
				RateReviewElementListAdapter mRateReviewElementListAdapter = new RateReviewElementListAdapter(myImprintRate.getElementList());
				for(int i = 0; i < mRateReviewElementListAdapter.getCount(); i++){
					View reviewElementView = mRateReviewElementListAdapter.getView(i, null, mImprintReviewListLayout); 
					mImprintReviewListLayout.addView(reviewElementView);
				}
			}
		}
		return v;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Handles two request codes when the result is RESULT_OK: 8901 from the owner-reply screen,
	 * which returns an "actionMode" extra, and 7890 from sign-in. Any other result code falls
	 * through to the superclass call only.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == android.app.Activity.RESULT_OK)
		{
			// The action mode is compared case-insensitively, and each branch that changes a
			// review then clears and rebuilds the whole list.
			if(requestCode == 8901){
				String actionMode = data.getStringExtra("actionMode");
				// "delete" sets the chosen review's owner response date and text to null, so the
				// rebuilt row shows "Reply as owner" and hides the response block.
				if(actionMode.equalsIgnoreCase("delete")){
					if(mRateElementIndex >= 0){
						ImprintRateElement mImprintRateElement = myImprintRate.getElementList().get(mRateElementIndex);
						mImprintRateElement.setOwnerResponseDate(null);
						mImprintRateElement.setOwnerResponseText(null);
						
						mImprintReviewListLayout.removeAllViews();
						if(myImprintRate.getElementList() != null && myImprintRate.getElementList().size() > 0){
							RateReviewElementListAdapter mRateReviewElementListAdapter = new RateReviewElementListAdapter(myImprintRate.getElementList());
							for(int i = 0; i < mRateReviewElementListAdapter.getCount(); i++){
								View reviewElementView = mRateReviewElementListAdapter.getView(i, null, mImprintReviewListLayout); 
								mImprintReviewListLayout.addView(reviewElementView);
							}
						}
					}
				}else if(actionMode.equalsIgnoreCase("top")){
					// "top" moves the chosen review to the front of the list; index 0 is already
					// first, so only indexes above 0 change anything.
					if(mRateElementIndex > 0){
						// Removing and then inserting at 0 shifts the reviews that were ahead of
						// it down by one, for example [A, B, C] with index 2 becomes [C, A, B].
						ImprintRateElement mImprintRateElement = myImprintRate.getElementList().remove(mRateElementIndex);
						myImprintRate.getElementList().add(0, mImprintRateElement);
						mImprintReviewListLayout.removeAllViews();
						if(myImprintRate.getElementList() != null && myImprintRate.getElementList().size() > 0){
							RateReviewElementListAdapter mRateReviewElementListAdapter = new RateReviewElementListAdapter(myImprintRate.getElementList());
							for(int i = 0; i < mRateReviewElementListAdapter.getCount(); i++){
								View reviewElementView = mRateReviewElementListAdapter.getView(i, null, mImprintReviewListLayout); 
								mImprintReviewListLayout.addView(reviewElementView);
							}
						}
						// Only a ProfileActivity host is asked to scroll, using the list layout's
						// top edge; other hosts keep their scroll position.
						Activity activity = getActivity();
						if(activity instanceof ProfileActivity){
							((ProfileActivity)activity).moveScrollTopPosition(mImprintReviewListLayout.getTop());
						}
					}
				}else if(actionMode.equalsIgnoreCase("edit")){
					// "edit" copies the new response text and date from the result extras onto the
					// chosen review before rebuilding.
					String ownerResponseText = data.getStringExtra("ownerText");
					String ownerResponseDate = data.getStringExtra("ownerdate");
					if(mRateElementIndex >= 0){
						ImprintRateElement mImprintRateElement = myImprintRate.getElementList().get(mRateElementIndex);
						mImprintRateElement.setOwnerResponseDate(ownerResponseDate);
						mImprintRateElement.setOwnerResponseText(ownerResponseText);
						
						mImprintReviewListLayout.removeAllViews();
						if(myImprintRate.getElementList() != null && myImprintRate.getElementList().size() > 0){
							RateReviewElementListAdapter mRateReviewElementListAdapter = new RateReviewElementListAdapter(myImprintRate.getElementList());
							for(int i = 0; i < mRateReviewElementListAdapter.getCount(); i++){
								View reviewElementView = mRateReviewElementListAdapter.getView(i, null, mImprintReviewListLayout); 
								mImprintReviewListLayout.addView(reviewElementView);
							}
						}
					}
				}
			}else if(requestCode == 7890){
				 // After sign-in the login test runs again, so a user who backs out without
				 // logging in is not sent on to the write-review screen.
				 if (getActivity() != null) {
					 if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
						 Bundle bundle = new Bundle();
			            	bundle.putString("business_name", myImprint.getName());
			            	mFirebaseAnalytics.logEvent("ratings_views", bundle);
							Intent cIntent = new Intent(getActivity(), WriteAReviewActivity.class);
							cIntent.putExtras(myImprint.toBundle());
							getActivity().startActivity(cIntent);
						}
				 }
			}
		}
		// The superclass is called for every result, including ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds one review row per position from the element list; the fragment calls getView
	 * directly and adds the rows to a LinearLayout itself.
	 */
	class RateReviewElementListAdapter extends BaseAdapter
	{
		 private final LayoutInflater mInflater;
		 private final ArrayList<ImprintRateElement> mItems;

		 public RateReviewElementListAdapter(ArrayList<ImprintRateElement> items)
		 {
		     // mItems holds the list reference it is given, so changes made through
		     // myImprintRate's list are seen by the adapter.
		     mItems = items;
		     mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 }

		 public int getCount() 
		 {
		     // A null list counts as empty, so the build loops simply add no rows.
		     return mItems == null ? 0 : mItems.size();
		 }

		 public Object getItem(int position) 
		 {
		     // Returns the position itself; rows read their element from mItems directly.
		     return position;
		 }

		 public long getItemId(int position) 
		 {
		     return position;
		 }

	    /**
	     * Inflates the row on first use and keeps its child views in a holder stored under
	     * R.id.tag_review, then fills it from the element at the given index. The final index is
	     * captured by click handlers that write back to the fragment's list.
	     */
	    public View getView(final int currentImprintRateIndex, View convertView, ViewGroup parent)
	    {
	    	final View rowView;
	        // Every caller in this class passes null, so each call inflates a new row; the else
	        // branch reuses a view only if one carrying the same tag is passed in.
	        if (convertView == null) {
	            rowView = mInflater.inflate(R.layout.rate_review_view_item, null);
	            
	            IP_Classes.ViewReviewListHolder holder = new IP_Classes.ViewReviewListHolder();
	            holder.userView = ( TextView ) rowView.findViewById( R.id.review_user_name );
	            holder.cityView = ( TextView ) rowView.findViewById( R.id.review_city );
	            holder.dateView = ( TextView ) rowView.findViewById( R.id.review_date );
	            
	            holder.summaryView = ( TextView ) rowView.findViewById( R.id.review_summary );
	            holder.reviewTextView = ( TextView ) rowView.findViewById( R.id.review_text );
	            
	            holder.rateImageView = ( ImageView  ) rowView.findViewById( R.id.review_rate_image );
	            holder.reviewerImageView = (ImageView  ) rowView.findViewById( R.id.review_user_image );
	            holder.reviewExpandImageView = ( ImageView  ) rowView.findViewById( R.id.expand_user_review_image );
	            
	            // LinearLayout container for all action buttons
	            holder.reviewActionContainer =  ( LinearLayout  ) rowView.findViewById( R.id.review_action_layout );
				
	            holder.ownerMenuContainer = (LinearLayout) rowView.findViewById(R.id.owner_menu_option_container);
	         // Owner sign menu option buttons
	            holder.replyOwnerView =  ( TextView ) rowView.findViewById( R.id.imprint_review_replay_owner );
	            
	            // Owner response for businesses
	            holder.ownerResponseContainer = ( LinearLayout  ) rowView.findViewById( R.id.owner_response_container );
	            holder.ownerView = ( TextView ) rowView.findViewById( R.id.review_owner_indicator );
	            
	            holder.ownerResponseTitleView = ( TextView ) rowView.findViewById( R.id.review_owner_response_indicator );
	            holder.ownerResponseDateView = ( TextView ) rowView.findViewById( R.id.review_owner_response_date );
	            holder.ownerResponseTextView = ( TextView ) rowView.findViewById( R.id.review_owner_response_text );
	            
	            // Store the holder with the view.
	            rowView.setTag( R.id.tag_review, holder );
	        } 
	        else {
	        	rowView = convertView;
	        }
	        // The holder is read from the tag in both branches, and an index outside the list
	        // returns the row with only its inflated layout and no data filled in.
	        IP_Classes.ViewReviewListHolder holder = ( IP_Classes.ViewReviewListHolder ) rowView.getTag(R.id.tag_review) ;
	    	// Fill the data
	    	if(currentImprintRateIndex < 0 || currentImprintRateIndex >= mItems.size())
	    		return rowView;
	    	holder.userView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	    	holder.cityView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	    	holder.dateView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	    	holder.summaryView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	    	holder.reviewTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	    	holder.replyOwnerView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	    	
	    	holder.ownerView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	    	holder.ownerResponseTitleView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	    	holder.ownerResponseDateView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	    	holder.ownerResponseTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	    	// The element is captured as final so the click handlers below act on this review even
	    	// after the list is rebuilt.
	    	final ImprintRateElement cImprintRateReview = mItems.get(currentImprintRateIndex);
	    	// Set click listener for expand image view
	    	holder.reviewExpandImageView = ( ImageView  ) rowView.findViewById( R.id.expand_user_review_image );
	    	// The expanded flag is stored on the element, so it survives the full rebuild;
	    	// collapsed rows hide the action, owner menu and response blocks and cut the text to
	    	// two lines with an ellipsis. The owner check further down sets the owner menu and
	    	// response visibility again.
	    	if(cImprintRateReview.isExpanded()){
	    		holder.reviewExpandImageView.setImageResource(R.drawable.arrow_up);
	    		holder.reviewActionContainer.setVisibility(View.VISIBLE);
	    		holder.ownerMenuContainer.setVisibility(View.VISIBLE);
	    		holder.ownerResponseContainer.setVisibility(View.VISIBLE);
	    		holder.reviewTextView.setMaxLines(Integer.MAX_VALUE);
				holder.reviewTextView.setEllipsize(null);
	    	} else {
	    		holder.reviewExpandImageView.setImageResource(R.drawable.arrow_down);
	    		holder.reviewActionContainer.setVisibility(View.GONE);
	    		holder.ownerMenuContainer.setVisibility(View.GONE);
	    		holder.ownerResponseContainer.setVisibility(View.GONE);
	    		
	    		 // Collapsed reviews show at most two lines.
				holder.reviewTextView.setMaxLines(2);
				holder.reviewTextView.setEllipsize(TextUtils.TruncateAt.END);
	    	}
	    	holder.reviewExpandImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try{
						// Toggles the flag and rebuilds all rows from myImprintRate's list, so the
						// clicked row is redrawn with its new state; any exception is ignored.
						cImprintRateReview.setExpanded(!cImprintRateReview.isExpanded());
						mImprintReviewListLayout.removeAllViews();
						RateReviewElementListAdapter mRateReviewElementListAdapter = new RateReviewElementListAdapter(myImprintRate.getElementList());
						for(int k = 0; k < mRateReviewElementListAdapter.getCount(); k++){
							View reviewElementView = mRateReviewElementListAdapter.getView(k, null, mImprintReviewListLayout); 
							mImprintReviewListLayout.addView(reviewElementView);
						}
					}catch(Exception cEx){
					}
				}
			});
	    	
    		String reviewer = cImprintRateReview.getReviewer();
    		holder.userView.setText( reviewer );
			String city = cImprintRateReview.getCity();
			// The label starts as "From <city>" only when a city is present, otherwise it is
			// empty.
			String cityLabelText = "";
			if ( city != null && city.length() > 0 )
			{
				// Add city
				cityLabelText = String.format("From %s",  city );
			}
			// Dates are parsed from the yyyy-MM-dd pattern and shown in the MMM dd, yyyy pattern
			// in the default locale.
			String reviewDate = cImprintRateReview.getSubmitDate();
			if ( reviewDate != null && reviewDate.length() > 0 )
			{
				SimpleDateFormat inputDateFormat  = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat outputDateFormat = new SimpleDateFormat( "MMM dd, yyyy" );
				// Convert input date format.
				String formattedReviewDate = "";
				try
				{
					// On success the formatted date is appended as "<label> on <date>", giving
					// "From Austin on <date>" with a city or " on <date>" with a leading space
					// without one. A date that cannot be parsed is appended as its raw text.
					Date d = inputDateFormat.parse( reviewDate );
					formattedReviewDate = outputDateFormat.format( d );
					// Add date
					cityLabelText = String.format("%s on %s", cityLabelText, formattedReviewDate );
				} catch (Exception cEx)
				{
					// Add date
					cityLabelText = String.format("%s on %s", cityLabelText, reviewDate );
				} 
			}
			holder.dateView.setText(cityLabelText);
			// Add the summary.
			String reviewSummary  = cImprintRateReview.getSummary();
			// An empty summary is hidden by setting its height to zero rather than changing its
			// visibility; a present one wraps its content.
			LayoutParams params = holder.summaryView.getLayoutParams();
			
			if ( reviewSummary != null && reviewSummary.length() > 0 ){
				
				holder.summaryView.setText(reviewSummary);
				// We have some input text so, add it
				params.height = LayoutParams.WRAP_CONTENT; 
			}
			else{
				params.height = 0;
			}
			holder.summaryView.setLayoutParams(params);
			
			// A null text is treated as empty, then every <br> tag in any letter case becomes a
			// newline and &nbsp; becomes a space before trimming, so "Great<br>&nbsp;" becomes
			// "Great".
			String reviewText = cImprintRateReview.getText() == null ? "" : cImprintRateReview.getText();
			// Pre-process the review text
			reviewText = reviewText.replaceAll( "<[Bb][Rr]>", "\n" );
			reviewText = reviewText.replaceAll( "&nbsp;", " " );
			reviewText = reviewText.trim();
			
			params = holder.reviewTextView.getLayoutParams();
			if ( reviewText != null && reviewText.length() > 0 )
			{
				holder.reviewTextView.setText(reviewText);
				// We have some input text so, add it
				params.height = LayoutParams.WRAP_CONTENT; 
			}
			else
			{
				params.height = 0;
			}
			holder.reviewTextView.setLayoutParams(params);
			// Set the rating.
			double rate = cImprintRateReview.getRate();
			// Maps the rating to the nearest half-star image with a 0.10 margin around whole
			// numbers. For example 3.5 falls in 3.10 to 3.90 and shows three and a half stars,
			// 0.95 shows one star, and zero or a negative rating keeps the empty-star image.
			int resRateImage = R.drawable.star0;
			if ( rate > 0.0 && rate < .90 ) resRateImage = R.drawable.star0_5;
			else if ( rate >= .90 && rate < 1.10 ) resRateImage = R.drawable.star1;
			else if ( rate >= 1.10 && rate < 1.90 ) resRateImage = R.drawable.star1_5;
			else if ( rate >= 1.90 && rate < 2.10 ) resRateImage = R.drawable.star2;
			else if ( rate >= 2.10 && rate < 2.90 ) resRateImage = R.drawable.star2_5;
			else if ( rate >= 2.90 && rate < 3.10 ) resRateImage = R.drawable.star3;
			else if ( rate >= 3.10 && rate < 3.90 ) resRateImage = R.drawable.star3_5;
			else if ( rate >= 3.90 && rate < 4.10 ) resRateImage = R.drawable.star4;
			else if ( rate >= 4.10 && rate < 4.90 ) resRateImage = R.drawable.star4_5;
			else if ( rate >= 4.90 ) resRateImage = R.drawable.star5;
				
			holder.rateImageView.setImageResource( resRateImage );
			
			// Only one profile source is used, checked in order: a Facebook ID, then a Twitter ID,
			// then a Google ID; without any of them the image's click listener is removed.
			if ( cImprintRateReview.getFacebookUserID() != null  && cImprintRateReview.getFacebookUserID().length() > 0 )
			{
				holder.reviewerImageView.setOnClickListener( new OnClickListener()
				{
					public void onClick( View v )
					{
						try {
							// Navigate to user Facebook page
							String url = String.format("https://www.facebook.com/%s", cImprintRateReview.getFacebookUserID());
							Intent cIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url ));
							getActivity().startActivity( cIntent );

						}catch (Exception cEx ){}
					}
				} );
				// We have to download the user facebook picture and use it as user picture reference.
				try
				{
					// The picture is requested at 24 dp converted to pixels, for example 72 by 72
					// px at density 3.0, with the review_user drawable as the placeholder.
					DisplayMetrics metrics = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
					
					String pictureURL = String.format("https://graph.facebook.com/%s/picture?type=small", cImprintRateReview.getFacebookUserID());
					BitmapManager.INSTANCE.loadBitmap(pictureURL, holder.reviewerImageView, (int)(24*metrics.density), (int)(24*metrics.density), false, BitmapFactory.decodeResource(getActivity().getBaseContext().getResources(), R.drawable.review_user ));
				}catch (Exception cEx)
				{
					cEx.printStackTrace();
				}
				catch (OutOfMemoryError e){
					// An out-of-memory error while loading the picture only triggers a garbage
					// collection request and leaves the placeholder in place.
					System.gc();
				}
			}
			else if ( cImprintRateReview.getTwitterUserID() != null  && cImprintRateReview.getTwitterUserID().length() > 0 )
			{	
				// Twitter and Google reviewers get only a link to their profile; no picture is
				// loaded for them.
				holder.reviewerImageView.setOnClickListener( new OnClickListener()
				{
					public void onClick( View v )
					{
						try {
							// Navigate to user Twitter page
							String url = String.format("https://twitter.com/intent/user?user_id=%s", cImprintRateReview.getTwitterUserID());
							Intent cIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url ));
							getActivity().startActivity( cIntent );

						}catch (Exception cEx ){}
					}
				} );
			}
			else if ( cImprintRateReview.getGoogleUserID() != null && cImprintRateReview.getGoogleUserID().length() > 0 )
			{
				holder.reviewerImageView.setOnClickListener( new OnClickListener()
				{
					public void onClick( View v )
					{
						try {
							// Navigate to user Google page
							String url = String.format("https://plus.google.com/%s/posts", cImprintRateReview.getGoogleUserID());
							Intent cIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url ));
							getActivity().startActivity( cIntent );

						}catch (Exception cEx ){}
					}
				} );
			}
			else
			{
				// Clear any previously assigned listener
				holder.reviewerImageView.setOnClickListener( null );
			}
			
			// Review flag
			TextView reviewFlagView = ( TextView ) rowView.findViewById( R.id.imprint_review_flag );
			reviewFlagView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			// A final copy of the view lets the click handler change its text and enabled state.
			final TextView rateFlagView = reviewFlagView;
			// Has this review been flagged ?
			if ( 1 == cImprintRateReview.getStateID() )
			{
				// Set a click button for flag.
				reviewFlagView.setText( "Flag" );
				// State 1 is the only state that can be flagged; every other state shows "Flagged"
				// and disables the button.
				reviewFlagView.setEnabled( true );
				reviewFlagView.setOnClickListener( new OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						try
						{
							// Flag the review.
							cImprintRateReview.setStateID( 4 );
							// The button changes before the request is sent, and the state stays 4
							// whatever the server answers, so a rebuilt row keeps showing
							// "Flagged".
							rateFlagView.setText( "Flagged" );
							rateFlagView.setEnabled( false );
							// Also writes state 4 through the fragment's list at this row's index,
							// so later rebuilds read the flagged state.
							myImprintRate.getElementList().get(currentImprintRateIndex).setStateID(4);
							
							// The request URL is formatted in Locale.US so the numeric IDs are
							// written with plain ASCII digits.
							String mFlagURL = String.format(Locale.US, "%sflag-review.php?pubid=%d&appid=%d&reviewid=%d", "https://api.listings.example/reviews/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, cImprintRateReview.getReviewID() );
							new mReviewFlagTask().execute(mFlagURL);
							
						} catch ( Exception cEx )
						{
						}
					}
				} );
			}
			else
			{
				// The click listener is removed and the button disabled, so a flagged review
				// cannot be flagged again from this row.
				reviewFlagView.setText( "Flagged" );
				reviewFlagView.setOnClickListener( null );
				reviewFlagView.setEnabled(false);
			}
			// Review agree button
			TextView reviewAgreeView = ( TextView ) rowView.findViewById( R.id.imprint_review_agree );
			reviewAgreeView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			final TextView rateAgreeView = reviewAgreeView;
			// The count shown is the element's thumbs-up value; it only rises after the server
			// confirms the vote.
			rateAgreeView.setText( String.format("(%d) Agree", cImprintRateReview.getThumbUps() ) );
			rateAgreeView.setOnClickListener( new OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					
						try
						{
						String mThumbUpURL = String.format(Locale.US, "%sthumbs.php?pubid=%d&appid=%d&reviewid=%d&t=thumbsup", "https://api.listings.example/reviews/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, cImprintRateReview.getReviewID() );
						// The task receives the view and the element so it can raise the shown
						// count and the stored count together.
						new mReviewAgreeTask( rateAgreeView, cImprintRateReview ).execute( mThumbUpURL );
					} catch ( Exception cEx )
					{
					}
				}
			} );
			
			// Review disagree button
			TextView reviewDisagreeView = ( TextView ) rowView.findViewById( R.id.imprint_review_disagree );
			reviewDisagreeView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			final TextView rateDisaAgreeView = reviewDisagreeView;
			// Works like the agree button, but uses the thumbs-down count and the thumbs-down
			// request.
			rateDisaAgreeView.setText( String.format("(%d) Disagree", cImprintRateReview.getThumbDowns() ) );
			rateDisaAgreeView.setOnClickListener( new OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					try
					{
						String mThumbDownURL = String.format(Locale.US, "%sthumbs.php?pubid=%d&appid=%d&reviewid=%d&t=thumbsdown", "https://api.listings.example/reviews/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, cImprintRateReview.getReviewID() );
					new mReviewDisaAgreeTask( rateDisaAgreeView, cImprintRateReview ).execute( mThumbDownURL );
					} catch ( Exception cEx )
					{
					}
				}
			});
			
			// Owner options are shown when the logged-in user owns this business.
			LinearLayout ownerView = (LinearLayout) rowView.findViewById(R.id.owner_menu_option_container );
			
			// The owner check compares the review's business name with the logged-in user's
			// business names, after removing every character outside a-z, A-Z and 0-9. For example
			// "Joe's Cafe" becomes "JoesCafe", and the match ignores case.
			String businessName = cImprintRateReview.getBusinessName();
    		boolean isOwnerReview = false;
			if ( businessName != null && businessName.length() > 0 ){
				// Remove all non alphanumeric character and space.
				String strippedName = businessName.replaceAll("[^a-zA-Z0-9]", "");
				// Check if the user is login and verify connected account is owning the current imprint
				if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
					// A logged-out user never owns a review, so the owner options stay hidden for
					// them.
					for(int ic = 0; ic < MyGlobalApp.mLoginGlobalUser.getUserImprintNameList().size(); ic++){
						if(strippedName.equalsIgnoreCase((String)MyGlobalApp.mLoginGlobalUser.getUserImprintNameList().get(ic))){
							isOwnerReview = true;
							break;
						}
					}
				}
			}

			// For owners the menu and response container are made visible here even when the row
			// is collapsed; for others they are hidden even when it is expanded.
			if( isOwnerReview){
					ownerView.setVisibility(View.VISIBLE);
					holder.ownerResponseContainer.setVisibility(View.VISIBLE);
					// Share button for the review
					TextView writeShareReviewView = ( TextView ) rowView.findViewById( R.id.imprint_review_share );
					writeShareReviewView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
					writeShareReviewView.setOnClickListener( new OnClickListener()
					{
						@Override
						public void onClick( View v )
						{
							try
							{
								Intent cIntent = new Intent(getActivity(), SocialShareActivity.class);
								cIntent.putExtras(cImprintRateReview.toBundle());
								getActivity().startActivity(cIntent);
							} catch ( Exception cEx )
							{
							}
						}
					});
				
					// The button reads "Edit as owner" when either the response text or the
					// response date is non-empty, otherwise "Reply as owner".
					if((cImprintRateReview.getOwnerResponseText() != null && cImprintRateReview.getOwnerResponseText().length() > 0)
						|| (cImprintRateReview.getOwnerResponseDate() != null && cImprintRateReview.getOwnerResponseDate().length() > 0)){
						holder.replyOwnerView.setText("Edit as owner");
					}
					else{
						holder.replyOwnerView.setText("Reply as owner");
					}

					holder.replyOwnerView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								// The index is saved before the owner screen opens so
								// onActivityResult knows which review to update; request code 8901
								// routes the result there.
								mRateElementIndex = currentImprintRateIndex;
								Intent cIntent = new Intent(getActivity(), OwnerSigninActivity.class);
								cIntent.putExtras(cImprintRateReview.toBundle());
								startActivityForResult(cIntent, 8901);
							} catch (Exception cEx) {
							}
						}
					});
					// The response block is shown only when a response exists, and tapping it
					// opens the same owner screen as the reply button.
					if((cImprintRateReview.getOwnerResponseText() != null && cImprintRateReview.getOwnerResponseText().length() > 0)
						|| (cImprintRateReview.getOwnerResponseDate() != null && cImprintRateReview.getOwnerResponseDate().length() > 0)){
						holder.ownerResponseContainer.setVisibility(View.VISIBLE);
						holder.ownerResponseContainer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									mRateElementIndex = currentImprintRateIndex;
									Intent cIntent = new Intent(getActivity(), OwnerSigninActivity.class);
									cIntent.putExtras(cImprintRateReview.toBundle());
									startActivityForResult(cIntent, 8901);
								} catch (Exception cEx) {
								}
							}
						});
						if(cImprintRateReview.getOwnerResponseDate() != null && cImprintRateReview.getOwnerResponseDate().length() > 0){
							holder.ownerResponseDateView.setVisibility(View.VISIBLE);
							String ownerResponseDate = String.format("Owner posted this on %s", cImprintRateReview.getOwnerResponseDate());
							
							// The label is "Owner posted this on <date>": characters 0 to 5
							// ("Owner") are coloured blue, and everything from index 6 to the end
							// is grey, leaving the space at index 5 uncoloured.
							SpannableString mOwnerResponseString = new SpannableString(ownerResponseDate);
							// Set the color of the first five character 
							mOwnerResponseString.setSpan(new ForegroundColorSpan(Color.parseColor("#20409a")), 0, 5, 0);
							mOwnerResponseString.setSpan(new ForegroundColorSpan(Color.GRAY), 6, ownerResponseDate.length(), 0);
							holder.ownerResponseDateView.setText(mOwnerResponseString, android.widget.TextView.BufferType.SPANNABLE);
							holder.ownerResponseDateView.setFocusable(false);
						}
						else{
							holder.ownerResponseDateView.setVisibility(View.GONE);
						}
						holder.ownerResponseTextView.setText(cImprintRateReview.getOwnerResponseText());
					}
					else{
						holder.ownerResponseContainer.setVisibility(View.GONE);
					}
				
			}
			else{
				// Non-owners never see the owner menu or response block, whatever the expand
				// state.
				ownerView.setVisibility(View.GONE);
				holder.ownerResponseContainer.setVisibility(View.GONE);
			}

			return rowView;
		}
	}
	
	@Override
	public void onDetach() {
	    super.onDetach();

	    try {
	        // Uses reflection to set the support Fragment's private mChildFragmentManager field to
	        // null after detaching; if the field is missing or cannot be written, the error is
	        // rethrown as a RuntimeException.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
	
	/**
	 * Sends a thumbs-up request off the main thread and, if the server answers "1", raises the
	 * count on both the button and the element by one.
	 */
	public class mReviewAgreeTask extends AsyncTask< String, Void, String >
	 {
	     ImprintRateElement mImprintRateReview;
	     TextView mRateAgreeView;
	     
	     public mReviewAgreeTask( TextView rateAgreeView, ImprintRateElement cImprintRateReview )
	     {
	    	 mRateAgreeView = rateAgreeView;
	    	 mImprintRateReview = cImprintRateReview;
	     }

	     @Override
	     protected String doInBackground( String... urls )
	     {
	         String result = null;
	         try
	         {
	        	 URL url = new URL( urls[0] );
	             // The connection is wrapped by Firebase Performance Monitoring, and the connect
	             // and read timeouts both use the app-wide HTTP timeout.
	             URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
	             connection.setConnectTimeout( MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS );
	             connection.setReadTimeout( MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS );
	             result = IP_Methods.convertStreamToString( connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET );
	             
	             // Newlines are removed so a body such as "1\n" still equals "1" in onPostExecute.
	             result = result.replaceAll( "\n", "" );
	             
	         } catch ( Exception cEx )
	         {
	         }
	         // Any failure while connecting or reading returns null, which onPostExecute treats as
	         // a failed vote.
	         return result;
	     }

	     @Override
	     protected void onPostExecute( String result )
	     {
	    	 try
	    	 {
	    		// On success, update the count shown on the button locally.
	           	if ( result != null && result.equals("1") )
	           	{
	           		// The label uses the old count plus one before the element is updated, so both
	           		// show the same new value, for example 4 becomes "(5) Agree".
	           		mRateAgreeView.setText( String.format("(%d) Agree", ( mImprintRateReview.getThumbUps()+1) ) );
	           		mImprintRateReview.setThumbUps( (mImprintRateReview.getThumbUps()+1) );
	           	}
	    	 }
	    	 catch (Exception cEx )
	    	 {
	    	 }
	     }
	 }
	
	/**
	 * Same request flow as the agree task, but for thumbs-down; after a confirmed vote it also
	 * asks whether the user wants to write their own review.
	 */
	public class mReviewDisaAgreeTask extends AsyncTask< String, Void, String >
	 {
	     ImprintRateElement mImprintRateReview;
	     TextView mRateDisagreeAgreeView;
	     
	     public mReviewDisaAgreeTask( TextView rateDisaAgreeView, ImprintRateElement cImprintRateReview )
	     {
	    	 mRateDisagreeAgreeView = rateDisaAgreeView;
	    	 mImprintRateReview = cImprintRateReview;
	     }

	     @Override
	     protected String doInBackground( String... urls )
	     {
	         String result = null;
	         try
	         {
	        	 URL url = new URL( urls[0] );
	             URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
	             connection.setConnectTimeout( MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS );
	             connection.setReadTimeout( MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS );
	             result = IP_Methods.convertStreamToString( connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET );
	             
	             result = result.replaceAll( "\n", "" );
	             
	         } catch ( Exception cEx )
	         {
	         }
	         return result;
	     }

	     @Override
	     protected void onPostExecute( String result )
	     {
	    	 // Anything other than "1" returns early, so no count changes and no dialog appears.
	    	 if(result == null || !result.equals("1"))
	    		 return;
	    	 try
	    		 {
	    		    // On success, update the count shown on the button locally.
	               	if ( result != null && result.equals("1") )
	               	{
	               		mRateDisagreeAgreeView.setText( String.format("(%d) Disagree", ( mImprintRateReview.getThumbDowns()+1) ) );
	               		mImprintRateReview.setThumbDowns( (mImprintRateReview.getThumbDowns()+1) );
	               	}
	    		   // Display Alert
					if(!getActivity().isFinishing())
					  {
						// OK logs a "ratings_views" event and opens the write-review screen for
						// this business; Cancel only closes the dialog.
						AlertDialog alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
						alert.setMessage("Do you want to leave your own review ?");
			            
			            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		
						public void onClick(DialogInterface dialog, int whichButton) {
		
							// The activity is checked again because the dialog button may be
							// pressed after the fragment has left its activity.
							if (getActivity() != null) {
								Bundle bundle = new Bundle();
			            		bundle.putString("business_name", myImprint.getName());
			            		mFirebaseAnalytics.logEvent("ratings_views", bundle);
			            		
								Intent cIntent = new Intent(getActivity(), WriteAReviewActivity.class);
								cIntent.putExtras(myImprint.toBundle());
								getActivity().startActivity(cIntent);
							}
							dialog.dismiss();
							}

						});
						alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
		
							@Override
							public void onClick(DialogInterface penDialog, int arg1) {
								penDialog.dismiss();
							}
						});
						alert.show();
						
						TextView messageText = (TextView) alert.findViewById(android.R.id.message);
						if(messageText != null){
							messageText.setGravity(Gravity.CENTER);
							
							FrameLayout.LayoutParams params_default = (FrameLayout.LayoutParams) messageText.getLayoutParams();
							params_default.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
							messageText.setLayoutParams(params_default);
						}
						TextView alertTitle = (TextView)alert.findViewById(getActivity().getResources().getIdentifier("alertTitle","id", "android"));
						if(alertTitle != null)
							alertTitle.setGravity(Gravity.CENTER);

						
					  }
	    		 } catch (Exception cEx )
	    		 {
	    		 }
	     }
	 }
	
	 /**
	  * Sends the flag request and always reports back in a dialog: a thank-you message when the
	  * server answers "1", and an error message otherwise.
	  */
	 private class mReviewFlagTask extends AsyncTask< String, Void, String >
	 {
	     @Override
	     protected String doInBackground( String... urls )
	     {
	         String result = null;
	         try
	         {
	        	 URL url = new URL( urls[0] );
	             URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
	             connection.setConnectTimeout( MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS );
	             connection.setReadTimeout( MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS );
	             result = IP_Methods.convertStreamToString( connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET );
	             
	             result = result.replaceAll( "\n", "" );
	             
	         } catch ( Exception cEx )
	         {
	         }
	         return result;
	     }

	     @Override
	     protected void onPostExecute( String result )
	     {
	    	 try
	    	 {
	    	       String flaggingMessage = "Thank you, we rely on Global community members to flag content that they find inappropriate. Global staff will investigate if this review is inappropriate or if it violates our guidelines.";
	              // A null result from a network failure and any body other than "1" both produce
	              // the error message.
	              if ( result == null || !result.equals("1") )
	              {
	            	  flaggingMessage =  "Flag Error. please try it again later.";
	              }
	              
	            // Display Alert
		           if(!getActivity().isFinishing())
					  {
		               
		          // Any exception while building or styling the dialog, including one from a
		          // missing activity, is swallowed, so no dialog appears.
		          AlertDialog alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
		          alert.setMessage(flaggingMessage);
					
	               alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
	            	   
	            	   @Override
						public void onClick(DialogInterface penDialog, int arg1) {
							penDialog.dismiss();
						}
	            	   
					});
					alert.show();
					
				TextView messageText = (TextView) alert.findViewById(android.R.id.message);
				if(messageText != null){
					messageText.setGravity(Gravity.CENTER);
					
					FrameLayout.LayoutParams params_default = (FrameLayout.LayoutParams) messageText.getLayoutParams();
					params_default.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
					messageText.setLayoutParams(params_default);
					}
				TextView alertTitle = (TextView)alert.findViewById(getActivity().getResources().getIdentifier("alertTitle","id", "android"));
				if(alertTitle != null)
					alertTitle.setGravity(Gravity.CENTER);
	    	 }
	     }
	     catch (Exception cEx )
        	 {
        	 }
	     }
	 }
	
}
