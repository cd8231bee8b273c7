package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /Api/User/, /Api/Message/ and /Api/Subscribe/: the account's own data (profile, balance, the
 * M-coupons given to it, its M-star changes, its level, message counts) and its subscriptions, which are kept and
 * listed again. Its identities: AcclaimApis.
 */
class UserApis {

    private static final int PAGE_SIZE = 20;
    /** recommendBook offers at most this many books. */
    private static final int RECOMMEND_COUNT = 6;
    static final int ERROR_NAME_TAKEN = 20031;
    /** An M-coupon counts as running out soon in its last days. */
    private static final int EXPIRE_SOON_DAYS = User.DAILY_COUPON_DAYS;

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
                        "birthday", user.birthday, "identityId", user.identityId, "isRalroDex", user.official ? 1 : 0);
            case "editInfo":
                editInfo(user, params);
                return null;
            case "property":
                return Beans.obj("M", user.coins, "mcoupons", user.couponsLeft(Long.MAX_VALUE), "mstars", user.mstars);
            case "mcouponsList": {
                // CouponBean of each M-coupon given, newest first: state 1 unused, 2 used up, 3 expired
                long now = System.currentTimeMillis() / 1000;
                List<Object> items = new ArrayList<>();
                for (User.Coupon coupon : user.coupons) {
                    items.add(0, Beans.obj("amount", coupon.amount, "name", coupon.name, "originalAmount", coupon.originalAmount,
                            "startTime", coupon.startTime, "endTime", coupon.endTime,
                            "state", coupon.endTime <= now ? 3 : coupon.amount == 0 ? 2 : 1));
                }
                Beans.Page<Object> page = Beans.page(items, params, PAGE_SIZE);
                Map<String, Object> coupons = Beans.list(page.items, page.nextCursor);
                coupons.put("expireSoon", user.couponsLeft(now + EXPIRE_SOON_DAYS * 24 * 3600L));
                coupons.put("total", user.couponsLeft(Long.MAX_VALUE));
                return coupons;
            }
            case "willExpireMcoupons":
                // the account's M coupons that run out within EXPIRE_SOON_DAYS
                return Beans.obj("mcoupons", user.couponsLeft(System.currentTimeMillis() / 1000 + EXPIRE_SOON_DAYS * 24 * 3600L));
            case "getMstar": {
                Map<String, Object> stars = Beans.list(new ArrayList<Object>(), "");
                stars.put("mstar", user.mstars);
                return stars;
            }
            case "mstarChangeList": {
                // MStarListBean: the account's M-star changes, newest first
                List<Object> changes = new ArrayList<>();
                for (Map<String, Object> change : user.mstarChanges) {
                    changes.add(0, change);
                }
                Beans.Page<Object> page = Beans.page(changes, params, PAGE_SIZE);
                return Beans.list(page.items, page.nextCursor);
            }
            case "getPrivilege":
                return Levels.privilege(user);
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
     * The messages: replies by others to the account's comments and praises of them (from the
     * comments), the system notices (the same for everyone) and one private welcome message an
     * account. A count is "new" until the account has listed that kind's first page.
     */
    Object message(String method, Params params) {
        User user = data.user(params);
        switch (method) {
            case "getStatistcsByNew": {
                if (user == data.guest) {
                    return Beans.obj("sysNewMsgCount", 0, "praiseNewMsgCount", 0, "commentNewMgCount", 0,
                            "feedbackNewMsgCount", 0, "monthCardNewMsgCount", 0, "privateNewMsgCount", 0);
                }
                int[] seen = seen(user);
                return Beans.obj("sysNewMsgCount", sysNotices().size() - seen[0], "praiseNewMsgCount",
                        praises(user).size() - seen[3], "commentNewMgCount", replies(user).size() - seen[2],
                        "feedbackNewMsgCount", 0, "monthCardNewMsgCount", 0,
                        "privateNewMsgCount", privateMessages(user).size() - seen[1]);
            }
            case "lastMsg": {
                // ResumeBean: the account's newest message (a notice, its welcome, a reply to or a praise of its
                // comments) and its time, which the app sends back next
                Map<String, Object> newest = Beans.obj("resume", "", "message", "", "time", 0L);
                List<Object> notices = new ArrayList<>(sysNotices());
                notices.addAll(privateMessages(user));
                for (Object each : notices) {
                    Map<String, Object> notice = part(each, null);
                    newer(newest, notice.get("msgContent"), Long.parseLong((String) notice.get("time")));
                }
                for (Object reply : replies(user)) {
                    Map<String, Object> comment = part(reply, "replyComment");
                    newer(newest, comment.get("userName") + "回复了你：" + comment.get("content"), time(reply, "replyComment", "commentTime"));
                }
                for (Object praise : praises(user)) {
                    newer(newest, part(praise, "praise").get("userName") + "赞了你的评论", time(praise, "praise", "praiseTime"));
                }
                return newest;
            }
            case "sysNotify":
                return messages(user == data.guest ? null : user, 0, sysNotices(), params);
            case "privateMessage":
                return messages(data.loggedInUser(params), 1, privateMessages(user), params);
            case "myReply": {
                List<Object> replies = replies(data.loggedInUser(params));
                Map<String, Object> page = messages(user, 2, replies, params);
                page.put("total", replies.size());
                return page;
            }
            case "likeReceived":
                return messages(data.loggedInUser(params), 3, praises(user), params);
            case "getStat":
                // ReplyPraiseNumBean: the replies and praises there are now (the app sends those it last saw)
                return Beans.obj("reply", user == data.guest ? 0 : replies(user).size(),
                        "praise", user == data.guest ? 0 : praises(user).size());
            default:
                throw new NotFound("Message/" + method);
        }
    }

    /** Per account, how many of each kind it has seen: system notices, private, replies, praises. */
    private final Map<String, int[]> seenCounts = new java.util.HashMap<>();

    private synchronized int[] seen(User user) {
        int[] seen = seenCounts.get(user.id);
        if (seen == null) {
            seen = new int[4];
            seenCounts.put(user.id, seen);
        }
        return seen;
    }

    /** A page of one kind (newest first) with its newCount; listing the first page sees them all. */
    private Map<String, Object> messages(User user, int kind, List<Object> all, Params params) {
        int newCount = 0;
        if (user != null) {
            int[] seen = seen(user);
            newCount = Math.max(0, all.size() - seen[kind]);
            if (params.getInt("cursor", 0) == 0) {
                seen[kind] = all.size();
            }
        }
        Beans.Page<Object> page = Beans.page(all, params, PAGE_SIZE);
        Map<String, Object> bean = Beans.list(page.items, page.nextCursor);
        bean.put("newCount", newCount);
        return bean;
    }

    private List<Object> sysNotices() {
        Book book = data.books.get(0);
        List<Object> notices = new ArrayList<>();
        notices.add(Beans.obj("msgId", "s2", "msgTitle", "新作上线", "msgContent", "《" + book.name + "》已上线，快去看看吧！",
                "jumpType", "book", "bookId", book.id, "bookType", 1, "type", 2, "time", "1700100000", "img", beans.coverUrl(book)));
        notices.add(Beans.obj("msgId", "s1", "msgTitle", "欢迎使用", "msgContent", "每日签到可领M券，快去任务中心看看吧。",
                "jumpType", "", "bookId", "", "bookType", 0, "type", 1, "time", "1700000000", "img", ""));
        return notices;
    }

    private List<Object> privateMessages(User user) {
        List<Object> messages = new ArrayList<>();
        messages.add(Beans.obj("msgId", "p" + user.id, "msgTitle", "小编", "msgContent",
                "欢迎来到这里，" + user.name + "！有问题可以在问题反馈里告诉我们。", "time", "1700000000", "img", "", "type", 1));
        return messages;
    }

    /** ReplyDetailBean: each reply by another account to one of the account's comments, newest first. */
    private List<Object> replies(User user) {
        List<Object> replies = new ArrayList<>();
        for (Comment comment : data.commentsBy(user)) {
            for (Comment reply : comment.replies) {
                if (reply.user != user) {
                    replies.add(Beans.obj("type", 1, "msgId", reply.id, "url", "",
                            "replyComment", Beans.obj("commentId", reply.id, "userName", reply.user.name, "userId", reply.user.id,
                                    "userIcon", reply.user.icon, "content", reply.content, "commentTime", reply.time, "rootId", comment.id),
                            "srcComment", Beans.obj("commentId", comment.id, "rootId", comment.id, "content", comment.content)));
                }
            }
        }
        replies.sort((a, b) -> Long.compare(time(b, "replyComment", "commentTime"), time(a, "replyComment", "commentTime")));
        return replies;
    }

    /** ReceiveDetailBean: each praise by another account of one of the account's comments. */
    private List<Object> praises(User user) {
        List<Object> praises = new ArrayList<>();
        for (Comment comment : data.commentsBy(user)) {
            for (String userId : comment.praisedBy) {
                if (!userId.equals(user.id)) {
                    User by = data.userById(userId);
                    praises.add(Beans.obj("msgId", comment.id + "-" + userId, "type", 1,
                            "srcComment", Beans.obj("commentId", comment.id, "rootId", comment.id, "content", comment.content),
                            "praise", Beans.obj("userId", by.id, "userName", by.name, "userIcon", by.icon, "praiseTime", comment.time)));
                }
            }
        }
        return praises;
    }

    private static void newer(Map<String, Object> newest, Object message, long time) {
        if (time > (Long) newest.get("time")) {
            newest.put("message", message);
            newest.put("time", time);
        }
    }

    /** The bean, or its part of that name. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> part(Object bean, String part) {
        return (Map<String, Object>) (part == null ? bean : ((Map<String, Object>) bean).get(part));
    }

    @SuppressWarnings("unchecked")
    private static long time(Object bean, String part, String key) {
        return ((Number) ((Map<String, Object>) ((Map<String, Object>) bean).get(part)).get(key)).longValue();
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
