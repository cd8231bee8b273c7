package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.signin.ReactiveActivity;
import com.ralrodex.cm.ui.task.TaskActivity;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.ebk.provider.api.bean.comic.TaskItemBean;
import com.teltaza.ebk.provider.api.bean.comic.TaskRecommendBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tasks, signing in and invitations against the stand-in server, from the mine tab of the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class TasksSignInInviteTest {

    @Before
    @After
    public void newProcess() {
        Start.newProcess();
    }

    private static String token;

    /** The app from its start, on the mine tab, with an account of one's own signed in. */
    private static Activity mineTab(String phone) throws Exception {
        JsonObject user = Accounts.register(phone);
        token = user.get("userToken").getAsString();
        Accounts.signIn(user);
        return MineTest.mineTab();
    }

    /** The task page, from the mine tab's sign-in button. */
    private static TaskActivity taskPage(Activity home) {
        Activity task = Start.follow(MineTest.click(home, R.id.signin_tv));
        assertTrue(task instanceof TaskActivity);
        return (TaskActivity) task;
    }

    /** The row of the task page's list that holds the view, scrolled into sight. */
    private static View row(ListView list, int position, int viewId) {
        list.setSelection(position);
        Start.settle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row.findViewById(viewId);
    }

    /** The server's whole answer to the account's call. */
    private static JsonObject api(String path, String form) throws Exception {
        return Accounts.answer(path, form + "&token=" + token);
    }

    /** The texts of each dialog showing now. */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.add(textsOf(dialog.getWindow().getDecorView()).toString());
            }
        }
        return texts;
    }

    /** The texts under the view, shown or not. */
    private static List<String> textsOf(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The position of the first item of the task page's list that the test holds. */
    private static int find(ListView list, java.util.function.Predicate<Object> test) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (test.test(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("not in the list");
    }

    private static int task(ListView list, int type) {
        return find(list, item -> item instanceof TaskItemBean && ((TaskItemBean) item).type == type);
    }

    /** The server's task of the type, as the account's list has it now. */
    private static JsonObject serverTask(int type) throws Exception {
        for (com.google.gson.JsonElement item : api("Task/getListV2", "").getAsJsonObject("data").getAsJsonArray("list")) {
            if (item.getAsJsonObject().get("type").getAsInt() == type) {
                return item.getAsJsonObject();
            }
        }
        throw new AssertionError("no task " + type);
    }

    /**
     * The task page, from the mine tab's sign-in button, lists the server's tasks and signs today in on opening
     * (the day's M-coupons shown); the sign-in task done pays its reward; opened again, today is not signed twice.
     */
    @Test
    public void taskPageSignsInAndPaysTheReward() throws Exception {
        Activity home = mineTab("13700000001");
        TaskActivity task = taskPage(home);
        String coupons = today().get("award").getAsString();
        assertEquals(3, today().get("state").getAsInt());
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains(coupons + "张M券"));
        ListView list = task.findViewById(R.id.recycler_list);
        assertTrue(Start.texts(task).toString(), Start.texts(task).contains("每日签到"));
        // the header, fetched again after signing, no longer offers today's sign-in
        assertNotEquals("签到", ((TextView) row(list, 0, R.id.sign_btn)).getText().toString());

        row(list, task(list, 1), R.id.right_layout).performClick();
        Start.settle();
        assertEquals(1, serverTask(1).get("state").getAsInt());
        assertTrue(Start.texts(task).contains("已领取"));

        int dialogs = ShadowDialog.getShownDialogs().size();
        TaskActivity again = taskPage(MineTest.mineTab());
        // signed in today: the header offers no second sign-in (a missed day of the week may be made up), and none is made
        ListView listAgain = again.findViewById(R.id.recycler_list);
        assertNotEquals("签到", ((TextView) row(listAgain, 0, R.id.sign_btn)).getText().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** The sign-in award page offers its book at the book's discount: 85 of 100 M-beans reads 8.5折. */
    @Test
    public void theSignInAwardPageShowsItsBooksDiscount() {
        Activity home = Start.launch();
        com.teltaza.ebk.provider.api.bean.comic.SignInAwardBean day = new com.teltaza.ebk.provider.api.bean.comic.SignInAwardBean();
        day.award = "10";
        day.state = 3;
        com.teltaza.ebk.provider.api.bean.comic.SignInBean signIn = new com.teltaza.ebk.provider.api.bean.comic.SignInBean();
        signIn.awardList = new ArrayList<>(Arrays.asList(day));
        com.teltaza.ebk.provider.api.bean.comic.SalesBookBean book = new com.teltaza.ebk.provider.api.bean.comic.SalesBookBean();
        book.bookName = "星河守望者";
        book.price = "100";
        book.custom = "85";
        Activity page = Start.open(home, () -> ActivityNavigator.openSignInSucceed(home, signIn, book));
        assertEquals("8.5折", ((TextView) page.findViewById(R.id.tv_sales_num)).getText().toString());
    }

    /** The sign-in page's bottom picture floats while the page is up, and stops when the page is closed. */
    @Test
    public void theSignInPagesPictureStopsFloatingWhenClosed() {
        Activity home = Start.launch();
        com.teltaza.ebk.provider.api.bean.comic.SignInBean signIn = new com.teltaza.ebk.provider.api.bean.comic.SignInBean();
        signIn.imgs = new com.teltaza.ebk.provider.api.bean.comic.SignInImgsBean();
        signIn.imgs.bottomBgImg = Start.Host.server.getBaseUrl() + "/img/cover/1001.png";
        // frames come as the clock is moved: the running float would otherwise move it on without end
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.android.controller.ActivityController<com.ralrodex.cm.ui.signin.SignInActivity> page =
                org.robolectric.Robolectric.buildActivity(com.ralrodex.cm.ui.signin.SignInActivity.class,
                        new Intent(home, com.ralrodex.cm.ui.signin.SignInActivity.class).putExtra("mine_to_sign_in", signIn)).setup();
        Start.settle();
        View picture = page.get().findViewById(R.id.top_float_img);
        for (boolean open : new boolean[]{true, false}) {
            float x = picture.getTranslationX();
            float y = picture.getTranslationY();
            boolean moved = false;
            for (int i = 0; i < 12; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                moved |= x != picture.getTranslationX() || y != picture.getTranslationY();
            }
            assertEquals(open, moved);
            if (open) {
                page.pause().stop().destroy();
            }
        }
    }

    /** Today's day of the account's sign-in week, as the server has it. */
    private static JsonObject today() throws Exception {
        for (com.google.gson.JsonElement day : api("Task/getSignTask", "").getAsJsonObject("data").getAsJsonArray("awardList")) {
            if (day.getAsJsonObject().get("awardId").getAsString().equals(java.time.LocalDate.now().toString())) {
                return day.getAsJsonObject();
            }
        }
        throw new AssertionError("no today");
    }

    /** No ad platform delivers the video: the video-ad task ends with the watch's award from the server. */
    @Test
    public void videoAdTaskEndsWithTheWatchAward() throws Exception {
        TaskActivity task = taskPage(mineTab("13700000002"));
        ListView list = task.findViewById(R.id.recycler_list);
        row(list, task(list, 2002), R.id.right_layout).performClick();
        Start.settle();
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("5M券"));
        assertEquals(1, serverTask(2002).get("process").getAsInt());
    }

    /** A recommended app's download button downloads its package from the server, then asks to install it. */
    @Test
    public void appTaskDownloadsThePackage() throws Exception {
        TaskActivity task = taskPage(mineTab("13700000003"));
        ListView list = task.findViewById(R.id.recycler_list);
        View slot = row(list, find(list, item -> item instanceof TaskRecommendBean), R.id.download_1);
        assertTrue(textsOf(slot).toString(), textsOf(slot).contains("+20M券"));
        slot.findViewById(R.id.down_load_btn).performClick();
        Start.settle();
        assertTrue(Start.Host.server.getRequests().toString(), Start.Host.server.getRequests().stream()
                .anyMatch(path -> path.startsWith("/apk/")));
        Intent install = shadowOf(task.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The exchange page, from the mine tab's wallet. */
    private static Activity exchangePage(Activity home) {
        Activity wallet = Start.follow(MineTest.click(home, R.id.mine_recharge));
        return Start.follow(MineTest.click(wallet, R.id.exchange_code));
    }

    /** Enters the code on the exchange page and exchanges it. */
    private static void exchange(Activity page, String code) {
        ReflectionHelpers.setStaticField(ActivityNavigator.class, "lastClickTime", 0L);
        Start.settle();
        ((EditText) page.findViewById(R.id.exchange_code_input_et)).setText(code);
        page.findViewById(R.id.exchange_code_exhcange_tv).performClick();
        Start.settle();
    }

    /**
     * A friend enters the account's invite code on the exchange page (a wrong code, and the code a second time,
     * are refused); the account's invite page then counts the friend, and its friends page lists them.
     */
    @Test
    public void inviteCodeBringsAFriend() throws Exception {
        JsonObject inviter = Accounts.register("13700000011");
        token = inviter.get("userToken").getAsString();
        String code = api("User/inviteCode", "").getAsJsonObject("data").get("code").getAsString();
        String inviterToken = token;

        Activity home = mineTab("13700000012");
        Activity page = exchangePage(home);
        exchange(page, "NOSUCHCODE");
        TextView error = page.findViewById(R.id.error_tv);
        assertEquals("兑换码无效", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        exchange(page, code);
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("兑换成功，获得奖励50M券"));
        exchange(page, code);
        assertEquals("已经填写过邀请码", error.getText().toString());

        // the inviter's side: the invite page counts the friend, the friends page lists them
        LoginUtils.logout();
        token = inviterToken;
        Accounts.signIn(inviter);
        Activity invite = Start.follow(MineTest.click(home, R.id.mine_invite_friends));
        assertTrue(Start.texts(invite).containsAll(Arrays.asList("50M券", "好友升到5级可获得奖励", "100M券")));
        Activity friends = Start.follow(MineTest.click(invite, R.id.invite_code_friends_level_tv));
        assertTrue(Start.texts(friends).toString(), Start.texts(friends).containsAll(Arrays.asList("用户0012", "Lv.1", "差4级", "暂无好友")));
    }

    /** The red packet's code on the exchange page opens the packet: its picture comes down and its award shows, once. */
    @Test
    public void redPacketOpensOnce() throws Exception {
        Activity page = exchangePage(mineTab("13700000021"));
        exchange(page, "HONGBAO");
        Dialog cover = ShadowDialog.getLatestDialog();
        cover.findViewById(R.id.img_red_packet_cover).performClick();
        Start.settle();
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("获得奖励30M券"));
        exchange(page, "HONGBAO");
        assertEquals("红包已领取", ((TextView) page.findViewById(R.id.error_tv)).getText().toString());
    }

    /**
     * The come-back gift: a "reactive" push received, the next start of the app shows the gift's days (today's,
     * state 1, not marked received), and receiving today's closes it; the server then has today's day received and offers no second one today.
     */
    @Test
    public void comeBackGiftFromThePush() throws Exception {
        JsonObject user = Accounts.register("13700000031");
        token = user.get("userToken").getAsString();
        Accounts.signIn(user);
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"" + JPushReceiver.PUSH_REACTIVE + "\"}"));
        Activity gift = Start.launch();
        assertTrue(String.valueOf(gift), gift instanceof ReactiveActivity);
        assertEquals(View.INVISIBLE, gift.findViewById(R.id.day_one).findViewById(R.id.has_get_awrad_tv).getVisibility());
        ReflectionHelpers.setStaticField(ActivityNavigator.class, "lastClickTime", 0L);
        gift.findViewById(R.id.get_btn).performClick();
        Start.settle();
        assertTrue(gift.isFinishing());
        JsonObject reactive = api("Activity/reactive", "requestTimeKey=1").getAsJsonObject("data");
        assertFalse(reactive.get("state").getAsBoolean());
    }
}
