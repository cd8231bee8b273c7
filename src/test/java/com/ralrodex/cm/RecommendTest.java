package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrodex.cm.data.AppStateManager;
import com.ralrodex.cm.ui.details.BookDetailsActivity;
import com.ralrodex.cm.ui.recommend.sec.RecSecListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import com.teltaza.base.utils.SpUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The recommend tab against the stand-in server: its books open their details, the gender switch, a section's list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class RecommendTest {

    /**
     * Each test starts the app as a new process would: what a process keeps in static fields (the UI event
     * handler's registration, the navigator's last click, the device state and sex read once) goes.
     */
    @Before
    @After
    public void newProcess() throws Exception {
        Start.newProcess();
        setStatic(AppStateManager.class, "newDeviceState", "");
        setStatic(AppStateManager.class, "recommendSex", "");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A new user (within a day of the first start) gets the tab without the gender switch; a book opens its details. */
    @Test
    public void aBookOfTheTabOpensItsDetails() {
        Activity home = Start.launch();
        assertFalse(home.findViewById(R.id.gender_change_btn).isShown());
        RecyclerView books = section(home, "编辑推荐").findViewById(R.id.item_reco_recycler_view);
        books.getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("bookId"));
        Activity details = Start.follow(next);
        assertTrue(Start.texts(details).toString(), Start.texts(details).contains("星河守望者"));
    }

    /**
     * A returning user (first and last use days ago) picks a version in the chooser the tab opens while none is
     * stored, then switches with the title's gender button: each time the server's books for that sex show.
     */
    @Test
    public void theGenderSwitchChangesTheBooks() throws Exception {
        long day = 24 * 60 * 60 * 1000L;
        SpUtils.putLong("USER_START_USE_TIME", System.currentTimeMillis() - 3 * day);
        SpUtils.putLong("USER_LAST_USE_TIME", System.currentTimeMillis() - 2 * day);
        AppStateManager.onAppIn();
        Activity home = Start.launch();
        View genderButton = home.findViewById(R.id.gender_change_btn);
        assertTrue(genderButton.isShown());

        // the chooser, among the dialogs home shows (a guest also gets the new-user gift)
        View boy = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            boy = boy != null ? boy : dialog.findViewById(R.id.boy_first_icon);
        }
        boy.performClick();
        Start.settle();
        List<String> boys = Start.texts(home);
        assertTrue(boys.toString(), boys.containsAll(Arrays.asList("星河守望者", "机甲少年")));
        assertFalse(boys.toString(), boys.contains("青梅落雨时"));

        genderButton.performClick();
        Start.settle();
        List<String> girls = Start.texts(home);
        assertTrue(girls.toString(), girls.containsAll(Arrays.asList("青梅落雨时", "长安月下")));
        assertFalse(girls.toString(), girls.contains("星河守望者"));
    }

    /**
     * The subscription popup shows the books it is given, under one of its four people-type pictures; its link
     * closes it, confirmed. Given no books, it shows its prompt.
     */
    @Test
    public void theSubscriptionPopupShowsItsBooks() {
        Activity home = Start.launch();
        com.teltaza.ebk.provider.api.bean.comic.BookItemBean book = new com.teltaza.ebk.provider.api.bean.comic.BookItemBean();
        book.bookId = "1001";
        book.bookName = "星河守望者";
        Activity popup = Start.follow(new Intent(home, com.ralrodex.cm.ui.recommend.PopupActivity.class)
                .putExtra("reco_subscribe_popup", new java.util.ArrayList<>(Arrays.asList(book))));
        assertTrue(Start.texts(popup).toString(), Start.texts(popup).contains("星河守望者"));
        assertTrue(((android.widget.ImageView) popup.findViewById(R.id.popup_people_type)).getDrawable() != null);
        android.text.Spanned prompt = (android.text.Spanned) ((TextView) popup.findViewById(R.id.popup_agreement)).getText();
        android.text.style.ClickableSpan link = prompt.getSpans(0, prompt.length(), android.text.style.ClickableSpan.class)[0];
        assertEquals("去看看", prompt.subSequence(prompt.getSpanStart(link), prompt.getSpanEnd(link)).toString());
        link.onClick(popup.findViewById(R.id.popup_agreement));
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());

        Activity empty = Start.follow(new Intent(home, com.ralrodex.cm.ui.recommend.PopupActivity.class));
        assertTrue(Start.texts(empty).toString(), Start.texts(empty).toString().contains("你订阅的漫画更新啦"));
    }

    /** A section's "more" opens its list: the module's books, four a page, the next page on a pull up at the end. */
    @Test
    public void aSectionsMoreOpensItsList() {
        Activity home = Start.launch();
        section(home, "编辑推荐").findViewById(R.id.item_reco_tv_more).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RecSecListActivity.class.getName(), next.getComponent().getClassName());
        Activity list = Start.follow(next);
        assertTrue(Start.texts(list).toString(), Start.texts(list).containsAll(Arrays.asList("编辑推荐", "星河守望者", "青梅落雨时")));
        ListView books = list.findViewById(R.id.reco_sec_list);
        assertEquals(4, books.getAdapter().getCount());

        books.setSelection(3);
        Start.settle();
        View pull = list.findViewById(R.id.pull_layout);
        float y = pull.getHeight() * 0.8f;
        Start.drag(pull, y, -300);
        Start.letGo(pull, y - 300);
        Start.settle();
        assertEquals(6, books.getAdapter().getCount());
        books.setSelection(5);
        Start.settle();
        assertTrue(Start.texts(list).toString(), Start.texts(list).contains("机甲少年"));
    }

    /** Pulled down at its top, the tab stretches its first row with the pull; a release past the header reloads it. */
    @Test
    public void pullingTheTabDownStretchesItsTopAndReloadsIt() {
        Activity home = Start.launch();
        ListView list = home.findViewById(R.id.reco_list);
        View pull = (View) list.getParent();
        View top = list.getChildAt(0);
        int height = top.getHeight();
        int served = Start.Host.server.getRequests().size();
        Start.drag(pull, 100, 300);
        assertTrue(top.getLayoutParams().height > height);
        Start.letGo(pull, 400);
        Start.settle();
        List<String> asked = Start.Host.server.getRequests();
        assertTrue(asked.subList(served, asked.size()).contains("/Api/Recommend/getModules"));
        assertEquals(height, list.getChildAt(0).getHeight());
    }

    /** The recommend list's row of the section titled so. */
    private static View section(Activity home, String title) {
        View row = Start.find(home.getWindow().getDecorView(), title);
        while (row.findViewById(R.id.item_reco_recycler_view) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

}
