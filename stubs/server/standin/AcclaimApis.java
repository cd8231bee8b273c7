package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /Api/Acclaim/ (a book's aid rank): the aids readers give a book are kept and ranked. An aid costs
 * its price in coins (a row of the account's bill), and nothing here pays coins in, so only an account
 * whose balance a test has set can give one; the ranks are computed from what was given. Every 100 of
 * aid an account gives a book earns an award, which getAward hands out: the book's cards, N to SSR, then
 * M-stars. An account first on a book's rank this week holds that rank's identity (getUserHasAward, User
 * identityList) and may wear it (User changeIdentity) until another account overtakes it.
 */
class AcclaimApis {

    /** getRank's type: this week's rank. */
    private static final int TYPE_THIS_WEEK = 2;
    private static final int RANK_SIZE = 10;
    private static final long WEEK = 7 * 24 * 3600L;
    /** doAcclaim's answer when the balance is short of the price (the app then offers recharge). */
    private static final int ERROR_BALANCE = 60002;
    /** The props an aid is given with: id, name and price in coins. */
    private static final String[][] PROPS = {{"1", "小鱼干", "10"}, {"2", "能量瓶", "50"}, {"3", "星光", "100"}};
    /** The aid that earns an award; the award after the four cards of a book, in M-stars. */
    private static final int AWARD_AID = 100;
    private static final int AWARD_MSTAR = 10;
    /** getAwardOfWeekRank's answer when the account is first on no rank this week. */
    private static final int ERROR_NO_AWARD = 60003;

    private final StandInData data;
    private final MCardApis cards;
    private final String baseUrl;
    /** The aids given, oldest first. */
    private final List<Aid> aids = new ArrayList<>();

    AcclaimApis(StandInData data, MCardApis cards, String baseUrl) {
        this.data = data;
        this.cards = cards;
        this.baseUrl = baseUrl;
    }

    Object acclaim(String method, Params params) {
        User user = data.user(params);
        switch (method) {
            case "getRank":
            case "getTopPos": {
                String bookId = data.book(params.require("bookId")).id;
                boolean thisWeek = params.getInt("type", TYPE_THIS_WEEK) == TYPE_THIS_WEEK;
                List<Map.Entry<User, Integer>> rank = rank(bookId, thisWeek);
                List<Object> list = new ArrayList<>();
                int total = 0;
                for (int i = 0; i < rank.size(); i++) {
                    total += rank.get(i).getValue();
                    if (i < RANK_SIZE) {
                        list.add(rankItem(rank.get(i).getKey(), rank.get(i).getValue(), i + 1));
                    }
                }
                Map<String, Object> bean = Beans.list(list, "");
                bean.put("total", rank.isEmpty() ? "" : String.valueOf(total));
                return bean;
            }
            case "getUserInfo": {
                String bookId = data.book(params.require("bookId")).id;
                Map<String, Object> bean = rankItem(user, 0, 0);
                bean.put("currAcclaimValue", "0");
                bean.put("currRank", 0);
                place(bean, rank(bookId, true), user, "currAcclaimValue", "currRank");
                place(bean, rank(bookId, false), user, "acclaimVal", "rank");
                return bean;
            }
            case "getBookLevel": {
                // A book's level comes with its first aid; a book nobody has aided has none.
                String bookId = data.book(params.require("bookId")).id;
                int total = 0;
                for (Map.Entry<User, Integer> entry : rank(bookId, false)) {
                    total += entry.getValue();
                }
                if (total == 0) {
                    return Beans.obj();
                }
                int level = Math.min(5, 1 + total / 1000);
                return Beans.obj("level", level, "name", "Lv." + level, "bgImg", "");
            }
            case "getRotation": {
                String bookId = data.book(params.require("bookId")).id;
                List<Object> tips = new ArrayList<>();
                synchronized (aids) {
                    for (int i = aids.size() - 1; i >= 0 && tips.size() < RANK_SIZE; i--) {
                        Aid aid = aids.get(i);
                        if (aid.bookId.equals(bookId)) {
                            tips.add(Beans.obj("userName", aid.user.name, "icon", aid.user.icon, "act", "助力了", "propName", aid.prop,
                                    "describe", aid.value + "助力值"));
                        }
                    }
                }
                return Beans.list(tips, "");
            }
            case "doAcclaim": {
                String bookId = data.book(params.require("bookId")).id;
                int price = params.getInt("price", 0);
                if (price <= 0) {
                    throw new ApiError(StandInData.ERROR_PARAM, "参数错误");
                }
                if (user.coins < price) {
                    throw new ApiError(ERROR_BALANCE, "余额不足");
                }
                user.coins -= price;
                user.aidSinceDrop += price;
                user.aidGiven += price;
                int before = given(bookId, user);
                List<Map.Entry<User, Integer>> was = rank(bookId, true);
                String prop = "";
                for (String[] each : PROPS) {
                    prop = each[0].equals(params.get("propId")) ? each[1] : prop;
                }
                synchronized (aids) {
                    aids.add(new Aid(bookId, user, price, System.currentTimeMillis() / 1000, prop));
                }
                // the first it overtook holds the book's identity no more, nor wears it
                User first = was.isEmpty() ? user : was.get(0).getKey();
                if (rank(bookId, true).get(0).getKey() != first && first.identityId == Integer.parseInt(bookId)) {
                    first.identityId = 0;
                }
                TradeApis.spend(user, price, "助力《" + data.book(bookId).name + "》", prop);
                // AcclaimResult: award 1 when this aid passed a multiple of AWARD_AID
                return Beans.obj("acclaimVal", price, "price", price, "mbeans", price, "mcoupons", 0,
                        "award", (before + price) / AWARD_AID > before / AWARD_AID ? 1 : 0);
            }
            case "getProps": {
                List<Object> props = new ArrayList<>();
                for (String[] prop : PROPS) {
                    props.add(Beans.obj("propId", prop[0], "name", prop[1], "img", "", "icon", "", "times", 0,
                            "mbeans", Integer.parseInt(prop[2]), "mcoupons", 0, "isHasAward", 0));
                }
                return props;
            }
            case "getActivityInfo": {
                // The book's aid total so far.
                int total = 0;
                for (Map.Entry<User, Integer> entry : rank(data.book(params.require("bookId")).id, false)) {
                    total += entry.getValue();
                }
                return Beans.obj("acclaimVal", total, "content", "");
            }
            case "getAward": {
                // AcclaimAwardBean: the account's next award earned on the book and not yet taken, if any
                String bookId = data.book(params.require("bookId")).id;
                Integer taken = user.acclaimAwardsTaken.get(bookId);
                int next = (taken == null ? 0 : taken) + 1;
                if (next > given(bookId, user) / AWARD_AID) {
                    return Beans.obj("card", null, "mstar", 0);
                }
                user.acclaimAwardsTaken.put(bookId, next);
                if (next > 4) {
                    user.changeMstars(AWARD_MSTAR, "助力《" + data.book(bookId).name + "》奖励");
                    return Beans.obj("card", null, "mstar", AWARD_MSTAR);
                }
                cards.give(user.id, bookId + "0" + next, 1);
                return Beans.obj("card", cards.card(bookId + "0" + next, user), "mstar", 0);
            }
            case "getUserHasAward":
                // IdentityListBean: the identity of each book on whose rank this week the account is first
                return Beans.list(identities(user), "");
            case "getAwardOfWeekRank":
                // the week's rank award: done when the account holds an identity, else refused
                if (identities(user).isEmpty()) {
                    throw new ApiError(ERROR_NO_AWARD, "本周未获得助力榜奖励");
                }
                return null;
            default:
                throw new NotFound("Acclaim/" + method);
        }
    }

    /**
     * User identityList (state: the one worn), identityListByUserId, changeIdentity (one the account holds, or 0);
     * Config getIdentity: the identity of the id, a book's (UserIdentityBean).
     */
    Object identity(String method, Params params) {
        switch (method) {
            case "identityList":
            case "identityListByUserId": {
                User user = method.equals("identityList") ? data.loggedInUser(params) : data.userById(params.require("userId"));
                List<Map<String, Object>> identities = identities(user);
                for (Map<String, Object> identity : identities) {
                    identity.put("state", identity.get("identityId").equals(user.identityId));
                }
                return Beans.list(identities, "");
            }
            case "changeIdentity": {
                User user = data.loggedInUser(params);
                int id = params.getInt("identityId", 0);
                boolean held = id == 0;
                for (Map<String, Object> identity : identities(user)) {
                    held |= identity.get("identityId").equals(id);
                }
                if (!held) {
                    throw new ApiError(StandInData.ERROR_PARAM, "未获得该身份");
                }
                user.identityId = id;
                return null;
            }
            case "getIdentity":
                return identity(data.book(params.require("identityId")));
            default:
                throw new NotFound("identity " + method);
        }
    }

    /** The identity of each book on whose rank this week the account is first. */
    private List<Map<String, Object>> identities(User user) {
        List<Map<String, Object>> identities = new ArrayList<>();
        for (Book book : data.books) {
            List<Map.Entry<User, Integer>> rank = rank(book.id, true);
            if (!rank.isEmpty() && rank.get(0).getKey() == user) {
                identities.add(identity(book));
            }
        }
        return identities;
    }

    /** UserIdentityBean of the book's identity; its pendant and its barrages' frame are the book's (Barrage frames). */
    private Map<String, Object> identity(Book book) {
        return Beans.obj("identityId", Integer.parseInt(book.id), "name", "《" + book.name + "》助力榜第一",
                "imgUrl", baseUrl + "/img/pendant/" + book.id + ".png", "endTime", System.currentTimeMillis() / 1000 + WEEK, "state", true,
                "barrageFrameId", Integer.parseInt(book.id));
    }

    /** The aid rank's description (WebPages, /Phone/acclaim/description): the book's props, its awards and its identity. */
    static String description(Book book) {
        StringBuilder text = new StringBuilder("<p>为《" + book.name + "》助力：");
        for (String[] prop : PROPS) {
            text.append(prop[1]).append(prop[2]).append("M豆，助力值").append(prop[2]).append("；");
        }
        return text + "</p><p>每" + AWARD_AID + "助力值得一份奖励：先是《" + book.name + "》的四张卡片（N到SSR），之后每份"
                + AWARD_MSTAR + "M星。</p><p>本周助力榜第一名获得身份“《" + book.name + "》助力榜第一”。</p>";
    }

    /** The aid the account has given the book. */
    private int given(String bookId, User user) {
        int total = 0;
        for (Map.Entry<User, Integer> entry : rank(bookId, false)) {
            total += entry.getKey() == user ? entry.getValue() : 0;
        }
        return total;
    }

    /** The users who aided the book (this week's aids only, or all), with their aid, highest first. */
    private List<Map.Entry<User, Integer>> rank(String bookId, boolean thisWeek) {
        long since = thisWeek ? System.currentTimeMillis() / 1000 - WEEK : 0;
        Map<User, Integer> values = new LinkedHashMap<>();
        synchronized (aids) {
            for (Aid aid : aids) {
                if (aid.bookId.equals(bookId) && aid.time >= since) {
                    Integer value = values.get(aid.user);
                    values.put(aid.user, (value == null ? 0 : value) + aid.value);
                }
            }
        }
        List<Map.Entry<User, Integer>> rank = new ArrayList<>(values.entrySet());
        Collections.sort(rank, new Comparator<Map.Entry<User, Integer>>() {
            @Override
            public int compare(Map.Entry<User, Integer> a, Map.Entry<User, Integer> b) {
                return Integer.compare(b.getValue(), a.getValue());
            }
        });
        return rank;
    }

    private static void place(Map<String, Object> bean, List<Map.Entry<User, Integer>> rank, User user,
                              String valueKey, String rankKey) {
        for (int i = 0; i < rank.size(); i++) {
            if (rank.get(i).getKey() == user) {
                bean.put(valueKey, String.valueOf(rank.get(i).getValue()));
                bean.put(rankKey, i + 1);
            }
        }
    }

    /** UserAidRankBean. */
    private static Map<String, Object> rankItem(User user, int value, int rank) {
        return Beans.obj("userId", user.id, "userName", user.name, "userIcon", user.icon, "isRalroDex", user.official ? 1 : 0,
                "level", user.level, "identityId", user.identityId, "acclaimVal", String.valueOf(value), "rank", rank);
    }

    private static class Aid {
        final String bookId;
        final User user;
        final int value;
        final long time;
        /** The name of the prop given (PROPS). */
        final String prop;

        Aid(String bookId, User user, int value, long time, String prop) {
            this.bookId = bookId;
            this.user = user;
            this.value = value;
            this.time = time;
            this.prop = prop;
        }
    }
}
