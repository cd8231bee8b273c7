package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.base.anim.BezierView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pages that hear what the app posts on its event bus: the reader's first pages and its leave dialog's
 * subscription, an aid's rank, the account closed, the novel tab's scroll and a card won.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class EventPagesTest {

    @After
    public void newProcess() {
        Start.newProcess();
    }

    /** The reader drops its prompt and bars once its first pages are in; its leave dialog's 订阅 shows on the details button. */
    @Test
    public void readerFirstPagesAndItsLeaveDialogSubscribes() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13944440004"));
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        TextView subscribe = details.findViewById(R.id.text_subscription);
        assertEquals("订阅", subscribe.getText().toString());
        Activity reader = Start.open(details, () -> details.findViewById(R.id.text_start_read).performClick());
        ViewGroup prompt = reader.findViewById(R.id.prompt_root_layout);
        assertEquals(View.GONE, prompt.getChildAt(prompt.getChildCount() - 1).getVisibility());
        View title = reader.findViewById(R.id.layout_title);
        assertTrue(title.getY() + " " + title.getHeight(), title.getY() < 0);

        reader.onBackPressed();
        Start.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Start.settle();
        assertEquals("已订阅", subscribe.getText().toString());
    }

    /** An aid on the rank page refreshes its header and list, and the details page's aid summary (the level of its first). */
    @Test
    public void anAidOnTheRankPageRefreshesItAndTheDetails() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.call("Account/login", "areaCode=86&phone=13100000000&password=ralro2024");
        Start.Host.server.setCoins(user.get("userId").getAsString(), 60);
        Accounts.signIn(user);
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1002", "青梅落雨时", "test"));
        Activity rank = Start.open(details, () -> details.findViewById(R.id.aid_rank_layout).performClick());
        List<String> before = Start.texts(rank);
        TextView level = details.findViewById(R.id.rank_face_1).findViewById(R.id.user_level_text);
        String levelBefore = level.getText().toString();
        rank.findViewById(R.id.aid_btn).performClick();
        Start.settle();
        Start.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "能量瓶");
        Start.settle();
        ShadowDialog.getLatestDialog().dismiss();
        Start.settle();
        List<String> texts = Start.texts(rank);
        assertTrue(before + "\n" + texts, !before.contains("助力值：50") && texts.containsAll(Arrays.asList("第1名", "拉罗漫画官方", "助力值：50")));
        assertTrue(levelBefore + " " + level.getText(), !levelBefore.contains("10") && level.getText().toString().contains("10"));
    }

    /** Closing the account takes the exit and account rows off the settings page under it. */
    @Test
    public void settingsAfterTheAccountIsClosed() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13944440002"));
        Activity settings = Start.open(home, () -> ActivityNavigator.openSettings(home));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_exit).getVisibility());
        Activity security = Start.open(settings, () -> settings.findViewById(R.id.account_security).performClick());
        Activity verify = Start.open(security, () -> security.findViewById(R.id.log_off).performClick());
        verify.findViewById(R.id.btn_send_verify).performClick();
        Start.settle();
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText(Start.Host.server.sentCaptcha("13944440002"));
        verify.findViewById(R.id.btn_log_off).performClick();
        Start.settle();
        Activity logOff = Start.follow(shadowOf(verify).getNextStartedActivity());
        ((android.widget.CheckBox) logOff.findViewById(R.id.cb_user_agreement)).setChecked(true);
        logOff.findViewById(R.id.btn_log_off).performClick();
        Start.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Start.settle();
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.setting_exit).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.account_security).getVisibility());
    }

    /** Scrolling the novel tab down (on a short screen, where its list scrolls) hides the home title, and back to its top shows it. */
    @Test
    @Config(qualifiers = "h240dp")
    public void theNovelTabsScrollMovesTheHomeTitle() {
        Activity home = NovelTest.store();
        ListView list = NovelTest.storePage(home).findViewById(R.id.list_view);
        View title = home.findViewById(R.id.title_root);
        list.setSelection(3);
        Start.settle();
        assertTrue(title.getTranslationY() < 0);
        list.setSelection(0);
        Start.settle();
        assertEquals(0, title.getTranslationY(), 0);
    }

    /** A card won with an exchange code shows its dialog. */
    @Test
    public void aCardWonShowsItsDialog() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13944440003"));
        Activity exchange = Start.open(home, () -> ActivityNavigator.openExchangeCode(home));
        ((EditText) exchange.findViewById(R.id.exchange_code_input_et)).setText("100101");
        exchange.findViewById(R.id.exchange_code_exhcange_tv).performClick();
        Start.settle();
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts(dialog.getWindow().getDecorView(), texts);
            }
        }
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("星河守望者·N", "恭喜你获得：星河守望者·N")));
    }

    /** Holding a book comment's praise sends up hearts over the comments (one each 150 ms, from the finger); letting go clears them. */
    @Test
    public void holdingACommentsPraiseSendsUpHeartsTillLetGo() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13944440005"));
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        ((TabHost) details.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        Start.settle();
        View praise = DetailsCommentsTest.row(Start.find(details.getWindow().getDecorView(), "追了好久，每周都在等更新。"))
                .findViewById(R.id.text_comment_praise);
        int[] at = new int[2];
        praise.getLocationInWindow(at);
        View title = details.findViewById(R.id.layout_title);
        ViewGroup hearts = (ViewGroup) ((ViewGroup) title.getParent()).getChildAt(((ViewGroup) title.getParent()).indexOfChild(title) - 1);
        // frames come as the clock is moved: a running heart would otherwise move it on without end
        ShadowChoreographer.setPaused(true);
        View window = details.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1] + 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(hearts.getClass().getName(), hearts instanceof BezierView && hearts.getChildCount() >= 2);
        // held on, each heart leaves when its flight ends (2.1 s at most, so some fourteen are up at once)
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        assertTrue(String.valueOf(hearts.getChildCount()), hearts.getChildCount() <= 15);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1] + 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, hearts.getChildCount());
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
