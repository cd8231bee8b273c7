package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * /Api/MCard/: the cards of the books and the account's collection of them. Each book of the
 * data set has one card of each level (N, R, SR, SSR), drawn from its cover; its cards also make
 * up its collection (图鉴, series id = book id). An account holds the cards a test gives it ({@link #give})
 * and those it exchanges for M-stars (the stand-in opens no boxes); resolving cards gives M-stars back. A finished
 * collection is exchanged once for its reward (M-coupons); each runs in rounds of COLLECTION_DAYS from its book's
 * first chapter. Reading and acclaims drop achievement cards ({@link #achievement}).
 */
class MCardApis {

    private static final int PAGE_SIZE = 20;
    static final String[] LEVELS = {"N", "R", "SR", "SSR"};
    /** CollectionDetailBean.PROGRESS: collecting, not finished. */
    private static final int COLLECTION_PROGRESS = 2;
    /** CollectionDetailBean states: finished, to exchange; exchanged. */
    private static final int COLLECTION_FINISHED = 1;
    private static final int COLLECTION_REWARDED = 3;

    private final StandInData data;
    private final Beans beans;
    /** Visits of each collection's page, by series id. */
    private final Map<String, Integer> visits = new HashMap<>();
    /** The cards each account holds (card id to count), by user id. */
    private final Map<String, Map<String, Integer>> held = new HashMap<>();
    /** The accounts that exchanged each collection, first first, by series id (its rank). */
    private final Map<String, List<User>> exchanged = new HashMap<>();
    /** Error code of an exchange without enough M-stars (the app's CardExchangeLoader). */
    private static final int ERROR_NO_MSTAR = 30502;
    static final int COLLECTION_REWARD_MCOUPONS = 100;
    private static final long COLLECTION_DAYS = 30;
    /** dropACard's types: an acclaim's card, reading's card, the gold card; what drops each: the aid given, the
     *  chapters read, a level up. */
    private static final int DROP_ACCLAIM = 1;
    private static final int DROP_READ = 2;
    private static final int DROP_GOLD = 3;
    static final int ACCLAIM_DROP_AID = 50;
    static final int READ_DROP_CHAPTERS = 2;
    private final ProfileApis profileApis;

    MCardApis(StandInData data, Beans beans, ProfileApis profileApis) {
        this.data = data;
        this.beans = beans;
        this.profileApis = profileApis;
    }

    Object mcard(String method, Params params) {
        switch (method) {
            case "count":
                // the number of the book's cards (the details page's 查看书卡)
                return Beans.obj("count", cards(data.book(params.require("bookId")), data.user(params)).size());
            case "getCardsCount": {
                // CardLevelListBean: the cards the account holds, all of them (level 0, the first tab), then of each level
                User user = data.user(params);
                List<Object> levels = new ArrayList<>();
                int all = 0;
                for (int level = 1; level <= LEVELS.length; level++) {
                    int count = 0;
                    for (Map.Entry<String, Integer> card : holding(user).entrySet()) {
                        count += card.getKey().endsWith("0" + level) ? card.getValue() : 0;
                    }
                    all += count;
                    levels.add(Beans.obj("level", level, "name", LEVELS[level - 1], "count", count));
                }
                levels.add(0, Beans.obj("level", 0, "name", "全部", "count", all));
                return Beans.list(levels, "");
            }
            case "bookList":
                return bookList(data.books, data.user(params), params);
            case "subBooksCards": {
                User user = data.loggedInUser(params);
                List<Book> books = new ArrayList<>();
                for (String id : user.subscriptions.keySet()) {
                    books.add(data.book(id));
                }
                return bookList(books, user, params);
            }
            case "getMcardResume": {
                // ResumeBean: the mine tab's card row, the cards the account holds
                int count = 0;
                for (int each : holding(data.user(params)).values()) {
                    count += each;
                }
                return Beans.obj("resume", count > 0 ? "已拥有" + count + "张卡牌" : "暂无卡牌", "message", "", "time", 0);
            }
            case "souvenirCards":
                // the souvenir album holds the cards of events; the data set has none, so no album
                return Beans.obj("bookId", "", "bookName", "", "cover", "", "version", 0, "count", 0, "total", 0);
            case "getCardsByUserId":
            case "myCards": {
                // the cards the account (or the user of a public page) holds, of one level (0: all)
                User user = method.equals("myCards") ? data.user(params) : data.userById(params.require("userId"));
                int level = params.get("level").isEmpty() ? 0 : Integer.parseInt(params.get("level"));
                List<Object> mine = new ArrayList<>();
                for (Book book : data.books) {
                    for (Map<String, Object> card : cards(book, user)) {
                        if ((Integer) card.get("count") > 0 && (level == 0 || (Integer) card.get("level") == level)) {
                            mine.add(card);
                        }
                    }
                }
                return cardList(mine, mine.size(), params);
            }
            case "exchangeCard": {
                // a card for its M-stars; 30502 without enough
                User user = data.loggedInUser(params);
                Map<String, Object> card = card(params.require("id"), user);
                int price = (Integer) card.get("exchangeMstar");
                int mstar = mstar(user);
                if (mstar < price) {
                    throw new ApiError(ERROR_NO_MSTAR, "M星不足");
                }
                user.changeMstars(-price, "兑换卡牌「" + card.get("name") + "」");
                give(user.id, (String) card.get("id"), 1);
                return card((String) card.get("id"), user);
            }
            case "resolve": {
                // cards the account holds, for their M-stars
                User user = data.loggedInUser(params);
                Map<String, Object> card = card(params.require("id"), user);
                int count = Integer.parseInt(params.require("count"));
                int has = (Integer) card.get("count");
                if (count < 1 || count > has) {
                    throw new ApiError(30503, "卡牌数量不足");
                }
                holding(user).put((String) card.get("id"), has - count);
                int mstar = count * (Integer) card.get("resolveMstar");
                user.changeMstars(mstar, "分解卡牌「" + card.get("name") + "」×" + count);
                return Beans.obj("mstar", mstar);
            }
            case "collectingExchange": {
                // a finished collection, once, for its M-coupons
                User user = data.loggedInUser(params);
                Book book = data.book(params.require("seriesId"));
                if (finished(book, user) < LEVELS.length || ranked(book).contains(user)) {
                    throw new ApiError(30504, "未集齐或已兑换");
                }
                ranked(book).add(user);
                user.giveCoupons(COLLECTION_REWARD_MCOUPONS, "集卡奖励", User.GIFT_COUPON_DAYS);
                return Beans.obj("mbeans", 0, "mcoupons", COLLECTION_REWARD_MCOUPONS, "cardList", new ArrayList<Object>());
            }
            case "bookDetail":
            case "collectingCardList":
            case "getSeriesDetail": {
                String id = params.get("bookId").isEmpty() ? params.require("seriesId") : params.get("bookId");
                Book book = data.book(id);
                User user = data.user(params);
                return cardList(new ArrayList<Object>(cards(book, user)), LEVELS.length, params, finished(book, user));
            }
            case "banners": {
                List<Object> banners = new ArrayList<>();
                for (Book book : data.books) {
                    banners.add(Beans.obj("id", book.id, "img", beans.coverUrl(book)));
                }
                return banners;
            }
            case "collectingDetail": {
                Book book = data.book(params.require("seriesId"));
                User user = data.user(params);
                int finished = finished(book, user);
                int rank = ranked(book).indexOf(user) + 1;
                int state = rank > 0 ? COLLECTION_REWARDED
                        : finished == LEVELS.length ? COLLECTION_FINISHED : COLLECTION_PROGRESS;
                int visit = visits.containsKey(book.id) ? visits.get(book.id) + 1 : 1;
                visits.put(book.id, visit);
                // the end of the collection's round now
                long now = System.currentTimeMillis() / 1000;
                long round = COLLECTION_DAYS * 24 * 60 * 60;
                long end = now + round - (now - book.chapters.get(0).issueTime) % round;
                return Beans.obj("imgUrl", beans.coverUrl(book), "name", book.name + "图鉴",
                        "resume", "集齐《" + book.name + "》的" + LEVELS.length + "张卡牌", "award", "集齐可兑换专属头像框",
                        "finishCount", ranked(book).size(), "count", finished, "total", LEVELS.length, "visit", visit, "rank", rank, "day", 0,
                        "state", state, "endTime", end, "remainTime", end - now);
            }
            case "shareCollecting": {
                // CollectionShareBean: the collection's cover and the page its QR code links to
                Book book = data.book(params.require("seriesId"));
                return Beans.obj("imgUrl", beans.coverUrl(book), "qrcodeUrl", beans.shareUrl("collection", book.id));
            }
            case "collectingRank": {
                // the accounts that finished the collection and exchanged it, first first
                List<User> users = ranked(data.book(params.require("seriesId")));
                List<Object> items = new ArrayList<>();
                for (User user : users) {
                    items.add(Beans.obj("rank", items.size() + 1, "userId", user.id, "userName", user.name,
                            "userIcon", user.icon, "identityId", user.identityId, "level", user.level, "resume", user.resume));
                }
                Map<String, Object> rank = Beans.list(items, "");
                rank.put("finishCount", users.size());
                return rank;
            }
            default:
                throw new NotFound("MCard/" + method);
        }
    }

    /**
     * /Api/Achievement/: the achievement cards that drop (ReadCardBusiness, DropCardPresenter, DropACardLayer): reading
     * READ_DROP_CHAPTERS chapters drops the read card, ACCLAIM_DROP_AID of aid given the urge card, and the gold card
     * drops once its level is above the one it last dropped at; each at the level the profile lists.
     */
    Object achievement(String method, Params params) {
        User user = data.loggedInUser(params);
        switch (method) {
            case "getReadCardConfig":
                // ReadCardConfigBean: total, the chapters that drop a card; count, those of the box, which the stand-in has not
                return Beans.obj("count", 0, "total", READ_DROP_CHAPTERS);
            case "getReadCount":
                return Beans.obj("readCount", user.readSinceDrop.size());
            case "dropACard": {
                int type = params.getInt("type", 0);
                int dropped = user.droppedLevels.getOrDefault(type, 0);
                if (type == DROP_READ && user.readSinceDrop.size() >= READ_DROP_CHAPTERS) {
                    user.readSinceDrop.clear();
                } else if (type == DROP_ACCLAIM && user.aidSinceDrop >= ACCLAIM_DROP_AID) {
                    user.aidSinceDrop = 0;
                } else if (type != DROP_GOLD || (Integer) profileApis.medal(user, type).get("cardLevel") <= dropped) {
                    throw new ApiError(30505, "未达到掉卡条件");
                }
                Map<String, Object> card = profileApis.medal(user, type);
                user.droppedLevels.put(type, (Integer) card.get("cardLevel"));
                // DropACardBean
                return Beans.obj("id", type, "name", card.get("name"), "cardLevel", card.get("cardLevel"),
                        "img", "", "resume", card.get("shareResume"), "preImg", "", "preLevel", dropped, "mType", type,
                        "shareResume", card.get("shareResume"), "level", user.level, "exp", user.exp, "levelUp", false);
            }
            default:
                throw new NotFound("Achievement/" + method);
        }
    }

    /** CardBookListBean: the books with cards, the account's count of each and its total. */
    private Object bookList(List<Book> books, User user, Params params) {
        Beans.Page<Book> page = Beans.page(books, params, PAGE_SIZE);
        List<Object> items = new ArrayList<>();
        for (Book book : page.items) {
            items.add(Beans.obj("bookId", book.id, "bookName", book.name, "cover", beans.coverUrl(book),
                    "version", 0, "count", finished(book, user), "total", LEVELS.length));
        }
        return Beans.list(items, page.nextCursor);
    }

    /** A test's (or an exchange's) cards for the account: count more of the card of the id. */
    synchronized void give(String userId, String cardId, int count) {
        Map<String, Integer> cards = held.get(userId);
        if (cards == null) {
            held.put(userId, cards = new HashMap<>());
        }
        cards.put(cardId, (cards.containsKey(cardId) ? cards.get(cardId) : 0) + count);
    }

    private Map<String, Integer> holding(User user) {
        Map<String, Integer> cards = held.get(user.id);
        return cards != null ? cards : new HashMap<String, Integer>();
    }

    private int mstar(User user) {
        return user.mstars;
    }

    List<User> ranked(Book book) {
        if (!exchanged.containsKey(book.id)) {
            exchanged.put(book.id, new ArrayList<User>());
        }
        return exchanged.get(book.id);
    }

    /** How many of the book's cards the account holds (at least one of). */
    int finished(Book book, User user) {
        int finished = 0;
        for (Map<String, Object> card : cards(book, user)) {
            finished += (Integer) card.get("count") > 0 ? 1 : 0;
        }
        return finished;
    }

    /** The card of the id (book id, "0", level), with the account's count. */
    Map<String, Object> card(String id, User user) {
        for (Book book : data.books) {
            for (Map<String, Object> card : cards(book, user)) {
                if (card.get("id").equals(id)) {
                    return card;
                }
            }
        }
        throw new NotFound("card " + id);
    }

    /** CardDetailBean of each card of the book, with the count the account holds. */
    private List<Map<String, Object>> cards(Book book, User user) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (int level = 1; level <= LEVELS.length; level++) {
            String img = beans.coverUrl(book);
            String id = book.id + "0" + level;
            Integer count = holding(user).get(id);
            cards.add(Beans.obj("id", id, "name", book.name + "·" + LEVELS[level - 1],
                    "resume", "《" + book.name + "》" + LEVELS[level - 1] + "卡", "bookId", book.id,
                    "bookName", book.name, "img", img, "level", level, "score", level * 10, "time", 0,
                    "count", count == null ? 0 : count, "onLine", "1", "type", 1, "resolveMstar", level * 10, "exchangeMstar", level * 50,
                    "imgThumb", img, "imgUrl", img));
        }
        return cards;
    }

    /** CardListBean: a page of the cards, the account's count and the total. */
    private static Object cardList(List<Object> cards, int total, Params params) {
        return cardList(cards, total, params, 0);
    }

    private static Object cardList(List<Object> cards, int total, Params params, int count) {
        Beans.Page<Object> page = Beans.page(cards, params, PAGE_SIZE);
        Map<String, Object> list = Beans.list(page.items, page.nextCursor);
        list.put("count", count);
        list.put("total", total);
        list.put("currTime", System.currentTimeMillis() / 1000);
        return list;
    }
}
