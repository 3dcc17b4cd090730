package com.calletec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: the server stand-in, the place, and the screens as the app starts them. */
public class App {
    /** The addresses that the app's own threads open, as the proxy selector is asked for each (the test thread's are left out). */
    public static final List<String> addresses = new java.util.concurrent.CopyOnWriteArrayList<>();
    static {
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                if (!Looper.getMainLooper().isCurrentThread()) addresses.add(uri.toString());
                return List.of(Proxy.NO_PROXY);
            }
            @Override public void connectFailed(URI uri, SocketAddress at, IOException e) {}
        });
    }

    /** Starts the server stand-in (once per JVM). */
    public static void server() { com.calletec.stub.StubServer.start(); }

    /** The person allows the app to use the device's location when it asks. */
    public static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Sets the device's place, as GPS and network fixes. */
    public static void at(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(p);
            l.setLatitude(lat); l.setLongitude(lng); l.setAccuracy(20); l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).setProviderEnabled(p, true);
            shadowOf(lm).simulateLocation(l);
        }
    }

    /** Runs the main looper and lets background work finish, for about the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app until done holds (asked once a round), for 80 rounds of settle(100) at most; tells whether it held. */
    public static boolean until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 80; i++, settle(100)) if (done.getAsBoolean()) return true;
        return false;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        settle(300);
        return c.get();
    }

    /** The activity that the given one started last, started in turn, or null. */
    public static Activity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : start(type(i), i);
    }

    /** The activity class an intent names. */
    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> type(Intent i) {
        try { return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName()); } catch (ClassNotFoundException e) { throw new RuntimeException(e); }
    }

    /** The texts shown on the screen: each visible TextView's text. */
    public static List<String> texts(Activity a) { return texts(a.getWindow().getDecorView(), false); }

    /** The texts shown in the view, and with named, "[id name]" for each view that takes a tap and shows no text. */
    public static List<String> texts(View v, boolean named) {
        List<String> out = new ArrayList<>();
        collect(v, out, named);
        return out;
    }

    /** The visible view showing exactly this text, or null. */
    public static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static void collect(View v, List<String> out, boolean named) {
        if (v.getVisibility() != View.VISIBLE) return;
        int before = out.size();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, named);
        if (named && out.size() == before && v.hasOnClickListeners() && v.getId() > 0xffffff) out.add("[" + v.getResources().getResourceEntryName(v.getId()) + "]");
    }
}
