package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * /Api/Account/: phone accounts. getCaptcha makes a six-digit captcha for the phone and the
 * scene and keeps it: no SMS is sent, and only a test reads it (StandInServer.sentCaptcha).
 * register checks it and makes the account; login checks the password the app sent at sign-up.
 * Both answer the account's id and a new token, which later calls send as "token"; logout drops
 * the token. resetPasswordStepOne checks the captcha of scene 2, and for ten minutes after it
 * resetPasswordStepTwo may set a new password; changePassword needs the old one. Activity
 * getRegGuide: the new-user gift (M-coupons, which register gives and reports; coins are never given).
 * Closing an account: getCaptcha scene 4, validateLogOffCaptcha, then logOff drops the account;
 * its phone then answers 20036 to login.
 * loginOpenUser signs in a QQ ("1") or Weibo ("2") user by its open id: its first sign-in makes an
 * account with no phone (and the new-user gift), later ones sign the same account in. bindPhone gives
 * the signed-in account without a phone a phone (the captcha of scene 3) and password, unless
 * another account holds that phone; the account then logs in with them.
 */
class AccountApis {

    /** Scenes of getCaptcha: 1 sign up, 2 reset the password, 3 bind a phone, 4 close the account. */
    private static final String SCENE_SIGN_UP = "1";
    private static final String SCENE_RESET = "2";
    private static final String SCENE_BIND_PHONE = "3";
    /** The new-user gift: M-coupons (GuildBean.awardType 2), announced by getRegGuide. */
    private static final int GIFT_COUPONS = 50;
    private static final int ERROR_RESET_TIME_OUT = 20027;
    private static final String SCENE_LOG_OFF = "4";
    /** login's answer for the phone of an account that was closed (logOff). */
    static final int ERROR_LOGGED_OFF = 20036;
    /** The accounts whose log-off captcha was checked, and the phones of the closed accounts. */
    private final java.util.Set<User> logOffChecked = new java.util.HashSet<>();
    private final java.util.Set<String> loggedOff = new java.util.HashSet<>();
    /** The captcha is good for ten minutes; the app may ask again after a minute. */
    private static final long CAPTCHA_SECONDS = 10 * 60;
    private static final int RESEND_SECONDS = 60;

    private final StandInData data;
    private final SecureRandom random = new SecureRandom();
    /** The captcha last made, by scene, area code and phone, with the time it was made. */
    private final Map<String, String[]> captchas = new HashMap<>();
    /** When each phone ("86 13800000000") passed step one of a reset, in seconds. */
    private final Map<String, Long> resetVerified = new HashMap<>();

    AccountApis(StandInData data) {
        this.data = data;
    }

    Object account(String method, Params params) {
        switch (method) {
            case "getCaptcha":
                return getCaptcha(params);
            case "register":
                return register(params);
            case "login":
                return login(params);
            case "loginOpenUser":
                return loginOpenUser(params);
            case "bindPhone":
                return bindPhone(params);
            case "refreshToken":
                data.loggedInUser(params);
                return null;
            case "validateLogOffCaptcha": {
                User user = data.loggedInUser(params);
                checkCaptcha(SCENE_LOG_OFF + " " + user.areaCode + " " + user.phone, params.get("captcha"));
                logOffChecked.add(user);
                return null;
            }
            case "logOff": {
                // only after the captcha sent to the account's phone was checked
                User user = data.loggedInUser(params);
                if (!user.phone.isEmpty() && !logOffChecked.contains(user)) {
                    throw new ApiError(StandInData.ERROR_NO_CAPTCHA, "请先验证手机");
                }
                data.usersByToken.remove(user.token);
                data.usersByPhone.remove(user.areaCode + " " + user.phone);
                data.usersByOpenId.values().remove(user);
                loggedOff.add(user.areaCode + " " + user.phone);
                return null;
            }
            case "logout":
                data.usersByToken.remove(data.loggedInUser(params).token);
                return null;
            case "resetPasswordStepOne":
                return resetStepOne(params);
            case "resetPasswordStepTwo":
                return resetStepTwo(params);
            case "changePassword":
                return changePassword(params);
            default:
                throw new NotFound("Account/" + method);
        }
    }

