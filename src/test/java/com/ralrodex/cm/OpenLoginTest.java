/*
 * Tests signing in through QQ and Weibo and binding a phone to such an account, driving the login
 * and bind screens with LoginTest's helpers. Before each click, Tencent.signInNext or
 * SsoHandler.signInNext sets the identity the next sign-in answers with. Captchas are read back
 * from Start.Host.server.sentCaptcha for the phone. Every test runs between two calls of
 * LoginTest's newProcess, and accounts are compared by LoginUtils.getUserId.
 */
package com.ralrodex.cm;

import static com.ralrodex.cm.LoginTest.click;
import static com.ralrodex.cm.LoginTest.openLogin;
import static com.ralrodex.cm.LoginTest.text;
import static com.ralrodex.cm.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.ralrodex.cm.ui.login.SignUpActivity;
import com.ralrodex.cm.ui.mine.AccountSecurityActivity;
import com.ralrodex.framework.utils.LoginUtils;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Signing in through QQ and Weibo, and binding a phone to such an account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class OpenLoginTest {

    /**
     * One fixed open id, so that both QQ sign-ins in the first test present the same QQ user and
     * must map to one account.
     */
    private static final String QQ_OPEN_ID = "A1B2C3D4E5F60718293A4B5C6D7E8F90";
    /**
     * The phone used by every bind, and the one another account registers in the taken-phone test.
     */
    private static final String PHONE = "5557654321";

    /**
     * Both annotations on one method, so LoginTest's reset runs before and after each test.
     */
    @Before
    @After
    public void newProcess() throws Exception {
        new LoginTest().newProcess();
    }

    /** A QQ user's first sign-in makes its account, the second signs the same one in; a Weibo user gets its own. */
    @Test
    public void qqAndWeiboSignInMakeOneAccountEach() {
        Activity home = Start.launch();
        String qq = signInWithQq(home);
        LoginUtils.logout();
        // The second QQ sign-in with the same open id must give back the first account's id.
        assertEquals(qq, signInWithQq(home));
        LoginUtils.logout();

        Activity login = openLogin(home);
        // Set before the Weibo button is clicked, so the click's sign-in answers with this id.
        SsoHandler.signInNext("5830000001");
        click(login, R.id.iv_login_sina);
        assertTrue(LoginUtils.isLoggedIn());
        assertTrue(login.isFinishing());
        // The Weibo account differs from the QQ one.
        assertNotEquals(qq, LoginUtils.getUserId());
    }

    /** The account page of a QQ account offers to bind a phone; once bound, the account logs in with it. */
    @Test
    public void bindAPhoneThenLogInWithIt() {
        Activity home = Start.launch();
        String qq = signInWithQq(home);
        Activity security = openAccountPage(home);
        // Without a phone the row shows the prompt to bind one.
        assertEquals("为了账号安全，请绑定手机号", phoneRow(security));
        Activity bind = openBindPage(security);
        sendCaptcha(bind);
        type(bind, R.id.et_register_verifiy, Start.Host.server.sentCaptcha(PHONE));
        type(bind, R.id.et_register_password, "secret1");
        click(bind, R.id.sign_up_bind_phone);
        assertTrue(ShadowToast.showedToast("绑定手机号成功"));
        assertTrue(bind.isFinishing());
        // The bind page's result code and intent are handed back to the security page as its
        // activity result, so it can update the phone row.
        shadowOf(security).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(),
                shadowOf(bind).getResultIntent());
        Start.settle();
        // Once bound, the row ends with a space and the phone.
        assertTrue(phoneRow(security), phoneRow(security).endsWith(" " + PHONE));

        LoginUtils.logout();
        Activity login = openLogin(home);
        type(login, R.id.et_login_phone, PHONE);
        type(login, R.id.pas_et, "secret1");
        click(login, R.id.btn_login);
        assertTrue(login.isFinishing());
        // Logging in with the phone and password reaches the QQ account, not a new one.
        assertEquals(qq, LoginUtils.getUserId());
    }

    /** A phone another account took after the captcha was sent is not bound; asking again says it is taken. */
    @Test
    public void aTakenPhoneIsRefused() throws Exception {
        Activity home = Start.launch();
        signInWithQq(home);
        Activity bind = openBindPage(openAccountPage(home));
        sendCaptcha(bind);
        // Read before the second captcha request below, which makes the server send another one to
        // the same phone.
        String captcha = Start.Host.server.sentCaptcha(PHONE);
        // The area code is taken from the bind page's selected country and URL-encoded, so the
        // direct calls use the same phone as the page.
        String area = "areaCode=" + URLEncoder.encode(((SignUpActivity) bind).getCountry().area_code, "UTF-8") + "&phone=" + PHONE;
        Accounts.call("Account/getCaptcha", area + "&scene=1");
        // Another account registers the phone with the newer captcha, after the bind page had its
        // own.
        Accounts.call("Account/register", area + "&password=x&captcha=" + Start.Host.server.sentCaptcha(PHONE));

        // The bind page submits the captcha it was sent before the phone was taken.
        type(bind, R.id.et_register_verifiy, captcha);
        type(bind, R.id.et_register_password, "secret1");
        click(bind, R.id.sign_up_bind_phone);
        assertFalse(ShadowToast.showedToast("绑定手机号成功"));
        assertFalse(bind.isFinishing());
        // Asking for a captcha again is what shows the taken-phone error on the page.
        sendCaptcha(bind);
        assertEquals("手机号已被注册", text(bind, R.id.tv_register_error));
    }

    /** Signs in on the login screen as the QQ user QQ_OPEN_ID; the account's id. */
    private static String signInWithQq(Activity home) {
        Activity login = openLogin(home);
        Tencent.signInNext(QQ_OPEN_ID);
        click(login, R.id.iv_login_qq);
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertTrue(login.isFinishing());
        // Clears home's started activities, so later getNextStartedActivity calls on home see only
        // their own navigation.
        shadowOf(home).clearNextStartedActivities();
        return LoginUtils.getUserId();
    }

    /** Settings, then account security. */
    private static Activity openAccountPage(Activity home) {
        ActivityNavigator.openSettings(home);
        Activity settings = Start.follow(shadowOf(home).getNextStartedActivity());
        click(settings, R.id.account_security);
        Activity security = Start.follow(shadowOf(settings).getNextStartedActivity());
        // Fails fast if the settings row leads elsewhere.
        assertEquals(AccountSecurityActivity.class, security.getClass());
        return security;
    }

    private static Activity openBindPage(Activity security) {
        click(security, R.id.user_info_bind_phone);
        Activity bind = Start.follow(shadowOf(security).getNextStartedActivity());
        assertEquals(SignUpActivity.class, bind.getClass());
        return bind;
    }

    private static void sendCaptcha(Activity bind) {
        type(bind, R.id.et_register_phone, PHONE);
        click(bind, R.id.btn_register_send_verifiy);
    }

    private static String phoneRow(Activity security) {
        // The phone text sits inside the bind-phone row, so it is looked up within that row.
        return ((TextView) security.findViewById(R.id.user_info_bind_phone)
                .findViewById(R.id.user_item_phone_num_pwd)).getText().toString();
    }
}
