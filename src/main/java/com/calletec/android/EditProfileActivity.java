/*
 * Lets a signed-in user edit their profile, change their password or delete their account, all
 * through one user endpoint, and logs analytics along the way. onCreate binds the form and wires
 * the three buttons. Each button checks its fields, builds a request url from the inputs and the
 * shared MyGlobalApp.mLoginGlobalUser, and starts an AsyncTask: the background half makes the HTTP
 * call and the main-thread half shows the result in a centered dialog. A successful update writes
 * the edited values back into the global user. A successful deletion purges that user's favorites
 * and search history and swaps in a user whose id is 0. onStart decides whether Google Analytics
 * is on before onResume runs, and onResume refills the form from the global user each time the
 * screen returns.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the view references bound once in onCreate; every listener and task result below reads
 * these fields.
 */
public class EditProfileActivity extends Activity {

    ProgressBar mProgressbar;
    ScrollView mEditProfileScroll;

    TextView mSaveChangesButton;
    TextView mResetPasswordButton;
    TextView mDeleteMeButton;

    EditText mDisplayNameTxtField;
    EditText mUsernameTxtField;
    EditText mEmailTxtField;
    EditText mPasswordField;
    EditText mConfirmPasswordField;
    EditText mOldPasswordField;


    /**
     * Set only in onStart and never cleared here, so once a usable tracking id is found it stays
     * true for this instance. onResume and onStop read it to decide whether to call mTracker and
     * GoogleAnalytics.
     */
    private boolean mEnableGoogleAnalytics = false;
    /**
     * Stays null unless onStart found a usable tracking id; the delete button checks it for null
     * before sending its event.
     */
    private Tracker mTracker = null;
    // Obtain the FirebaseAnalytics instance.
    private FirebaseAnalytics mFirebaseAnalytics;

    SharedPreferences mGlobalPrefs;

    LayoutInflater mGlobalInflater;

    TextView mEditProfileTitleTextView;
    TextView mEditProfileTextView;

    ImageView mHomeBgImagView;
    RelativeLayout mStickyHeaderLayout;
    private ImageView mBackButton;

    public Drawable mEditTextDrawablRight = null;

    private Handler mGlobalDataHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears fullscreen so the status bar shows above this form; onConfigurationChanged
        // repeats this.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_profile);

        // getPreferences stores into a file tied to this activity's class name, not the app-wide
        // default preferences.
        mGlobalPrefs = getPreferences(MODE_PRIVATE);

        mGlobalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        // Starts hidden; the back arrow and the deletion result hide it again.
        mProgressbar.setVisibility(View.INVISIBLE);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mEditTextDrawablRight = ContextCompat.getDrawable(EditProfileActivity.this, R.drawable.cross_x);
        // A Drawable draws into its bounds, which are empty until set, so the bounds are set to
        // the icon's intrinsic size.
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());

        mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);

        // Local fallback: the bundled image is blurred here only when no remote background url is
        // configured, otherwise onResume fetches and blurs the remote one. An OutOfMemoryError on
        // the large bitmap is swallowed after a GC hint, which leaves the view without an image.
        if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
            try {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
                Bitmap bmBlurred = BlurBuilder.fastblur(bm);
                mHomeBgImagView.setImageBitmap(bmBlurred);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError oome) {
                System.gc();
            }
        }

        mStickyHeaderLayout = (RelativeLayout)findViewById(R.id.StickyheaderLayout);
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
        }
        // Setting a click listener makes the header clickable, so taps on it are consumed instead
        // of reaching the views beneath.
        mStickyHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });

        mEditProfileTitleTextView = (TextView)findViewById(R.id.edit_profile_title);
        mEditProfileTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
        }

        mBackButton = (ImageView)findViewById(R.id.StickybackButton);
        // Back arrow: drops focus from every field and hides the keyboard before finishing. Unlike
        // the hardware back key in onKeyDown, it sets no result, so the caller gets the default
        // RESULT_CANCELED.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mProgressbar.setVisibility(View.INVISIBLE);
                // These fields are assigned further down in onCreate, which works because a click
                // can only arrive after onCreate returns.
                mDisplayNameTxtField.clearFocus();
                mUsernameTxtField.clearFocus();
                mEmailTxtField.clearFocus();
                mPasswordField.clearFocus();
                mConfirmPasswordField.clearFocus();
                mOldPasswordField.clearFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any field's window token works here because all the fields share this activity's
                // window.
                imm.hideSoftInputFromWindow(mDisplayNameTxtField.getWindowToken(), 0);
                finish();
            }
        });

        mEditProfileScroll = (ScrollView) findViewById(R.id.edit_profile_interface);


        mUsernameTxtField = (EditText) findViewById(R.id.profile_username_textfield);
        mUsernameTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mEmailTxtField = (EditText) findViewById(R.id.profile_email_textfield);
        mEmailTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mPasswordField = (EditText) findViewById(R.id.profile_password_textfield);
        mPasswordField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mConfirmPasswordField = (EditText) findViewById(R.id.profile_confirmpassword_textfield);
        mConfirmPasswordField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mOldPasswordField = (EditText) findViewById(R.id.profile_old_password_textfield);
        mOldPasswordField.setTypeface(MyGlobalApp.mSofiaProRegulartf);


        mSaveChangesButton = (TextView) findViewById(R.id.save_button);
        mSaveChangesButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        mResetPasswordButton = (TextView) findViewById(R.id.resetpassword_button);
        mResetPasswordButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        mDeleteMeButton = (TextView) findViewById(R.id.delete_me_button);
        mDeleteMeButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        mDisplayNameTxtField = (EditText) findViewById(R.id.display_name_textfield);
        mDisplayNameTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mEditProfileTextView = (TextView) findViewById(R.id.editProfileTextView);
        mEditProfileTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        // Each field selects its whole text when it gains focus, so typing replaces the current
        // value instead of appending to it.
        mDisplayNameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mDisplayNameTxtField.selectAll();
                }
            }
        });
        mUsernameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mUsernameTxtField.selectAll();
                }
            }
        });
        mEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEmailTxtField.selectAll();
                }
            }
        });
        mOldPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mOldPasswordField.selectAll();
                }
            }
        });
        mPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPasswordField.selectAll();
                }
            }
        });
        mConfirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mConfirmPasswordField.selectAll();
                }
            }
        });

        mSaveChangesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                try {
                    // The trimmed values are what gets validated and sent, so input of only spaces
                    // becomes empty and is rejected below.
                    String displayname = mDisplayNameTxtField.getText().toString().trim();
                    String username = mUsernameTxtField.getText().toString().trim();
                    String email = mEmailTxtField.getText().toString().trim();

                    Boolean emptyUserName = false;
                    Boolean emptyEmail = false;
                    if (username == null || username.length() == 0) {
                        emptyUserName = true;
                    }
                    if (email == null || email.length() == 0) {
                        emptyEmail = true;
                    }

                    // The checks run in order: a blank username or email stops first, then a
                    // malformed email. Each error shows a dialog and returns, which skips the
                    // focus clearing and keyboard hiding at the end of this handler.
                    if (emptyUserName || emptyEmail) {

                        AlertDialog errorAlert = new AlertDialog.Builder(EditProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                        errorAlert.setMessage("USERNAME or EMAIL are empty");
                        errorAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                        // The dialog only finds its message and title views after show() has built
                        // them, so this styling has to follow show().
                        errorAlert.show();
                        TextView messageText = (TextView)errorAlert.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            // Sets a top margin of 10 dp in pixels, truncated: at density 1.5 this
                            // is 15 px, at 2.0 it is 20 px.
                            param.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                            messageText.setLayoutParams(param);
                        }
                        Resources resources = getApplicationContext().getResources();
                        // The title view id is looked up by name in the android package. If the
                        // platform has no such id, the lookup yields 0, findViewById returns null
                        // and the centering is skipped.
                        int alertTitleId = resources.getIdentifier("alertTitle", "id", "android");
                        TextView alertTitle = (TextView) errorAlert.findViewById(alertTitleId);
                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }
                        return;
                    } else if (!MyGlobalApp.validateEmail(email)) {
                        AlertDialog errorAlert = new AlertDialog.Builder(EditProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                        errorAlert.setMessage("Invalid Email");
                        errorAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                        errorAlert.show();
                        TextView messageText = (TextView)errorAlert.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            param.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                            messageText.setLayoutParams(param);
                        }
                        Resources resources = getApplicationContext().getResources();
                        int alertTitleId = resources.getIdentifier("alertTitle", "id", "android");
                        TextView alertTitle = (TextView) errorAlert.findViewById(alertTitleId);
                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }
                        return;
                    }


                    // A blank display name falls back to the username: display name '' with
                    // username 'sam' sends displayname=sam.
                    String name = displayname;
                    if (name == null || name.length() == 0) {
                        name = username;
                    }
                    // URLEncoder turns spaces into '+', which is then rewritten to %20; a literal
                    // '+' in the input is already encoded as %2B and is unaffected. For example,
                    // 'Ann Lee' becomes 'Ann+Lee' and then 'Ann%20Lee'. Any encoding failure lands
                    // in the catch below, and no request is sent.
                    String url = String.format(Locale.US, "%s?action=update&pubid=%d&appid=%d&userid=%d&username=%s&email=%s&displayname=%s&token=%s",
                            "https://sso.example/api/sso/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.mLoginGlobalUser.getUserID(),
                            URLEncoder.encode(username, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(name, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            MyGlobalApp.mLoginGlobalUser.getLoginToken());
                    // Runs doUpdateUser off the main thread; the result dialog and the write-back
                    // to the global user happen in mUserUpdateTask.onPostExecute.
                    new mUserUpdateTask().execute(url);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reached after a request is started or an exception is caught, but not after a
                // validation return.
                mDisplayNameTxtField.clearFocus();
                mUsernameTxtField.clearFocus();
                mEmailTxtField.clearFocus();
                mPasswordField.clearFocus();
                mOldPasswordField.clearFocus();
                mConfirmPasswordField.clearFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mUsernameTxtField.getWindowToken(), 0);
            }
        });

        mResetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                try {
                    String oldpassword = mOldPasswordField.getText().toString().trim();
                    String newpassword = mPasswordField.getText().toString().trim();
                    String confirmpassword = mConfirmPasswordField.getText().toString().trim();

                    boolean cancel = false;

                    // Only the old password is checked for emptiness. An empty new password is
                    // left to MyGlobalApp.validatePassword, and the confirmation must equal the
                    // trimmed new password exactly.
                    if (oldpassword == null || oldpassword.length() == 0) {
                        cancel = true;
                    }
                    if (cancel) {
                        AlertDialog errorAlert = new AlertDialog.Builder(EditProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                        errorAlert.setMessage("PASSWORD is empty");
                        errorAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                        errorAlert.show();
                        TextView messageText = (TextView)errorAlert.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            param.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                            messageText.setLayoutParams(param);
                        }
                        Resources resources = getApplicationContext().getResources();
                        int alertTitleId = resources.getIdentifier("alertTitle", "id", "android");
                        TextView alertTitle = (TextView) errorAlert.findViewById(alertTitleId);
                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }
                        return;
                    } else if (!MyGlobalApp.validatePassword(newpassword)) {
                        // This dialog uses the default theme and has a title, unlike the other
                        // validation dialogs here, so the title centering below has a view to act
                        // on.
                        AlertDialog errorAlert = new AlertDialog.Builder(EditProfileActivity.this).create();
                        errorAlert.setTitle("Invalid New Password");
                        errorAlert.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
                        errorAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        });

                        errorAlert.show();
                        TextView messageText = (TextView)errorAlert.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            param.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                            messageText.setLayoutParams(param);
                        }
                        Resources resources = getApplicationContext().getResources();
                        int alertTitleId = resources.getIdentifier("alertTitle", "id", "android");
                        TextView alertTitle = (TextView) errorAlert.findViewById(alertTitleId);
                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }
                        return;
                    } else if (confirmpassword == null || !confirmpassword.equals(newpassword)) {
                        AlertDialog errorAlert = new AlertDialog.Builder(EditProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                        errorAlert.setMessage("Password does not match the confirm password");
                        errorAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                        errorAlert.show();
                        TextView messageText = (TextView)errorAlert.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            param.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                            messageText.setLayoutParams(param);
                        }
                        Resources resources = getApplicationContext().getResources();
                        int alertTitleId = resources.getIdentifier("alertTitle", "id", "android");
                        TextView alertTitle = (TextView) errorAlert.findViewById(alertTitleId);
                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }
                        return;
                    }

                    // The username sent is the stored name of the signed-in user, not the username
                    // field, so an unsaved edit to that field does not affect the reset.
                    String url = String.format(Locale.US, "%s?action=resetpassword&pubid=%d&appid=%d&username=%s&password=%s&newpassword=%s&token=%s",
                            "https://sso.example/api/sso/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
                            URLEncoder.encode(MyGlobalApp.mLoginGlobalUser.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(oldpassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(newpassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            MyGlobalApp.mLoginGlobalUser.getLoginToken());
                    // doResetPassword runs on the task's worker thread and its text result is
                    // shown as-is in mResetPasswordTask.onPostExecute.
                    new mResetPasswordTask().execute(url);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                mDisplayNameTxtField.clearFocus();
                mUsernameTxtField.clearFocus();
                mEmailTxtField.clearFocus();
                mOldPasswordField.clearFocus();
                mPasswordField.clearFocus();
                mConfirmPasswordField.clearFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mUsernameTxtField.getWindowToken(), 0);
            }
        });
        mDeleteMeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The click is tracked before the finishing check, and only when onStart created a
                // tracker.
                if (mTracker != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button").setAction("Click").setLabel("Delete Me").build());
                };

                // Skips the confirmation once the activity is finishing, so no dialog is attached
                // to a window that is going away.
                if (isFinishing()) {
                    return;
                }

                AlertDialog deleteAlert = new AlertDialog.Builder(EditProfileActivity.this).create();
                deleteAlert.setTitle("Confirm Deletion");
                deleteAlert.setMessage("Are you sure to delete your account? By deleting you will lose your favorites, coupons, and deals. Any reviews or images you may have posted will be anonymised. Kindly note that your account will not be recoverable once deleted");
                deleteAlert.setButton(AlertDialog.BUTTON_POSITIVE, "Delete Me",new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only a signed-in user (id above 0) triggers the request; otherwise the
                        // dialog just closes.
                        if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {

                            int publicationID = MyGlobalApp.PUB_ID;
                            int appID = MyGlobalApp.SEARCH_APP_ID;
                            String deaKey = MyGlobalApp.mDealSearchKey;

                            // these publications remove users through a shared publication account
                            if (1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {

                                deaKey = "YOUR_DEAL_SEARCH_KEY";
                                publicationID = 1042;
                                appID = 1;
                            }

                            // This url carries no user-typed text, so unlike the update and reset
                            // requests nothing in it is URL-encoded.
                            String url = String.format(Locale.US, "%s?action=remove-user&pubid=%d&appid=%d&userid=%d&key=%s&token=%s",
                                    "https://sso.example/api/sso/user.php", publicationID, appID,
                                    MyGlobalApp.mLoginGlobalUser.getUserID(), deaKey, MyGlobalApp.mLoginGlobalUser.getLoginToken());

                            new mUserDeletionTask().execute(url);
                        }

                        // The dialog closes whether or not a request was started; the outcome is
                        // shown later by mUserDeletionTask.
                        dialog.dismiss();
                    }
                });
                deleteAlert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                deleteAlert.show();
            }
        });

        // Locks this screen to portrait; onConfigurationChanged requests it again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try {

            // log the screen view to Firebase Analytics
            Bundle bundle = new Bundle();
            // Every resume logs a VIEW_ITEM event tagged as a screen and named after this
            // activity.
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "EditProfileActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

            // onStart always runs before onResume, so the flag and mTracker have already been
            // decided by this point.
            if (mEnableGoogleAnalytics) {
                //send google analytics screen name for this activity
                mTracker.setScreenName("Edit Profile Activity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

            // Remote background: Glide loads the configured url as a Bitmap, and the callback
            // blurs it when it arrives; onCreate handles the case where no url is set.
            if (MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {

                Glide.with(EditProfileActivity.this)
                        .asBitmap()
                        .load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bm, Transition<? super Bitmap> transition) {
                                try {
                                    Bitmap bmBlurred = BlurBuilder.fastblur(bm);
                                    mHomeBgImagView.setImageBitmap(bmBlurred);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError oome) {
                                    System.gc();
                                }
                            }
                        });
            }

            // The form is refilled from the global user on every resume, so edits not yet saved
            // are replaced when the screen comes back. A signed-out user (id 0) leaves the fields
            // as they are.
            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {

                mDisplayNameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getDisplayName());
                mUsernameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getName());
                mEmailTxtField.setText(MyGlobalApp.mLoginGlobalUser.getEmail());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The tracking id for the current start location decides analytics: a null, empty or
        // case-insensitively equal to the literal below id leaves tracking off.
        String trackingID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if (trackingID != null && trackingID.length() > 0 && !trackingID.equalsIgnoreCase("UA-00000000-0")) {

            mEnableGoogleAnalytics = true;

            mTracker = ((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }

        if (mEnableGoogleAnalytics) {
            // reportActivityStart here and reportActivityStop in onStop are guarded by the same
            // flag, so they stay paired.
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
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplied on every configuration change this activity handles itself, because in that
        // case it is not recreated and onCreate does not run again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Hardware back returns RESULT_OK with an empty intent, so the caller can tell it apart
        // from the on-screen back arrow, which leaves RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();

            //Return true so that the key is considered consumed.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

            // The search key is consumed so it starts nothing from this screen.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Runs on mUserUpdateTask's worker thread. It returns 'Update Success!' when the JSON status
     * is above 0, otherwise the first entry of errors. The default 'Update Error' is kept when
     * errors is empty or missing, the body is not JSON, or the connection fails. For example,
     * {"status":0,"errors":["Email in use"]} returns 'Email in use'.
     */
    public String doUpdateUser(String url) {

        String strReturn = "Update Error";

        try {
            URL mURL = new URL(url);
            // The connection is wrapped by Firebase Performance so its timing is recorded; reading
            // the input without enabling output makes it a GET.
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(mURL.openConnection());

            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

            // For HTTP status 400 and above, getInputStream throws, which falls to the catch and
            // returns the default text.
            InputStream in = connection.getInputStream();

            String strResponse = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);

            JSONObject jobjResults = new JSONObject(strResponse);

            int status = jobjResults.getInt("status");
            if (status > 0) {
                // mUserUpdateTask.onPostExecute compares against this exact text, so changing it
                // here means changing it there too.
                strReturn = "Update Success!";
                return strReturn;
            }
            JSONArray errorJsonArray = jobjResults.getJSONArray("errors");
            if (errorJsonArray.length() > 0) {
                strReturn = errorJsonArray.getString(0);
            }

        } catch (Exception ex) {

        }
        return strReturn;
    }

    /**
     * Follows the same result rules as doUpdateUser, with 'Reset Password Success!' and 'Reset
     * Password Error' as its texts.
     */
    public String doResetPassword(String url) {
        String strReturn = "Reset Password Error";

        try {
            // Opens only the address before '?'. The full url, query included, goes to
            // IP_Methods.postQuery before the response is read. A url without '?' makes substring
            // throw, and the default text is returned.
            URL mURL = new URL(url.substring(0, url.indexOf('?')));
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(mURL.openConnection());

            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

            IP_Methods.postQuery(connection, url);
            InputStream in = connection.getInputStream();

            String strResponse = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);

            JSONObject jobjResults = new JSONObject(strResponse);

            int status = jobjResults.getInt("status");
            if (status > 0) {
                strReturn = "Reset Password Success!";
                return strReturn;
            }
            JSONArray errorJsonArray = jobjResults.getJSONArray("errors");
            if (errorJsonArray.length() > 0) {
                strReturn = errorJsonArray.getString(0);
            }

        } catch (Exception ex) {
            ex.toString();
        }

        return strReturn;
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, where views and
     * dialogs may be touched.
     */
    private class mUserUpdateTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            return doUpdateUser(params[0]);
        }

        @Override
        protected void onPostExecute(final String strResult) {

            // On success, the global user is updated from the fields as they read now, not from
            // the values that were sent, and then stored through setGlobalUser. A blank display
            // name falls back to the new username, as in the request.
            if (strResult.equals("Update Success!")) {
                GlobalLoginUser user = MyGlobalApp.mLoginGlobalUser;
                user.setName(mUsernameTxtField.getText().toString().trim());
                user.setEmail(mEmailTxtField.getText().toString().trim());
                String name = mDisplayNameTxtField.getText().toString().trim();
                user.setDisplayName(name.length() > 0 ? name : user.getName());
                MyGlobalApp.setGlobalUser(user);
            }

            // The dialog is skipped if the activity is finishing, but the global user update above
            // still happens.
            if (!EditProfileActivity.this.isFinishing()) {

                AlertDialog updateAlert = new AlertDialog.Builder(EditProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                // Shows either the success text or the server's first error text verbatim.
                updateAlert.setMessage(strResult);
                updateAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                updateAlert.show();
                TextView messageText = (TextView)updateAlert.findViewById(android.R.id.message);
                if (messageText != null) {
                    messageText.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                    param.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                    messageText.setLayoutParams(param);
                }
                Resources resources = getApplicationContext().getResources();
                int alertTitleId = resources.getIdentifier("alertTitle", "id", "android");
                TextView alertTitle = (TextView) updateAlert.findViewById(alertTitleId);
                if (alertTitle != null) {
                    alertTitle.setGravity(Gravity.CENTER);
                }
            }
        }
    }

    private class mResetPasswordTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            return doResetPassword(params[0]);
        }

        @Override
        protected void onPostExecute(String strResult) {

            // Only a dialog is shown; no local state changes after a password reset.
            if (!EditProfileActivity.this.isFinishing()) {
                AlertDialog updatePasswordAlert = new AlertDialog.Builder(EditProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                updatePasswordAlert.setMessage(strResult);
                updatePasswordAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                updatePasswordAlert.show();
                TextView messageText = (TextView) updatePasswordAlert.findViewById(android.R.id.message);
                if (messageText != null) {
                    messageText.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                    param.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                    messageText.setLayoutParams(param);
                }
                Resources resources = getApplicationContext().getResources();
                int alertTitleId = resources.getIdentifier("alertTitle", "id", "android");
                TextView alertTitle = (TextView) updatePasswordAlert.findViewById(alertTitleId);
                if (alertTitle != null) {
                    alertTitle.setGravity(Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Yields the parsed JSON, or null on any network or parse failure.
     */
    private class mUserDeletionTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {

            JSONObject jobjResults = null;
            String strResponse = "";

            try {

                URL mURL = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(mURL.openConnection());
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setRequestMethod("GET");
                connection.connect();

                InputStream in = connection.getInputStream();
                strResponse = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);

                jobjResults = new JSONObject(strResponse);

                return jobjResults;

            } catch (Exception e) {
                //Nothing to do
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jobj) {

            // A failed request ends silently: no dialog is shown, and the progress bar hiding at
            // the end is not reached.
            if (null == jobj) {
                return;
            }

            try {

                int status = jobj.getInt("status");
                // errors is read before status is tested, so a response without an errors array
                // goes to the catch and neither branch runs.
                JSONArray jsonArray = jobj.getJSONArray("errors");

                // Only status 0 counts as failure; any other value, negative included, takes the
                // success path. An empty errors array makes getString(0) throw, and no dialog
                // appears.
                if (status == 0) {

                    if (!EditProfileActivity.this.isFinishing()) {
                        AlertDialog deleteAlert = new AlertDialog.Builder(EditProfileActivity.this).create();
                        deleteAlert.setTitle("Delete Error");
                        deleteAlert.setMessage(jsonArray.getString(0));
                        deleteAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                        deleteAlert.show();
                    }

                } else {

                    if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {

                        // Walks backwards so that removing an entry does not shift the ones still
                        // to be visited. With matches at 0 and 1 out of three entries, i=2 is kept
                        // and i=1 and i=0 are removed.
                        for (int i=MyGlobalApp.mFavoriteList.size()-1;i>=0;i--) {
                            if (MyGlobalApp.mFavoriteList.get(i).getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {
                                MyGlobalApp.mFavoriteList.remove(i);
                            }
                        }
                        // The filtered list is persisted through saveFavoriteList; the search
                        // history below gets the same filter and save.
                        MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);

                        for (int i=MyGlobalApp.mImprintSearchHistoryList.size()-1;i>=0;i--) {
                            if (MyGlobalApp.mImprintSearchHistoryList.get(i).getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {
                                MyGlobalApp.mImprintSearchHistoryList.remove(i);
                            }
                        }
                        MyGlobalApp.setSearchHistoryList(MyGlobalApp.mImprintSearchHistoryList);
                    }

                    // A fresh user with id 0 replaces the global one and is stored, which the
                    // id-above-0 checks in this file treat as signed out.
                    GlobalLoginUser newUser = new GlobalLoginUser();
                    newUser.setUserID(0);
                    MyGlobalApp.mLoginGlobalUser = newUser;
                    MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);

                    if (!EditProfileActivity.this.isFinishing()) {

                        AlertDialog deleteAlert = new AlertDialog.Builder(EditProfileActivity.this).create();
                        deleteAlert.setMessage("The user has been deleted successfully!");
                        deleteAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                // Dismissing the success dialog also finishes the activity,
                                // leaving this screen once the account is gone.
                                EditProfileActivity.this.finish();
                            }
                        });

                        deleteAlert.show();
                    }
                }

            } catch(Exception ex) {

            }

            // Reached after both branches and after a caught exception, but not after the null
            // return above.
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items; returning true still lets the system create the empty menu.
        return true;
    }
}
