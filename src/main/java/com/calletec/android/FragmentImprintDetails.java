/*
 * Builds the scrolling detail page for one listing held in an Imprint, which newInstance packs
 * into the fragment arguments and onCreate unpacks before any view exists. onCreateView fills two
 * containers in a fixed order: first a two-column table of category and profile features, then a
 * description column with web, email and social links, ad images, PDF previews, flyers and photos.
 * Profile entries are "name: value" strings whose value parts are split on semicolons, and
 * consecutive entries with the same name are merged into one cell or block. Each tappable item
 * logs an analytics event and a server event, then opens a website view activity or an email
 * chooser.
 */
package com.calletec.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Extends the support library Fragment; the host activity must implement OnTouchListener, because
 * every generated link, social container and image casts getActivity() to it, and the cast throws
 * ClassCastException otherwise.
 */
public class FragmentImprintDetails  extends Fragment{

	/**
	 * Column that receives links, ads and image galleries, appended top to bottom; the merge step
	 * of the link loop also removes trailing children from it by index.
	 */
	LinearLayout mImprintDescriptionLayout;
	/**
	 * Feature table whose rows hold two cells each; a row is added only once both cells are
	 * filled, or at the very end when the last row has one cell.
	 */
	TableLayout mProfileFeatureTableLayout;
	
	/**
	 * Stays null when the fragment has no arguments; onCreateView dereferences it directly, so the
	 * fragment has to be created through newInstance.
	 */
	Imprint myImprint = null;
	
	/**
	 * Serialises the listing into the arguments bundle, which the framework keeps when it
	 * recreates the fragment, so onCreate can rebuild myImprint from it instead of relying on a
	 * constructor argument.
	 */
	public static FragmentImprintDetails newInstance(Imprint aImprint) {
		
		FragmentImprintDetails f = new FragmentImprintDetails();

        Bundle args = aImprint.toBundle();
        f.setArguments(args);
        return f;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Bundle arguments = getArguments();
	        if (arguments != null) {
	        	// Runs on every creation, including recreation after a configuration change,
	        	// always from the bundle newInstance stored.
	        	myImprint = Imprint.fromBundle(arguments);
	        }
	}
	
