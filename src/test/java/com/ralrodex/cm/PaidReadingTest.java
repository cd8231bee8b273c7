/*
 * Tests that paid chapters' packages and pages are served only after purchase, that pages are
 * served encrypted and decrypted by the reader, that a recommend banner opens a book, and that
 * cards of two levels are listed. The native graphics mode gives bitmaps real pixels, so centre
 * compares the reader's centre pixel with Start.color for the page. status reaches the server
 * directly through HttpURLConnection, and views flattens a view tree for searches by id or by
 * parent.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.HomeActivity;
import com.ralrodex.cm.ui.bookrack.OfflineChapterActivity;
import com.ralrodex.cm.ui.details.BookDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Paid chapters' pages and packages follow what the account bought; pages come encrypted; book banners; cards by level. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaidReadingTest {

    @After
    public void newProcess() {
        Start.newProcess();
    }

    /** A paid chapter's package and pages are refused until it is bought; bought and downloaded, it reads offline. */
    @Test
    public void aBoughtPaidChapterIsDownloadedAndReadOffline() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register("13922220001");
        Accounts.signIn(user);
        String token = user.get("userToken").getAsString();
        // The fourth chapter's entry is fetched with the account's token, to get its package URL
        // before anything is bought.
        JsonObject fourth = Accounts.call("Chapter/getList", "bookId=1002&startChapter=4&count=1&token=" + token)
                .getAsJsonArray("list").get(0).getAsJsonObject();
        String pkg = fourth.get("imgPkg").getAsString();
        // Unbought, both the package and the page image answer 404.
        assertEquals(404, status(pkg));
        assertEquals(404, status(Start.Host.server.getBaseUrl() + "/img/page/100204/1.png?token=" + token));

        // 20 coins for the purchase below.
        Start.Host.server.setCoins(user.get("userId").getAsString(), 20);
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1002", "青梅落雨时", "test"));
        Start.idle();
        details.findViewById(R.id.btn_circle_download).performClick();
        Activity select = Start.follow(shadowOf(details).getNextStartedActivity());
        GridView grid = select.findViewById(R.id.grid_view);
        // Grid item 3 selects the chapter to buy.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Start.idle();
        select.findViewById(R.id.btn_buy).performClick();
        Start.settle();
        // The first dialog confirms the purchase and the second goes on from the download prompt.
        Start.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "购买");
        Start.settle();
        Start.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续使用");
        Start.settle();
        // After buying, the offline chapter page is started.
        assertEquals(OfflineChapterActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        // The request count before reading, so only the requests made by the reader are examined.
        int served = Start.Host.server.getRequests().size();
        Activity reader = Start.open(home, () -> ActivityNavigator.openRead(home, "1002", 4, "test"));
        assertEquals(Start.color("100204"), centre(reader));
        List<String> asked = Start.Host.server.getRequests().subList(served, Start.Host.server.getRequests().size());
        // Neither the chapter detail API nor the page image is requested, so the page shown came
        // from the downloaded package.
        assertFalse(asked.toString(), asked.contains("/Api/Chapter/getDetailBySeqNum") || asked.contains("/img/page/100204/1.png"));
    }

    /** A page is served encrypted, not as a PNG; the reader shows it decrypted with the chapter's secret. */
    @Test
    public void aPageIsServedEncryptedAndTheReaderDecryptsIt() throws Exception {
        Activity home = Start.launch();
        JsonObject chapter = Accounts.call("Chapter/getDetailBySeqNum", "bookId=1005&seqNum=1");
        HttpURLConnection page = (HttpURLConnection) new URL(chapter.getAsJsonArray("imgs").get(0).getAsString()).openConnection();
        try (InputStream in = page.getInputStream()) {
            // 0x89 is the first byte of the PNG signature; any other first byte shows the body is
            // not a plain PNG.
            assertNotEquals(0x89, in.read());
        }
        Activity reader = Start.open(home, () -> ActivityNavigator.openRead(home, "1005", 1, "test"));
        // The decrypted page's centre colour matches the expected image.
        assertEquals(Start.color("100501"), centre(reader));
    }

    /** A book banner of the recommend tab opens the book's details. */
    @Test
    public void aBookBannerOpensItsDetails() {
        Activity home = Start.launch();
        View banner = null;
        for (View view : views(home.getWindow().getDecorView(), new ArrayList<>())) {
            // Keeps the first view, in tree order, that has click listeners and sits directly in a
            // ViewPager.
            banner = banner == null && view.getParent() instanceof ViewPager && view.hasOnClickListeners() ? view : banner;
        }
        // Pending main-looper work is run before the click.
        Start.idle();
        banner.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The banner's book id reaches the details page as the bookId extra.
        assertEquals("1001", next.getStringExtra("bookId"));
    }

    /** Cards of two levels held: the level tab starts with all of them, so both are reachable. */
    @Test
    public void cardsOfTwoLevelsAreReachable() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register("13922220002");
        Accounts.signIn(user);
        // One card each of two levels is given to the account on the server.
        Start.Host.server.giveCard(user.get("userId").getAsString(), "100101", 1);
        Start.Host.server.giveCard(user.get("userId").getAsString(), "100102", 1);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_MINE);
        Activity mine = Start.open(home, () -> home.findViewById(R.id.mine_m_card).performClick());
        Activity all = Start.open(mine, () -> Start.tap(mine.getWindow().getDecorView(), "全部卡牌"));
        assertTrue(Start.texts(all).toString(), Start.texts(all).containsAll(java.util.Arrays.asList("星河守望者·N", "星河守望者·R")));
    }

    private static int status(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    /** The centre pixel of the reader's first page image. */
    private static int centre(Activity reader) {
        for (View view : views(reader.getWindow().getDecorView(), new ArrayList<>())) {
            if (view.getId() == R.id.image && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                Bitmap page = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
                // ORing in 0xff000000 makes the alpha opaque, so the result compares with opaque
                // colours whatever the bitmap's alpha.
                return page.getPixel(page.getWidth() / 2, page.getHeight() / 2) | 0xff000000;
            }
        }
        // 0 when no image view holds a bitmap, which no opaque colour equals.
        return 0;
    }

    private static List<View> views(View view, List<View> out) {
        // Adds each view before its children, so the list is in depth-first tree order.
        out.add(view);
        // The loop's condition checks for a ViewGroup on each pass, so a leaf view adds nothing
        // more.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
