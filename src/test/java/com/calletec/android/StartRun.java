package com.calletec.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): runs SplashScreenActivity against the server stand-in, follows the screens it starts,
 * prints each one and saves target/start.png of the last. Not part of the test command.
 * -Dlat= -Dlng= set the device's place; -Dlog=true prints the app's log; -Dsteps=FILE runs one action a line:
 * "click ID-or-text", "type ID text", "back", "wait SECONDS".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    @Test public void start() throws Exception {
        App.server();
        if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        App.allowLocation();
        Activity a = App.start(SplashScreenActivity.class, null);
        if (System.getProperty("lat") != null) App.at(Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lng")));
        a = follow(a, 15000);
        List<String> steps = System.getProperty("steps", "").isEmpty() ? new ArrayList<>() : Files.readAllLines(Paths.get(System.getProperty("steps")));
        for (String step : steps) {
            String[] s = step.trim().split("\\s+", 3);
            if (s[0].isEmpty() || s[0].startsWith("#")) continue;
            System.out.println("> " + step.trim());
            if (s[0].equals("click")) find(a, step.trim().substring(6)).performClick();
            else if (s[0].equals("type")) ((EditText) find(a, s[1])).setText(s.length > 2 ? s[2] : "");
            else if (s[0].equals("back")) a.onBackPressed();
            else if (s[0].equals("wait")) App.settle((long) (Double.parseDouble(s[1]) * 1000));
            a = follow(a, 2000);
        }
        shot(a);
    }

    /** Settles, prints the screen, and goes on to each activity it starts. */
    static Activity follow(Activity a, long millis) {
        App.settle(millis);
        print(a);
        for (Activity n; (n = App.next(a)) != null; a = n) { App.settle(millis); print(n); }
        return a;
    }

    static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : ""));
        for (String t : App.texts(a)) System.out.println("   " + t);
    }

    /** A view by id name, else the visible view whose text is the given one (in the current tab, on the tab host). */
    static View find(Activity a, String name) {
        if (a instanceof android.app.ActivityGroup && ((android.app.ActivityGroup) a).getCurrentActivity() != null) a = ((android.app.ActivityGroup) a).getCurrentActivity();
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        View v = id != 0 ? a.findViewById(id) : null;
        if (v == null) v = App.withText(a.getWindow().getDecorView(), name);
        if (v == null) throw new IllegalArgumentException("no view " + name + " on " + a.getClass().getSimpleName());
        return v;
    }

    static void shot(Activity a) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/start.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("screen saved: target/start.png");
    }
}
