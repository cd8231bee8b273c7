package com.ralrodex.cm;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrodex.cm.ui.HomeActivity;
import com.ralrodex.framework.utils.LoginUtils;

import com.ralrodex.cm.data.AppStateManager;
import com.ralrodex.cm.ui.base.event.UiEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class MineTest {

    @Before
    @After
    public void newProcess() throws Exception {
        setStatic(ActivityNavigator.class, "lastClickTime", 0L);
    }

    @After
    public void endProcess() {
        EventBus.getDefault().unregister(UiEventHandler.INSTANCE);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void explore() throws Exception {
        Activity home = mineTab();
        logIn(home, "13900000001");
        System.out.println("TEXTS " + Start.texts(home));
    }

    /** The app from its start, on the mine tab. */
    static Activity mineTab() {
        Activity home = Start.launch();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_MINE);
        Start.settle();
        return home;
    }

    /**
     * An account of the stand-in server (signed up with the captcha its answer shows and the password
     * as the sign-up screen sends it), logged in through the mine tab's login screen.
     */
    static void logIn(Activity home, String phone) throws Exception {
        String captcha = post("Account/getCaptcha", "areaCode=1&scene=1&phone=" + phone)
                .getAsJsonObject("data").get("captcha").getAsString();
        post("Account/register", "areaCode=1&phone=" + phone + "&captcha=" + captcha + "&password="
                + URLEncoder.encode(LoginUtils.encryptWithDeviceId(PASSWORD), "UTF-8"));
        SystemClock.sleep(1000);
        Intent intent = click(home, R.id.mine_tv_unlogin);
        Activity login = Start.follow(intent);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.pas_et)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Start.settle();
        assertTrue(Start.texts(login).toString(), login.isFinishing());
        back(home, intent, login);
    }

    /** Clicks the view, as the user does after a moment on the screen, and gives the intent it started. */
    static Intent click(Activity activity, int viewId) {
        SystemClock.sleep(1000);
        activity.findViewById(viewId).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The screen opened by the intent has finished: its result comes back, and the one under it comes to the front. */
    static void back(Activity under, Intent intent, Activity finished) {
        ReflectionHelpers.callInstanceMethod(under, "performPause");
        ReflectionHelpers.callInstanceMethod(under, "performStop", from(boolean.class, false), from(String.class, "test"));
        shadowOf(under).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ReflectionHelpers.callInstanceMethod(under, "performRestart", from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(under, "performResume", from(boolean.class, false), from(String.class, "test"));
        Start.settle();
    }

    private static final String PASSWORD = "secret7";

    private static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Start.Host.server.getBaseUrl() + "/Api/" + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            JsonObject answer = JsonParser.parseReader(in).getAsJsonObject();
            assertEquals(answer.toString(), 0, answer.get("errorCode").getAsInt());
            return answer;
        }
    }
}
