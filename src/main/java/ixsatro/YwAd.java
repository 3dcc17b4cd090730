/*
 * Builds an immutable-looking ad record from a JSON object or from explicit values, then exposes
 * each field through getters. The only field that changes after construction is the seen flag,
 * through its setter. Both constructors rewrite the image address into an absolute address on the
 * ad server host. The JSON constructor reads every field through four private helpers. Each helper
 * swallows a missing or mistyped key, prints its stack trace and falls back to a default. A
 * malformed payload therefore still yields an object, with zero, false or empty values in place of
 * the bad fields.
 */
package ixsatro;

import org.json.JSONException;
import org.json.JSONObject;

public class YwAd
{
    private String mCopyText;
    private String mHeadline;
    private int mActionId;
    private String mAction;
    private String mImageHref;
    private String mOnClickURL;
    /**
     * Starts false in both constructors and changes only through setHasBeenSeen.
     */
    private boolean mHasBeenSeen;
    private int mAdId;
    private int mAdTypeId;
    private String mAdType;
    private int mPosition;
    private String mName;
    private String mLastModified;
    private double mLat;
    private double mLng;
    private int mBookId;
    private int mHeadingId;
    private String mHeading;
    private String mStartDate;
    private String mEndDate;
    private boolean mHasQR;
    private String mSearchCities;
    private boolean mIsSponsored;
    private double mDistance;
    private boolean mDoesRequireLogin;
    private int mId;

    /**
     * Fills only ten fields. The rest, such as action, ad type, coordinates, heading and the
     * flags, keep their language defaults of null, 0 or false.
     */
    @Deprecated
    public YwAd(String copyText, String headline, int actionId, String imageHref, String onClickURL, int adId, int adTypeId, int position, String name, String lastModifiedDate)
    {
        mCopyText = copyText;
        mHeadline = headline;
        mActionId = actionId;
        mImageHref = imageHref;
        // A relative path is prefixed with the ad server base. For example, img/a.png becomes that
        // base followed by /img/a.png. An absolute address instead only has its legacy host
        // swapped.
        if (!(mImageHref.startsWith("https://") || mImageHref.startsWith("http://")))
        {
            mImageHref = String.format("https://api.adserver.example/%s", mImageHref);
        }
        else
        {
            mImageHref = mImageHref.replace("http://www.legacyads.example","https://api.adserver.example");
            mImageHref = mImageHref.replace("https://www.legacyads.example","https://api.adserver.example");
            mImageHref = mImageHref.replace("http://legacyads.example","https://api.adserver.example");
        }
        mOnClickURL = onClickURL;
        mHasBeenSeen = false; //default value
        mAdId = adId;
        mAdTypeId = adTypeId;
        mPosition = position;
        mName = name;
        mLastModified = lastModifiedDate;
    }

    /**
     * Never throws for absent keys, because each field goes through a helper with a default.
     * Strings default to empty, numbers to zero and booleans to false.
     */
    public YwAd(JSONObject json)
    {
        mCopyText = getJSONString(json, "copytext");
        // Copy text that arrives as the literal word null, in any letter case, is stored as a real
        // null. Callers can then test for absence directly.
        if (mCopyText != null && mCopyText.equalsIgnoreCase("null")) mCopyText = null;
        mHeadline = getJSONString(json, "headline");
        mActionId = getJSONInt(json, "actionid");
        mAction = getJSONString(json, "action");
        mImageHref = getJSONString(json, "imagehref");

        // Same normalisation as the deprecated constructor. A missing imagehref reads as empty
        // here rather than null, so the prefix test can still run.
        if (!mImageHref.startsWith("https://") && !mImageHref.startsWith("http://"))
        {
            mImageHref = String.format("https://api.adserver.example/%s", mImageHref);
        }
        else
        {
            mImageHref = mImageHref.replace("http://www.legacyads.example","https://api.adserver.example");
            mImageHref = mImageHref.replace("https://www.legacyads.example","https://api.adserver.example");
            mImageHref = mImageHref.replace("http://legacyads.example","https://api.adserver.example");
        }

        mOnClickURL = getJSONString(json,"url");
        mHasBeenSeen = false; //default value
        mAdId = getJSONInt(json, "adid");
        mAdTypeId = getJSONInt(json, "adtypeid");
        mAdType = getJSONString(json, "adtype");
        mPosition = getJSONInt(json, "position");
        mName = getJSONString(json, "name");
        mLastModified = getJSONString(json, "lastmodified");
        mLat = getJSONDouble(json,"lat");
        mLng = getJSONDouble(json, "lng");
        mBookId = getJSONInt(json, "bookid");
        mHeadingId = getJSONInt(json, "headingid");
        mHeading = getJSONString(json, "heading");
        mStartDate = getJSONString(json, "startdate");
        mEndDate = getJSONString(json, "enddate");
        mHasQR = getJSONBool(json, "hasqr");
        mSearchCities = getJSONString(json,"searchcities");
        mIsSponsored = getJSONBool(json, "sponsored");
        mDistance = getJSONDouble(json, "distance");
        mDoesRequireLogin = getJSONBool(json, "loginrequired");
        mId = getJSONInt(json, "id");

        // A heading id of 0, including one defaulted from a missing key, blanks the heading text.
        // Whatever heading string the JSON carried is discarded.
        if (mHeadingId == 0)
        {
            mHeading = "";
        }
    }

