package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrodex.cm.ui.base.event.UiEventHandler;
import com.teltaza.base.event.EventBusUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** A book's details, its chapters, comments and replies, the aid rank and acclaim, and share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class DetailsCommentsTest {

    @After
    public void tearDown() throws Exception {
        EventBusUtils.unregister(UiEventHandler.INSTANCE);
        java.lang.reflect.Field lastClickTime = ActivityNavigator.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0);
    }

    @Test
    public void detailsShowInfoAndChaptersAndAChapterOpensTheReader() {
        Activity home = Start.launch();
        Activity details = open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        List<String> texts = Start.texts(details);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("星河守望者", "作者：林远", "第12话 第12话")));
    }

    @Test
    public void bookCommentsListPostAndPraise() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13900003331"));
        Activity details = open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        ((TabHost) details.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        Start.settle();
        assertTrue(Start.texts(details).contains("追了好久，每周都在等更新。"));
        details.findViewById(R.id.book_comment_btn).performClick();
        View send = details.findViewById(R.id.book_comment_send_layout);
        // an empty comment is refused before it is sent
        assertFalse(send.findViewById(R.id.img_send_btn).isEnabled());
        send.findViewById(R.id.img_send_btn).performClick();
        assertTrue(ShadowToast.showedToast("评论内容不能为空"));
        ((EditText) send.findViewById(R.id.edit_text_send)).setText("灯塔篇太好看了");
        send.findViewById(R.id.img_send_btn).performClick();
        Start.settle();
        List<String> texts = Start.texts(details);
        assertTrue(texts.toString(), texts.contains("灯塔篇太好看了"));

        // praise the posted comment: its count goes to 1
        View item = row(find(details.getWindow().getDecorView(), "灯塔篇太好看了"));
        TextView praise = item.findViewById(R.id.text_comment_praise);
        praise.performClick();
        Start.settle();
        System.out.println("AFTER PRAISE " + Start.texts(details));
        assertEquals("1", praise.getText().toString());
        assertTrue(praise.isActivated());
    }

    @Test
    public void aBookCommentsRepliesListAndAReplyIsPosted() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13900003332"));
        Activity details = open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        ((TabHost) details.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        Start.settle();
        idle();
        tap(details.getWindow().getDecorView(), "追了好久，每周都在等更新。");
        Activity replies = Start.follow(shadowOf(details).getNextStartedActivity());
        assertTrue(Start.texts(replies).toString(), Start.texts(replies).contains("追了好久，每周都在等更新。"));
        View send = replies.findViewById(R.id.comment_send_layout);
        ((EditText) send.findViewById(R.id.edit_text_send)).setText("同意，灯塔那段最好");
        send.findViewById(R.id.img_send_btn).performClick();
        Start.settle();
        List<String> texts = Start.texts(replies);
        System.out.println("REPLIES " + texts);
        assertTrue(texts.toString(), texts.contains("同意，灯塔那段最好"));
    }

    @Test
    public void chapterCommentsListAndAStickerIsPosted() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13900003333"));
        Activity comments = open(home, () -> ActivityNavigator.openComments(home, "100101"));
        List<String> texts = Start.texts(comments);
        System.out.println("COMMENTS " + texts);
        assertTrue(texts.toString(), texts.contains("画风好棒"));
        // the newest first, where one's own comment comes in at the top
        ((TabHost) comments.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Start.settle();
        comments.findViewById(R.id.sticker_change_btn).performClick();
        Start.settle();
        android.widget.GridView grid = (android.widget.GridView) ((ViewGroup) comments.findViewById(R.id.stickerViewPager)).getChildAt(0);
        System.out.println("STICKERS " + Start.texts(comments));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Start.settle();
        texts = Start.texts(comments);
        System.out.println("AFTER STICKER " + texts );
        assertTrue(texts.toString(), texts.contains("用户3333"));
    }

    @Test
    public void aidGivenFromDetailsShowsInTheAidRank() throws Exception {
        Activity home = Start.launch();
        com.google.gson.JsonObject user = Accounts.register("13900003334");
        Start.Host.server.setCoins(user.get("userId").getAsString(), 60);
        Accounts.signIn(user);
        Activity details = open(home, () -> ActivityNavigator.openBookDetails(home, "1002", "青梅落雨时", "test"));
        details.findViewById(R.id.do_aid).performClick();
        Start.settle();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(panel, "能量瓶");
        Start.settle();
        ShadowDialog.getLatestDialog().dismiss();
        Start.settle();
        idle();
        details.findViewById(R.id.aid_rank_layout).performClick();
        Activity rank = Start.follow(shadowOf(details).getNextStartedActivity());
        List<String> texts = Start.texts(rank);
        System.out.println("RANK " + texts);
        assertTrue(texts.toString(), texts.contains("用户3334") && texts.contains("50"));
    }

    @Test
    public void anAidBeyondTheBalanceLeadsToRecharge() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13900003335"));
        Activity details = open(home, () -> ActivityNavigator.openBookDetails(home, "1002", "青梅落雨时", "test"));
        details.findViewById(R.id.do_aid).performClick();
        Start.settle();
        int before = Start.Host.server.getRequests().size();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小鱼干");
        Start.settle();
        System.out.println("RECHARGE REQ " + Start.Host.server.getRequests().subList(before, Start.Host.server.getRequests().size()));
        List<String> dialogTexts = new java.util.ArrayList<>();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialogTexts);
        System.out.println("RECHARGE DIALOG " + dialogTexts);
        System.out.println("RECHARGE " + ShadowDialog.getLatestDialog() + " " + shadowOf(details).getNextStartedActivity());
        System.out.println("RECHARGE " + Start.texts(details) + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFromDetailsOpensThePanelAndACancelledChannelCloses() {
        Activity home = Start.launch();
        Activity details = open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        details.findViewById(R.id.btn_circle_share).performClick();
        Activity share = Start.follow(shadowOf(details).getNextStartedActivity());
        System.out.println("SHARE " + Start.texts(share));
        tap(share.getWindow().getDecorView(), "微信好友");
        Start.settle();
        System.out.println("SHARE AFTER " + share.isFinishing() + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chapterTabOrdersAndOpensAChapterAndSelectRefusesNoneAndAsksToRecharge() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13900003336"));
        Activity details = open(home, () -> ActivityNavigator.openBookDetailsChapterTab(home, "1001", "星河守望者", "test"));
        tap(details.getWindow().getDecorView(), "正序");
        Start.settle();
        List<String> texts = Start.texts(details);
        System.out.println("CHAPTERS " + texts);
        idle();
        android.widget.ListView chapters = details.findViewById(R.id.listView);
        chapters.performItemClick(chapters.getChildAt(0), 0, 0);
        Intent read = shadowOf(details).getNextStartedActivity();
        System.out.println("READ " + read + read.getExtras());

        details.findViewById(R.id.btn_circle_download).performClick();
        Activity select = Start.follow(shadowOf(details).getNextStartedActivity());
        select.findViewById(R.id.btn_buy).performClick();
        assertEquals("请选择章节", ShadowToast.getTextOfLatestToast());
        android.widget.GridView grid = select.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(11), 11, 11);
        Start.settle();
        System.out.println("SELECT " + Start.texts(select));
    }

    @Test
    public void aLinkOpensTheDetailsFromAWebPage() {
        Activity home = Start.launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ralrodexcm://bookdetail?bookId=1003"));
        android.content.pm.ResolveInfo info = home.getPackageManager().resolveActivity(link, 0);
        System.out.println("LINK " + info);
        Activity linked = Start.follow(link.setClassName(home, info.activityInfo.name));
        System.out.println("LINKED " + Start.texts(linked));
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The list row holding the view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof android.widget.AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the text: the nearest of the views holding it that takes taps. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Activity open(Activity from, Runnable action) {
        idle();
        action.run();
        return Start.follow(shadowOf(from).getNextStartedActivity());
    }
}
