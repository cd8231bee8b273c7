package com.ralrodex.cm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrodex.cm.ui.read.ReadActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * On a phone of 360 by 740 dp, from the first screen and by touch only: each control of the screens within a few
 * touches (the four tabs, a book's details and chapters, its reader and bars, the login) has a size, lies on the
 * screen and takes the touch at its centre. The tab host is the platform's own, as on a device: Robolectric's
 * stand-in for it puts the tabs beside the tab bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class, qualifiers = "w360dp-h740dp",
        shadows = {PhoneTest.PlatformTabHost.class, PhoneTest.PlatformTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneTest {

    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    @After
    public void tearDown() {
        Start.newProcess();
    }

    @Test
    public void theScreensNearTheStartFitAPhoneAndTakeTouches() {
        Activity home = Start.launch();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                check(dialog.getWindow().getDecorView());
                dialog.cancel();
            }
        }
        for (String tab : new String[]{"分类", "书架", "我的", "推荐"}) {
            touch(home.findViewById(android.R.id.tabs), tab);
            Start.settle();
            // the mine tab's first visit shows a guide over all, in steps: each touch goes on to the next
            for (View guide = guide(home.getWindow().getDecorView()); guide != null; guide = guide(home.getWindow().getDecorView())) {
                touch(guide);
            }
            check(home.getWindow().getDecorView());
        }
        Activity details = open(home, "星河守望者");
        check(details.getWindow().getDecorView());
        touch(details, "章节");
        check(details.getWindow().getDecorView());
        Activity reader = open(details, "开始阅读");
        assertTrue(reader instanceof ReadActivity);
        touch(reader.findViewById(R.id.guide_view));
        check(reader.getWindow().getDecorView());
        touch(reader.findViewById(R.id.read_list));
        Start.settle();
        check(reader.getWindow().getDecorView());
        touch(reader, "亮度");
        check(reader.getWindow().getDecorView());
        touch(reader, "目录");
        Start.settle();
        check(reader.getWindow().getDecorView(), reader.findViewById(R.id.read_menu_layout), false);
        touch(home.findViewById(android.R.id.tabs), "书架");
        check(open(home, "历史").getWindow().getDecorView());
        touch(home.findViewById(android.R.id.tabs), "我的");
        check(open(home, "去登录").getWindow().getDecorView());
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static Activity open(Activity from, String text) {
        Start.idle();
        touch(from, text);
        return Start.follow(shadowOf(from).getNextStartedActivity());
    }

    private static void touch(Activity activity, String text) {
        touch(activity.getWindow().getDecorView(), text);
    }

    private static void touch(View root, String text) {
        View view = Start.find(root, text);
        assertNotNull(text, view);
        touch(view);
    }

    /** A finger's tap at the view's centre: fails where the view is 0 px, off the screen or under another. */
    private static void touch(View view) {
        View root = view.getRootView();
        String fault = fault(root, view, false);
        assertTrue(describe(view) + fault, fault == null);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What keeps a touch from the view: it is 0 px or, unless the code slid it aside (moved), its centre is off the
     * screen or under another view that takes touches; null when nothing does.
     */
    private static String fault(View root, View view, boolean moved) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return " is 0 px";
        }
        if (moved) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            return " is off the screen";
        }
        View top = hit(root, x, y);
        return top != null && related(top, view) ? null
                : " is under " + (top == null ? "nothing that takes touches" : describe(top));
    }

    private final List<String> faults = new ArrayList<>();

    /**
     * Each shown control under the root (a view with a click listener) has a size, and, unless it sits in a list or
     * pager or the code has slid it aside, lies on the screen and takes the touch at its centre.
     */
    private void check(View root) {
        check(root, root, false);
    }

    private void check(View root, View view, boolean moved) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        moved |= view.getTranslationX() != 0 || view.getTranslationY() != 0;
        if (view.hasOnClickListeners() && (!(view instanceof ViewGroup) || content((ViewGroup) view))) {
            String fault = fault(root, view, moved);
            if (fault != null) {
                faults.add(describe(view) + fault);
            }
        }
        if (view instanceof ViewGroup) {
            boolean scrolls = view instanceof AbsListView || view instanceof RecyclerView || view instanceof ViewPager
                    || view instanceof ScrollView || view instanceof android.support.v4.widget.NestedScrollView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), moved || scrolls);
            }
        }
    }

    private static View guide(View view) {
        if (view.getClass().getSimpleName().equals("GuideLayer")) {
            return view;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = guide(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a group shows something: a text, a picture or a control. */
    private static boolean content(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && (child.hasOnClickListeners()
                    || child instanceof TextView && ((TextView) child).getText().length() > 0
                    || child instanceof android.widget.ImageView && ((android.widget.ImageView) child).getDrawable() != null
                    || child instanceof ViewGroup && content((ViewGroup) child))) {
                return true;
            }
        }
        return false;
    }

    /** The view that a touch at (x, y) of the window goes to: the last drawn under it that takes touches. */
    private static View hit(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean related(View a, View b) {
        for (View v = a; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == b) {
                return true;
            }
        }
        for (View v = b; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == a) {
                return true;
            }
        }
        return false;
    }

    private static String describe(View view) {
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        return view.getClass().getSimpleName() + " " + id + text;
    }
}
