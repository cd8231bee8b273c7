package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The calls of a user's public page (the user center), which any account or the guest may make
 * about any user: /Api/User/getInfoByUserId (its identities: AcclaimApis), /Api/Subscribe/getListByUserId,
 * /Api/Achievement/getMedalsByUserId (MCard getCardsByUserId: MCardApis). Medals follow what the account did.
 */
class ProfileApis {

    private static final int PAGE_SIZE = 20;

    private static final String[] ACHIEVEMENTS = {"催更卡", "阅读卡", "土豪卡"};
    /** What each level of the urge and read cards takes: aid given, chapters read (as much as drops a card). */
    private static final int[] LEVEL_STEP = {MCardApis.ACCLAIM_DROP_AID, MCardApis.READ_DROP_CHAPTERS};
    private static final int FULL_LEVEL = 5;

    private final StandInData data;
    private final Beans beans;
    private final TradeApis tradeApis;

    ProfileApis(StandInData data, Beans beans, TradeApis tradeApis) {
        this.data = data;
        this.beans = beans;
        this.tradeApis = tradeApis;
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
     * ACardListBean of the user's achievement cards (medals), each of the three types at its level ({@link #medal}),
     * for its own page (getCardList) and its public page (getMedalsByUserId).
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
        for (int type = 1; type <= ACHIEVEMENTS.length; type++) {
            cards.add(medal(user, type));
        }
        return Beans.list(cards, "");
    }

    /**
     * ACardItemBean of the account's achievement card of the type (1 urge, 2 read, 3 gold): its count is what the
     * account did (aid given, chapters read, yuan paid in hundredths), its level a level every LEVEL_STEP of it (the
     * gold card's, the recharge page's 土豪卡 level), its total what the next level takes.
     */
    Map<String, Object> medal(User user, int type) {
        int count = type == 1 ? user.aidGiven : type == 2 ? user.chaptersRead.size() : tradeApis.paidFen(user);
        int level = type == 3 ? TradeApis.chargeLevel(count) : Math.min(FULL_LEVEL, count / LEVEL_STEP[type - 1]);
        int total = level >= FULL_LEVEL ? count : type == 3 ? Math.max(level * 10000, 100) : LEVEL_STEP[type - 1] * (level + 1);
        return Beans.obj("id", type, "name", ACHIEVEMENTS[type - 1], "cardLevel", level, "img", "",
                "total", total, "count", count, "rank", "前1%", "privilege", "",
                "shareResume", ACHIEVEMENTS[type - 1] + "Lv." + level);
    }
}
