/*
 * Drives the app's share panel to QQ, Qzone, Weibo and WeChat and plays back each app's answer. A
 * book is shared from its details page, a finished card collection and a full medal are shared as
 * images, and a chapter is shared from the reader. The panel is opened from a page and a channel
 * is tapped by its label. What the panel starts is read from Robolectric's recorded intents and
 * fed back as a result, a new intent, or a WeChat SDK message. The checks are on the toast,
 * whether the panel finishes, the server's request log and the temporary image file. A fresh
 * process follows each test.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.ralrodex.cm.huawei.wxapi.WXEntryActivity;
import com.ralrodex.cm.ui.HomeActivity;
import com.ralrodex.share.WeiBoShareActivity;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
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
    public void newProcess() {
        Start.newProcess();
    }

    /** QQ answers done: the app says so, reports the share task and closes; Qzone cancelled, and a QQ error, report nothing. */
    @Test
    public void aBookSharedToQqAndQzoneEndsAsQqAnswers() throws Exception {
        // Each test registers its own phone number and signs in before book 1001's details open.
        Activity details = details("13922220001");
        Activity panel = panel(details);
        tap(panel, "QQ好友");
        // qq returns the panel's start-for-result, whose intent carries QQ's package and the share
        // extras.
        ShadowActivity.IntentForResult qq = qq(panel);
        assertEquals("com.tencent.mobileqq", qq.intent.getComponent().getPackageName());
        // The share link is the server base URL plus /share/book/ and the book id passed to
        // details.
        assertEquals(Start.Host.server.getBaseUrl() + "/share/book/1001", qq.intent.getStringExtra("targetUrl"));
        assertEquals("星河守望者", qq.intent.getStringExtra("title"));
        // The panel receives the result as QQ's reply: RESULT_OK with a response whose ret is 0.
        // settle lets the toast, the share-task report and the panel's finish run.
        shadowOf(panel).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}"));
        Start.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isFinishing());

        // Qzone is answered RESULT_CANCELED with no data, and QQ is answered RESULT_OK with error
        // code -6. Both must close the panel with no toast. ShadowToast.reset makes the assertNull
        // see only this round's toasts.
        for (String channel : new String[]{"QQ空间", "QQ好友"}) {
            ShadowToast.reset();
            panel = panel(details);
            tap(panel, channel);
            qq = qq(panel);
            // The request code tells the two channels apart: Tencent's Qzone code for QQ空间 and its
            // QQ code for QQ好友.
            assertEquals(channel.equals("QQ空间") ? Tencent.REQUEST_QZONE_SHARE : Tencent.REQUEST_QQ_SHARE, qq.requestCode);
            Intent error = new Intent().putExtra(Tencent.KEY_ERROR_CODE, -6).putExtra(Tencent.KEY_ERROR_MSG, "failed");
            shadowOf(panel).receiveResult(qq.intent, channel.equals("QQ空间") ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    channel.equals("QQ空间") ? null : error);
            Start.settle();
            assertNull(ShadowToast.getTextOfLatestToast());
            assertTrue(panel.isFinishing());
        }
        // Only the first, successful share may report the share task, so exactly one
        // /Api/Task/doShare appears across the three shares.
        assertEquals(1, Collections.frequency(Start.Host.server.getRequests(), "/Api/Task/doShare"));
    }

    /** Weibo: WeiBoShareActivity hands the book's text and cover to Weibo; a failure leaves the panel, a share ends it. */
    @Test
    public void aBookSharedToWeiboEndsAsWeiboAnswers() throws Exception {
        Activity details = details("13922220002");
        Activity panel = panel(details);
        tap(panel, "新浪微博");
        // weibo builds WeiBoShareActivity from the panel's intent; that activity's next start is
        // the hand-off to Weibo's composer.
        ActivityController<WeiBoShareActivity> weibo = weibo(panel);
        Intent composer = shadowOf(weibo.get()).getNextStartedActivity();
        assertEquals("com.sina.weibo", composer.getComponent().getPackageName());
        // The text must end with the title followed directly by the share link, with nothing
        // between them, and the cover goes as an image extra.
        assertTrue(composer.getStringExtra("_weibo_message_text"),
                composer.getStringExtra("_weibo_message_text").endsWith("星河守望者" + Start.Host.server.getBaseUrl() + "/share/book/1001"));
        assertNotNull(composer.getParcelableExtra("_weibo_message_image"));
        // A result of 2, not RESULT_OK, closes WeiBoShareActivity but leaves the panel open, as
        // the failure case requires.
        weibo.newIntent(new Intent().putExtra(WbShareHandler.EXTRA_RESULT, 2));
        assertTrue(weibo.get().isFinishing());
        assertFalse(panel.isFinishing());

        Start.idle();
        tap(panel, "新浪微博");
        weibo = weibo(panel);
        // RESULT_OK ends the share: the success toast shows and the panel finishes.
        weibo.newIntent(new Intent().putExtra(WbShareHandler.EXTRA_RESULT, WbShareHandler.RESULT_OK));
        Start.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isFinishing());
        // Weibo's answer to a share made through Umeng comes to WBShareActivity: none waits, it closes
        Intent umengAnswer = new Intent().putExtra(WbShareHandler.EXTRA_RESULT, WbShareHandler.RESULT_OK);
        // setup runs create, start and resume. WBShareActivity must finish even though no share
        // from this panel is waiting for it.
        assertTrue(Robolectric.buildActivity(WBShareActivity.class, umengAnswer).setup().get().isFinishing());
    }

    /** With WeChat installed (the test's own package, signed as the SDK checks), the book goes to WeChat; its answer comes through WXEntryActivity. */
    @Test
    public void aBookSharedToWeChatEndsAsWeChatAnswers() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package's signature is the SDK's own WX_APP_SIGNATURE, read by reflection, so the
        // SDK's install and signature check accepts com.tencent.mm.
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity panel = panel(details("13922220006"));
        tap(panel, "微信好友");
        Start.settle();
        // The SDK starts WeChat from the application, so the intent is read from the application's
        // shadow instead of the panel's.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras to check the web page link and that the
        // scene is WXSceneSession.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(Start.Host.server.getBaseUrl() + "/share/book/1001", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The response carries the request's transaction and ERR_OK and is addressed to this
        // package's WXEntryActivity.
        resp.transaction = req.transaction;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = "com.ralrodex.cm";
        answer.targetClassName = WXEntryActivity.class.getName();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        // The wrapper reports com.tencent.mm as its package, so the message sent through it
        // appears to come from WeChat.
        Context weChatApp = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(weChatApp, answer);
        // The started reply gets the wx_token_key extra with the SDK's token value before it is
        // followed into WXEntryActivity.
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // WXEntryActivity finishes after passing the answer on; the panel shows the success toast
        // and closes.
        assertTrue(Start.follow(reply).isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isFinishing());
    }

    /** WeChat is not installed: the channel says so, hands nothing on and the panel stays. */
    @Test
    public void weChatMomentsWithoutWeChatSaysSo() throws Exception {
        Activity panel = panel(details("13922220003"));
        tap(panel, "朋友圈");
        Start.settle();
        // Without WeChat installed, the channel starts nothing and only shows 未安装微信, so the panel
        // stays open.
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
            // "10020" + level gives card ids 100201 to 100204, one of each. Those cards plus the
            // collectingExchange call for series 1002 finish the collection before sign-in.
            Start.Host.server.giveCard(user.get("userId").getAsString(), "10020" + level, 1);
        }
        Accounts.call("MCard/collectingExchange", "seriesId=1002&token=" + user.get("userToken").getAsString());
        Accounts.signIn(user);
        Activity collection = Start.open(home, () -> ActivityNavigator.openCardCollection(home, "1002"));
        View share = collection.findViewById(R.id.toolbar_right_img);
        // The collection's toolbar share button must be visible before it is clicked.
        assertEquals(View.VISIBLE, share.getVisibility());
        Start.idle();
        share.performClick();
        Activity panel = Start.follow(shadowOf(collection).getNextStartedActivity());
        assertTrue(Start.texts(panel).toString(), Start.texts(panel).contains("第1个获得卡牌「青梅落雨时图鉴」：获得集齐可兑换专属头像框"));
        tap(panel, "QQ好友");
        ShadowActivity.IntentForResult qq = qq(panel);
        // The image share's req_type is expected to be 5, with the drawn card saved at
        // imageLocalUrl.
        assertEquals(5, qq.intent.getIntExtra("req_type", 0));
        File image = new File(qq.intent.getStringExtra("imageLocalUrl"));
        // The file must decode to a bitmap wider than zero, so a real image was written before QQ
        // was called.
        assertTrue(BitmapFactory.decodeFile(image.getPath()).getWidth() > 0);
        shadowOf(panel).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{}"));
        Start.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // After QQ answers, the panel has deleted the temporary image.
        assertFalse(image.exists());
    }

    /** A full-level medal from the user centre: the drawn share card is published to Qzone as a saved image. */
    @Test
    public void aFullMedalIsSharedAsAnImage() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register("13922220005");
        // 250 of aid: the urge card's full level
        Start.Host.server.setCoins(user.get("userId").getAsString(), 250);
        // Spending all 250 coins on book 1001 reaches the urge card's full level.
        Accounts.call("Acclaim/doAcclaim", "bookId=1001&price=250&token=" + user.get("userToken").getAsString());
        Accounts.signIn(user);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_MINE);
        Start.settle();
        Activity centre = Start.open(home, () -> home.findViewById(R.id.zoom_view_login).performClick());
        tap(centre, "催更卡");
        Start.settle();
        Dialog medal = ShadowDialog.getLatestDialog();
        // The medal dialog must show the full-level label 已满级（前1%）.
        assertNotNull(Start.find(medal.getWindow().getDecorView(), "已满级（前1%）"));
        Activity panel = Start.open(centre, () -> medal.findViewById(R.id.card_share_tv).performClick());
        tap(panel, "QQ空间");
        Intent qzone = qq(panel).intent;
        // The Qzone image share is expected with req_type 3, and its first imageUrl entry is the
        // saved card.
        assertEquals(3, qzone.getIntExtra("req_type", 0));
        File image = new File(qzone.getStringArrayListExtra("imageUrl").get(0));
        // The saved share card must be 1334 pixels high.
        assertEquals(1334, BitmapFactory.decodeFile(image.getPath()).getHeight());
        shadowOf(panel).receiveResult(qzone, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{}"));
        Start.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // As with QQ, Qzone's answer removes the temporary file.
        assertFalse(image.exists());
    }

    /** The reader's share button: the chapter's share page, from the server, goes to QQ with the book and chapter. */
    @Test
    public void aChapterIsSharedFromTheReader() {
        Activity home = Start.launch();
        // Opening book 1001 at chapter 1 is what makes the reader's share page point at chapter
        // 100101.
        Activity reader = Start.open(home, () -> ActivityNavigator.openRead(home, "1001", 1, "test"));
        Activity panel = Start.open(reader, () -> reader.findViewById(R.id.img_share_btn).performClick());
        tap(panel, "QQ好友");
        Intent qq = qq(panel).intent;
        assertEquals(Start.Host.server.getBaseUrl() + "/share/chapter/100101", qq.getStringExtra("targetUrl"));
        assertEquals("星河守望者", qq.getStringExtra("title"));
        // The summary must begin with the chapter label 第1话 followed by a space.
        assertTrue(qq.getStringExtra("summary"), qq.getStringExtra("summary").startsWith("第1话 "));
    }

    /**
     * Registers and signs in a new account for the given phone, then opens book 1001's details
     * from home.
     */
    private static Activity details(String phone) throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register(phone));
        return Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
    }

    /**
     * The details page's circle share button opens the panel.
     */
    private static Activity panel(Activity details) {
        return Start.open(details, () -> details.findViewById(R.id.btn_circle_share).performClick());
    }

    /** What the panel handed to QQ (the share screen started for its result). */
    private static ShadowActivity.IntentForResult qq(Activity panel) {
        // One intent is popped from the panel's plain started list, then the oldest start made for
        // a result is returned; only that one holds the request code the callers check.
        shadowOf(panel).getNextStartedActivity();
        return shadowOf(panel).getNextStartedActivityForResult();
    }

    private static ActivityController<WeiBoShareActivity> weibo(Activity panel) {
        // Robolectric does not run started intents, so WeiBoShareActivity is built from the
        // panel's intent and set up here, and settle lets it hand on to Weibo.
        ActivityController<WeiBoShareActivity> weibo =
                Robolectric.buildActivity(WeiBoShareActivity.class, shadowOf(panel).getNextStartedActivity()).setup();
        Start.settle();
        return weibo;
    }

    private static void tap(Activity activity, String text) {
        // The label is searched for in the activity's whole window.
        Start.tap(activity.getWindow().getDecorView(), text);
    }
}
