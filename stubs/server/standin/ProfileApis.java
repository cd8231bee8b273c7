package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The calls of a user's public page (the user center), which any account or the guest may make
 * about any user: /Api/User/getInfoByUserId and identityListByUserId, /Api/Subscribe/getListByUserId,
 * /Api/MCard/getCardsByUserId, /Api/Achievement/getMedalsByUserId. The data set holds no
 * identities, cards or medals, so those lists come back empty.
 */
class ProfileApis {

    private static final int PAGE_SIZE = 20;

    private final StandInData data;
    private final Beans beans;

    ProfileApis(StandInData data, Beans beans) {
        this.data = data;
        this.beans = beans;
    }

    Object user(String method, Params params) {
        User user = data.userById(params.require("userId"));
        switch (method) {
            case "getInfoByUserId":
                // UserInfoBean, without the account's phone; birthday "0" is none set.
                return Beans.obj("userId", user.id, "userName", user.name, "resume", "", "userIcon", "",
                        "level", user.level, "sex", "0", "birthday", "0", "identityId", 0, "isRalroDex", 0);
            case "identityListByUserId":
                return Beans.list(new ArrayList<>(), "");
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
     * ACardListBean of the user's medals: none in the data set.
     */
    Object achievement(String method, Params params) {
        if (method.equals("getCardList")) {
            // the account's own achievement cards: the data set gives none
            data.loggedInUser(params);
            return Beans.list(new ArrayList<>(), "");
        }
        if (!method.equals("getMedalsByUserId")) {
            throw new NotFound("Achievement/" + method);
        }
        data.userById(params.require("userId"));
        return Beans.list(new ArrayList<>(), "");
    }
}
