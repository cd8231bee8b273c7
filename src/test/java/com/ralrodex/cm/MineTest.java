package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrodex.cm.ui.HomeActivity;
import com.ralrodex.cm.ui.invite.InviteCodeActivity;
import com.ralrodex.cm.ui.login.PresentMBeanActivity;
import com.ralrodex.cm.ui.mine.DeveloperActivity;
import com.ralrodex.cm.ui.mine.QuestionActivity;
import com.ralrodex.cm.ui.mine.SettingActivity;
import com.ralrodex.cm.ui.mine.usercenter.SelfUserCenterActivity;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.data.loader.DomainConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import standin.StandInServer;

/**
 * The mine tab and the pages it opens, against the stand-in server: the user's header and entries,
 * settings, feedback, the developer page, closing the account, editing the profile, the user centre.
 * Accounts sign up at the server and log in through the tab's own login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class MineTest {

    private static final String PASSWORD = "secret7";

    @Before
    @After
    public void newProcess() {
        Start.newProcess();
    }

    /** Logged out the header offers the login; logged in it shows the user, and each row opens its page. */
    @Test
    public void theMineTabShowsTheUserAndOpensItsEntries() throws Exception {
        Activity home = mineTab();
        assertTrue(Start.texts(home).contains("去登录"));
        logIn(home, "13900000001");
        List<String> texts = Start.texts(home);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("用户0001", "Lv.1", "1元=100M豆，充值后立即到账")));
        assertFalse(texts.contains("去登录"));
        // the header's box: a touch turns to the next of the server's pictures and its line
        home.findViewById(R.id.mine_top_logo).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(((TextView) home.findViewById(R.id.mark_tv)).getText().toString().startsWith("今天也读《"));

        Object[][] entries = {{R.id.zoom_view_login, SelfUserCenterActivity.class}, {R.id.mine_setting, SettingActivity.class},
                {R.id.mine_question, QuestionActivity.class}, {R.id.mine_invite_friends, InviteCodeActivity.class},
                {R.id.mine_msg, com.ralrodex.cm.ui.msg.MyMessageActivity.class},
                {R.id.mine_recharge, com.ralrodex.cm.ui.pay.coupon.MyWalletActivity.class},
                {R.id.rl_recharge, com.ralrodex.cm.ui.pay.RechargeActivity.class},
                {R.id.mine_task_center, com.ralrodex.cm.ui.task.TaskActivity.class},
                {R.id.mine_month_card, com.ralrodex.cm.ui.monthcard.MonthCardActivity.class},
                {R.id.mine_m_card, com.ralrodex.cm.ui.mcard.mine.MineCardActivity.class}};
        for (Object[] entry : entries) {
            assertEquals(((Class<?>) entry[1]).getName(), click(home, (Integer) entry[0]).getComponent().getClassName());
        }
    }

    /** Settings: the barrage switch, clearing the cache, about us, and logging out back to the logged-out tab. */
    @Test
    public void settingsSwitchClearAndLogOut() throws Exception {
        Activity home = mineTab();
        logIn(home, "13900000002");
        Intent open = click(home, R.id.mine_setting);
        Activity settings = Start.follow(open);
        boolean barrage = com.ralrodex.cm.data.SettingManager.isBarrageOpen();
        settings.findViewById(R.id.setting_barrage).findViewById(R.id.setting_item_switch_btn).performClick();
        assertNotEquals(barrage, com.ralrodex.cm.data.SettingManager.isBarrageOpen());

        settings.findViewById(R.id.setting_clear_cache).performClick();
        dialogButton(R.id.positive_button);
        assertEquals("0M", ((TextView) settings.findViewById(R.id.setting_clear_cache).findViewById(R.id.setting_item_tv)).getText().toString());

        Intent about = click(settings, R.id.mine_about_us);
        assertTrue(Start.texts(Start.follow(about)).contains("v" + versionName()));

        settings.findViewById(R.id.setting_exit).performClick();
        dialogButton(R.id.negative_button);
        Start.settle();
        assertFalse(LoginUtils.isLoggedIn());
        back(home, open, settings);
        assertTrue(Start.texts(home).contains("去登录"));
    }

    /** Feedback needs a kind and a text; once sent it stands in the history. */
    @Test
    public void feedbackIsSentAndListedInItsHistory() throws Exception {
        Activity home = mineTab();
        logIn(home, "13900000003");
        FragmentActivity questions = (FragmentActivity) Start.follow(click(home, R.id.mine_question));
        ((ViewPager) questions.findViewById(R.id.mt_view_pager)).setCurrentItem(1);
        Start.settle();
        ((EditText) questions.findViewById(R.id.question_edit_write_problem)).setText("阅读时图片加载很慢");
        assertFalse(questions.findViewById(R.id.question_btn_commit).isClickable());
        questions.findViewById(R.id.question_choice_problem).performClick();
        ListView kinds = questions.findViewById(R.id.question_problem_list);
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        assertTrue(questions.findViewById(R.id.question_btn_commit).isClickable());
        Start.settle();
        questions.findViewById(R.id.question_btn_commit).performClick();
        Start.settle();

        Activity history = Start.follow(click(questions, R.id.rl_question_feedback));
        assertTrue(Start.texts(history).toString(), Start.texts(history).toString().contains("阅读问题：阅读时图片加载很慢"));
    }

    /** A debug build's developer page shows the server's domain and points the app at another. */
    @Test
    public void theDeveloperPagePointsTheAppAtAServer() throws Exception {
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        app.applicationInfo.metaData = new Bundle();
        app.applicationInfo.metaData.putString("BUILD_TYPE", "debug");
        Activity home = mineTab();
        Activity settings = Start.follow(click(home, R.id.mine_setting));
        Activity developer = Start.follow(click(settings, R.id.developer_text));
        assertEquals(DeveloperActivity.class, developer.getClass());
        EditText api = developer.findViewById(R.id.api_edit);
        assertEquals(Start.Host.server.getBaseUrl(), api.getText().toString());

        StandInServer other = StandInServer.start();
        api.setText(other.getBaseUrl());
        ReflectionHelpers.callInstanceMethod(developer, "performDestroy");
        try {
            assertEquals(other.getBaseUrl(), DomainConfig.getDomain(0));
            // the account of the first server is unknown to the other
            Activity login = Start.follow(click(home, R.id.mine_tv_unlogin));
            ((EditText) login.findViewById(R.id.et_login_phone)).setText("13900000001");
            ((EditText) login.findViewById(R.id.pas_et)).setText(PASSWORD);
            login.findViewById(R.id.btn_login).performClick();
            Start.settle();
            assertTrue(other.getRequests().contains("/Api/Account/login"));
            assertTrue(Start.texts(login).contains("账号不存在"));
        } finally {
            other.stop();
        }
    }

    /**
     * Account security shows the phone; closing the account needs the captcha sent to it (a wrong one
     * is refused), the important notice, the agreement and the countdown; then the phone can't log in.
     */
    @Test
    public void theAccountIsClosedAfterItsCaptcha() throws Exception {
        Activity home = mineTab();
        logIn(home, "13900000004");
        Activity settings = Start.follow(click(home, R.id.mine_setting));
        Activity security = Start.follow(click(settings, R.id.account_security));
        assertTrue(Start.texts(security).toString(), Start.texts(security).contains("+1 13900000004"));
        Activity verify = Start.follow(click(security, R.id.log_off));
        verify.findViewById(R.id.btn_send_verify).performClick();
        Start.settle();
        String captcha = captcha("4", "13900000004");
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText("000000");
        verify.findViewById(R.id.btn_log_off).performClick();
        Start.settle();
        assertEquals(verify.getString(R.string.captcha_verify_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText(captcha);
        Activity logOff = Start.follow(click(verify, R.id.btn_log_off));

        TextView agreement = logOff.findViewById(R.id.tv_user_agreement);
        ((android.text.Spanned) agreement.getText()).getSpans(0, agreement.length(), android.text.style.ClickableSpan.class)[0].onClick(agreement);
        Activity notice = Start.follow(shadowOf(logOff).getNextStartedActivity());
        assertEquals(com.ralrodex.cm.ui.mine.ImportantNoticeActivity.class, notice.getClass());
        String hints = shadowOf((android.webkit.WebView) notice.findViewById(R.id.wv_notice)).getLastLoadedUrl();
        assertTrue(new java.util.Scanner(new URL(hints).openStream(), "UTF-8").useDelimiter("\\A").next().contains("<title>重要提示</title>"));
        ((android.widget.CheckBox) logOff.findViewById(R.id.cb_user_agreement)).setChecked(true);
        logOff.findViewById(R.id.btn_log_off).performClick();
        Start.settle();
        dialogButton(R.id.positive_button);
        Start.settle();
        dialogButton(R.id.positive_button);
        assertTrue(logOff.isFinishing());
        assertFalse(LoginUtils.isLoggedIn());
        assertEquals(20036, post("Account/login", "areaCode=1&phone=13900000004&password="
                + URLEncoder.encode(LoginUtils.encryptWithDeviceId(PASSWORD), "UTF-8")).get("errorCode").getAsInt());
    }

    /** From the user centre: a new name, a birthday from the date picker and a face from the album, clipped and uploaded. */
    @Test
    public void theUserEditsTheirInfo() throws Exception {
        Activity home = mineTab();
        logIn(home, "13900000005");
        SelfUserCenterActivity centre = (SelfUserCenterActivity) Start.follow(click(home, R.id.zoom_view_login));
        assertTrue(Start.texts(centre).toString(), Start.texts(centre).contains("用户0005"));
        centre.pickAvatar();
        FragmentActivity edit = (FragmentActivity) Start.follow(shadowOf(centre).getNextStartedActivity());

        edit.findViewById(R.id.user_info_name).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.user_dialog_edit)).setText("星河读者");
        nameDialog.findViewById(R.id.user_dialog_save).performClick();
        Start.settle();

        pickBirthday(edit, R.id.user_info_birthday);

        edit.findViewById(R.id.edit_user_icon_layout).performClick();
        grantAsked(edit);
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        choosePhoto(edit);

        JsonObject user = info();
        assertEquals("星河读者", user.get("userName").getAsString());
        assertEquals(1995, birthYear(user));
        assertTrue(user.toString(), user.get("userIcon").getAsString().startsWith(Start.Host.server.getBaseUrl() + "/img/icon/"));
        assertTrue(Start.texts(edit).toString(), Start.texts(edit).contains("星河读者"));
    }

    /** A face sent after the account logged in elsewhere: the server's refusal shows in its own words. */
    @Test
    public void aFaceRefusedByTheServerShowsItsWords() throws Exception {
        FragmentActivity edit = editPage("13900000011");
        post("Account/login", "areaCode=1&phone=13900000011&password="
                + URLEncoder.encode(LoginUtils.encryptWithDeviceId(PASSWORD), "UTF-8"));
        edit.findViewById(R.id.edit_user_icon_layout).performClick();
        grantAsked(edit);
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        choosePhoto(edit);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** Sex, from its dialog: the choice is sent and shown on its row. */
    @Test
    public void theUserSetsTheirSex() throws Exception {
        FragmentActivity edit = editPage("13900000009");
        edit.findViewById(R.id.user_info_sex).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Start.find(dialog.getWindow().getDecorView(), "女").performClick();
        dialog.findViewById(R.id.user_dialog_save).performClick();
        Start.settle();
        assertEquals("1", info().get("sex").getAsString());
        assertEquals("女", ((TextView) edit.findViewById(R.id.user_info_sex).findViewById(R.id.user_item_sex)).getText().toString());
        edit.findViewById(R.id.user_info_sex).performClick(); // opens on the sex held
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.user_dialog_radio_btn_girl)).isChecked());
    }

    /** The face's sources are named in their dialog. */
    @Test
    public void thePhotoSourcesAreNamed() throws Exception {
        FragmentActivity edit = editPage("13900000010");
        edit.findViewById(R.id.edit_user_icon_layout).performClick();
        grantAsked(edit);
        android.view.View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String label : new String[]{"相册", "拍照", "自拍", "取消"}) {
            assertTrue(label, Start.find(sheet, label).isShown());
        }
    }

    /** The profile's edit page, from the user centre's face. */
    private static FragmentActivity editPage(String phone) throws Exception {
        Activity home = mineTab();
        logIn(home, phone);
        SelfUserCenterActivity centre = (SelfUserCenterActivity) Start.follow(click(home, R.id.zoom_view_login));
        centre.pickAvatar();
        return (FragmentActivity) Start.follow(shadowOf(centre).getNextStartedActivity());
    }

    /** A new account, signed up through the login screen, sets its name, sex and face on the page that follows. */
    @Test
    public void aNewAccountSetsItsUser() throws Exception {
        Activity home = mineTab();
        Activity login = Start.follow(click(home, R.id.mine_tv_unlogin));
        Activity signUp = Start.follow(click(login, R.id.btn_register));
        ((EditText) signUp.findViewById(R.id.et_register_phone)).setText("13900000008");
        signUp.findViewById(R.id.btn_register_send_verifiy).performClick();
        Start.settle();
        ((EditText) signUp.findViewById(R.id.et_register_verifiy)).setText(captcha("1", "13900000008"));
        ((EditText) signUp.findViewById(R.id.et_register_password)).setText(PASSWORD);
        Intent next = click(signUp, R.id.btn_register_create_account);
        assertEquals(com.ralrodex.cm.ui.mine.SetUserActivity.class.getName(), next.getComponent().getClassName());
        // the page itself, not the new-user gift it goes on to
        org.robolectric.android.controller.ActivityController<com.ralrodex.cm.ui.mine.SetUserActivity> page =
                org.robolectric.Robolectric.buildActivity(com.ralrodex.cm.ui.mine.SetUserActivity.class, next)
                .setup().windowFocusChanged(true);
        Activity setUser = page.get();
        Start.settle();
        assertEquals(PresentMBeanActivity.class.getName(), shadowOf(setUser).getNextStartedActivity().getComponent().getClassName());
        // turned while the date picker is open, the page comes back, and its picker opens anew
        setUser.findViewById(R.id.set_user_choose_birthday).performClick();
        Start.settle();
        setUser = page.recreate().get();
        Start.settle();
        shadowOf(setUser).getNextStartedActivity(); // the gift again
        pickBirthday(setUser, R.id.set_user_choose_birthday);

        ((EditText) setUser.findViewById(R.id.et_setuser_name)).setText("新漫友");
        ((android.widget.RadioButton) setUser.findViewById(R.id.radio_btn_girl)).setChecked(true);
        Start.settle();
        setUser.findViewById(R.id.set_user_icon).performClick();
        grantAsked(setUser);
        // confirmed while the face is still uploading: the profile is saved with it
        Activity shown = setUser;
        choosePhoto(setUser, () -> shown.findViewById(R.id.btn_setuser_sure).performClick());
        assertTrue(setUser.isFinishing());
        JsonObject user = info();
        assertEquals("新漫友", user.get("userName").getAsString());
        assertEquals("1", user.get("sex").getAsString());
        assertTrue(user.toString(), user.get("userIcon").getAsString().startsWith(Start.Host.server.getBaseUrl() + "/img/icon/"));
        assertEquals(1995, birthYear(user));
    }

    /** The row opens the date picker, where the user sets 20 June 1995 and confirms. */
    private static void pickBirthday(Activity page, int row) {
        page.findViewById(row).performClick();
        Start.settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(1995, 5, 20);
        picker.findViewById(R.id.tv_sure).performClick();
        Start.settle();
    }

    /** The year of the birthday the server holds for the user (seconds). */
    private static int birthYear(JsonObject user) {
        java.util.Calendar birthday = java.util.Calendar.getInstance();
        birthday.setTimeInMillis(user.get("birthday").getAsLong() * 1000);
        return birthday.get(java.util.Calendar.YEAR);
    }

    /** The user lets the activity have the permission it asked for, if it asked. */
    private static void grantAsked(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
    }

    /**
     * The activity has opened the album: the device holds one photo (its media store and mounted
     * storage); the user picks it, saves the clip, and the clipped file comes back to the activity.
     */
    private static void choosePhoto(Activity activity) throws Exception {
        choosePhoto(activity, () -> { });
    }

    /** Chooses the photo as above; the page gets it back and the user does then before anything else happens. */
    private static void choosePhoto(Activity activity, Runnable then) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Album(photo.getPath()));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Intent select = shadowOf(activity).getNextStartedActivity();
        Activity album = Start.follow(select);
        GridView photos = album.findViewById(R.id.photo_grid);
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        Intent clipIntent = shadowOf(album).getNextStartedActivity();
        Activity clip = Start.follow(clipIntent);
        clip.findViewById(R.id.clip_save).performClick();
        Start.settle();
        back(album, clipIntent, clip);
        back(activity, select, album, then);
    }

    private static JsonObject info() throws Exception {
        return post("User/getInfo", "token=" + LoginUtils.getToken()).getAsJsonObject("data");
    }

    /** The server's rules for a profile: a name of 2 to 12 characters, held by one account; no birthday to come. */
    @Test
    public void theServerRefusesABadProfile() throws Exception {
        Activity home = mineTab();
        logIn(home, "13900000006");
        String token = "token=" + LoginUtils.getToken();
        assertEquals(20001, post("User/editInfo", token + "&userName=A").get("errorCode").getAsInt());
        post("Account/register", "areaCode=1&phone=13900000007&password=x&captcha=" + captcha("1", "13900000007"));
        assertEquals(20031, post("User/editInfo", token + "&userName=" + URLEncoder.encode("用户0007", "UTF-8"))
                .get("errorCode").getAsInt());
        assertEquals(20001, post("User/editInfo", token + "&birthday=" + (System.currentTimeMillis() / 1000 + 86400))
                .get("errorCode").getAsInt());
        assertEquals(10001, post("Account/validateLogOffCaptcha", "captcha=123456").get("errorCode").getAsInt());
    }

    /** The app from its start, on the mine tab. */
    static Activity mineTab() {
        Activity home = Start.launch();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_MINE);
        Start.settle();
        return home;
    }

    /**
     * An account of the stand-in server (signed up with the captcha it sent and the password
     * as the sign-up screen sends it), logged in through the mine tab's login screen.
     */
    static void logIn(Activity home, String phone) throws Exception {
        post("Account/register", "areaCode=1&phone=" + phone + "&captcha=" + captcha("1", phone) + "&password="
                + URLEncoder.encode(LoginUtils.encryptWithDeviceId(PASSWORD), "UTF-8"));
        Intent intent = click(home, R.id.mine_tv_unlogin);
        Activity login = Start.follow(intent);
        Start.settle(); // the screen's country loads in the background
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.pas_et)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Start.settle();
        assertTrue(Start.texts(login).toString(), login.isFinishing());
        back(home, intent, login);
    }

    /** The captcha the server sends to the phone (area code 1, the login screen's default country). */
    private static String captcha(String scene, String phone) throws Exception {
        post("Account/getCaptcha", "areaCode=1&scene=" + scene + "&phone=" + phone);
        return Start.Host.server.sentCaptcha(phone);
    }

    /** Clicks the view, as the user does after a moment on the screen, and gives the intent it started. */
    static Intent click(Activity activity, int viewId) {
        Start.settle();
        activity.findViewById(viewId).performClick();
        Start.settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getResources().getResourceEntryName(viewId) + " opened nothing", next);
        return next;
    }

    private static void dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    /** The screen opened by the intent has finished: its result comes back, and the one under it comes to the front. */
    static void back(Activity under, Intent intent, Activity finished) {
        back(under, intent, finished, () -> { });
    }

    private static void back(Activity under, Intent intent, Activity finished, Runnable then) {
        ReflectionHelpers.callInstanceMethod(under, "performPause");
        ReflectionHelpers.callInstanceMethod(under, "performStop", from(boolean.class, false), from(String.class, "test"));
        shadowOf(under).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ReflectionHelpers.callInstanceMethod(under, "performRestart", from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(under, "performResume", from(boolean.class, false), from(String.class, "test"));
        then.run();
        Start.settle();
    }

    private static String versionName() throws Exception {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
    }

    private static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Start.Host.server.getBaseUrl() + "/Api/" + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** The device's media store, holding one photo. */
    static class Album extends ContentProvider {
        private final String path;

        Album(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{path, "Camera"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
