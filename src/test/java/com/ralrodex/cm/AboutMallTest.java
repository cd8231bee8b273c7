/*
 * Robolectric tests that drive the app from its home screen. Each test taps through the Start and
 * MineTest helpers and turns the Intent a click returns into the next activity with Start.follow.
 * It then checks shown texts, intent data, toasts, or the web page a screen loaded. Web pages are
 * checked by fetching the loaded URL's path and query from the test server.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralrodex.cm.data.api.WebUrls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The about page's contacts, the M-star mall and the web pages of the aid rank and of past topics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class AboutMallTest {

    /**
     * Runs after every test, so each test begins from the state that Start.newProcess leaves.
     */
    @After
    public void newProcess() {
        Start.newProcess();
    }

    /** Settings → about: the server's Weibo, WeChat, QQ group and mail rows; each tap opens its app with the id. */
    @Test
    public void theAboutPageShowsTheServersContactsAndOpensEach() {
        Activity home = MineTest.mineTab();
        Activity settings = Start.follow(MineTest.click(home, R.id.mine_setting));
        Activity about = Start.follow(MineTest.click(settings, R.id.mine_about_us));
        List<String> texts = Start.texts(about);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("官方微博", "拉罗漫画官方", "官方微信", "拉罗漫画",
                "官方QQ", "641302587", "商务合作", "business@ralrodex.com")));

        // Only Weibo and QQ are installed in the shadow package manager, so their taps return
        // intents carrying their app links, while the WeChat tap at the end finds no app and shows
        // the install toast.
        for (String app : new String[]{"com.sina.weibo", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(about.getPackageManager()).installPackage(info);
        }
        assertEquals("sinaweibo://userinfo?uid=5830164927", MineTest.click(about, R.id.about_us_weibo).getDataString());
        // Only the end of the QQ data string is pinned, so the rest of the link can change without
        // failing this check.
        assertTrue(MineTest.click(about, R.id.about_us_qq).getDataString().endsWith("%26k%3DaZ3kP9xQ7mT2vL8c"));
        assertEquals("mailto:business@ralrodex.com", MineTest.click(about, R.id.about_us_business_cooperation).getDataString());
        Start.idle();
        about.findViewById(R.id.about_us_weixin).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** The mall is open: the mine tab's row opens it. */
    @Test
    public void theMallOpensFromTheMineTab() throws Exception {
        Activity home = MineTest.mineTab();
        Activity mall = Start.follow(MineTest.click(home, R.id.mine_mm_star_store));
        assertTrue(Start.texts(mall).toString(), Start.texts(mall).contains("M星商城"));
        assertEquals(WebUrls.getMallUrl(), loaded(mall));
        assertTrue(page(mall).contains("<title>M星商城</title>"));
    }

    /** The aid rank's "?" names the book and its awards; a past topic (the topic page's 更多专题) names its books. */
    @Test
    public void theAidDescriptionAndAPastTopicNameTheirBooks() throws Exception {
        Activity home = Start.launch();
        Activity details = RecDetailTopicsTest.openBanner(home, 0);
        Activity rank = Start.follow(MineTest.click(details, R.id.aid_rank_layout));
        String aid = page(Start.follow(MineTest.click(rank, R.id.toolbar_right_img)));
        assertTrue(aid, aid.contains("为《星河守望者》助力") && aid.contains("先是《星河守望者》的四张卡片"));

        Activity topic = RecDetailTopicsTest.openBanner(home, RecDetailTopicsTest.TOPIC_BANNER);
        Start.idle();
        Start.find(RecDetailTopicsTest.row(topic, "更多专题"), "更多专题").performClick();
        Activity past = Start.follow(shadowOf(topic).getNextStartedActivity());
        ListView list = past.findViewById(R.id.reco_sec_list);
        Start.idle();
        View row = Start.find(list, "科幻专题");
        // The label itself has no click listener, so the loop climbs to the nearest ancestor that
        // has one; if none does, the cast of the root's parent fails and the test errors.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        String subject = page(Start.follow(shadowOf(past).getNextStartedActivity()));
        assertTrue(subject, subject.contains("<title>科幻专题</title>") && subject.contains("《星河守望者》") && subject.contains("《机甲少年》"));
    }

    /**
     * Reads the screen's private webView field by reflection, so renaming that field in the
     * activity breaks every web check in this class.
     */
    private static String loaded(Activity web) {
        return shadowOf((WebView) ReflectionHelpers.getField(web, "webView")).getLastLoadedUrl();
    }

    /** The page the web screen loaded, as the stand-in serves it (over http, which the stand-in speaks). */
    private static String page(Activity web) throws Exception {
        // Keeps only the path and query of the loaded URL and requests them from the test server:
        // a loaded path such as /x.html?a=1 is appended unchanged to the server's base URL.
        URL url = new URL(loaded(web));
        URL served = new URL(Start.Host.server.getBaseUrl() + url.getFile());
        // The \A delimiter makes next() return the whole body as one token; an empty body makes
        // next() throw NoSuchElementException.
        return new Scanner(served.openStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
