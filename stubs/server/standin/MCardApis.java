package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * /Api/MCard/: the cards of the books and the account's collection of them. Each book of the
 * data set has one card of each level (N, R, SR, SSR), drawn from its cover; its cards also make
 * up its collection (图鉴, series id = book id). Cards are won by reading and opening boxes, which
 * the stand-in does not give, so an account holds none and no collection is finished.
 */
class MCardApis {

    private static final int PAGE_SIZE = 20;
    private static final String[] LEVELS = {"N", "R", "SR", "SSR"};
    /** CollectionDetailBean.PROGRESS: collecting, not finished. */
    private static final int COLLECTION_PROGRESS = 2;

    private final StandInData data;
    private final Beans beans;
    /** Visits of each collection's page, by series id. */
    private final Map<String, Integer> visits = new HashMap<>();

    MCardApis(StandInData data, Beans beans) {
        this.data = data;
        this.beans = beans;
    }

    Object mcard(String method, Params params) {
        switch (method) {
            case "getCardsCount": {
                // CardLevelListBean: the cards of each level the account holds
                data.user(params);
                List<Object> levels = new ArrayList<>();
                for (int level = 1; level <= LEVELS.length; level++) {
                    levels.add(Beans.obj("level", level, "name", LEVELS[level - 1], "count", 0));
                }
                return Beans.list(levels, "");
            }
            case "bookList":
                return bookList(data.books, params);
            case "subBooksCards": {
                User user = data.loggedInUser(params);
                List<Book> books = new ArrayList<>();
                for (String id : user.subscriptions.keySet()) {
                    books.add(data.book(id));
                }
                return bookList(books, params);
            }
            case "souvenirCards":
                // the souvenir album holds the cards of events; the data set has none, so no album
                return Beans.obj("bookId", "", "bookName", "", "cover", "", "version", 0, "count", 0, "total", 0);
            case "myCards":
                data.user(params);
                return cardList(new ArrayList<Object>(), 0, params);
            case "bookDetail":
            case "collectingCardList":
            case "getSeriesDetail": {
                String id = params.get("bookId").isEmpty() ? params.require("seriesId") : params.get("bookId");
                data.user(params);
                return cardList(cards(data.book(id)), cards(data.book(id)).size(), params);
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
                data.user(params);
                int visit = visits.containsKey(book.id) ? visits.get(book.id) + 1 : 1;
                visits.put(book.id, visit);
                return Beans.obj("imgUrl", beans.coverUrl(book), "name", book.name + "图鉴",
                        "resume", "集齐《" + book.name + "》的" + LEVELS.length + "张卡牌", "award", "集齐可兑换专属头像框",
                        "finishCount", 0, "count", 0, "total", LEVELS.length, "visit", visit, "rank", 0, "day", 0,
                        "state", COLLECTION_PROGRESS, "endTime", 0, "remainTime", 0);
            }
            case "collectingRank": {
                // the accounts that finished the collection, first first: none
                data.book(params.require("seriesId"));
                Map<String, Object> rank = Beans.list(new ArrayList<Object>(), "");
                rank.put("finishCount", 0);
                return rank;
            }
            default:
                throw new NotFound("MCard/" + method);
        }
    }

    /** CardBookListBean: the books with cards, the account's count of each and its total. */
    private Object bookList(List<Book> books, Params params) {
        Beans.Page<Book> page = Beans.page(books, params, PAGE_SIZE);
        List<Object> items = new ArrayList<>();
        for (Book book : page.items) {
            items.add(Beans.obj("bookId", book.id, "bookName", book.name, "cover", beans.coverUrl(book),
                    "version", 0, "count", 0, "total", LEVELS.length));
        }
        return Beans.list(items, page.nextCursor);
    }

    /** CardDetailBean of each card of the book; count 0: the account holds none. */
    private List<Object> cards(Book book) {
        List<Object> cards = new ArrayList<>();
        for (int level = 1; level <= LEVELS.length; level++) {
            String img = beans.coverUrl(book);
            cards.add(Beans.obj("id", book.id + "0" + level, "name", book.name + "·" + LEVELS[level - 1],
                    "resume", "《" + book.name + "》" + LEVELS[level - 1] + "卡", "bookId", book.id,
                    "bookName", book.name, "img", img, "level", level, "score", level * 10, "time", 0,
                    "count", 0, "onLine", "1", "type", 1, "resolveMstar", level * 10, "exchangeMstar", level * 50,
                    "imgThumb", img, "imgUrl", img));
        }
        return cards;
    }

    /** CardListBean: a page of the cards, the account's count and the total. */
    private static Object cardList(List<Object> cards, int total, Params params) {
        Beans.Page<Object> page = Beans.page(cards, params, PAGE_SIZE);
        Map<String, Object> list = Beans.list(page.items, page.nextCursor);
        list.put("count", 0);
        list.put("total", total);
        list.put("currTime", System.currentTimeMillis() / 1000);
        return list;
    }
}
