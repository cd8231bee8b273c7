package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's data set (books with chapters, novels, categories, recommend modules, banners,
 * users) and what the app posts to it (accounts, subscriptions, comments, praises), kept in memory
 * for as long as the server runs.
 */
class StandInData {

    static final int ERROR_LOGIN_INVALID = 10001;
    static final int ERROR_PARAM = 20001;
    static final int ERROR_PHONE_FORMAT = 20015;
    static final int ERROR_NO_CAPTCHA = 20016;
    static final int ERROR_CAPTCHA_WRONG = 20020;
    static final int ERROR_CAPTCHA_EXPIRED = 20021;
    static final int ERROR_PHONE_EXISTS = 20022;
    static final int ERROR_NO_ACCOUNT = 20024;
    static final int ERROR_WRONG_PASSWORD = 20025;
    static final int ERROR_NO_BOOK = 20101;
    static final int ERROR_NO_CHAPTER = 20107;
    static final int ERROR_NEED_BUY = 20105;
    static final int ERROR_NO_COMMENT = 20201;
    static final int ERROR_EMPTY_CONTENT = 20202;
    static final int ERROR_PRAISED = 20203;
    static final int ERROR_NOT_OFFICIAL = 20204;

    /** 2024-01-01 00:00 (UTC+8): the seed data is dated from here, so its answers do not drift. */
    static final long BASE_TIME = 1704038400L;
    private static final long DAY = 24 * 60 * 60;

    final Map<String, String> categories = new LinkedHashMap<>();
    final List<Book> books = new ArrayList<>();
    final List<Novel> novels = new ArrayList<>();
    final List<RecoModule> modules = new ArrayList<>();
    /** Banners by position ("1": home page), each pointing at a book; with a link type and link, at a column or topic. */
    final Map<String, List<String[]>> banners = new HashMap<>();
    /** The launching picture (Banners getLaunchingPage): its id, the book a tap opens and its title. */
    final String[] launchingPage = {"launch1", "1006", "机甲少年 开屏首发"};
    /** The kind of each topic ("1" pictures, "2" pages, "3" pages with a vote); "1" when not named. */
    final Map<String, String> topicsTypes = new HashMap<>();
    /** The votes cast in each topic's vote: topic id, then item (book) id, then count. */
    final Map<String, Map<String, Integer>> topicsVotes = new HashMap<>();
    /** The app's official accounts (About getContact, the about page's rows): Weibo, the WeChat official account, the QQ group (number, join key), the business mail. */
    final String weiboName = "拉罗漫画官方", weiboId = "5830164927", wechatName = "拉罗漫画", wechatId = "gh_3f8a2c71d05e",
            qqGroupNum = "641302587", qqGroupKey = "aZ3kP9xQ7mT2vL8c", email = "business@ralrodex.com";
    /** Whether the M-star mall is open (Mall_Recommend isOpen: the mine tab's and the M-star page's mall links). */
    final boolean mallOpen = true;
    /** The mine tab's activity (Task isAbleInteractAct): its id (its picture, /img/activity/), text, and the times
     *  (seconds) it runs. */
    final String activityId = "egg", activityText = "砸金蛋，赢M券";
    final long activityStart = BASE_TIME, activityEnd = BASE_TIME + 3650 * DAY;
    final User guest = new User("0", "游客", 0);
    final Map<String, User> usersByToken = new HashMap<>();
    /** Phone accounts by area code and phone ("86 13800000000"). */
    final Map<String, User> usersByPhone = new HashMap<>();
    /** Accounts made by a QQ or Weibo sign-in, by platform and open id ("1 <openid>"); one that binds a phone is in both maps. */
    final Map<String, User> usersByOpenId = new HashMap<>();
    private int nextUserId = 20001;
    /** Comments, newest last, by the chapter id or book id they are on. */
    private final Map<String, List<Comment>> comments = new HashMap<>();
    private final Map<String, Comment> commentsById = new HashMap<>();
    private int nextCommentId = 1;
    /** The reasons a comment is reported for (Violationreport getReason), by id; the reports sent: account id, comment id, type, reason id. */
    final Map<String, String> reportReasons = new LinkedHashMap<>();
    final List<String[]> reports = new ArrayList<>();

    /**
     * A module of the home page: a style and the rule its books are chosen by.
     */
    static class RecoModule {
        final String id;
        final int styleId;
        final String name;
        /** "" for every sex, else the sex the module is shown to. */
        final String sex;
        /** The category its books come from, empty for the modules the app knows by id. */
        final String categoryId;

        /**
         * The styles of the novel modules (ModuleBean's STYLE_EBOOK_*): their books are novels.
         */
        boolean isNovelModule() {
            return styleId == 1014 || styleId == 1023 || styleId == 1024 || styleId == 1025 || styleId == 1036;
        }

