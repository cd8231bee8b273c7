package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * /Api/Recommend/, /Api/Banners/ and /Api/Rank/: the home page's modules and the books of each,
 * chosen from the data set for the sex the call sends ("1" girls, "2" boys, empty both).
 */
class RecommendApis {

    private static final int PAGE_SIZE = 7;

    /** A module's full list (getBooksByModuleId without a count, as a section's "more" asks) comes in pages of 4. */
    private static final int MODULE_PAGE_SIZE = 4;

    private final StandInData data;
    private final Beans beans;

    RecommendApis(StandInData data, Beans beans) {
        this.data = data;
        this.beans = beans;
    }

    Object recommend(String method, Params params) {
        String sex = params.get("sex");
        switch (method) {
            case "getModules": {
                List<Object> modules = new ArrayList<>();
                for (StandInData.RecoModule module : data.modules) {
                    if (module.sex.isEmpty() || sex.isEmpty() || module.sex.equals(sex)) {
                        modules.add(Beans.obj("moduleId", module.id, "modStyleId", module.styleId,
                                "name", module.name, "icon", "", "illustr", "", "subListType", 0, "subList", ""));
                    }
                }
                return modules;
            }
            case "getBooksByModuleId": {
                String moduleId = params.get("moduleId");
                StandInData.RecoModule module = module(moduleId.isEmpty() ? "1" : moduleId);
                if (module.isNovelModule()) {
                    return novelList(module, params);
                }
                List<Book> books = new ArrayList<>();
                for (Book book : data.booksFor(sex)) {
                    if (module.categoryId.isEmpty() || book.inCategory(module.categoryId)) {
                        books.add(book);
                    }
                }
                return recoList(module, books, params, MODULE_PAGE_SIZE);
            }
            case "getByUpdate":
                return recoList(module("2"), StandInData.byUpdate(data.booksFor(sex)), params);
            case "getRank":
                return rank(params.getInt("type", 1), params);
            case "getLimitFree": {
                List<Book> free = new ArrayList<>();
                for (Book book : data.booksFor(sex)) {
                    if (book.isFree()) {
                        free.add(book);
                    }
                }
                // the limit free page reads endTime (FreeLimitListBean): free until next Monday 0:00
                @SuppressWarnings("unchecked")
                Map<String, Object> list = (Map<String, Object>) recoList(module("4"), free, params);
                list.put("endTime", untilNextWeek());
                return list;
            }
            case "getLimitOnsale": {
                // this week's special offers: the paid books for the sex, until next Monday 0:00
                Map<String, Object> list = Beans.list(beans.bookBeans(Beans.page(onsale(sex, true), params, PAGE_SIZE).items), "");
                list.put("endTime", untilNextWeek());
                return list;
            }
            case "nextLimit": {
                // next week's preview, type 1 special offers, 2 limit free: the books of the sex that
                // this week's list of that type leaves out
                List<Book> next = params.getInt("type", 2) == 1 ? onsale(sex, false) : onsale(sex, true);
                return Beans.list(beans.bookBeans(Beans.page(next, params, PAGE_SIZE).items), "");
            }
            case "getSpread": {
                // the spread: the books the home banners promote, for the sex, each with the
                // banner's picture and title (RecoAdsBean, RecoBaseBean paged)
                List<Object> items = new ArrayList<>();
                List<String[]> banners = data.banners.get("1");
                for (String[] banner : banners) {
                    Book book = data.book(banner[1]);
                    if (book.suits(sex) && banner.length < 5 /* not a column's or topic's banner */) {
                        Map<String, Object> item = beans.bookBean(book);
                        item.put("id", banner[0]);
                        item.put("subject", banner[2]);
                        item.put("linkType", "2");
                        item.put("link", book.id);
                        item.put("imgUrl", beans.coverUrl(book));
                        item.put("width", Images.COVER_WIDTH);
                        item.put("height", Images.COVER_HEIGHT);
                        item.put("isSubscribed", data.user(params).subscriptions.containsKey(book.id));
                        items.add(item);
                    }
                }
                Beans.Page<Object> page = Beans.page(items, params, PAGE_SIZE);
                Map<String, Object> list = Beans.list(page.items, page.nextCursor);
                list.put("moduleId", params.get("moduleId"));
                return list;
            }
            case "forSignTask": {
                // SalesBookBean, the sign-in reward's book: the most read limit-free book the account has not
                // subscribed to (price 0: no discount line); none once it has them all
                User user = data.user(params);
                for (Book book : StandInData.byReads(onsale(sex, false))) {
                    if (!user.subscriptions.containsKey(book.id)) {
                        Map<String, Object> item = beans.bookBean(book);
                        item.put("price", "0");
                        item.put("custom", "0");
                        item.put("isFinish", book.finished);
                        return item;
                    }
                }
                return Beans.obj();
            }
            case "getHot":
                return recoList(module(params.get("moduleId")), StandInData.byReads(data.booksFor(sex)), params);
            default:
                throw new NotFound("Recommend/" + method);
        }
    }

