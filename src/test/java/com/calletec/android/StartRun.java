package com.calletec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (README): runs SplashScreenActivity against the server stand-in, follows the screens it starts
 * and goes back to the one below when a screen finishes (handing over its result), prints each screen with its
 * showing dialog and new toasts, and saves target/start.png of the last. Not part of the test command.
 * -Dlat= -Dlng= set the device's place; -Dlog=true prints the app's log; -Dsteps=FILE runs one action a line:
 * "click ID-or-text", "type ID text", "rate ID stars", "back", "wait SECONDS".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    /** A screen as the run holds it: its controller, and the request code it was started for (-1: none). */
    record Screen(ActivityController<? extends Activity> c, int requestCode) { Activity a() { return c.get(); } }

    /** The screens below the current one, nearest first. */
    final Deque<Screen> below = new ArrayDeque<>();
    int toasts;

    @Test public void start() throws Exception {
        App.server();
        if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        App.allowLocation();
        Screen s = new Screen(Robolectric.buildActivity(SplashScreenActivity.class).setup(), -1);
        if (System.getProperty("lat") != null) App.at(Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lng")));
        s = follow(s, 15000);
        List<String> steps = System.getProperty("steps", "").isEmpty() ? new ArrayList<>() : Files.readAllLines(Paths.get(System.getProperty("steps")));
        for (String step : steps) {
            String[] w = step.trim().split("\\s+", 3);
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            System.out.println("> " + step.trim());
            if (w[0].equals("click")) tap(find(s.a(), step.trim().substring(6)));
            else if (w[0].equals("type")) ((EditText) find(s.a(), w[1])).setText(w.length > 2 ? w[2] : "");
            else if (w[0].equals("rate")) ((RatingBar) find(s.a(), w[1])).setRating(Float.parseFloat(w[2]));
            else if (w[0].equals("back")) back(dialog() != null ? dialog() : current(s.a()));
            else if (w[0].equals("wait")) App.settle((long) (Double.parseDouble(w[1]) * 1000));
            s = follow(s, 2000);
        }
        shot(s.a());
    }

    /** Settles and prints the screen; goes on to each activity it starts, and back to the one below when it finishes. */
    Screen follow(Screen s, long millis) {
        for (ShadowActivity.IntentForResult r; ; ) {
            App.settle(millis);
            print(s.a());
            if ((r = shadowOf(s.a()).getNextStartedActivityForResult()) != null && r.intent.getComponent() != null) {
                if (!s.a().isFinishing()) { s.c().pause().stop(); below.push(s); }
                s = new Screen(Robolectric.buildActivity(App.type(r.intent), r.intent).setup(), r.requestCode);
            } else if (s.a().isFinishing() && !below.isEmpty()) {
                Screen up = below.pop();
                up.c().restart();
                if (s.requestCode() >= 0) shadowOf(up.a()).receiveResult(s.a().getIntent(), shadowOf(s.a()).getResultCode(), shadowOf(s.a()).getResultIntent());
                up.c().resume();
                s.c().pause().stop().destroy();
                s = up;
            } else return s;
        }
    }

    /** Prints the screen laid out at the screenshot's size, the dialog showing over it, and a toast shown since the last print. */
    void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : ""));
        layout(a.getWindow().getDecorView());
        for (String t : App.texts(a.getWindow().getDecorView(), true)) System.out.println("   " + t);
        Dialog d = dialog();
        if (d != null) {
            System.out.println("   -- dialog");
            for (String t : App.texts(d.getWindow().getDecorView(), true)) System.out.println("   " + t);
        }
        if (ShadowToast.shownToastCount() > toasts) System.out.println("   -- toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
    }

    /** The dialog showing last, or null. */
    static Dialog dialog() {
        List<Dialog> l = ShadowDialog.getShownDialogs();
        for (int i = l.size() - 1; i >= 0; i--) if (l.get(i).isShowing()) return l.get(i);
        return null;
    }

    /** The activity that has the screen: the tab host's current tab, else the activity. */
    static Activity current(Activity a) {
        return a instanceof android.app.ActivityGroup && ((android.app.ActivityGroup) a).getCurrentActivity() != null ? ((android.app.ActivityGroup) a).getCurrentActivity() : a;
    }

    /** The phone's back key, pressed and let go, on the showing dialog or the screen. */
    static void back(Window.Callback to) {
        to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A shown view by id name, else the shown view whose text is the given one: on the showing dialog first, then in the current tab, on the tab host. */
    static View find(Activity a, String name) {
        a = current(a);
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        Dialog d = dialog();
        View v = d == null ? null : shown(id != 0 ? d.findViewById(id) : App.withText(d.getWindow().getDecorView(), name));
        if (v == null && id != 0) v = shown(a.findViewById(id));
        if (v == null) v = shown(App.withText(a.getWindow().getDecorView(), name));
        if (v == null) throw new IllegalArgumentException("no view " + name + " on " + a.getClass().getSimpleName());
        return v;
    }

    /** The view if it is on the screen (it and its ancestors visible), else null. */
    static View shown(View v) { return v != null && v.isShown() ? v : null; }

    /** What a person's tap on the view does: focus where it takes focus in touch mode, then its link, else the view or its nearest ancestor that takes the tap, else the list row that holds it. */
    static void tap(View v) {
        if (v.isFocusableInTouchMode()) v.requestFocus();
        CharSequence t = v instanceof TextView ? ((TextView) v).getText() : "";
        ClickableSpan[] links = t instanceof Spanned ? ((Spanned) t).getSpans(0, t.length(), ClickableSpan.class) : new ClickableSpan[0];
        if (links.length > 0) { links[0].onClick(v); return; }
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners() || (p == v && v.isClickable())) { p.performClick(); return; }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int at = list.getPositionForView(p);
                list.performItemClick(p, at, list.getItemIdAtPosition(at));
                return;
            }
        }
        v.performClick();
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    static void shot(Activity a) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        layout(v);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/start.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("screen saved: target/start.png");
    }
}