        RecoModule(String id, int styleId, String name, String sex, String categoryId) {
            this.id = id;
            this.styleId = styleId;
            this.name = name;
            this.sex = sex;
            this.categoryId = categoryId;
        }
    }

    StandInData() {
        categories.put("1", "热血");
        categories.put("2", "恋爱");
        categories.put("3", "搞笑");
        categories.put("4", "悬疑");
        categories.put("5", "古风");
        categories.put("6", "科幻");

        addBook(new Book("1001", "星河守望者", "林远", "少年踏上星河，守护最后一座灯塔。", "2",
                new String[]{"1", "6"}, false, 30, 98000), 12, 0);
        addBook(new Book("1002", "青梅落雨时", "苏晚", "雨季里重逢的青梅竹马，和说不出口的喜欢。", "1",
                new String[]{"2"}, true, 20, 76000), 8, 1);
        addBook(new Book("1003", "猫咪侦探社", "阿橘", "三只猫和一个不靠谱的侦探，破解街角的怪事。", "0",
                new String[]{"3", "4"}, false, 25, 54000), 10, 2);
        addBook(new Book("1004", "雾港疑案", "沈默", "雾气笼罩的港口，每一个夜晚都有人失踪。", "2",
                new String[]{"4"}, true, 30, 41000), 6, 3);
        addBook(new Book("1005", "长安月下", "云舒", "长安城的月光下，书生与女侠的江湖旧事。", "1",
                new String[]{"5", "2"}, false, 0, 63000), 9, 4);
        addBook(new Book("1006", "机甲少年", "铁山", "废土之上，少年驾驶旧机甲踏上归途。", "2",
                new String[]{"1", "6"}, false, 0, 35000), 7, 5);
        book("1003").qqGroupNum = "752190364";
        book("1003").qqGroupKey = "mJ4tQ8wR2nX6cV1b";
        book("1004").batchDiscounts.put(2, 0.9);
        book("1004").batchDiscounts.put(3, 0.8);

        // Modules "1" to "4" are the ones the app knows by id (recommend, update, rank, limit free).
        modules.add(new RecoModule("1", 0, "编辑推荐", "", ""));
        modules.add(new RecoModule("2", 0, "今日更新", "", ""));
        modules.add(new RecoModule("3", 0, "人气排行", "", ""));
        modules.add(new RecoModule("4", 0, "限时免费", "", ""));
        modules.add(new RecoModule("101", 106, "热血冒险", "2", "1"));
        modules.add(new RecoModule("102", 106, "心动恋爱", "1", "2"));
        modules.add(new RecoModule("103", 106, "烧脑悬疑", "", "4"));
        // A module of novels, in a style the app shows three to a column.
        modules.add(new RecoModule("201", 1023, "小说精选", "", ""));

        List<String[]> home = new ArrayList<>();
        home.add(new String[]{"1", "1001", "星河守望者 全新篇章"});
        home.add(new String[]{"2", "1005", "长安月下 限时免费"});
        home.add(new String[]{"3", "1003", "猫咪侦探社 新案件"});
        home.add(new String[]{"5", "1001", "星河守望者 编辑专栏", "8", "1001"});
        home.add(new String[]{"6", "1004", "悬疑专题 为你最爱的作品投票", "1", "/topics?topicsId=4&topicsType=3"});
        banners.put("1", home);
        List<String[]> sort = new ArrayList<>();
        sort.add(new String[]{"4", "1004", "雾港疑案 完结特辑"});
        banners.put("3", sort);
        topicsTypes.put("2", "2");
        topicsTypes.put("4", "3");

        novels.add(new Novel("2001", "山海旧梦", "青衫", "少年误入山海之间，一梦千年。", false, 10,
                new String[]{"第一章 山门", "第二章 旧梦", "第三章 渡口", "第四章 灯火", "第五章 归途"},
                new String[]{
                        "山门外的石阶被雨水洗得发亮，少年背着竹篓，一步一步往上走。",
                        "老道士说，山海之间有一座城，城里的人都在做同一个梦。",
                        "渡口的船夫不收银钱，只问来人一句：你要去哪里？",
                        "夜里灯火亮起，他在灯下翻开那本没有字的书。",
                        "风从海上来，带着咸味，也带着很久以前的歌声。"},
                BASE_TIME + 30 * DAY));
        novels.add(new Novel("2002", "城南小馆", "白鹭", "城南巷口的小饭馆里，每一道菜都有一个故事。", true, 0,
                new String[]{"第一章 开张", "第二章 熟客", "第三章 雨夜"},
                new String[]{
                        "小馆开张那天，巷口的桂花正好开了。",
                        "熟客总是坐在靠窗的位置，点一碗清汤面。",
                        "雨夜里推门进来的人，说他找了这家店十年。",
                        "灶台上的火一直没有熄，锅里的汤咕嘟作响。"},
                BASE_TIME + 10 * DAY));

        reportReasons.put("1", "广告");
        reportReasons.put("2", "色情低俗");
        reportReasons.put("3", "人身攻击");
        reportReasons.put("4", "剧透");
        reportReasons.put("5", "其他");
        // the official account (it deletes comments), signing in with its phone and password
        User official = new User("10000", "拉罗漫画官方", 10);
        official.areaCode = "86";
        official.phone = "13100000000";
        official.password = "ralro2024";
        official.official = true;
        usersByPhone.put("86 13100000000", official);

        User reader = new User("10001", "漫友小明", 3);
        User fan = new User("10002", "追更达人", 5);
        addComment("100101", reader, "开篇就很燃，期待后续！", "", BASE_TIME + 2 * DAY, null);
        addComment("100101", fan, "画风好棒", "", BASE_TIME + 3 * DAY, null);
        addComment("1001", fan, "追了好久，每周都在等更新。", "", BASE_TIME + 20 * DAY, null);
    }

