/*
 * Tests the book details page and the pages it opens, each under Robolectric, against the app's
 * seeded test server. Each test launches home, and most register and sign in through Accounts.
 * Each then opens a page through ActivityNavigator or follows the intent a click started. It
 * checks the visible text, request log, intent extras or toasts. The private texts helper walks a
 * view tree depth-first, and dialogTexts applies it to the latest dialog. The static row helper
 * climbs from a view to its list row and is also used by other tests in the package.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrodex.cm.data.api.StickerDataMgr;
import com.ralrodex.cm.ui.details.BookDetailFromH5Activity;
import com.ralrodex.cm.ui.details.PullZoomLayout;
import com.ralrodex.cm.ui.login.LoginActivity;
import com.ralrodex.cm.ui.read.ReadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A book's details, its chapters, comments and replies, the aid rank and acclaim, and share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class DetailsCommentsTest {

    @After
    public void newProcess() {
        // Resets to a fresh process so sign-in and page state don't carry into the next test.
        Start.newProcess();
    }

    @Test
    public void detailsShowTheBooksInfoAndChaptersFromTheServer() {
        Activity home = Start.launch();
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        List<String> texts = Start.texts(details);
        // containsAll ignores order and position, so this only proves each string is shown
        // somewhere visible.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("星河守望者", "作者：林远", "连载中",
                "少年踏上星河，守护最后一座灯塔。", "第12话 第12话", "原价30")));
        // pulled down at its top, the cover stretches; let go, it comes back to its height
        View cover = details.findViewById(R.id.layout_cover);
        // Finds the zoom layout by walking up from the cover instead of by id; the loop assumes it
        // is an ancestor.
        View pull = cover;
        while (!(pull instanceof PullZoomLayout)) {
            pull = (View) pull.getParent();
        }
        // The stretch only happens with the page at its top, so the scroll view is reset first.
        details.findViewById(R.id.scroll_view_page).scrollTo(0, 0);
        // The measured height before the drag is the value the cover must return to.
        int height = cover.getHeight();
        Start.drag(pull, 100, 300);
        assertTrue(cover.getLayoutParams().height > height);
        Start.letGo(pull, 400);
        Start.settle();
        // Compares layout params, not the measured height, because the stretch is applied by
        // changing the params' height.
        assertEquals(height, cover.getLayoutParams().height);
        // the round back button closes the page
        details.findViewById(R.id.btn_circle_back).performClick();
        // isFinishing shows that finish was called; the activity need not be destroyed yet.
        assertTrue(details.isFinishing());
    }

    @Test
    public void theChapterTabOrdersItsChaptersAndOpensTheOneTapped() {
        Activity home = Start.launch();
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetailsChapterTab(home, "1001", "星河守望者", "test"));
        // Switches the list to ascending order before the order is checked.
        Start.tap(details.getWindow().getDecorView(), "正序");
        Start.settle();
        List<String> texts = Start.texts(details);
        assertTrue(texts.toString(), texts.indexOf("第1话 第1话") < texts.indexOf("第2话 第2话"));
        // Lets the list lay out its rows so getChildAt(0) is not null.
        Start.idle();
        ListView chapters = details.findViewById(R.id.listView);
        chapters.performItemClick(chapters.getChildAt(0), 0, 0);
        Intent read = shadowOf(details).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The default of 0 would expose a missing extra; the first row in ascending order must
        // carry chapter 1.
        assertEquals(1, read.getIntExtra("seqNum", 0));
    }

    @Test
    public void chapterSelectRefusesNoChapterAndOffersRechargeWhenTheBalanceIsShort() throws Exception {
        Activity home = Start.launch();
        com.google.gson.JsonObject user = Accounts.register("13900003336");
        Accounts.signIn(user);
        // 40 of the new-user gift's 50 M-coupons go on two chapters
        Accounts.call("Trade/payChapters", "token=" + user.get("userToken").getAsString() + "&bookId=1002&seqNumList={\"4\":20,\"5\":20}");
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        // The download button starts the chapter-select page, followed from the details page's
        // started intent.
        details.findViewById(R.id.btn_circle_download).performClick();
        Activity select = Start.follow(shadowOf(details).getNextStartedActivity());
        select.findViewById(R.id.btn_buy).performClick();
        // With no chapter chosen, buy is refused with a toast and no purchase.
        assertEquals("请选择章节", ShadowToast.getTextOfLatestToast());

        GridView grid = select.findViewById(R.id.grid_view);
        // Grid positions are zero-based, so position 11 is chapter 12.
        grid.performItemClick(grid.getChildAt(11), 11, 11);
        Start.settle();
        TextView buy = select.findViewById(R.id.btn_buy);
        // chapter 12 costs 30 and the balance is 10
        assertEquals("充值", buy.getText().toString());
        Start.idle();
        buy.performClick();
        Start.settle();
        // The recharge dialog offers 20M豆, which matches the 30 price less the 10 balance.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("20M豆"));
    }

    @Test
    public void aLinkOpensTheBooksDetails() {
        Activity home = Start.launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ralrodexcm://bookdetail?bookId=1003"));
        // Resolving the implicit intent checks that the manifest routes the custom-scheme link to
        // this activity.
        ResolveInfo info = home.getPackageManager().resolveActivity(link, 0);
        assertEquals(BookDetailFromH5Activity.class.getName(), info.activityInfo.name);
        // setClassName makes the intent explicit so Start.follow can start exactly the resolved
        // activity.
        Activity details = Start.follow(link.setClassName(home, info.activityInfo.name));
        assertTrue(Start.texts(details).containsAll(Arrays.asList("猫咪侦探社", "作者：阿橘", "第10话 第10话")));
    }

    @Test
    public void bookCommentsListAndOnesOwnIsPostedAndPraisedButAnEmptyOneIsRefused() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13900003331"));
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        ((TabHost) details.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        Start.settle();
        assertTrue(Start.texts(details).contains("追了好久，每周都在等更新。"));
        details.findViewById(R.id.book_comment_btn).performClick();
        View send = details.findViewById(R.id.book_comment_send_layout);
        View sendButton = send.findViewById(R.id.img_send_btn);
        // The send button stays disabled while the input is empty.
        assertFalse(sendButton.isEnabled());
        // Records the request count so the later check sees only requests made after this point.
        int served = Start.Host.server.getRequests().size();
        // performClick runs the click listener even on a disabled view, so this reaches the page's
        // own empty check, which shows a toast.
        sendButton.performClick();
        assertTrue(ShadowToast.showedToast("评论内容不能为空"));
        ((EditText) send.findViewById(R.id.edit_text_send)).setText("   ");
        sendButton.performClick();
        Start.settle();
        assertFalse(Start.Host.server.getRequests().subList(served, Start.Host.server.getRequests().size())
                .contains("/Api/Bookcomment/add"));

        ((EditText) send.findViewById(R.id.edit_text_send)).setText("灯塔篇太好看了");
        sendButton.performClick();
        Start.settle();
        assertTrue(Start.texts(details).toString(), Start.texts(details).contains("灯塔篇太好看了"));
        // row climbs from the new comment's text to its list row, where that comment's own praise
        // view lives.
        TextView praise = row(Start.find(details.getWindow().getDecorView(), "灯塔篇太好看了")).findViewById(R.id.text_comment_praise);
        praise.performClick();
        Start.settle();
        assertEquals("1", praise.getText().toString());
        // Besides the count of 1, the activated state marks the comment as praised by this user.
        assertTrue(praise.isActivated());
    }

    @Test
    public void aBookCommentsRepliesListAndAReplyIsPosted() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13900003332"));
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        ((TabHost) details.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        Start.settle();
        // Lets the list lay out so the tap finds the comment's view.
        Start.idle();
        Start.tap(details.getWindow().getDecorView(), "追了好久，每周都在等更新。");
        Activity replies = Start.follow(shadowOf(details).getNextStartedActivity());
        assertTrue(Start.texts(replies).toString(), Start.texts(replies).contains("追了好久，每周都在等更新。"));
        View send = replies.findViewById(R.id.comment_send_layout);
        ((EditText) send.findViewById(R.id.edit_text_send)).setText("同意，灯塔那段最好");
        send.findViewById(R.id.img_send_btn).performClick();
        Start.settle();
        List<String> texts = Start.texts(replies);
        // The reply page shows the reply count, the reply, and the poster's name, which these
        // tests see as 用户 plus the last four digits of the registered number.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1条回复", "同意，灯塔那段最好", "用户3332")));
    }

    @Test
    public void chapterCommentsListAndAStickerIsPostedButNotOneAboveTheUsersLevel() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13900003333"));
        Activity comments = Start.open(home, () -> ActivityNavigator.openComments(home, "100101"));
        assertTrue(Start.texts(comments).toString(), Start.texts(comments).contains("画风好棒"));
        // the newest first, where one's own comment comes in at the top
        ((TabHost) comments.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Start.settle();
        // Opens the sticker panel, whose pager holds one grid per sticker group.
        comments.findViewById(R.id.sticker_change_btn).performClick();
        Start.settle();
        ViewGroup pages = comments.findViewById(R.id.stickerViewPager);
        // the second group's stickers need level 5: a level-1 user's tap sends nothing
        GridView locked = (GridView) pages.getChildAt(1);
        locked.performItemClick(locked.getChildAt(0), 0, 0);
        Start.settle();
        // The whole request log has no add request, so the locked sticker sent nothing at all.
        assertFalse(Start.Host.server.getRequests().contains("/Api/Comment/add"));
        GridView free = (GridView) pages.getChildAt(0);
        // A sticker from the first group is open to a level-1 user and is posted.
        free.performItemClick(free.getChildAt(0), 0, 0);
        Start.settle();
        List<String> texts = Start.texts(comments);
        // one's own comment, its sticker drawn from its book
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("用户3333", "刚刚", "星河守望者")));
        // in a new process, with no sticker loaded yet, the sticker fetched by its key links its book too
        ((java.util.Map<?, ?>) ReflectionHelpers.getField(StickerDataMgr.INSTANCE, "cache")).clear();
        // Reopening the list must fetch the sticker by its key, since the cache was emptied just
        // above.
        Activity again = Start.open(home, () -> ActivityNavigator.openComments(home, "100101"));
        ((TabHost) again.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Start.settle();
        assertTrue(Start.texts(again).toString(), Start.texts(again).contains("星河守望者"));
    }

    @Test
    public void anAidGivenFromDetailsShowsInTheAidRank() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register("13900003334");
        // The 60 balance is set before sign-in, so the app reads it when the account signs in.
        Start.Host.server.setCoins(user.get("userId").getAsString(), 60);
        Accounts.signIn(user);
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1002", "青梅落雨时", "test"));
        details.findViewById(R.id.do_aid).performClick();
        Start.settle();
        Start.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "能量瓶");
        Start.settle();
        // Closes the aid dialog so the details page takes the next click.
        ShadowDialog.getLatestDialog().dismiss();
        Start.settle();
        Start.idle();
        details.findViewById(R.id.aid_rank_layout).performClick();
        Activity rank = Start.follow(shadowOf(details).getNextStartedActivity());
        List<String> texts = Start.texts(rank);
        // The aid shows as 助力值：50 for this user in first place; 虚位以待 fills a rank slot no one
        // holds.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("第1名", "用户3334", "助力值：50", "虚位以待")));
    }

    @Test
    public void aGuestsAidAsksForLoginAndAnAidBeyondTheBalanceOffersRecharge() throws Exception {
        Activity home = Start.launch();
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1002", "青梅落雨时", "test"));
        Start.idle();
        details.findViewById(R.id.do_aid).performClick();
        // A guest's aid only starts the login page; no aid dialog is opened.
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // After sign-in on the same page, the aid opens its dialog.
        Accounts.signIn(Accounts.register("13900003335"));
        details.findViewById(R.id.do_aid).performClick();
        Start.settle();
        Start.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小鱼干");
        Start.settle();
        // Choosing a gift above the balance switches the dialog to a recharge offer showing a
        // shortfall of 10.
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(Arrays.asList("余额不足，还需10M豆", "10M豆")));
    }

    @Test
    public void shareFromDetailsOpensThePanelAndItsCancelClosesIt() {
        Activity home = Start.launch();
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        details.findViewById(R.id.btn_circle_share).performClick();
        Activity share = Start.follow(shadowOf(details).getNextStartedActivity());
        assertTrue(Start.texts(share).containsAll(Arrays.asList("微信好友", "新浪微博", "QQ好友", "取消")));
        // no share app here: the channel says so and the panel stays
        Start.tap(share.getWindow().getDecorView(), "微信好友");
        Start.settle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
        Start.tap(share.getWindow().getDecorView(), "取消");
        Start.settle();
        // Cancel finishes the share page.
        assertTrue(share.isFinishing());
    }

    /**
     * Collects the visible, non-empty texts of the most recently shown dialog.
     */
    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        // Skips the whole subtree of a view that is invisible or gone, so hidden dialog rows
        // aren't reported.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are left out, so the list holds only shown strings.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof test in the loop condition stops at leaf views without a separate branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The list row holding the view. */
    static View row(View view) {
        // Stops at the view whose parent is a list, so the result is the row itself; each call
        // climbs until a list ancestor is found.
        while (!(view.getParent() instanceof android.widget.AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
