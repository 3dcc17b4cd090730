package com.calletec.android;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AroundmeListActivity extends FragmentActivity implements View.OnTouchListener,
        TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback {

    ArrayList<Imprint> mImprintList;
    ImprintBannerList mImprintBannerList;
    int mMaxTotalImprintCount;
    int mSearchLocationLatitudeE6;
    int mSearchLocationLongitudeE6;
    int mBottomLeftLatitudeE6;
    int mBottomLeftLongitudeE6;
    int mTopRightLatitudeE6;
    int mTopRightLongitudeE6;
    int mMapcenterLatitudeE6;
    int mMapcenterLongitudeE6;
    int mPrevScrolledImprintIndex;
    int mSelectedImprintIndex;

    int currentPageNumber;
    int dataAnnotationNumber;
    int fetchedAnnotationNumber;
    int fetchedPageNumber;


    public void getResponseSearchResultData(String data_string) {
        try {
            URL url = new URL(data_string);
            /* Open a connection to that URL. */
            URLConnection ucon = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            ucon.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            ucon.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            HttpURLConnection httpConn = (HttpURLConnection)ucon;
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            String responseString = IP_Methods.convertStreamToString(ucon.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            Log.e(data_string, responseString);
            String tempString, splitTagStrings[];
            JSONObject tempJsonObject1, tempJsonObject2, rootObject = new JSONObject(responseString);
            if(!rootObject.isNull("notfound")) {
                return;
            }

            mMaxTotalImprintCount = rootObject.getInt("lct");
            if (MyGlobalApp.mPageSearchOptionType == 1 &&
                    MyGlobalApp.mShowYellowWhiteOption == 1 && rootObject.has("nowhite") && !rootObject.isNull("nowhite") && rootObject.getBoolean("nowhite")) {
                mMaxTotalImprintCount = 0;
                dataAnnotationNumber = 0;
                fetchedAnnotationNumber = 0;
                fetchedPageNumber = 0;
                mSelectedImprintIndex = -1;
                mImprintList = new ArrayList<Imprint>();
                return;
            }
            int index, index2, index3;

            if(mImprintBannerList != null) {
                mImprintBannerList.clear();
            } else {
                mImprintBannerList = new ImprintBannerList();
            }

            String bannerNameString = this.getApplicationContext().getString(R.string.bannerNameInFeed);
            if(rootObject.has(bannerNameString)) {
                JSONArray bannersJSONArray = rootObject.getJSONArray(bannerNameString);
                for(int i = 0; i < bannersJSONArray.length(); ++i) {
                    tempJsonObject1 = bannersJSONArray.getJSONObject(i);
                    String bannerString, linkString, bannerNameTagString = null;
                    if(tempJsonObject1.has("name")) {
                        bannerNameTagString = tempJsonObject1.getString("name");
                        if (bannerNameTagString != null) {
                            bannerNameTagString = bannerNameTagString.replaceAll("&nbsp;", " ").trim();
                        }
                    }
                    int pid = -1;
                    if(tempJsonObject1.has("id")) {
                        pid = tempJsonObject1.getInt("id");
                    }
                    if (tempJsonObject1.has("ban")) {
                        bannerString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempJsonObject1.getString("ban"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                    } else {
                        bannerString = null;
                    }
                    if (bannerString != null && bannerString.length() != 0) {
                        double w = -1, h = -1;
                        if(tempJsonObject1.has("w")) {
                            w = tempJsonObject1.getDouble("w");
                        }
                        if(tempJsonObject1.has("h")) {
                            h = tempJsonObject1.getDouble("h");
                        }

                        if(tempJsonObject1.has("link")) {
                            linkString = tempJsonObject1.getString("link");
                            if (!linkString.startsWith("http://") && !linkString.startsWith("https://")) {
                                linkString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(linkString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                            }
                        } else {
                            linkString = null;
                        }
                        String listingidString = null;
                        if(tempJsonObject1.has("listingid")) {
                            listingidString = tempJsonObject1.getString("listingid");
                        }
                        mImprintBannerList.add(new ImprintBanner(pid, bannerNameTagString, -1, bannerString, w, h, linkString, listingidString));
                    }
                }
            }
            if(rootObject.has("city")) {
                rootObject.getJSONArray("city");
            }

            if(currentPageNumber == 0) {
                if(mImprintList != null) {
                    mImprintList.clear();
                }
                mImprintList = new ArrayList<Imprint>();
                dataAnnotationNumber = 0;
                fetchedAnnotationNumber = 0;
                fetchedPageNumber = 0;
                mSelectedImprintIndex = -1;
                mPrevScrolledImprintIndex = 0;
            }

            if(mMaxTotalImprintCount > 0) {
                if(!MyGlobalApp.mIsSearchLocationFixed) {
                    if(rootObject.has("box")) {
                        JSONArray boxArray = rootObject.getJSONArray("box");
                        int bottomLatitudeE6 = boxArray.getInt(0), bottomLongitudeE6 = boxArray.getInt(1),
                                topLatitudeE6 = boxArray.getInt(2), topLongitudeE6 = boxArray.getInt(3);
                        int latitudeCenterE6 = (bottomLatitudeE6 + topLatitudeE6) / 2,
                                longitudeCenterE6 = (bottomLongitudeE6 + topLongitudeE6) / 2;
                        mBottomLeftLatitudeE6 = bottomLatitudeE6;
                        mBottomLeftLongitudeE6 = bottomLongitudeE6;
                        mTopRightLatitudeE6 = topLatitudeE6;
                        mTopRightLongitudeE6 = topLongitudeE6;
                        mMapcenterLatitudeE6 = latitudeCenterE6;
                        mMapcenterLongitudeE6 = longitudeCenterE6;
                        mSearchLocationLatitudeE6 = latitudeCenterE6;
                        mSearchLocationLongitudeE6 = longitudeCenterE6;
                    }
                }

                JSONArray listingsJSONArray = rootObject.getJSONArray("l");
                if(listingsJSONArray == null || listingsJSONArray.length() == 0) {
                    mMaxTotalImprintCount = mImprintList.size();
                }
                // carried from one listing to the next: whether the last head read was a one-letter city head
                boolean isCityHead = false;
                for(index = 0; index < listingsJSONArray.length(); ++index) {
                    tempJsonObject1 = listingsJSONArray.getJSONObject(index);
                    String name = tempJsonObject1.getString("n").replaceAll("&nbsp;", " ").trim(),
                            headString = null;
                    boolean replaceImprint = false, isNationwide, isVerified;

                    if(mImprintList.size() > 0) {
                        Imprint previousImprint = mImprintList.get(mImprintList.size() - 1);
                        if(previousImprint.getName().equalsIgnoreCase(name)) {
                            if(!isCityHead) {
                                replaceImprint = true;
                            } else {
                                if(previousImprint.getGeoLocationIndex() >= 0) {
                                    --dataAnnotationNumber;
                                }
                                mImprintList.remove(mImprintList.size() - 1);
                            }
                        }
                    }

                    if(tempJsonObject1.has("h")) {
                        headString = tempJsonObject1.getString("h").replaceAll("&nbsp;", " ").trim();
                        if(headString.length() == 1) {
                            if(replaceImprint) {
                                isCityHead = false;
                                continue;
                            }
                            isCityHead = true;
                        } else {
                            isCityHead = false;
                        }
                    }

                    isVerified = false;
                    if(tempJsonObject1.has("verified")) {
                        tempString = tempJsonObject1.getString("verified");
                        if(tempString != null && tempString.equals("1")) {
                            isVerified = true;
                        }
                    }

                    String listingidString = null;
                    if(tempJsonObject1.has("listingid")) {
                        listingidString = tempJsonObject1.getString("listingid");
                    }

                    int expiredDateInMinutes = -1;
                    if(tempJsonObject1.has("e")) {
                        expiredDateInMinutes = tempJsonObject1.getInt("e");
                    }

                    int rank = 0;
                    if(tempJsonObject1.has("s")) {
                        rank = tempJsonObject1.getInt("s");
                    }
                    int eid = 0;
                    if(tempJsonObject1.has("id")) {
                        eid = tempJsonObject1.getInt("id");
                    }

                    boolean noReviews = false;
                    if(tempJsonObject1.has("noreviews")) {
                        noReviews = tempJsonObject1.getInt("noreviews") > 0;
                    }

                    double ratings = -1;
                    if(tempJsonObject1.has("rating")) {
                        ratings = tempJsonObject1.getDouble("rating");
                    }

                    int reviews = 0;
                    if(tempJsonObject1.has("reviews")) {
                        reviews = tempJsonObject1.getInt("reviews");
                    }

                    int open = -1;
                    if(tempJsonObject1.has("open")) {
                        open = tempJsonObject1.getInt("open");
                    }

                    String tripAdvisorId = null;
                    if(tempJsonObject1.has("tripadvisor")) {
                        tripAdvisorId = tempJsonObject1.getString("tripadvisor");
                        if(tripAdvisorId.startsWith("d")) {
                            tripAdvisorId = tripAdvisorId.substring(1);
                        }
                    }

                    double distance = -1;
                    if(tempJsonObject1.has("d")) {
                        tempString = tempJsonObject1.getString("d");
                        if(tempString.endsWith("+")) {
                            tempString = tempString.substring(0, tempString.length() - 1);
                        }
                        try {
                            distance = Double.parseDouble(tempString) * MyGlobalApp.mLengthFactor;
                        } catch (Exception exception) {
                        }
                    }

                    ImprintCouponList couponList = new ImprintCouponList();
                    String logoString = null;
                    if(tempJsonObject1.has("logo")) {
                        String logoTempString = tempJsonObject1.getString("logo");
                        if(logoTempString.startsWith("/")) {
                            logoTempString = logoTempString.substring(1);
                        }
                        if (!logoTempString.startsWith("http://") && !logoTempString.startsWith("https://")) {
                            if (3 == MyGlobalApp.PUB_ID || 1030 == MyGlobalApp.PUB_ID || this.getPackageName().equalsIgnoreCase("com.myyp.www")) {
                                logoString = String.format("http://www.profile-images.example/profileimages/%s", URLEncoder.encode(logoTempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                            } else {
                                logoString = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(logoTempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                            }
                        }
                    }

                    JSONArray tempJsonArray;
                    ArrayList<String> logoList = new ArrayList<String>();
                    if(tempJsonObject1.has("cpns")) {
                        tempJsonArray = tempJsonObject1.getJSONArray("cpns");
                        for(index2 = 0; index2 < tempJsonArray.length(); ++index2) {
                            tempString = tempJsonArray.getString(index2);
                            if(tempString != null) {
                                if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                    tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                } else {
                                    tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                }

                                logoList.add(tempString);
                            }
                        }
                    } else if(tempJsonObject1.has("cpn")) {
                        tempString = tempJsonObject1.getString("cpn");
                        if(tempString != null) {
                            if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                            } else {
                                tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                            }
                            logoList.add(tempString);
                        }
                    }
                    isNationwide = logoList.size() > 0;

                    ArrayList<String> menuList = null;
                    if(tempJsonObject1.has("menus")) {
                        tempJsonArray = tempJsonObject1.getJSONArray("menus");
                        menuList = new ArrayList<String>();
                        for(index2 = 0; index2 < tempJsonArray.length(); ++index2) {
                            tempString = tempJsonArray.getString(index2);
                            if(tempString != null) {
                                if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                    tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                } else {
                                    tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                }
                                menuList.add(tempString);
                            }
                        }
                    } else if(tempJsonObject1.has("menu")) {
                        tempString = tempJsonObject1.getString("menu");
                        if(tempString != null) {
                            menuList = new ArrayList<String>();
                            if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                            } else {
                                tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                            }
                            menuList.add(tempString);
                        }
                    }

                    Boolean isYoutubeVideo = true;
                    String youtubeString;
                    if(tempJsonObject1.has("youtube")) {
                        youtubeString = URLEncoder.encode(tempJsonObject1.getString("youtube"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                    } else if(tempJsonObject1.has("video")) {
                        isYoutubeVideo = false;
                        youtubeString = URLEncoder.encode(tempJsonObject1.getString("video"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                        if(!youtubeString.startsWith("http://")) {
                            youtubeString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, youtubeString);
                        }
                    } else {
                        youtubeString = null;
                    }

                    String adInFeedName = getApplicationContext().getString(R.string.adInFeed);
                    ArrayList<String> adImageList = null;
                    if(tempJsonObject1.has("ads")) {
                        tempJsonArray = tempJsonObject1.getJSONArray("ads");
                        adImageList = new ArrayList<String>();
                        for(index2 = 0; index2 < tempJsonArray.length(); ++index2) {
                            tempString = tempJsonArray.getString(index2);
                            if(tempString != null) {
                                if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                    tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                } else {
                                    tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                }
                                adImageList.add(tempString);
                            }
                        }
                    } else if(tempJsonObject1.has(adInFeedName)) {
                        tempString = tempJsonObject1.getString(adInFeedName);
                        if(tempString != null) {
                            adImageList = new ArrayList<String>();
                            if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                            } else {
                                tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                            }
                            adImageList.add(tempString);
                        }

                        if(tempJsonObject1.has("a2")) {
                            tempString = tempJsonObject1.getString("a2");
                            if (tempString != null) {
                                if(adImageList == null) {
                                    adImageList = new ArrayList<String>();
                                }
                                if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                    tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                } else {
                                    tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                }

                                adImageList.add(tempString);
                            }
                        }
                    }

                    String descriptionString = null, detailString, slogan;
                    if(tempJsonObject1.has("desc")) {
                        descriptionString = tempJsonObject1.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
                    }
                    if(tempJsonObject1.has("slogan")) {
                        slogan = tempJsonObject1.getString("slogan").replaceAll("&nbsp;", " ");
                    } else {
                        slogan = null;
                    }

                    String mmpString = null;
                    if(tempJsonObject1.has("mmp")) {
                        tempString = tempJsonObject1.getString("mmp");
                        if (tempString.startsWith("http://") || tempString.startsWith("https://")) {
                            tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                        } else {
                            tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        }
                        mmpString = tempString;
                    }
                    detailString = descriptionString;

                    // all social media links of the listing, joined with '|'
                    String socialMediaString = null;
                    if(tempJsonObject1.has("facebook")) {
                        socialMediaString = tempJsonObject1.getString("facebook");
                        if(socialMediaString != null) {
                            if(socialMediaString.startsWith("http://") || socialMediaString.startsWith("https://")) {
                            } else {
                                if(!socialMediaString.contains("facebook.com")) {
                                    socialMediaString = String.format(Locale.getDefault(), "http://www.facebook.com/%s", socialMediaString);
                                } else {
                                    socialMediaString = String.format(Locale.getDefault(), "http://%s", socialMediaString);
                                }
                            }
                        }
                    }

                    if(tempJsonObject1.has("twitter")) {
                        tempString = tempJsonObject1.getString("twitter");
                        if(tempString != null) {
                            if(tempString.startsWith("http://") || tempString.startsWith("https://")) {
                            } else {
                                if(!tempString.contains("twitter.com")) {
                                    tempString = String.format(Locale.getDefault(), "http://www.twitter.com/%s", tempString);
                                } else {
                                    tempString = String.format(Locale.getDefault(), "http://%s", tempString);
                                }
                            }

                            if(socialMediaString == null) {
                                socialMediaString = tempString;
                            } else {
                                socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, tempString);
                            }
                        }
                    }

                    if(tempJsonObject1.has("linkedin")) {
                        tempString = tempJsonObject1.getString("linkedin");
                        if(tempString != null) {
                            if(tempString.startsWith("http://") || tempString.startsWith("https://")) {
                            } else {
                                if(!tempString.contains("linkedin.com")) {
                                    tempString = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", tempString);
                                } else {
                                    tempString = String.format(Locale.getDefault(), "http://%s", tempString);
                                }
                            }
                            if(socialMediaString == null) {
                                socialMediaString = tempString;
                            } else {
                                socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, tempString);
                            }
                        }
                    }

                    if(tempJsonObject1.has("instagram")) {
                        tempString = tempJsonObject1.getString("instagram");
                        if(tempString != null) {
                            if(tempString.startsWith("http://") || tempString.startsWith("https://")) {
                            } else {
                                if(!tempString.contains("instagram.com")) {
                                    tempString = String.format(Locale.getDefault(), "http://www.instagram.com/%s", tempString);
                                } else {
                                    tempString = String.format(Locale.getDefault(), "http://%s", tempString);
                                }
                            }
                            if(socialMediaString == null) {
                                socialMediaString = tempString;
                            } else {
                                socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, tempString);
                            }
                        }
                    }

                    if(tempJsonObject1.has("myspace")) {
                        tempString = tempJsonObject1.getString("myspace");
                        if(tempString != null) {
                            if(tempString.startsWith("http://") || tempString.startsWith("https://")) {
                            } else {
                                if(!tempString.contains("myspace.com")) {
                                    tempString = String.format(Locale.getDefault(), "http://www.myspace.com/%s", tempString);
                                } else {
                                    tempString = String.format(Locale.getDefault(), "http://%s", tempString);
                                }
                            }
                            if(socialMediaString == null) {
                                socialMediaString = tempString;
                            } else {
                                socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, tempString);
                            }
                        }
                    }

                    if(socialMediaString == null) {
                        socialMediaString = "";
                    }

                    ArrayList<String> extraLineList = new ArrayList<String>(), phoneNumberList = new ArrayList<String>(),
                            phoneTagList = new ArrayList<String>();
                    ImprintElementList elementList = new ImprintElementList();
                    ArrayList<String> specialtyList = new ArrayList<String>();
                    ImprintBannerList inFeedBannerList = new ImprintBannerList(), coverBannerList = new ImprintBannerList(),
                            footerBannerList = new ImprintBannerList();
                    String emailString = null, emailAddress = null, webAddress = null, webAddressString = null,
                            keywordString = null, summaryString = null, facebookString = null, twitterString = null,
                            linkedinString = null, instagramString = null, googleplusString = null, whatsappString = null;
                    boolean hasWebLinkText = false, hasSocialMedia = false, hasReview = false;
                    ImprintElement tmpImprintElement;

                    if(tempJsonObject1.has("el")) {
                        JSONArray tempJsonArray2 = tempJsonObject1.getJSONArray("el");
                        String _t = null, _c = null, phoneTag = null, t, elt, elText;
                        double lat = Double.NaN, lng = Double.NaN, dis = -1, eleCopy;
                        int lastElementIndex = -1, indexCopy;
                        boolean hasAddress = false, hasExtraLine = false, isNewLine = false, parsePhoneText;
                        for (index2 = 0; index2 < tempJsonArray2.length(); ++index2) {
                            // the last entry is not read, it only closes the element being built
                            if (index2 == tempJsonArray2.length() - 1) {
                                if (_t != null && _t.trim().length() != 0 ||
                                        _c != null && _c.trim().length() != 0 ||
                                        phoneNumberList.size() != 0) {
                                    tmpImprintElement = new ImprintElement(name, _t, _c, extraLineList, phoneNumberList, phoneTagList, dis, lat, lng, logoString, -1);
                                    lastElementIndex = elementList.size();
                                    if(dis > -1) {
                                        for(indexCopy = 0; indexCopy < elementList.size(); ++indexCopy) {
                                            eleCopy = elementList.get(indexCopy).getDistance();
                                            if (eleCopy == -1 || eleCopy > dis) {
                                                lastElementIndex = indexCopy;
                                                break;
                                            }
                                        }
                                    }
                                    elementList.add(lastElementIndex, tmpImprintElement);
                                } else if (extraLineList.size() > 0) {
                                    if (lastElementIndex > -1) {
                                        tmpImprintElement = elementList.get(lastElementIndex);
                                        ArrayList previousExtraLineList = tmpImprintElement.getExtraLineList();
                                        if (previousExtraLineList != null) {
                                            for (index3 = previousExtraLineList.size() - 1; index3 >= 0; --index3) {
                                                extraLineList.add(0, (String) previousExtraLineList.get(index3));
                                            }
                                        }
                                        tmpImprintElement.setExtraLineList(extraLineList);
                                    }
                                } else if (index2 > 0) {
                                    elementList.add(new ImprintElement(name, _t, _c, extraLineList, phoneNumberList, phoneTagList, dis, lat, lng, logoString, -1));
                                }
                                continue;
                            }

                            tempJsonObject2 = tempJsonArray2.getJSONObject(index2);
                            int eType = tempJsonObject2.getInt("d");
                            parsePhoneText = false;
                            switch (eType) {
                                case 2:
                                    phoneTag = tempJsonObject2.getString("t");
                                    break;
                                case 3:
                                case 8:
                                    if (hasAddress || isNewLine) {
                                        tmpImprintElement = new ImprintElement(name, _t, _c, extraLineList, phoneNumberList, phoneTagList, dis, lat, lng, logoString, -1);
                                        lastElementIndex = elementList.size();
                                        if(dis > -1) {
                                            for(indexCopy = 0; indexCopy < elementList.size(); ++indexCopy) {
                                                eleCopy = elementList.get(indexCopy).getDistance();
                                                if (eleCopy == -1 || eleCopy > dis) {
                                                    lastElementIndex = indexCopy;
                                                    break;
                                                }
                                            }
                                        }
                                        elementList.add(lastElementIndex, tmpImprintElement);
                                        extraLineList = new ArrayList<String>();
                                        phoneNumberList = new ArrayList<String>();
                                        phoneTagList = new ArrayList<String>();
                                        lat = Double.NaN;
                                        lng = Double.NaN;
                                        _c = null;
                                        hasExtraLine = false;
                                        isNewLine = false;
                                        dis = -1;
                                    }
                                    _t = tempJsonObject2.getString("t");
                                    if (_t != null) {
                                        _t = _t.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
                                    }
                                    if (tempJsonObject2.has("c")) {
                                        _c = tempJsonObject2.getString("c").replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
                                    }
                                    if (tempJsonObject2.has("g")) {
                                        tempString = tempJsonObject2.getString("g").trim();
                                        if(tempString.indexOf(",") > -1) {
                                            tempString = tempString.replaceAll(" ", "");
                                        } else if(tempString.indexOf(" ") > -1) {
                                            tempString = tempString.replaceFirst(" ", ",").replaceAll(" ", "");
                                        }
                                        try {
                                            String[] coordinates = tempString.split(",");
                                            if (coordinates.length > 1) {
                                                lat = Double.parseDouble(coordinates[0]);
                                                lng = Double.parseDouble(coordinates[1]);
                                                dis = IP_Methods.calculateDistance(MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6,
                                                        MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6, lat, lng, MyGlobalApp.mLengthFactor);
                                            }
                                        } catch (Exception exception) {
                                        }
                                    }
                                    hasAddress = true;
                                    break;
                                case 12:
                                    if (isNewLine) {
                                        tmpImprintElement = new ImprintElement(name, _t, _c, extraLineList, phoneNumberList, phoneTagList, dis, lat, lng, logoString, -1);
                                        lastElementIndex = elementList.size();
                                        if(dis > -1) {
                                            for(indexCopy = 0; indexCopy < elementList.size(); ++indexCopy) {
                                                eleCopy = elementList.get(indexCopy).getDistance();
                                                if (eleCopy == -1 || eleCopy > dis) {
                                                    lastElementIndex = indexCopy;
                                                    break;
                                                }
                                            }
                                        }
                                        elementList.add(lastElementIndex, tmpImprintElement);
                                        extraLineList = new ArrayList<String>();
                                        phoneNumberList = new ArrayList<String>();
                                        phoneTagList = new ArrayList<String>();
                                        lat = Double.NaN;
                                        lng = Double.NaN;
                                        _t = null;
                                        _c = null;
                                        hasAddress = false;
                                        isNewLine = false;
                                        dis = -1;
                                    }
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null) {
                                        elText = elText.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
                                        if(elText.length() > 0) {
                                            extraLineList.add(elText);
                                        }
                                    }
                                    hasExtraLine = true;
                                    break;
                                case 13:
                                case 154:
                                case 228:
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null && elText.length() > 0) {
                                        if (elText.startsWith("whatsapp:")) {
                                            elText = elText.substring(9).trim();
                                        }
                                        if (!elText.startsWith("http://") && !elText.startsWith("https://")) {
                                            if (!elText.contains("wa.me") && !elText.contains("whatsapp.com")) {
                                                elText = String.format("http://wa.me/%s", elText);
                                            } else {
                                                elText = String.format("http://%s", elText);
                                            }
                                        }
                                        if (!socialMediaString.contains("wa.me") && !socialMediaString.contains("whatsapp.com")) {
                                            if (socialMediaString.length() == 0) {
                                                whatsappString = elText;
                                                socialMediaString = elText;
                                                break;
                                            }
                                            socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, elText);
                                        }
                                    }
                                    whatsappString = elText;
                                    // the same text is read as phone numbers too
                                    parsePhoneText = true;
                                    break;
                                case 147:
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null && elText.length() > 0) {
                                        if (elText.startsWith("instagram:")) {
                                            elText = elText.substring(10).trim();
                                        }
                                        if (!elText.startsWith("http://") && !elText.startsWith("https://")) {
                                            if (elText.contains("instagram.com")) {
                                                elText = String.format("http://%s", elText);
                                            } else {
                                                elText = String.format("http://www.instagram.com/%s", elText);
                                            }
                                        }
                                        if (!socialMediaString.contains("instagram.com")) {
                                            if (socialMediaString.length() == 0) {
                                                instagramString = elText;
                                                socialMediaString = elText;
                                                break;
                                            }
                                            socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, elText);
                                        }
                                    }
                                    instagramString = elText;
                                    // the same text is read as phone numbers too
                                    parsePhoneText = true;
                                    break;
                                case 140:
                                case 145:
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null && elText.length() > 0) {
                                        if (elText.startsWith("twitter:")) {
                                            elText = elText.substring(8).trim();
                                        }
                                        if (!elText.startsWith("http://") && !elText.startsWith("https://")) {
                                            if (!elText.startsWith("www.") && !elText.startsWith("twitter.com")) {
                                                elText = String.format("http://www.twitter.com/%s", elText);
                                            } else {
                                                elText = String.format("http://%s", elText);
                                            }
                                        }
                                        if (!socialMediaString.contains("twitter.com")) {
                                            if (socialMediaString.length() == 0) {
                                                twitterString = elText;
                                                socialMediaString = elText;
                                                break;
                                            }
                                            socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, elText);
                                        }
                                    }
                                    twitterString = elText;
                                    break;
                                case 137:
                                case 159:
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null && elText.length() > 0) {
                                        if (elText.startsWith("facebook:")) {
                                            elText = elText.substring(9).trim();
                                        }
                                        if (!elText.startsWith("http://") && !elText.startsWith("https://")) {
                                            if (!elText.startsWith("www.") && !elText.startsWith("facebook.com")) {
                                                elText = String.format("http://www.facebook.com/%s", elText);
                                            } else {
                                                elText = String.format("http://%s", elText);
                                            }
                                        }
                                        if (!socialMediaString.contains("facebook.com")) {
                                            if (socialMediaString.length() == 0) {
                                                facebookString = elText;
                                                socialMediaString = elText;
                                                break;
                                            }
                                            socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, elText);
                                        }
                                    }
                                    facebookString = elText;
                                    break;
                                case 142:
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null && elText.length() > 0) {
                                        if (elText.startsWith("linkedin:")) {
                                            elText = elText.substring(9).trim();
                                        }
                                        if (!elText.startsWith("http://") && !elText.startsWith("https://")) {
                                            if (elText.contains("linkedin.com")) {
                                                elText = String.format("http://%s", elText);
                                            } else {
                                                elText = String.format("http://www.linkedin.com/%s", elText);
                                            }
                                        }
                                        if (!socialMediaString.contains("linkedin.com")) {
                                            if (socialMediaString.length() == 0) {
                                                linkedinString = elText;
                                                socialMediaString = elText;
                                                break;
                                            }
                                            socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, elText);
                                        }
                                    }
                                    linkedinString = elText;
                                    break;
                                case 143:
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null && elText.length() > 0) {
                                        if (elText.startsWith("googleplus:")) {
                                            elText = elText.substring(11).trim();
                                        }
                                        if (!elText.startsWith("http://") && !elText.startsWith("https://")) {
                                            if (!elText.contains("plus.google.com") && !elText.contains("google.plus.com")) {
                                                elText = String.format("http://www.plus.google.com/%s", elText);
                                            } else {
                                                elText = String.format("http://%s", elText);
                                            }
                                        }
                                        if (!socialMediaString.contains("plus.google.com") && !socialMediaString.contains("google.plus.com")) {
                                            if (socialMediaString.length() == 0) {
                                                socialMediaString = elText;
                                            } else {
                                                socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, elText);
                                            }
                                        }
                                    }
                                    googleplusString = elText;
                                    break;
                                case 15:
                                    if (emailAddress == null) {
                                        emailAddress = tempJsonObject2.getString("t");
                                    }
                                    if (emailString != null) {
                                        emailString = String.format(Locale.getDefault(), "%s\n%s", emailString, tempJsonObject2.getString("t"));
                                    } else {
                                        emailString = emailAddress;
                                    }
                                    break;
                                case 16:
                                    if (tempJsonObject2.has("t")) {
                                        elText = tempJsonObject2.getString("t");
                                        if (elText != null && elText.length() > 0) {
                                            if (elText.contains("facebook.com")) {
                                                facebookString = !elText.startsWith("http://") && !elText.startsWith("https://") ? String.format("http://%s", elText) : elText;
                                            } else if (elText.contains("twitter.com")) {
                                                twitterString = !elText.startsWith("http://") && !elText.startsWith("https://") ? String.format("http://%s", elText) : elText;
                                            } else if (elText.contains("linkedin.com")) {
                                                linkedinString = !elText.startsWith("http://") && !elText.startsWith("https://") ? String.format("http://%s", elText) : elText;
                                            } else if (elText.contains("instagram.com")) {
                                                instagramString = !elText.startsWith("http://") && !elText.startsWith("https://") ? String.format("http://%s", elText) : elText;
                                            } else if (elText.contains("whatsapp.com") || elText.contains("wa.me")) {
                                                whatsappString = !elText.startsWith("http://") && !elText.startsWith("https://") ? String.format("http://%s", elText) : elText;
                                            } else if (elText.contains("plus.google.com")) {
                                                googleplusString = !elText.startsWith("http://") && !elText.startsWith("https://") ? String.format("http://%s", elText) : elText;
                                            } else {
                                                if (webAddress == null) {
                                                    webAddress = tempJsonObject2.getString("t");
                                                    hasWebLinkText = true;
                                                }
                                                if (webAddressString == null) {
                                                    webAddressString = webAddress;
                                                } else {
                                                    webAddressString = String.format("%s\n%s", webAddressString, tempJsonObject2.getString("t"));
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case 30:
                                    elText = tempJsonObject2.getString("t");
                                    if(keywordString == null) {
                                        keywordString = elText;
                                    } else if(!keywordString.contains(elText)) {
                                        keywordString = String.format(Locale.getDefault(), "%s; %s", keywordString, elText);
                                    }
                                    break;
                                case 31:
                                    String uniqueSellingPropositionString = tempJsonObject2.getString("t").trim();
                                    if(uniqueSellingPropositionString.startsWith("Slogan:")) {
                                        slogan = uniqueSellingPropositionString.substring(uniqueSellingPropositionString.indexOf(":") + 1).trim();
                                        if(slogan.endsWith(";")) {
                                            slogan = slogan.substring(0, slogan.length() - 1).trim();
                                        }
                                    } else {
                                        specialtyList.add(uniqueSellingPropositionString.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:", "Specialties:"));
                                    }
                                    break;
                                case 153:
                                    if (tempJsonObject2.has("t")) {
                                        detailString = tempJsonObject2.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
                                        descriptionString = detailString;
                                    }
                                    break;
                                case 157: {
                                    String bannerTextString = tempJsonObject2.has("t") ? tempJsonObject2.getString("t") : null;
                                    String bannerString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempJsonObject2.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                    double bannerWidth = tempJsonObject2.getDouble("w");
                                    double bannerHeight = tempJsonObject2.getDouble("h");
                                    inFeedBannerList.add(new ImprintBanner(-1, bannerTextString, -1, bannerString, bannerWidth, bannerHeight, null, null));
                                    break;
                                }
                                case 203:
                                    hasSocialMedia = true;
                                    break;
                                case 204:
                                    hasReview = true;
                                    break;
                                case 214:
                                    if (tempJsonObject2.has("t")) {
                                        summaryString = tempJsonObject2.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
                                    }
                                    break;
                                case 229: {
                                    String bannerTextString = tempJsonObject2.has("t") ? tempJsonObject2.getString("t") : null;
                                    String bannerString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempJsonObject2.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                    double bannerWidth = tempJsonObject2.getDouble("w");
                                    double bannerHeight = tempJsonObject2.getDouble("h");
                                    coverBannerList.add(new ImprintBanner(-1, bannerTextString, -1, bannerString, bannerWidth, bannerHeight, null, null));
                                    break;
                                }
                                case 230: {
                                    String bannerTextString = tempJsonObject2.has("t") ? tempJsonObject2.getString("t") : null;
                                    String bannerString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempJsonObject2.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                    double bannerWidth = tempJsonObject2.getDouble("w");
                                    double bannerHeight = tempJsonObject2.getDouble("h");
                                    footerBannerList.add(new ImprintBanner(-1, bannerTextString, -1, bannerString, bannerWidth, bannerHeight, null, null));
                                    break;
                                }
                                default:
                                    break;
                            }

                            if (parsePhoneText) {
                                if (hasAddress || hasExtraLine) {
                                    isNewLine = true;
                                }
                                tempString = tempJsonObject2.getString("t");
                                if (tempString != null) {
                                    tempString = tempString.trim();
                                    if (tempString.length() > 0) {
                                        splitTagStrings = tempString.split("[,;]");
                                        // -1 reads the whole text when splitting leaves nothing
                                        for (index3 = splitTagStrings.length > 0 ? 0 : -1; index3 < splitTagStrings.length; ++index3) {
                                            if (index3 == -1) {
                                                t = tempString;
                                            } else {
                                                t = splitTagStrings[index3].trim();
                                            }

                                            indexCopy = t.indexOf(":");
                                            if (indexCopy > -1) {
                                                elt = t.substring(0, indexCopy);
                                                t = t.substring(indexCopy + 1).trim();
                                            } else {
                                                elt = phoneTag;
                                            }

                                            if (t.length() > 0) {
                                                if (t.startsWith("1-") || t.startsWith("1 ")) {
                                                    t = t.substring(2).trim();
                                                }

                                                phoneNumberList.add(t);
                                                phoneTagList.add(elt);
                                            }
                                        }
                                    }
                                }
                                phoneTag = null;
                            }
                        }
                    }

                    if(webAddressString != null && webAddressString.length() > 0) {
                        specialtyList.add(0, String.format(Locale.getDefault(), "Web: %s", webAddressString));
                    }
                    if(emailString != null && emailString.length() > 0) {
                        specialtyList.add(String.format(Locale.getDefault(), "Email: %s", emailString));
                    }
                    if(hasSocialMedia) {
                        if(socialMediaString != null && socialMediaString.length() > 0) {
                            specialtyList.add(String.format(Locale.getDefault(), "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites), socialMediaString));
                        }
                        if(keywordString != null && keywordString.length() > 0) {
                            specialtyList.add(keywordString.contains(";")
                                    ? String.format(Locale.getDefault(), "Keywords: %s", keywordString)
                                    : String.format(Locale.getDefault(), "Keyword: %s", keywordString));
                        }
                    }

                    if(tempJsonObject1.has("facebook")) {
                        facebookString = tempJsonObject1.getString("facebook");
                        if(facebookString != null && facebookString.length() > 0) {
                            if(facebookString.startsWith("facebook:")) {
                                facebookString = facebookString.substring(9).trim();
                            }
                            if(!facebookString.startsWith("http://") && !facebookString.startsWith("https://")) {
                                if(!facebookString.startsWith("www.") && !facebookString.startsWith("facebook.com")) {
                                    facebookString = String.format("http://www.facebook.com/%s", facebookString);
                                } else {
                                    facebookString = String.format("http://%s", facebookString);
                                }
                            }
                        }
                    }
                    if(tempJsonObject1.has("twitter")) {
                        twitterString = tempJsonObject1.getString("twitter");
                        if(twitterString != null && twitterString.length() > 0) {
                            if(twitterString.startsWith("twitter:")) {
                                twitterString = twitterString.substring(8).trim();
                            }
                            if(!twitterString.startsWith("http://") && !twitterString.startsWith("https://")) {
                                if(!twitterString.startsWith("www.") && !twitterString.startsWith("twitter.com")) {
                                    twitterString = String.format("http://www.twitter.com/%s", twitterString);
                                } else {
                                    twitterString = String.format("http://%s", twitterString);
                                }
                            }
                        }
                    }
                    if(tempJsonObject1.has("linkedin")) {
                        linkedinString = tempJsonObject1.getString("linkedin");
                        if(linkedinString != null && linkedinString.length() > 0) {
                            if(linkedinString.startsWith("linkedin:")) {
                                linkedinString = linkedinString.substring(9).trim();
                            }
                            if(!linkedinString.startsWith("http://") && !linkedinString.startsWith("https://")) {
                                if(!linkedinString.startsWith("www.") && !linkedinString.startsWith("linkedin.com")) {
                                    linkedinString = String.format("http://www.linkedin.com/%s", linkedinString);
                                } else {
                                    linkedinString = String.format("http://%s", linkedinString);
                                }
                            }
                        }
                    }
                    if(tempJsonObject1.has("instagram")) {
                        instagramString = tempJsonObject1.getString("instagram");
                        if(instagramString != null && instagramString.length() > 0) {
                            if(instagramString.startsWith("instagram:")) {
                                instagramString = instagramString.substring(10).trim();
                            }
                            if(!instagramString.startsWith("http://") && !instagramString.startsWith("https://")) {
                                if(!instagramString.startsWith("www.") && !instagramString.startsWith("instagram.com")) {
                                    instagramString = String.format("http://www.instagram.com/%s", instagramString);
                                } else {
                                    instagramString = String.format("http://%s", instagramString);
                                }
                            }
                        }
                    }
                    if(tempJsonObject1.has("whatsapp")) {
                        whatsappString = tempJsonObject1.getString("whatsapp");
                        if(whatsappString != null && whatsappString.length() > 0) {
                            if(whatsappString.startsWith("whatsapp:")) {
                                whatsappString = whatsappString.substring(9).trim();
                            }
                            if(!whatsappString.startsWith("http://") && !whatsappString.startsWith("https://")) {
                                if(!whatsappString.startsWith("api.whatsapp.com") && !whatsappString.startsWith("wa.me")) {
                                    whatsappString = String.format("http://wa.me/%s", whatsappString);
                                } else {
                                    whatsappString = String.format("http://%s", whatsappString);
                                }
                            }
                        }
                    }
                    if(tempJsonObject1.has("googleplus")) {
                        googleplusString = tempJsonObject1.getString("googleplus");
                        if(googleplusString != null && googleplusString.length() > 0) {
                            if(googleplusString.startsWith("googleplus:")) {
                                googleplusString = googleplusString.substring(11).trim();
                            }
                            if(!googleplusString.startsWith("http://") && !googleplusString.startsWith("https://")) {
                                if(!googleplusString.startsWith("www.") && !googleplusString.startsWith("plus.google.com")
                                        && !googleplusString.startsWith("google.plus.com")) {
                                    googleplusString = String.format("http://www.plus.google.com/%s", googleplusString);
                                } else {
                                    googleplusString = String.format("http://%s", googleplusString);
                                }
                            }
                        }
                    }

                    int geoLocationItemIndex = 0;
                    for(index2 = 0; index2 < elementList.size(); ++index2) {
                        tmpImprintElement = elementList.get(index2);
                        if(tmpImprintElement.getDistance() > 0) {
                            tmpImprintElement.setGeoLocationIndex(geoLocationItemIndex);
                            ++geoLocationItemIndex;
                        }
                    }

                    String addressString, cityStateZipString, phoneString = null;
                    int geoLocationIndex = -1;
                    double latitude = Double.NaN, longitude = Double.NaN;
                    if(elementList.size() > 0) {
                        tmpImprintElement = elementList.get(0);
                        addressString = tmpImprintElement.getStreet();
                        cityStateZipString = tmpImprintElement.getCityStateZip();
                        ArrayList<String> elementPhoneList = tmpImprintElement.getPhoneList();
                        if(elementPhoneList != null && elementPhoneList.size() > 0) {
                            tempString = null;
                            for(index3 = 0; index3 < elementPhoneList.size(); ++index3) {
                                phoneString = elementPhoneList.get(index3);
                                tempString = (String) tmpImprintElement.getPhoneTagList().get(index3);
                                if(tempString == null || !tempString.equalsIgnoreCase("Fax")) {
                                    break;
                                }
                            }
                            if(tempString != null && tempString.equalsIgnoreCase("Fax")) {
                                phoneString = String.format("Fax: %s", phoneString);
                            }
                        }
                        if(tmpImprintElement.getDistance() > -1) {
                            latitude = tmpImprintElement.getLat();
                            longitude = tmpImprintElement.getLng();
                            geoLocationIndex = dataAnnotationNumber++;
                            ++fetchedAnnotationNumber;
                        }
                    } else {
                        addressString = null;
                        cityStateZipString = null;
                    }
                    if(elementList.size() > 0) {
                        ArrayList<String> headTagList = new ArrayList<String>();
                        boolean haveSameTagString;
                        if(headString != null && headString.length() > 0) {
                            headTagList.add(headString);
                        }

                        if(tempJsonObject1.has("ha")) {
                            tempJsonArray = tempJsonObject1.getJSONArray("ha");
                            for (index2 = 0; index2 < tempJsonArray.length(); ++index2) {
                                tempString = tempJsonArray.getString(index2).replaceAll("&nbsp;", " ").trim();

                                haveSameTagString = false;
                                for(index3 = 0; index3 < headTagList.size(); ++index3) {
                                    if(tempString.equalsIgnoreCase(headTagList.get(index3))) {
                                        haveSameTagString = true;
                                        break;
                                    }
                                }
                                if(!haveSameTagString) {
                                    headTagList.add(tempString);
                                }
                            }
                        }
                        if(tempJsonObject1.has("heads")) {
                            tempJsonArray = tempJsonObject1.getJSONArray("heads");
                            for (index2 = 0; index2 < tempJsonArray.length(); ++index2) {
                                tempString = tempJsonArray.getString(index2).replaceAll("&nbsp;", " ").trim();
                                haveSameTagString = false;
                                for(index3 = 0; index3 < headTagList.size(); ++index3) {
                                    if(tempString.equalsIgnoreCase(headTagList.get(index3))) {
                                        haveSameTagString = true;
                                        break;
                                    }
                                }
                                if(!haveSameTagString) {
                                    headTagList.add(tempString);
                                }
                            }
                        }
                        if(!hasSocialMedia) {
                            logoList = new ArrayList<String>();
                            inFeedBannerList = new ImprintBannerList();
                            coverBannerList = new ImprintBannerList();
                            footerBannerList = new ImprintBannerList();
                            detailString = null;
                            logoString = null;
                            youtubeString = null;
                            facebookString = null;
                            twitterString = null;
                            linkedinString = null;
                            instagramString = null;
                            googleplusString = null;
                            whatsappString = null;
                        }

                        if(summaryString == null || summaryString.length() == 0) {
                            summaryString = slogan;
                        }

                        Imprint tmpImprint = new Imprint(name, headTagList, slogan, detailString, logoString, distance,
                                expiredDateInMinutes, expiredDateInMinutes, addressString, cityStateZipString, phoneString,
                                latitude, longitude, hasWebLinkText, isNationwide, false, false, couponList, logoList,
                                descriptionString, adImageList, webAddress, emailAddress, menuList, youtubeString,
                                isYoutubeVideo.booleanValue(), geoLocationIndex, elementList, specialtyList, inFeedBannerList,
                                coverBannerList, footerBannerList, null, listingidString, mmpString, isVerified, null,
                                facebookString, twitterString, linkedinString, instagramString, googleplusString,
                                whatsappString, rank, eid, noReviews, ratings, reviews, open, tripAdvisorId,
                                hasSocialMedia, hasReview, summaryString);
                        mImprintList.add(tmpImprint);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


}
