package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltaza.ebk.provider.api.bean.comic.TaskItemBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * What an account did, as the app's screens show it: the M-coupons given to it, its level, its profile as others
 * see it and the mine tab's balances once it has paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class AccountStateTest {

    private String token;

    @After
    public void newProcess() {
        Start.newProcess();
    }

    private JsonObject signIn(String phone) throws Exception {
        JsonObject user = Accounts.register(phone);
        token = user.get("userToken").getAsString();
        Accounts.signIn(user);
        return user;
    }

    /** The task page from the mine tab's sign-in button (it signs today in). */
    private static ListView taskPage() {
        Activity task = Start.follow(MineTest.click(MineTest.mineTab(), R.id.signin_tv));
        return task.findViewById(R.id.recycler_list);
    }

    /** Taps the reward button of the task of the type. */
    private static void claim(ListView list, int type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TaskItemBean && ((TaskItemBean) item).type == type) {
                list.setSelection(i);
                Start.settle();
                list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.right_layout).performClick();
                Start.settle();
            }
        }
    }

    /** The new-user gift and today's sign-in are the wallet's M-coupons; the sign-in's run out within the week. */
    @Test
    public void givenCouponsShowInTheWallet() throws Exception {
        signIn("13655500001");
        taskPage();
        int signedIn = 0;
        for (JsonElement day : Accounts.call("Task/getSignTask", "token=" + token).getAsJsonArray("awardList")) {
            signedIn += day.getAsJsonObject().get("awardId").getAsString().equals(LocalDate.now().toString())
                    ? day.getAsJsonObject().get("award").getAsInt() : 0;
        }
        Activity home = MineTest.mineTab();
        Activity wallet = Start.open(home, () -> ActivityNavigator.openMyWallet(home));
        assertTrue(Start.texts(wallet).toString(), Start.texts(wallet).contains(String.valueOf(50 + signedIn)));
        Activity coupons = Start.open(wallet, () -> wallet.findViewById(R.id.mine_coupons).performClick());
        List<String> texts = Start.texts(coupons);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("新用户礼包", "签到奖励", signedIn + "M券即将过期")));
    }

    /** A task reward that takes the account past a level's experience shows the level-up dialog; one short of it none. */
    @Test
    public void aRewardCrossingALevelShowsTheLevelUpDialog() throws Exception {
        signIn("13655500002");
        ListView tasks = taskPage();
        int dialogs = ShadowDialog.getShownDialogs().size();
        claim(tasks, 1);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        Accounts.call("Subscribe/add", "bookIds=1001&token=" + token);
        claim(taskPage(), 4);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(Start.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "LV2") != null);
    }

    /** Another user's centre shows the resume that user set. */
    @Test
    public void anotherUsersCentreShowsTheirResume() throws Exception {
        JsonObject other = Accounts.register("13655500003");
        Accounts.call("User/editInfo", "resume=" + URLEncoder.encode("每周追三部漫画", "UTF-8")
                + "&token=" + other.get("userToken").getAsString());
        signIn("13655500004");
        Activity home = Start.launch();
        UserInfoBean user = new UserInfoBean();
        user.userId = other.get("userId").getAsString();
        Activity centre = Start.open(home, () -> ActivityNavigator.openUserCenter(home, user));
        assertTrue(Start.texts(centre).toString(), Start.texts(centre).contains("每周追三部漫画"));
    }

    /** The mine tab shows the first-pay line until the account's paid order went through, then the balances. */
    @Test
    public void mineTabShowsTheBalancesAfterAPaidOrder() throws Exception {
        signIn("13655500005");
        assertTrue(Start.texts(MineTest.mineTab()).contains("1元=100M豆，充值后立即到账"));
        Activity home = Start.launch();
        Activity recharge = Start.open(home, () -> ActivityNavigator.openRecharge(home, "test", ""));
        Accounts.payNext(() -> ((RecyclerView) recharge.findViewById(R.id.recycler_view)).getChildAt(1).performClick());
        // paid: the app opened its success page
        assertTrue(shadowOf(recharge).getNextStartedActivity().getComponent().getClassName().endsWith("RechargeSucceedActivity"));
        List<String> mine = Start.texts(MineTest.mineTab());
        assertTrue(mine.toString(), mine.contains("600M豆  50M券"));
    }
}
