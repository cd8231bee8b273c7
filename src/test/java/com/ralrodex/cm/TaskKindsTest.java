package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.task.TaskActivity;
import com.tencent.tauth.Tencent;
import com.teltaza.ebk.provider.api.bean.comic.TaskItemBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The task page's kinds of task (each button opening its page, a task done paid once), the reports that complete
 * tasks (reading time, rating the app, sharing) and the mine tab's task line and activity box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class TaskKindsTest {

    @After
    public void newProcess() {
        Start.newProcess();
    }

    private static String token;

    /** The task page from the mine tab's sign-in button, the account signed in. */
    private static TaskActivity taskPage() {
        Activity task = Start.follow(MineTest.click(MineTest.mineTab(), R.id.signin_tv));
        assertTrue(String.valueOf(task), task instanceof TaskActivity);
        return (TaskActivity) task;
    }

    /** The task's item of the page's list (the n-th of its type), its row scrolled into sight. */
    private static View button(TaskActivity page, int type, int n) {
        ListView list = page.findViewById(R.id.recycler_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TaskItemBean && ((TaskItemBean) item).type == type && n-- == 0) {
                list.setSelection(i);
                Start.settle();
                return list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.right_layout);
            }
        }
        throw new AssertionError("no task " + type);
    }

    /** Taps the task's button, as the user does after a moment, and gives what it opened. */
    private static Intent tap(TaskActivity page, int type, int n) {
        View button = button(page, type, n);
        ReflectionHelpers.setStaticField(ActivityNavigator.class, "lastClickTime", 0L);
        Start.idle();
        button.performClick();
        Start.settle();
        return shadowOf(page).getNextStartedActivity();
    }

    private static String text(TaskActivity page, int type) {
        return ((TextView) ((View) button(page, type, 0).getParent()).findViewById(R.id.right_btn)).getText().toString();
    }

    private static String progress(TaskActivity page, int type) {
        return ((TextView) ((View) button(page, type, 0).getParent()).findViewById(R.id.progress_tv)).getText().toString();
    }

    private static JsonObject signIn(String phone) throws Exception {
        JsonObject user = Accounts.register(phone);
        token = user.get("userToken").getAsString();
        Accounts.signIn(user);
        return user;
    }

    /** The server's whole answer to the account's call (errorCode, errorMsg, data). */
    private static JsonObject api(String path, String form) throws Exception {
        return Accounts.answer(path, form + "&token=" + token);
    }

    /** The app started again (a new process, the account still signed in). */
    private static void again() {
        Start.newProcess();
    }

    /**
     * The task page lists a task of each kind; each one's button opens its page (a book of its list, the rank, the
     * profile, a novel, the market, a chapter, the collection, the invite code, each link); read, the chapter task
     * is done, its award paid once.
     */
    @Test
    public void eachKindOpensItsPageAndPaysOnce() throws Exception {
        signIn("13755500001");
        TaskActivity page = taskPage();
        List<Integer> types = new ArrayList<>();
        ListView list = page.findViewById(R.id.recycler_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof TaskItemBean) {
                types.add(((TaskItemBean) list.getAdapter().getItem(i)).type);
            }
        }
        assertTrue(types.toString(), types.containsAll(Arrays.asList(1, 3, 4, 5, 6, 7, 8, 10, 11, 1001, 1002, 1003, 2001, 2003, 2004, 2002)));
        for (int type : new int[]{4, 5, 6, 7, 8, 10}) {
            Intent book = tap(page, type, 0);
            assertEquals(type + "", "com.ralrodex.cm.ui.details.BookDetailsActivity", book.getComponent().getClassName());
        }
        assertEquals("com.ralrodex.cm.ui.rank.RankActivity", tap(page, 3, 0).getComponent().getClassName());
        assertEquals("com.ralrodex.cm.ui.mine.EditUserInfoActivity", tap(page, 1001, 0).getComponent().getClassName());
        assertEquals("2001", tap(page, 11, 0).getStringExtra("bookId"));
        assertTrue(tap(page, 1002, 0).getDataString().startsWith("market://"));
        Intent read = tap(page, 1003, 0);
        assertEquals(1, read.getIntExtra("seqNum", 0));
        assertEquals("1001", tap(page, 2001, 0).getStringExtra("id"));
        assertTrue(tap(page, 2003, 0).getComponent().getClassName().endsWith("InviteCodeActivity"));
        assertEquals("1001", tap(page, 2004, 0).getStringExtra("bookId"));
        assertEquals("2001", tap(page, 2004, 1).getStringExtra("bookId"));
        assertEquals("2001", tap(page, 2004, 2).getStringExtra("bookId"));
        assertEquals(Start.Host.server.getBaseUrl() + "/subject/1", tap(page, 2004, 3).getStringExtra("banner_url"));
        assertEquals("去完成", text(page, 1003));

        // the chapter read, the app started again lists the task done; its award is paid once
        Start.follow(read);
        again();
        page = taskPage();
        assertEquals("1/3", progress(page, 8).replace("进度：", ""));
        assertEquals("领取", text(page, 1003));
        tap(page, 1003, 0);
        assertEquals("已领取", text(page, 1003));
        assertEquals("奖励已领取", api("Task/getUserTaskReward", "type=1003").get("errorMsg").getAsString());
    }

    /** The activity comes to the front again after another screen (its pause, stop, restart and resume). */
    private static void resume(Activity activity) {
        ReflectionHelpers.callInstanceMethod(activity, "performPause");
        ReflectionHelpers.callInstanceMethod(activity, "performStop", from(boolean.class, false), from(String.class, "test"));
        ReflectionHelpers.callInstanceMethod(activity, "performRestart", from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(activity, "performResume", from(boolean.class, false), from(String.class, "test"));
        Start.settle();
    }

    /**
     * Ten minutes in the reader, the app rated from the rating task (back after the market, Task doGiveScore) and a
     * book shared to QQ (doShare): the app started again lists the reading-time, rating and share tasks done, each
     * paid once.
     */
    @Test
    public void readingRatingAndSharingCompleteTheirTasks() throws Exception {
        signIn("13755500002");
        TaskActivity rating = taskPage();
        tap(rating, 1002, 0);
        Thread.sleep(5100); // back from the market after five seconds (MineManager.isScoreTimeEnough)
        resume(rating);
        Start.settle();
        assertEquals("the task page refreshed (RefreshEvent)", "领取", text(rating, 1002));

        Activity reader = Start.open(rating, () -> ActivityNavigator.openRead(rating, "1001", 1, "test"));
        // the reader was opened ten minutes ago
        ReflectionHelpers.setField(reader, "readStartTime", System.currentTimeMillis() - Duration.ofMinutes(10).toMillis());
        resume(reader);

        Activity details = Start.open(rating, () -> ActivityNavigator.openBookDetails(rating, "1001", "星河守望者", "test"));
        Activity panel = Start.open(details, () -> details.findViewById(R.id.btn_circle_share).performClick());
        View qq = Start.find(panel.getWindow().getDecorView(), "QQ好友");
        while (!qq.hasOnClickListeners()) {
            qq = (View) qq.getParent();
        }
        qq.performClick();
        shadowOf(panel).getNextStartedActivity();
        Intent share = shadowOf(panel).getNextStartedActivityForResult().intent;
        shadowOf(panel).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}"));
        Start.settle();

        again();
        TaskActivity page = taskPage();
        assertEquals(Start.Host.server.getRequests().toString(), "进度：10/10分钟", progress(page, 10));
        for (int type : new int[]{10, 1002, 5}) {
            assertEquals(type + "", "领取", text(page, type));
            tap(page, type, 0);
            assertEquals(type + "", "已领取", text(page, type));
            assertEquals("奖励已领取", api("Task/getUserTaskReward", "type=" + type).get("errorMsg").getAsString());
        }
    }

    /**
     * The mine tab's task line says how many of today's tasks are done and left (one more done once the task page
     * signed today in); its activity box shows the running activity's picture and what is left to do.
     */
    @Test
    public void mineTabShowsTheTaskLineAndTheActivityBox() throws Exception {
        signIn("13755500003");
        Activity home = MineTest.mineTab();
        TextView line = home.findViewById(R.id.mine_task_center).findViewById(R.id.number);
        assertEquals(View.VISIBLE, line.getVisibility());
        assertEquals("今日任务已完成0个，还剩14个", line.getText().toString());
        TextView box = home.findViewById(R.id.treasure_chest_des);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(box.getText().toString(), box.getText().toString().matches("再活跃[1-9]\\d*次可砸蛋"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.treasure_chest_bubble).getVisibility());
        assertTrue(Start.Host.server.getRequests().contains("/img/activity/egg.png"));

        taskPage();
        again();
        line = MineTest.mineTab().findViewById(R.id.mine_task_center).findViewById(R.id.number);
        assertEquals("今日任务已完成1个，还剩13个", line.getText().toString());
    }
}
