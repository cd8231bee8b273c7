/*
 * Robolectric tests drive the comic reader end to end against the test host's server
 * (Start.Host.server), opening books through ActivityNavigator, turning each started intent into a
 * live activity with Start.follow, and running the main looper with Start.settle or idle before
 * each assertion. The private helpers walk the window's view tree depth-first to find views by id,
 * type or text, because reader rows repeat the same ids. Gestures are built as one down, ten moves
 * and one up event. readToTheEnd, typeBarrage and dropBarrage are package-visible so other test
 * classes can reuse them.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.read.ReadActivity;
import com.ralrodex.cm.ui.read.barrage.BarrageDisplayView;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The comic reader: pages, chapters, menu, the reading position, barrages, paid chapters, the items between chapters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ReaderTest {

    /**
     * Runs after every test in this class and hands process-wide cleanup to Start.newProcess.
     */
    @After
    public void newProcess() {
        Start.newProcess();
    }

    @Test
    public void pagesAreTheServersImagesAndPullingTurnsToTheNextAndPreviousChapter() {
        Activity home = Start.launch();
        // open runs one second of looper time, starts the navigation, then follows the intent the
        // home activity started.
        Activity details = open(home, () -> ActivityNavigator.openBookDetails(home, "1005", "长安月下", "test"));
        idle();
        details.findViewById(R.id.text_start_read).performClick();
        // The start-read tap starts the reader from details, and follow turns that intent into a
        // running activity.
        Activity reader = Start.follow(shadowOf(details).getNextStartedActivity());
        // the first page, decoded by the app's decoder: the stand-in's colour for chapter 100501, page 1
        Bitmap page = ((BitmapDrawable) ((ImageView) all(reader, R.id.image).get(0)).getDrawable()).getBitmap();
        // OR-ing with 0xff000000 forces the alpha byte to full, so only the RGB of the bitmap's
        // centre pixel is compared with Start.color, whatever alpha the decoded page has.
        assertEquals(Start.color("100501"), page.getPixel(page.getWidth() / 2, page.getHeight() / 2) | 0xff000000);

        ListView list = reader.findViewById(R.id.read_list);
        // Selecting the last row brings the end of chapter 100501 into view, where a pull up asks
        // for the next chapter.
        list.setSelection(list.getCount() - 1);
        Start.settle();
        // A negative dy drags upward from y=700 to y=100, which is a pull up at the bottom.
        pull(reader, -600);
        assertTrue(chapterIds(list).toString(), chapterIds(list).contains("100502"));
        list.setSelection(0);
        Start.settle();
        // Chapter 1 has no earlier chapter, so a pull down at its top gives the message instead;
        // the reader may show it as a toast or as text on screen, and the assertion accepts
        // either.
        pull(reader, 600);
        assertTrue(ShadowToast.showedToast("已经是第一话了") || Start.texts(reader).contains("已经是第一话了"));
    }

    /**
     * Collects the distinct chapter ids loaded in the reading list. Rows whose item is a
     * BarrageRequest carry the chapter id in the field avatar, which is why the position test
     * compares it with "100602". Other items are skipped, and the set drops the repeats from rows
     * of the same chapter.
     */
    private static java.util.Set<String> chapterIds(ListView list) {
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof com.ralrodex.cm.business.page.read.items.barrage.BarrageRequest) {
                ids.add(((com.ralrodex.cm.business.page.read.items.barrage.BarrageRequest) list.getItemAtPosition(i)).avatar);
            }
        }
        return ids;
    }

    /**
     * Drags the last shown PullToRefreshLayout in tree order by dy; later matches overwrite
     * earlier ones. If no such layout is shown, layout stays null and the first dispatch throws
     * NullPointerException.
     */
    private static void pull(Activity reader, int dy) {
        View layout = null;
        for (View view : views(reader.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof PullToRefreshLayout && view.isShown()) {
                layout = view;
            }
        }
        long now = SystemClock.uptimeMillis();
        // The start point leaves room for the drag: a pull down of 600 runs from 100 to 700, and a
        // pull up of -600 runs from 700 to 100.
        int y = dy > 0 ? 100 : 700;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Each move is 10 ms after the last and a tenth further; with dy=-600 and y=700 the moves
        // land at 640, 580, and so on down to 100.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
        }
        // The up event comes 120 ms after the down, at the full distance, and settle lets the
        // release and any chapter load finish.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 100, y + dy, 0));
        Start.settle();
    }

    @Test
    public void theMenuListsTheChaptersAndOpensTheOneTapped() {
        Activity home = Start.launch();
        idle();
        ActivityNavigator.openRead(home, "1005", 1, "test");
        Activity reader = Start.follow(shadowOf(home).getNextStartedActivity());
        reader.findViewById(R.id.btn_menu).performClick();
        Start.settle();
        // Of all views with id list_view, the first in tree order is taken as the menu's chapter
        // list.
        ListView chapters = (ListView) all(reader, R.id.list_view).get(0);
        // the book's 9 chapters, each once, from a single list request
        assertEquals(9, chapters.getCount());
        // Counting exact occurrences of the path in the server's request log checks that opening
        // the menu asked for the chapter list only once.
        assertEquals(1, java.util.Collections.frequency(Start.Host.server.getRequests(), "/Api/Chapter/getList"));
        // The row, position and id 4 all name the fifth chapter; this passes a child index as a
        // position, so it relies on the menu being laid out from row 0.
        chapters.performItemClick(chapters.getChildAt(4), 4, 4);
        Start.settle();
        assertTrue(Start.texts(reader).toString(), Start.texts(reader).contains("第5话 第5话"));
        // A pull down at the top of chapter 5 loads chapter 4 above it, and selecting row 0 brings
        // that chapter's title into view.
        pull(reader, 600);
        ((ListView) reader.findViewById(R.id.read_list)).setSelection(0);
        Start.settle();
        assertTrue(Start.texts(reader).toString(), Start.texts(reader).contains("第4话 第4话"));

        // a book of 11 chapters, one past the menu's first page of 10: a pull down at its top brings the 11th
        Start.Host.server.publishChapter("1003");
        ActivityNavigator.openRead(home, "1003", 1, "test");
        Activity eleven = Start.follow(shadowOf(home).getNextStartedActivity());
        eleven.findViewById(R.id.btn_menu).performClick();
        for (int i = 0; i < 10; i++) { // the drawer slides in as the screen is drawn
            View root = eleven.getWindow().getDecorView();
            // Drawing the decor view into an offscreen bitmap of the window's size runs the draw
            // pass the drawer's slide needs; each 100 ms idle moves its animation on, so ten
            // rounds give a second.
            root.draw(new android.graphics.Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Start.settle();
        ListView menu = (ListView) all(eleven, R.id.list_view).get(0);
        // The menu is put at its top before the drag so the drag counts as a pull down; selecting
        // row 0 again afterwards shows what the pull added at the top.
        menu.setSelection(0);
        Start.settle();
        pull(eleven, 600);
        menu.setSelection(0);
        Start.settle();
        assertTrue(Start.texts(eleven).toString(), Start.texts(eleven).contains("第11话 第11话"));
    }

    @Test
    public void theReadingPositionIsKeptAndDetailsReopensThere() {
        Activity home = Start.launch();
        idle();
        ActivityNavigator.openRead(home, "1006", 2, "test");
        // An ActivityController is used instead of Start.follow so the test can call pause and
        // stop itself, as leaving the reader would, before details is opened.
        ActivityController<ReadActivity> first = Robolectric.buildActivity(ReadActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Start.settle();
        ListView list = first.get().findViewById(R.id.read_list);
        // Row 3 lies in chapter 2 (100602), as the check on the reopened list confirms.
        list.setSelection(3);
        Start.settle();
        first.pause().stop();

        Activity details = open(home, () -> ActivityNavigator.openBookDetails(home, "1006", "机甲少年", "test"));
        idle();
        // Details offers to continue at chapter 2 (续看第2话), the chapter the reader was left in.
        assertTrue(Start.texts(details).contains("续看第2话"));
        details.findViewById(R.id.text_start_read).performClick();
        Activity reader = Start.follow(shadowOf(details).getNextStartedActivity());
        ListView restored = reader.findViewById(R.id.read_list);
        // The reopened list starts at row 3, the same row that was selected before the stop.
        assertEquals(3, restored.getFirstVisiblePosition());
        assertEquals("100602", ((com.ralrodex.cm.business.page.read.items.barrage.BarrageRequest) restored.getItemAtPosition(3)).avatar);
    }

    @Test
    public void barragesShowOverThePageAndOneSentIsCounted() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13900004444"));
        idle();
        ActivityNavigator.openRead(home, "1002", 1, "test");
        Activity reader = Start.follow(shadowOf(home).getNextStartedActivity());
        Start.settle();
        // the barrage the page has, over it, and the count of the chapter's
        assertEquals("[开头好美]", shown((BarrageDisplayView) all(reader, R.id.barrage_view).get(0)).toString());
        assertEquals("1", ((TextView) reader.findViewById(R.id.text_barrage_count)).getText().toString());
        View commit = typeBarrage(reader, "好看");
        dropBarrage(commit);
        assertEquals("弹幕发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) reader.findViewById(R.id.text_barrage_count)).getText().toString());
        // listed: the chapter's barrages as the server lists them now
        JsonObject listed = Accounts.call("Barrage/getListByChapter", "chapterId=100201&count=10&version=");
        assertTrue(listed.toString(), listed.toString().contains("好看") && listed.toString().contains("开头好美"));
    }

    /** Opens the reader's barrage box (发弹幕), types the text and takes it (the send button): the box. */
    static View typeBarrage(Activity reader, String text) {
        reader.findViewById(R.id.text_barrage_publish).performClick();
        Start.settle();
        // The box is looked up only after the publish tap has settled, and it is returned so
        // dropBarrage can drag it.
        View commit = reader.findViewById(R.id.layout_barrage_commit);
        ((EditText) commit.findViewById(R.id.edit_text_send)).setText(text);
        commit.findViewById(R.id.img_send_btn).performClick();
        Start.settle();
        return commit;
    }

    /** Drags the typed barrage down onto the first page and sends it. */
    static void dropBarrage(View commit) {
        // Drags the box straight down from (60,30) to (60,230), 20 px per move over ten moves,
        // before the commit button sends it.
        long now = SystemClock.uptimeMillis();
        commit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 30, 0));
        for (int i = 1; i <= 10; i++) {
            commit.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 60, 30 + 20 * i, 0));
        }
        commit.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 60, 230, 0));
        Start.settle();
        commit.findViewById(R.id.commit_barrage).performClick();
        Start.settle();
    }

    @SuppressWarnings("unchecked")
    private static List<String> shown(BarrageDisplayView view) throws Exception {
        // The private field allItems is read by reflection, and each item's content is collected
        // in list order; if the field is renamed, getDeclaredField throws NoSuchFieldException and
        // the test fails.
        java.lang.reflect.Field items = BarrageDisplayView.class.getDeclaredField("allItems");
        items.setAccessible(true);
        List<String> out = new ArrayList<>();
        for (com.teltaza.ebk.provider.api.bean.comic.BarrageItemBean item
                : (List<com.teltaza.ebk.provider.api.bean.comic.BarrageItemBean>) items.get(view)) {
            out.add(item.content);
        }
        return out;
    }

    @Test
    public void aPaidChapterIsBoughtWithTheBalanceAndWithTooLittleLeadsToRecharge() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register("13900003333");
        Accounts.signIn(user);
        // the balance: the new-user gift's 50 M-coupons
        idle();
        ActivityNavigator.openRead(home, "1002", 4, "test");
        Activity reader = Start.follow(shadowOf(home).getNextStartedActivity());
        // Chapter 4 of book 1002 costs 20, so the 50 of the gift covers it and 30 is left.
        assertTrue(Start.texts(reader).toString(), Start.texts(reader).contains("本话价格：20M豆"));
        reader.findViewById(R.id.buy_chapter_btn).performClick();
        Start.settle();
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // A request for page 1 of chapter 100204 shows that the bought chapter's pages were
        // fetched.
        assertTrue(Start.Host.server.getRequests().contains("/img/page/100204/1.png"));
        assertFalse(Start.texts(reader).contains("本话价格：20M豆"));

        // 10 left after the next: the one after is refused, and the recharge asks for what is missing
        Accounts.call("Trade/payChapters", "token=" + user.get("userToken").getAsString() + "&bookId=1002&seqNumList={\"5\":20}");
        // After chapter 5 is paid for with 20 of the 30, the balance is 10; chapter 6 also costs
        // 20, so 10 is missing, which at 100 per yuan is ￥0.10.
        idle();
        ActivityNavigator.openRead(home, "1002", 6, "test");
        Activity next = Start.follow(shadowOf(home).getNextStartedActivity());
        // The locked chapter's title is not shown; the recharge dialog comes up in its place.
        assertFalse(Start.texts(next).contains("第6话 第6话"));
        // ShadowDialog.getLatestDialog is the dialog shown last, which should be the recharge
        // prompt.
        List<String> texts = dialogTexts(ShadowDialog.getLatestDialog());
        assertTrue(texts.toString(), texts.contains("余额不足，还需10M豆") && texts.contains("1元=100M豆，充值后立即到账"));

        // the shortfall paid (￥0.10): the app buys chapter 6 itself and shows its pages, the balance back to 0
        Accounts.payNext(() -> { });
        // After payNext, the toast and the fetch of page 1 of chapter 100206 show that the reader
        // bought chapter 6 by itself.
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("网络不给力，请检查网络设置"));
        assertTrue(Start.Host.server.getRequests().contains("/img/page/100206/1.png"));
        JsonObject left = Accounts.call("User/property", "token=" + user.get("userToken").getAsString());
        // The 10 left plus the 10 recharged pay the 20 for chapter 6, so the M and mcoupons
        // balances together come to 0.
        assertEquals(0, left.get("M").getAsInt() + left.get("mcoupons").getAsInt());
    }

    @Test
    public void theItemsBetweenChapters() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13900005555"));
        // The signed-in account makes the vote and the comment below count as a user's.
        Activity reader = readToTheEnd(home, "1003", 1);
        List<String> texts = Start.texts(reader);
        // the vote, the acclaim (urge) prop and the comment entry after the pages
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("本话你觉得怎么样？", "超燃", "催更道具", "说点什么吧…")));
        tapText(reader, "超燃");
        Start.settle();
        // Tapping 超燃 casts one vote, which the section then shows as 共1票.
        assertTrue(Start.texts(reader).toString(), Start.texts(reader).contains("共1票"));
        tapText(reader, "说点什么吧…");
        Start.settle();
        View send = reader.findViewById(R.id.layout_read_comment_send);
        ((EditText) send.findViewById(R.id.edit_text_send)).setText("这一话真好");
        send.findViewById(R.id.img_send_btn).performClick();
        Start.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The server's recent comments for chapter 100301 must hold the sent text, not just the
        // screen.
        JsonObject comments = Accounts.call("Comment/recent", "chapterId=100301");
        assertTrue(comments.toString(), comments.toString().contains("这一话真好"));
    }

    /** After the book's last chapter, the urge section ranks who urged the book most: the account that urged it stands first. */
    @Test
    public void theLastChapterRanksTheBooksUrgers() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register("13900005556");
        Accounts.signIn(user);
        // Giving the account 100 coins lets it pay for the acclaim priced 100 with prop 3, which
        // puts it on the book's urge ranking.
        Start.Host.server.setCoins(user.get("userId").getAsString(), 100);
        Accounts.call("Acclaim/doAcclaim", "token=" + user.get("userToken").getAsString() + "&bookId=1005&price=100&propId=3");
        // Chapter 9 is the last of book 1005, whose menu lists 9 chapters.
        Activity reader = readToTheEnd(home, "1005", 9);
        View first = ((ViewGroup) reader.findViewById(R.id.layout_rank_list)).getChildAt(0);
        // The first ranked row must show the account's name exactly as User/getInfo returns it.
        assertEquals(Accounts.call("User/getInfo", "token=" + user.get("userToken").getAsString()).get("userName").getAsString(),
                ((TextView) first.findViewById(R.id.user_name_text)).getText().toString());
    }

    /** Opens the book's chapter in the reader and scrolls to its end, where the items between chapters stand. */
    static Activity readToTheEnd(Activity home, String bookId, int chapter) {
        // Start.open runs the navigation and follows the started intent; selecting the last row
        // then scrolls to the chapter's end.
        Activity reader = Start.open(home, () -> ActivityNavigator.openRead(home, bookId, chapter, "test"));
        ListView list = reader.findViewById(R.id.read_list);
        list.setSelection(list.getCount() - 1);
        Start.settle();
        return reader;
    }

    /**
     * Clicks the first shown TextView in tree order whose text equals the given text. Labels often
     * sit inside a clickable row, so it walks up to the nearest ancestor with a click listener. If
     * no ancestor has one, getParent reaches the window root, which is not a View, and the cast
     * throws ClassCastException. If no such text is shown, it throws AssertionError.
     */
    private static void tapText(Activity activity, String text) {
        for (View view : views(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                while (!view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not shown");
    }

    /**
     * Collects the shown texts of the dialog's window in tree order, so the assertions can check
     * for lines such as the shortfall.
     */
    private static List<String> dialogTexts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        for (View view : views(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof TextView && view.isShown()) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return out;
    }

    /**
     * Returns every view with the id in tree order; reader rows reuse ids, and findViewById would
     * give only the first.
     */
    private static List<View> all(Activity activity, int id) {
        List<View> out = new ArrayList<>();
        for (View view : views(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (view.getId() == id) {
                out.add(view);
            }
        }
        return out;
    }

    /**
     * Pre-order depth-first walk that appends the view and then each descendant to out, and
     * returns out so callers can iterate it directly.
     */
    private static List<View> views(View view, List<View> out) {
        out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Advances the main looper's clock by one second and runs every task due in that time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The idle comes before the action so pending main-looper work has run before the navigation
     * starts.
     */
    private static Activity open(Activity from, Runnable action) {
        idle();
        action.run();
        return Start.follow(shadowOf(from).getNextStartedActivity());
    }
}
