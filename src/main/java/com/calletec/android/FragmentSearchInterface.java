/*
 * Builds a search panel with a keyword field and a location field, each backed by a suggestion
 * list that is fetched from the search server as the user types. Every edit cancels and re-posts a
 * task on one main-thread Handler, so a fetch starts only after a short pause. The task builds a
 * callback URL from settings held in static MyGlobalApp fields and runs an AsyncTask, and that
 * task's result fills a list adapter. Tapping a row writes the choice back into MyGlobalApp, saves
 * it and posts mSearchImprintTask, which refreshes the hosting ListMapActivity or opens a new one.
 * Because keyword, location and option type live in MyGlobalApp, onResume copies them back into
 * the fields, and every method after onCreateView relies on the views it binds.
 */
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
import android.os.Looper;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calletec.android.IP_Classes.ViewKeywordHolder;
import com.calletec.android.IP_Classes.ViewLocationHolder;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentSearchInterface extends Fragment {
    /**
     * Created in onCreateView on the UI thread, so every Runnable posted here runs on the main
     * thread. removeCallbacks on this Handler is what cancels a pending fetch and debounces
     * typing.
     */
    private Handler mAppDataHandler;
    private ListView mKeywordListView;
    private ListView mLocationListView;
    /**
     * The text in these fields mirrors MyGlobalApp.mSearchKeyword and mSearchHomeLocationString,
     * and onResume reloads both from those globals.
     */
    EditText mSearchKeyworkEditText, mSearchLocationEditText;
    /**
     * mInputLocationLayout and mStickyInputLocationLayout are bound to the same view id, so both
     * names refer to one layout.
     */
    LinearLayout mInputLocationLayout,mSubSearchTypeVerticalView, mStickyInputLocationLayout, mStickyInputKeywordLayout, mStickyInputOneAppLocationLayout;
    RelativeLayout mPageTypeContainerLayout;
    TextView mStickyOneAppLocationtextView, mBusinessTextview, mResidentialTextview;
    ImageView mStickyOneAppEditImage,mStickysearchgoIconButton,mStickysearchgoIconButton3, mMapMicButton2, mCurrentLocationButton2, mSearchGoButton2;
    LinearLayout inputWrapperPanelLayout2;
    /**
     * Holds the latest location suggestions and is replaced on each location response. ENTER in
     * the location field takes element 0, so the list starts empty and ENTER then selects nothing.
     */
    ArrayList<GeoLocation> mGeoLocationList;
    /**
     * The bounds are set to the drawable's intrinsic size because a Drawable with empty bounds
     * draws nothing.
     */
    public Drawable mEditTextDrawablRight;
    /**
     * Lists the region names from R.array.location_arrays. It is kept INVISIBLE, and the region
     * label and edit icon open its dropdown through performClick.
     */
    private Spinner mOneApplocationSpinner;

    /**
     * Builds the fragment with no arguments, since all state is read from MyGlobalApp when the
     * views are created and resumed.
     */
    public static FragmentSearchInterface newInstance(){

        FragmentSearchInterface fragment = new FragmentSearchInterface();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.search_interface, container, false);

        // Picks the highlight colour for the selected option label, falling back to #333333 when
        // the setting is null or empty. customTextClor below is the dimmer colour for the other
        // label, falling back to #666666. onResume recomputes both the same way.
        String customDarkerTextClor = "";
        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length()>0) {
            customDarkerTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER;
        }else{
            customDarkerTextClor = "#333333";
        }

        String customTextClor = "";
        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY.length()>0) {
            customTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY;
        }else{
            customTextClor = "#666666";
        }

        // A Handler built with no Looper argument binds to the calling thread, which for
        // onCreateView is the main thread.
        mAppDataHandler = new Handler();

        mEditTextDrawablRight = ContextCompat.getDrawable(this.getActivity(), R.drawable.cross_x);
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());

        inputWrapperPanelLayout2 = (LinearLayout)rootView.findViewById(R.id.linearlayout_input_panel2);
        // Color.parseColor throws IllegalArgumentException on a malformed string. That is caught
        // and ignored, which leaves the layout's own background in place.
        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length()>0) {
            try {
                inputWrapperPanelLayout2.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            }catch(Exception e){
            }
        }
        // Requires the panel layout to have a background drawable; setAlpha(255) then forces that
        // background fully opaque.
        inputWrapperPanelLayout2.getBackground().setAlpha(255);
        mInputLocationLayout = (LinearLayout)rootView.findViewById(R.id.StickyInputLocationLayout);
        mStickyInputKeywordLayout = (LinearLayout)rootView.findViewById(R.id.StickyInputKeywordLayout);
        mStickyInputLocationLayout = (LinearLayout)rootView.findViewById(R.id.StickyInputLocationLayout);
        mPageTypeContainerLayout = (RelativeLayout)rootView.findViewById(R.id.keywordView);
        // Holds the option toggles and the keyword suggestion list. It starts hidden and becomes
        // visible only when the keyword field gains focus. Its visibility also gates
        // mKeywordThreadRetrieveUpdateTask, which returns at once while it is hidden.
        mPageTypeContainerLayout.setVisibility(View.GONE);
        mSubSearchTypeVerticalView = (LinearLayout)rootView.findViewById(R.id.refine_page_type_layout);
        mBusinessTextview = (TextView)rootView.findViewById(R.id.business_textview);
        mResidentialTextview = (TextView)rootView.findViewById(R.id.residential_textview);
        // When mShowYellowWhiteOption is 1 the labels read Yellow Pages and White Pages; any other
        // value gives Business and Residential. The same flag chooses between /White-Pages and
        // /Residential in the keyword URL.
        if(1==MyGlobalApp.mShowYellowWhiteOption){
            mBusinessTextview.setText("Yellow Pages");
            mResidentialTextview.setText("White Pages");
        }else{
            mBusinessTextview.setText("Business");
            mResidentialTextview.setText("Residential");
        }

        mBusinessTextview.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        mResidentialTextview.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        // Final copies are needed because the anonymous click listeners below capture these
        // colours.
        final String finalCustomDarkerTextClor = customDarkerTextClor;
        final String finalCustomTextClor = customTextClor;

        mBusinessTextview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Option type 0 selects the business section. It is saved globally so that
                // onResume and the keyword URL builder read the same value.
                MyGlobalApp.mPageSearchOptionType = 0;
                MyGlobalApp.saveSearchOptionType();
                try{
                    mBusinessTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor));
                    mResidentialTextview.setTextColor(Color.parseColor(finalCustomTextClor));
                }catch (Exception e){
                }
                // Cancelling first stops a typing-delayed fetch from also firing. The fetch is
                // rerun immediately, and only while the suggestion panel is open, so the
                // suggestions switch to the newly chosen section.
                mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
                if(mPageTypeContainerLayout.getVisibility()==View.VISIBLE) {
                    mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
                }
            }
        });

        mResidentialTextview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Option type 1 selects the residential section. The keyword task maps it to
                // /White-Pages or /Residential.
                MyGlobalApp.mPageSearchOptionType = 1;
                MyGlobalApp.saveSearchOptionType();
                try{
                    mBusinessTextview.setTextColor(Color.parseColor(finalCustomTextClor));
                    mResidentialTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor));
                }catch (Exception e){
                }
                // Same cancel-then-rerun as the business label, so the open suggestion list is
                // refreshed for the residential section.
                mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
                if(mPageTypeContainerLayout.getVisibility()==View.VISIBLE) {
                    mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
                }
            }
        });

        mKeywordListView = (ListView) rootView.findViewById(R.id.keyword_listView);
        mLocationListView = (ListView) rootView.findViewById(R.id.location_listView);
        // Starts empty so that ENTER in the location field before any response only consumes the
        // key.
        mGeoLocationList = new ArrayList<GeoLocation>();
        mLocationListView.setVisibility(View.GONE);

        mSearchKeyworkEditText = (EditText) rootView.findViewById(R.id.search_keyword_textfield);
        mSearchKeyworkEditText.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mSearchKeyworkEditText.setHint(MyGlobalApp.SETTING_WHAT_PLACE_HOLDER_TEXT);
        mSearchKeyworkEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    // selectAll makes the first keystroke replace the old keyword instead of
                    // appending to it.
                    mSearchKeyworkEditText.selectAll();
                    // Show Pages
                    mPageTypeContainerLayout.setVisibility(View.VISIBLE);
                    mLocationListView.setVisibility(View.GONE);
                    // The panel is made visible before the fetch is posted, because the fetch task
                    // returns early while the panel is hidden.
                    mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
                }
            }
        });
        mSearchKeyworkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each edit drops the pending fetch and schedules a new one 150 ms
                // later. If "pizza" is typed with less than 150 ms between letters, only one fetch
                // runs, 150 ms after the final "a".
                mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
                mAppDataHandler.postDelayed(mKeywordThreadRetrieveUpdateTask, 150);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });
        mSearchKeyworkEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_DOWN of ENTER and returns true to consume it. Every other
                // key, and the key-up of ENTER, returns false so the EditText handles it normally.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_ENTER){
                        MyGlobalApp.mSearchKeyword = mSearchKeyworkEditText.getText().toString();
                        MyGlobalApp.saveSearchKeyword();
                        mSearchKeyworkEditText.clearFocus();
                        mPageTypeContainerLayout.setVisibility(ViewGroup.GONE);
                        hideKeyboard();
                        // mSearchImprintTask reads the field again itself, so the keyword saved
                        // here and the one searched are identical.
                        mAppDataHandler.post(mSearchImprintTask);
                        return true;
                    }
                }
                return false;
            }
        });

        mSearchLocationEditText = (EditText) rootView.findViewById(R.id.search_location_textfield);
        mSearchLocationEditText.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mSearchLocationEditText.setHint(MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT);
        mSearchLocationEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    // selectAll lets typing replace the previous location. The keyword panel is
                    // hidden so only the location list shows.
                    mSearchLocationEditText.selectAll();
                    // Show the location list
                    mPageTypeContainerLayout.setVisibility(View.GONE);
                    mLocationListView.setVisibility(View.VISIBLE);
                    mAppDataHandler.post(mLocationThreadRetrieveUpdateTask);
                }
            }
        });

        mSearchLocationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same 150 ms debounce as the keyword field, but it reschedules the location
                // fetch.
                mAppDataHandler.removeCallbacks(mLocationThreadRetrieveUpdateTask);
                mAppDataHandler.postDelayed(mLocationThreadRetrieveUpdateTask, 150);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });
        mSearchLocationEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_ENTER){
                        // ENTER picks the first suggestion without the user choosing one. With no
                        // suggestions nothing is saved, yet the key is still consumed by the
                        // return true below.
                        if(mGeoLocationList!=null && mGeoLocationList.size()!=0){
                            final GeoLocation selectedLocation = mGeoLocationList.get(0);
                            // Degrees are scaled to integer micro-degrees, and the cast truncates
                            // toward zero; for example, 12.5 becomes 12500000 and -76.25 becomes
                            // -76250000.
                            MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int) (selectedLocation.getLat() * 1E6);
                            MyGlobalApp.mSearchHomeLocationLongitudeE6 = (int) (selectedLocation.getLng() * 1E6);
                            MyGlobalApp.mSearchHomeLocationString = selectedLocation.getTitle();
                            MyGlobalApp.saveSearchLocation();

                            mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
                            mSearchLocationEditText.clearFocus();
                            mLocationListView.setVisibility(View.GONE);
                            hideKeyboard();
                            // A search starts only when a keyword is already saved. Choosing a
                            // location alone just updates the field.
                            if(MyGlobalApp.mSearchKeyword!=null && MyGlobalApp.mSearchKeyword.length()>0) {
                                mAppDataHandler.post(mSearchImprintTask);
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        mStickyInputOneAppLocationLayout = (LinearLayout)rootView.findViewById(R.id.StickyInputOneAppLocationLayout);

        mStickyOneAppLocationtextView = (TextView)rootView.findViewById(R.id.StickyOneapp_location_textview);
        mStickyOneAppLocationtextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        mStickyOneAppEditImage = (ImageView)rootView.findViewById(R.id.StickyOneapp_editview);
        mStickysearchgoIconButton3 = (ImageView)rootView.findViewById(R.id.btnStickysearchgoIcon3);

        mOneApplocationSpinner = (Spinner)rootView.findViewById(R.id.llocationSpinner);
        // INVISIBLE rather than GONE keeps the spinner in the layout, so performClick can still
        // open its dropdown from the label and icon below.
        mOneApplocationSpinner.setVisibility(View.INVISIBLE);
        ArrayAdapter<CharSequence> adapterLocationSpinner = ArrayAdapter.createFromResource(this.getActivity(), R.array.location_arrays, android.R.layout.simple_list_item_single_choice);
        adapterLocationSpinner.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mOneApplocationSpinner.setAdapter(adapterLocationSpinner);

        // Preselects the entry that matches START_SEARCH_LOCATION, ignoring case. With no match,
        // the spinner keeps its default first entry.
        if(MyGlobalApp.START_SEARCH_LOCATION!=null && MyGlobalApp.START_SEARCH_LOCATION.length()>0){
            String[] stringArray = this.getActivity().getResources().getStringArray(R.array.location_arrays);
            for(int ik=0;ik<stringArray.length;ik++){
                if(stringArray[ik].equalsIgnoreCase(MyGlobalApp.START_SEARCH_LOCATION)){
                    mOneApplocationSpinner.setSelection(ik);
                    break;
                }
            }
        }

        mStickyOneAppLocationtextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The region label and the edit icon both open the spinner's dropdown.
                mOneApplocationSpinner.performClick();
            }
        });
        mStickyOneAppEditImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mOneApplocationSpinner.performClick();
            }
        });
        mStickysearchgoIconButton3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The sticky go icon of the region layout runs the same search as ENTER.
                mAppDataHandler.post(mSearchImprintTask);
            }
        });
        mOneApplocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback comes from the initial selection, not from the user
                if(!isFirstBound) {
                    requestInitialLocationTags();
                }
                // isFirstBound is cleared after every callback, so only the first one is skipped
                // and each later selection applies the new region.
                isFirstBound = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            // Looks up the chosen name in GLOBAL_APP_IDS and GLOBAL_BOOK_IDS, and keeps the
            // previous ids when the name is absent. It then assigns PUB_ID, DomainDeviceID and
            // START_SEARCH_LOCATION, and calls setGlobalAPPParameters only after all of these are
            // set. Finally it logs a country_select analytics event, shows the name on the label
            // and asks a ListMapActivity or DealListActivity host to rebrand its logo.
            private void requestInitialLocationTags(){
                final String selItemText = (String)mOneApplocationSpinner.getSelectedItem();
                MyGlobalApp.PUB_ID = 1015;

                if(MyGlobalApp.GLOBAL_APP_IDS.containsKey(selItemText)){
                    MyGlobalApp.SEARCH_APP_ID = MyGlobalApp.GLOBAL_APP_IDS.get(selItemText);
                }

                if(MyGlobalApp.GLOBAL_BOOK_IDS.containsKey(selItemText)){
                    MyGlobalApp.PUB_BOOK_ID = MyGlobalApp.GLOBAL_BOOK_IDS.get(selItemText);
                }

                MyGlobalApp.DomainDeviceID = "1015.1";
                MyGlobalApp.START_SEARCH_LOCATION = selItemText;
                MyGlobalApp.setGlobalAPPParameters();
                FirebaseAnalytics mFirebaseAnalytics;
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
                // The event carries the selected region name under the key "country".
                mFirebaseAnalytics.logEvent("country_select", bundle);
                mStickyOneAppLocationtextView.setText(selItemText);
                if( getActivity() instanceof ListMapActivity) {
                    ((ListMapActivity) getActivity()).rebrandAppLogo();
                }
                else if( getActivity() instanceof DealListActivity) {
                    ((DealListActivity)getActivity()).rebrandAppLogo();
                }
            }
        });
        // Set after the listener is attached, so the pending initial-selection callback, including
        // the one caused by the setSelection above, is ignored.
        isFirstBound = true;




        mMapMicButton2 = (ImageView) rootView.findViewById(R.id.mapmicbutton2);
        mCurrentLocationButton2 = (ImageView) rootView.findViewById(R.id.maplocationbutton2);
        mSearchGoButton2 = (ImageView) rootView.findViewById(R.id.btnsearchgo2);

        mStickysearchgoIconButton = (ImageView) rootView.findViewById(R.id.btnStickysearchgoIcon);

        mSearchGoButton2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mAppDataHandler.post(mSearchImprintTask);
            }
        });
        mStickysearchgoIconButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mAppDataHandler.post(mSearchImprintTask);
            }
        });

        // Enables the microphone only when some activity can handle ACTION_RECOGNIZE_SPEECH. With
        // no handler, or no PackageManager, the button is disabled. If an exception is thrown, the
        // button stays enabled but gets no listener.
        PackageManager pm;
        List<ResolveInfo> activities;
        try {
            pm = this.getActivity().getPackageManager();
            if (pm != null) {
                activities = pm.queryIntentActivities(new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                if (activities.size() > 0) {

                    mMapMicButton2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Log.e("Clicking microphone 2","====================");
                            // The thread only posts to mAppDataHandler, so the recognizer intent
                            // is still started from the main thread.
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    mAppDataHandler.post(mVoiceRecognitionTask);
                                }
                            };
                            thread.start();
                        }
                    });

                } else {
                    mMapMicButton2.setEnabled(false);
                }
            } else {
                mMapMicButton2.setEnabled(false);
            }
        } catch (Exception e) {
        }



        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The globals may have changed in another screen, so both fields are refreshed from them
        // on every resume and unfocused so that no suggestion panel opens.
        mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
        mSearchKeyworkEditText.clearFocus();

        mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
        mSearchLocationEditText.clearFocus();

        String customDarkerTextClor = "";
        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length()>0) {
            customDarkerTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER;
        }else{
            customDarkerTextClor = "#333333";
        }

        String customTextClor = "";
        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY.length()>0) {
            customTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY;
        }else{
            customTextClor = "#666666";
        }
        try{
            // Option type 1 highlights the residential label. Any other value, including 2
            // (government), highlights the business label.
            if(1==MyGlobalApp.mPageSearchOptionType){
                mBusinessTextview.setTextColor(Color.parseColor(customTextClor));
                mResidentialTextview.setTextColor(Color.parseColor(customDarkerTextClor));
            }else {
                mBusinessTextview.setTextColor(Color.parseColor(customDarkerTextClor));
                mResidentialTextview.setTextColor(Color.parseColor(customTextClor));
            }
        }catch (Exception e){
        }

        // In one-app mode the free-text location field and the second go button are replaced by
        // the region label. Otherwise the reverse holds.
        if(MyGlobalApp.ONE_APP_SETTING){
            mStickyInputLocationLayout.setVisibility(View.GONE);
            mStickyInputOneAppLocationLayout.setVisibility(View.VISIBLE);
            mSearchGoButton2.setVisibility(View.GONE);
        }else{
            mStickyInputLocationLayout.setVisibility(View.VISIBLE);
            mSearchGoButton2.setVisibility(View.VISIBLE);
            mStickyInputOneAppLocationLayout.setVisibility(View.GONE);
        }

        // The region label is refreshed from START_SEARCH_LOCATION only when one-app mode is on
        // and PUB_ID is 1015, the value requestInitialLocationTags assigns.
        if(MyGlobalApp.ONE_APP_SETTING && 1015 == MyGlobalApp.PUB_ID) {
            mStickyOneAppLocationtextView.setText(MyGlobalApp.START_SEARCH_LOCATION);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Reaches the private mChildFragmentManager field of the support Fragment by
            // reflection and sets it to null. If the field is not found or cannot be written, the
            // checked exception is rethrown unchecked, so detaching then crashes.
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
     * Starts speech recognition for a free-form phrase, with a prompt formatted to "Example:
     * Restaurants". The extra keys are the literal values of RecognizerIntent.EXTRA_LANGUAGE_MODEL
     * and EXTRA_PROMPT, and "free_form" is LANGUAGE_MODEL_FREE_FORM.
     */
    final Runnable mVoiceRecognitionTask = new Runnable() {
        public void run() {
            final String sPrompt = "Example: %s";

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            intent.putExtra("android.speech.extra.PROMPT", String.format(Locale.getDefault(), sPrompt, "Restaurants"));

            // Calling the fragment's own startActivityForResult routes the result to this
            // fragment's onActivityResult. Request code 1234 must match the check there.
            startActivityForResult(intent, 1234);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("I ma in Fragment","====="+resultCode);
        if(requestCode==49374) {

        }else if(requestCode == 1234 && resultCode == Activity.RESULT_OK) {

            // Only the first recognition result is used. Runs of spaces are collapsed, so "coffee
            // near  me" becomes "coffee near me".
            ArrayList<String> arrVoiceContents = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String voiceContents = arrVoiceContents.get(0);
            voiceContents = voiceContents.replaceAll(" +", " ");
            String voiceContentsLowerCase = voiceContents.toLowerCase(Locale.getDefault());
            // The keyword is set directly from the spoken text, and the same close-panel,
            // hide-keyboard and search steps run as for ENTER.
            MyGlobalApp.mSearchKeyword = voiceContents;
            mSearchKeyworkEditText.setText(voiceContents);
            MyGlobalApp.saveSearchKeyword();
            //Clear Focus
            mSearchKeyworkEditText.clearFocus();
            mPageTypeContainerLayout.setVisibility(ViewGroup.GONE);
            hideKeyboard();
            // An empty transcript still fills the field but starts no search.
            if (MyGlobalApp.mSearchKeyword != null && MyGlobalApp.mSearchKeyword.length() > 0) {
                mAppDataHandler.post(mSearchImprintTask);
            }
        }
    }

    /**
     * Uses the window token of whichever view currently has focus. When nothing is focused the
     * call does nothing, and the keyboard stays as it is.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Looks up the platform dimension named status_bar_height. Returns its pixel size, or 0 when
     * the resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    final Runnable mSearchImprintTask = new Runnable() {
        public void run() {
            // The task can be posted from callbacks that fire after the fragment leaves its
            // activity. isAdded stops it before getActivity or the views are used.
            if (!FragmentSearchInterface.this.isAdded()) {
                return;
            }
            //Search the typed keyword, as the ENTER key does
            MyGlobalApp.mSearchKeyword = mSearchKeyworkEditText.getText().toString();
            MyGlobalApp.saveSearchKeyword();
            //Clear Focus
            mSearchLocationEditText.clearFocus();
            mSearchKeyworkEditText.clearFocus();
            hideKeyboard();
            //Update Imprint Result
            if(getActivity() instanceof ListMapActivity) {
                ((ListMapActivity)getActivity()).searchImprintResult();
            }else{
                MyGlobalApp.mRefreshSearch = true;
                if(getActivity()!=null) {
                    Intent searchResultIntentMap = new Intent(getActivity(), ListMapActivity.class);
                    getActivity().startActivity(searchResultIntentMap);
                }
                hideKeyboard();
            }
        }
    };

    /**
     * Splits a spoken phrase into a search keyword and a place on a new thread that prepares its
     * own Looper. The geocoding calls run there, and the outcome is posted back through
     * mAppDataHandler. A phrase containing " in ", " near ", " at " or " by " is split at the last
     * such connector. Otherwise the code searches for a place name made of consecutive words, but
     * only when a state name appears in the phrase.
     */
    private void processVoiceContents(final String voiceContents, final String voiceContentsLowerCase){
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                String searchRecordedText = "";
                GeoLocation foundGeoLoc = null;
                int found = 0;
                String[] arrExtensionsInText = {" in ", " near ", " at ", " by "};
                int bestExtensionIndex = -1;
                int location_exp_idx = -1;

                // Keeps whichever connector occurs latest. For "coffee near downtown" only " near
                // " is found, at index 6, so the keyword is "coffee" and the place is the text
                // from index 12, "downtown".
                for(int k=0; k<arrExtensionsInText.length; k++){
                    int token_idx = voiceContentsLowerCase.lastIndexOf(arrExtensionsInText[k]);
                    // The comparison is strict, so on equal positions the earlier token in the
                    // array wins. An absent token gives -1 and never beats the initial -1.
                    if(token_idx > bestExtensionIndex){
                        bestExtensionIndex = token_idx;
                        location_exp_idx = k;
                    }
                }

                if(location_exp_idx > -1){
                    String token = arrExtensionsInText[location_exp_idx]; // " in "
                    searchRecordedText = voiceContents.substring(0,bestExtensionIndex).trim(); // business type
                    if(searchRecordedText.length()<=0){
                        searchRecordedText = "";
                    }
                    String location_to_search = voiceContents.substring(bestExtensionIndex + token.length()).trim(); // location data/name
                    // Get Location Data
                    try {
                        // If the place cannot be geocoded, the whole utterance becomes the keyword
                        // and the search location is left unchanged.
                        foundGeoLoc = IP_Methods.findCityGeoLocation(location_to_search,getActivity(),MyGlobalApp.mCountryIncluded);
                        if(foundGeoLoc!=null){
                            // Check whether state name is in the location
                            if(!IP_Methods.isStateNameInside(location_to_search)){
                                // State name not found in the location search.
                                // Do search for local default home city in state name
                                // Search that place e.g. user entered "Toronto" and default home locatin with state name/province is "Toronto, Ontario"
                                String stateName = MyGlobalApp.mDefaultHomeLocationString.substring(MyGlobalApp.mDefaultHomeLocationString.indexOf(",")+1);
                                // stateName is everything after the first comma of the default
                                // home location. With no comma, indexOf returns -1, so the whole
                                // string is appended. The refined lookup replaces the first result
                                // only when it finds something.
                                location_to_search+= " "+stateName;
                                GeoLocation foundGeo2Loc = IP_Methods.findCityGeoLocation(location_to_search,getActivity(),MyGlobalApp.mCountryIncluded);
                                // See if we found correct prince name related to given city name.
                                if(foundGeo2Loc!=null){
                                    foundGeoLoc = foundGeo2Loc;
                                }
                            }
                        }else{
                            searchRecordedText = voiceContents;
                        }
                    }catch (Exception e3){
                    }
                }else {
                    int token_idx = -1;
                    // Without a connector word, a location is looked for only when the phrase
                    // contains a state name. Otherwise found stays 0 and the whole phrase is used
                    // as the keyword.
                    int hasStateName = IP_Methods.isStateNameInside(voiceContentsLowerCase) ? 1 : 0;
                    if(hasStateName>0){
                        String[] voiceContents_Elements = voiceContentsLowerCase.split(" ");

                        // Here n is the number of words added after the first, so windows are
                        // tried from longest to shortest and stop at two words (n of 1). For words
                        // w1 w2 w3 the order is "w1 w2 w3", then "w1 w2", then "w2 w3".
                        for(int n=voiceContents_Elements.length-1;n>=hasStateName;n--){

                            for(int k=0;k<voiceContents_Elements.length;k++){
                                // Stops sliding the window once it would run past the last word.
                                if(k+n>=voiceContents_Elements.length)break;

                                String phrase = "";

                                for(int m=k;m<=k+n;m++){
                                    phrase = phrase + " " + voiceContents_Elements[m];
                                }

                                phrase = phrase.trim();

                                try {
                                    foundGeoLoc = IP_Methods.findCityGeoLocation(phrase,getActivity(),MyGlobalApp.mCountryIncluded);
                                    if(foundGeoLoc!=null){
                                        // The match offset is found in the lower-cased text and
                                        // reused on the original text to cut out the place. The
                                        // words before it and after it are joined as the keyword.
                                        token_idx = voiceContentsLowerCase.indexOf(phrase);
                                        String before_location_exp = voiceContents.substring(0,token_idx).trim(); // business type
                                        String add_data = voiceContents.substring(token_idx + phrase.length());
                                        if(add_data.length() > 0){
                                            before_location_exp = before_location_exp + " " + add_data.trim();
                                            before_location_exp = before_location_exp.trim();
                                        }
                                        // If the place covered the whole phrase, the keyword stays
                                        // as the empty string.
                                        if(before_location_exp.length()>0){
                                            searchRecordedText = before_location_exp;
                                        }
                                        found = 1;
                                    }
                                }catch (Exception e3){
                                }

                                // The first window that geocodes ends both loops, so longer and
                                // earlier phrases take priority.
                                if(found>0){
                                    break;
                                }
                            }

                            if(found>0){
                                break;
                            }
                        }
                    }
                    // No location found in the text: search with the whole text.
                    if(found==0){
                        searchRecordedText = voiceContents;
                    }
                }

                final GeoLocation finalSearchGeoLocation = foundGeoLoc;
                final String finalSearchRecordedText = searchRecordedText;

                // mAppDataHandler belongs to the main thread, so the field and global updates run
                // there. The location is changed only when a place was found.
                mAppDataHandler.post(new Runnable() {
                    public void run() {
                        MyGlobalApp.mSearchKeyword = finalSearchRecordedText;
                        mSearchKeyworkEditText.setText(finalSearchRecordedText);
                        MyGlobalApp.saveSearchKeyword();
                        mSearchKeyworkEditText.clearFocus();
                        if(finalSearchGeoLocation!=null) {
                            MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int) (finalSearchGeoLocation.getLat() * 1E6);
                            MyGlobalApp.mSearchHomeLocationLongitudeE6 = (int) (finalSearchGeoLocation.getLng() * 1E6);
                            MyGlobalApp.mSearchHomeLocationString = finalSearchGeoLocation.getTitle();
                            MyGlobalApp.saveSearchLocation();
                            mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
                            mSearchLocationEditText.clearFocus();
                        }
                    }
                });

                // Looper.loop runs this thread's message queue and returns only once that looper
                // quits.
                Looper loop = Looper.myLooper();
                Looper.loop();
                loop.quit();
            }
        }.start();
    }


    /**
     * Collapses whichever suggestion panel is open and hides the keyboard. When neither panel is
     * visible it changes nothing.
     */
    public void goBack(){
        if(mPageTypeContainerLayout.getVisibility()==View.VISIBLE || mLocationListView.getVisibility()==View.VISIBLE){
            mSearchKeyworkEditText.clearFocus();
            mSearchLocationEditText.clearFocus();
            mPageTypeContainerLayout.setVisibility(View.GONE);
            mLocationListView.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchKeyworkEditText.getWindowToken(), 0);
        }
    }

    /**
     * requestFocus fires the keyword focus listener, which opens the suggestion panel and posts a
     * fetch. The keyboard is then shown with SHOW_FORCED.
     */
    public void AddFocus(){
        mSearchKeyworkEditText.requestFocus();
        mSearchLocationEditText.clearFocus();
        mLocationListView.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchKeyworkEditText,InputMethodManager.SHOW_FORCED);
    }


    private Runnable mKeywordThreadRetrieveUpdateTask = new Runnable() {
            public void run() {
            // Returns without fetching while isRetrievingData is set, or while the keyword panel
            // is hidden. A debounced fetch that fires after the panel closes therefore does
            // nothing.
            if(isRetrievingData)
                return;

            if(mPageTypeContainerLayout.getVisibility()!=View.VISIBLE)
                return;

                // The list is disabled until the response arrives; onPostExecute enables it again,
                // so stale rows cannot be tapped in between.
                mKeywordListView.setEnabled(false);

            try {
                final String searchWord = mSearchKeyworkEditText.getText().toString();

                String appName = "";

                // Section path: option type 1 gives /White-Pages or /Residential, depending on the
                // label flag. Type 2 gives /Government. Any other type gives "/" plus
                // APP_SEARCH_SECTION, or nothing when that setting is empty.
                if(1==MyGlobalApp.mPageSearchOptionType){

                    if(1==MyGlobalApp.mShowYellowWhiteOption){
                        appName = "/White-Pages";
                    }else{
                        appName = "/Residential";
                    }

                }else if(2==MyGlobalApp.mPageSearchOptionType){
                    appName = "/Government";
                }
                else{
                    if(MyGlobalApp.APP_SEARCH_SECTION!=null && MyGlobalApp.APP_SEARCH_SECTION.length()>0) {
                        appName = "/"+MyGlobalApp.APP_SEARCH_SECTION;
                    }
                }

                // In one-app mode the pa parameter is the region name, taken from
                // SUB_SEARCH_LOCATION when set and from START_SEARCH_LOCATION otherwise, with
                // spaces turned into hyphens. "Saint Lucia" becomes "Saint-Lucia", and "Cayman" is
                // rewritten to "Cayman-Islands".
                if(MyGlobalApp.ONE_APP_SETTING){
                    if(MyGlobalApp.START_SEARCH_LOCATION!=null && MyGlobalApp.START_SEARCH_LOCATION.length()!=0){

                        String startingSearchLocation = MyGlobalApp.START_SEARCH_LOCATION;

                        if(MyGlobalApp.SUB_SEARCH_LOCATION!=null && MyGlobalApp.SUB_SEARCH_LOCATION.length()>0){
                            startingSearchLocation = MyGlobalApp.SUB_SEARCH_LOCATION;
                        }

                        if(startingSearchLocation.equals("Cayman")){
                            startingSearchLocation = "Cayman-Islands";
                        }

                        // URLEncoder writes spaces as "+", so replacing "+" with %20 yields
                        // percent form. "car wash" becomes "car%20wash". A typed "+" is already
                        // encoded as %2B and is not affected.
                        new mKeywordSearchTask().execute(new String[]{String.format("%s/callback?gp=%s&pa=%s%s&f=what&go=%s&s=-20", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, startingSearchLocation.replace(" ","-"),appName, URLEncoder.encode(searchWord, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))});

                    }else{
                        // With no start region set, the gp and pa values are fixed literals
                        // instead of global settings.
                        new mKeywordSearchTask().execute(new String[]{String.format("%s/callback?gp=%s&pa=%s%s&f=what&go=%s&s=-20", MyGlobalApp.SearchServerURL, "1015.1", "Jamaica",appName, URLEncoder.encode(searchWord, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))});
                    }
                }else{
                    // Outside one-app mode, pa is the saved home location string, URL-encoded the
                    // same way as the keyword.
                    new mKeywordSearchTask().execute(new String[]{String.format(Locale.getDefault(),"%s/callback?gp=%s&pa=%s%s&f=what&go=%s&s=-20", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),appName, URLEncoder.encode(searchWord, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))});
                }

            } catch (Exception exp) {
                // If building the URL fails, for example because URLEncoder is given a null
                // location, no task starts and the list keeps the disabled state set above.
                exp.printStackTrace();
            }
            }
        };

    private Runnable mLocationThreadRetrieveUpdateTask = new Runnable() {
        public void run() {
            if(isRetrievingData)
                return;
            // Fetches only while the location list is shown, so a delayed fetch after a selection
            // hides the list is dropped.
            if(mLocationListView.getVisibility()!=View.VISIBLE)
                return;

            mLocationListView.setEnabled(false);

            try {

                final String locationEntered = (mSearchLocationEditText.getText().toString());
                // The typed text is appended, percent-encoded, directly after the literal "W" in
                // the f parameter.
                new mLocationSearchTask().execute(new String[] { String.format(Locale.getDefault(),"%s/callback?gp=%s&f=W%s&s=-20", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, URLEncoder.encode(locationEntered, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")) });

            } catch (Exception exp) {
                exp.printStackTrace();
            }

        }
    };

    /**
     * Serves as both the row adapter and the click listener for the keyword list. It keeps the
     * list it is given and shows each string as one row.
     */
    class KeywordListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final ArrayList<String> mItems;
        private final LayoutInflater mInflater;

        public KeywordListAdapter(final ArrayList<String> items) {
            mItems = items;
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // A null list is treated as having no rows.
            if (mItems == null) {
                return 0;
            }

            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the string. onItemClick below reads the keyword from
            // mItems instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            final ViewKeywordHolder holder;

            // A row is inflated only when none is recycled. Its holder is stored under
            // R.id.tag_keyword so a reused row skips findViewById.
            if (row == null) {
                row = mInflater.inflate(R.layout.keyword_list_row, null);

                holder = new ViewKeywordHolder();
                holder.st = (TextView) row.findViewById(R.id.keywordSearchText);

                row.setTag(R.id.tag_keyword, holder);

            } else {
                // Get holder after saving it to the row view
                holder = (ViewKeywordHolder) row.getTag(R.id.tag_keyword);
            }

            if (position >= 0 && position < mItems.size()) {
                holder.st.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                final String item = mItems.get(position);
                if (holder.st != null)
                    holder.st.setText(item);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                FragmentSearchInterface.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // Only the first row gets top padding of 32 dp, converted to pixels; at density
                // 2.0 that is 64 px. Every other row is reset to 0 because a recycled first row
                // would otherwise keep the gap.
                int mHeight = (int) (32  * displaymetrics.density);
                row.setPadding(0,position==0?mHeight:0,0,0);
            }

            return row;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int location, long id)
        {
            // Uses the tapped position to index mItems, then applies the same save, close-panel
            // and search steps as ENTER.
            final String item = mItems.get(location);

            MyGlobalApp.mSearchKeyword = item;
            mSearchKeyworkEditText.setText(item);
            MyGlobalApp.saveSearchKeyword();
            mSearchKeyworkEditText.clearFocus();
            mPageTypeContainerLayout.setVisibility(ViewGroup.GONE);
            hideKeyboard();
            // Tapping a blank suggestion saves it but starts no search.
            if(MyGlobalApp.mSearchKeyword!=null && MyGlobalApp.mSearchKeyword.length()>0) {
                mAppDataHandler.post(mSearchImprintTask);
            }
        }
    }

    /**
     * Fetches keyword suggestions off the main thread; onPostExecute then rebuilds the keyword
     * list on the main thread.
     */
    private class mKeywordSearchTask extends AsyncTask<String, Void, ArrayList<String>> {

        protected ArrayList<String> doInBackground(String... urls) {
            return IP_Methods.getResponseKeywordData(urls[0],MyGlobalApp.ENCODING_CHARSET);
        }

        protected void onPostExecute(final ArrayList<String> responseData) {
            // Once the fragment has left its activity, the response is dropped before any view or
            // Context is touched.
            if(getActivity()==null) {
                return;
            }
            // A null response is shown as an empty list. A non-null one is copied, so later
            // changes to the list do not touch the response.
            ArrayList<String> listData = new ArrayList();
            if(responseData!=null){
                listData = new ArrayList<String>(responseData);
            }

            // A response of exactly one row equal, ignoring case, to "No white pages in this area"
            // is treated as a message. The list is emptied and a dialog shows the text, unless the
            // activity is finishing.
            if (listData.size() == 1) {
                if (listData.get(0).equalsIgnoreCase("No white pages in this area")) {
                    listData = new ArrayList();
                    if(!getActivity().isFinishing()) {

                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
                        alertDialog.setTitle("No white pages in this area");

                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });


                        alertDialog.show();

                        // Must call show() prior to fetching text view
                        TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                        if(messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            // The top margin is 10 scaled by the screen density, so 30 px at
                            // density 3.0. The cast requires the message's parent to be a
                            // FrameLayout.
                            int topMagin = (int) (MyGlobalApp.mScreenDensity * 10.0f);
                            params.topMargin = topMagin;
                            messageText.setLayoutParams(params);
                        }

                        // The title view is found by the platform id name "alertTitle". When that
                        // id does not resolve, the title keeps its default gravity.
                        int titleId = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
                        if (titleId > 0) {
                            TextView dialogTitle = (TextView) alertDialog.findViewById(titleId);
                            if (dialogTitle != null) {
                                dialogTitle.setGravity(Gravity.CENTER);
                            }
                        }
                    }
                }
            }

            // Each response gets a new adapter, which replaces both the rows and the click
            // listener.
            KeywordListAdapter adapter = new KeywordListAdapter(listData);


            mKeywordListView.setOnItemClickListener(adapter);
            mKeywordListView.setAdapter(adapter);

            // Slides the option toggle bar out once the first row has scrolled past, and slides it
            // back when the list returns to the top.
            mKeywordListView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                    int topRowVerticalPosition = 0;
                    try {
                        topRowVerticalPosition =
                                (view == null || view.getChildAt(0) == null) ? 0 : view.getChildAt(0).getTop();
                    }catch (Exception e){

                    }

                    // Treat a first row scrolled mostly out of view as already passed
                    if(topRowVerticalPosition<-10){
                        // A first row more than 10 px above the top counts as scrolled past. A top
                        // of -11 moves firstVisibleItem from 0 to 1 and hides the bar.
                        firstVisibleItem = firstVisibleItem + 1;
                    }

                    try {
                        if(mSubSearchTypeVerticalView==null){
                            return;
                        }

                        if(firstVisibleItem>0){
                            // Starts a slide only when the bar is not already in the target state
                            // and no slide is running. mIsAnimating blocks overlapping slides
                            // during repeated scroll callbacks.
                            if(mSubSearchTypeVerticalView.getVisibility()!=View.GONE && !mIsAnimating){
                                mIsAnimating = true;
                                Animation slide_top = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_top);
                                slide_top.setAnimationListener(new AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Visibility is changed only after the slide ends,
                                                // so the bar stays laid out while it animates.
                                                // Clearing mIsAnimating lets the next slide start.
                                                mSubSearchTypeVerticalView.clearAnimation();
                                                mSubSearchTypeVerticalView.setVisibility(View.GONE);
                                                mIsAnimating = false;
                                            }
                                        });
                                    }
                                });
                                mSubSearchTypeVerticalView.startAnimation(slide_top);
                            }
                        }else{
                            // Mirror of the hiding branch: slides the bar back in when the list is
                            // at its first row.
                            if(mSubSearchTypeVerticalView.getVisibility()!=View.VISIBLE && !mIsAnimating){
                                mIsAnimating = true;
                                Animation slide_top = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_bottom);
                                slide_top.setAnimationListener(new AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mSubSearchTypeVerticalView.clearAnimation();
                                                mSubSearchTypeVerticalView.setVisibility(View.VISIBLE);
                                                mIsAnimating = false;
                                            }
                                        });
                                    }
                                });
                                mSubSearchTypeVerticalView.startAnimation(slide_top);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    // Any state other than SCROLL_STATE_IDLE (0), which is touch scrolling or
                    // flinging, unfocuses the field and hides the keyboard.
                    if(scrollState>0) {
                        mSearchKeyworkEditText.clearFocus();
                        hideKeyboard();
                    }
                }
            });

            // Enabled again last, after the adapter and listeners are in place.
            mKeywordListView.setEnabled(true);
        }
    }



    /**
     * true until the spinner's first onItemSelected callback, which is then skipped; it is also
     * reset to true right after the listener is attached.
     */
    private boolean isFirstBound = true;
    /**
     * Shared by the hide and show slides of the toggle bar, so only one of them runs at a time.
     */
    boolean mIsAnimating = false;
    /**
     * Read by both fetch tasks, which skip their work while it is true. The location response sets
     * it back to false.
     */
    boolean isRetrievingData = false;
    boolean mInputAnimationTop = false;
    boolean mIsStickyHeader = true;
    boolean mIsStickyInputKeyword = true;
    boolean mIsStickyInputLoction = false;
    int mIsStickySearchButtonOption = 2;
    /**
     * Fetches location suggestions in the background. The response becomes both mGeoLocationList
     * and the rows of the location list.
     */
    private class mLocationSearchTask extends AsyncTask<String, Void, ArrayList<GeoLocation>> {

        protected ArrayList<GeoLocation> doInBackground(String... urls) {

            return IP_Methods.getResponseLocationData(urls[0],MyGlobalApp.ENCODING_CHARSET);
        }

        protected void onPostExecute(final ArrayList<GeoLocation> responseData) {
            if(getActivity()==null) {
                return;
            }
            isRetrievingData = false;
            if(mGeoLocationList!=null) {
                // The previous list is emptied and then replaced by a copy of the response.
                // ENTER's first choice and the first visible row both come from the same response.
                mGeoLocationList.clear();
            }


            mGeoLocationList = new ArrayList<GeoLocation>(responseData);
            // The adapter holds the response list itself, while mGeoLocationList holds the copy.
            GeoLocationAdapter adapter = new GeoLocationAdapter(responseData);


            mLocationListView.setOnItemClickListener(adapter);
            mLocationListView.setAdapter(adapter);
            // Only scrolling matters here; the location list has no toggle bar to animate.
            mLocationListView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if(scrollState>0) {
                        mSearchLocationEditText.clearFocus();
                        hideKeyboard();
                    }
                }
            });

            mLocationListView.setEnabled(true);
        }
    }


    /**
     * Serves as both the row adapter and the click listener for the location list. Each row shows
     * the place title.
     */
    class GeoLocationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final List<GeoLocation> mItems;
        private final LayoutInflater mInflater;

        public GeoLocationAdapter(final List<GeoLocation> items) {
            mItems = items;
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (mItems == null) {
                return 0;
            }

            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the GeoLocation; onItemClick reads the location from
            // mItems.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            final ViewLocationHolder holder;

            // Same holder reuse as the keyword adapter, stored under R.id.tag_location.
            if (row == null) {
                row = mInflater.inflate(R.layout.location_list_row, null);

                holder = new ViewLocationHolder();
                holder.st = (TextView) row.findViewById(R.id.locationSecondEntryText);
                row.setTag(R.id.tag_location, holder);

            } else {
                // Get holder after saving it to the row view
                holder = (ViewLocationHolder) row.getTag(R.id.tag_location);
            }

            if (position >= 0 && position < mItems.size()) {
                holder.st.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                final GeoLocation geoLoc = (GeoLocation) mItems.get(position);
                // A null entry leaves the row's title unchanged.
                if (geoLoc != null) {
                    if (holder.st != null)
                        holder.st.setText(geoLoc.getTitle());
                }
            }

            return row;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int location, long id)
        {
            // Applies the same steps as pressing ENTER in the location field, but for the tapped
            // row instead of the first one.
            final GeoLocation selectedLocation = mItems.get(location);
            MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int) (selectedLocation.getLat() * 1E6);
            MyGlobalApp.mSearchHomeLocationLongitudeE6 = (int) (selectedLocation.getLng() * 1E6);
            MyGlobalApp.mSearchHomeLocationString = selectedLocation.getTitle();
            MyGlobalApp.saveSearchLocation();

            mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
            mSearchLocationEditText.clearFocus();
            mLocationListView.setVisibility(View.GONE);
            hideKeyboard();
            // The search starts only when a keyword was already saved; otherwise only the location
            // changes.
            if(MyGlobalApp.mSearchKeyword!=null && MyGlobalApp.mSearchKeyword.length()>0) {
                mAppDataHandler.post(mSearchImprintTask);
            }
        }
    }

}
