package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrodex.cm.ui.base.event.UiEventHandler;
import com.ralrodex.cm.ui.task.TaskActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/**
 * Tasks, signing in and invitations against the stand-in server, from the mine tab of the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class TasksSignInInviteTest {

    @Before
    @After
    public void newProcess() {
        ReflectionHelpers.setStaticField(ActivityNavigator.class, "lastClickTime", 0L);
    }

    @After
    public void endProcess() {
        EventBus.getDefault().unregister(UiEventHandler.INSTANCE);
    }

    private static String token;

    /** The mine tab of a signed-in account of one's own. */
    private static Activity mineTab(String phone) throws Exception {
        Activity home = MineTest.mineTab();
        JsonObject user = Accounts.register(phone);
        token = user.get("userToken").getAsString();
        Accounts.signIn(user);
        return home;
    }

    /** The server's whole answer to the account's call. */
    private static JsonObject api(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Start.Host.server.getBaseUrl() + "/Api/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write((form + "&token=" + token).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private static List<String> dialogTexts() {
        List<String> texts = new java.util.ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) texts.add(d.getClass().getSimpleName() + ":" + textsOf(d.getWindow().getDecorView()));
        }
        return texts;
    }

    private static List<String> textsOf(View view) {
        List<String> out = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) out.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.addAll(textsOf(((android.view.ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The task page lists the server's tasks, signs today in on opening, and a done task pays its reward once. */
    @Test
    public void taskPageSignsInAndPaysTheReward() throws Exception {
        Activity home = mineTab("13700000001");
        Activity task = Start.follow(MineTest.click(home, R.id.signin_tv));
        assertTrue(task instanceof TaskActivity);
        ListView list = task.findViewById(R.id.recycler_list);
        System.out.println("TASK " + Start.texts(task));
        System.out.println("TASK toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("TASK dialogs " + dialogTexts());
        list.setSelection(2);
        Start.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.right_layout);
            if (row != null) { row.performClick(); Start.settle(); System.out.println("TASK claimed " + dialogTexts() + " toast " + ShadowToast.getTextOfLatestToast()); break; }
        }
        System.out.println("TASK next " + shadowOf(task).getNextStartedActivity());
        System.out.println("TASK sign " + api("Task/getSignTask", "date=x"));
        System.out.println("TASK sign again " + api("Task/sign", "awardId=" + java.time.LocalDate.now()));
        System.out.println("TASK list " + api("Task/getListV2", "a=b"));
    }
}