    private Object getCaptcha(Params params) {
        String areaCode = params.get("areaCode");
        String phone = checkPhone(areaCode, params.get("phone"));
        String scene = params.require("scene");
        boolean exists = data.usersByPhone.containsKey(areaCode + " " + phone);
        if (exists && (scene.equals(SCENE_SIGN_UP) || scene.equals(SCENE_BIND_PHONE))) {
            throw new ApiError(StandInData.ERROR_PHONE_EXISTS, "手机号已注册");
        }
        if (!exists && !(scene.equals(SCENE_SIGN_UP) || scene.equals(SCENE_BIND_PHONE))) {
            throw new ApiError(StandInData.ERROR_NO_ACCOUNT, "手机号未注册");
        }
        String captcha = String.format("%06d", random.nextInt(1000000));
        captchas.put(scene + " " + areaCode + " " + phone, new String[]{captcha, String.valueOf(now())});
        return Beans.obj("expires", RESEND_SECONDS);
    }

    /**
     * The captcha last made for the phone (any scene and area code), as an SMS would bring it; null if none.
     */
    String sentCaptcha(String phone) {
        String[] last = null;
        for (Map.Entry<String, String[]> entry : captchas.entrySet()) {
            if (entry.getKey().endsWith(" " + phone)
                    && (last == null || Long.parseLong(entry.getValue()[1]) >= Long.parseLong(last[1]))) {
                last = entry.getValue();
            }
        }
        return last == null ? null : last[0];
    }

    /** Activity getRegGuide: GuildBean, the gift on. */
    Object regGuide() {
        return Beans.obj("state", true, "resume", "注册即送" + GIFT_COUPONS + "M券", "awardType", 2);
    }

    private Object register(Params params) {
        String areaCode = params.get("areaCode");
        String phone = checkPhone(areaCode, params.get("phone"));
        String password = params.require("password");
        if (data.usersByPhone.containsKey(areaCode + " " + phone)) {
            throw new ApiError(StandInData.ERROR_PHONE_EXISTS, "手机号已注册");
        }
        checkCaptcha(SCENE_SIGN_UP + " " + areaCode + " " + phone, params.get("captcha"));
        User user = data.addPhoneUser(areaCode, phone, password);
        user.giveCoupons(GIFT_COUPONS, "新用户礼包", User.GIFT_COUPON_DAYS);
        Map<String, Object> bean = loggedIn(user);
        bean.put("mcoupons", GIFT_COUPONS);
        return bean;
    }

    private Object loginOpenUser(Params params) {
        params.require("unionToken");
        String openKey = params.require("openType") + " " + params.require("unionOpenUid");
        User user = data.usersByOpenId.get(openKey);
        if (user != null) {
            return loggedIn(user);
        }
        user = data.addOpenUser(openKey);
        user.giveCoupons(GIFT_COUPONS, "新用户礼包", User.GIFT_COUPON_DAYS);
        Map<String, Object> bean = loggedIn(user);
        bean.put("mcoupons", GIFT_COUPONS);
        return bean;
    }

    /** BindPhoneBean: binding gives nothing (mbeans, mcoupons 0). */
    private Object bindPhone(Params params) {
        User user = data.loggedInUser(params);
        String areaCode = params.get("areaCode");
        String phone = checkPhone(areaCode, params.get("phone"));
        String password = params.require("password");
        if (!user.phone.isEmpty() || data.usersByPhone.containsKey(areaCode + " " + phone)) {
            throw new ApiError(StandInData.ERROR_PHONE_EXISTS, "手机号已绑定");
        }
        checkCaptcha(SCENE_BIND_PHONE + " " + areaCode + " " + phone, params.get("captcha"));
        user.areaCode = areaCode;
        user.phone = phone;
        user.password = password;
        data.usersByPhone.put(areaCode + " " + phone, user);
        return Beans.obj("mbeans", 0, "mcoupons", 0);
    }