    /**
     * Chapters come out weekly; each book starts a day after the one before.
     */
    private void addBook(Book book, int chapterCount, int startDay) {
        for (int seq = 1; seq <= chapterCount; seq++) {
            long time = BASE_TIME + (startDay + (seq - 1) * 7L) * DAY;
            book.chapters.add(new Chapter(book, seq, "第" + seq + "话", time, 3 + seq % 3));
        }
        books.add(book);
    }

    /** A new chapter of the book, out now (StandInServer.publishChapter). */
    synchronized void publishChapter(String bookId) {
        Book book = book(bookId);
        int seq = book.chapters.size() + 1;
        book.chapters.add(new Chapter(book, seq, "第" + seq + "话", System.currentTimeMillis() / 1000, 3));
    }

    Book book(String bookId) {
        for (Book book : books) {
            if (book.id.equals(bookId)) {
                return book;
            }
        }
        throw new ApiError(ERROR_NO_BOOK, "书籍不存在");
    }

    Chapter chapter(String chapterId) {
        for (Book book : books) {
            for (Chapter chapter : book.chapters) {
                if (chapter.id.equals(chapterId)) {
                    return chapter;
                }
            }
        }
        throw new ApiError(ERROR_NO_CHAPTER, "章节不存在");
    }

    Chapter chapter(String bookId, int seqNum) {
        Chapter chapter = book(bookId).chapterBySeq(seqNum);
        if (chapter == null) {
            throw new ApiError(ERROR_NO_CHAPTER, "章节不存在");
        }
        return chapter;
    }

    Novel novel(String novelId) {
        for (Novel novel : novels) {
            if (novel.id.equals(novelId)) {
                return novel;
            }
        }
        throw new ApiError(ERROR_NO_BOOK, "书籍不存在");
    }

