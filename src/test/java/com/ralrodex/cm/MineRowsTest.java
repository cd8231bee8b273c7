package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The lines the server words from what the account has and did: the mine tab's card and month card rows, the
 * recharge page's charge card line and the sign-in reward's book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class MineRowsTest {

    @After
    public void newProcess() {
        Start.newProcess();
    }

    private static String signIn(String phone) throws Exception {
        JsonObject user = Accounts.register(phone);
        Accounts.signIn(user);
        return user.get("userId").getAsString();
    }

    /** The card row, with no card record on the device, counts the cards the account holds. */
    @Test
    public void cardRowCountsTheAccountsCards() throws Exception {
        Start.Host.server.giveCard(signIn("13611100001"), "100102", 2);
        List<String> texts = Start.texts(MineTest.mineTab());
        assertTrue(texts.toString(), texts.contains("已拥有2张卡牌"));
    }

    /** The month card row offers the card, then, once a card was bought on its page, tells the days left. */
    @Test
    public void monthCardRowTellsTheAccountsCard() throws Exception {
        signIn("13611100002");
        Activity home = MineTest.mineTab();
        assertTrue(Start.texts(home).contains("开通月卡每日领100M豆"));
        Activity card = Start.follow(MineTest.click(home, R.id.mine_month_card));
        Accounts.payNext(() -> card.findViewById(R.id.ll_buy_month_card_container).performClick());
        List<String> texts = Start.texts(MineTest.mineTab());
        assertTrue(texts.toString(), texts.contains("月卡剩余30天"));
    }

    /** The recharge page's charge card line sums what the account's paid orders came to. */
    @Test
    public void rechargeLineSumsThePaidOrders() throws Exception {
        signIn("13611100003");
        Activity recharge = Start.follow(MineTest.click(MineTest.mineTab(), R.id.rl_recharge));
        assertEquals("充值即可点亮土豪卡", ((TextView) recharge.findViewById(R.id.text_card)).getText().toString());
        Accounts.payNext(() -> ((RecyclerView) recharge.findViewById(R.id.recycler_view)).getChildAt(1).performClick());
        assertTrue(shadowOf(recharge).getNextStartedActivity().getComponent().getClassName().endsWith("RechargeSucceedActivity"));
        Activity again = Start.follow(MineTest.click(MineTest.mineTab(), R.id.rl_recharge));
        assertEquals("累计充值6元，土豪卡Lv.1，再充94元升级", ((TextView) again.findViewById(R.id.text_card)).getText().toString());
    }

    /** Signing in from the task page: the reward shows the most read limit-free book the account has not subscribed to. */
    @Test
    public void signInRewardRecommendsABook() throws Exception {
        signIn("13611100004");
        Start.follow(MineTest.click(MineTest.mineTab(), R.id.signin_tv));
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("《长安月下》", ((TextView) reward.findViewById(R.id.tv_sales_book_name)).getText().toString());
    }
}