    /**
     * Banners of a position ("1" home, "3" categories), those whose book suits the sex, at most max.
     */
    Object banners(String method, Params params) {
        if (method.equals("getLaunchingPage")) {
            // SplashBean: the data set's launching picture; a tap opens its book's details (link type 2, the book id)
            Book book = data.book(data.launchingPage[1]);
            return Beans.obj("imgUrl", beans.launchingUrl(data.launchingPage[0]), "jumpType", 1, "link", book.id,
                    "title", data.launchingPage[2], "linkType", "2", "bookType", 1);
        }
        if (!method.equals("getList")) {
            throw new NotFound("Banners/" + method);
        }
        List<String[]> banners = data.banners.get(params.get("pos"));
        // ApiServices sends the most as "max", the older Api.build() as "count".
        int max = params.getInt("max", params.getInt("count", Integer.MAX_VALUE));
        List<Object> items = new ArrayList<>();
        if (banners != null) {
            for (String[] banner : banners) {
                Book book = data.book(banner[1]);
                if (items.size() < max && book.suits(params.get("sex"))) {
                    Map<String, Object> item = beans.bookBean(book);
                    item.put("id", banner[0]);
                    item.put("title", banner[2]);
                    // a banner to a column (linkType 8, link its id) or a topic (1, its link); else its book's details (2, the book id)
                    item.put("linkType", banner.length > 4 ? banner[3] : "2");
                    item.put("link", banner.length > 4 ? banner[4] : book.id);
                    item.put("imgUrl", beans.coverUrl(book));
                    item.put("width", Images.COVER_WIDTH);
                    item.put("height", Images.COVER_HEIGHT);
                    items.add(item);
                }
            }
        }
        return Beans.list(items, "");
    }

    Object rank(String method, Params params) {
        switch (method) {
            case "read":
                return rank(1, params);
            case "salesBook":
                return recoList(module("3"), bestSellers(), params);
            default:
                throw new NotFound("Rank/" + method);
        }
    }

    /**
     * The books on sale (not free), those most subscribed first, then the most read.
     */
    private List<Book> bestSellers() {
        List<Book> books = new ArrayList<>();
        for (Book book : StandInData.byReads(data.books)) {
            if (!book.isFree()) {
                books.add(book);
            }
        }
        Collections.sort(books, new Comparator<Book>() {
            @Override
            public int compare(Book a, Book b) {
                return Integer.compare(data.subscriberCount(b.id), data.subscriberCount(a.id));
            }
        });
        return books;
    }

    /**
     * Rank 1 is every book by reads, 2 the girls' books, 3 the boys', 4 the newest books first.
     */
    private Object rank(int type, Params params) {
        List<Book> books;
        switch (type) {
            case 2:
                books = StandInData.byReads(data.booksFor("1"));
                break;
            case 3:
                books = StandInData.byReads(data.booksFor("2"));
                break;
            case 4:
                books = new ArrayList<>(data.books);
                Collections.sort(books, new Comparator<Book>() {
                    @Override
                    public int compare(Book a, Book b) {
                        return Long.compare(b.chapters.get(0).issueTime, a.chapters.get(0).issueTime);
                    }
                });
                break;
            default:
                books = StandInData.byReads(data.books);
        }
        return recoList(module("3"), books, params);
    }

    /** The books for the sex that are paid (on offer), or free. */
    private List<Book> onsale(String sex, boolean paid) {
        List<Book> books = new ArrayList<>();
        for (Book book : data.booksFor(sex)) {
            if (book.isFree() != paid) {
                books.add(book);
            }
        }
        return books;
    }

    /** Milliseconds left until next Monday 0:00, when the week's offers change. */
    private static long untilNextWeek() {
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now();
        java.time.ZonedDateTime monday = now.toLocalDate()
                .with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY)).atStartOfDay(now.getZone());
        return java.time.Duration.between(now, monday).toMillis();
    }

    private StandInData.RecoModule module(String moduleId) {
        for (StandInData.RecoModule module : data.modules) {
            if (module.id.equals(moduleId)) {
                return module;
            }
        }
        throw new ApiError(StandInData.ERROR_PARAM, "模块不存在");
    }

    /** EBookListBean: a page of the novels, latest updated first. */
    private Object novelList(StandInData.RecoModule module, Params params) {
        List<Novel> novels = new ArrayList<>(data.novels);
        Collections.sort(novels, new Comparator<Novel>() {
            @Override
            public int compare(Novel a, Novel b) {
                return Long.compare(b.updateTime, a.updateTime);
            }
        });
        Beans.Page<Novel> page = Beans.page(novels, params, PAGE_SIZE);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < page.items.size(); i++) {
            items.add(beans.novelItem(page.items.get(i), i + 1));
        }
        return Beans.list(items, page.nextCursor);
    }

    /** RecoBaseBean: the module's id, style and name with a page of its books. */
    private Object recoList(StandInData.RecoModule module, List<Book> books, Params params) {
        return recoList(module, books, params, PAGE_SIZE);
    }

    private Object recoList(StandInData.RecoModule module, List<Book> books, Params params, int pageSize) {
        Beans.Page<Book> page = Beans.page(books, params, pageSize);
        Map<String, Object> list = Beans.list(beans.bookBeans(page.items), page.nextCursor);
        list.put("moduleId", module.id);
        list.put("modStyleId", module.styleId);
        list.put("name", module.name);
        return list;
    }
}
