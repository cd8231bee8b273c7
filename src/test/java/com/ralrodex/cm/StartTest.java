package com.ralrodex.cm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.ralrodex.cm.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The program starts as the start command runs it: splash, then home with its four tabs filled from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class StartTest {

    @Test
    public void theSplashLeadsHomeAndEachTabShowsTheServersData() {
        Activity home = Start.launch();
        assertTrue(home instanceof HomeActivity);
        // with no video playing, the volume keys are left to the system
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        List<String> texts = Start.texts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("推荐", "分类", "书架", "我的", "编辑推荐", "星河守望者")));

        TabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(HomeActivity.TAB_SORT);
        Start.settle();
        assertTrue(Start.texts(home).toString(), Start.texts(home).containsAll(Arrays.asList("新书", "猫咪侦探社")));
        tabs.setCurrentTab(HomeActivity.TAB_BOOKRACK);
        Start.settle();
        assertTrue(Start.texts(home).toString(), Start.texts(home).contains("为你推荐"));
        tabs.setCurrentTab(HomeActivity.TAB_MINE);
        Start.settle();
        assertTrue(Start.texts(home).toString(), Start.texts(home).contains("去登录"));
    }
}
