package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrodex.cm.ui.rank.RankActivity;
import com.ralrodex.cm.ui.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Search (from the recommend tab's search icon) and ranks (from its entrance row) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class SearchRankTest {

    @Before
    @After
    public void newProcess() {
        Start.newProcess();
    }

    /**
     * The search icon opens search with the hot words; a blank query is not sent; a typed one gets suggestions (for
     * the text typed last), shows the books the server finds and stays in the history.
     */
    @Test
    public void searchShowsTheServersResults() {
        Activity home = Start.launch();
        home.findViewById(R.id.reco_search_img).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        Activity search = Start.follow(next);
        List<String> hotWords = texts(search.findViewById(R.id.search_tags_container), new java.util.ArrayList<String>());
        assertTrue(hotWords.toString(), hotWords.contains("星河守望者") && hotWords.contains("机甲少年"));
        EditText edit = search.findViewById(R.id.toolbar_edit);
        View go = search.findViewById(R.id.toobar_edit_search);

        edit.setText("  ");
        go.performClick();
        Start.settle();
        assertFalse(Start.Host.server.getRequests().contains("/Api/Search/books"));

        edit.setText("星");
        edit.setText("机甲"); // typed on at once, while 星's suggestions are asked for
        Start.settle();
        assertTrue(Start.texts(search).toString(), Start.texts(search).contains("机甲少年")); // the suggestion
        go.performClick();
        Start.settle();
        List<String> requests = Start.Host.server.getRequests();
        assertTrue(requests.toString(), requests.contains("/Api/Search/books"));
        List<String> texts = texts(search.findViewById(R.id.search_result_container), new java.util.ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("机甲少年"));
        assertFalse(texts.toString(), texts.contains("青梅落雨时"));

        // back to the hot words, with the query kept in the history
        search.onBackPressed();
        Start.settle();
        List<String> history = texts(search.findViewById(R.id.search_list_history), new java.util.ArrayList<String>());
        assertTrue(history.toString(), history.contains("机甲"));

        // searched again, a query moves to the top of the kept history and the others stay
        for (String again : new String[]{"星河", "机甲"}) {
            edit.setText(again);
            go.performClick();
            Start.settle();
            search.onBackPressed();
            Start.settle();
        }
        home.findViewById(R.id.reco_search_img).performClick();
        Activity reopened = Start.follow(shadowOf(home).getNextStartedActivity());
        assertEquals(java.util.Arrays.asList("机甲", "星河"),
                texts(reopened.findViewById(R.id.search_list_history), new java.util.ArrayList<String>()));
    }

    /** The entrance row's 人气榜 opens the ranks on that tab; a tag switches the tab, to a book rank or the user rank. */
    @Test
    public void ranksOpenAndSwitchTabs() {
        Activity home = Start.launch();
        find(home.getWindow().getDecorView(), "人气榜").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), next.getComponent().getClassName());
        Activity rank = Start.follow(next);
        List<String> texts = Start.texts(rank);
        assertTrue(texts.toString(), texts.contains("星河守望者"));

        find(rank.findViewById(R.id.tab_flow2_layout), "新作榜").performClick();
        Start.settle();
        android.support.v4.view.ViewPager pager = findPager(rank.getWindow().getDecorView());
        assertEquals(2, pager.getCurrentItem());
        texts = Start.texts(rank);
        assertTrue(texts.toString(), texts.contains("星河守望者"));
    }

    private static android.support.v4.view.ViewPager findPager(View view) {
        if (view instanceof android.support.v4.view.ViewPager) {
            return (android.support.v4.view.ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.support.v4.view.ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown in this view. */
    private static List<String> texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The view (or its clickable parent) that shows this text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found.isClickable() || !(view.isClickable()) ? found : view;
                }
            }
        }
        return null;
    }
}
