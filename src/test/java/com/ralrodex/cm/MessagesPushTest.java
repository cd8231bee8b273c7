/*
 * Covers the message centre, the push receivers and the month card's reminder alarm. Accounts and
 * server state are set up through Accounts.call and Start.Host.server. Pushes are simulated by
 * sending, from the application, the same broadcasts or intents the push SDKs deliver. Activities
 * and notifications started from the application context are caught through its shadow by
 * nextStarted and notification. The reminder test takes the PendingIntent of the alarm set at
 * launch and fires its saved intent by hand to make the alarm ring.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.google.gson.JsonObject;
import com.ralrodex.cm.business.push.PopupPushActivity;
import com.ralrodex.cm.ui.details.BookDetailsActivity;
import com.ralrodex.cm.ui.monthcard.MonthCardActivity;
import com.ralrodex.cm.ui.msg.MyMessageActivity;
import com.ralrodex.cm.ui.signin.ReactiveManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;

/**
 * Messages (my messages from the mine tab, system pushes and private messages), push messages as the
 * push SDKs hand them to the app's receivers, and the month card's reminder alarm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class MessagesPushTest {

    @After
    public void newProcess() {
        Start.newProcess();
    }

    /**
     * Every server call here authenticates with the userToken field of the account returned by
     * Accounts.register.
     */
    private static String token(JsonObject user) {
        return user.get("userToken").getAsString();
    }

    /**
     * Another account replies to my comment and praises it: the mine tab's dot, then my messages' tabs: the
     * reply, the praise, the system pushes and my private welcome; once seen, the server counts none new.
     */
    @Test
    public void myMessagesShowRepliesPraisesPushesAndPrivateMessages() throws Exception {
        JsonObject me = Accounts.register("13700000001");
        JsonObject other = Accounts.register("13700000002");
        // Both accounts act on chapter 100101 before the first one signs in, so its message counts
        // already hold new items when the mine tab loads.
        String comment = Accounts.call("Comment/add", "token=" + token(me) + "&chapterId=100101&content=我的评论")
                .get("commentId").getAsString();
        // A Comment/add carrying a commentId is the reply to that comment.
        Accounts.call("Comment/add", "token=" + token(other) + "&chapterId=100101&content=说得对&commentId=" + comment);
        Accounts.call("Comment/up", "token=" + token(other) + "&commentId=" + comment);
        Accounts.signIn(me);
        Activity home = MineTest.mineTab();
        View row = home.findViewById(R.id.mine_msg);
        // The red view on the messages row marks unseen messages.
        assertEquals(View.VISIBLE, row.findViewById(R.id.mine_red_view).getVisibility());

        MyMessageActivity messages = (MyMessageActivity) Start.follow(MineTest.click(home, R.id.mine_msg));
        List<String> texts = Start.texts(messages);
        // The reply tab shows the replier's name, the reply and my comment it answers.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("用户0002", "说得对", "我的评论")));
        tab(messages, R.string.my_msg_praise);
        assertTrue(Start.texts(messages).contains(messages.getString(R.string.my_msg_praised)));
        tab(messages, R.string.push);
        assertTrue(Start.texts(messages).toString(), Start.texts(messages).containsAll(java.util.Arrays.asList("欢迎使用", "新作上线")));
        tab(messages, R.string.private_msg);
        assertTrue(Start.texts(messages).contains("欢迎来到这里，用户0001！有问题可以在问题反馈里告诉我们。"));
        // Asked after all four tabs have been opened, the server must count zero new messages of
        // each kind.
        JsonObject counts = Accounts.call("Message/getStatistcsByNew", "token=" + token(me));
        // The key names are exactly the ones the server's reply uses.
        for (String count : new String[]{"commentNewMgCount", "praiseNewMsgCount", "sysNewMsgCount", "privateNewMsgCount"}) {
            assertEquals(count, 0, counts.get(count).getAsInt());
        }
    }

    private static void tab(Activity activity, int title) {
        // Finds the tab by its displayed title text and clicks it.
        Start.find(activity.getWindow().getDecorView(), activity.getString(title)).performClick();
        Start.settle();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Receivers start activities from the application context, so the started intent is read from
     * the application's shadow after pending work settles.
     */
    private static Intent nextStarted() {
        Start.settle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** JPush: a reactive push on arrival marks the come-back gift; a tap on a system push opens my messages. */
    @Test
    public void jpushOpensItsTarget() throws Exception {
        Accounts.signIn(Accounts.register("13700000006"));
        Start.launch();
        // setPackage limits the broadcast to this app's receivers.
        Intent received = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app().getPackageName());
        app().sendBroadcast(received.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"pushReactive\"}"));
        Start.settle();
        // A pushReactive type on arrival sets the come-back gift flag, without any tap.
        assertTrue(ReactiveManager.getInstance().isReceiveReactive());

        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app().getPackageName());
        app().sendBroadcast(opened.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"pushSystem\"}"));
        Activity home = Start.follow(nextStarted());
        assertTrue(home instanceof MyMessageActivity);
        // The system push opens my messages with to_msg_position 1.
        assertEquals(1, home.getIntent().getIntExtra("to_msg_position", -1));
        // a tap with empty extras still opens the app
        app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", ""));
        // Empty extras fall back to opening HomeActivity.
        assertEquals(com.ralrodex.cm.ui.HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Aliyun push: the notification shows, and a tap on it opens the book its data names. */
    @Test
    public void aliyunNotificationOpensItsBook() throws Exception {
        Start.launch();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("type", "pushBook");
        extras.put("data", "{\"bookId\":\"1001\",\"bookName\":\"青梅落雨时\"}");
        // The notification action carries the title, summary and an extra map whose data holds the
        // book id.
        app().sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION).setPackage(app().getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, "新书推荐").putExtra(MessageReceiver.EXTRA_SUMMARY, "青梅落雨时上线了")
                .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, extras));
        Start.settle();
        // notification() throws if no notification with this title was posted.
        Notification notification = notification("新书推荐");
        // a silent message without a type is dropped
        app().sendBroadcast(new Intent(MessageReceiver.ACTION_MESSAGE).setPackage(app().getPackageName())
                .putExtra(MessageReceiver.EXTRA_CONTENT, "{}"));
        // Firing the notification's contentIntent stands for the user tapping it.
        notification.contentIntent.send();
        Activity details = Start.follow(nextStarted());
        assertTrue(details instanceof BookDetailsActivity);
        assertEquals("1001", details.getIntent().getStringExtra("bookId"));
    }

    /** A vendor channel's notification opens PopupPushActivity, which goes on to the push's target. */
    @Test
    public void vendorChannelOpensPopupPushAndItsTarget() throws Exception {
        Accounts.signIn(Accounts.register("13700000007"));
        Activity splash = Start.launch();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("type", "pushPrivateMessage");
        Intent popup = new Intent(splash, PopupPushActivity.class).putExtra(MessageReceiver.EXTRA_TITLE, "私信")
                .putExtra(MessageReceiver.EXTRA_SUMMARY, "你有一条新私信").putExtra(MessageReceiver.EXTRA_EXTRA_MAP, extras);
        // Following the popup intent ends on the push's target, here my messages for a
        // private-message push.
        Activity target = Start.follow(popup);
        assertTrue(target instanceof MyMessageActivity);
        assertEquals(1, target.getIntent().getIntExtra("to_msg_position", -1));
    }

    /**
     * The month card's reminder: the alarm the app sets at its start, when it rings, reminds a card holder whose
     * award is untaken, once a day, sets the next alarm, and the reminder opens the month card.
     */
    @Test
    public void monthCardReminderOncePerDay() throws Exception {
        JsonObject holder = Accounts.register("13700000005");
        // Makes the next order paid, so that the status query below completes the month card
        // purchase (productType 2, card 1).
        Start.Host.server.payNextOrder();
        String order = Accounts.call("Trade/createOrder", "token=" + token(holder) + "&productType=2&monthCardId=1&payType=1")
                .get("orderNum").getAsString();
        Accounts.call("Trade/queryOrderStatus", "token=" + token(holder) + "&orderNum=" + order);
        Accounts.signIn(holder);
        Start.launch();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The alarm set at launch is read back as the intent saved in its PendingIntent;
        // broadcasting that intent makes the alarm ring.
        Intent ring = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        app().sendBroadcast(ring);
        Start.settle();
        // The first ring posts the reminder, and its tap opens MonthCardActivity.
        Notification reminder = notification("会员返券");
        assertEquals(MonthCardActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        // Clears the reminder so that a second one on the same day would be visible in the count.
        manager().cancelAll();
        app().sendBroadcast(ring);
        Start.settle();
        // A second ring on the same day posts nothing.
        assertEquals(0, shadowOf(manager()).size());
        // the next alarm is tomorrow's
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime > ring.getLongExtra("key_alarm_date", 0));
    }

    private static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification notification(String title) {
        ShadowNotificationManager shadow = shadowOf(manager());
        for (Notification notification : shadow.getAllNotifications()) {
            // Matches a notification by its EXTRA_TITLE, comparing the text's contents.
            if (title.contentEquals(notification.extras.getCharSequence(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        // The failure message lists every posted notification, to show what arrived instead.
        throw new AssertionError("no notification " + title + " in " + shadow.getAllNotifications());
    }
}
