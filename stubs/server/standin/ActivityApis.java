package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * /Api/Activity/: the come-back gift and inviting friends.
 * The come-back gift (reactive) is a run of days: the account receives one day's M-coupons a day
 * (getReactiveAward), the next day of the run each time, until it has them all; what each account
 * received, and on which day, is kept in memory. Inviting friends: the account's own code
 * (User inviteCode, worked out from its id), the rules of the invitation (getInviteCfg) and what its
 * invitations brought in (inviteAchievement): nobody here signs up with a code, so none yet.
 * Coins (M) are never given.
 */
class ActivityApis {

    /** M-coupons of each day of the come-back gift, in order. */
    private static final int[] REACTIVE_COUPONS = {10, 20, 50};
    /** ReactiveBean.AwardListBean.awardType and InviteConfigBean's award types of M-coupons. */
    private static final int AWARD_M_COUPON = 2;
    /** AwardListBean.state: 0 not received (the app takes any other state for received), 2 received. */
    private static final int NOT_YET = 0;
    private static final int RECEIVED = 2;
    /** An invited friend pays the inviter this many M-coupons on sign-up, and more on reaching the level. */
    private static final int INVITE_COUPONS = 50;
    private static final int INVITE_LEVEL = 5;
    private static final int INVITE_LEVEL_COUPONS = 100;

    private final StandInData data;
    private final String baseUrl;
    /** The days (yyyy-MM-dd) each account received a day of the come-back gift, in order, by user id. */
    private final Map<String, List<String>> reactiveDays = new HashMap<>();

    ActivityApis(StandInData data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    Object activity(String method, Params params) {
        LocalDate today = LocalDate.now();
        switch (method) {
            case "reactive":
                return reactive(data.loggedInUser(params), today);
            case "getReactiveAward":
                return receiveReactive(data.loggedInUser(params), today);
            case "getInviteCfg":
                return Beans.obj("level", INVITE_LEVEL, "img", "", "award", INVITE_COUPONS, "state", true,
                        "awardType", AWARD_M_COUPON, "levelAward", INVITE_LEVEL_COUPONS,
                        "levelAwardType", AWARD_M_COUPON);
            case "inviteAchievement": {
                data.loggedInUser(params);
                // friends who signed up with the account's code, and those of them at INVITE_LEVEL
                int total = 0;
                int levelUp = 0;
                return Beans.obj("level", INVITE_LEVEL, "levelAward", levelUp * INVITE_LEVEL_COUPONS,
                        "levelUp", levelUp, "award", total * INVITE_COUPONS, "total", total, "awardToGet", 0,
                        "awardType", AWARD_M_COUPON);
            }
            default:
                throw new NotFound("Activity/" + method);
        }
    }

    /** InviteCodeBean of User inviteCode: the account's code and the page it shares. */
    Object inviteCode(Params params) {
        User user = data.loggedInUser(params);
        String code = "M" + Long.toString(Long.parseLong(user.id) * 7919L, 36).toUpperCase();
        return Beans.obj("code", code, "url", baseUrl + "/share/invite/" + code, "shareUrl", null);
    }

    private List<String> received(User user) {
        return reactiveDays.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    /** ReactiveBean: shown (state) while a day of the gift is left and today's is not received yet. */
    private Object reactive(User user, LocalDate today) {
        List<String> received = received(user);
        List<Object> awards = new ArrayList<>();
        for (int i = 0; i < REACTIVE_COUPONS.length; i++) {
            awards.add(Beans.obj("day", i + 1, "awardType", AWARD_M_COUPON, "award", REACTIVE_COUPONS[i],
                    "state", i < received.size() ? RECEIVED : NOT_YET));
        }
        boolean left = received.size() < REACTIVE_COUPONS.length && !received.contains(today.toString());
        return Beans.obj("state", left, "awardList", awards);
    }

    /** Receives the next day of the gift, once a day. */
    private Object receiveReactive(User user, LocalDate today) {
        List<String> received = received(user);
        if (received.size() >= REACTIVE_COUPONS.length) {
            throw new ApiError(StandInData.ERROR_PARAM, "奖励已领完");
        }
        if (received.contains(today.toString())) {
            throw new ApiError(StandInData.ERROR_PARAM, "今天已领取");
        }
        received.add(today.toString());
        return null;
    }
}
