/*
 * Tests spending and rewards against the test server. Each test signs in a freshly registered
 * account with a set coin balance, then acts through the screens or calls Trade and Monthcard
 * endpoints directly with the account's token. The checks read activity texts, dialog trees, the
 * API's bill list, the server's request log and the stored retry list. Every test uses its own
 * phone number, so no account or balance is shared; newProcess clears the app's statics after each
 * test.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.pay.mgr.CallbackActivity;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.MDouBillDetailBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What an account spends and is given: the bills, the spenders' rank, acclaim awards, the QQ wallet, the web pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class SpendingTest {

    @After
    public void newProcess() {
        Start.newProcess();
    }

    @Test
    public void aChapterBoughtIsASpentBillAndTheMonthCardsCoinsARewardBill() throws Exception {
        Activity home = Start.launch();
        // 20 coins: the price the bill below is checked to show for the one chapter bought.
        String token = signIn("13900007701", 20);
        // Waits past the navigator's fast-click guard, as a user would before a tap.
        Start.idle();
        ActivityNavigator.openRead(home, "1002", 4, "test");
        Activity reader = Start.follow(shadowOf(home).getNextStartedActivity());
        // Buys chapter 4 of book 1002, the chapter the reader was opened at.
        reader.findViewById(R.id.buy_chapter_btn).performClick();
        Start.settle();
        // the spent bill (Trade/getBill type 1; no page of the app shows it)
        MDouBillDetailBean spent = ApiServices.getTradeApi().getBill("1").toSingle().blockingGet().list.get(0);
        assertTrue(spent.title + spent.resume + spent.money, (spent.title + spent.resume).contains("第4话") && spent.money.contains("20"));

        Start.Host.server.payNextOrder();
        // Creates a month-card order (monthCardId=1) and takes its orderNum for the status query
        // that follows.
        String order = Accounts.call("Trade/createOrder", "token=" + token + "&productType=2&monthCardId=1&payType=1").get("orderNum").getAsString();
        Accounts.call("Trade/queryOrderStatus", "token=" + token + "&orderNum=" + order);
        // Claims the card's daily award, which the reward list is expected to show as +100.
        Accounts.call("Monthcard/getDailyAward", "token=" + token);
        Activity wallet = Start.open(home, () -> ActivityNavigator.openMyWallet(home));
        Activity rewards = Start.open(wallet, () -> wallet.findViewById(R.id.recharge_history).performClick());
        assertTrue(Start.texts(rewards).toString(), Start.texts(rewards).containsAll(Arrays.asList("月卡每日奖励", "+100M豆")));
    }

    @Test
    public void theSpendersRankShowsWhatTheSpenderSpentToday() throws Exception {
        Activity home = Start.launch();
        String token = signIn("13900007702", 40);
        // Pays chapters 4 and 5 at 20 each: 40 in total, the whole balance given, and the amount
        // the rank must show.
        Accounts.call("Trade/payChapters", "token=" + token + "&bookId=1002&seqNumList={\"4\":20,\"5\":20}");
        Activity rank = Start.open(home, () -> ActivityNavigator.openRank(home, 5, "test"));
        // The rank names the user by the phone number's last four digits, 7702.
        assertTrue(Start.texts(rank).toString(), Start.texts(rank).containsAll(Arrays.asList("用户7702", "消费40M豆")));
    }

    @Test
    public void anAcclaimOfAHundredDropsACardAndItsRankFirstPlaceIsRewardedAtTheNextStart() throws Exception {
        Activity home = Start.launch();
        // 100 coins: the acclaim value the award text is checked to show.
        signIn("13900007703", 100);
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1002", "青梅落雨时", "test"));
        details.findViewById(R.id.do_aid).performClick();
        Start.settle();
        Dialog panel = ShadowDialog.getLatestDialog();
        Start.tap(panel.getWindow().getDecorView(), "星光");
        Start.settle();
        // the newest row of the award list, below the rows shown
        android.widget.ListView awards = panel.findViewById(R.id.acclaim_award_text_list);
        assertEquals("恭喜您获得N卡《青梅落雨时·N》, 应援值+100",
                ((TextView) awards.getAdapter().getView(awards.getAdapter().getCount() - 1, null, awards)).getText().toString());
        // Closing the panel brings up the card dialog, which is then the latest dialog.
        panel.dismiss();
        Start.settle();
        assertTrue(texts(ShadowDialog.getLatestDialog()).toString(), texts(ShadowDialog.getLatestDialog()).contains("青梅落雨时·N"));

        // A second launch in the same process; the rank's first-place reward is shown in a dialog
        // at start.
        Start.launch();
        assertTrue(texts(ShadowDialog.getLatestDialog()).toString(),
                texts(ShadowDialog.getLatestDialog()).contains("感谢\"《青梅落雨时》助力榜第一\"的打赏"));
    }

    @Test
    public void theQqWalletsUnpaidAnswerComesBackToTheApp() throws Exception {
        Activity home = Start.launch();
        signIn("13900007704", 0);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package under QQ's name makes the package manager report QQ as installed.
        shadowOf(home.getPackageManager()).installPackage(qq);
        Activity recharge = Start.open(home, () -> ActivityNavigator.openRecharge(home, "test", ""));
        Start.idle();
        ((RecyclerView) recharge.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        Start.settle();
        // Cleared first, so only a toast shown after the QQ tap can count in the last check.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.qq_qb_pay).performClick();
        Start.settle();
        // The order waits in the retry list until an answer for it arrives.
        assertTrue(SpUtils.getString("pay_order_list_for_retry").contains("SI1"));

        // the QQ wallet answers to the app's scheme, which the manifest gives the callback screen
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checks that the manifest maps the QQ answer's intent to the callback screen.
        assertEquals(CallbackActivity.class.getName(), home.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        Activity callback = Robolectric.buildActivity(CallbackActivity.class, answer).setup().get();
        Start.settle();
        assertTrue(callback.isFinishing());
        // An unpaid answer drops the order from the retry list without a status query and without
        // a failure toast.
        assertFalse(SpUtils.getString("pay_order_list_for_retry").contains("SI1"));
        assertFalse(Start.Host.server.getRequests().contains("/Api/Trade/queryOrderStatus"));
        assertFalse("支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in an account of one's own with the coins given, and gives its token. */
    private static String signIn(String phone, int coins) throws Exception {
        JsonObject user = Accounts.register(phone);
        // The balance is set on the server before signing in.
        Start.Host.server.setCoins(user.get("userId").getAsString(), coins);
        Accounts.signIn(user);
        return user.get("userToken").getAsString();
    }

    private static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        // Unlike Start.texts, invisible views are collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