    /**
     * The key is read as an integer, and only the exact value 1 gives true. For example, 0, 2 or a
     * failed read all give false.
     */
    private boolean getJSONBool(JSONObject json, String key)
    {
        boolean value = false;
        try
        {
            int result = json.getInt(key);
            value = result == 1;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns 0.0 when the key is missing or not numeric, so callers cannot tell a real zero
     * coordinate or distance from absent data.
     */
    private double getJSONDouble(JSONObject json, String key)
    {
        double value = 0.0;
        try
        {
            value = json.getDouble(key);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Falls back to an empty string on failure. Only the copytext rule in the constructor turns a
     * value into null.
     */
    private String getJSONString(JSONObject json, String key)
    {
        String value = "";
        try
        {
            value = json.getString(key);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Falls back to 0 on failure. This also makes isActionGoToURL true and clears the heading when
     * their keys are missing.
     */
    private int getJSONInt(JSONObject json, String key)
    {
        int value = 0;
        try
        {
            value = json.getInt(key);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Set by callers once the ad has been shown. Nothing in this class reads it.
     */
    public boolean getHasBeenSeen() { return mHasBeenSeen; }
    public void setHasBeenSeen(boolean hasBeenSeen) { mHasBeenSeen = hasBeenSeen; }

    public String getCopyText()
    {
        return mCopyText;
    }

    public String getHeadline()
    {
        return mHeadline;
    }

    public int getActionId(){ return mActionId; }
    public String getAction() { return mAction; }
    /** Determine if the action tied to this ad is to visit the provided URL and doesn't have
     * an associated pre-defined action */
    public boolean isActionGoToURL() {
        // A missing actionid also reads as 0, so such ads are treated as plain links.
        return(mActionId == 0);
    }

    public String getImageHref()
    {
        return mImageHref;
    }

    public String getOnClickURL()
    {
        return mOnClickURL;
    }

    public int getAdId()
    {
        return mAdId;
    }

    public int getAdTypeId()
    {
        return mAdTypeId;
    }

    public int getPosition()
    {
        return mPosition;
    }

    public String getName() { return mName; }

    public String getLastModified()
    {
        return mLastModified;
    }

    public double getLat() { return mLat; }

    public double getLng() { return mLng; }

    public int getBookId() { return mBookId; }

    public int getHeadingId() { return mHeadingId; }

    public String getHeading() { return mHeading; }

    public String getStartDate() { return mStartDate; }

    public String getEndDate() { return mEndDate; }

    public String getAdType() { return mAdType; }

    public boolean getHasQR() { return mHasQR; }

    public String getSearchCities() { return mSearchCities; }

    public boolean getIsSponsored() { return mIsSponsored; }

    public double getDistance() { return mDistance; }

    public boolean getDoesRequireLogin() { return mDoesRequireLogin; }
    public int getId() { return mId; }
}
