package com.calletec.android;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {

	int mSelectedImprintIndex = -1;
	ArrayList<Imprint> mImprintList;
	
	ImprintBannerList mImprintBannerList;
	
	int mMaxTotalImprintCount;
	
	int mPrevScrolledImprintIndex;
	
	int dataAnnotationNumber = 0, currentPageNumber = 0, fetchedAnnotationNumber = 0, fetchedPageNumber = 0;

	/**
	 * Downloads the search result feed at the given URL and rebuilds the feed banner list
	 * and the imprint list from it. Any error stops the parsing.
	 */
	public void getResponseSearchResultData(String urlin){
		try {
			URL url = new URL(urlin);
			HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			
			String responseString = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			Log.e(urlin, responseString);

			JSONObject json = new JSONObject(responseString);
			if (!json.isNull("notfound")){
				
				return;
			}

			mMaxTotalImprintCount = json.getInt("lct");

			if (1 == MyGlobalApp.mPageSearchOptionType && 1 == MyGlobalApp.mShowYellowWhiteOption) {
				if (json.has("nowhite") && !json.isNull("nowhite")) {
					if (json.getBoolean("nowhite")) {
						mMaxTotalImprintCount = 0;
						dataAnnotationNumber =0;
						fetchedAnnotationNumber = 0;
						fetchedPageNumber = 0;
						mSelectedImprintIndex = -1;
						mImprintList = new ArrayList<Imprint>();
						
						return;
					}
				}
			}
			
			if (mImprintBannerList != null) mImprintBannerList.clear();
			else mImprintBannerList = new ImprintBannerList();
			String strBannerName = getApplicationContext().getString(R.string.bannerNameInFeed);
			if (json.has(strBannerName)) {
				JSONArray sba = json.getJSONArray(strBannerName);
				for (int i = 0; i < sba.length(); i++) {
					JSONObject sbo = sba.getJSONObject(i);
					
					String bannerName = null;
					if(sbo.has("name")) {
						bannerName = sbo.getString("name");
						if (bannerName != null) bannerName = bannerName.replaceAll("&nbsp;", " ").trim();
					}
					
					int bannerId = -1;
					if (sbo.has("id")) bannerId = sbo.getInt("id");
					
					String bannerImage = null;
					if (sbo.has("ban")) {
						bannerImage = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(sbo.getString("ban"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
					}
					
					if (bannerImage == null || bannerImage.length() == 0) {
						continue;
					}
					
					double bannerW = -1, bannerH = -1;
					if (sbo.has("w")) bannerW = sbo.getDouble("w");
					if (sbo.has("h")) bannerH = sbo.getDouble("h");
					
					String bannerLinkTo = null;
					if (sbo.has("link")) {
						bannerLinkTo = sbo.getString("link");
						boolean hasHttpPrefix = bannerLinkTo.startsWith("http://") || bannerLinkTo.startsWith("https://");
						if (!hasHttpPrefix) {
							bannerLinkTo = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(bannerLinkTo, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						}
					}
					
					String bannerListingId = null;
					if (sbo.has("listingid")) bannerListingId = sbo.getString("listingid");
					
					mImprintBannerList.add(new ImprintBanner(bannerId, bannerName, -1, bannerImage, bannerW, bannerH, bannerLinkTo, bannerListingId));
				}
			}
			
			json.has("pubid");

			if (json.has("city")) {
				JSONArray ca = json.getJSONArray("city");
                if(ca != null)
                    ca.length();

			}

			if(currentPageNumber == 0) {
				if(mImprintList!=null) {
					mImprintList.clear();
					mImprintList = null;
				}
				mImprintList = new ArrayList<Imprint>(); //reset the list
				dataAnnotationNumber =0;
				fetchedAnnotationNumber = 0;
				fetchedPageNumber = 0;
				mSelectedImprintIndex = -1;
				mPrevScrolledImprintIndex = 0;
			}

			if (mMaxTotalImprintCount > 0) {

				JSONArray jarr = json.getJSONArray("l");

				if (jarr == null || jarr.length() == 0) {
					mMaxTotalImprintCount = mImprintList.size();
				}

				boolean hasHeadOnly = false;

				for(int j=0; j<jarr.length(); j++){
					JSONObject jo = jarr.getJSONObject(j);

					String imprintName = jo.getString("n").replaceAll("&nbsp;", " ").trim();

					boolean isDup = false;
					if (mImprintList.size() > 0) {
						Imprint lastImp = mImprintList.get(mImprintList.size() - 1);
						if (lastImp.getName().equalsIgnoreCase(imprintName)) {
							if (hasHeadOnly) {
								// the previous entry only carried a one-letter headline, so it is replaced by this one
								if (lastImp.getGeoLocationIndex() >= 0) {
									dataAnnotationNumber--;
								}
								mImprintList.remove(mImprintList.size() - 1);
							} else {
								isDup = true;
							}
						}
					}

					String imprintHeadline = null;
					if (jo.has("h")) {
						imprintHeadline = jo.getString("h").replaceAll("&nbsp;", " ").trim();
						if (imprintHeadline.length() == 1) {
							if (isDup) {
								hasHeadOnly = false;
								continue;
							}
							hasHeadOnly = true;
						} else {
							hasHeadOnly = false;
						}
					}

					boolean imprintVerified = false;
					if (jo.has("verified")) {
						String verified = jo.getString("verified");
						if (verified != null && verified.equals("1")) {
							imprintVerified = true;
						}
					}

					String imprintlistingid = null;
					if (jo.has("listingid")) {
						imprintlistingid = jo.getString("listingid");
					}
					int imprintemployees = -1;
					if (jo.has("e")) {
						imprintemployees = jo.getInt("e");
					}
					int imprintsort = 0;
					if (jo.has("s")) {
						imprintsort = jo.getInt("s");
					}
					int imprintid = 0;
					if (jo.has("id")) {
						imprintid = jo.getInt("id");
					}
					boolean imprintNoreviews = false;
					if (jo.has("noreviews")) {
						imprintNoreviews = jo.getInt("noreviews") > 0;
					}
					double imprintrating = -1;
					if (jo.has("rating")) {
						imprintrating = jo.getDouble("rating");
					}
					int imprintreviews = 0;
					if (jo.has("reviews")) {
						imprintreviews = jo.getInt("reviews");
					}
					int imprintopenstatus = -1;
					if (jo.has("open")) {
						imprintopenstatus = jo.getInt("open");
					}
					String tripadvisor = null;
					if (jo.has("tripadvisor")) {
						tripadvisor = jo.getString("tripadvisor");
						if (tripadvisor.startsWith("d")) {
							tripadvisor = tripadvisor.substring(1);
						}
					}

					double imprintdistance = -1;
					if (jo.has("d")) {
						String dis = jo.getString("d");
						if (dis.endsWith("+")) dis = dis.substring(0, dis.length() -1);
						try {
							imprintdistance = (Double.parseDouble(dis)) * MyGlobalApp.mLengthFactor;
						} catch (Exception e) {
						}
					}

					ImprintCouponList imprintCouponSplashList = new ImprintCouponList();

					String imprintLogoImage = null;
					if (jo.has("logo")) {
						String logosrc = jo.getString("logo");
						if (logosrc.startsWith("/")) logosrc = logosrc.substring(1);
						boolean hasHttpPrefix = logosrc.startsWith("http://") || logosrc.startsWith("https://");

						if (!hasHttpPrefix) {
							if (3 == MyGlobalApp.PUB_ID || 1030 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.myyp.www")) {
								imprintLogoImage = String.format("http://www.directory.example/profileimages/%s", URLEncoder.encode(logosrc, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							} else {
								imprintLogoImage = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(logosrc, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							}
						} else {
							imprintLogoImage = null;
						}
					}

					ArrayList<String> imprintCouponLinks = new ArrayList<String>();

					if (jo.has("cpns")) {
						JSONArray cpnsJA = jo.getJSONArray("cpns");
						for (int j1 = 0; j1 < cpnsJA.length(); j1++) {
							String cpnstr = cpnsJA.getString(j1);
							if (cpnstr != null) {
								boolean hasPrefix = cpnstr.startsWith("http://") || cpnstr.startsWith("https://");
								String resultUrl = hasPrefix ? URLEncoder.encode(cpnstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(cpnstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								imprintCouponLinks.add(resultUrl);
							}
						}
					} else if (jo.has("cpn")) {
						String cpnstr = jo.getString("cpn");
						if (cpnstr != null) {
							boolean hasPrefix = cpnstr.startsWith("http://") || cpnstr.startsWith("https://");
							String resultUrl = hasPrefix ? URLEncoder.encode(cpnstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(cpnstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							imprintCouponLinks.add(resultUrl);
						}
					}
					boolean hasCoupon = imprintCouponLinks.size() > 0;

					ArrayList<String> imprintMenuLinks = null;

					if (jo.has("menus")) {
						JSONArray cpnsJA = jo.getJSONArray("menus");
						imprintMenuLinks = new ArrayList<String>();
						for (int j1 = 0; j1 < cpnsJA.length(); j1++) {
							String cpnstr = cpnsJA.getString(j1);
							if (cpnstr != null) {
								boolean hasPrefix = cpnstr.startsWith("http://") || cpnstr.startsWith("https://");
								String resultUrl = hasPrefix ? URLEncoder.encode(cpnstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(cpnstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								imprintMenuLinks.add(resultUrl);
							}
						}
					} else if (jo.has("menu")) {
						String menustr = jo.getString("menu");
						if (menustr != null) {
							imprintMenuLinks = new ArrayList<String>();
							boolean hasPrefix = menustr.startsWith("http://") || menustr.startsWith("https://");
							String resultUrl = hasPrefix ? URLEncoder.encode(menustr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(menustr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							imprintMenuLinks.add(resultUrl);
						}
					}
					String strImprintVideoLink = null;
					boolean isYoutube = true;
					if (jo.has("youtube")) {
						strImprintVideoLink = URLEncoder.encode(jo.getString("youtube"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
					} else if (jo.has("video")) {
						isYoutube = false;
						strImprintVideoLink = URLEncoder.encode(jo.getString("video"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
						boolean hasPrefix = strImprintVideoLink.startsWith("http://");
						if (!hasPrefix) {
							strImprintVideoLink = String.format(Locale.getDefault(),"%s/sys/%s", MyGlobalApp.SearchImageServerURL, strImprintVideoLink);
						}
					}

					ArrayList<String> imprintAdLinks = null;
					String strAdKey = getApplicationContext().getString(R.string.adInFeed);
					if (jo.has("ads")) {
						JSONArray adsJA = jo.getJSONArray("ads");
						imprintAdLinks = new ArrayList<String>();
						for (int j1 = 0; j1 < adsJA.length(); j1++) {
							String adstr = adsJA.getString(j1);
							if (adstr != null) {
								boolean hasPrefix = adstr.startsWith("http://") || adstr.startsWith("https://");
								String resultUrl = hasPrefix ? URLEncoder.encode(adstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								imprintAdLinks.add(resultUrl);
							}
						}
					} else if (jo.has(strAdKey)) {
						String adstr = jo.getString(strAdKey);
						if (adstr != null) {
							imprintAdLinks = new ArrayList<String>();
							boolean hasPrefix = adstr.startsWith("http://") || adstr.startsWith("https://");
							String resultUrl = hasPrefix ? URLEncoder.encode(adstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							imprintAdLinks.add(resultUrl);
						}
						if (jo.has("a2")) {
							adstr = jo.getString("a2");
							if (adstr != null) {
								if (imprintAdLinks == null) imprintAdLinks = new ArrayList<String>();
								boolean hasPrefix = adstr.startsWith("http://") || adstr.startsWith("https://");
								String resultUrl = hasPrefix ? URLEncoder.encode(adstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								imprintAdLinks.add(resultUrl);
							}
						}
					}

					String imprintDescription = null;
					if (jo.has("desc")) {
						imprintDescription = jo.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
					}

					String imprintSlogan = null;
					if (jo.has("slogan")) {
						imprintSlogan = jo.getString("slogan");
						imprintSlogan = imprintSlogan.replaceAll("&nbsp;", " ");
					}

					String imprintMenuMoreProfile = null;
					if (jo.has("mmp")) {
						imprintMenuMoreProfile = jo.getString("mmp");
						boolean hasPrefix = imprintMenuMoreProfile.startsWith("http://") || imprintMenuMoreProfile.startsWith("https://");
						String resultUrl = hasPrefix ? URLEncoder.encode(imprintMenuMoreProfile, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintMenuMoreProfile, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						imprintMenuMoreProfile = resultUrl;
					}

					// description shown on the profile; cleared below unless the listing has the full profile
					String strImprintDescription = imprintDescription;

					// all social media links of the listing joined by "|"
					String strImprintSocialLinks = null;
					if (jo.has("facebook")) {
						String facebooklink = jo.getString("facebook");
						if (facebooklink != null) {
							boolean hasHttpPrefix = (facebooklink.startsWith("http://") || facebooklink.startsWith("https://"));
							if (!hasHttpPrefix) {
								if (!facebooklink.contains("facebook.com")) {
									facebooklink = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebooklink);
								} else {
									facebooklink = String.format(Locale.getDefault(), "http://%s", facebooklink);
								}
							}
							strImprintSocialLinks = facebooklink;
						}
					}
					if (jo.has("twitter")) {
						String siteurl = jo.getString("twitter");
						if (siteurl != null) {
							if (!siteurl.startsWith("http://") && !siteurl.startsWith("https://")) {
								if (siteurl.contains("twitter.com")) {
									siteurl = String.format(Locale.getDefault(), "http://%s", siteurl);
								} else {
									siteurl = String.format(Locale.getDefault(), "http://www.twitter.com/%s", siteurl);
								}
							}
							if (strImprintSocialLinks == null) strImprintSocialLinks = siteurl;
							else strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
						}
					}
					if (jo.has("linkedin")) {
						String siteurl = jo.getString("linkedin");
						if (siteurl != null) {
							if (!siteurl.startsWith("http://") && !siteurl.startsWith("https://")) {
								if (siteurl.contains("linkedin.com")) {
									siteurl = String.format(Locale.getDefault(), "http://%s", siteurl);
								} else {
									siteurl = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", siteurl);
								}
							}
							if (strImprintSocialLinks == null) strImprintSocialLinks = siteurl;
							else strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
						}
					}
					if (jo.has("instagram")) {
						String siteurl = jo.getString("instagram");
						if (siteurl != null) {
							if (!siteurl.startsWith("http://") && !siteurl.startsWith("https://")) {
								if (siteurl.contains("instagram.com")) {
									siteurl = String.format(Locale.getDefault(), "http://%s", siteurl);
								} else {
									siteurl = String.format(Locale.getDefault(), "http://www.instagram.com/%s", siteurl);
								}
							}
							if (strImprintSocialLinks == null) strImprintSocialLinks = siteurl;
							else strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
						}
					}
					if (jo.has("myspace")) {
						String siteurl = jo.getString("myspace");
						if (siteurl != null) {
							if (!siteurl.startsWith("http://") && !siteurl.startsWith("https://")) {
								if (siteurl.contains("myspace.com")) {
									siteurl = String.format(Locale.getDefault(), "http://%s", siteurl);
								} else {
									siteurl = String.format(Locale.getDefault(), "http://www.myspace.com/%s", siteurl);
								}
							}
							if (strImprintSocialLinks == null) strImprintSocialLinks = siteurl;
							else strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
						}
					}
					if (strImprintSocialLinks == null) strImprintSocialLinks = "";

					String strImprintFacebookLink = null, strImprintTwitterLink = null, strImprintLinkedinLink = null, strImprintInstagramLink = null, strImprintGooglePlusLink = null, strImprintWhatsappLink = null;

					String strImprintKeywords = null;

					String strImprintHeadline = null;

					// first web site / e-mail and all of them joined by new lines
					String strImprintWebLink = null, strImprintWebLinks = null;
					String strImprintEmailLink = null, strImprintEmailLinks = null;
					boolean hasWebLink = false;

					boolean isFullProfile = false, isSpecialProfile = false;

					ArrayList<String> extraLineList = new ArrayList<String>();

					ImprintElementList elements = new ImprintElementList();

					ImprintBannerList bannerList = new ImprintBannerList();
					ImprintBannerList bannerList2 = new ImprintBannerList();
					ImprintBannerList bannerList3 = new ImprintBannerList();

					if (jo.has("el")) {
						JSONArray jArr = jo.getJSONArray("el");

						String street = null, cityStateZip = null, headTitle = null;
						ArrayList<String> elementLineList = new ArrayList<String>();
						ArrayList<String> phoneList = new ArrayList<String>(), phoneTagList = new ArrayList<String>();
						double lat = Double.NaN, lng = Double.NaN;
						double tempDistance = -1;
						int lastElementIndex = -1;
						boolean addressFound = false, phoneAfterAddress = false, lineFound = false;

						for(int i2=0; i2<jArr.length(); i2++){
							if (i2 == jArr.length() - 1) {
								// the last entry is not read; it only closes the pending address
								if ((street != null && street.trim().length() != 0) || (cityStateZip != null && cityStateZip.trim().length() != 0) || phoneList.size() != 0) {
									ImprintElement imprintElement = new ImprintElement(imprintName, street, cityStateZip, elementLineList, phoneList, phoneTagList, tempDistance, lat, lng, imprintLogoImage, -1);
									lastElementIndex = elements.size();
									if (tempDistance > -1) {
										for (int h = 0; h < elements.size(); h++) {
											double dis = elements.get(h).getDistance();
											if (dis == -1 || dis > tempDistance) {
												lastElementIndex = h;
												break;
											}
										}
									}
									elements.add(lastElementIndex, imprintElement);
								} else if (elementLineList.size() > 0) {
									if (lastElementIndex > -1) {
										// the remaining lines are appended to the last added address
										ImprintElement lastElement = elements.get(lastElementIndex);
										ArrayList<String> previousLines = lastElement.getExtraLineList();
										if (previousLines != null) {
											for (int k = previousLines.size() - 1; k >= 0; k--) {
												elementLineList.add(0, previousLines.get(k));
											}
										}
										lastElement.setExtraLineList(elementLineList);
									}
								} else if (i2 > 0) {
									elements.add(new ImprintElement(imprintName, street, cityStateZip, elementLineList, phoneList, phoneTagList, tempDistance, lat, lng, imprintLogoImage, -1));
								}
								continue;
							}

							JSONObject jo1 = jArr.getJSONObject(i2);
							int disType = jo1.getInt("d");

							if (disType == 2) {//category title, used as the tag of the following phones
								headTitle = jo1.getString("t");
								continue;
							}

							if (disType == 3) {//address
								if (addressFound || phoneAfterAddress) {
									ImprintElement imprintElement = new ImprintElement(imprintName, street, cityStateZip, elementLineList, phoneList, phoneTagList, tempDistance, lat, lng, imprintLogoImage, -1);
									lastElementIndex = elements.size();
									if (tempDistance > -1) {
										for (int h = 0; h < elements.size(); h++) {
											double dis = elements.get(h).getDistance();
											if (dis == -1 || dis > tempDistance) {
												lastElementIndex = h;
												break;
											}
										}
									}
									elements.add(lastElementIndex, imprintElement);

									elementLineList = new ArrayList<String>();
									phoneList = new ArrayList<String>();
									phoneTagList = new ArrayList<String>();
									lat = lng = Double.NaN;
									cityStateZip = null;
									phoneAfterAddress = false;
									lineFound = false;
									tempDistance = -1;
								}

								street = jo1.getString("t");
								if (street != null) {
									street = street.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
								}
								if (jo1.has("c")) {
									cityStateZip = jo1.getString("c").replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
								}

								if (jo1.has("g")) {
									String latLng = jo1.getString("g").trim();
									if (latLng.indexOf(",") > -1) {
										latLng = latLng.replaceAll(" ", "");
									} else if (latLng.indexOf(" ") > -1) {
										latLng = latLng.replaceFirst(" ", ",").replaceAll(" ", "");
									}
									boolean hasLatLng = false;
									try {
										String[] latLngAry = latLng.split(",");
										if (latLngAry.length > 1) {
											lat = Double.parseDouble(latLngAry[0]);
											lng = Double.parseDouble(latLngAry[1]);
											hasLatLng = true;
										}
									} catch (Exception eLatLng) {
									}
									if (hasLatLng) {
										double latCent = MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6;
										double lngCent = MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6;
										try {
											tempDistance = IP_Methods.calculateDistance(latCent, lngCent, lat, lng, MyGlobalApp.mLengthFactor);
										} catch (Exception eDistance) {
										}
									}
								}
								addressFound = true;
								continue;
							}

							if (disType == 8) {//phones, split by "," or ";", each optionally "tag: number"
								if (addressFound || lineFound) phoneAfterAddress = true;
								String phones = jo1.getString("t");
								if (phones != null) {
									String trimmedPhones = phones.trim();
									if (trimmedPhones.length() > 0) {
										String[] acs = trimmedPhones.split("[,;]");
										for (int n = acs.length > 0 ? 0 : -1; n < acs.length; n++) {
											String t = (n == -1) ? trimmedPhones : acs[n].trim();

											int p = t.indexOf(":");
											String x;
											if (p > -1) {
												x = t.substring(0, p);
												t = t.substring(p + 1).trim();
											} else {
												x = headTitle;
											}
											if (t.length() > 0) {
												if (t.startsWith("1-") || t.startsWith("1 ")) t = t.substring(2).trim();
												phoneList.add(t);
												phoneTagList.add(x);
											}
										}
									}
								}
								headTitle = null;
								continue;
							}

							if (disType == 12) {//extra line of the current address
								if (phoneAfterAddress) {
									ImprintElement imprintElement = new ImprintElement(imprintName, street, cityStateZip, elementLineList, phoneList, phoneTagList, tempDistance, lat, lng, imprintLogoImage, -1);
									lastElementIndex = elements.size();
									if (tempDistance > -1) {
										for (int h = 0; h < elements.size(); h++) {
											double dis = elements.get(h).getDistance();
											if (dis == -1 || dis > tempDistance) {
												lastElementIndex = h;
												break;
											}
										}
									}
									elements.add(lastElementIndex, imprintElement);

									elementLineList = new ArrayList<String>();
									phoneList = new ArrayList<String>();
									phoneTagList = new ArrayList<String>();
									lat = lng = Double.NaN;
									street = cityStateZip = null;
									addressFound = false;
									phoneAfterAddress = false;
									tempDistance = -1;
								}

								String ts = jo1.getString("t");
								if (ts != null) {
									String record = ts.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
									if (record.length() > 0) elementLineList.add(record);
								}
								lineFound = true;
								continue;
							}

							if (disType == 214) {
								if (jo1.has("t"))
									strImprintHeadline = jo1.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
								continue;
							}

							if (disType == 15) {//it is possible to have multiple email
								if (strImprintEmailLink == null) strImprintEmailLink = jo1.getString("t");
								if (strImprintEmailLinks != null)
									strImprintEmailLinks = String.format(Locale.getDefault(), "%s\n%s", strImprintEmailLinks, jo1.getString("t"));
								else strImprintEmailLinks = strImprintEmailLink;

								continue;
							}
							if (disType == 16) {//it is possible to have multiple web site with social media links among them
								if (!jo1.has("t")) continue;
								String siteurl = jo1.getString("t");
								if (siteurl != null && siteurl.length() > 0) {
									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (siteurl.contains("facebook.com")) {
										if (!hasHttpPrefix) siteurl = String.format("http://%s", siteurl);
										strImprintFacebookLink = siteurl;
									} else if (siteurl.contains("twitter.com")) {
										if (!hasHttpPrefix) siteurl = String.format("http://%s", siteurl);
										strImprintTwitterLink = siteurl;
									} else if (siteurl.contains("linkedin.com")) {
										if (!hasHttpPrefix) siteurl = String.format("http://%s", siteurl);
										strImprintLinkedinLink = siteurl;
									} else if (siteurl.contains("instagram.com")) {
										if (!hasHttpPrefix) siteurl = String.format("http://%s", siteurl);
										strImprintInstagramLink = siteurl;
									} else if (siteurl.contains("whatsapp.com") || siteurl.contains("wa.me")) {
										if (!hasHttpPrefix) siteurl = String.format("http://%s", siteurl);
										strImprintWhatsappLink = siteurl;
									} else if (siteurl.contains("plus.google.com")) {
										if (!hasHttpPrefix) siteurl = String.format("http://%s", siteurl);
										strImprintGooglePlusLink = siteurl;
									} else {//as non-social media web site
										if (strImprintWebLink == null) {
											strImprintWebLink = jo1.getString("t");
											hasWebLink = true;
										}
										if (strImprintWebLinks == null) strImprintWebLinks = strImprintWebLink;
										else strImprintWebLinks = String.format("%s\n%s", strImprintWebLinks, jo1.getString("t"));
									}
								}
								continue;
							}

							if (disType == 30) {//keyword
								String keyword = jo1.getString("t");
								if (strImprintKeywords == null) strImprintKeywords = keyword;
								else {
									if (!strImprintKeywords.contains(keyword)) {
										strImprintKeywords = String.format(Locale.getDefault(), "%s; %s", strImprintKeywords, keyword);
									}
								}
								continue;
							}
							if (disType == 31) {//slogan or unique selling proposition
								String tt = jo1.getString("t").trim();
								if (tt.startsWith("Slogan:")) {
									imprintSlogan = tt.substring(tt.indexOf(":") + 1).trim();
									if (imprintSlogan.endsWith(";"))
										imprintSlogan = imprintSlogan.substring(0, imprintSlogan.length() - 1).trim();
								} else {
									String regexp = "[U|u]nique [S|s]elling [P|p]roposition:";
									tt = tt.replaceFirst(regexp, "Specialties:");
									extraLineList.add(tt);
								}
								continue;
							}
							if (disType == 153) {//description
								if (jo1.has("t")) {
									strImprintDescription = jo1.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
									imprintDescription = strImprintDescription;
								}
								continue;
							}
							if (disType == 203) {
								isFullProfile = true;
								continue;
							}
							if (disType == 204) {
								isSpecialProfile = true;
								continue;
							}
							if (disType == 138 || disType == 140) {//twitter plain text
								String siteurl = jo1.getString("t");
								strImprintTwitterLink = siteurl;
								if (siteurl != null && siteurl.length() > 0) {
									if (siteurl.startsWith("twitter:")) siteurl = siteurl.substring(8).trim();

									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (!hasHttpPrefix) {
										boolean hasDomain = (siteurl.startsWith("www.") || siteurl.startsWith("twitter.com"));
										if (hasDomain) {
											siteurl = String.format("http://%s", siteurl);
										} else {
											siteurl = String.format("http://www.twitter.com/%s", siteurl);
										}
									}
									strImprintTwitterLink = siteurl;
									if (!strImprintSocialLinks.contains("twitter.com")) {
										if (strImprintSocialLinks.length() == 0) {
											strImprintSocialLinks = siteurl;
										} else {
											strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
										}
									}
								}
								continue;
							}
							if (disType == 137 || disType == 159) {//facebook plain text
								String siteurl = jo1.getString("t");
								strImprintFacebookLink = siteurl;
								if (siteurl != null && siteurl.length() > 0) {
									if (siteurl.startsWith("facebook:")) siteurl = siteurl.substring(9).trim();

									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (!hasHttpPrefix) {
										boolean hasDomain = (siteurl.startsWith("www.") || siteurl.startsWith("facebook.com"));
										if (hasDomain) {
											siteurl = String.format("http://%s", siteurl);
										} else {
											siteurl = String.format("http://www.facebook.com/%s", siteurl);
										}
									}
									strImprintFacebookLink = siteurl;
									if (!strImprintSocialLinks.contains("facebook.com")) {
										if (strImprintSocialLinks.length() == 0) {
											strImprintSocialLinks = siteurl;
										} else {
											strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
										}
									}
								}
								continue;
							}
							if (disType == 142) {//linkedin plain text
								String siteurl = jo1.getString("t");
								strImprintLinkedinLink = siteurl;
								if (siteurl != null && siteurl.length() > 0) {
									if (siteurl.startsWith("linkedin:")) siteurl = siteurl.substring(9).trim();

									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (!hasHttpPrefix) {
										boolean hasDomain = (siteurl.contains("linkedin.com"));
										if (hasDomain) {
											siteurl = String.format("http://%s", siteurl);
										} else {
											siteurl = String.format("http://www.linkedin.com/%s", siteurl);
										}
									}
									strImprintLinkedinLink = siteurl;
									if (!strImprintSocialLinks.contains("linkedin.com")) {
										if (strImprintSocialLinks.length() == 0) {
											strImprintSocialLinks = siteurl;
										} else {
											strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
										}
									}
								}
								continue;
							}
							if (disType == 143) {//google plus plain text
								String siteurl = jo1.getString("t");
								strImprintGooglePlusLink = siteurl;
								if (siteurl != null && siteurl.length() > 0) {
									if (siteurl.startsWith("googleplus:")) siteurl = siteurl.substring(11).trim();

									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (!hasHttpPrefix) {
										boolean hasDomain = (siteurl.contains("plus.google.com") || siteurl.contains("google.plus.com"));
										if (hasDomain) {
											siteurl = String.format("http://%s", siteurl);
										} else {
											siteurl = String.format("http://www.plus.google.com/%s", siteurl);
										}
									}
									strImprintGooglePlusLink = siteurl;

									if (!strImprintSocialLinks.contains("plus.google.com") && !strImprintSocialLinks.contains("google.plus.com")) {
										if (strImprintSocialLinks.length() == 0) {
											strImprintSocialLinks = siteurl;
										} else {
											strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
										}
									}
								}
								continue;
							}
							if (disType == 147) {//whatsapp plain text
								String siteurl = jo1.getString("t");
								strImprintWhatsappLink = siteurl;
								if (siteurl != null && siteurl.length() > 0) {
									if (siteurl.startsWith("whatsapp:")) siteurl = siteurl.substring(9).trim();

									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (!hasHttpPrefix) {
										boolean hasDomain = (siteurl.contains("wa.me") || siteurl.contains("whatsapp.com"));
										if (hasDomain) {
											siteurl = String.format("http://%s", siteurl);
										} else {
											siteurl = String.format("http://wa.me/%s", siteurl);
										}
									}
									strImprintWhatsappLink = siteurl;

									if (!strImprintSocialLinks.contains("wa.me") && !strImprintSocialLinks.contains("whatsapp.com")) {
										if (strImprintSocialLinks.length() == 0) {
											strImprintSocialLinks = siteurl;
										} else {
											strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
										}
									}
								}
								continue;
							}
							if (disType == 145) {//instagram plain text
								String siteurl = jo1.getString("t");
								strImprintInstagramLink = siteurl;
								if (siteurl != null && siteurl.length() > 0) {
									if (siteurl.startsWith("instagram:")) siteurl = siteurl.substring(10).trim();

									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (!hasHttpPrefix) {
										boolean hasDomain = (siteurl.contains("instagram.com"));
										if (hasDomain) {
											siteurl = String.format("http://%s", siteurl);
										} else {
											siteurl = String.format("http://www.instagram.com/%s", siteurl);
										}
									}
									strImprintInstagramLink = siteurl;
									if (!strImprintSocialLinks.contains("instagram.com")) {
										if (strImprintSocialLinks.length() == 0) {
											strImprintSocialLinks = siteurl;
										} else {
											strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
										}
									}
								}
								continue;
							}

							if (disType == 13 || disType == 154 || disType == 157 || disType == 228 || disType == 229 || disType == 230) {//banners of the listing
								String bannerName = jo1.has("t") ? jo1.getString("t") : null;
								String bannerImage = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(jo1.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								double bannerW = jo1.getDouble("w");
								double bannerH = jo1.getDouble("h");

								if (disType == 229) {
									bannerList2.add(new ImprintBanner(-1, bannerName, -1, bannerImage, bannerW, bannerH, null, null));
								} else if (disType == 230) {
									bannerList3.add(new ImprintBanner(-1, bannerName, -1, bannerImage, bannerW, bannerH, null, null));
								} else {
									bannerList.add(new ImprintBanner(-1, bannerName, -1, bannerImage, bannerW, bannerH, null, null));
								}
								continue;
							}
						} //end of for
					}//end of if "el" exists


					//add to the list

					if (strImprintWebLinks != null && strImprintWebLinks.length() > 0) {
						extraLineList.add(0, String.format(Locale.getDefault(), "Web: %s", strImprintWebLinks));
					}

					if (strImprintEmailLinks != null && strImprintEmailLinks.length() > 0) {
						extraLineList.add(String.format(Locale.getDefault(), "Email: %s", strImprintEmailLinks));
					}


					if (isFullProfile) {
						if (strImprintSocialLinks != null && strImprintSocialLinks.length() > 0) {
							extraLineList.add(String.format(Locale.getDefault(), "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites), strImprintSocialLinks));
						}
						if (strImprintKeywords != null && strImprintKeywords.length() > 0) {
							if (strImprintKeywords.contains(";")) {
								extraLineList.add(String.format(Locale.getDefault(), "Keywords: %s", strImprintKeywords));
							} else {
								extraLineList.add(String.format(Locale.getDefault(), "Keyword: %s", strImprintKeywords));
							}
						}

					}

					// links given directly on the listing replace the ones found in its elements
					if (jo.has("facebook")) {
						strImprintFacebookLink = jo.getString("facebook");
						if (strImprintFacebookLink != null && strImprintFacebookLink.length() > 0) {
							if (strImprintFacebookLink.startsWith("facebook:")) strImprintFacebookLink = strImprintFacebookLink.substring(9).trim();

							boolean hasHttpPrefix = (strImprintFacebookLink.startsWith("http://") || strImprintFacebookLink.startsWith("https://"));
							if (!hasHttpPrefix) {
								boolean hasDomain = (strImprintFacebookLink.startsWith("www.") || strImprintFacebookLink.startsWith("facebook.com"));
								if (hasDomain) {
									strImprintFacebookLink = String.format("http://%s", strImprintFacebookLink);
								} else {
									strImprintFacebookLink = String.format("http://www.facebook.com/%s", strImprintFacebookLink);
								}
							}
						}
					}

					if (jo.has("twitter")) {
						strImprintTwitterLink = jo.getString("twitter");
						if (strImprintTwitterLink != null && strImprintTwitterLink.length() > 0) {
							if (strImprintTwitterLink.startsWith("twitter:")) strImprintTwitterLink = strImprintTwitterLink.substring(8).trim();

							boolean hasHttpPrefix = (strImprintTwitterLink.startsWith("http://") || strImprintTwitterLink.startsWith("https://"));
							if (!hasHttpPrefix) {
								boolean hasDomain = (strImprintTwitterLink.startsWith("www.") || strImprintTwitterLink.startsWith("twitter.com"));
								if (hasDomain) {
									strImprintTwitterLink = String.format("http://%s", strImprintTwitterLink);
								} else {
									strImprintTwitterLink = String.format("http://www.twitter.com/%s", strImprintTwitterLink);
								}
							}
						}
					}

					if (jo.has("linkedin")) {
						strImprintLinkedinLink = jo.getString("linkedin");
						if (strImprintLinkedinLink != null && strImprintLinkedinLink.length() > 0) {
							if (strImprintLinkedinLink.startsWith("linkedin:")) strImprintLinkedinLink = strImprintLinkedinLink.substring(9).trim();

							boolean hasHttpPrefix = (strImprintLinkedinLink.startsWith("http://") || strImprintLinkedinLink.startsWith("https://"));
							if (!hasHttpPrefix) {
								boolean hasDomain = (strImprintLinkedinLink.startsWith("www.") || strImprintLinkedinLink.startsWith("linkedin.com"));
								if (hasDomain) {
									strImprintLinkedinLink = String.format("http://%s", strImprintLinkedinLink);
								} else {
									strImprintLinkedinLink = String.format("http://www.linkedin.com/%s", strImprintLinkedinLink);
								}
							}
						}
					}


					if (jo.has("instagram")) {
						strImprintInstagramLink = jo.getString("instagram");
						if (strImprintInstagramLink != null && strImprintInstagramLink.length() > 0) {
							if (strImprintInstagramLink.startsWith("instagram:")) strImprintInstagramLink = strImprintInstagramLink.substring(10).trim();

							boolean hasHttpPrefix = (strImprintInstagramLink.startsWith("http://") || strImprintInstagramLink.startsWith("https://"));
							if (!hasHttpPrefix) {
								boolean hasDomain = (strImprintInstagramLink.startsWith("www.") || strImprintInstagramLink.startsWith("instagram.com"));
								if (hasDomain) {
									strImprintInstagramLink = String.format("http://%s", strImprintInstagramLink);
								} else {
									strImprintInstagramLink = String.format("http://www.instagram.com/%s", strImprintInstagramLink);
								}
							}
						}
					}

					if (jo.has("whatsapp")) {
						strImprintWhatsappLink = jo.getString("whatsapp");
						if (strImprintWhatsappLink != null && strImprintWhatsappLink.length() > 0) {
							if (strImprintWhatsappLink.startsWith("whatsapp:")) strImprintWhatsappLink = strImprintWhatsappLink.substring(9).trim();

							boolean hasHttpPrefix = (strImprintWhatsappLink.startsWith("http://") || strImprintWhatsappLink.startsWith("https://"));
							if (!hasHttpPrefix) {
								boolean hasDomain = (strImprintWhatsappLink.startsWith("api.whatsapp.com") || strImprintWhatsappLink.startsWith("wa.me"));
								if (hasDomain) {
									strImprintWhatsappLink = String.format("http://%s", strImprintWhatsappLink);
								} else {
									strImprintWhatsappLink = String.format("http://wa.me/%s", strImprintWhatsappLink);
								}
							}
						}
					}

					if (jo.has("googleplus")) {
						strImprintGooglePlusLink = jo.getString("googleplus");
						if (strImprintGooglePlusLink != null && strImprintGooglePlusLink.length() > 0) {
							if (strImprintGooglePlusLink.startsWith("googleplus:")) strImprintGooglePlusLink = strImprintGooglePlusLink.substring(11).trim();

							boolean hasHttpPrefix = (strImprintGooglePlusLink.startsWith("http://") || strImprintGooglePlusLink.startsWith("https://"));
							if (!hasHttpPrefix) {
								boolean hasDomain = (strImprintGooglePlusLink.startsWith("www.") || strImprintGooglePlusLink.startsWith("plus.google.com") || strImprintGooglePlusLink.startsWith("google.plus.com"));
								if (hasDomain) {
									strImprintGooglePlusLink = String.format("http://%s", strImprintGooglePlusLink);
								} else {
									strImprintGooglePlusLink = String.format("http://www.plus.google.com/%s", strImprintGooglePlusLink);
								}
							}
						}
					}

					int geoLocationIndex = 0;
					for (int k=0; k<elements.size(); k++) {
						ImprintElement ie = elements.get(k);
						if (ie.getDistance() > 0) {
							ie.setGeoLocationIndex(geoLocationIndex);
							geoLocationIndex++;
						}
					}

					// a listing without any address is not shown
					if (elements.size() <= 0) {
						continue;
					}

					ImprintElement ie = elements.get(0);

					String street = ie.getStreet();
					String cityStateZip = ie.getCityStateZip();

					// first phone that is not a fax; a fax only when there is nothing else
					String imprintPhone = null;
					ArrayList<String> pl = ie.getPhoneList();
					if (pl != null && pl.size() > 0) {
						String tag = null;
						for (int h = 0; h < pl.size(); h++) {
							imprintPhone = pl.get(h);
							tag = (String) ie.getPhoneTagList().get(h);
							if (tag == null || !tag.equalsIgnoreCase("Fax")) {
								break;
							}
						}
						if (tag != null && tag.equalsIgnoreCase("Fax")) {
							imprintPhone = String.format("Fax: %s", imprintPhone);
						}
					}

					double lat = Double.NaN, lng = Double.NaN;
					int annotationIndex = -1;
					if (ie.getDistance() > -1) {
						lat = ie.getLat();
						lng = ie.getLng();
						annotationIndex = dataAnnotationNumber;
						dataAnnotationNumber++;
						fetchedAnnotationNumber++;
					}

					ArrayList<String> headlineList = new ArrayList<String>();
					if (imprintHeadline != null && imprintHeadline.length() > 0) {
						headlineList.add(imprintHeadline);
					}
					for (String headKey : new String[] {"ha", "heads"}) {
						if (jo.has(headKey)) {
							JSONArray headArr = jo.getJSONArray(headKey);
							for (int h = 0; h < headArr.length(); h++) {
								String head = headArr.getString(h).replaceAll("&nbsp;", " ").trim();
								boolean found = false;
								for (String existing : headlineList) {
									if (head.equalsIgnoreCase(existing)) {
										found = true;
										break;
									}
								}
								if (!found) headlineList.add(head);
							}
						}
					}

					if (!isFullProfile) {
						imprintCouponLinks = new ArrayList<String>();
						bannerList = new ImprintBannerList();
						bannerList2 = new ImprintBannerList();
						bannerList3 = new ImprintBannerList();
						strImprintDescription = null;
						imprintLogoImage = null;
						strImprintVideoLink = null;

						strImprintFacebookLink = null;
						strImprintTwitterLink = null;
						strImprintLinkedinLink = null;
						strImprintInstagramLink = null;
						strImprintGooglePlusLink = null;
						strImprintWhatsappLink = null;
					}

					if (strImprintHeadline == null || strImprintHeadline.length() == 0) {
						strImprintHeadline = imprintSlogan;
					}

					Imprint imprint = new Imprint(imprintName, headlineList, imprintSlogan, strImprintDescription, imprintLogoImage, imprintdistance, imprintemployees, imprintemployees, street, cityStateZip, imprintPhone, lat, lng, hasWebLink, hasCoupon, false, false, imprintCouponSplashList, imprintCouponLinks, imprintDescription, imprintAdLinks, strImprintWebLink, strImprintEmailLink, imprintMenuLinks, strImprintVideoLink, isYoutube, annotationIndex, elements, extraLineList, bannerList, bannerList2, bannerList3, null, imprintlistingid, imprintMenuMoreProfile, imprintVerified, null, strImprintFacebookLink, strImprintTwitterLink, strImprintLinkedinLink, strImprintInstagramLink, strImprintGooglePlusLink, strImprintWhatsappLink, imprintsort, imprintid, imprintNoreviews, imprintrating, imprintreviews, imprintopenstatus, tripadvisor, isFullProfile, isSpecialProfile, strImprintHeadline);

					mImprintList.add(imprint);
				}//end of for jarr

			}
			if(mImprintList != null)
				mImprintList.size();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
