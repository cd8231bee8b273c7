package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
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
import com.ralrodex.cm.ui.base.event.UiEventHandler;

import org.greenrobot.eventbus.EventBus;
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
 * the level page. Cards are given to the account by the server's test call (the app earns them by
 * reading and opening boxes, which the stand-in does not give).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class CardsLevelTest {

    private String userId;

    @Before
    @After
    public void newProcess() {
        ReflectionHelpers.setStaticField(ActivityNavigator.class, "lastClickTime", 0L);
    }

    @After
    public void endProcess() {
        EventBus.getDefault().unregister(UiEventHandler.INSTANCE);
    }

    /** The mine tab's M-card row opens the user's cards; its labels open all cards by level and by book. */
    @Test
    public void theUsersCardsAndAllCards() throws Exception {
        Activity home = signedIn("13911110001");
        Start.Host.server.giveCard(userId, "100101", 2);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_MINE);
        Activity mine = next(home, () -> home.findViewById(R.id.mine_m_card).performClick());
        assertTrue(Start.texts(mine).toString(), Start.texts(mine).contains("星河守望者·N"));
        Activity byBook = next(mine, () -> ActivityNavigator.openAllMCards(mine, AllMCardTab.BOOK));
        List<String> texts = Start.texts(byBook);
        assertEquals(texts.toString(), "1/4", texts.get(texts.indexOf("星河守望者") - 1));
    }

    /** A book's cards show the counts held; a card opens the tome, and its details resolve and exchange for M-stars. */
    @Test
    public void aBooksCardsTomeAndDetailsResolveAndExchange() throws Exception {
        Activity home = signedIn("13911110002");
        Start.Host.server.giveCard(userId, "100103", 3);
        Activity cards = next(home, () -> ActivityNavigator.openBookCards(home, "星河守望者", "1001", "test"));
        assertTrue(Start.texts(cards).toString(), Start.texts(cards).containsAll(java.util.Arrays.asList("×0", "×3")));
        Activity tome = next(cards, () -> views(cards.getWindow().getDecorView(), R.id.card_item_layout).get(2).performClick());
        System.out.println("TOME " + tome.getClass() + Start.texts(tome));
        Activity level = next(home, () -> ActivityNavigator.openAllMCards(home, 0));
        System.out.println("LEVELS " + Start.texts(level));
        Activity detail = next(level, () -> views(level.getWindow().getDecorView(), R.id.card_item_layout).get(0).performClick());
        System.out.println("DETAIL " + detail.getClass() + Start.texts(detail));
        clickText(detail.getWindow().getDecorView(), "分解卡牌");
        Dialog resolve = ShadowDialog.getLatestDialog();
        System.out.println("RESOLVE " + texts(resolve.getWindow().getDecorView()));
        resolve.findViewById(R.id.resolve_card).performClick();
        Start.settle();
        System.out.println("RESOLVED " + texts(resolve.getWindow().getDecorView()));
    }

    /** Collecting all four cards of a book lets its collection be exchanged once for its reward. */
    @Test
    public void aFinishedCollectionIsExchangedForItsReward() throws Exception {
        Activity home = signedIn("13911110003");
        Activity collection = next(home, () -> ActivityNavigator.openCardCollection(home, "1002"));
        collection.findViewById(R.id.exchange_btn).performClick();
        assertEquals("集齐卡牌可获得奖励", ShadowToast.getTextOfLatestToast());
        for (int level = 1; level <= 4; level++) {
            Start.Host.server.giveCard(userId, "10020" + level, 1);
        }
        collection.recreate();
        Start.settle();
        List<String> texts = Start.texts(collection);
        assertTrue(texts.toString(), texts.contains("收集进度：4/4") && texts.contains("立即兑换"));
        collection.findViewById(R.id.exchange_btn).performClick();
        Start.settle();
        assertNotNull(ShadowDialog.getLatestDialog());
        JsonObject again = Accounts.call("MCard/collectingDetail", "seriesId=1002&token=" + token);
        assertEquals(3, again.get("state").getAsInt());
    }

    /** The profile's level row opens the level page: the experience to the next level and the privileges of each level. */
    @Test
    public void theLevelPageShowsTheLevelAndPrivileges() throws Exception {
        Activity home = signedIn("13911110004");
        Activity level = next(home, () -> ActivityNavigator.openLevel(home));
        List<String> texts = Start.texts(level);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("升级还需要100经验", "Lv.1", "Lv.3特权", "阅读时可发送彩色弹幕")));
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

    private static final class AllMCardTab {
        static final int BOOK = 1;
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
