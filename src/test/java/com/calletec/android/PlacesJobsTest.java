package com.calletec.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {
    @Test public void explore() {
        App.server(); App.allowLocation(); App.at(18.015, -76.78);
        MyGlobalApp.mDefaultHomeLocationLatitudeE6 = 18015000; MyGlobalApp.mDefaultHomeLocationLongitudeE6 = -76780000; MyGlobalApp.APP_ID = MyGlobalApp.SEARCH_APP_ID = 1;
        long t0 = System.currentTimeMillis();
        MainActivity m = App.start(MainActivity.class, null);
        System.out.println("XX main " + (System.currentTimeMillis() - t0));
        ListView dl = (ListView) m.mDrawer.getMenuView();
        dl.performItemClick(null, java.util.Arrays.asList(MyGlobalApp.mDrawerItems).indexOf("Around Me"), 0);
        AroundmeListActivity a = (AroundmeListActivity) App.next(m);
        App.settle(3000);
        System.out.println("XX around " + (System.currentTimeMillis() - t0) + App.texts(a));
        for (int i = 0; i < a.islAdapter.getCount(); i++) { Imprint p = (Imprint) a.islAdapter.getItem(i); System.out.println("XX row " + p.getName() + " d=" + p.getDistance() + " phone=" + p.getPhone() + " " + p.getLat() + "," + p.getLng()); }
        System.out.println("XX cam " + a.googleMapView.getCameraPosition().target.latitude + "," + a.googleMapView.getCameraPosition().target.longitude + " z " + a.googleMapView.getCameraPosition().zoom);
        View row = a.islAdapter.getView(0, null, a.imprintSearchListView);
        System.out.println("XX row0 " + texts(row));
        row.findViewById(R.id.imprint_expand).performClick();
        App.settle(500);
        System.out.println("XX overlay " + texts(a.findViewById(R.id.overlayProfileLayout)));
        a.findViewById(R.id.imprintPhoneExpandLayout).performClick();
        App.settle(300);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("XX dialog " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage() + " " + d.getButton(-1).getText());
        d.getButton(-1).performClick();
        System.out.println("XX call " + shadowOf(a).getNextStartedActivityForResult().intent);
        a.findViewById(R.id.imprintDirectionExpandLayout).performClick();
        System.out.println("XX dir " + shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.profile_close_button).performClick();
        a.findViewById(R.id.StickyimageViewSort).performClick();
        System.out.println("XX sort " + texts(a.findViewById(R.id.overlaySortLayout)));
        a.findViewById(R.id.iSortATMButton).performClick();
        App.settle(2500);
        for (int i = 0; i < a.islAdapter.getCount(); i++) System.out.println("XX atm " + ((Imprint) a.islAdapter.getItem(i)).getName());
        a.imprintSearchListView.performItemClick(null, 0, 0);
        Activity p = App.next(a);
        App.settle(3000);
        System.out.println("XX profile " + p + App.texts(p));
    }
    @Test public void exploreProfile() {
        App.server(); App.allowLocation(); App.at(18.015, -76.78);
        MyGlobalApp.mDefaultHomeLocationLatitudeE6 = 18015000; MyGlobalApp.mDefaultHomeLocationLongitudeE6 = -76780000; MyGlobalApp.APP_ID = MyGlobalApp.SEARCH_APP_ID = 1;
        long t0 = System.currentTimeMillis();
        AroundmeListActivity a = App.start(AroundmeListActivity.class, null);
        App.settle(2500);
        System.out.println("XX around " + (System.currentTimeMillis() - t0));
        a.imprintSearchListView.performItemClick(null, 0, 0);
        ProfileActivity p = (ProfileActivity) App.next(a);
        App.settle(3000);
        System.out.println("XX profile " + (System.currentTimeMillis() - t0) + App.texts(p));
        System.out.println("XX cam " + (p.googleMapView == null ? null : p.googleMapView.getCameraPosition().target.latitude + "," + p.googleMapView.getCameraPosition().target.longitude));
        for (int id : new int[] {R.id.profile_action_first_item, R.id.profile_action_second_item, R.id.profile_action_third_item, R.id.profile_action_fourth_item}) {
            p.findViewById(id).performClick(); App.settle(200);
            android.content.Intent i = shadowOf(p).getNextStartedActivity();
            System.out.println("XX action " + texts(p.findViewById(id)) + " -> " + i + (i == null ? "" : " " + i.getExtras()));
        }
        System.out.println("XX overlay " + texts(p.findViewById(R.id.overlayMainLayout)));
        android.widget.ListView pl = p.findViewById(R.id.phonenUmbers_listView);
        pl.performItemClick(null, 1, 0);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("XX dialog " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage());
        d.getButton(-1).performClick();
        System.out.println("XX call " + shadowOf(p).getNextStartedActivity());
        p.findViewById(R.id.profile_detail_textview).performClick(); App.settle(300);
        System.out.println("XX details " + texts(p.findViewById(R.id.imprintProfileFragment)));
        p.findViewById(R.id.photosControLayout).performClick(); App.settle(300);
        android.content.Intent ph = shadowOf(p).getNextStartedActivity();
        System.out.println("XX photos " + ph + " " + (ph == null ? "" : ph.getExtras()));
        p.findViewById(R.id.imageMenuOption).performClick(); App.settle(300);
        System.out.println("XX menu " + texts(p.findViewById(R.id.overlayMainLayout)));
        ((android.widget.ListView) p.findViewById(R.id.profile_menu_listView)).performItemClick(null, 2, 0); App.settle(500);
        android.content.Intent sh = shadowOf(p).getNextStartedActivity();
        System.out.println("XX share " + sh + " " + (sh == null ? "" : sh.getExtras()));
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.READ_CONTACTS);
        p.findViewById(R.id.imageMenuOption).performClick(); App.settle(300);
        ((android.widget.ListView) p.findViewById(R.id.profile_menu_listView)).performItemClick(null, 0, 0); App.settle(500);
        System.out.println("XX contact " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + " ops " + shadowOf(p.getContentResolver()).getContentProviderOperations(android.provider.ContactsContract.AUTHORITY));
        p.findViewById(R.id.imprint_right_arrow).performClick(); App.settle(2000);
        System.out.println("XX next " + App.texts(p));
    }
    @Test public void exploreDiscover() {
        App.server(); App.allowLocation(); App.at(18.015, -76.78);
        MyGlobalApp.mDefaultHomeLocationLatitudeE6 = 18015000; MyGlobalApp.mDefaultHomeLocationLongitudeE6 = -76780000; MyGlobalApp.APP_ID = MyGlobalApp.SEARCH_APP_ID = 1;
        long t0 = System.currentTimeMillis();
        DiscoverListActivity a = App.start(DiscoverListActivity.class, null);
        App.settle(2500);
        System.out.println("XX discover " + (System.currentTimeMillis() - t0) + App.texts(a));
        for (int i = 0; i < a.islAdapter.getCount(); i++) System.out.println("XX biz " + ((Imprint) a.mAdapterImprintList.get(i)).getName());
        a.findViewById(R.id.event_discover_textview).performClick();
        App.settle(2500);
        System.out.println("XX events " + (System.currentTimeMillis() - t0) + App.texts(a));
        android.widget.ListView ev = a.findViewById(R.id.discover_event_listView);
        View row = ev.getAdapter().getView(0, null, ev);
        System.out.println("XX row " + texts(row));
        row.findViewById(R.id.learnMore_layout).performClick();
        Activity w = App.next(a);
        App.settle(2000);
        android.webkit.WebView wv = (android.webkit.WebView) find(w.getWindow().getDecorView(), android.webkit.WebView.class);
        System.out.println("XX web " + w + " " + (wv == null ? null : shadowOf(wv).getLastLoadDataWithBaseURL() == null ? shadowOf(wv).getLastLoadedUrl() : shadowOf(wv).getLastLoadDataWithBaseURL().data));
        a.findViewById(R.id.place_discover_textview).performClick();
        App.settle(2500);
        System.out.println("XX places " + App.texts(a));
    }
    static View find(View v, Class<?> c) { if (c.isInstance(v)) return v; if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { View f = find(((android.view.ViewGroup) v).getChildAt(i), c); if (f != null) return f; } return null; }
    static java.util.List<String> texts(View v) { java.util.List<String> l = new java.util.ArrayList<>(); App.collect(v, l); return l; }
}
