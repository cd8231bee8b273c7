package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards and levels against the stand-in server: the user's cards, all cards by level and book, a
 * book's card tome, a card's details with resolve and exchange, a collection's progress and reward,
 * the level page. Cards are given to the account by the server's test call (CardDropTest has the cards that
 * reading and acclaims drop).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class CardsLevelTest {

    private String userId;

    @Before
    @After
    public void newProcess() {
        Start.newProcess();
    }

    /** The mine tab's M-card row opens the user's cards; its labels open all cards by level and by book. */
    @Test
    public void theUsersCardsAndAllCards() throws Exception {
        Activity home = signedIn("13911110001");
        Start.Host.server.giveCard(userId, "100101", 2);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_MINE);
        Activity mine = next(home, () -> home.findViewById(R.id.mine_m_card).performClick());
        assertTrue(Start.texts(mine).toString(), Start.texts(mine).contains("星河守望者·N"));
        Activity byBook = next(mine, () -> clickText(mine.getWindow().getDecorView(), "全部卡牌"));
        List<String> texts = Start.texts(byBook);
        assertEquals(texts.toString(), "1/4", texts.get(texts.indexOf("星河守望者") - 1));
        // the level tab: the cards held of each level
        assertTrue(texts.toString(), texts.contains("星河守望者·N"));
    }

    /** A book's cards show the counts held; a card opens the tome, and its details resolve and exchange for M-stars. */
    @Test
    public void aBooksCardsTomeAndDetailsResolveAndExchange() throws Exception {
        Activity home = signedIn("13911110002");
        Start.Host.server.giveCard(userId, "100103", 3);
        Activity cards = next(home, () -> ActivityNavigator.openBookCards(home, "星河守望者", "1001", "test"));
        assertTrue(Start.texts(cards).toString(), Start.texts(cards).containsAll(java.util.Arrays.asList("×0", "×3")));
        // the held SR card: resolve 2 of 3 for 2 x 30 M-stars
        Activity detail = next(cards, () -> views(cards.getWindow().getDecorView(), R.id.card_item_layout).get(2).performClick());
        assertTrue(Start.texts(detail).toString(), Start.texts(detail).containsAll(java.util.Arrays.asList("星河守望者·SR", "×3", "分解卡牌")));
        clickText(detail.getWindow().getDecorView(), "分解卡牌");
        Dialog resolve = ShadowDialog.getLatestDialog();
        resolve.findViewById(R.id.resolve_card).performClick();
        Start.settle();
        assertTrue(texts(resolve.getWindow().getDecorView()).toString(), texts(resolve.getWindow().getDecorView()).contains("60"));
        // once the card has spun away, the resolve dialog closes and the reward shows the server's M-stars
        assertFalse("the resolve dialog is still open", resolve.isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分解成功，获得60 M星"));
        resolve.dismiss();
        // the N card, not held: 50 of the 60 M-stars
        exchange(detail, 0);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("成功兑换卡片「星河守望者·N」"));
        // the R card: 100, more than the 10 left, refused
        exchange(detail, 1);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("M星不足，兑换失败"));
        JsonObject held = Accounts.call("MCard/bookDetail", "bookId=1001&token=" + token);
        assertEquals("[1,0,1,0]", counts(held));
    }

    private static void exchange(Activity detail, int position) {
        ShadowDialog.getLatestDialog().dismiss();
        ((android.support.v4.view.ViewPager) views(detail.getWindow().getDecorView(), R.id.cards_view_page).get(0)).setCurrentItem(position);
        Start.settle();
        clickText(detail.getWindow().getDecorView(), "卡牌兑换");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Start.settle();
    }

    private static String counts(JsonObject cardList) {
        List<Integer> counts = new ArrayList<>();
        for (com.google.gson.JsonElement card : cardList.getAsJsonArray("list")) {
            counts.add(card.getAsJsonObject().get("count").getAsInt());
        }
        return counts.toString().replace(" ", "");
    }

    /** A collection's progress; finished, it is exchanged for its reward and ranks the account (unfinished, refused). */
    @Test
    public void aFinishedCollectionIsExchangedForItsReward() throws Exception {
        Activity home = signedIn("13911110003");
        Activity unfinished = next(home, () -> ActivityNavigator.openCardCollection(home, "1003"));
        unfinished.findViewById(R.id.exchange_btn).performClick();
        assertEquals("集齐卡牌可获得奖励", ShadowToast.getTextOfLatestToast());
        for (int level = 1; level <= 4; level++) {
            Start.Host.server.giveCard(userId, "10020" + level, 1);
        }
        Activity collection = next(home, () -> ActivityNavigator.openCardCollection(home, "1002"));
        List<String> texts = Start.texts(collection);
        assertTrue(texts.toString(), texts.contains("收集进度：4/4") && texts.contains("立即兑换"));
        collection.findViewById(R.id.exchange_btn).performClick();
        Start.settle();
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(texts(reward.getWindow().getDecorView()).contains("恭喜100M券"));
        reward.dismiss();
        Start.settle();
        // exchanged: the account stands first in the collection's rank
        texts = Start.texts(collection);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("已集齐1套", "用户0003", "收集排名：1")));
        assertEquals(3, Accounts.call("MCard/collectingDetail", "seriesId=1002&token=" + token).get("state").getAsInt());
    }

    /** The profile's level row opens the level page: the experience to the next level and the privileges of each level. */
    @Test
    public void theLevelPageShowsTheLevelAndPrivileges() throws Exception {
        Activity home = signedIn("13911110004");
        Activity level = next(home, () -> ActivityNavigator.openLevel(home));
        List<String> texts = Start.texts(level);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("升级还需要100经验", "Lv.1", "Lv.3特权", "阅读时可发送彩色弹幕")));
        // the level-up dialog of a task's or a gift's award: the new level and its privileges
        com.teltaza.ebk.provider.api.bean.comic.LevelUpPrivilegeBean award = new com.teltaza.ebk.provider.api.bean.comic.LevelUpPrivilegeBean();
        award.mcoupons = 20;
        award.privilege = java.util.Arrays.asList("阅读时可发送彩色弹幕");
        com.ralrodex.cm.ui.level.LevelUpDialog.getInstance().showLevelUpDialog(level, 3, award);
        Start.settle();
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("LV3", "获得20M券", "解锁特权：阅读时可发送彩色弹幕")));
    }

    private String token;

    private Activity signedIn(String phone) throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register(phone);
        userId = user.get("userId").getAsString();
        token = user.get("userToken").getAsString();
        Accounts.signIn(user);
        return home;
    }

    /** Runs the step on the screen and follows the activity it starts. */
    private static Activity next(Activity from, Runnable step) {
        ReflectionHelpers.setStaticField(ActivityNavigator.class, "lastClickTime", 0L);
        Start.settle();
        step.run();
        Start.settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        return Start.follow(intent);
    }

    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    Start.settle();
                    return true;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
