/*
 * Exercises the login screens in Robolectric: password login, sign-up and reset with the server's
 * captcha, password change, the country picker and the third-party buttons, plus home's gift
 * guide. Each test moves between screens by taking the next intent an activity started and
 * following it with Start.follow. It drives fields with type and buttons with click, and reads
 * error labels with text. Static state in HomeActivity, GuildDialogManager and LoginUtils persists
 * across tests, so newProcess resets it by reflection both before and after each test. signUp and
 * captcha share the single phone number PHONE, whose captcha is read back from the server.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrodex.cm.ui.HomeActivity;
import com.ralrodex.cm.ui.login.CountryPickActivity;
import com.ralrodex.cm.ui.login.GuildDialogManager;
import com.ralrodex.cm.ui.login.LoginActivity;
import com.ralrodex.cm.ui.login.ModifyPasswordActivity;
import com.ralrodex.cm.ui.login.PresentMBeanActivity;
import com.ralrodex.cm.ui.login.ResetPasswordActivity;
import com.ralrodex.cm.ui.login.SignUpActivity;
import com.ralrodex.cm.ui.mine.AccountSecurityActivity;
import com.ralrodex.cm.ui.mine.SetUserActivity;
import com.ralrodex.framework.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Logging in, signing up, resetting and changing the password, the country, third-party buttons, the new-user gift. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class LoginTest {

    /**
     * The one phone number the tests sign up and log in with; captcha() reads the code the server
     * sent to it.
     */
    private static final String PHONE = "5551234567";

    /** What a new process starts with: the navigator's last click, home's first resume, the gift guide, no login. */
    @Before
    @After
    public void newProcess() throws Exception {
        // Every static set below survives between tests in the same JVM, so each is reset by hand
        // both before and after a test.
        Start.newProcess();
        // Restoring sFirstLoad to true makes each launched home behave as on its first resume,
        // which is when theGiftGuideOpensLogin expects the gift dialog.
        setStatic(HomeActivity.class, "sFirstLoad", true);
        setStatic(GuildDialogManager.class, "instance", null);
        GuildDialogManager.guildEnabled = false;
        // Empty user id and token, so each test starts with no one logged in.
        setStatic(LoginUtils.class, "userId", "");
        setStatic(LoginUtils.class, "token", "");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds private fields, but only ones declared on that exact class;
        // setAccessible opens them, and the null target in set addresses the static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Home shows a guest the new-user gift the server announces; its button opens the login screen. */
    @Test
    public void theGiftGuideOpensLogin() {
        Activity home = Start.launch();
        // The latest dialog after launch is the gift guide that home showed to the guest.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals("注册即送50M券", ((TextView) guide.findViewById(R.id.title_text)).getText().toString());
        guide.findViewById(R.id.receive_btn).performClick();
        // The receive button both dismisses the guide and starts LoginActivity.
        assertFalse(guide.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sign-up with the captcha the server sent (a wrong one refused), then the gift page: 50 M-coupons. */
    @Test
    public void signUpWithCaptchaShowsTheGift() {
        Activity home = Start.launch();
        Activity signUp = openSignUp(home);
        type(signUp, R.id.et_register_phone, PHONE);
        click(signUp, R.id.btn_register_send_verifiy);
        assertTrue(ShadowToast.showedToast("验证码已发送"));
        // Picks a code that can't match the one sent: if the captcha is 000000 it types 111111,
        // and otherwise it types 000000.
        type(signUp, R.id.et_register_verifiy, "000000".equals(captcha()) ? "111111" : "000000");
        type(signUp, R.id.et_register_password, "secret1");
        click(signUp, R.id.btn_register_create_account);
        assertEquals("验证码错误", text(signUp, R.id.tv_register_error));
        // A refused code must leave no one logged in.
        assertFalse(LoginUtils.isLoggedIn());

        // Only the code field is retyped; the phone and password typed earlier stay in place.
        type(signUp, R.id.et_register_verifiy, captcha());
        click(signUp, R.id.btn_register_create_account);
        assertTrue(LoginUtils.isLoggedIn());
        // Sign-up starts SetUserActivity; following that intent ends on the gift page.
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(SetUserActivity.class.getName(), next.getComponent().getClassName());
        Activity gift = Start.follow(next);
        assertEquals(PresentMBeanActivity.class, gift.getClass());
        assertTrue(Start.texts(gift).toString(), Start.texts(gift).contains("获得50M券礼包\n快去看漫画吧~"));
    }

    /** A kept account logs in with its password; a wrong password is refused. */
    @Test
    public void loginWithPassword() {
        Activity home = Start.launch();
        signUp(home, "secret1");
        // Logs out so that the login below is the only thing that can log the account in again.
        LoginUtils.logout();
        Activity login = openLogin(home);
        type(login, R.id.et_login_phone, PHONE);
        type(login, R.id.pas_et, "secret2");
        click(login, R.id.btn_login);
        assertEquals("密码错误", text(login, R.id.tv_login_error));
        assertFalse(LoginUtils.isLoggedIn());

        type(login, R.id.pas_et, "secret1");
        click(login, R.id.btn_login);
        assertTrue(LoginUtils.isLoggedIn());
        assertTrue(ShadowToast.showedToast("登录成功"));
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());
    }

    /** The rules before and after the server: empty phone, short password, phone format, no such account. */
    @Test
    public void loginRefusesBadInput() {
        Activity login = openLogin(Start.launch());
        // The checks run in this order: empty phone, then password format, then phone format, then
        // the server. So 12 with abc shows the password error, and 12 with secret1 shows the phone
        // error.
        click(login, R.id.btn_login);
        assertEquals("手机号不能为空", text(login, R.id.tv_login_error));
        type(login, R.id.et_login_phone, "12");
        type(login, R.id.pas_et, "abc");
        click(login, R.id.btn_login);
        assertEquals("密码格式错误", text(login, R.id.tv_login_error));
        type(login, R.id.pas_et, "secret1");
        click(login, R.id.btn_login);
        assertEquals("手机号格式错误", text(login, R.id.tv_login_error));
        type(login, R.id.et_login_phone, PHONE);
        click(login, R.id.btn_login);
        // A well-formed phone that no one has signed up reaches the server and is refused there.
        assertEquals("账号不存在", text(login, R.id.tv_login_error));
        assertFalse(LoginUtils.isLoggedIn());
    }

    /** "Forgot password": the captcha (a wrong one refused), then a new password, which logs in and opens home. */
    @Test
    public void resetPassword() {
        Activity home = Start.launch();
        signUp(home, "secret1");
        LoginUtils.logout();
        Activity login = openLogin(home);
        // The forget-password link opens ResetPasswordActivity, which is checked next.
        click(login, R.id.forget_pas_tv);
        Activity reset = Start.follow(shadowOf(login).getNextStartedActivity());
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        type(reset, R.id.et_reset_phone, PHONE);
        click(reset, R.id.btn_reset_send_verifiy);
        type(reset, R.id.et_reset_verifiCode, "000000".equals(captcha()) ? "111111" : "000000");
        // The same next/complete button serves all three steps: first it checks the code, then it
        // moves on to the password field, then it completes.
        click(reset, R.id.btn_reset_next_complete);
        assertEquals("验证码错误", text(reset, R.id.tv_reset_error));

        type(reset, R.id.et_reset_verifiCode, captcha());
        click(reset, R.id.btn_reset_next_complete);
        type(reset, R.id.et_reset_password, "secret9");
        click(reset, R.id.btn_reset_next_complete);
        assertTrue(LoginUtils.isLoggedIn());
        // A completed reset logs the account in and starts home.
        assertEquals(HomeActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        // The new password is proved by logging out and logging back in with it.
        LoginUtils.logout();
        login = openLogin(home);
        type(login, R.id.et_login_phone, PHONE);
        type(login, R.id.pas_et, "secret9");
        click(login, R.id.btn_login);
        assertTrue(LoginUtils.isLoggedIn());
    }

    /** Settings, account security, change password: the old one must be right. */
    @Test
    public void changePassword() {
        Activity home = Start.launch();
        signUp(home, "secret1");
        // Settings has no return value to use, so it is reached by following home's next started
        // intent.
        ActivityNavigator.openSettings(home);
        Activity settings = Start.follow(shadowOf(home).getNextStartedActivity());
        click(settings, R.id.account_security);
        Activity security = Start.follow(shadowOf(settings).getNextStartedActivity());
        assertEquals(AccountSecurityActivity.class, security.getClass());
        click(security, R.id.user_info_password);
        Activity modify = Start.follow(shadowOf(security).getNextStartedActivity());
        assertEquals(ModifyPasswordActivity.class, modify.getClass());
        type(modify, R.id.modify_old_edit, "secret2");
        type(modify, R.id.modify_new_edit, "secret3");
        click(modify, R.id.modify_btn_sure);
        // A wrong old password shows an error and leaves the screen open.
        assertEquals("原密码错误", text(modify, R.id.tv_modify_error));
        type(modify, R.id.modify_old_edit, "secret1");
        click(modify, R.id.modify_btn_sure);
        assertTrue(ShadowToast.showedToast("修改成功"));
        // The change succeeds with the right old password, and the screen finishes.
        assertTrue(modify.isFinishing());
    }

    /** The area field opens the country list; the country picked shows with its code. */
    @Test
    public void pickCountry() {
        Activity login = openLogin(Start.launch());
        click(login, R.id.et_area);
        Intent pickIntent = shadowOf(login).getNextStartedActivity();
        Activity picker = Start.follow(pickIntent);
        assertEquals(CountryPickActivity.class, picker.getClass());
        ListView list = picker.findViewById(R.id.country_listview);
        // Searches the adapter for the entry whose en_name is China, and the loop stops at the
        // first match. If none matches, china stays -1 and the getView call below fails.
        int china = -1;
        for (int i = 0; i < list.getAdapter().getCount() && china < 0; i++) {
            china = "China".equals(((com.teltaza.ebk.provider.api.bean.comic.CountryInfoBean) list.getAdapter().getItem(i)).en_name) ? i : -1;
        }
        // getView builds the row apart from the ListView's own layout, and a click on its
        // country_item is what picks the country and finishes the picker.
        list.getAdapter().getView(china, null, list).findViewById(R.id.country_item).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not hand a finished activity's result back by itself, so the picker's
        // result code and intent are delivered to the login screen by hand.
        shadowOf(login).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Start.settle();
        assertEquals("China", text(login, R.id.et_area));
        // The picked country fills the area field with its English name and area_code with its
        // dialling code.
        assertEquals("+86", text(login, R.id.area_code));
    }

    /** No sign-in service answers: WeChat is not installed, QQ and Weibo are cancelled; no loading stays. */
    @Test
    public void thirdPartyLoginsSaySo() {
        Activity login = openLogin(Start.launch());
        click(login, R.id.iv_login_wechat);
        assertTrue(ShadowToast.showedToast("未安装微信"));
        // The WeChat button must leave no loading dialog showing once it reports that WeChat is
        // not installed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(login, R.id.iv_login_qq);
        assertTrue(ShadowToast.showedToast("授权已取消"));
        // Clears the QQ toast, since the Weibo button shows the same text and would otherwise pass
        // on the QQ toast.
        ShadowToast.reset();
        click(login, R.id.iv_login_sina);
        assertTrue(ShadowToast.showedToast("授权已取消"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(LoginUtils.isLoggedIn());
    }

    /**
     * Settles pending work from the launch before the navigator opens login.
     */
    static Activity openLogin(Activity from) {
        Start.settle();
        ActivityNavigator.openLogin(from);
        Activity login = Start.follow(shadowOf(from).getNextStartedActivity());
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    private static Activity openSignUp(Activity home) {
        Activity login = openLogin(home);
        click(login, R.id.btn_register);
        Activity signUp = Start.follow(shadowOf(login).getNextStartedActivity());
        assertEquals(SignUpActivity.class, signUp.getClass());
        return signUp;
    }

    /** A new account of PHONE through the sign-up screen, logged in. */
    private static void signUp(Activity home, String password) {
        Activity signUp = openSignUp(home);
        type(signUp, R.id.et_register_phone, PHONE);
        click(signUp, R.id.btn_register_send_verifiy);
        type(signUp, R.id.et_register_verifiy, captcha());
        type(signUp, R.id.et_register_password, password);
        click(signUp, R.id.btn_register_create_account);
        assertTrue(LoginUtils.isLoggedIn());
        // Clears the intents home has started during sign-up, so that a later
        // getNextStartedActivity on home returns only what the test starts next.
        shadowOf(home).clearNextStartedActivities();
    }

    private static String captcha() {
        String captcha = Start.Host.server.sentCaptcha(PHONE);
        // A null means no code was sent to PHONE, so the send button was not clicked or its
        // request failed.
        assertNotNull("no captcha sent", captcha);
        return captcha;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Settles both before and after the click, so that the click sees finished state and its
     * requests and toasts have run before the caller asserts.
     */
    static void click(Activity activity, int id) {
        Start.settle();
        activity.findViewById(id).performClick();
        Start.settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
