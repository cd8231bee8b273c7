package com.ralrodex.cm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * A book's cards from its details, and the achievement cards that drop to the account: by reading chapters and by an
 * acclaim.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardDropTest {

    @After
    public void newProcess() {
        Start.newProcess();
    }

    /** The details page counts the book's cards (MCard count): its 查看书卡 button opens them. */
    @Test
    public void theDetailsCardButtonOpensTheBooksCards() {
        Activity home = Start.launch();
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        View button = details.findViewById(R.id.book_card_btn);
        assertTrue(button.isEnabled() && Start.texts(details).contains("查看书卡"));
        Activity cards = Start.open(details, button::performClick);
        assertTrue(Start.texts(cards).toString(), Start.texts(cards).containsAll(Arrays.asList("×0", "星河守望者·SSR")));
    }

    /**
     * Two chapters read to their last page drop the read card (the server's read config), an acclaim of 50 the urge
     * card when its panel closes: each shows its medal page, and the profile lists both at Lv.1.
     */
    @Test
    public void readingAndAnAcclaimDropAchievementCards() throws Exception {
        Activity home = signedIn("13922220001", 50);
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1005", "长安月下", "test"));
        Activity reader = Start.open(details, () -> details.findViewById(R.id.text_start_read).performClick());
        ListView list = reader.findViewById(R.id.read_list);
        // each chapter the reader loads, read past its pages to its vote, where the scroll stops
        for (int chapter = 1; chapter <= 2; chapter++) {
            int end = list.getCount() - 1;
            while (!(list.getItemAtPosition(end) instanceof com.teltaza.ebk.provider.api.bean.comic.VoteListBean)) {
                end--;
            }
            list.setSelection(end);
            Start.settle();
            drag(list, 100);
        }
        AchievementCardTest.medal(null, 0xff93c47d, "阅读卡", "Lv.1特权");
        Activity aided = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1002", "青梅落雨时", "test"));
        aided.findViewById(R.id.do_aid).performClick();
        Start.settle();
        Dialog panel = ShadowDialog.getLatestDialog();
        View prop = Start.find(panel.getWindow().getDecorView(), "能量瓶");
        while (!prop.hasOnClickListeners()) {
            prop = (View) prop.getParent();
        }
        prop.performClick();
        Start.settle();
        panel.dismiss();
        Start.settle();
        AchievementCardTest.medal(null, 0xfff6b26b, "催更卡", "Lv.1特权");
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_MINE);
        Activity centre = Start.open(home, () -> home.findViewById(R.id.zoom_view_login).performClick());
        // the chapters opened: the two read and the third, which the reader loaded at the second's end
        AchievementCardTest.medal(centre, 0xff93c47d, "阅读卡", "Lv.1特权", "已阅读3分钟");
        AchievementCardTest.medal(centre, 0xfff6b26b, "催更卡", "Lv.1特权", "已催更50次");
    }

    private static Activity signedIn(String phone, int coins) throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register(phone);
        Start.Host.server.setCoins(user.get("userId").getAsString(), coins);
        Accounts.signIn(user);
        return home;
    }

    /** The reader's finger drags the list by dy and back, and lets go where it started (no fling). */
    private static void drag(View list, int dy) {
        long now = SystemClock.uptimeMillis();
        int y = list.getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, MotionEvent.ACTION_MOVE, 100, y + dy * (5 - Math.abs(5 - i)) / 5, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1550, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1600, MotionEvent.ACTION_UP, 100, y, 0));
        Start.settle();
    }
}
