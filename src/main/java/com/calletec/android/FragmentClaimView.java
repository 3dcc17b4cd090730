/*
 * A form screen for claiming a business listing: it reads an Imprint from the fragment arguments,
 * pre-fills the name and phone fields from it, and sends the claim as a GET request built from the
 * business and the user's details. The submit click checks the fields on the UI thread and builds
 * the URL. It then hands the URL to an inner AsyncTask, which calls submitClaimData off the main
 * thread and shows a failure or success dialog on the main thread depending on whether a JSON
 * object came back. Theme colours and typefaces come from static settings on MyGlobalApp.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class FragmentClaimView extends Fragment {

    LayoutInflater  mClaimInflater;
    EditText  mClaimEmailTxtField;

    /**
     * The listing being claimed, rebuilt in onCreate from the arguments; it stays null when the
     * fragment was created without arguments.
     */
    private Imprint myImprint;

    EditText        mClaimNameField;
    EditText        mClaimPhoneField;

    RelativeLayout mRefineMenuLayout;
    private ImageView mBackButton;
    private ImageView mClaimSubmitButton;

    TextView  mClaimTitle;
    TextView  mClainSuggestions;

    /**
     * Loaded with its bounds set to its intrinsic size, so it draws at its natural size wherever
     * it is placed.
     */
    public Drawable mEditTextDrawablRight;
    private Handler mClaimDataHandler = new Handler();

    // newInstance constructor for creating fragment with arguments
    public static FragmentClaimView newInstance(Imprint page) {
        // Passing the Imprint through arguments rather than a field lets the framework restore it
        // when it recreates the fragment, because onCreate reads it back from the same Bundle.
        FragmentClaimView fragment = new FragmentClaimView();
        Bundle args = page.toBundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance stores the Imprint here, so on recreation the listing comes back through the
        // same Bundle.
        Bundle bundleDetail = this.getArguments();
        if( bundleDetail != null ){
            this.myImprint = Imprint.fromBundle(bundleDetail);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imprint_claim_view, container, false);

        // Fetched from the activity's system service rather than taken from the inflater
        // parameter.
        mClaimInflater  = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mEditTextDrawablRight = ContextCompat.getDrawable(getActivity(), R.drawable.cross_x);
        this.mEditTextDrawablRight.setBounds(0, 0, this.mEditTextDrawablRight.getIntrinsicWidth(),  this.mEditTextDrawablRight.getIntrinsicHeight());

        mRefineMenuLayout  = (RelativeLayout) view.findViewById(R.id.refineMenuLayout);
        //set gray dark  background color
        if( MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0){
            // Color.parseColor throws IllegalArgumentException on a malformed colour string;
            // catching it keeps the layout's default background instead of crashing the screen.
            try{
                mRefineMenuLayout.setBackgroundColor( Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK)) ;
            }catch(Exception e){}
        }

        mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                  // consume clicks so they don't reach views underneath
            }
        });

        mBackButton = (ImageView)view.findViewById(R.id.claimbackbutton);
        mClaimSubmitButton  = (ImageView)view.findViewById(R.id.imprint_claim_submit);
        mClaimTitle       = (TextView) view.findViewById(R.id.imprint_claim_Title);
        mClainSuggestions = (TextView) view.findViewById(R.id.imprint_claim_suggestion);
        mClaimTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        if( MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
            // Same guard as the background colour: a bad header colour string leaves the title's
            // default text colour in place.
            try{
                mClaimTitle.setTextColor( Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR)) ;
            }catch(Exception e){}
        }

        mClainSuggestions.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mClaimEmailTxtField = (EditText)view.findViewById(R.id.claim_email_textfield);
        mClaimNameField     = (EditText)view.findViewById(R.id.claim_name_textfield);
        mClaimPhoneField    = (EditText)view.findViewById(R.id.claim_phone_textfield);

        // Selecting everything on focus means the first keystroke replaces the pre-filled or
        // earlier value instead of appending to it.
        mClaimEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if( focused ){
                    mClaimEmailTxtField.selectAll();
                }
            }
        });

        mClaimNameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if( focused ){
                    mClaimNameField.selectAll();
                }
            }
        });

        // Pre-fill is skipped when no Imprint was supplied, leaving the field as the layout
        // defines it.
        if( myImprint != null )
            mClaimNameField.setText(myImprint.getName());

        mClaimPhoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if( focused ){
                    mClaimPhoneField.selectAll();
                }
            }
        });
        if( myImprint != null )
            mClaimPhoneField.setText(myImprint.getPhone());

        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishes the whole hosting activity rather than popping this fragment, so it
                // assumes the fragment is the activity's main content.
                getActivity().finish();
            }
        });

        mClaimSubmitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String name   = mClaimNameField.getText().toString().trim();
                String email  = mClaimEmailTxtField.getText().toString().trim();
                String phone  = mClaimPhoneField.getText().toString().trim();

                // Values are trimmed first, so an entry of only spaces counts as empty; all three
                // fields are required.
                Boolean isEmptyName  = (name == null || name.length() == 0);
                Boolean isEmptyEmail = (email == null || email.length() == 0);
                Boolean isEmptyPhone = (phone == null || phone.length() == 0);

                if( isEmptyName || isEmptyEmail || isEmptyPhone ){
                    // Showing a dialog for an activity that is already finishing can fail, so the
                    // prompt is skipped in that case, but the submit is still abandoned by the
                    // return below.
                    if(!getActivity().isFinishing()){

                        AlertDialog alertDialog = new AlertDialog.Builder(
                                getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
                        // Setting Dialog Message
                        alertDialog.setMessage("Name, Email or phone is empty");
                        // Setting OK Button
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        // The message view only exists after show() has built the dialog's layout,
                        // which is why the lookup follows show(); the top margin scales with
                        // density, e.g. density 2.0 gives 20 pixels.
                        TextView msg_view = (TextView)alertDialog.findViewById(android.R.id.message);
                        if(msg_view != null){
                            msg_view.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)msg_view.getLayoutParams();
                            params.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
                            msg_view.setLayoutParams(params);
                        }

                        // The title view is looked up by name in the platform's "android" package;
                        // when it is not found the null check skips centering.
                        int textViewId     = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView alertTitle = (TextView) alertDialog.findViewById(textViewId);
                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }
                    }
                    return;
                }

                try{
                    String bizName  = myImprint.getName();
                    String bizPhone = myImprint.getPhone();

                    // A missing business phone is sent as an empty parameter.
                    if( bizPhone == null) bizPhone = "";

                    // URLEncoder writes spaces as "+", and the replaceAll turns those into "%20",
                    // e.g. "Joe Cafe" becomes "Joe+Cafe" then "Joe%20Cafe"; a literal "+" typed by
                    // the user is already encoded as "%2B", so it is not affected. Locale.US keeps
                    // the %d publisher id in ASCII digits.
                    String submitUrl = String.format(Locale.US, "%s?app=1&businessname=%s&businessphone=%s&name=%s&phone=%s&email=%s&pubid=%d",
                            "https://cms.listings.example/ywproof/claim.php",
                            URLEncoder.encode(bizName, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(bizPhone, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(name, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(phone, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            MyGlobalApp.PUB_ID
                    );
                    // The request runs on a background thread; any encoding failure above is only
                    // printed and the user gets no dialog.
                    new FragmentClaimView.mImprintClaimSubmitTask().execute(submitUrl);

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Nulls the support Fragment's private child fragment manager by reflection once the
            // fragment is detached, so no child manager tied to the old activity is kept. If the
            // field is absent or cannot be set, a RuntimeException is thrown.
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
     * Returns the parsed JSON body, or null on any failure: a bad URL, timeout, I/O error, or a
     * response that is not a JSON object. Callers treat null as "not submitted".
     */
    public JSONObject submitClaimData(String url) {
        try{
            URL urlLink = new URL(url);
            // Wrapping the connection with Firebase Performance lets the request be recorded as a
            // network trace; both connect and read are bounded by the same timeout setting.
            URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(urlLink.openConnection());
            conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

            InputStream is = conn.getInputStream();
            // The body is decoded as UTF-8 regardless of any charset the server declares.
            String responseStrBuilder = IP_Methods.convertStreamToString(is, "UTF-8");
            JSONObject myJson = new JSONObject(responseStrBuilder);
            return myJson;
        }catch(Exception err){ return null;}
    }

    private class mImprintClaimSubmitTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * Runs off the UI thread; only the first URL passed to execute is used.
         */
        protected JSONObject doInBackground(String... url) {
            JSONObject result = submitClaimData(url[0]);
            return result;
        }

        /**
         * Runs on the UI thread. Any exception here, such as the fragment no longer being
         * attached, is swallowed, so the user may simply see no dialog.
         */
        protected void onPostExecute(JSONObject result) {
            try{
                // A null result means the request or JSON parse failed; the user is told to retry
                // and stays on the form.
                if(result == null && !getActivity().isFinishing()){
                    new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                            .setMessage("Unable to submit your claim. Please check your connection and try again.").setPositiveButton("OK", null).show();
                }
                // Any non-null JSON object counts as success; its contents are not inspected.
                if(result != null && !getActivity().isFinishing()){
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
                    // Setting Dialog Title
                    alertDialog.setTitle("Claim Success");
                    // Setting Dialog Message
                    alertDialog.setMessage("Thanks! You'll be contacted soon to complete the verification process.");
                    // Setting OK Button
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Dismissing the success dialog also closes the hosting activity,
                            // ending the claim flow.
                            getActivity().finish();
                        }
                    });
                    alertDialog.show();
                    // Same post-show adjustment as the validation dialog: the message is centred
                    // and pushed down by ten density-independent pixels.
                    TextView msg_view = (TextView)alertDialog.findViewById(android.R.id.message);
                    if(msg_view != null){
                        msg_view.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)msg_view.getLayoutParams();
                        params.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
                        msg_view.setLayoutParams(params);
                    }

                    // Centres the platform title view when it can be found by name.
                    int textViewId     = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView alertTitle = (TextView) alertDialog.findViewById(textViewId);
                    if (alertTitle != null) {
                        alertTitle.setGravity(Gravity.CENTER);
                    }
                }

            }catch(Exception ex){
            }
        }
    }
}
