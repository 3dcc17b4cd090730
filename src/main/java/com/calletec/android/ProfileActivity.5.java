package com.calletec.android;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback
{

	Imprint myImprint = null;
	ImprintRateAndReview myImprintRate = null;

	private void getImprintRateAndReview(String imprintname, String imprintphonenumber, String imprintid)
	{
		try {
			String imprintRateUrl = null;

			if (imprintphonenumber == null) {
				imprintRateUrl = String.format(Locale.getDefault(), "%sreviews.php?pubid=%d&appid=%d&name=%s",
						"https://api.listings.example/ratings/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID,
						imprintname.replaceAll("[^a-zA-Z0-9]", ""));
			} else {
				imprintRateUrl = String.format(Locale.getDefault(), "%sreviews.php?pubid=%d&appid=%d&name=%s&phone=%s",
						"https://api.listings.example/ratings/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID,
						imprintname.replaceAll("[^a-zA-Z0-9]", ""), imprintphonenumber.replaceAll("[^a-zA-Z0-9]", ""));
			}

			URL url = new URL(imprintRateUrl);
			URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			((HttpURLConnection) urlConnection).setRequestMethod("GET");
			urlConnection.connect();

			// call RESTful API using GET method
			InputStream is = urlConnection.getInputStream();
			String response = IP_Methods.convertStreamToString(is, MyGlobalApp.ENCODING_CHARSET);

			SimpleDateFormat acceptedDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a");

			JSONArray jsonObjs = new JSONArray(response);
			int len = jsonObjs.length();

			ImprintRateElementList arrayList = new ImprintRateElementList();
			String name = null;
			String city = null;
			String review = null;
			String subject = null;
			String reviewdate = null;
			double rating = -1.0;
			String businessname = null;
			String businessphone = null;
			int reviewid = 0;
			int stateid = 0;
			boolean approved = false;
			String facebookuserid = null;
			String googleuserid = null;
			String twitteruserid = null;
			boolean isadvertiser = false;
			String responsetimestamp = null;
			String response2 = null;
			String responseemail = null;
			boolean topreview = false;
			boolean promoted = false;
			int thumbsup = 0;
			int thumbsdown = 0;

			int ratingcount = 0;

			if (len > 0) {
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject entry = jsonObjs.getJSONObject(i);

					if (entry.has("rating")) {
						rating = entry.getDouble("rating");
						if (rating > 0.0) {
							ratingcount++;
						}
					} else {
						rating = -1.0;
					}

					if (entry.has("review")) {
						review = entry.getString("review");
						if (review != null && review.length() > 0) {
							review = review.replaceAll("<[Bb][Rr]>|<[Bb][Rr] >|<[Bb][Rr] />|<[Bb][Rr]/>", "\n");
							review = review.replaceAll("&nbsp;", " ");
							review = review.trim();
						}
					} else {
						review = null;
					}

					if (entry.has("date")) {
						reviewdate = entry.getString("date");
						if (reviewdate != null && reviewdate.length() == 19) {
							try {
								Date reviewDate = acceptedDateFormat.parse(reviewdate);
								reviewdate = MyGlobalApp.addSuffixForDay(dateFormat.format(reviewDate));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} else {
						reviewdate = null;
					}

					if (entry.has("city")) {
						city = entry.getString("city");
					} else {
						city = null;
					}

					if (entry.has("subject")) {
						subject = entry.getString("subject");
					} else {
						subject = null;
					}

					if (entry.has("name")) {
						name = entry.getString("name");
					} else {
						name = null;
					}

					if (entry.has("businessname")) {
						businessname = entry.getString("businessname");
						if (businessname == null || businessname.length() == 0) {
							businessname = imprintname;
						}
					} else {
						businessname = null;
					}

					if (entry.has("businessphone")) {
						businessphone = entry.getString("businessphone");
						if (businessphone == null || businessphone.length() == 0) {
							businessphone = imprintphonenumber;
						}
					} else {
						businessphone = null;
					}

					if (entry.has("reviewid")) {
						reviewid = entry.getInt("reviewid");
					} else {
						reviewid = 0;
					}

					if (entry.has("stateid")) {
						stateid = entry.getInt("stateid");
					} else {
						stateid = 0;
					}

					if (entry.has("approved")) {
						approved = entry.getInt("approved") > 0;
					} else {
						approved = false;
					}

					if (entry.has("facebookuserid")) {
						facebookuserid = entry.getString("facebookuserid");
					} else {
						facebookuserid = null;
					}

					if (entry.has("googleuserid")) {
						googleuserid = entry.getString("googleuserid");
					} else {
						googleuserid = null;
					}

					if (entry.has("twitteruserid")) {
						twitteruserid = entry.getString("twitteruserid");
					} else {
						twitteruserid = null;
					}

					if (entry.has("responsetimestamp")) {
						responsetimestamp = entry.getString("responsetimestamp");
						if (responsetimestamp != null && responsetimestamp.length() == 19) {
							try {
								Date responseDate = acceptedDateFormat.parse(responsetimestamp);
								responsetimestamp = MyGlobalApp.addSuffixForDay(
										dateFormat.format(responseDate));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} else {
						responsetimestamp = null;
					}

					if (entry.has("response")) {
						response2 = entry.getString("response");
					} else {
						response2 = null;
					}

					if (entry.has("responseemail")) {
						responseemail = entry.getString("responseemail");
					} else {
						responseemail = null;
					}

					if (entry.has("isadvertiser")) {
						isadvertiser = entry.getInt("isadvertiser") > 0;
					} else {
						isadvertiser = false;
					}

					if (entry.has("topreview")) {
						topreview = entry.getInt("topreview") > 0;
					} else {
						topreview = false;
					}

					if (entry.has("promoted")) {
						promoted = entry.getInt("promoted") > 0;
					} else {
						promoted = false;
					}

					if (entry.has("thumbsup")) {
						thumbsup = entry.getInt("thumbsup");
					} else {
						thumbsup = 0;
					}

					if (entry.has("thumbsdown")) {
						thumbsdown = entry.getInt("thumbsdown");
					} else {
						thumbsdown = 0;
					}

					ImprintRateElement rateElement = new ImprintRateElement(
							review,
							rating,
							reviewdate,
							name,
							subject,
							city,
							businessname,
							businessphone,
							imprintid,
							reviewid,
							stateid,
							approved,
							facebookuserid,
							googleuserid,
							twitteruserid,
							responsetimestamp,
							response2,
							responseemail,
							isadvertiser,
							topreview,
							promoted,
							thumbsup,
							thumbsdown,
							false);

					arrayList.add(rateElement);
				}
			}

			myImprintRate = new ImprintRateAndReview(myImprint.getAverageRating(), myImprint.getRateReviewCount(), arrayList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<ImprintAccessory> createAccesoryList()
	{
		String imageurl = null;
		int imagewidth = 0;

		ArrayList<ImprintAccessory> arrayList = new ArrayList<>();
		if (myImprint.hasCoupon()) {
			ArrayList<String> couponlist = myImprint.getPageserverCouponList();
			if (couponlist != null && couponlist.size() > 0) {
				if (couponlist.size() == 1) {
					imagewidth = ImprintAccessory.getBitmapImageWidth(couponlist.get(0));
					arrayList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon),
							couponlist.get(0), imagewidth, "profile_coupon", "profile_option_bg", couponlist.get(0)));
				} else {
					imageurl = null;
					for (int i = 0; i < couponlist.size(); i++) {
						int width = ImprintAccessory.getBitmapImageWidth(couponlist.get(i));
						if (width > imagewidth) {
							imagewidth = width;
						}
						if (imageurl == null) {
							imageurl = String.format(Locale.getDefault(),
									"<div style=\"margin-bottom:10px;\"><img src=\"%s\" " +
											"style=\"border:0;width:100%%25;\" "
											+ "/></div>", couponlist.get(i));
						} else {
							imageurl = String.format(Locale.getDefault(),
									"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" "
											+ "style=\"border:0;width:100%%25;\"/></div>",
									imageurl, couponlist.get(i));
						}
					}
					imageurl = String.format(Locale.getDefault(), "<!DOCTYPE html>" +
							"<html><body style=\"margin:0; padding:0;width:100%%25;\">%s</body></html>", imageurl);
					arrayList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon),
							couponlist.get(0), imagewidth, "profile_coupon", "profile_option_bg", imageurl));
				}
			}
		}

		if (myImprint.isWebsite()) {
			arrayList.add(new ImprintAccessory("Online", myImprint.getWebSiteUrl(),
					0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl()));
		}

		if (myImprint.getEmailAddress() != null) {
			arrayList.add(new ImprintAccessory("Email", "Send now!",
					0, "profile_mail", "profile_option_bg", myImprint.getEmailAddress()));
		}

		if (myImprint.getADImageList() != null) {
			ArrayList<String> adlist = myImprint.getADImageList();
			if (adlist != null && adlist.size() > 0) {
				if (adlist.size() == 1) {
					imagewidth = ImprintAccessory.getBitmapImageWidth(adlist.get(0));
					arrayList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),
							adlist.get(0), imagewidth, "profile_ad", "profile_option_bg", adlist.get(0)));
				} else {
					imageurl = null;
					imagewidth = 0;
					for (int i = 0; i < adlist.size(); i++) {
						int width = ImprintAccessory.getBitmapImageWidth(adlist.get(i));
						if (width > imagewidth) {
							imagewidth = width;
						}
						if (imageurl == null) {
							imageurl = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\">" +
									"<img src=\"%s\" " +
									"style=\"border:0; width:100%%25;\" " + "/></div>", adlist.get(i));
						} else {
							imageurl = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\">"
											+
											"<img src=\"%s\" " + "style=\"border:0; width:100%%25;\"/></div>",
									imageurl, adlist.get(i));
						}
					}
					imageurl = String.format(Locale.getDefault(), "<!DOCTYPE html>" +
							"<html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", imageurl);
					arrayList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),
							adlist.get(0), imagewidth, "profile_ad", "profile_option_bg", imageurl));
				}
			}
		}

		if (myImprint.getMenuList() != null) {
			ArrayList<String> menulist = myImprint.getMenuList();
			if (menulist != null && menulist.size() > 0) {
				if (menulist.size() == 1) {
					imagewidth = ImprintAccessory.getBitmapImageWidth(menulist.get(0));
					arrayList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu),
							menulist.get(0), imagewidth, "profile_menu", "profile_option_bg", menulist.get(0)));
				} else {
					if (menulist.size() == 2) {
						imagewidth = ImprintAccessory.getBitmapImageWidth(menulist.get(0));
						imagewidth += ImprintAccessory.getBitmapImageWidth(menulist.get(1));
						imageurl = String.format(Locale.getDefault(), "<table style=\"margin-bottom:10px;\"><tr>" +
										"<td><img src=\"%s\" " + "style=\"border:0;width:100%%25;  \" /></td>" +
										"<td><img src=\"%s\" " + "style=\"border:0;width:100%%25;\"/></td></tr></table>",
								menulist.get(0), menulist.get(1));
					} else {
						imageurl = null;
						imagewidth = 0;
						for (int i = 0; i < menulist.size(); i++) {
							int width = ImprintAccessory.getBitmapImageWidth(menulist.get(i));
							if (width > imagewidth) {
								imagewidth = width;
							}
							if (imageurl == null) {
								imageurl = String.format(Locale.getDefault(),
										"<div style=\"margin-bottom:10px;\"><img src=\"%s\" " +

												"style=\"border:0;width:100%%25;\" "
												+ "/></div>", menulist.get(i));
							} else {
								imageurl = String.format(Locale.getDefault(),
										"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" " +

												"style=\"border:0;width:100%%25;\"/></div>",
										imageurl, menulist.get(i));
							}
						}
					}
					imageurl = String.format(Locale.getDefault(), "<!DOCTYPE html>" +
							"<html><body style=\"margin:0; padding:0;width:100%%25; \">%s</body></html>", imageurl);
					arrayList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), menulist.get(0),
							imagewidth, "profile_menu", "profile_option_bg", imageurl));
				}
			}
		}

		if (myImprint.getVideoUrl() != null) {
			arrayList.add(new ImprintAccessory("Video", "Play now!",
					0, "profile_video", "profile_option_bg", myImprint.getVideoUrl()));
		}

		if (myImprint.getMMPDecals() != null &&
				myImprint.getMMPDecals().length() > 0) {
			imagewidth = ImprintAccessory.getBitmapImageWidth(myImprint.getMMPDecals());
			imageurl = String.format("<div style=\"margin-bottom:10px;\"><img src=\"%s\" " +
					"style=\"border:0;width:100%%25;\" "
					+ "/></div>", myImprint.getMMPDecals());
			imageurl = String.format("<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25; \">%s</body></html>",
					imageurl);
			arrayList.add(new ImprintAccessory("Decals",
					"Decals", imagewidth, "profile_menu", "profile_option_bg", imageurl));
		}

		return arrayList;
	}

}
