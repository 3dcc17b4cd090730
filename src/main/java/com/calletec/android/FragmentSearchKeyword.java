package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentSearchKeyword extends Fragment {

	//listview
	ListView mKeywordListView;
	EditText mSearchKeyworkEditText;
	ImageView mSearchGoBackButton;
	TextView mSearchCancelButton;
	RelativeLayout mStickyInputKeywordConainerLayout;
	LinearLayout mStickyInputKeywordLayout;
	ImageView mMapMicButton;
	//page Type
	LinearLayout mSubSearchTypeVerticalView;
	TextView mBusinessTextview;
	TextView mResidentialTextview;
	//page term
	LinearLayout mSubSearchOptionTypeView;
	TextView mRecentSearchTextview;
	TextView mRecentSearchNoresultTextview;
	TextView mPopularTextview;
	//main holding view
	RelativeLayout mainKeywordView;
	public Drawable mEditTextDrawablRight;
	boolean mIsRecentSearchOption = false;
	boolean mIsAnimating = false;

	//use to determine who to update the adapter
	boolean isRetrievingData = false;

	private Handler mAppDataHandler;
	
	public static FragmentSearchKeyword newInstance() {
		FragmentSearchKeyword fragmentFirst = new FragmentSearchKeyword();
		return fragmentFirst;
	}

	private OnBackRestoreListener listener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement OnBackRestoreListener, listener stays null, and every
            // caller checks for that.
            listener = ((OnBackRestoreListener) context);
        } catch (ClassCastException e) {

        }
    }

	/*
	 * on Create
	 */
	//search keyword view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the view for the fragment based on layout XML
		View v = inflater.inflate(R.layout.search_keyword_interface, container,
				false);
		//find custom color
		
		String finalCustomDarkerTextClor = "#333333";
		// These defaults apply when the settings are null or empty. A malformed color string is
		// caught where it is parsed, and the colors are then left as they were.
		String finalCustomTextClor = "#666666";
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length() > 0)
			finalCustomDarkerTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER;
		
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY.length() > 0)
			finalCustomTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY;
		
		
		// Final copies are needed so the click listeners below can read the chosen colors.
		final String finalCustomTextClor2 = finalCustomTextClor;
		final String finalCustomDarkerTextClor2 = finalCustomDarkerTextClor;
		//init handler
		mAppDataHandler = new Handler();
		mEditTextDrawablRight = ContextCompat.getDrawable(getActivity(),R.drawable.cross_x);
		mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());
		//the view to hold search back button, input field, and cancel file
		mStickyInputKeywordConainerLayout = (RelativeLayout)v.findViewById(R.id.StickyInputKeywordConainerLayout);
		//the container for search input field
		mStickyInputKeywordLayout = (LinearLayout)v.findViewById(R.id.StickyInputKeywordLayout);
		//back button
		mSearchGoBackButton = (ImageView)v.findViewById(R.id.searchBackButton);
		mSearchGoBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//dissappear keyboard then go back to search page
				mSearchKeyworkEditText.clearFocus();
				hideKeyboard();
				getActivity().finish();
			}
		});
		//cancel button
		mSearchCancelButton = (TextView)v.findViewById(R.id.iSearchCancelButton);
		mSearchCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//restore the input file to the original one
				//dissappear keyboard then go back to search page
				mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
				mSearchKeyworkEditText.clearFocus();
				hideKeyboard();
				if(listener != null)
					listener.restoreViewStates();
			}
		});

		//container keyword view;
		mStickyInputKeywordLayout = (LinearLayout)v.findViewById(R.id.StickyInputKeywordLayout);
		//container for all elements;
		mainKeywordView = (RelativeLayout)v.findViewById(R.id.keywordView);
		//container + container option type
		mSubSearchTypeVerticalView = (LinearLayout)v.findViewById(R.id.refine_page_type_layout);
		mBusinessTextview = (TextView)v.findViewById(R.id.business_textview);
		mResidentialTextview = (TextView)v.findViewById(R.id.residential_textview);
		//container search option type view
		mSubSearchOptionTypeView = (LinearLayout)v.findViewById(R.id.search_option_type_layout);
		//recent search textview
		mRecentSearchTextview = (TextView)v.findViewById(R.id.recent_search_textview);
		//empty recent search
		mRecentSearchNoresultTextview = (TextView)v.findViewById(R.id.recent_search_empty_textview);
		//popular serach textview
		mPopularTextview = (TextView)v.findViewById(R.id.popular_search_textview);
		// update the value with font
		mRecentSearchTextview.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mRecentSearchNoresultTextview.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mPopularTextview.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		//init status
		mSubSearchOptionTypeView.setVisibility(View.INVISIBLE);
		mRecentSearchNoresultTextview.setVisibility(View.GONE);
		mIsRecentSearchOption = true;
		// init
		if(MyGlobalApp.mRecentSearchList.isEmpty())
			mIsRecentSearchOption = false;
		
		//add touch listener
		//empty touch down for now
		mSubSearchTypeVerticalView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//empty touch down
			}
		});
		//empty touch down for now
		mSubSearchOptionTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//empty touch down

			}
		});
		//when click show recent search option
		mRecentSearchTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsRecentSearchOption = true;
				if(mIsRecentSearchOption)
				{
					mRecentSearchNoresultTextview.setVisibility(View.GONE);
					//change current text view border line and text color to black, and inactive one to light gray
					mRecentSearchTextview.setBackgroundResource(R.drawable.bottom_line_black);
					mRecentSearchTextview.setTextColor(Color.BLACK);
					mPopularTextview.setBackgroundResource(R.drawable.bottom_line_white);
					mPopularTextview.setTextColor(Color.parseColor("#939598"));
				}else{
					//change current text view border line and text color to black, and inactive one to light gray
					mRecentSearchTextview.setBackgroundResource(R.drawable.bottom_line_white);
					mRecentSearchTextview.setTextColor(Color.parseColor("#939598"));
					mPopularTextview.setBackgroundResource(R.drawable.bottom_line_black);
					mPopularTextview.setTextColor(Color.BLACK);
				}
				// The empty argument is used only when the field holds text. With an empty field,
				// the task chooses the list from mIsRecentSearchOption.
				new mKeywordSearchTask().execute(new String[] { "" });
			}
		});
		//when click show popular search option
		mPopularTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsRecentSearchOption = false;
				if(mIsRecentSearchOption)
				{
					//change current text view border line and text color to black, and inactive one to light gray
					mRecentSearchTextview.setBackgroundResource(R.drawable.bottom_line_black);
					mRecentSearchTextview.setTextColor(Color.BLACK);
					mPopularTextview.setBackgroundResource(R.drawable.bottom_line_white);
					mPopularTextview.setTextColor(Color.parseColor("#939598"));
				}else{
					//change current text view border line and text color to black, and inactive one to light gray
					mRecentSearchTextview.setBackgroundResource(R.drawable.bottom_line_white);
					mRecentSearchTextview.setTextColor(Color.parseColor("#939598"));
					mPopularTextview.setBackgroundResource(R.drawable.bottom_line_black);
					mPopularTextview.setTextColor(Color.BLACK);
				}
				new mKeywordSearchTask().execute(new String[] { "" });
			}
		});

		//add button tag input changer
		if (MyGlobalApp.mShowYellowWhiteOption == 1)
		{
			mBusinessTextview.setText("Yellow Pages");
			mResidentialTextview.setText("White Pages");
		}else
		{
			mBusinessTextview.setText("Business");
			mResidentialTextview.setText("Residential");
		}
		
		//apply font
		mBusinessTextview.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mResidentialTextview.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		mBusinessTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Option types used by the URL builder are 0 business, 1 residential and 2
				// government. The choice is saved before the refresh, and removeCallbacks drops
				// any pending debounced run so the lookup happens once.
				MyGlobalApp.mPageSearchOptionType = 0;
				MyGlobalApp.saveSearchOptionType();
				//use custom color for selected option
				try {
					mBusinessTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor2));
					mResidentialTextview.setTextColor(Color.parseColor(finalCustomTextClor2));
				} catch (Exception e) {
					
				}
				//update keyword data
				mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
				mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
			}
		});

		mResidentialTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyGlobalApp.mPageSearchOptionType = 1;
				MyGlobalApp.saveSearchOptionType();
				//use custom color for selected option
				try {
					mBusinessTextview.setTextColor(Color.parseColor(finalCustomTextClor2));
					mResidentialTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor2));
				} catch (Exception e) {
					
				}
				//update keyword data
				mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
				mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
			}
		});
		
		/*
		 * 
		 * default 
		 */
		mKeywordListView = (ListView) v.findViewById(R.id.keyword_listView);
		//update the value with font
		mSearchKeyworkEditText = (EditText) v.findViewById(R.id.search_keyword_textfield);
		mSearchKeyworkEditText.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	
		mSearchKeyworkEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
                    // Selecting all on focus makes the next keystroke replace the old keyword. The
                    // current text is fetched straight away, without the debounce delay.
                    mSearchKeyworkEditText.selectAll();

					mainKeywordView.setVisibility(View.VISIBLE);
					mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
				}

			}

		});

		mSearchKeyworkEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				//debounce keyword lookups while typing
				mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
				// Each edit cancels the pending lookup and reposts it, so the lookup runs only
				// once the text has stayed unchanged for 150 ms. Typing "abc" quickly gives one
				// request, not three.
				mAppDataHandler.postDelayed(mKeywordThreadRetrieveUpdateTask, 150);

			}

		});


		mSearchKeyworkEditText.setOnKeyListener(new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		            (keyCode == KeyEvent.KEYCODE_ENTER)) {
		          //update the keyword String
					MyGlobalApp.mSearchKeyword = mSearchKeyworkEditText.getText().toString();
					MyGlobalApp.saveSearchKeyword();
					//update keyword view and search
					mSearchKeyworkEditText.clearFocus();
					//dissappear keyboard before searching
					hideKeyboard();
					mAppDataHandler.post(mSearchImprintTask);
					//done
		            return true;
		        }
				return false;
			}
		}
		);
		
		//micro button
		mMapMicButton = (ImageView) v.findViewById(R.id.mapmicbutton);
		try {
			final PackageManager mPackageManager = getActivity().getPackageManager();

		if (mPackageManager != null)
		{
			// The mic is wired only when some activity resolves the speech intent. Otherwise it is
			// disabled. An exception here leaves the button in its layout state with no listener.
			List<ResolveInfo> list2 = mPackageManager.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (list2.size() > 0){
				//mic is available//
				mMapMicButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("Clicking microphone 2", "====================");

						// The thread only posts back to mAppDataHandler, which was created on the
						// main thread, so the speech activity is still started from the UI thread.
						new Thread(){
							@Override
							public void run() {
								mAppDataHandler.post(mVoiceRecognitionTask);
							}
						}.start();
					}
				});
			}
			else
				// doesn't support speech recognition//
			{
				mMapMicButton.setEnabled(false);
			}
		}else{
			mMapMicButton.setEnabled(false);
		}
		}catch(Exception e){
			//mic disable//
		}
		return v;
	}
	
	@Override
	public void onResume(){
		super.onResume();

		// On resume the field shows the saved keyword again, and the option colors follow the
		// saved option type, with 1 highlighting residential.
		mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
		mSearchKeyworkEditText.clearFocus();
		//find custom color
		String finalCustomDarkerTextClor = "#333333";
		String finalCustomTextClor = "#666666";
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length() > 0)
			finalCustomDarkerTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER;

		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY.length() > 0)
			finalCustomTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY;
		try {
			
			//update custom color to the selected one
			if (1 == MyGlobalApp.mPageSearchOptionType){
				//use custom color for selected option
				mBusinessTextview.setTextColor(Color.parseColor(finalCustomTextClor));
				mResidentialTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor));
			}else
			{
				mBusinessTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor));
				mResidentialTextview.setTextColor(Color.parseColor(finalCustomTextClor));
			}
			
		} catch (Exception e) {
			//if error no need to update//
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	
	//destroy//
	@Override
	public void onDetach() {
		super.onDetach();
		
		try {
			// Clears the support Fragment's private child fragment manager by reflection, so a
			// later attach does not keep the one bound to the previous activity. This depends on
			// the private field name: if a library build lacks it, detaching throws a
			// RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	final Runnable mVoiceRecognitionTask = new Runnable()
	{
		@Override
		public void run()
				
		{
			 Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
             intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
             intent.putExtra(RecognizerIntent.EXTRA_PROMPT, String.format(Locale.getDefault(), "Example: %s", new Object[]{"Restaurants"}));
             //if the result is ok then we get it in onActivityResult
             startActivityForResult(intent, 1234);
		}
	};
	
	final static int SPEECH_REQUEST_CORDE_CODE = 49374;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        Log.e("I ma in Fragment", "====="+resultCode);
        // Only request code 1234, the one used when the speech intent was started, is handled
        // here. The first entry in EXTRA_RESULTS is used as the keyword.
        if (requestCode != SPEECH_REQUEST_CORDE_CODE)
        {
        	if ((requestCode == 1234) && (resultCode == Activity.RESULT_OK))
              {
               List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS); // grab the result
               String speechResult = results.get(0); //get the result data
               //remove extra white space
               speechResult = speechResult.replaceAll(" +", " ");
               //set the result to the GUI
               mSearchKeyworkEditText.setText(speechResult);
				//update the keyword string
				MyGlobalApp.mSearchKeyword = speechResult;
				MyGlobalApp.saveSearchKeyword();

				//get out focus//
				mSearchKeyworkEditText.clearFocus();
				hideKeyboard();
				//goto Map for searching//
				mAppDataHandler.post(mSearchImprintTask);
              }

		}
	}

	// adapter for list keyword data
	class KeywordListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private final ArrayList<String> mItems;

		//init the value set, pass object lists to local array

		public KeywordListAdapter(ArrayList<String> object) {
			mItems = object;
		}

		@Override
		public int getCount() {
			// A null list shows no rows.
			return mItems == null ? 0 :mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		//keywordview xml binder//
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			IP_Classes.ViewKeywordHolder holder = null;
			if (view == null)
			{
				LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.keyword_list_row, null);
				holder = new IP_Classes.ViewKeywordHolder();
				holder.st = (TextView) view.findViewById(R.id.keywordSearchText);
				// The holder is stored under a keyed tag so the recycled row can be found again in
				// the else branch.
				view.setTag(R.id.tag_keyword, holder);
			} else{
				holder = (IP_Classes.ViewKeywordHolder) view.getTag(R.id.tag_keyword);
			}
			// Positions outside the list return the row unchanged, without binding text.
			if (position < 0 || position >= mItems.size())
				return view;
            holder.st.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			final String keywordData = mItems.get(position);
			
			if (null != holder.st)
				holder.st.setText(keywordData);
			//get the screen size
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			view.setPadding(0, 0, 0, 0);
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int index,
				long id) {

			// Choosing a row saves it as the keyword and starts the search straight away, the same
			// path as pressing enter.
			MyGlobalApp.mSearchKeyword = mItems.get(index);
			mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
			//save keyword state
			MyGlobalApp.saveSearchKeyword();
			//update keyword view and search
			mSearchKeyworkEditText.clearFocus();
			//dissappear keyboard before searching
			hideKeyboard();
			mAppDataHandler.post(mSearchImprintTask);
		}
	}

	//loads keyword suggestions, or the recent/popular list when the text field is empty
	private class mKeywordSearchTask extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(String... keywords) {
			//empty text field load restated string area
			ArrayList<String> keywordData = null;
			// With an empty field, the shared recent or popular list is returned as it is, with no
			// request. The tab flag decides which list.
			if (mSearchKeyworkEditText.getText().length() == 0)
			{
				if (mIsRecentSearchOption)
					keywordData = MyGlobalApp.mRecentSearchList;
				else
					keywordData = MyGlobalApp.mPopularSearchList;
			}else
			{
				keywordData = IP_Methods.getResponseKeywordData(keywords[0], MyGlobalApp.ENCODING_CHARSET);
			}

			return keywordData;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// The task can finish after the fragment has left its activity. In that case no views
			// are touched.
			if (getActivity() == null)
				return;
			mRecentSearchNoresultTextview.setVisibility(View.GONE);
			//text field is empty and recent response is empty
			if (mSearchKeyworkEditText.getText().length() == 0 && mIsRecentSearchOption && MyGlobalApp.mRecentSearchList.size() == 0)
			{
				mRecentSearchNoresultTextview.setVisibility(View.VISIBLE);
			}

			// The adapter gets its own copy, so later changes to the shared recent or popular list
			// do not change the rows already shown. A null result becomes an empty list.
			ArrayList<String> resultCopy = new ArrayList<String>();
			if (result != null)
				resultCopy = new ArrayList<String>(result);
			//check result for empty search result
			//display alert result//
			if (resultCopy.size() == 1 && resultCopy.get(0).equalsIgnoreCase("No white pages in this area"))
			{
				resultCopy = new ArrayList<String>();
				if (!getActivity().isFinishing())
				{
					final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT).create();
					alertDialog.setTitle("No white pages in this area");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					final TextView message = (TextView)alertDialog.findViewById(android.R.id.message);
					if (null != message)
					{
						message.setGravity(Gravity.CENTER);
						final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) message.getLayoutParams();
				        // Converts 10 dp to pixels. At density 2.0 this gives a 20 px margin, and
				        // the cast drops any fraction.
				        params.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
				        message.setLayoutParams(params);
					}
					// Looks up the dialog title by its platform resource name. If the id is not
					// found, findViewById returns null, which the check below handles.
					final int alertTitemTextViewId = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
					final TextView titleTextView = (TextView) alertDialog.findViewById(alertTitemTextViewId);
					if (null != titleTextView)
						titleTextView.setGravity(Gravity.CENTER);
					}
				
			}

			final KeywordListAdapter mDataListAdapter = new KeywordListAdapter(resultCopy);
			mKeywordListView.setOnItemClickListener(mDataListAdapter);
			mKeywordListView.setAdapter(mDataListAdapter);
			mKeywordListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Any non-idle state (touch scroll or fling) counts, because
						// SCROLL_STATE_IDLE is 0. Scrolling dismisses the keyboard.
						if (scrollState > 0){
							mSearchKeyworkEditText.clearFocus();
							hideKeyboard();
						}
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						try {
							view.getChildAt(0).getTop();
						} catch (Exception e) {
						}
					}
				});
				mKeywordListView.setEnabled(true);
		}
	}

	//done keyword search task//

	/*
	 * inptu field thread udpator
	 */

	final Runnable mSearchImprintTask = new Runnable()
	{
		@Override
		public void run()
		{
			// This runnable is posted and may run after the fragment is removed. It stops early
			// then, before touching views or the activity.
			if (!isAdded())
				return;
			
			//check its display mode, text field is no longer in fragmentsearch mode, get out of fragment//
			if (listener != null)
                listener.restoreViewStates();
			//get out field
			mSearchKeyworkEditText.clearFocus();
			
			//perform search in imprint page
			if (getActivity() instanceof ListMapActivity){
				((ListMapActivity) getActivity()).searchImprintResult();
			}else{
				MyGlobalApp.mRefreshSearch = true;
				//create intent
                if (getActivity() != null) {
                    Intent i = new Intent(getActivity(), ListMapActivity.class);
                    getActivity().startActivity(i);// stack new activity
                }
			}
			//dissappear keyboard before searching
			hideKeyboard();
		}
	};

	/*
	 *  keyword thread updator, called when empty keyword, or updating 
	 */

	private Runnable mKeywordThreadRetrieveUpdateTask = new Runnable(){
		@Override
		public void run(){
			//stop it if it currently running
			if (isRetrievingData)
				return;
			try {
				final String keyword =  mSearchKeyworkEditText.getText().toString();
				//update textview fields
				if (keyword.length() == 0)
				{
					mSubSearchTypeVerticalView.setVisibility(View.INVISIBLE);
					mSubSearchOptionTypeView.setVisibility(View.VISIBLE);
					//empty text field
					if (mIsRecentSearchOption)
					{
						mRecentSearchTextview.setBackgroundResource(R.drawable.bottom_line_black);
						mRecentSearchTextview.setTextColor(Color.BLACK);
						mPopularTextview.setBackgroundResource(R.drawable.bottom_line_white);
						mPopularTextview.setTextColor(Color.parseColor("#939598"));
					}else{
						//change current text view border line and text color to black, and inactive one to light gray
						mRecentSearchTextview.setBackgroundResource(R.drawable.bottom_line_white);
						mRecentSearchTextview.setTextColor(Color.parseColor("#939598"));
						mPopularTextview.setBackgroundResource(R.drawable.bottom_line_black);
						mPopularTextview.setTextColor(Color.BLACK);
					}
				}else{
					//when we have some text//
					mSubSearchTypeVerticalView.setVisibility(View.VISIBLE);
					mSubSearchOptionTypeView.setVisibility(View.INVISIBLE);
				}
				// The list stays disabled from here until onPostExecute installs the new adapter,
				// so taps cannot land on rows from the previous result while a lookup is pending.
				mKeywordListView.setEnabled(false);
				
				//update content for all available cases
				final String encodedUrlString;
				String searchSection = "";
				if(1 == MyGlobalApp.mPageSearchOptionType)
				{
					if(1 == MyGlobalApp.mShowYellowWhiteOption)
						searchSection = "/White-Pages";
					else
						searchSection = "/Residential";
					
				}else if (2 == MyGlobalApp.mPageSearchOptionType)
				{
					searchSection = "/Government";
				}else{
					if (MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.length() > 0)
					{
						searchSection = "/" + MyGlobalApp.APP_SEARCH_SECTION;
					}
				}
				
				if (MyGlobalApp.ONE_APP_SETTING)
				{
					if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0)
					{
						String startSearchLocation = MyGlobalApp.START_SEARCH_LOCATION;
						// A non-empty SUB_SEARCH_LOCATION takes priority over
						// START_SEARCH_LOCATION. Spaces in the chosen name become hyphens, and one
						// name is mapped to its longer path form.
						if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)
							startSearchLocation = MyGlobalApp.SUB_SEARCH_LOCATION;
						
						if (startSearchLocation.equals("Cayman"))
							startSearchLocation = "Cayman-Islands";
						
						// URLEncoder turns spaces into '+', and the replaceAll turns those into
						// %20, so "car hire" is sent as "car%20hire". A literal '+' typed by the
						// user is encoded as %2B and is not affected.
						encodedUrlString = String.format("%s/callback?gp=%s&pa=%s%s&f=what&go=%s&s=-20", 
						MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
						startSearchLocation.replace(" ", "-"), searchSection,
								URLEncoder.encode(keyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));  
					}else
					{
						encodedUrlString = String.format("%s/callback?gp=1015.1&pa=Jamaica%s&f=what&go=%s&s=-20", 
						MyGlobalApp.SearchServerURL,  searchSection,
								URLEncoder.encode(keyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));  
					}
				}else{
					// Outside ONE_APP_SETTING, a non-empty book id takes priority over the home
					// location string.
					if (MyGlobalApp.mSearchBookID != null && MyGlobalApp.mSearchBookID.length() > 0)
					{
						
						encodedUrlString = String.format(Locale.getDefault(), "%s/callback?gp=%s&b=%s%s&f=what&go=%s&s=-20", 
						MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.mSearchBookID, searchSection,
								URLEncoder.encode(keyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
					}else
					{
						encodedUrlString = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&f=what&go=%s&s=-20", 
						MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), 
								searchSection,
								URLEncoder.encode(keyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
					}
				}

				final mKeywordSearchTask searchForKeywords = new mKeywordSearchTask();
				searchForKeywords.execute(encodedUrlString);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The window token comes from whichever view currently has focus. If none has focus, the
	 * keyboard is left as it is.
	 */
	private void hideKeyboard() {
		// Check if no view has focus:
		final View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public int getStatusBarHeight() {
        int result = 0;
        // Returns 0 when the platform does not define the status bar height resource.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

	public void goBack() {
		mSearchKeyworkEditText.clearFocus();
		hideKeyboard();
	}

	public void AddFocus() {
		mSearchKeyworkEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example by
		// hideKeyboard.
		imm.showSoftInput(mSearchKeyworkEditText, InputMethodManager.SHOW_FORCED);
	}

}
