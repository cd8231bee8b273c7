package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavik.ebk.read.ui.detail.BookDetailsFromH5Activity;
import com.bratavik.ebk.read.ui.download.EBKDownloadService;
import com.bratavik.ebk.read.ui.read.ReadFromH5Activity;
import com.bratavik.ebk.read.utils.ChapterFileCache;
import com.teltaza.ebk.book.ui.list.BookListActivity;
import com.ralrodex.cm.ui.base.WebViewHelper;
import com.teltaza.base.ui.activity.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The novel module against the stand-in server: the book store, details, reading, the bookshelf. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class NovelTest {

    @After
    public void newProcess() {
        Start.newProcess();
    }

    static View storePage(Activity home) {
        return ((ViewGroup) home.findViewById(R.id.mt_view_pager)).getChildAt(1);
    }

    static Activity store() {
        Activity home = Start.launch();
        Start.idle();
        Start.find(home.getWindow().getDecorView(), "小说").performClick();
        Start.settle();
        return home;
    }

    /** A web page's link, which the page hands to the app that takes it (Android picks the activity). */
    static Activity link(Activity from, WebViewHelper web, String url) {
        Start.idle();
        web.shouldOverrideUrlLoading(null, url);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityInfo info = from.getPackageManager().resolveActivity(intent, 0).activityInfo;
        return Start.follow(intent.setClassName(info.packageName, info.name));
    }

    /** Taps the text's view, or the nearest of its parents that takes taps. */
    static void tap(View root, String text) {
        View view = Start.find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * A novel of the store's module opens its details; reading starts at chapter 1; the reader puts it on the
     * shelf; the shelf's history lists the chapter read; a long press edits the shelf, which then drops the book.
     */
    @Test
    public void storeDetailsReadShelf() {
        Activity home = store();
        View pager = storePage(home);
        Activity details = Start.open(home, () -> tap(pager, "城南小馆"));
        assertTrue(Start.texts(details).toString(), Start.texts(details).containsAll(Arrays.asList("城南小馆", "作者：白鹭")));
        Activity reader = Start.open(details, () -> details.findViewById(R.id.start_read_btn).performClick());
        String text = ((TextView) reader.findViewById(R.id.chapter_content)).getText().toString();
        assertTrue(text, text.startsWith("第一章 开张\n\n") && text.length() > 40);
        reader.findViewById(R.id.toolbar_right_tv).performClick();
        Start.settle();
        Activity shelf = Start.open(home, () -> tap(pager, "书架"));
        assertTrue(Start.texts(shelf).toString(), Start.texts(shelf).contains("城南小馆"));
        Activity history = Start.open(shelf, () -> shelf.findViewById(R.id.toolbar_right_img).performClick());
        assertTrue(Start.texts(history).toString(), Start.texts(history).containsAll(Arrays.asList("城南小馆", "第一章 开张")));
        View book = Start.find(shelf.getWindow().getDecorView(), "城南小馆");
        while (!book.isLongClickable()) {
            book = (View) book.getParent();
        }
        final View shelfBook = book;
        Activity edit = Start.open(shelf, () -> shelfBook.performLongClick());
        tap(edit.getWindow().getDecorView(), "城南小馆");
        edit.findViewById(R.id.delete_btn).performClick();
        Start.settle();
        assertTrue(edit.isFinishing());
        Activity shelf2 = Start.open(home, () -> tap(pager, "书架"));
        assertFalse(Start.texts(shelf2).contains("城南小馆"));
    }

    /**
     * The store's entrances: the categories by sex and a category's novels, the finished list (kept when the screen
     * turns); a search finds by author.
     */
    @Test
    public void categoriesListsAndSearch() {
        Activity home = store();
        View page = storePage(home);
        Activity categories = Start.open(home, () -> tap(page, "分类"));
        assertEquals(Arrays.asList("男生", "玄幻", "女生", "美食", "治愈"), Start.texts(categories).subList(1, 6));
        Activity healing = Start.open(categories, () -> tap(categories.getWindow().getDecorView(), "治愈"));
        assertTrue(Start.texts(healing).toString(), Start.texts(healing).containsAll(Arrays.asList("山海旧梦", "城南小馆")));
        Start.idle();
        tap(page, "已完成");
        org.robolectric.android.controller.ActivityController<BookListActivity> finishedPage =
                Robolectric.buildActivity(BookListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        for (int turns = 0; turns < 2; turns++) { // turned, the list comes back
            Activity finished = turns == 0 ? finishedPage.get() : finishedPage.recreate().get();
            Start.settle();
            assertTrue(Start.texts(finished).contains("城南小馆"));
            assertFalse(Start.texts(finished).contains("山海旧梦"));
        }

        Activity search = Start.open(home, () -> home.findViewById(R.id.reco_search_img).performClick());
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("白鹭");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Start.settle();
        assertTrue(Start.texts(search).toString(), Start.texts(search).contains("城南小馆"));
        assertFalse(Start.texts(search).contains("山海旧梦"));
    }

    /** The reader's menu: the catalogue opens a chapter, the brightness panel sets the window's, a paid chapter stays closed, the download keeps the free chapters. */
    @Test
    public void catalogueBrightnessDownload() {
        Activity home = store();
        Activity details = Start.open(home, () -> tap(storePage(home), "山海旧梦"));
        Activity reader = Start.open(details, () -> details.findViewById(R.id.start_read_btn).performClick());
        Activity catalogue = Start.open(reader, () -> reader.findViewById(R.id.read_catalogue).performClick());
        assertTrue(Start.texts(catalogue).containsAll(Arrays.asList("第一章 山门", "第三章 渡口", "第五章 归途")));
        Activity third = Start.open(catalogue, () -> tap(catalogue.getWindow().getDecorView(), "第三章 渡口"));
        assertEquals("第三章 渡口", ((TextView) third.findViewById(R.id.chapter_title)).getText().toString());

        third.findViewById(R.id.read_brightness).performClick();
        third.findViewById(R.id.read_setting_iv_brightness_plus).performClick();
        assertEquals(1f, third.getWindow().getAttributes().screenBrightness, 0f);
        assertFalse(((CheckBox) third.findViewById(R.id.read_setting_cb_brightness_auto)).isChecked());

        // chapter 4 costs coins and nothing is bought: its pay page shows in its text's place
        third.findViewById(R.id.next_chapter).performClick();
        Start.settle();
        assertEquals(View.GONE, third.findViewById(R.id.read_scroll_view).getVisibility());

        // Android binds the reader to the service
        Service service = Robolectric.buildService(EBKDownloadService.class).create().get();
        shadowOf(third.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(third, EBKDownloadService.class), service.onBind(null));
        third.findViewById(R.id.read_download).performClick();
        Start.settle();
        assertEquals("《山海旧梦》下载完成3章，剩余2章", ShadowToast.getTextOfLatestToast());
        assertTrue(ChapterFileCache.getChapterFile("2001", "2").exists());
        assertFalse(ChapterFileCache.getChapterFile("2001", "4").exists());
    }

    /** A web page's links open a novel's details (one the server doesn't know fails) and a chapter of it. */
    @Test
    public void links() {
        Activity home = Start.launch();
        WebViewHelper web = new WebViewHelper(new WebView(home), (BaseActivity) home);
        Activity details = link(home, web, "ralrodexcm://ebookdetail?bookId=2001");
        assertTrue(details instanceof BookDetailsFromH5Activity);
        assertTrue(Start.texts(details).toString(), Start.texts(details).containsAll(Arrays.asList("山海旧梦", "作者：青衫")));
        link(home, web, "ralrodexcm://ebookdetail?bookId=2999");
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        Activity reader = link(home, web, "ralrodexcm://ebookread?bookId=2001&seqNum=2");
        assertTrue(reader instanceof ReadFromH5Activity);
        assertEquals("第二章 旧梦", ((TextView) reader.findViewById(R.id.chapter_title)).getText().toString());
    }
}
