package com.calletec.android;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's embedded activities (TabActivityMy's tabs). Robolectric fakes TabHost and TabActivity
 * without starting the tabs' activities, so the platform's own TabHost, TabSpec, ActivityGroup and TabActivity run
 * instead (the empty shadows below); and as its ActivityThread can't start an activity inside another
 * (startActivityNow), each tab's activity is built by Robolectric as a child of the tab host, and its window is
 * handed to the TabHost as the platform does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    @Implements(android.widget.TabHost.class) public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {}
    @Implements(android.widget.TabHost.TabSpec.class) public static class RealTabSpec {}
    @Implements(android.app.ActivityGroup.class) public static class RealActivityGroup extends org.robolectric.shadows.ShadowActivity {}
    @Implements(android.app.TabActivity.class) public static class RealTabActivity extends org.robolectric.shadows.ShadowActivity {}

    @RealObject LocalActivityManager real;
    private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
    private String currentId;

    @Implementation
    @SuppressWarnings("unchecked")
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> c = started.get(id);
        if (currentId != null && !currentId.equals(id)) started.get(currentId).pause();
        if (c == null) {
            c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            ReflectionHelpers.setField(c.get(), "mParent", ReflectionHelpers.getField(real, "mParent"));
            started.put(id, c.create().start().postCreate(null).resume());
        } else if (!id.equals(currentId)) {
            c.resume();
        }
        currentId = id;
        return c.get().getWindow();
    }

    @Implementation protected Activity getCurrentActivity() { return currentId == null ? null : started.get(currentId).get(); }

    @Implementation protected String getCurrentId() { return currentId; }

    @Implementation protected Activity getActivity(String id) { return started.containsKey(id) ? started.get(id).get() : null; }

    @Implementation protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> c : started.values()) c.pause().stop().destroy();
        started.clear();
    }
}