    boolean isNovel(String bookId) {
        for (Novel novel : novels) {
            if (novel.id.equals(bookId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The account of the token the call carries; the guest when it has none. An unknown token
     * (logged out, or never given) is error 10001: the app must log in again.
     */
    User user(Params params) {
        String token = params.get("token");
        if (token.isEmpty()) {
            return guest;
        }
        User user = usersByToken.get(token);
        if (user == null) {
            throw new ApiError(ERROR_LOGIN_INVALID, "登录已失效，请重新登录");
        }
        return user;
    }

    /**
     * The account of the call, which must be logged in; else error 10001.
     */
    User loggedInUser(Params params) {
        User user = user(params);
        if (user == guest) {
            throw new ApiError(ERROR_LOGIN_INVALID, "请先登录");
        }
        return user;
    }

    /**
     * The account of the id: one made through the app, or one that wrote a comment of the data
     * set; else error 20001.
     */
    synchronized User userById(String userId) {
        for (User user : users()) {
            if (user.id.equals(userId)) {
                return user;
            }
        }
        throw new ApiError(ERROR_PARAM, "用户不存在");
    }

    /**
     * Every account the server knows: those made through the app and those that wrote a comment of
     * the data set, each once.
     */
    synchronized List<User> users() {
        Set<User> users = new LinkedHashSet<>(usersByPhone.values());
        users.addAll(usersByOpenId.values());
        for (Comment comment : commentsById.values()) {
            if (comment.user != guest) {
                users.add(comment.user);
            }
        }
        return new ArrayList<>(users);
    }

    /**
     * A new phone account, named after the end of its phone number.
     */
    User addPhoneUser(String areaCode, String phone, String password) {
        User user = new User(String.valueOf(nextUserId++), "用户" + phone.substring(phone.length() - 4), 1);
        user.areaCode = areaCode;
        user.phone = phone;
        user.password = password;
        usersByPhone.put(areaCode + " " + phone, user);
        return user;
    }

    /**
     * A new account of a QQ or Weibo user (its platform and open id), with no phone; named after the end of the open id.
     */
    User addOpenUser(String openKey) {
        User user = new User(String.valueOf(nextUserId++), "用户" + openKey.substring(openKey.length() - 4), 1);
        usersByOpenId.put(openKey, user);
        return user;
    }

    int subscriberCount(String bookId) {
        int count = 0;
        for (User user : users()) {
            if (user.subscriptions.containsKey(bookId)) {
                count++;
            }
        }
        return count;
    }

    List<Book> booksFor(String sex) {
        List<Book> result = new ArrayList<>();
        for (Book book : books) {
            if (book.suits(sex)) {
                result.add(book);
            }
        }
        return result;
    }

    /**
     * The books by read count, most read first.
     */
    static List<Book> byReads(List<Book> books) {
        List<Book> sorted = new ArrayList<>(books);
        Collections.sort(sorted, new Comparator<Book>() {
            @Override
            public int compare(Book a, Book b) {
                return Integer.compare(b.readCount, a.readCount);
            }
        });
        return sorted;
    }

    /**
     * The books by their latest chapter, newest first.
     */
    static List<Book> byUpdate(List<Book> books) {
        List<Book> sorted = new ArrayList<>(books);
        Collections.sort(sorted, new Comparator<Book>() {
            @Override
            public int compare(Book a, Book b) {
                return Long.compare(b.lastChapter().issueTime, a.lastChapter().issueTime);
            }
        });
        return sorted;
    }

    synchronized Comment addComment(String targetId, User user, String content, String stickerKey, long time,
                                    Comment replyTo) {
        if (content.trim().isEmpty() && stickerKey.isEmpty()) {
            throw new ApiError(ERROR_EMPTY_CONTENT, "评论内容不能为空");
        }
        String id = String.valueOf(nextCommentId++);
        Comment root = replyTo == null ? null : (replyTo.root == null ? replyTo : replyTo.root);
        Comment comment = new Comment(id, targetId, user, content, stickerKey, time, root,
                replyTo == null ? "" : replyTo.user.name);
        if (root == null) {
            List<Comment> list = comments.get(targetId);
            if (list == null) {
                list = new ArrayList<>();
                comments.put(targetId, list);
            }
            list.add(comment);
        } else {
            root.replies.add(comment);
        }
        commentsById.put(id, comment);
        return comment;
    }

    synchronized Comment comment(String commentId) {
        Comment comment = commentsById.get(commentId);
        if (comment == null) {
            throw new ApiError(ERROR_NO_COMMENT, "评论不存在");
        }
        return comment;
    }

    /**
     * The comments on a chapter or book, newest first, or most praised first when hot.
     */
    synchronized List<Comment> comments(String targetId, boolean hot) {
        List<Comment> list = comments.get(targetId);
        List<Comment> result = list == null ? new ArrayList<Comment>() : new ArrayList<>(list);
        Collections.reverse(result);
        if (hot) {
            Collections.sort(result, new Comparator<Comment>() {
                @Override
                public int compare(Comment a, Comment b) {
                    return Integer.compare(b.praisedBy.size() + b.replies.size(),
                            a.praisedBy.size() + a.replies.size());
                }
            });
        }
        return result;
    }

    /**
     * The comments (not the replies) a user has written.
     */
    synchronized List<Comment> commentsBy(User user) {
        List<Comment> result = new ArrayList<>();
        for (Comment comment : commentsById.values()) {
            if (comment.user == user && comment.root == null) {
                result.add(comment);
            }
        }
        return result;
    }

    /**
     * Deletes a comment, or a reply, for the official account (Comment, Bookcomment, Topicscomment, PeriodicalComment
     * clear); others are refused.
     */
    synchronized void clear(User user, Params params) {
        if (!user.official) {
            throw new ApiError(ERROR_NOT_OFFICIAL, "无权删除评论");
        }
        params.require("reason");
        Comment comment = comment(params.require("commentId"));
        commentsById.remove(comment.id);
        if (comment.root == null) {
            comments.get(comment.targetId).remove(comment);
        } else {
            comment.root.replies.remove(comment);
        }
    }

    synchronized void praise(Comment comment, User user) {
        if (!comment.praisedBy.add(user.id)) {
            throw new ApiError(ERROR_PRAISED, "已经赞过了");
        }
    }
}
