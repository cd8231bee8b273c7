package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /Api/Activity/: the come-back gift and inviting friends.
 * The M-coupons given here go to the account (User giveCoupons).
 * The come-back gift (reactive) is a run of days: the account receives one day's M-coupons a day
 * (getReactiveAward), the next day of the run each time, until it has them all; what each account
 * received, and on which day, is kept in memory. Inviting friends: the account's own code
 * (User inviteCode, worked out from its id), the rules of the invitation (getInviteCfg) and what its
 * invitations brought in (inviteAchievement, getInviteAward, the friends of myInvited). A friend enters
 * the account's code on the exchange page (codeExchange), once, never its own: the friend gets the
 * invitation's M-coupons, and the account is owed as many. The same page takes the red packet's code,
 * which opens the packet (openRedPacket) once an account, and a card's id, which gives the account that
 * card (MCardApis) once. Any other code is refused.
 * Coins (M) are never given.
 */
class ActivityApis {

    /** M-coupons of each day of the come-back gift, in order. */
    private static final int[] REACTIVE_COUPONS = {10, 20, 50};
    /** ReactiveBean.AwardListBean.awardType and InviteConfigBean's award types of M-coupons. */
    private static final int AWARD_M_COUPON = 2;
    /** AwardListBean.state: 0 not to be received yet, 1 to be received today, 2 received. */
    private static final int NOT_YET = 0;
    private static final int TODAY = 1;
    private static final int RECEIVED = 2;
    /** An invited friend pays the inviter this many M-coupons on sign-up, and more on reaching the level. */
    static final int INVITE_COUPONS = 50;
    private static final int INVITE_LEVEL = 5;
    private static final int INVITE_LEVEL_COUPONS = 100;

    /** The red packet's code, its M-coupons and its picture. */
    private static final String RED_PACKET_CODE = "HONGBAO";
    private static final int RED_PACKET_COUPONS = 30;
    /** The app's error code of a wrong exchange or invite code. */
    private static final int ERROR_INVALID_CODE = 50008;

    private final StandInData data;
    /** Who invited each account, by the friend's user id. */
    final Map<String, User> inviters = new LinkedHashMap<>();
    /** The M-coupons each account was paid for its invitations (getInviteAward), by user id. */
    private final Map<String, Integer> invitePaid = new HashMap<>();
    /** The accounts that opened the red packet, by user id. */
    private final Set<String> redPacketOpened = new HashSet<>();
    /** The cards exchanged by their ids, as "userId cardId". */
    private final Set<String> cardsExchanged = new HashSet<>();
    private final MCardApis cards;
    private final String baseUrl;
    /** The days (yyyy-MM-dd) each account received a day of the come-back gift, in order, by user id. */
    private final Map<String, List<String>> reactiveDays = new HashMap<>();

