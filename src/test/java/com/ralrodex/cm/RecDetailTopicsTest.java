package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrodex.cm.ui.recdetail.RecDetailActivity;
import com.ralrodex.cm.ui.topics.TopicsDetailsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The recommend tab's banners to a column (rec detail, with its video and comments) and to a topic (its pages,
 * vote and comments), against the stand-in server. A tall screen lets the lists lay out their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class, qualifiers = "w360dp-h1600dp")
public class RecDetailTopicsTest {

    /** The home banners the server gives (position "1"): the column's is the fourth, the topic's the fifth. */
    private static final int COLUMN_BANNER = 3;
    static final int TOPIC_BANNER = 4;

    /**
     * Each test starts the app anew, as in a new process: the default EventBus (the app registers its handlers
     * once a process) and the navigator's last click time go with the old one.
     */
    @After
    public void newProcess() {
        Start.newProcess();
    }

    @Test
    public void aColumnFromAHomeBannerShowsItsItemsAndTakesCommentsRepliesAndRepliesToReplies() {
        Activity home = Start.launch();
        Activity column = openBanner(home, COLUMN_BANNER);
        assertTrue(column instanceof RecDetailActivity);
        // the title and the back bar over it are the status bar and a third (a fifth) of the width high
        int width = column.getResources().getDisplayMetrics().widthPixels;
        assertTrue(column.findViewById(R.id.tv_title).getLayoutParams().height < width / 2);
        assertTrue(column.findViewById(R.id.circle_back_container).getLayoutParams().height < width / 2);
        List<String> texts = listTexts(column);
        for (String shown : new String[]{"星河守望者 · 编辑推荐", "少年踏上星河，守护最后一座灯塔。", "星河守望者 预告片", "开始阅读"}) {
            assertTrue(texts.toString(), texts.contains(shown));
        }

        send(column, "这期专栏真好看");
        assertTrue(listTexts(column).contains("这期专栏真好看"));
        click(column, "这期专栏真好看");
        send(column, "同感");
        assertTrue(listTexts(column).contains("回复 游客：同感"));
        click(column, "回复 游客：同感");
        send(column, "再回一句");
        texts = listTexts(column);
        // the reply to the reply is fetched on its own (ReplyDetailPresenter) and shows first
        assertTrue(texts.toString(), texts.indexOf("回复 游客：再回一句") > 0
                && texts.indexOf("回复 游客：再回一句") < texts.indexOf("回复 游客：同感"));
    }

    @Test
    public void aTopicFromAHomeBannerShowsItsPagesTakesAVoteAndPraisesAndRepliesToComments() {
        Activity home = Start.launch();
        Activity topic = openBanner(home, TOPIC_BANNER);
        assertTrue(topic instanceof TopicsDetailsActivity);
        List<String> texts = listTexts(topic);
        assertTrue(texts.toString(), texts.contains("悬疑专题") && texts.contains("猫咪侦探社") && texts.contains("雾港疑案"));

        ViewGroup votes = topic.findViewById(R.id.votes_layout);
        votes.getChildAt(1).performClick();
        Start.settle();
        TextView total = votes.getChildAt(1).findViewById(R.id.read_vote_total);
        assertEquals("共1票", total.getText().toString());

        send(topic, "投了雾港疑案");
        TextView praise = row(topic, "投了雾港疑案").findViewById(R.id.text_comment_praise);
        praise.performClick();
        Start.settle();
        assertEquals("1", row(topic, "投了雾港疑案").<TextView>findViewById(R.id.text_comment_praise).getText().toString());
        row(topic, "投了雾港疑案").findViewById(R.id.comment_content_tv).performClick();
        send(topic, "我也投了");
        assertTrue(listTexts(topic).contains("回复 游客：我也投了"));
    }

    @Test
    public void aTopicLinkOpensTheTopicOnlyForTypesOneToThree() {
        Activity home = Start.launch();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ActivityNavigator.openTopicsLink(home, "/topics?topicsId=2&topicsType=2", "test", false);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        Activity pages = Start.follow(intent);
        assertTrue(listTexts(pages).contains("更多专题"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ActivityNavigator.openTopicsLink(home, "/topics?topicsId=2&topicsType=4", "test", false);
        intent = shadowOf(home).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), !intent.getComponent().getClassName().contains("topics"));
    }

    /** Shows the recommend tab's banner at index, taps it as the user does, and follows what it opens. */
    static Activity openBanner(Activity home, int index) {
        ViewPager pager = banners(home.getWindow().getDecorView());
        assertNotNull(pager);
        pager.setCurrentItem(index, false);
        Start.settle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        return Start.follow(shadowOf(home).getNextStartedActivity());
    }

    private static ViewPager banners(View view) {
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter().getClass().getName().contains("RecoBannerHolder")) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = banners(((ViewGroup) view).getChildAt(i));
            if (pager != null) {
                return pager;
            }
        }
        return null;
    }

    /** The texts of the screen's list, row by row, scrolled through from the top. */
    private static List<String> listTexts(Activity activity) {
        RecyclerView list = activity.findViewById(activity instanceof RecDetailActivity ? R.id.recycler_view : R.id.recycler_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            texts(row.itemView, texts);
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return texts;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Writes in the screen's comment box and sends it. */
    private static void send(Activity activity, String text) {
        EditText input = activity.findViewById(R.id.edit_text_send);
        input.requestFocus();
        input.setText(text);
        activity.findViewById(R.id.img_send_btn).performClick();
        Start.settle();
    }

    /** The list's row that holds the text, scrolled into view. */
    static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(activity instanceof RecDetailActivity ? R.id.recycler_view : R.id.recycler_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (Start.find(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row reads " + text);
    }

    /** Taps the text in the list (a comment or reply: to answer it). */
    private static void click(Activity activity, String text) {
        Start.find(row(activity, text), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
