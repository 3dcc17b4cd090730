package com.calletec.android;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener,
        OnBackRestoreListener, OnMapReadyCallback {

    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;

    ProgressBar mProgressbar;
    RelativeLayout mOverlayMainLayout;

    ImprintElement mTempImprintElement;
    private ArrayList<ImprintAccessory> mAccessoryList;
    private Handler mAppDataHandler;

    GoogleMap googleMapView = null;
    
    Imprint myImprint = null;

    private ImprintAccessory mImprintAccessory = null;
    private ImprintElement mImprintElement = null;

    @Override
    public void onMapReady(GoogleMap mapView)
    {
        googleMapView = mapView;

        if (googleMapView == null)
        {
            Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
        createMap();

        createMapView();
    }

    void saveImprintFavorite()
    {
        try
        {
            if (MyGlobalApp.mLoginGlobalUser.getUserID() <= 0 && !this.isFinishing())
            {
                AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                alertDialog.setMessage("User Account Required");
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                    }
                });

                alertDialog.setButton (DialogInterface.BUTTON_POSITIVE, "Login", new DialogInterface.OnClickListener ()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        Intent intent = new Intent(ProfileActivity.this, SigninActivity.class);
                        startActivityForResult(intent, 7891);
                    }
                });

                alertDialog.show();

                TextView alertTextView = (TextView)alertDialog.findViewById(android.R.id.message);
                if (alertTextView != null)
                {
                    alertTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)alertTextView.getLayoutParams();
                    param.topMargin =  (int)(10.f * MyGlobalApp.mScreenDensity);
                    alertTextView.setLayoutParams(param);
                }
                int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView alertTitleTextView = (TextView)alertDialog.findViewById(titleId);
                if (alertTitleTextView != null)
                {
                    alertTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
                }

                return;
            }

            if (!MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES)
            {
                MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = true;

                MyGlobalApp.mFavoriteList = new FavoritesList();
                String QueryFavoriteURL = "https://api.directory-listings.example/ywusers/favorites.php" + "?action=get" + "&pubid="
                        + String.valueOf(MyGlobalApp.PUB_ID) + "&appid="+String.valueOf(MyGlobalApp.APP_ID)
                        + "&userid=" + String.valueOf(MyGlobalApp.mLoginGlobalUser.getUserID());
                new mFavoriteGetTask().execute(QueryFavoriteURL);
                return;
            }

            String QueryImprintListURL = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null);
            String ProfileURL = URLEncoder.encode(QueryImprintListURL, MyGlobalApp.ENCODING_CHARSET);

            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
            {
                String Address = myImprint.getStreet();
                if (Address == null)
                    Address = "";

                String CityStateZip = myImprint.getCityStateZip();
                if (CityStateZip != null && (CityStateZip.length() > 0))
                {
                    Address = String.format("%s | %s", Address, CityStateZip);
                }
                String Phone = myImprint.getPhone();
                if (Phone == null)
                {
                    Phone = "";
                }
                // the already encoded profile URL is encoded once more as a query parameter
                String QueryFavoriteURL = "https://api.directory-listings.example/ywusers/favorites.php" + "?action=add&userid="
                        + String.valueOf(MyGlobalApp.mLoginGlobalUser.getUserID()) + "&name="
                        + URLEncoder.encode(
                        myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
                        + "&address=" + URLEncoder.encode(Address, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
                        + "&phone=" + URLEncoder.encode(Phone, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")

                        + "&pubid="
                        + String.valueOf(MyGlobalApp.PUB_ID) + "&appid="+String.valueOf(MyGlobalApp.APP_ID)
                        + "&profile=" + URLEncoder.encode(ProfileURL, MyGlobalApp.ENCODING_CHARSET);

                new mFavoriteSubmitTask().execute(QueryFavoriteURL);
            }
            else
            {
                modifyFavoriteList();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void modifyFavoriteList()
    {
        try
        {
            String QueryImprintListURL = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(),null);
            String ProfileURL = URLEncoder.encode(QueryImprintListURL, MyGlobalApp.ENCODING_CHARSET);

            FavoriteItem favoriteItem;
            for (int i = MyGlobalApp.mFavoriteList.size() - 1; i >= 0; i--)
            {
                String Phone = myImprint.getPhone();
                if (Phone == null)
                {
                    Phone = "";
                }
                favoriteItem = MyGlobalApp.mFavoriteList.get(i);
                if (favoriteItem.getName().equalsIgnoreCase(myImprint.getName())
                        && favoriteItem.getPhone().equalsIgnoreCase(Phone))
                {
                    if (favoriteItem.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID())
                    {
                        MyGlobalApp.mFavoriteList.remove(i);
                    }

                }
            }

            Date dateForFavorite = new Date();
            String searchLocation = MyGlobalApp.mSearchHomeLocationString;

            if (MyGlobalApp.ONE_APP_SETTING || 1015 == MyGlobalApp.PUB_ID || 1016 == MyGlobalApp.PUB_ID)
            {
                searchLocation = MyGlobalApp.START_SEARCH_LOCATION;
                if ((MyGlobalApp.SUB_SEARCH_LOCATION != null) && (MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0))
                {
                    searchLocation = MyGlobalApp.SUB_SEARCH_LOCATION;
                }
            }

            String mPhone = null;
            if ((myImprint.getPhone() == null))
            {
                mPhone = "";
            }
            else
            {
                mPhone = myImprint.getPhone();
            }

            FavoriteItem favoriteItemEntry = new FavoriteItem(myImprint.getName(), myImprint.getStreet(),
                    myImprint.getCityStateZip(), mPhone, myImprint.getDistance(), searchLocation,
                    0, null, dateForFavorite.getTime(), MyGlobalApp.mLoginGlobalUser.getUserID(),
                    0, ProfileURL);

            MyGlobalApp.mFavoriteList.add(0, favoriteItemEntry);
            MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);
            if (!this.isFinishing())
            {
                AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                alertDialog.setTitle("Business Favorites");

                alertDialog.setMessage("Inserted successfully!");

                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                    }
                });

                alertDialog.show();

                TextView alertTextView = (TextView)alertDialog.findViewById(android.R.id.message);
                if (alertTextView != null)
                {
                    alertTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)alertTextView.getLayoutParams();
                    param.topMargin =  (int)(10.f * MyGlobalApp.mScreenDensity);
                    alertTextView.setLayoutParams(param);
                }
                int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView alertTitleTextView = (TextView)alertDialog.findViewById(titleId);
                if (alertTitleTextView != null)
                {
                    alertTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    void shareImprintFirstElement()
    {
        mImprintElement = myImprint.getElementList().get(0);
        if (myImprint.getADImageList() != null && (myImprint.getADImageList().size() > 0))
        {
            ImprintAccessory pdfImprintAccessory = new ImprintAccessory();
            int accessorListSize = mAccessoryList.size();

            int i = 0;
            for (i = 0; i < accessorListSize; i++)
            {
                pdfImprintAccessory = mAccessoryList.get(i);
                if (pdfImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
                {
                    break;
                }
            }
            mImprintAccessory = pdfImprintAccessory;
            boolean write_external_storage_granted = (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            if (write_external_storage_granted)
            {
                if (mImprintAccessory.getBitmap() == null)
                {
                    mProgressbar.setVisibility(View.VISIBLE);

                    Thread downloadImageThread = new Thread()
                    {
                        public void run()
                        {
                            try
                            {
                                if (myImprint.getADImageList().size() == 2)
                                {
                                    String strFirstURL = URLDecoder.decode(myImprint.getADImageList().get(0),
                                            MyGlobalApp.ENCODING_CHARSET);
                                    String strSecondURL = URLDecoder.decode(myImprint.getADImageList().get(1),
                                            MyGlobalApp.ENCODING_CHARSET);
                                    String strImageName = "advertisement.png";
                                    strImageName = strFirstURL.toLowerCase(Locale.getDefault());
                                    if (strImageName.endsWith(".jpg"))
                                    {
                                        strImageName = "advertisement.jpg";
                                    }
                                    else
                                    {
                                        strImageName = "advertisement.png";
                                    }

                                    mImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + strImageName);
                                    mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(strFirstURL, strSecondURL,
                                            strImageName, MyGlobalApp.mFilePhysicalDir));
                                }
                                else
                                {
                                    for (int i = 0; i < myImprint.getADImageList().size(); i++)
                                    {
                                        String strPDFPath = URLDecoder.decode(myImprint.getADImageList().get(i),
                                                MyGlobalApp.ENCODING_CHARSET);
                                        int nLastBackSlashIndex = strPDFPath.lastIndexOf("/") + 1;
                                        if (nLastBackSlashIndex < 0)
                                        {
                                            nLastBackSlashIndex = 0;
                                        }
                                        String strPDFName = strPDFPath.substring(nLastBackSlashIndex);
                                        mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(
                                                myImprint.getADImageList().get(i), strPDFName,
                                                MyGlobalApp.mFilePhysicalDir));
                                    }

                                }
                                mAppDataHandler.post(mSendingEmailUpdateTask);
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    };

                    downloadImageThread.start();
                }
                else
                {
                    mAppDataHandler.post(mSendingEmailUpdateTask);
                }
            }
            else
            {

                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {

                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            42);

                }
                else
                {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            42);
                }
            }

        }
        else
        {
            mAppDataHandler.post(mSendingEmailUpdateTask);
        }

    }

    public static boolean isTextEndTruncated(String text, TextView nameTV)
    {
        if (nameTV == null || text == null)
        {
            return false;
        }
        Layout layout = nameTV.getLayout();
        boolean isEndTruncated = false;

        if (layout != null)
        {
            int lines = layout.getLineCount();
            if (lines > 0)
            {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0)
                {
                    isEndTruncated = true;
                }
            }
        }

        return isEndTruncated;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        return false;
    }

    class MenuListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
    {
        private final LayoutInflater mInflater;
        private final ArrayList<ProfileMenuItem> mItems;

        public MenuListAdapter(ArrayList<ProfileMenuItem> items)
        {
            mInflater = (LayoutInflater) ProfileActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
        }

        @Override
        public int getCount()
        {
            if (mItems == null)
            {
                return 0;
            }

            return mItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            IP_Classes.ShortcutGridHolder holder;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.menu_list_row, null);
                holder = new IP_Classes.ShortcutGridHolder();
                holder.gridItemLabel = (TextView) convertView.findViewById(R.id.menuEntryText);
                holder.gridItemImage = (ImageView) convertView.findViewById(R.id.itemImageView);
                convertView.setTag(R.id.tag_shortcut, holder);
            }
            else
            {
                holder = (IP_Classes.ShortcutGridHolder) convertView.getTag(R.id.tag_shortcut);
            }

            if (position >= 0 && position < mItems.size())
            {
                ProfileMenuItem item = mItems.get(position);
                holder.gridItemImage.setImageResource(item.getImageResourceID());
                holder.gridItemLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                holder.gridItemLabel.setText(item.getTitle());
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id)
        {
            mOverlayMainLayout.setVisibility(View.GONE);
            ProfileMenuItem item = mItems.get(position);

            // Sending event when the item was clicked
            if (mEnableGoogleAnalytics)
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Category")
                        .setAction("Menu Item Click")
                        .setLabel(item.getTitle())
                        .build());
            }

            if ("ADD CONTACT".equalsIgnoreCase(item.getTitle()))
            {
                mTempImprintElement = myImprint.getElementList().get(0);
                if (checkAndRequestContactPermissions())
                {
                    createContactEntry(mTempImprintElement);
                }
                else
                {
                    ActivityCompat.requestPermissions(ProfileActivity.this,
                            new String[]{android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.READ_CONTACTS},
                            45);
                }

            }
            else if ("FAVORITE".equalsIgnoreCase(item.getTitle()))
            {
                saveImprintFavorite();
            }
            else if ("SHARE".equalsIgnoreCase(item.getTitle()))
            {
                shareImprintFirstElement();
            }
            else if ("SMS TEXT".equalsIgnoreCase(item.getTitle()))
            {
                shareImprintFirstElement();
            }

        }

    }

}