	/**
	 * Only delegates to the superclass; the views are not rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onDetach() {
	    super.onDetach();
	    // Reset the private child fragment manager of the support Fragment after detaching
	    try {
	        // The field is looked up on Fragment.class rather than getClass(), because
	        // getDeclaredField does not search superclasses. A missing field or denied access is
	        // wrapped in a RuntimeException, so detaching then fails with that exception.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself; container is still passed so the root's layout parameters are resolved.
		View result = inflater.inflate(R.layout.fragment_imprint_detail, container, false);
		mImprintDescriptionLayout = (LinearLayout) result.findViewById(R.id.imprint_description_layout);
		mProfileFeatureTableLayout = (TableLayout) result.findViewById(R.id.detail_feature_tablelayout);
		
		DisplayMetrics metrics = new DisplayMetrics();
	    getActivity()
		    .getWindowManager()
		    .getDefaultDisplay()
		    .getMetrics(metrics);
	    
	    // Uses the shorter screen side so images get the same width in portrait and landscape,
	    // minus 44 density-independent pixels of margin. Example: 1080x1920 at density 3 gives
	    // 1080 - 132 = 948 pixels, the width passed to every loadBitmap call below.
	    int screenWidth = metrics.widthPixels;
	    if(screenWidth > metrics.heightPixels) screenWidth = metrics.heightPixels;
	    int imageWidth = (int) (screenWidth - metrics.density * 44);
		
		final ArrayList<String> myCategoryList = myImprint.getCategoryList();
		myImprint.getDescription();
		
		ImageView img;
		// Holds the row whose second cell is still empty; it is shared by the category block and
		// the profile loop, so the first profile feature can sit beside the category cell.
		TableRow profileOptionRow = null;
		
		// Counts filled cells, not rows: an odd value means profileOptionRow has only its first
		// cell and is not yet in the table.
		int profileTotal = 0;
		
		// Clears any children declared in the layout XML so only generated content is shown.
		mImprintDescriptionLayout.removeAllViews();
		mProfileFeatureTableLayout.removeAllViews();
		
		String htmlString;
		

		// Rows are inflated with a null parent, so the root layout attributes of the row layout
		// are not applied; the TableLayout supplies row parameters when they are added.
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		
		TableRow profileItemRow;
		
		if(myCategoryList != null) {
			if(myCategoryList.size() > 0){
				
				htmlString = "";
				boolean isCategoryValable = false;
				// Joins categories of at least two characters with HTML line breaks; shorter
				// entries, including empty strings, are dropped. Example: ["A", "Bb", "Cc"] gives
				// "Bb<br/>Cc".
				for(int i = 0; i < myCategoryList.size(); i++){
					
					String string = myCategoryList.get(i);
					
					if(string.length() >= 2) {
						
						if(htmlString.length() == 0) htmlString = string;
						else
							htmlString = String.format(Locale.getDefault(),"%s<br/>%s" , htmlString, string); 
						isCategoryValable = true;
					}
					
				}
				

				// The category cell takes the first slot of a new row and raises profileTotal to
				// 1, so the row is not added here; the profile loop or the odd check after it adds
				// the row.
				if(isCategoryValable) {
					profileTotal++;
					profileItemRow = (TableRow)layoutInflater.inflate(R.layout.table_row_profile_detail, null);
					TextView featureTitle = (TextView) profileItemRow.findViewById(R.id.feature_title_1);
					TextView featureDesc = (TextView) profileItemRow.findViewById(R.id.feature_description_1);
	
					featureTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
					featureDesc.setTypeface(MyGlobalApp.mSofiaProRegulartf);
					
					featureTitle.setText(R.string.Category);
					featureDesc.setText(Html.fromHtml(htmlString));
					
					profileOptionRow = profileItemRow;
					
				}
			}
		}

		
		// oldProfileName and oldProfileValue carry the previous accepted entry, so consecutive
		// entries whose names match case-insensitively can be merged.
		final ArrayList<String> myProfileList = myImprint.getProfileList();
		String profileName = "", profileValue = "";

		String oldProfileName = "", oldProfileValue = "";
		
		if(myProfileList != null) {
			
			if(myProfileList.size() > 0) {
				
				for(int i = 0; i < myProfileList.size(); i++) {
					
					
					String profileItem = myProfileList.get(i);
					// Entries without a colon are skipped; only the first colon splits name from
					// value, so later colons stay inside the value.
					int indexOf = profileItem.indexOf(":");
					
					if(indexOf < 0) continue;
					profileName = profileItem.substring(0, indexOf).trim();
					profileValue = profileItem.substring(indexOf + 1).trim();

					// Web, Email and the social media label are left out of the table because the
					// second loop renders them as links; names containing Hours or hours are left
					// out of the table as well.
					if(profileName.contains("Web")) continue;
					if(profileName.contains("Email")) continue;
					if(profileName.equalsIgnoreCase(getActivity().getString(R.string.SocialMediaSites))) continue;
					if(profileName.contains("Hours") || profileName.contains("hours")) continue;
					
					
					// The trailing semicolon is removed first so it does not become a trailing
					// line break. Example: "Mon; Tue;" becomes "Mon; Tue" and then "Mon<br/> Tue".
					if(profileValue.endsWith(";")) {
						profileValue = profileValue.substring(0, profileValue.length()-1).trim();
					}
					
					htmlString = profileValue.replaceAll(";","<br/>");
					
					
					if(htmlString != null) {
						// An entry whose value is empty after trimming, such as "Fax:", adds no
						// cell and does not become the previous entry for merging.
						if(htmlString.length() > 0) {
							
							// Repeated feature names are merged into the previous cell
							if(profileName.equalsIgnoreCase(oldProfileName)) {
								
								// When merging, the previous cell is rebuilt with the joined
								// value. An even count means that cell completed a row already in
								// the table, so the row is removed and refilled; an odd count
								// means its row was never added. Decrementing first makes the
								// increment below land on the same slot. Example: total 2 after
								// "Phone: 1"; "Phone: 2" removes the row, drops to 1, rises to 2
								// and fills slot two with "1<br/>2".
								if(profileTotal%2 == 0)
								mProfileFeatureTableLayout.removeViewAt(mProfileFeatureTableLayout.getChildCount() - 1);
								
								profileTotal--;
								
								htmlString = oldProfileValue + "<br/>" + htmlString;
								profileName = oldProfileName;
								
							}
							
							
							// Two features per table row: odd count starts a new row, even count completes it
							profileTotal++;
							if((profileTotal % 2) == 1) {
								profileItemRow = (TableRow)layoutInflater.inflate(R.layout.table_row_profile_detail, null);
								TextView featureTitle = (TextView) profileItemRow.findViewById(R.id.feature_title_1);
								TextView featureDesc = (TextView) profileItemRow.findViewById(R.id.feature_description_1);
								
								
								featureTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
								featureDesc.setTypeface(MyGlobalApp.mSofiaProRegulartf);
								
								featureTitle.setText(profileName);
								featureDesc.setText(Html.fromHtml(htmlString));
								
								
								profileOptionRow = profileItemRow;
								
							} else {
								// profileOptionRow is non-null here: the count starts at zero, so
								// an even count always follows an odd step, either the category
								// block or an earlier profile entry, that set it.
								TextView featureTitle = (TextView) profileOptionRow.findViewById(R.id.feature_title_2);
								TextView featureDesc = (TextView) profileOptionRow.findViewById(R.id.feature_description_2);
	
								featureTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
								featureDesc.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	
								featureTitle.setText(profileName);
								featureDesc.setText(Html.fromHtml(htmlString));
								
								mProfileFeatureTableLayout.addView(profileOptionRow);
							}
							
							// Stores the HTML form rather than the raw value, so a later merge
							// appends to text that already carries its line breaks.
							oldProfileName = profileName;
							oldProfileValue = htmlString;
						}
					}
				}
			}
		}		
		
		// An odd final count means the last row holds only its first cell and was never added; it
		// is added here with the second cell left as inflated.
		if((profileTotal % 2) == 1) 
			mProfileFeatureTableLayout.addView(profileOptionRow);
		
		
		if(myProfileList != null) {
			
			if(myProfileList.size() > 0) {
				
				profileName = "";
				profileValue = "";

				oldProfileName = "";
				oldProfileValue = "";
				// Child index where the current block's title starts, so a repeated name can
				// remove its earlier title and links before the merged block is drawn.
				int oldProfileViewStart = 0;
				
				for(int i = 0; i < myProfileList.size(); i++){
					
					String profileItem = myProfileList.get(i);
					int indexOf = profileItem.indexOf(":");
					
					if(indexOf < 0) continue;
					profileName = profileItem.substring(0, indexOf).trim();
					profileValue = profileItem.substring(indexOf + 1).trim();

					// Keeps only names that contain Web or Email or equal the social media label
					// case-insensitively; every other entry is skipped.
					if(!profileName.contains("Web"))
						if(!profileName.contains("Email"))
							if(!profileName.equalsIgnoreCase(getActivity().getString(R.string.SocialMediaSites))) continue;
						
					
					if(profileValue.endsWith(";")) {
						profileValue = profileValue.substring(0, profileValue.length()-1).trim();
					}
					
					// Semicolons become " | " instead of line breaks, and the splits below cut on
					// both "|" and the newline used when merging. Example: "Web: a.com; b.com"
					// gives "a.com |  b.com", split into "a.com " and "  b.com", both trimmed
					// later.
					htmlString = profileValue.replaceAll(";", " | ");
					
					if(htmlString != null) {
						if(htmlString.length() > 0) {
							
							if(profileName.equalsIgnoreCase(oldProfileName)) {

								htmlString = oldProfileValue + "\n" + htmlString;
								// Removes the previous block's title and every view added after
								// it, then falls through to draw one block for the joined value.
								mImprintDescriptionLayout.removeViews(oldProfileViewStart, mImprintDescriptionLayout.getChildCount() - oldProfileViewStart);
								profileName = oldProfileName;
								
							}

							// Recorded before the title is added, so the index points at this
							// block's title.
							oldProfileViewStart = mImprintDescriptionLayout.getChildCount();
							TextView textview = new TextView(getActivity());
							textview.setText(profileName);
							textview.setTextAppearance(getActivity(), R.style.BoldText12Appearance);
							mImprintDescriptionLayout.addView(textview);
							
							// Link rendering matches exact names case-insensitively, so a name
							// that only contains Web or Email, such as "Website", passes the
							// filter above but gets only its title.
							if(profileName.equalsIgnoreCase("Web")) {

								String[] separated = htmlString.split("[|\n]");
								 for(int index = 0; index < separated.length; index++) {
								 
									 // Non-breaking space entities become spaces before trimming,
									 // so a piece made only of them is dropped by the length
									 // check.
									 final String webLinkURL = separated[index].replaceAll("&nbsp;", " ").trim();
									 
									 if(webLinkURL.length() > 0) {
											
											Button webLinkButton = new Button(getActivity());
											webLinkButton.setText(webLinkURL);
											webLinkButton.setTextAppearance(getActivity(), R.style.Blue12BoldTextAppearance);
											webLinkButton.setGravity(Gravity.LEFT);
											webLinkButton.setBackgroundResource(android.R.color.transparent);
											webLinkButton.setPadding(0, 0, 0, 5);
											webLinkButton.setOnTouchListener((OnTouchListener) getActivity());
											webLinkButton.setOnClickListener(new OnClickListener() {
										        @Override
										        public void onClick(View v) {
										        	// A click arriving after the fragment has left its
										        	// activity does nothing, since every step below
										        	// needs the activity.
										        	if(getActivity() != null) {
										        		
										        		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
										        		Bundle params = new Bundle();
														params.putString("business_name", myImprint.getName());
														params.putString("url", webLinkURL);
														mFirebaseAnalytics.logEvent("web_clicks", params);
										        		
										        		int featureID = 16;
										        		
														// The URL fills both the second and the last
														// argument of the accessory; the intent extras are
														// the accessory's bundle plus the WebFileURLList
														// key.
														ImprintAccessory myImprintAccessory = new ImprintAccessory("Online", webLinkURL, 0, "profile_web", "profile_option_bg", webLinkURL); 
										        		
													    Intent webIntent = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
										                Bundle extras = myImprintAccessory.toBundle();
										                
										                ArrayList<String> weblinkList = null;
														extras.putStringArrayList("WebFileURLList", weblinkList);
									
										                webIntent.putExtras(extras);
										                getActivity().startActivity(webIntent);
										        		
									        			// startActivity only queues the launch, so this
									        			// server event is sent before the new screen
									        			// appears.
									        			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, Integer.toString(featureID), Integer.toString(myImprint.getImprintID()), webLinkURL);
												        	
										        	}
										        }			
									        });
											mImprintDescriptionLayout.addView(webLinkButton);
											
									 }
								}
								
							} else if(profileName.equalsIgnoreCase("Email")) {
								
								
								String[] separated = htmlString.split("[|\n]");
								 for(int index = 0; index < separated.length; index++) {
								 
									 // Each address gets its own button, and its listener captures
									 // that single address.
									 final String emainAddressURL = separated[index].replaceAll("&nbsp;", " ").trim();
									 
									 if(emainAddressURL.length() > 0) {
											
											Button webLinkButton = new Button(getActivity());
											webLinkButton.setText(emainAddressURL);
											webLinkButton.setTextAppearance(getActivity(), R.style.Blue12BoldTextAppearance);
											webLinkButton.setGravity(Gravity.LEFT);
											webLinkButton.setBackgroundResource(android.R.color.transparent);
											webLinkButton.setPadding(0, 0, 0, 5);
											webLinkButton.setOnTouchListener((OnTouchListener) getActivity());
											webLinkButton.setOnClickListener(new OnClickListener() 
											{
										        @Override
										        public void onClick(View v) {

										        	FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
										        	Bundle params = new Bundle();
													// The analytics event for email taps records a fixed
													// business name rather than the listing's name.
													params.putString("business_name", "About Mobile App");
													params.putString("address", emainAddressURL);
													mFirebaseAnalytics.logEvent("email_clicks", params);
										        	
										        	int featureID = 15;
										
										        	// ACTION_SEND inside a chooser lets the user pick
										        	// any app that accepts the "text/html" type;
										        	// EXTRA_EMAIL takes a String array, here holding one
										        	// address.
										        	Intent sendEmailIntent = new Intent(android.content.Intent.ACTION_SEND);  
											           sendEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emainAddressURL });
											           sendEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getActivity().getString(R.string.emailDefaultSubject));
											           sendEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n\n\n\nSent from the Yellow Pages App");
											           sendEmailIntent.setType("text/html");
											           startActivity(Intent.createChooser(sendEmailIntent, getActivity().getString(R.string.emailSend)));

										        		 LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, Integer.toString(featureID), Integer.toString(myImprint.getImprintID()), emainAddressURL);
												         	
										        }			
									        });
											mImprintDescriptionLayout.addView(webLinkButton);
											
									 }
								}
								
							} 
							else if(profileName.equalsIgnoreCase(getActivity().getString(R.string.SocialMediaSites))) {
								
								// One social_network layout is inflated per block and added after
								// the loop; each URL affects at most one site container, chosen by
								// the first site name the URL contains.
								View view = layoutInflater.inflate(R.layout.social_network, null);
								
								String[] separated = htmlString.split("[|\n]");
								 for(int index = 0; index < separated.length; index++) {
								 
									 final String socialNetworkLinkURL = separated[index].replaceAll("&nbsp;", " ").trim();
									 
									 if(socialNetworkLinkURL.length() > 0) {
										 RelativeLayout relativeLayout = null; 
										 if(socialNetworkLinkURL.contains("facebook")) {
											 relativeLayout = (RelativeLayout)view.findViewById(R.id.social_media_site_facebook_relativelayout);
										 } else if(socialNetworkLinkURL.contains("twitter")) {
											 relativeLayout = (RelativeLayout)view.findViewById(R.id.social_media_site_twitter_relativelayout);
										 } else if(socialNetworkLinkURL.contains("linkedin")) {
											 relativeLayout = (RelativeLayout)view.findViewById(R.id.social_media_site_linkedin_relativelayout);
										 } else if(socialNetworkLinkURL.contains("instagram")) {
											 relativeLayout = (RelativeLayout)view.findViewById(R.id.social_media_site_instagram_relativelayout);
										 } else if(socialNetworkLinkURL.contains("google")) {
											 relativeLayout = (RelativeLayout)view.findViewById(R.id.social_media_site_googleplus_relativelayout);
										 } 
										 
										 if(relativeLayout != null) {
											 // The cast assumes the site containers sit directly
											 // inside a LinearLayout in social_network. Matched
											 // containers get WRAP_CONTENT width and height, while
											 // containers with no matching URL keep the size the
											 // layout gives them.
											 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
											 params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
											 params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
											 relativeLayout.setLayoutParams(params);
											 
											 relativeLayout.setOnClickListener(new OnClickListener() {
											        @Override
											        public void onClick(View v) {
											        	if(getActivity() != null) {
											        		
											        		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
											        		Bundle params = new Bundle();
															params.putString("business_name", myImprint.getName());
															params.putString("url", socialNetworkLinkURL);
															mFirebaseAnalytics.logEvent("web_clicks", params);
											        		
											        		String social_network;											        	
											        		int featureID;
											        		// Picks the site name and identifier in the same
											        		// substring order as the container lookup, so a URL
											        		// containing two site names maps to the same site in
											        		// both places.
											        		if(socialNetworkLinkURL.contains("facebook")) {
											        			featureID = 159;
											        			social_network = "Facebook";
											        		} else if(socialNetworkLinkURL.contains("twitter")) {
											        			featureID = 140;
											        			social_network = "Twitter";
											        		} else if(socialNetworkLinkURL.contains("linkedin")) {
											        			featureID = 142;
											        			social_network = "Linkedin";
											        		} else if(socialNetworkLinkURL.contains("instagram")) {
											        			featureID = 145;
											        			social_network = "Instagram";
											        		} else if(socialNetworkLinkURL.contains("google")) {
											        			featureID = 143;
											        			social_network = "Google Plus";
											        		} else {
											        			featureID = 16;
											        			social_network = "";
											        		}
											        		
											        		// A second analytics event naming the site is sent
											        		// in addition to the web_clicks event above.
											        		params = new Bundle();
															params.putString("business_name", myImprint.getName());
															params.putString("social_network", social_network);
															mFirebaseAnalytics.logEvent("social_clicks", params);
															
											        		LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, Integer.toString(featureID), Integer.toString(myImprint.getImprintID()), socialNetworkLinkURL);
											        		
															// Unlike the web button, the listing name is passed
															// as the second argument, while the URL still goes
															// last.
															ImprintAccessory myImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", socialNetworkLinkURL); 
											        		
														    Intent webIntent = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
											                Bundle extras = myImprintAccessory.toBundle();
											                
											                ArrayList<String> weblinkList = null;
															extras.putStringArrayList("WebFileURLList", weblinkList);
										
											                webIntent.putExtras(extras);
											                getActivity().startActivity(webIntent);
											            }
											        }			
										        });
											 relativeLayout.setOnTouchListener((OnTouchListener) getActivity());
										 }
									 }
								 }
								mImprintDescriptionLayout.addView(view);
							}
						
							oldProfileName = profileName;
							oldProfileValue = htmlString;
						}
					}
				}
				
			}
			
		}
		
		
		ArrayList<String> myADImageList = myImprint.getADImageList();
		
		if(myADImageList != null) {
			if(myADImageList.size() > 0) {

				TextView textview = new TextView(getActivity());
				// The header is singular for one image and plural for more.
				if(myADImageList.size() > 1)
					textview.setText("ADs");
				else
					textview.setText("AD");
				textview.setTextAppearance(getActivity(), R.style.BoldText12Appearance);
				mImprintDescriptionLayout.addView(textview);
				
				
			    
				for(int index = 0; index < myADImageList.size(); index++){
					 
					final String imageURL = myADImageList.get(index);
					
					// An exception or out-of-memory error for one image skips that image, because
					// addView is the last step of the try, and the loop goes on with the next one.
					try {
						img = new ImageView(getActivity());
				        // Every image in this fragment is requested with the same width and the
				        // same remaining arguments.
				        BitmapManager.INSTANCE.loadBitmap(imageURL, img, imageWidth, 0, true, null);
				        img.setBackgroundResource(android.R.color.transparent);
						
				        img.setPadding(0, 0, 0, 10);
						img.setAdjustViewBounds(true);
				        img.setOnTouchListener((OnTouchListener) getActivity());
				        
				        // HTML snippet built once per image and captured by the listener, which
				        // wraps it into a full page on click.
				        final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", imageURL);
				        
				        img.setOnClickListener(new OnClickListener() {
					        @Override
					        public void onClick(View v) {
					        	if(getActivity() != null) {
					        		
					        		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
					        		Bundle params = new Bundle();
									params.putString("business_name", myImprint.getName());
									mFirebaseAnalytics.logEvent("ad_clicks", params);
					        		
									int featureID = 161;
					        		
									String Title = getActivity().getString(R.string.Advertisement);
									ImprintAccessory myImprintAccessory = new ImprintAccessory(Title, imageURL, 0, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", phtoImageString)); 
					        		
								    Intent webIntent = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
					                Bundle extras = myImprintAccessory.toBundle();
					                
					                // Unlike the web link path, ads pass a one-item list holding
					                // the image URL under WebFileURLList.
					                ArrayList<String> weblinkList = new ArrayList<String>();
					                weblinkList.add(imageURL);
									extras.putStringArrayList("WebFileURLList", weblinkList);
				
					                webIntent.putExtras(extras);
					                getActivity().startActivity(webIntent);
					        		
				        			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, Integer.toString(featureID), Integer.toString(myImprint.getImprintID()), imageURL);
						        	
					        }
					        }			
				        });		
				        mImprintDescriptionLayout.addView(img);
				        
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}
			}
		}
		
		
		ImprintBannerList myImprintFlyerImageList = myImprint.getFlyerImageList();
		ImprintBannerList myImprintPDFImageList = myImprint.getPdfImageList();
		
		// One shared header covers PDFs and flyers and appears once if either list has items; PDFs
		// are listed under it first, then flyers.
		if((myImprintPDFImageList != null && myImprintPDFImageList.size() > 0)
				|| (myImprintFlyerImageList != null && myImprintFlyerImageList.size() > 0)) {

			TextView textview = new TextView(getActivity());
			textview.setText("Menus | Flyers | Brochures");
			textview.setTextAppearance(getActivity(), R.style.BoldText12Appearance);
			mImprintDescriptionLayout.addView(textview);
			
		}
		
		if(myImprintPDFImageList != null) {
			if(myImprintPDFImageList.size() > 0) {
				
				// Viewer URL format: %s receives the image URL without its extension, and ".pdf"
				// is appended after it.
				final String PDFDoc = "http://docs.google.com/gview?embedded=true&url=%s.pdf";
				
			    for(int index = 0; index < myImprintPDFImageList.size(); index++){
			    	ImprintBanner tempImprintBanner = myImprintPDFImageList.get(index);
					
					final String imageURL = tempImprintBanner.getImageUrl();
					
					// Cuts at the last dot so the extension is replaced. Example: ".../menu.jpg"
					// becomes ".../menu", and the viewer URL ends with "url=.../menu.pdf". With no
					// dot the whole URL is kept.
					int last = imageURL.lastIndexOf(".");
					if(last < 0) last = imageURL.length();
					final String pdfFileURL = String.format(Locale.getDefault(), PDFDoc, imageURL.substring(0, last));

					try {
						img = new ImageView(getActivity());
				    	
						BitmapManager.INSTANCE.loadBitmap(imageURL, img, imageWidth, 0, true, null);
				        img.setBackgroundResource(android.R.color.transparent);
						
				        img.setPadding(0, 0, 0, 10);
				        img.setContentDescription(tempImprintBanner.getName());
						img.setAdjustViewBounds(true);
						img.setOnTouchListener((OnTouchListener) getActivity());
						img.setOnClickListener(new OnClickListener() {
					        @Override
					        public void onClick(View v) {
					        	// The click body is wrapped in try, so an exception while
					        	// launching is printed instead of propagating out of the click
					        	// handler.
					        	try {
					        		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
					        		Bundle params = new Bundle();
									params.putString("business_name", myImprint.getName());
									mFirebaseAnalytics.logEvent("gallery_clicks", params);

									String Title = "PDF";
									int featureID = 16;
									// The viewer URL fills both the link and the page argument of
									// the accessory, instead of an HTML snippet as for images.
									ImprintAccessory myImprintAccessory = new ImprintAccessory(Title, pdfFileURL, 0, "profile_menu", "profile_option_bg", pdfFileURL); 
									
								    Intent webIntent = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
					                Bundle extras = myImprintAccessory.toBundle();
					                
					                ArrayList<String> weblinkList = new ArrayList<String>();
					                weblinkList.add(pdfFileURL);
									extras.putStringArrayList("WebFileURLList", weblinkList);
				
					                webIntent.putExtras(extras);
					                getActivity().startActivity(webIntent);
					        		
				        			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, Integer.toString(featureID), Integer.toString(myImprint.getImprintID()), pdfFileURL);
					        	} catch (Exception e) {
					        		e.printStackTrace();
					        	}
					        }			
				        });
				        
				   
				        mImprintDescriptionLayout.addView(img);
				        
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}
			}
		}
		
		if(myImprintFlyerImageList != null) {
			if(myImprintFlyerImageList.size() > 0) {
				
			    for(int index = 0; index < myImprintFlyerImageList.size(); index++){
			    	ImprintBanner tempImprintBanner = myImprintFlyerImageList.get(index);
					
					final String imageURL = tempImprintBanner.getImageUrl();

					try {
						img = new ImageView(getActivity());
						
						BitmapManager.INSTANCE.loadBitmap(imageURL, img, imageWidth, 0, true, null);
				        img.setBackgroundResource(android.R.color.transparent);
				       
				        img.setPadding(0, 0, 0, 10);
				        img.setContentDescription(tempImprintBanner.getName());
						img.setAdjustViewBounds(true);
						img.setOnTouchListener((OnTouchListener) getActivity());
						
						String bannerName = tempImprintBanner.getName();
						
						// Null becomes an empty string, so the format below does not write the
						// text "null" into the alt text and caption; an empty name stays empty.
						if(bannerName == null) {
							bannerName = "";
						} else if(bannerName.length() == 0) {
							bannerName = "";
						}
						
						// The name appears twice: as the image's alt text and as a padded caption
						// below the image.
						final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", imageURL, bannerName, bannerName);
					
						img.setOnClickListener(new OnClickListener() 
					        {
						        @Override
						        public void onClick(View v) {
						        	try {
						        		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
						        		Bundle params = new Bundle();
										params.putString("business_name", myImprint.getName());
										mFirebaseAnalytics.logEvent("gallery_clicks", params);

										String Title = "Menus | Flyers | Brochures";
										int featureID = 13;
										ImprintAccessory myImprintAccessory = new ImprintAccessory(Title, imageURL, 0, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25; \">%s</body></html>", phtoImageString)); 
										
									    Intent webIntent = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
						                Bundle extras = myImprintAccessory.toBundle();
						                
						                ArrayList<String> weblinkList = new ArrayList<String>();
						                weblinkList.add(imageURL);
										extras.putStringArrayList("WebFileURLList", weblinkList);
					
						                webIntent.putExtras(extras);
						                getActivity().startActivity(webIntent);
						        		
					        			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, Integer.toString(featureID), Integer.toString(myImprint.getImprintID()), imageURL);
							        	
							        	} catch (Exception e) {
							        	e.printStackTrace();
							        }
						        }			
					        });		
				        mImprintDescriptionLayout.addView(img);
				        
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					} 
				}
			}
		}
		
		
		// Photos get their own header, added before the images by a separate check on the same
		// condition.
		ImprintBannerList mPhotoImageList = myImprint.getPhotoImageList();
		
	    if(mPhotoImageList != null) {
			if(mPhotoImageList.size() > 0) {
				
		    	TextView textview = new TextView(getActivity());
				textview.setText("Photos");
				textview.setTextAppearance(getActivity(), R.style.BoldText12Appearance);
				mImprintDescriptionLayout.addView(textview);
				
	    	}
		}
		
		if(mPhotoImageList != null) {
			if(mPhotoImageList.size() > 0) {

			    for(int index = 0; index < mPhotoImageList.size(); index++){
			    	ImprintBanner tempImprintBanner = mPhotoImageList.get(index);
			    	
			    	final String imageURL = tempImprintBanner.getImageUrl();
			    	
					try {
						img = new ImageView(getActivity());

						BitmapManager.INSTANCE.loadBitmap(imageURL, img, imageWidth, 0, true, null);
				        img.setBackgroundResource(android.R.color.transparent);

				        img.setPadding(0, 0, 0, 10);
				        img.setContentDescription(tempImprintBanner.getName());
						img.setAdjustViewBounds(true);
						img.setOnTouchListener((OnTouchListener) getActivity());
						
						String bannerName = tempImprintBanner.getName();
						
						if(bannerName == null) {
							bannerName = "";
						} else if(bannerName.length() == 0) {
							bannerName = "";
						}
						
						final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", imageURL, bannerName, bannerName);
					
						img.setOnClickListener(new OnClickListener() {
						        @Override
						        public void onClick(View v) {
						        	try {
						        	FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
					        		Bundle params = new Bundle();
									params.putString("business_name", myImprint.getName());
									mFirebaseAnalytics.logEvent("gallert_clicks", params);
									
									String Title = "Photo";
									ImprintAccessory myImprintAccessory = new ImprintAccessory(Title, imageURL, 0, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", phtoImageString)); 
									
								    Intent webIntent = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
					                Bundle extras = myImprintAccessory.toBundle();
					                
					                ArrayList<String> weblinkList = new ArrayList<String>();
					                weblinkList.add(imageURL);
									extras.putStringArrayList("WebFileURLList", weblinkList);
				
					                webIntent.putExtras(extras);
					                getActivity().startActivity(webIntent);
					        		
				        			// The feature identifier is passed inline here; the rest of
				        			// the call matches the flyer listener.
				        			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, Integer.toString(13), Integer.toString(myImprint.getImprintID()), imageURL);
							      
						        	} catch (Exception e) {
						        		e.printStackTrace();
						        	}
						        }			
					        });		
				        mImprintDescriptionLayout.addView(img);
				        
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}
			}
		}
		
		
	    // Returns the inflated root; all generated views were added to its two containers, so
	    // nothing else needs attaching.
	    return result;
	    
	}

}
