package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The calls of a user's public page (the user center), which any account or the guest may make
 * about any user: /Api/User/getInfoByUserId (its identities: AcclaimApis), /Api/Subscribe/getListByUserId,
 * /Api/MCard/getCardsByUserId, /Api/Achievement/getMedalsByUserId. The data set holds no
 * cards, so that list comes back empty; medals are those a test gave.
 */
class ProfileApis {

    private static final int PAGE_SIZE = 20;

    private static final String[] ACHIEVEMENTS = {"催更卡", "阅读卡", "土豪卡"};
    /** What each level of a type takes: urges, chapters read, coins spent (in hundredths). */
    private static final int[] LEVEL_STEP = {10, 50, 10000};
    private static final int FULL_LEVEL = 5;

    private final StandInData data;
    private final Beans beans;
    /** The achievement cards each account holds (type to level), by user id. */
    private final Map<String, Map<Integer, Integer>> achievements = new HashMap<>();

    ProfileApis(StandInData data, Beans beans) {
        this.data = data;
        this.beans = beans;
    }

    Object user(String method, Params params) {
        User user = data.userById(params.require("userId"));
        switch (method) {
            case "getInfoByUserId":
                // UserInfoBean of what the user set on its profile, without the account's phone; birthday "0" is none set.
                return Beans.obj("userId", user.id, "userName", user.name, "resume", user.resume, "userIcon", user.icon,
                        "level", user.level, "sex", user.sex, "birthday", user.birthday, "identityId", user.identityId, "isRalroDex", 0);
            default:
                throw new NotFound("User/" + method);
        }
    }

    /**
     * BookListBean: the books the user subscribed to, latest update first.
     */
    Object subscribe(String method, Params params) {
        if (!method.equals("getListByUserId")) {
            throw new NotFound("Subscribe/" + method);
        }
        User user = data.userById(params.require("userId"));
        List<Book> books = new ArrayList<>();
        for (String id : user.subscriptions.keySet()) {
            books.add(data.book(id));
        }
        books = StandInData.byUpdate(books);
        Beans.Page<Book> page = Beans.page(books, params, PAGE_SIZE);
        List<Object> items = new ArrayList<>();
        for (Book book : page.items) {
            items.add(beans.bookItem(book));
        }
        Map<String, Object> list = Beans.list(items, page.nextCursor);
        list.put("total", books.size());
        return list;
    }

    /**
     * CardListBean of the user's cards: none in the data set.
     */
    Object mcard(String method, Params params) {
        if (!method.equals("getCardsByUserId")) {
            throw new NotFound("MCard/" + method);
        }
        data.userById(params.require("userId"));
        Map<String, Object> list = Beans.list(new ArrayList<>(), "");
        list.put("count", 0);
        list.put("total", 0);
        list.put("currTime", System.currentTimeMillis() / 1000);
        return list;
    }

    /**
     * ACardListBean of the user's achievement cards (medals): only those a test gave the account
     * ({@link #giveAchievement}), for its own page (getCardList) and its public page (getMedalsByUserId).
     */
    Object achievement(String method, Params params) {
        User user;
        if (method.equals("getCardList")) {
            user = data.loggedInUser(params);
        } else if (method.equals("getMedalsByUserId")) {
            user = data.userById(params.require("userId"));
        } else {
            throw new NotFound("Achievement/" + method);
        }
        List<Object> cards = new ArrayList<>();
        for (Map.Entry<Integer, Integer> card : achievements.getOrDefault(user.id, new TreeMap<Integer, Integer>()).entrySet()) {
            int type = card.getKey();
            int level = card.getValue();
            // a level's card counts up to LEVEL_STEP times its level (a full one, level 5, has it all)
            int total = LEVEL_STEP[type - 1] * Math.min(level + 1, FULL_LEVEL);
            int count = level >= FULL_LEVEL ? total : LEVEL_STEP[type - 1] * level;
            cards.add(Beans.obj("id", type, "name", ACHIEVEMENTS[type - 1], "cardLevel", level, "img", "",
                    "total", total, "count", count, "rank", "前1%", "privilege", "",
                    "shareResume", ACHIEVEMENTS[type - 1] + "Lv." + level));
        }
        return Beans.list(cards, "");
    }

    /** A test's own call: the account holds the achievement card of the type (1 urge, 2 read, 3 gold) at the level. */
    void giveAchievement(String userId, int type, int level) {
        achievements.computeIfAbsent(userId, id -> new TreeMap<>()).put(type, level);
    }
}
