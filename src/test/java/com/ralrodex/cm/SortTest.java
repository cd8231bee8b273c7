/*
 * Drives the home screen's sort tab and the book-update screen under Robolectric against the
 * server Start.Host starts, and judges each page by the texts its view tree holds. The sections
 * and days are pager pages: shown picks the visible one from a child FragmentManager, tap finds a
 * text and climbs to the first parent with a click listener, and find and collect walk the view
 * tree. Each action ends in Start.settle so the server's answers reach the main thread before the
 * next check.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrodex.cm.ui.HomeActivity;
import com.ralrodex.cm.ui.base.loadview.AbsLoadFragment;
import com.ralrodex.cm.ui.sort.BookUpdateActivity;
import com.ralrodex.cm.ui.sort.SortFragment;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The sort tab and the screens it leads to, from the program's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class SortTest {

    @After
    public void newProcess() {
        // One JVM runs every test of this class, so the app's statics would otherwise carry over
        // into the next test's launch.
        Start.newProcess();
    }

    @Test
    public void sortTabSectionsShowTheirBooksAndTheNewListPages() {
        Activity home = Start.launch();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_SORT);
        // Without settling, the tab's pages would not yet have loaded their books when they are
        // read below.
        Start.settle();
        // The sections are child fragments of the sort fragment, not fragments of the activity's
        // own manager.
        FragmentManager sort = sortFragment(home).getChildFragmentManager();
        // The message is the page's full text list, so a failure shows what the page held instead.
        assertTrue(texts(shown(sort)).toString(), texts(shown(sort)).contains("星河守望者"));
        // the new list pages by cursor: 4 books, then the last 2, then no more
        assertEquals(4, bookCount(shown(sort)));
        // Loads the next page by cursor: 4 books plus the last 2 gives the 6 checked next.
        loadMore(shown(sort));
        assertEquals(6, bookCount(shown(sort)));
        assertFalse(((AbsLoadFragment) shown(sort)).getDataMgr().hasMoreData());

        // shown(sort) is looked up again after each tap, because tapping a section title changes
        // which page is visible.
        tap(home, "完结");
        // titles keeps the view tree's order, so this also checks the order of the finished
        // section's books.
        assertEquals(Arrays.asList("青梅落雨时", "雾港疑案"), titles(shown(sort)));
        tap(home, "免费");
        assertEquals(Arrays.asList("长安月下", "机甲少年"), titles(shown(sort)));
    }

    @Test
    public void bookUpdatesShowEachDaysBooksAndAnEmptyDaySaysSo() {
        Activity home = Start.launch();
        // One second of app time, past the navigator's fast-click guard, before the navigator is
        // called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityNavigator.openBookUpdate(home);
        Activity updates = Start.follow(shadowOf(home).getNextStartedActivity());
        assertTrue(updates instanceof BookUpdateActivity);
        FragmentManager days = ((FragmentActivity) updates).getSupportFragmentManager();
        // each book's chapters come out on one weekday: the week's seven days hold the six books once each
        List<String> all = new ArrayList<>();
        int empty = 0;
        // The first two day tabs are found by their texts; the other five by position in the
        // window's text list.
        for (String day : new String[]{"今", "昨"}) {
            tap(updates, day);
            all.addAll(titles(shown(days)));
            empty += texts(shown(days)).contains("暂无内容") ? 1 : 0;
        }
        for (int i = 0; i < 5; i++) {
            // Indices 1 to 5 of the window's texts, read again after each tap, since a tap can
            // change what the window shows.
            tap(updates, Start.texts(updates).get(1 + i));
            all.addAll(titles(shown(days)));
            empty += texts(shown(days)).contains("暂无内容") ? 1 : 0;
        }
        // Sorting both lists compares them as multisets: visiting order does not matter, but a
        // book shown twice or never fails.
        Collections.sort(all);
        List<String> six = new ArrayList<>(Arrays.asList("星河守望者", "青梅落雨时", "猫咪侦探社", "雾港疑案", "长安月下", "机甲少年"));
        Collections.sort(six);
        assertEquals(six, all);
        // Six books over seven days leaves exactly one day showing the empty text.
        assertEquals(1, empty);
    }

    private static Fragment sortFragment(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof SortFragment) {
                return f;
            }
        }
        throw new AssertionError("no sort fragment");
    }

    /** The page the pager shows. */
    private static Fragment shown(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            // The visible hint marks the pager's current page; a page without a view is skipped.
            // The first match is returned.
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static void tap(Activity activity, String title) {
        View item = find(activity.getWindow().getDecorView(), title);
        // the tapped text or the nearest of its parents that takes taps (a tab grid's item, a list's item)
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Start.settle();
    }

    private static void loadMore(Fragment page) {
        ((PullToRefreshLayout) find(page.getView(), PullToRefreshLayout.class)).loadMore();
        Start.settle();
    }

    private static int bookCount(Fragment page) {
        RecyclerView list = (RecyclerView) find(page.getView(), RecyclerView.class);
        // Counts the adapter's items, so rows not laid out on screen still count.
        return list.getAdapter().getItemCount();
    }

    /** The book names of the page, by their title view. */
    private static List<String> titles(Fragment page) {
        List<String> titles = new ArrayList<>();
        for (String text : texts(page)) {
            // Only the six known titles are kept, so labels and other texts on the page drop out.
            if (Arrays.asList("星河守望者", "青梅落雨时", "猫咪侦探社", "雾港疑案", "长安月下", "机甲少年").contains(text)) {
                titles.add(text);
            }
        }
        return titles;
    }

    private static List<String> texts(Fragment page) {
        List<String> out = new ArrayList<>();
        collect(page.getView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Empty texts are skipped; invisible views are still collected here.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View find(View view, Object what) {
        // A hidden or gone subtree is skipped whole, so a hidden view with the same text never
        // matches. Search is depth first and returns the first hit.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // what is either a Class, matched by isInstance, or a text compared with a TextView's
        // text.
        if (what instanceof Class ? ((Class<?>) what).isInstance(view)
                : view instanceof TextView && what.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