    ActivityApis(StandInData data, String baseUrl, MCardApis cards) {
        this.data = data;
        this.cards = cards;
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
                User user = data.loggedInUser(params);
                // friends who entered the account's code, and those of them at INVITE_LEVEL
                int total = friends(user, false).size();
                int levelUp = friends(user, true).size();
                return Beans.obj("level", INVITE_LEVEL, "levelAward", levelUp * INVITE_LEVEL_COUPONS,
                        "levelUp", levelUp, "award", total * INVITE_COUPONS, "total", total,
                        "awardToGet", owed(user), "awardType", AWARD_M_COUPON);
            }
            case "getInviteAward": {
                User user = data.loggedInUser(params);
                int owed = owed(user);
                if (owed <= 0) {
                    throw new ApiError(StandInData.ERROR_PARAM, "没有可领取的奖励");
                }
                invitePaid.merge(user.id, owed, Integer::sum);
                user.giveCoupons(owed, "邀请奖励", User.GIFT_COUPON_DAYS);
                return Beans.obj("award", String.valueOf(owed));
            }
            case "myInvited":
                return myInvited(data.loggedInUser(params), params.getInt("type", 0), params);
            case "codeExchange":
                return exchange(data.loggedInUser(params), params.require("code").trim());
            case "openRedPacket":
                return openRedPacket(data.loggedInUser(params), params.require("key"));
            case "lotteryForPay":
                // LotteryBean: no lottery runs after a payment
                return Beans.obj("lottery", "");
            default:
                throw new NotFound("Activity/" + method);
        }
    }

    /** InviteCodeBean of User inviteCode: the account's code and the page it shares. */
    Object inviteCode(Params params) {
        User user = data.loggedInUser(params);
        String code = code(user);
        // the pages shared from the friends page: its friends list (regList) and its good friends (goodFriends)
        return Beans.obj("code", code, "url", baseUrl + "/share/invite/" + code, "shareUrl",
                Beans.obj("regList", baseUrl + "/share/invite/" + code + "/friends", "goodFriends",
                        baseUrl + "/share/invite/" + code + "/good"));
    }

    private static String code(User user) {
        return "M" + Long.toString(Long.parseLong(user.id) * 7919L, 36).toUpperCase();
    }

    /** The friends the account invited; with atLevel, those of them at INVITE_LEVEL or above. */
    private List<User> friends(User user, boolean atLevel) {
        List<User> friends = new ArrayList<>();
        for (Map.Entry<String, User> invited : inviters.entrySet()) {
            User friend = data.userById(invited.getKey());
            if (invited.getValue() == user && (!atLevel || friend.level >= INVITE_LEVEL)) {
                friends.add(friend);
            }
        }
        return friends;
    }

    /** The M-coupons the account's invitations brought in and it has not received yet. */
    private int owed(User user) {
        int earned = friends(user, false).size() * INVITE_COUPONS + friends(user, true).size() * INVITE_LEVEL_COUPONS;
        return earned - invitePaid.getOrDefault(user.id, 0);
    }

    /** InviteFriendListBean: type 0 every invited friend, 1 those at the level; paged by cursor and count. */
    private Object myInvited(User user, int type, Params params) {
        List<User> friends = friends(user, type == 1);
        int start = params.getInt("cursor", 0);
        int count = params.getInt("count", 18);
        List<Object> list = new ArrayList<>();
        for (int i = start; i < Math.min(friends.size(), start + count); i++) {
            User friend = friends.get(i);
            list.add(Beans.obj("level", friend.level, "award",
                    INVITE_COUPONS + (friend.level >= INVITE_LEVEL ? INVITE_LEVEL_COUPONS : 0), "userName", friend.name,
                    "levelGap", Math.max(0, INVITE_LEVEL - friend.level), "userIcon", friend.icon));
        }
        int next = start + list.size();
        return Beans.obj("list", list, "nextCursor", next < friends.size() ? String.valueOf(next) : "",
                "total", friends.size());
    }

    /** ExchangeAwardBean of an exchange code: a friend's invite code once, the red packet's code, or a card's id once. */
    private Object exchange(User user, String code) {
        if (code.equalsIgnoreCase(RED_PACKET_CODE)) {
            return Beans.obj("redPacket", RED_PACKET_CODE);
        }
        for (User inviter : data.users()) {
            if (!code(inviter).equalsIgnoreCase(code)) {
                continue;
            }
            if (inviter == user) {
                throw new ApiError(StandInData.ERROR_PARAM, "不能填写自己的邀请码");
            }
            if (inviters.containsKey(user.id)) {
                throw new ApiError(StandInData.ERROR_PARAM, "已经填写过邀请码");
            }
            inviters.put(user.id, inviter);
            user.giveCoupons(INVITE_COUPONS, "邀请码奖励", User.GIFT_COUPON_DAYS);
            return Beans.obj("mcoupons", INVITE_COUPONS);
        }
        try {
            cards.card(code, user);
        } catch (NotFound e) {
            throw new ApiError(ERROR_INVALID_CODE, "兑换码无效");
        }
        if (!cardsExchanged.add(user.id + " " + code)) {
            throw new ApiError(StandInData.ERROR_PARAM, "已经兑换过");
        }
        cards.give(user.id, code, 1);
        return Beans.obj("card", cards.card(code, user));
    }

    /** RedPacketBean: the red packet's M-coupons and picture, once an account. */
    private Object openRedPacket(User user, String key) {
        if (!key.equalsIgnoreCase(RED_PACKET_CODE)) {
            throw new ApiError(StandInData.ERROR_PARAM, "红包不存在");
        }
        if (!redPacketOpened.add(user.id)) {
            throw new ApiError(StandInData.ERROR_PARAM, "红包已领取");
        }
        user.giveCoupons(RED_PACKET_COUPONS, "红包", User.GIFT_COUPON_DAYS);
        return Beans.obj("mcoupons", RED_PACKET_COUPONS, "img", baseUrl + "/img/cover/1001.png");
    }

    private List<String> received(User user) {
        return reactiveDays.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    /** ReactiveBean: shown (state) while a day of the gift is left and today's is not received yet. */
    private Object reactive(User user, LocalDate today) {
        List<String> received = received(user);
        boolean left = received.size() < REACTIVE_COUPONS.length && !received.contains(today.toString());
        List<Object> awards = new ArrayList<>();
        for (int i = 0; i < REACTIVE_COUPONS.length; i++) {
            awards.add(Beans.obj("day", i + 1, "awardType", AWARD_M_COUPON, "award", REACTIVE_COUPONS[i],
                    "state", i < received.size() ? RECEIVED : i == received.size() && left ? TODAY : NOT_YET));
        }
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
        user.giveCoupons(REACTIVE_COUPONS[received.size()], "回归礼包", User.GIFT_COUPON_DAYS);
        received.add(today.toString());
        return null;
    }
}
