/*
 * Tests recharge through the pay channels, the bills and wallet pages, the month card and the pay
 * entry screens. signIn registers a new phone and keeps its token in the instance field that
 * balance uses to read the coins from User/property. Screens open through open and click, which
 * run the main looper for a second and then follow the next started activity. pay taps a channel,
 * then alternates short sleeps with Start.settle, so a channel's answer from another thread can
 * arrive before the asserts.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralrodex.cm.ui.mdou.MDouActivity;
import com.ralrodex.cm.ui.pay.RechargeSucceedActivity;
import com.ralrodex.cm.ui.pay.mgr.CallbackActivity;
import com.ralrodex.cm.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Recharge and its pay channels, the bills, the wallet, the month card and the pay callbacks. Every channel answers
 * unpaid; only a test's own calls (PayTask.answerPaidOnce, the server's payNextOrder) make a payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class PayTest {

    /**
     * Set by signIn and read by balance, so balance needs a test that signed in first.
     */
    private String token;

    @After
    public void newProcess() {
        Start.newProcess();
    }

    @Test
    public void rechargeListsTheProductsAndAnUnpaidAlipayAnswerPaysNothing() throws Exception {
        Activity home = Start.launch();
        signIn("13900005501");
        Activity recharge = open(home, () -> ActivityNavigator.openRecharge(home, "test", ""));
        // The product list shows the prices, the coin amounts and the bonus line.
        assertTrue(Start.texts(recharge).toString(), Start.texts(recharge).containsAll(Arrays.asList("￥6", "600", "￥30", "3000", "送300M豆")));

        // Position 1 is the ￥6 product of 600 coins.
        Dialog dialog = chooseProduct(recharge, 1);
        assertTrue(texts(dialog.getWindow().getDecorView()).toString(), texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("￥6.00", "600M豆")));
        pay(dialog, R.id.ali_pay);
        // the user left Alipay: no failure shown, no success page, nothing paid
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertFalse("支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was charged: the server still holds 0 coins.
        assertEquals(0, balance(home));
    }

    @Test
    public void weChatWithoutItsAppMakesNoOrder() throws Exception {
        Activity home = Start.launch();
        Activity recharge = signedInRecharge(home, "13900005502");
        // The request count before paying, so only this payment's requests are checked.
        int asked = Start.Host.server.getRequests().size();
        // Position 2 is the ￥30 product.
        pay(chooseProduct(recharge, 2), R.id.wechat_pay);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // Without WeChat no order is created on the server.
        assertFalse(Start.Host.server.getRequests().subList(asked, Start.Host.server.getRequests().size()).contains("/Api/Trade/createOrder"));
    }

    /** The channel's "paid" is checked with the server: only an order the server holds paid opens the success page. */
    @Test
    public void aPaymentIsConfirmedByTheServerBeforeTheSuccessPage() throws Exception {
        Activity home = Start.launch();
        Activity recharge = signedInRecharge(home, "13900005503");
        // The channel answers paid, but the server holds the order unpaid, so the failure toast
        // shows and no success page opens.
        PayTask.answerPaidOnce();
        pay(chooseProduct(recharge, 1), R.id.ali_pay);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertEquals(0, balance(home));

        // The server marks the next order paid and the channel answers paid, so this attempt
        // passes the server check.
        Start.Host.server.payNextOrder();
        PayTask.answerPaidOnce();
        pay(chooseProduct(recharge, 1), R.id.ali_pay);
        Intent succeed = shadowOf(recharge).getNextStartedActivity();
        assertEquals(RechargeSucceedActivity.class.getName(), succeed.getComponent().getClassName());
        Activity succeedPage = Start.follow(succeed);
        assertTrue(Start.texts(succeedPage).containsAll(Arrays.asList("￥6.00", "600")));
        // 600 coins from the ￥6 product.
        assertEquals(600, balance(home));
        // 完成 closes the page
        succeedPage.findViewById(R.id.text_pay_complete).performClick();
        assertTrue(succeedPage.isFinishing());
    }

    @Test
    public void billsListAPaidRecharge() throws Exception {
        Activity home = Start.launch();
        Activity recharge = signedInRecharge(home, "13900005504");
        Start.Host.server.payNextOrder();
        PayTask.answerPaidOnce();
        pay(chooseProduct(recharge, 2), R.id.ali_pay);
        assertEquals(RechargeSucceedActivity.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());

        Activity records = open(home, () -> ActivityNavigator.openRechargeRecord(home));
        List<String> texts = Start.texts(records);
        // +3300 is the ￥30 product's 3000 coins plus the 300 bonus.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("充值记录", "通过支付宝平台 支付￥30", "+3300M豆")));
        // paid today
        assertTrue(texts.toString(), texts.get(3).startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        // The bills page is opened with the balance passed as an extra.
        Activity bills = open(home, () -> home.startActivity(new Intent(home, MDouActivity.class).putExtra("to_mdou_bean", 3300)));
        assertTrue(Start.texts(bills).toString(), Start.texts(bills).containsAll(Arrays.asList("3300", "收入", "+3300M豆", "充值")));
    }

    @Test
    public void walletShowsTheBalanceAndOpensItsLists() throws Exception {
        Activity home = Start.launch();
        signIn("13900005505");
        Activity wallet = open(home, () -> ActivityNavigator.openMyWallet(home));
        List<String> texts = Start.texts(wallet);
        // A new account's balance is the first text shown.
        assertEquals(texts.toString(), "0", texts.get(0));
        assertTrue(texts.containsAll(Arrays.asList("我的M券", "M星", "充值明细")));
        assertTrue(Start.texts(click(wallet, R.id.mine_coupons)).contains("我的M券"));
        assertTrue(Start.texts(click(wallet, R.id.mine_m_star)).toString(), Start.texts(click(wallet, R.id.mine_m_star)).contains("M星"));
        assertTrue(Start.texts(click(wallet, R.id.recharge_history)).containsAll(Arrays.asList("我的奖励", "暂无内容")));
    }

    @Test
    public void monthCardStaysUnboughtUnpaidAndAPaidCardGivesItsDailyAward() throws Exception {
        Activity home = Start.launch();
        signIn("13900005506");
        Activity card = open(home, () -> ActivityNavigator.openMonthCard(home, "test"));
        assertTrue(Start.texts(card).toString(), Start.texts(card).containsAll(Arrays.asList("开通月卡", "￥18开通")));
        idle();
        card.findViewById(R.id.ll_buy_month_card_container).performClick();
        Start.settle();
        // The first attempt is left unpaid, so the card stays unbought.
        pay(ShadowDialog.getLatestDialog(), R.id.ali_pay);
        assertTrue(Start.texts(card).contains("￥18开通"));

        Start.Host.server.payNextOrder();
        PayTask.answerPaidOnce();
        idle();
        card.findViewById(R.id.ll_buy_month_card_container).performClick();
        Start.settle();
        pay(ShadowDialog.getLatestDialog(), R.id.ali_pay);
        // The expiry date is 30 days ahead: 30 × 86,400,000 ms, computed as a long.
        assertTrue(Start.texts(card).toString(), Start.texts(card).containsAll(Arrays.asList("月卡到期时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(
                new java.util.Date(System.currentTimeMillis() + 30 * 86400_000L)), "领取奖励")));
        idle();
        card.findViewById(R.id.tv_receive_month_card_award).performClick();
        Start.settle();
        // Claiming the card's daily award adds 100 coins.
        assertEquals(100, balance(home));
        // The server ends every month card, so the card page reports it expired today.
        Start.Host.server.endMonthCards();
        Activity ended = open(home, () -> ActivityNavigator.openMonthCard(home, "test"));
        assertTrue(Start.texts(ended).toString(), Start.texts(ended).containsAll(Arrays.asList(
                "月卡已于" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + "过期", "￥18开通")));

        Activity buy = open(home, () -> ActivityNavigator.openMonthCardBuy(home, "test"));
        assertTrue(Start.texts(buy).containsAll(Arrays.asList("购买月卡", "月卡", "￥18", "季卡", "￥50")));
    }

    @Test
    public void payCallbacksWithNoPaymentUnderwayCloseAndPayNothing() throws Exception {
        Activity home = Start.launch();
        signIn("13900005507");
        int asked = Start.Host.server.getRequests().size();
        PayResp paid = new PayResp();
        // errCode 0 is the paid answer each entry screen receives.
        paid.errCode = 0;
        // the answers WeChat (also in the Huawei build) and QQ wallet give their entry screens
        WXPayEntryActivity weChat = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        weChat.onResp(paid);
        com.ralrodex.cm.huawei.wxapi.WXPayEntryActivity huawei =
                Robolectric.buildActivity(com.ralrodex.cm.huawei.wxapi.WXPayEntryActivity.class).setup().get();
        huawei.onResp(paid);
        Activity qq = Robolectric.buildActivity(CallbackActivity.class, new Intent().putExtra("openpay_ret_code", 0)).setup().get();
        Start.settle();
        assertTrue(weChat.isFinishing() && huawei.isFinishing() && qq.isFinishing());
        // With no payment under way, no order status is asked of the server.
        assertFalse(Start.Host.server.getRequests().subList(asked, Start.Host.server.getRequests().size()).contains("/Api/Trade/queryOrderStatus"));
        assertEquals(0, balance(home));
    }

    private void signIn(String phone) throws Exception {
        com.google.gson.JsonObject user = Accounts.register(phone);
        token = user.get("userToken").getAsString();
        Accounts.signIn(user);
    }

    private Activity signedInRecharge(Activity home, String phone) throws Exception {
        signIn(phone);
        return open(home, () -> ActivityNavigator.openRecharge(home, "test", ""));
    }

    /** Taps the product (1 the first) and gives the pay dialog it opens. */
    private static Dialog chooseProduct(Activity recharge, int position) {
        // Pending main-looper work is run before the product is clicked.
        idle();
        ((RecyclerView) recharge.findViewById(R.id.recycler_view)).getChildAt(position).performClick();
        Start.settle();
        // The pay dialog opened by the product click.
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the channel in the pay dialog and waits for its answer. */
    private static void pay(Dialog dialog, int channel) {
        // Toasts are cleared first, so the asserts see only this payment's toast.
        ShadowToast.reset();
        dialog.findViewById(channel).performClick();
        // Five rounds of 100 ms sleep, each followed by settling, give the channel about half a
        // second to answer.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Start.settle();
        }
    }

    /** The account's coins, as the server holds them. */
    private int balance(Activity home) throws Exception {
        // The M field of the server's User/property answer is the coin count.
        return Accounts.call("User/property", "token=" + token).get("M").getAsInt();
    }

    private static Activity click(Activity activity, int id) {
        idle();
        activity.findViewById(id).performClick();
        // The page the click started.
        return Start.follow(shadowOf(activity).getNextStartedActivity());
    }

    private static Activity open(Activity from, Runnable navigation) {
        idle();
        navigation.run();
        return Start.follow(shadowOf(from).getNextStartedActivity());
    }

    private static void idle() {
        // Runs main-looper tasks due within one second, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only visible TextViews with text are listed; a parent's visibility is not checked.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