    private Object resetStepOne(Params params) {
        String key = params.get("areaCode") + " " + checkPhone(params.get("areaCode"), params.get("phone"));
        if (!data.usersByPhone.containsKey(key)) {
            throw new ApiError(StandInData.ERROR_NO_ACCOUNT, "账号不存在");
        }
        checkCaptcha(SCENE_RESET + " " + key, params.get("captcha"));
        resetVerified.put(key, now());
        return null;
    }

    private Object resetStepTwo(Params params) {
        String key = params.get("areaCode") + " " + checkPhone(params.get("areaCode"), params.get("phone"));
        Long verified = resetVerified.get(key);
        if (verified == null || now() - verified > CAPTCHA_SECONDS) {
            throw new ApiError(ERROR_RESET_TIME_OUT, "验证已过期，请重新获取验证码");
        }
        resetVerified.remove(key);
        User user = data.usersByPhone.get(key);
        user.password = params.require("password");
        return loggedIn(user);
    }

    private Object changePassword(Params params) {
        User user = data.loggedInUser(params);
        if (!user.password.equals(params.require("password"))) {
            throw new ApiError(StandInData.ERROR_WRONG_PASSWORD, "原密码错误");
        }
        user.password = params.require("passwordNew");
        return loggedIn(user);
    }

    private Object login(Params params) {
        String areaCode = params.get("areaCode");
        String phone = checkPhone(areaCode, params.get("phone"));
        User user = data.usersByPhone.get(areaCode + " " + phone);
        if (user == null && loggedOff.contains(areaCode + " " + phone)) {
            throw new ApiError(ERROR_LOGGED_OFF, "账号已注销");
        }
        if (user == null) {
            throw new ApiError(StandInData.ERROR_NO_ACCOUNT, "账号不存在");
        }
        if (!user.password.equals(params.require("password"))) {
            throw new ApiError(StandInData.ERROR_WRONG_PASSWORD, "密码错误");
        }
        return loggedIn(user);
    }

    /**
     * A new token for the account (the one before stops working): UserDataBean.
     */
    private Map<String, Object> loggedIn(User user) {
        data.usersByToken.remove(user.token);
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        user.token = token.toString();
        data.usersByToken.put(user.token, user);
        return Beans.obj("userId", user.id, "userToken", user.token, "mbeans", user.coins, "mcoupons", 0);
    }

    /**
     * Digits only; eleven starting with 1 for China (area code 86 or none), 5 to 15 elsewhere.
     */
    private static String checkPhone(String areaCode, String phone) {
        boolean china = areaCode.isEmpty() || areaCode.replace("+", "").equals("86");
        boolean valid = phone.matches("[0-9]+")
                && (china ? phone.length() == 11 && phone.startsWith("1") : phone.length() >= 5 && phone.length() <= 15);
        if (!valid) {
            throw new ApiError(StandInData.ERROR_PHONE_FORMAT, "手机号格式不正确");
        }
        return phone;
    }

    private void checkCaptcha(String key, String captcha) {
        String[] sent = captchas.get(key);
        if (sent == null) {
            throw new ApiError(StandInData.ERROR_NO_CAPTCHA, "请先获取验证码");
        }
        if (!sent[0].equals(captcha.trim())) {
            throw new ApiError(StandInData.ERROR_CAPTCHA_WRONG, "验证码不正确");
        }
        if (now() - Long.parseLong(sent[1]) > CAPTCHA_SECONDS) {
            throw new ApiError(StandInData.ERROR_CAPTCHA_EXPIRED, "验证码已过期");
        }
        captchas.remove(key);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
