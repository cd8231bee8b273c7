/*
 * Robolectric tests for buying and reading a paid novel chapter from the reader's pay page,
 * opening a book's QQ group from its details, and buying a batch of chapters at a tiered discount.
 * Each test starts the app with Start.launch, registers and signs in an account through Accounts
 * where money matters, and sets coins directly on Start.Host.server. Results are checked against
 * the server's User/property answer. The pay page draws its texts itself instead of using
 * TextViews, so payPage records where they are drawn and tap sends a touch to one of those points.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.base.WebViewHelper;
import com.teltaza.base.ui.activity.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** A novel's paid chapter bought and read, a book's QQ group, a book's batch discount. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class NovelPayDiscountTest {

    @After
    public void newProcess() {
        // Runs after every test, so each test begins with Start.launch on whatever state
        // Start.newProcess leaves.
        Start.newProcess();
    }

    /**
     * 山海旧梦's chapter 4 without coins: the reader shows its pay page, short by 10; with the test's coins its button
     * offers the chapter, which is bought and read.
     */
    @Test
    public void aNovelsPaidChapterIsRefusedWithoutCoinsAndBoughtAndReadWithThem() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register("13955550001");
        Accounts.signIn(user);
        // the new-user gift's 50 M-coupons go on two comic chapters
        Accounts.call("Trade/payChapters", "token=" + user.get("userToken").getAsString() + "&bookId=1003&seqNumList={\"4\":25,\"5\":25}");
        // The chapter is opened as a web page's link, so the reader is the activity Android
        // resolves for the ralrodexcm URL, as in NovelTest.links.
        Activity reader = NovelTest.link(home, new WebViewHelper(new WebView(home), (BaseActivity) home), "ralrodexcm://ebookread?bookId=2001&seqNum=4");
        Map<String, PointF> page = payPage(reader);
        // With the gift's coupons spent and no coins, the page draws the chapter title and the
        // 10-coin shortfall instead of an unlock button.
        assertTrue(page.toString(), page.keySet().containsAll(Arrays.asList("第四章 灯火", "还需10M豆")));
        // The chapter text's scroll view is hidden while the pay page stands in its place.
        assertEquals(View.GONE, reader.findViewById(R.id.read_scroll_view).getVisibility());

        // Coins are set only after the page was drawn, so the drawn positions from payPage stay
        // valid for the tap.
        Start.Host.server.setCoins(user.get("userId").getAsString(), 15);
        // The shortfall text is tapped at its drawn position; with 15 coins this opens the
        // purchase dialog.
        tap(reader, page.get("还需10M豆"));
        Start.settle();
        NovelTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "购买");
        Start.settle();
        String text = ((TextView) reader.findViewById(R.id.chapter_content)).getText().toString();
        assertTrue(text, text.startsWith("第四章 灯火\n\n夜里灯火亮起"));
        // 15 coins minus the chapter's 10 leaves 5.
        assertEquals(5, Accounts.call("User/property", "token=" + user.get("userToken").getAsString()).get("M").getAsInt());
    }

    /** With the new-user gift's 50 M-coupons the pay page unlocks 山海旧梦's chapter 4: its text shows, 10 taken once. */
    @Test
    public void aNovelsPaidChapterUnlockedWithTheGiftsCouponsShowsItsText() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register("13955550004");
        Accounts.signIn(user);
        Activity reader = NovelTest.link(home, new WebViewHelper(new WebView(home), (BaseActivity) home), "ralrodexcm://ebookread?bookId=2001&seqNum=4");
        // With the 50 coupons unspent, the page draws the unlock button text, which is tapped
        // where it was drawn.
        tap(reader, payPage(reader).get("10M豆解锁本章"));
        Start.settle();
        assertEquals("解封成功", ShadowToast.getTextOfLatestToast());
        String text = ((TextView) reader.findViewById(R.id.chapter_content)).getText().toString();
        assertTrue(text, text.startsWith("第四章 灯火\n\n夜里灯火亮起"));
        // 50 coupons minus 10 leaves 40, which fails if the unlock was charged twice.
        assertEquals(40, Accounts.call("User/property", "token=" + user.get("userToken").getAsString()).get("mcoupons").getAsInt());
    }

    /** 猫咪侦探社's details show its readers' QQ group; a tap asks for QQ, and with QQ installed opens the group. */
    @Test
    public void aBooksQQGroupRowShowsAndOpensTheGroup() {
        Activity home = Start.launch();
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1003", "猫咪侦探社", "test"));
        ((TabHost) details.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        Start.settle();
        View group = details.findViewById(R.id.book_qq_group);
        assertEquals(View.VISIBLE, group.getVisibility());
        group.performClick();
        // The package manager knows no QQ yet, so the click takes the install prompt.
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers a package under QQ's package name with the shadow package manager, so the
        // second click takes the open-group path.
        shadowOf(details.getPackageManager()).installPackage(qq);
        Start.idle();
        group.performClick();
        // The started intent's data ends with the group's URL-encoded key parameter.
        assertTrue(shadowOf(details).getNextStartedActivity().getDataString().endsWith("%26k%3DmJ4tQ8wR2nX6cV1b"));
    }

    /** 雾港疑案 shows its best discount; the picker prices its three paid chapters at 8折 and they are bought at that. */
    @Test
    public void aBooksDiscountShowsAndABatchIsBoughtAtTheDiscountedPrice() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register("13955550003");
        Accounts.signIn(user);
        // 100 coins, with the gift's 50 coupons, cover the 72 asked below.
        Start.Host.server.setCoins(user.get("userId").getAsString(), 100);
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1004", "雾港疑案", "test"));
        Start.settle();
        TextView sign = details.findViewById(R.id.discount_sign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        assertEquals("8折", sign.getText().toString());

        // Pending main-looper work is run before the click.
        Start.idle();
        details.findViewById(R.id.btn_circle_download).performClick();
        Activity select = Start.follow(shadowOf(details).getNextStartedActivity());
        String tiers = ((TextView) select.findViewById(R.id.discount_info_text)).getText().toString();
        assertEquals("购买2话享9折，3话享8折", tiers);
        GridView grid = select.findViewById(R.id.grid_view);
        // Grid items 3 to 5 are clicked one by one; three chapters reach the 3-chapter tier of 8折.
        for (int i = 3; i < 6; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        Start.idle();
        // Three chapters at 30 each make 90; 90 × 0.8 = 72.
        assertEquals("原价72", ((TextView) select.findViewById(R.id.cost_price)).getText().toString());
        assertEquals("原价90", ((TextView) select.findViewById(R.id.original_total_price_tv)).getText().toString());
        select.findViewById(R.id.btn_buy).performClick();
        Start.settle();
        NovelTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "购买");
        Start.settle();
        // 72 of the gift's 50 M-coupons and the 100 coins
        JsonObject left = Accounts.call("User/property", "token=" + user.get("userToken").getAsString());
        // 50 coupons + 100 coins = 150; 150 − 72 = 78. The two are summed because how the 72 is
        // split between them is not checked.
        assertEquals(78, left.get("M").getAsInt() + left.get("mcoupons").getAsInt());
    }

    /** The texts the reader's pay page draws, each where it is drawn (drawn twice: the first draw loads the balance). */
    private static Map<String, PointF> payPage(Activity reader) {
        // The pay view is the second child of the scroll view's parent.
        View pay = ((ViewGroup) reader.findViewById(R.id.read_scroll_view).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, pay.getVisibility());
        Map<String, PointF> drawn = new LinkedHashMap<>();
        for (int i = 0; i < 2; i++) {
            // Cleared each round, so only the second draw's texts are returned.
            drawn.clear();
            // The anonymous Canvas records texts drawn through the drawText(String, float, float,
            // Paint) overload only. The bitmap takes the view's size, so the view must already
            // have been laid out with a nonzero width and height.
            pay.draw(new Canvas(Bitmap.createBitmap(pay.getWidth(), pay.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    // A text drawn twice keeps its last position.
                    drawn.put(text, new PointF(x, y));
                }
            });
            // Lets the balance request started by the first draw finish before the second draw.
            Start.settle();
        }
        return drawn;
    }

    /** A tap on the pay page where a text is drawn. */
    private static void tap(Activity reader, PointF at) {
        View pay = ((ViewGroup) reader.findViewById(R.id.read_scroll_view).getParent()).getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // drawText's y is the text's baseline, so moving 2 up and 2 right puts the touch on the
        // glyphs rather than at their bottom-left corner.
        pay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x + 2, at.y - 2, 0));
        // An up event at the same point 50 ms later completes a tap.
        pay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x + 2, at.y - 2, 0));
    }
}
