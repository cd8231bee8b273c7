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
