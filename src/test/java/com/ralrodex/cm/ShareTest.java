package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.base.event.UiEventHandler;
import com.ralrodex.share.WeiBoShareActivity;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.Tencent;
import com.teltaza.base.event.EventBusUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

/**
 * Sharing from the share panel: a book from its details to QQ, Qzone, Weibo and WeChat, a finished
 * card collection as an image. No share app is installed here: QQ's and Weibo's stand-ins hand the
 * share on and the test answers as the app would be answered; WeChat says it is not installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class ShareTest {

    @After
    public void endProcess() {
        EventBusUtils.unregister(UiEventHandler.INSTANCE);
        ReflectionHelpers.setStaticField(ActivityNavigator.class, "lastClickTime", 0L);
    }

    /** QQ answers done: the app says so, reports the share task and closes; Qzone cancelled, and a QQ error, report nothing. */
    @Test
    public void aBookSharedToQqAndQzoneEndsAsQqAnswers() throws Exception {
        Activity details = details("13922220001");
        Activity panel = panel(details);
        tap(panel, "QQ好友");
        ShadowActivity.IntentForResult qq = qq(panel);
        assertEquals("com.tencent.mobileqq", qq.intent.getComponent().getPackageName());
        assertEquals(Start.Host.server.getBaseUrl() + "/share/book/1001", qq.intent.getStringExtra("targetUrl"));
        assertEquals("星河守望者", qq.intent.getStringExtra("title"));
        shadowOf(panel).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}"));
        Start.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isFinishing());

        for (String channel : new String[]{"QQ空间", "QQ好友"}) {
            ShadowToast.reset();
            panel = panel(details);
            tap(panel, channel);
            qq = qq(panel);
            assertEquals(channel.equals("QQ空间") ? Tencent.REQUEST_QZONE_SHARE : Tencent.REQUEST_QQ_SHARE, qq.requestCode);
            Intent error = new Intent().putExtra(Tencent.KEY_ERROR_CODE, -6).putExtra(Tencent.KEY_ERROR_MSG, "failed");
            shadowOf(panel).receiveResult(qq.intent, channel.equals("QQ空间") ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    channel.equals("QQ空间") ? null : error);
            Start.settle();
            assertNull(ShadowToast.getTextOfLatestToast());
            assertTrue(panel.isFinishing());
        }
        assertEquals(1, Collections.frequency(Start.Host.server.getRequests(), "/Api/Task/doShare"));
    }

    /** Weibo: WeiBoShareActivity hands the book's text and cover to Weibo; a failure leaves the panel, a share ends it. */
    @Test
    public void aBookSharedToWeiboEndsAsWeiboAnswers() throws Exception {
        Activity details = details("13922220002");
        Activity panel = panel(details);
        tap(panel, "新浪微博");
        ActivityController<WeiBoShareActivity> weibo = weibo(panel);
        Intent composer = shadowOf(weibo.get()).getNextStartedActivity();
        assertEquals("com.sina.weibo", composer.getComponent().getPackageName());
        assertTrue(composer.getStringExtra("_weibo_message_text"),
                composer.getStringExtra("_weibo_message_text").endsWith("星河守望者" + Start.Host.server.getBaseUrl() + "/share/book/1001"));
        assertNotNull(composer.getParcelableExtra("_weibo_message_image"));
        weibo.newIntent(new Intent().putExtra(WbShareHandler.EXTRA_RESULT, 2));
        assertTrue(weibo.get().isFinishing());
        assertFalse(panel.isFinishing());

        Start.idle();
        tap(panel, "新浪微博");
        weibo = weibo(panel);
        weibo.newIntent(new Intent().putExtra(WbShareHandler.EXTRA_RESULT, WbShareHandler.RESULT_OK));
        Start.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isFinishing());
        // Weibo's answer to a share made through Umeng comes to WBShareActivity: none waits, it closes
        assertTrue(Robolectric.buildActivity(WBShareActivity.class, composer).setup().get().isFinishing());
    }

    /** WeChat is not installed: the channel says so, hands nothing on and the panel stays. */
    @Test
    public void weChatMomentsWithoutWeChatSaysSo() throws Exception {
        Activity panel = panel(details("13922220003"));
        tap(panel, "朋友圈");
        Start.settle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(panel).getNextStartedActivity());
        assertFalse(panel.isFinishing());
    }

    /** A finished collection's share button: the card drawn with its QR code goes to QQ as a saved image, deleted once QQ answers. */
    @Test
    public void aFinishedCollectionIsSharedAsAnImage() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register("13922220004");
        for (int level = 1; level <= 4; level++) {
            Start.Host.server.giveCard(user.get("userId").getAsString(), "10020" + level, 1);
        }
        Accounts.call("MCard/collectingExchange", "seriesId=1002&token=" + user.get("userToken").getAsString());
        Accounts.signIn(user);
        Activity collection = Start.open(home, () -> ActivityNavigator.openCardCollection(home, "1002"));
        View share = collection.findViewById(R.id.toolbar_right_img);
        assertEquals(View.VISIBLE, share.getVisibility());
        Start.idle();
        share.performClick();
        Activity panel = Start.follow(shadowOf(collection).getNextStartedActivity());
        assertTrue(Start.texts(panel).toString(), Start.texts(panel).contains("第1个获得卡牌「青梅落雨时图鉴」：获得集齐可兑换专属头像框"));
        tap(panel, "QQ好友");
        ShadowActivity.IntentForResult qq = qq(panel);
        assertEquals(5, qq.intent.getIntExtra("req_type", 0));
        File image = new File(qq.intent.getStringExtra("imageLocalUrl"));
        assertTrue(BitmapFactory.decodeFile(image.getPath()).getWidth() > 0);
        shadowOf(panel).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{}"));
        Start.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(image.exists());
    }

    private static Activity details(String phone) throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register(phone));
        return Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
    }

    private static Activity panel(Activity details) {
        return Start.open(details, () -> details.findViewById(R.id.btn_circle_share).performClick());
    }

    /** What the panel handed to QQ (the share screen started for its result). */
    private static ShadowActivity.IntentForResult qq(Activity panel) {
        shadowOf(panel).getNextStartedActivity();
        return shadowOf(panel).getNextStartedActivityForResult();
    }

    private static ActivityController<WeiBoShareActivity> weibo(Activity panel) {
        ActivityController<WeiBoShareActivity> weibo =
                Robolectric.buildActivity(WeiBoShareActivity.class, shadowOf(panel).getNextStartedActivity()).setup();
        Start.settle();
        return weibo;
    }

    private static void tap(Activity activity, String text) {
        View view = Start.find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
