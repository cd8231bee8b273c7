package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

/** The hourly notice of subscribed books with new chapters, which the app starts with itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class UpdateNoticeTest {

    @After
    public void newProcess() {
        Start.newProcess();
    }

    /**
     * A chapter comes out for a book the account subscribed to: within the hour the app's timer asks the server
     * and the notice names the book; tapped, it opens the bookrack with the book's update.
     */
    @Test
    public void aNewChapterOfASubscribedBookIsNoticedAndOpensTheBookrack() throws Exception {
        JsonObject me = Accounts.register("13600000001");
        Accounts.signIn(me);
        Activity launched = Start.launch();
        Activity details = Start.open(launched, () -> ActivityNavigator.openBookDetails(launched, "1003", "猫咪侦探社", "test"));
        details.findViewById(R.id.text_subscription).performClick();
        Start.settle();
        Start.Host.server.publishChapter("1003");
        // the phone is in China, as the app's users: the timer asks only while the hour of the last answer's time
        // (0 before any) is not the hour it keeps, 0 at start, and time 0 is hour 0 in UTC
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
            Start.settle();
        } finally {
            TimeZone.setDefault(zone);
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notices = shadowOf(manager).getAllNotifications();
        assertEquals(notices.toString(), 1, notices.size());
        assertEquals("主上,《猫咪侦探社》更新了~等待着您归来品尝哦~",
                notices.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notices.get(0).contentIntent.send();
        Start.settle();
        Activity home = Start.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(HomeActivity.TAB_BOOKRACK, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
        List<String> texts = Start.texts(home);
        assertTrue(texts.toString(), texts.contains("猫咪侦探社") && texts.contains("更新1话"));
    }
}
