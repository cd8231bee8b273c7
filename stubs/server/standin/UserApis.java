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
    static final int ERROR_NAME_TAKEN = 20031;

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
                return Beans.obj("userId", user.id, "userName", user.name, "resume", user.resume, "userIcon", user.icon,
                        "areaCode", user.areaCode, "phone", user.phone, "level", user.level, "sex", user.sex,
                        "birthday", user.birthday, "identityId", 0, "isRalroDex", 0);
            case "editInfo":
                editInfo(user, params);
                return null;
            case "identityList":
                // the account's identities: the data set gives none
                return Beans.list(new ArrayList<Object>(), "");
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
     * The fields the call sends change; a name must be 2 to 12 characters and not taken by another
     * account, a birthday is a time in seconds, not in the future, and a sex is 0, 1 or 2.
     */
    private void editInfo(User user, Params params) {
        String name = params.get("userName").trim();
        if (!name.isEmpty()) {
            if (name.length() < 2 || name.length() > 12) {
                throw new ApiError(StandInData.ERROR_PARAM, "昵称长度为2-12个字");
            }
            for (User other : data.users()) {
                if (other != user && other.name.equals(name)) {
                    throw new ApiError(ERROR_NAME_TAKEN, "昵称已被使用");
                }
            }
        }
        String birthday = params.get("birthday").trim();
        if (!birthday.isEmpty() && (!birthday.matches("[0-9]+") || Long.parseLong(birthday) > System.currentTimeMillis() / 1000)) {
            throw new ApiError(StandInData.ERROR_PARAM, "生日不正确");
        }
        String sex = params.get("sex");
        if (!sex.isEmpty() && !sex.matches("[012]")) {
            throw new ApiError(StandInData.ERROR_PARAM, "性别不正确");
        }
        user.name = name.isEmpty() ? user.name : name;
        user.birthday = birthday.isEmpty() ? user.birthday : birthday;
        user.sex = sex.isEmpty() ? user.sex : sex;
        user.resume = params.has("resume") ? params.get("resume") : user.resume;
        user.icon = params.get("userIcon").isEmpty() ? user.icon : params.get("userIcon");
    }

    /**
     * /Api/Upload/userIcon: the image the app posts (multipart, field "file" or any other holding a
     * file) is kept as the account's face at baseUrl/img/icon/&lt;userId&gt;-&lt;n&gt;; the answer gives
     * that address (data.originalImg), which the app then sets with editInfo.
     */
    Object upload(String method, Params params, String baseUrl) {
        if (!method.equals("userIcon")) {
            throw new NotFound("Upload/" + method);
        }
        User user = data.loggedInUser(params);
        byte[] image = params.file();
        if (image == null || image.length == 0) {
            throw new ApiError(StandInData.ERROR_PARAM, "请选择图片");
        }
        user.iconImage = image;
        return Beans.obj("originalImg", baseUrl + "/img/icon/" + user.id + "-" + Math.abs(java.util.Arrays.hashCode(image)));
    }

    /** The face uploaded by the account of the address's id ("20001-123"). */
    byte[] icon(String name) {
        User user = data.userById(name.split("-")[0]);
        if (user.iconImage == null) {
            throw new NotFound(name);
        }
        return user.iconImage;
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
