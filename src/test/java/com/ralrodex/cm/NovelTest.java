package com.ralrodex.cm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.ui.base.event.UiEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The novel module against the stand-in server: the book store, details, reading, the bookshelf. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class NovelTest {

    @After
    public void endProcess() throws Exception {
        EventBus.getDefault().unregister(UiEventHandler.INSTANCE);
        java.lang.reflect.Field field = ActivityNavigator.class.getDeclaredField("lastClickTime");
        field.setAccessible(true);
        field.set(null, 0L);
    }

    static Activity store() {
        Activity home = Start.launch();
        Start.idle();
        Start.find(home.getWindow().getDecorView(), "小说").performClick();
        Start.settle();
        return home;
    }

    static void dump(View v, String ind) {
        System.out.println("DUMP " + ind + v + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    /** A novel of the store's module opens its details; reading starts at chapter 1; the reader puts it on the shelf. */
    @Test
    public void storeDetailsReadShelf() {
        Activity home = store();
        View pager = home.findViewById(R.id.mt_view_pager);
        Activity details = Start.open(home, () -> ((View) Start.find(pager, "山海旧梦").getParent()).performClick());
        assertTrue(Start.texts(details).toString(), Start.texts(details).containsAll(Arrays.asList("山海旧梦", "作者：青衫")));
        Activity reader = Start.open(details, () -> details.findViewById(R.id.start_read_btn).performClick());
        String text = ((TextView) reader.findViewById(R.id.chapter_content)).getText().toString();
        assertTrue(text, text.startsWith("第一章 山门\n\n") && text.length() > 40);
        reader.findViewById(R.id.toolbar_right_tv).performClick();
        Start.settle();
        Activity shelf = Start.open(home, () -> Start.find(pager, "书架").performClick());
        assertTrue(Start.texts(shelf).toString(), Start.texts(shelf).contains("山海旧梦"));
    }
}
