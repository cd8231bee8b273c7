package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.HomeActivity;
import com.ralrodex.cm.ui.bookrack.OfflineChapterActivity;
import com.ralrodex.cm.ui.bookrack.SelectContainerActivity;
import com.ralrodex.cm.ui.read.ReadActivity;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runners.MethodSorters;

import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/** The bookrack tab: subscriptions, reading history, offline chapters, batch delete and the update badge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BookrackTest {

    /**
     * The app is made again for each test in one process: its application-wide subscriber goes with it, and the
     * navigator's last screen time, as Robolectric's clock starts again with each test.
     */
    @After
    public void newProcess() {
        Start.newProcess();
    }

    @Test
    public void subscribeFromDetailsSeeItsUpdateInTheBookrackAndUnsubscribe() throws Exception {
        Activity home = Start.launch();
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        TextView subscribe = details.findViewById(R.id.text_subscription);
        // a guest's subscription is refused by the server: the button stays as it was
        subscribe.performClick();
        Start.settle();
        assertEquals("订阅", subscribe.getText().toString());

        JsonObject user = Accounts.register("13900001111");
        Accounts.signIn(user);
        subscribe.performClick();
        Start.settle();
        assertEquals("已订阅", subscribe.getText().toString());

        Start.Host.server.publishChapter("1001");
        bookrack(home);
        List<String> texts = Start.texts(home);
        // under the day it was subscribed, with the count of chapters out since
        assertEquals(texts.toString(), texts.indexOf("今日订阅") + 1, texts.indexOf("星河守望者"));
        assertTrue(texts.toString(), texts.contains("更新1话"));
        // signed out and in again (which reads today's list back from storage, as a restart does), the book is still today's
        com.ralrodex.framework.utils.LoginUtils.logout();
        Accounts.signIn(user);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_MINE);
        Start.idle();
        bookrack(home);
        texts = Start.texts(home);
        assertEquals(texts.toString(), texts.indexOf("今日订阅") + 1, texts.indexOf("星河守望者"));

        longPressable(home.getWindow().getDecorView(), "星河守望者").performLongClick();
        Start.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Start.settle();
        assertFalse(Start.texts(home).toString(), Start.texts(home).contains("更新1话"));
        assertTrue(Start.texts(home).contains("为你推荐"));
    }

    @Test
    public void aChapterReadShowsInTheHistory() {
        Activity home = Start.launch();
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1002", "青梅落雨时", "test"));
        Start.idle();
        details.findViewById(R.id.text_start_read).performClick();
        read(shadowOf(details).getNextStartedActivity());

        Activity history = history(home);
        assertEquals(SelectContainerActivity.class, history.getClass());
        List<String> texts = Start.texts(history);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("青梅落雨时", "第1话", "刚刚")));
    }

    @Test
    public void selectedHistoryEntriesAreDeletedAndTheOthersStay() {
        Activity home = Start.launch();
        Start.idle();
        ActivityNavigator.openRead(home, "1002", 1, "test");
        read(shadowOf(home).getNextStartedActivity());
        Start.idle();
        ActivityNavigator.openRead(home, "1005", 2, "test");
        read(shadowOf(home).getNextStartedActivity());

        Activity history = history(home);
        Start.idle();
        history.findViewById(R.id.btn_edit).performClick();
        Start.settle();
        ListView list = history.findViewById(R.id.list_history_list);
        // the newest first: 长安月下, then 青梅落雨时
        list.performItemClick(list.getChildAt(1), 1, 1);
        Start.tap(history.getWindow().getDecorView(), "删除记录");
        Start.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        Start.settle();
        List<String> texts = Start.texts(history);
        assertTrue(texts.toString(), texts.contains("长安月下") && !texts.contains("青梅落雨时"));
        assertTrue(texts.contains("编辑"));

        // 取消 leaves the edit mode as well
        Start.idle();
        history.findViewById(R.id.btn_edit).performClick();
        Start.settle();
        history.findViewById(R.id.btn_cancel).performClick();
        assertTrue(Start.texts(history).toString(), Start.texts(history).contains("编辑"));
    }

    @Test
    public void chaptersDownloadFromDetailsShowDoneInTheBookrackAndReadOffline() throws Exception {
        Activity home = Start.launch();
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1003", "猫咪侦探社", "test"));
        Start.idle();
        details.findViewById(R.id.btn_circle_download).performClick();
        Activity select = Start.follow(shadowOf(details).getNextStartedActivity());
        GridView grid = select.findViewById(R.id.grid_view);
        ViewPager pager;
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        Start.idle();
        select.findViewById(R.id.btn_buy).performClick();
        URL server = new URL(Start.Host.server.getBaseUrl());
        // a slow network: the stand-in answers one call at a time, and this call's head doesn't end while the downloads page opens
        try (Socket slow = new Socket(server.getHost(), server.getPort())) {
            slow.getOutputStream().write("GET / HTTP/1.1\r\n".getBytes());
            Thread.sleep(200); // taken up before the downloads ask
            // Robolectric's network is a mobile one: the app asks first
            Start.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续使用");
            Start.settle();
            Activity page = Start.follow(shadowOf(select).getNextStartedActivity());
            pager = page.findViewById(R.id.mt_view_pager);
            assertEquals(OfflineChapterActivity.TAB_LOADING, pager.getCurrentItem());
        }
        // the downloads done, the page turns to 已下载
        Start.settle();
        assertEquals(OfflineChapterActivity.TAB_SUCCEED, pager.getCurrentItem());

        bookrack(home);
        Start.idle();
        home.findViewById(R.id.select_btn).performClick();
        Activity offline = Start.follow(shadowOf(home).getNextStartedActivity());
        assertTrue(Start.texts(offline).toString(), Start.texts(offline).contains("猫咪侦探社"));
        Start.idle();
        GridView books = offline.findViewById(R.id.grid_view);
        books.performItemClick(books.getChildAt(0), 0, 0);
        Activity chapters = Start.follow(shadowOf(offline).getNextStartedActivity());
        List<String> texts = Start.texts(chapters);
        // both in the done tab, and the downloading tab is empty
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("第1话 第1话", "第2话 第2话", "暂无内容")));
        assertEquals(texts.toString(), 2, java.util.Collections.frequency(texts, "离线数据刚刚"));

        int served = Start.Host.server.getRequests().size();
        Start.idle();
        Start.tap(chapters.getWindow().getDecorView(), "第1话 第1话");
        Intent read = shadowOf(chapters).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertTrue(Start.texts(Start.follow(read)).contains("第1话 第1话"));
        List<String> asked = Start.Host.server.getRequests().subList(served, Start.Host.server.getRequests().size());
        assertFalse(asked.toString(), asked.contains("/Api/Chapter/getDetailBySeqNum") || asked.toString().contains("/img/page/100301/"));
    }

    /** Named to run first of the signed-in tests: the app asks for the count at most every two minutes. */
    @Test
    public void badgeCountsTheSubscribedBooksUpdatedSinceTheBookrackWasLastSeen() throws Exception {
        Activity home = Start.launch();
        bookrack(home);
        Thread.sleep(1100); // the server counts in seconds
        JsonObject user = Accounts.register("13900002222");
        Accounts.call("Subscribe/add", "token=" + user.get("userToken").getAsString() + "&bookIds=[\"1004\",\"1006\"]");
        Start.Host.server.publishChapter("1004");

        Accounts.signIn(user);
        TextView badge = (TextView) tabBadges(home.getWindow().getDecorView(), new java.util.ArrayList<>()).get(HomeActivity.TAB_BOOKRACK);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_RECOMMEND);
        bookrack(home);
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** Reads the chapter the intent opens and leaves the reader (it keeps the history as it pauses). */
    private static void read(Intent intent) {
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        Start.settle();
        reader.pause().stop();
    }

    private static void bookrack(Activity home) {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_BOOKRACK);
        Start.settle();
    }

    /** The count badges of home's tabs, in tab order. */
    private static List<View> tabBadges(View view, List<View> out) {
        if (view.getId() == R.id.red_count_tab) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tabBadges(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static Activity history(Activity home) {
        bookrack(home);
        Start.idle();
        home.findViewById(R.id.history_btn).performClick();
        return Start.follow(shadowOf(home).getNextStartedActivity());
    }

    /** The nearest of the views holding the text that takes long presses. */
    private static View longPressable(View root, String text) {
        View view = Start.find(root, text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
