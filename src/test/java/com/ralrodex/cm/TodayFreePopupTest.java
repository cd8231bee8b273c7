/*
 * Drives the home screen through Robolectric and checks what the limited free module, its
 * countdown header and the drainage icon show and start. The first test scrolls the recommend list
 * until a row titled 限时免费 is laid out, clicks its more button, follows the recorded intent and
 * reads the screen's texts before opening a book. The second feeds arrays straight to a
 * TimeLimitHeader over an inflated layout. The third switches tabs and watches the icon's
 * visibility. The helpers moreOf and find search the current view tree, and newProcess runs after
 * every test.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrodex.cm.ui.HomeActivity;
import com.ralrodex.cm.ui.details.BookDetailsActivity;
import com.ralrodex.cm.ui.free.FreeOnsaleActivity;
import com.ralrodex.cm.ui.free.TimeLimitHeader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** The limited free / on-sale books reached from the recommend tab, and home's drainage icon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class TodayFreePopupTest {

    /** The app is made again for each test in one process: its application-wide subscriber goes with it. */
    @After
    public void newProcess() {
        Start.newProcess();
    }

    @Test
    public void limitFreeMoreShowsTheFreeBooksWithTheirCountdownAndABookOpensItsDetails() {
        Activity home = Start.launch();
        ListView list = home.findViewById(R.id.reco_list);
        View more = null;
        // A ListView only has child views for the rows on screen, so a module further down has no
        // view to find until it is selected. Each pass selects the next row and idles the main
        // looper so layout runs, stopping at the first match or after the last row, which leaves
        // more null.
        for (int i = 0; more == null && i < list.getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            more = moreOf(list, "限时免费");
        }
        assertNotNull("the recommend tab has no 限时免费 module", more);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        more.performClick();
        // Robolectric only records the started intent and does not bring up the screen, so the
        // intent is checked here and followed as a separate step.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FreeOnsaleActivity.class.getName(), next.getComponent().getClassName());
        Activity free = Start.follow(next);

        List<String> texts = Start.texts(free);
        // the free tab: the free books, the countdown until next Monday, and next week's books below
        assertTrue(texts.toString(), texts.contains("长安月下") && texts.contains("机甲少年"));
        // The countdown is the text right after the module title. The pattern allows one digit of
        // days and any number of hour digits, so "剩余：6天13小时" passes but a two-digit day count
        // would fail.
        assertTrue(texts.toString(), texts.get(texts.indexOf("限时免费") + 1).matches("剩余：\\d天\\d+小时"));
        assertTrue(texts.toString(), texts.contains("猫咪侦探社"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // For a row inside a RecyclerView, find returns the row itself, so the click lands on the
        // row and not only on the title's text view.
        find(free.getWindow().getDecorView(), "长安月下").performClick();
        Intent details = shadowOf(free).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(Start.texts(Start.follow(details)).contains("长安月下"));
    }

    @Test
    public void theCountdownShowsDaysOnlyWhenADayOrMoreIsLeft() {
        Activity activity = Start.launch();
        ViewGroup head = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.free_limit_layout, null);
        TextView time = head.findViewById(R.id.tv_time_limit);
        TimeLimitHeader header = new TimeLimitHeader(activity, head);
        // Only the first two entries reach the text in these cases, as days and hours. With days
        // at 0, the days part is dropped entirely rather than shown as 0天.
        header.showTime(new int[]{2, 5, 0, 0});
        assertEquals("剩余：2天5小时", time.getText().toString());
        header.showTime(new int[]{0, 5, 0, 0});
        assertEquals("剩余：5小时", time.getText().toString());
        // A null array leaves the previous text in place instead of clearing it.
        header.showTime(null);
        assertEquals("剩余：5小时", time.getText().toString());
    }

    @Test
    public void homeShowsTheServersDrainageIconOutsideMineAndItOpensItsBook() {
        Activity home = Start.launch();
        View icon = home.findViewById(R.id.drainage_btn);
        assertEquals(View.VISIBLE, icon.getVisibility());
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(HomeActivity.TAB_MINE);
        assertEquals(View.GONE, icon.getVisibility());
        tabs.setCurrentTab(HomeActivity.TAB_RECOMMEND);
        // The icon is expected back only after the tab switch has settled, so its visibility is
        // checked after Start.settle.
        Start.settle();
        assertEquals(View.VISIBLE, icon.getVisibility());

        icon.performClick();
        // The click hides the icon at once, as well as starting the book's details.
        assertEquals(View.GONE, icon.getVisibility());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), next.getComponent().getClassName());
        // the first home banner's book
        assertTrue(Start.texts(Start.follow(next)).contains("星河守望者"));
    }

    /** The "more" button of the recommend section titled so, among the list's laid-out rows. */
    private static View moreOf(ViewGroup list, String title) {
        // Only the list's current children are scanned, so rows that are not laid out are never
        // matched. Both views must exist in the row, and the title is compared with contentEquals
        // because getText returns a CharSequence.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View more = row.findViewById(R.id.item_reco_tv_more);
            TextView name = row.findViewById(R.id.item_reco_title_text);
            if (more != null && name != null && title.contentEquals(name.getText())) {
                return more;
            }
        }
        return null;
    }

    /** The row (the list's child) holding a text view showing the text. */
    private static View find(View view, String text) {
        // A depth-first search in child order, so the first matching text view in layout order
        // wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    // When the match lies under a RecyclerView, that RecyclerView's direct child
                    // is passed up in place of the text view. With nested RecyclerViews, the
                    // outermost one's child is what the caller gets, since each higher level
                    // either replaces or keeps what came up.
                    return group instanceof android.support.v7.widget.RecyclerView ? group.getChildAt(i) : found;
                }
            }
        }
        return null;
    }
}
