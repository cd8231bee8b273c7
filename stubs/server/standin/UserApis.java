package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /Api/User/, /Api/Message/ and /Api/Subscribe/: the account's own data (profile, balance,
 * message counts) and its subscriptions, which are kept and listed again.
 */
class UserApis {

    private static final int PAGE_SIZE = 20;
    /** recommendBook offers at most this many books. */
    private static final int RECOMMEND_COUNT = 6;

    private final StandInData data;
    private final Beans beans;

    UserApis(StandInData data, Beans beans) {
        this.data = data;
        this.beans = beans;
    }

    Object user(String method, Params params) {
        User user = data.loggedInUser(params);
        switch (method) {
            case "getInfo":
                return Beans.obj("userId", user.id, "userName", user.name, "resume", "", "userIcon", "",
                        "areaCode", user.areaCode, "phone", user.phone, "level", user.level, "sex", "0",
                        "birthday", "", "identityId", 0, "isRalroDex", 0);
            case "property":
                return Beans.obj("M", user.coins, "mcoupons", 0, "mstars", 0);
            case "mcouponsList": {
                // the account's M coupons: none (property counts 0), so none expire soon either
                Map<String, Object> coupons = Beans.list(new ArrayList<Object>(), "");
                coupons.put("expireSoon", 0);
                coupons.put("total", 0);
                return coupons;
            }
            case "willExpireMcoupons":
                // the account's M coupons that expire soon: it holds none
                return Beans.obj("mcoupons", 0);
            case "getMstar": {
                Map<String, Object> stars = Beans.list(new ArrayList<Object>(), "");
                stars.put("mstar", 0);
                return stars;
            }
            case "getPrivilege":
                return new Levels(data).privilege(user);
            default:
                throw new NotFound("User/" + method);
        }
    }

    /**
     * The counts come from the comments: replies by others to the account's comments, and praises
     * of them. The data set sends no other messages.
     */
    Object message(String method, Params params) {
        User user = data.user(params);
        switch (method) {
            case "getStatistcsByNew": {
                int replies = 0;
                int praises = 0;
                if (user != data.guest) {
                    for (Comment comment : data.commentsBy(user)) {
                        for (Comment reply : comment.replies) {
                            if (reply.user != user) {
                                replies++;
                            }
                        }
                        praises += comment.praisedBy.size() - (comment.praisedBy.contains(user.id) ? 1 : 0);
                    }
                }
                return Beans.obj("sysNewMsgCount", 0, "praiseNewMsgCount", praises, "commentNewMgCount", replies,
                        "feedbackNewMsgCount", 0, "monthCardNewMsgCount", 0, "privateNewMsgCount", 0);
            }
            case "lastMsg":
                // No message is newer than the time the app last saw: there are none to send.
                return Beans.obj("resume", "", "message", "", "time", params.getInt("time", 0));
            default:
                throw new NotFound("Message/" + method);
        }
    }

    Object subscribe(String method, Params params) {
        switch (method) {
            case "add": {
                User user = data.loggedInUser(params);
                for (String id : params.getIds("bookIds")) {
                    if (!user.subscriptions.containsKey(data.book(id).id)) {
                        user.subscriptions.put(id, System.currentTimeMillis() / 1000);
                    }
                }
                return null;
            }
            case "cancel": {
                User user = data.loggedInUser(params);
                for (String id : params.getIds("bookIds")) {
                    user.subscriptions.remove(id);
                }
                return null;
            }
            case "getListByTime":
                return listByTime(data.loggedInUser(params), params);
            case "has": {
                User user = data.user(params);
                List<Object> items = new ArrayList<>();
                for (String id : params.getIds("bookIds")) {
                    items.add(Beans.obj("bookId", id, "isSubscribed", user.subscriptions.containsKey(id)));
                }
                return Beans.list(items, "");
            }
            case "recommendBook": {
                // The most read books the account has not subscribed to yet.
                User user = data.user(params);
                List<Book> books = new ArrayList<>();
                for (Book book : StandInData.byReads(data.books)) {
                    if (!user.subscriptions.containsKey(book.id) && books.size() < RECOMMEND_COUNT) {
                        books.add(book);
                    }
                }
                return beans.bookBeans(books);
            }
            case "getUpdateNum": {
                // The subscribed books with a chapter out since the time the app sends.
                User user = data.loggedInUser(params);
                long time = Long.parseLong(params.require("time").trim());
                int count = 0;
                for (String id : user.subscriptions.keySet()) {
                    if (data.book(id).lastChapter().issueTime > time) {
                        count++;
                    }
                }
                return Beans.obj("newCount", count);
            }
            default:
                throw new NotFound("Subscribe/" + method);
        }
    }

    /**
     * The subscribed books, latest chapter first; newChapterCount counts the chapters out since
     * the book was subscribed.
     */
    private Object listByTime(User user, Params params) {
        List<Book> books = new ArrayList<>();
        for (String id : user.subscriptions.keySet()) {
            books.add(data.book(id));
        }
        books = StandInData.byUpdate(books);
        Beans.Page<Book> page = Beans.page(books, params, PAGE_SIZE);
        List<Object> items = new ArrayList<>();
        for (Book book : page.items) {
            Map<String, Object> item = beans.bookItem(book);
            long since = user.subscriptions.get(book.id);
            int newChapters = 0;
            for (Chapter chapter : book.chapters) {
                if (chapter.issueTime > since) {
                    newChapters++;
                }
            }
            item.put("newChapterCount", newChapters);
            item.put("isSubscribed", true);
            items.add(item);
        }
        Map<String, Object> list = Beans.list(items, page.nextCursor);
        list.put("total", books.size());
        return list;
    }
}
