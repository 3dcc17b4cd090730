package com.calletec.android;
import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {


    GoogleMap googleMapView = null;


    Imprint myImprint = null;
    private ImprintAccessory mImprintAccessory = null;

    FragmentSearchKeyword searchInterfaceFragment;

    ImprintElement mTempImprintElement;

    int mMapcenterLatitudeE6, mMapcenterLongitudeE6;


    LinearLayout mSearchContainerLayout;

    RelativeLayout mStickyHeaderLayout;
    TextView mKeywordTitleTextView;

    ProgressBar mProgressbar;

    ScrollView mProfiletScrollView;



    private Handler mAppDataHandler;




    private void startVideo(String video_url)
    {

        Intent intent = null;

        if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW)
        {

            String video_url_mobile = video_url;

            if( !video_url_mobile.startsWith("http://") && !video_url_mobile.startsWith("https://") )
            {

                video_url_mobile  = String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", video_url_mobile);

            }

            ArrayList<String> file_list = null;


            //show web content
            ImprintAccessory mResultItem =  new ImprintAccessory(
                    "Online",
                    "youtube.com",
                    0,
                    "profile_web",
                    "profile_option_bg",
                    video_url_mobile);

            intent = new Intent(this, WebsiteViewWithRotationActivity.class);
            Bundle bundle = mResultItem.toBundle();
            bundle.putStringArrayList("WebFileURLList", file_list);
            intent.putExtras(bundle);

            startActivity(intent);
            return;
        }
        else
        {
            //check to see if Youtube is installed
            String browser_url_youtube = "vnd.youtube:" + video_url;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(browser_url_youtube));
            final PackageManager packageManager = this.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent,	PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() == 0) {
                //Youtube app is not installed on the device, fall back to IntroVideoActivity
                intent = new Intent(null, Uri.parse("ytv://" + video_url), this, IntroVideoActivity.class);
            }

            intent.putExtra("VIDEO_ID", video_url);
            startActivity(intent);
        }


    }




    protected boolean checkContactEntry(String name, String number)
    {
        try {
            ContentResolver cr = getContentResolver();
            Cursor cur1 = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, ContactsContract.Contacts.DISPLAY_NAME+" = '"+name.replace("'", "''")+"'", null, null);

            if (cur1 != null) {
                while (cur1.moveToNext()) {
                    //to get the contact names
                    String name_in_contact = cur1.getString(cur1.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String phone_in_contact = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    if (number!=null && number.length()>0) {
                        if (name.equalsIgnoreCase(name_in_contact) && number.equalsIgnoreCase(phone_in_contact)) {
                            cur1.close();
                            return true;
                        }
                    } else {
                        if (name.equalsIgnoreCase(name_in_contact) && TextUtils.isEmpty(phone_in_contact)) {
                            cur1.close();
                            return true;
                        }
                    }

                }
                cur1.close();
            }

        } catch (Exception e) {

        }

        return false;
    }


    protected void createContactEntry(ImprintElement selectedElement) {

        try {


            // create the new contact
            String user_name = selectedElement.getName();

            ArrayList<String> phoneList = selectedElement.getPhoneList();
            String phone = null;

            if(phoneList!=null && phoneList.size()>0) {

                phone = phoneList.get(0);


                if (phone.startsWith("Fax:")) {
                    phone = phone.substring(4).trim();
                } else if (phone.startsWith("Mobile:") || phone.startsWith("Mobile ")) {
                    phone = phone.substring(7).trim();
                }

                if (phone.length()>0) {
                    phone = phone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
                }


            }


            if(checkContactEntry(user_name, phone)) {
                if (!isFinishing()) {
                    AlertDialog alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
                    alert.setTitle("Add Contact");
                    alert.setMessage("This contact has already added before. you cannot add duplicated one !");
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                    alert.show();

                    TextView alert_text_view = (TextView) alert.findViewById(android.R.id.message);
                    if (alert_text_view != null) {
                        alert_text_view.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)alert_text_view.getLayoutParams();
                        params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                        alert_text_view.setLayoutParams(params);
                    }

                    TextView alert_title_view  = (TextView) alert.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                    if (alert_title_view  != null) alert_title_view.setGravity(Gravity.CENTER);
                }

                return;
            }


            String user_street = selectedElement.getStreet();
            String user_city_state_zip = selectedElement.getCityStateZip();

            boolean has_website = myImprint.isWebsite();
            String user_email = myImprint.getEmailAddress();

            if (user_street == null) {
                user_street = "";
            }

            String user_address = user_street;

            if (user_city_state_zip != null) {
                user_address = String.format("%s %s", user_street, user_city_state_zip.trim());
            }


            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI) .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI) .withValueBackReference( ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, user_name )
                    .build());

            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI) .withValueBackReference( ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, user_address )
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                    .build());


            if(phoneList!=null && phoneList.size()>0) {

                for (int j=0;j<phoneList.size();j++) {

                    String phone_for_create = phoneList.get(j);

                    String phone_type = (String)selectedElement.getPhoneTagList().get(j);

                    int user_phone_type = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;

                    if(phone_type!=null) {

                        if (phone_type.equalsIgnoreCase("Fax")) {
                            user_phone_type = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
                        } else if (phone_type.equalsIgnoreCase("Mobile")) {
                            user_phone_type = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                        } else {
                            user_phone_type = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
                        }

                    }

                    if (phone_for_create.length() > 0) {

                        phone_for_create = phone_for_create.replaceAll("[^+0-9A-Za-z()]", " ").trim();

                        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI) .withValueBackReference( ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone_for_create )
                                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, user_phone_type).build());

                    }

                }
            }

            if(user_email!=null && user_email.trim().length()>0) {
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI) .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, user_email.trim() )
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
            }

            if(has_website) {
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Website.URL, myImprint.getWebSiteUrl())
                        .withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK).build());
            }

            getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);

            if(!isFinishing()) {
                AlertDialog alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
                alert.setTitle("New Contact");
                alert.setMessage("New contact created successfully !");
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                alert.show();

                TextView alert_text_view = (TextView) alert.findViewById(android.R.id.message);
                if (alert_text_view != null) {
                    alert_text_view.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)alert_text_view.getLayoutParams();
                    params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                    alert_text_view.setLayoutParams(params);
                }

                TextView alert_title_view  = (TextView) alert.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                if (alert_title_view  != null) alert_title_view.setGravity(Gravity.CENTER);
            }

        } catch(Exception e)   {

            if(!isFinishing()) {
                AlertDialog alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
                alert.setTitle("New Contact");
                alert.setMessage("Error creating new contact. please try again later");
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                alert.show();

                TextView alert_text_view = (TextView) alert.findViewById(android.R.id.message);
                if (alert_text_view != null) {
                    alert_text_view.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)alert_text_view.getLayoutParams();
                    params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                    alert_text_view.setLayoutParams(params);
                }


                TextView alert_title_view  = (TextView) alert.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                if (alert_title_view  != null) alert_title_view.setGravity(Gravity.CENTER);
            }

        }

    }





    public JSONObject submitFavoriteData(String urlstring) {
        JSONObject jobj = null;
        try {

            URL url = new URL(urlstring);
            URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            InputStream in = conn.getInputStream();
            String strResult = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);
            jobj = new JSONObject(strResult);
        } catch (Exception e) {
        }
        return jobj;
    }



    @Override
    public void restoreViewStates() {

        searchInterfaceFragment.goBack();

        mSearchContainerLayout.setVisibility(View.GONE);

        mProfiletScrollView.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);

        mKeywordTitleTextView.setText(MyGlobalApp.mSearchKeyword);

    }


    public void moveScrollTopPosition(int child_num)
    {
        final int mChildNum = child_num;
        mProfiletScrollView.postDelayed(new Runnable() {
            public void run() {
                mProfiletScrollView.smoothScrollTo(0, mChildNum);
            }
        } , 500);
    }


    private boolean checkAndRequestContactPermissions() {
        int writecontacts_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        int readcontacts_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writecontacts_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (readcontacts_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 45);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            // external storage
            case 42:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    if (mImprintAccessory.getBitmap() == null) {


                        mProgressbar.setVisibility(View.VISIBLE);
                        (new Thread() {

                            @Override
                            public void run() {

                                try{

                                    if(myImprint.getADImageList().size()==2) {

                                        String file_url_full_size = URLDecoder.decode((String) myImprint.getADImageList().get(0), MyGlobalApp.ENCODING_CHARSET);
                                        String file_url_low_size = URLDecoder.decode((String) myImprint.getADImageList().get(1), MyGlobalApp.ENCODING_CHARSET);

                                        String img_file_name = "advertisement.png";
                                        if(file_url_full_size.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
                                            img_file_name = "advertisement.jpg";
                                        }

                                        mImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + img_file_name);//set image physical path
                                        mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(file_url_full_size, file_url_low_size, img_file_name, MyGlobalApp.mFilePhysicalDir));


                                    } else {

                                        for(int j=0;j<myImprint.getADImageList().size();j++) {

                                            String image_url = URLDecoder.decode((String) myImprint.getADImageList().get(j), MyGlobalApp.ENCODING_CHARSET);

                                            int ss = image_url.lastIndexOf("/");
                                            ss++;
                                            if(ss<0) ss=0;
                                            String img_file_name = image_url.substring(ss);

                                            mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage((String) myImprint.getADImageList().get(j), img_file_name, MyGlobalApp.mFilePhysicalDir));

                                        }

                                    }

                                    mAppDataHandler.post(mSendingEmailUpdateTask);

                                }catch (Exception e) {
                                }

                            }

                        }).start();

                    } else {
                        mAppDataHandler.post(mSendingEmailUpdateTask);
                    }

                } else {

                    if(!isFinishing()) {
                        AlertDialog alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
                        alert.setMessage("You are not allowed to access to external storage");
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        alert.show();

                        TextView alert_text_view = (TextView) alert.findViewById(android.R.id.message);
                        if (alert_text_view != null) {
                            alert_text_view.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)alert_text_view.getLayoutParams();
                            params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                            alert_text_view.setLayoutParams(params);
                        }

                        TextView alert_title_view  = (TextView) alert.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                        if (alert_title_view  != null) alert_title_view.setGravity(Gravity.CENTER);

                    }

                }

                break;

            // contacts
            case 45:

                if (grantResults.length > 0) {

                    Map<String, Integer > perms = new HashMap<>();

                    perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);

                    for ( int i = 0; i < permissions.length; i++)   perms.put(permissions[i], grantResults[i]);

                    if( perms.get(Manifest.permission.WRITE_CONTACTS ) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(Manifest.permission.READ_CONTACTS ) == PackageManager.PERMISSION_GRANTED)
                    {
                        createContactEntry(mTempImprintElement);
                    } else {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
                                Manifest.permission.WRITE_CONTACTS) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
                                        Manifest.permission.READ_CONTACTS)){

                            if(!isFinishing()) {
                                AlertDialog alert = new AlertDialog.Builder(this).create();
                                alert.setMessage("Contact Permissions are required for this app");
                                alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                checkAndRequestContactPermissions();
                                            }
                                        }

                                );
                                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }
                                );

                                alert.show();

                                TextView alert_text_view = (TextView) alert.findViewById(android.R.id.message);
                                if (alert_text_view != null) {
                                    alert_text_view.setGravity(Gravity.CENTER);
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)alert_text_view.getLayoutParams();
                                    params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                                    alert_text_view.setLayoutParams(params);
                                }

                                TextView alert_title_view  = (TextView) alert.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                if (alert_title_view  != null) alert_title_view.setGravity(Gravity.CENTER);
                            }
                        } else {

                            if(!isFinishing()) {
                                AlertDialog alert = new AlertDialog.Builder(this).create();
                                alert.setMessage("You are not allowed to access to contacts");
                                alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }
                                );
                                alert.show();

                                TextView alert_text_view = (TextView) alert.findViewById(android.R.id.message);
                                if (alert_text_view != null) {
                                    alert_text_view.setGravity(Gravity.CENTER);
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)alert_text_view.getLayoutParams();
                                    params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                                    alert_text_view.setLayoutParams(params);
                                }

                                TextView alert_title_view  = (TextView) alert.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                if (alert_title_view  != null) alert_title_view.setGravity(Gravity.CENTER);
                            }

                        }

                    }

                }

                break;

            default:

                break;
        }

    }


    private void createMap(){

        try{

            googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMapView.clear();
            googleMapView.setMyLocationEnabled(true);
            googleMapView.getUiSettings().setZoomControlsEnabled(false);
            googleMapView.getUiSettings().setMyLocationButtonEnabled(false);
            googleMapView.getUiSettings().setCompassEnabled(true);
            googleMapView.getUiSettings().setRotateGesturesEnabled(false);
            googleMapView.getUiSettings().setZoomGesturesEnabled(true);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng((double) mMapcenterLatitudeE6 / 1E6, (double) mMapcenterLongitudeE6 / 1E6)).zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();
            googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            googleMapView.setOnCameraChangeListener(getCameraChangeListener());


            googleMapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker mark) {

                    return true;


                }



            });

            googleMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker mark) {
                }

            });


        }catch (Error e) {
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void initilizeMap() {

        try{

            if (googleMapView == null) {

                SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googlemapview);

                if(supportMapFragment!=null) {

                    setMapTransparent((ViewGroup) supportMapFragment.getView());

                    supportMapFragment.getMapAsync(this);

                }

            }

        } catch (Error e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

    }






}
