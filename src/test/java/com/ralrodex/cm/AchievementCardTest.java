package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The achievement cards (medals) at the levels of what the account did, their medal pages' animations, another
 * user's cards on its public page, and a collection's time left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementCardTest {

    @After
    public void newProcess() {
        Start.newProcess();
    }

    /** A paid order of 128 yuan: the recharge line and the profile's 土豪卡 are at Lv.2, whose animation plays. */
    @Test
    public void aPaidOrderRaisesTheGoldCard() throws Exception {
        Accounts.signIn(Accounts.register("13922230001"));
        Activity recharge = Start.follow(MineTest.click(MineTest.mineTab(), R.id.rl_recharge));
        ((RecyclerView) recharge.findViewById(R.id.recycler_view)).scrollToPosition(4);
        Start.settle();
        Accounts.payNext(() -> Start.tap(recharge.getWindow().getDecorView(), "￥128"));
        assertTrue(shadowOf(recharge).getNextStartedActivity().getComponent().getClassName().endsWith("RechargeSucceedActivity"));
        Activity mine = MineTest.mineTab();
        Activity again = Start.follow(MineTest.click(mine, R.id.rl_recharge));
        assertEquals("累计充值128元，土豪卡Lv.2，再充72元升级", ((TextView) again.findViewById(R.id.text_card)).getText().toString());
        Activity centre = Start.follow(MineTest.click(mine, R.id.zoom_view_login));
        medal(centre, 0xfff1c232, "土豪卡", "Lv.2特权", "已消费128");
    }

    /** Another user's public page lists the cards that user holds. */
    @Test
    public void anotherUsersPageListsTheirCards() throws Exception {
        JsonObject other = Accounts.register("13922230002");
        Start.Host.server.giveCard(other.get("userId").getAsString(), "100102", 1);
        Activity home = Start.launch();
        UserInfoBean user = new UserInfoBean();
        user.userId = other.get("userId").getAsString();
        Activity centre = Start.open(home, () -> ActivityNavigator.openUserCenter(home, user));
        assertTrue(Start.texts(centre).toString(), Start.texts(centre).containsAll(Arrays.asList("卡牌", "星河守望者·R", "勋章")));
    }

    /** A collection's page tells the time left of its round. */
    @Test
    public void aCollectionShowsItsTimeLeft() {
        Activity home = Start.launch();
        Activity collection = Start.open(home, () -> ActivityNavigator.openCardCollection(home, "1002"));
        String left = ((TextView) collection.findViewById(R.id.collection_time_left)).getText().toString();
        assertTrue(left, left.matches("剩余\\d+(天|小时|分钟)"));
    }

    /**
     * Taps the medal named first on the user centre, or takes the medal page shown last (centre null): the page shows
     * the texts, and its animation draws the colour in its middle.
     */
    static void medal(Activity centre, int color, String... texts) {
        if (centre != null) {
            Start.tap(centre.getWindow().getDecorView(), texts[0]);
            Start.settle();
        }
        Dialog page = ShadowDialog.getLatestDialog();
        for (String text : texts) {
            assertNotNull(text, Start.find(page.getWindow().getDecorView(), text));
        }
        View medal = page.findViewById(R.id.medal_iv);
        Bitmap bitmap = Bitmap.createBitmap(medal.getWidth(), medal.getHeight(), Bitmap.Config.ARGB_8888);
        medal.draw(new Canvas(bitmap));
        assertEquals(Integer.toHexString(color), Integer.toHexString(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)));
        page.dismiss();
        Start.settle();
    }
}
