package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * /Api/Book/, /Api/Category/, /Api/Chapter/ and /Api/Search/: the books, their chapters, the
 * categories and the search, computed from the data set.
 */
class BookApis {

    /** The sort tab's lists (new, finished, free, a category's, a day's updates) page by 4, so the six books of the new list take two pages. */
    private static final int PAGE_SIZE = 4;

    private final StandInData data;
    private final Beans beans;

    BookApis(StandInData data, Beans beans) {
        this.data = data;
        this.beans = beans;
    }

    Object book(String method, Params params) {
        switch (method) {
            case "getDetail":
                // a novel's id answers its EBookDetailBean
                if (data.isNovel(params.get("bookId"))) {
                    return beans.novelRecord(data.novel(params.get("bookId")));
                }
                return beans.bookDetails(data.book(params.require("bookId")));
            case "qqInfo": {
                // BookQQBean: the book's readers' group, none when it has none
                Book book = data.book(params.require("bookId"));
                return book.qqGroupKey.isEmpty() ? Beans.obj() : Beans.obj("qqNum", book.qqGroupNum, "qqId", book.qqGroupKey);
            }
            case "getFinished": {
                List<Book> finished = new ArrayList<>();
                for (Book book : data.books) {
                    if (book.finished) {
                        finished.add(book);
                    }
                }
                return bookList(finished, params);
            }
            case "getFree": {
                List<Book> free = new ArrayList<>();
                for (Book book : data.books) {
                    if (book.isFree()) {
                        free.add(book);
                    }
                }
                return bookList(free, params);
            }
            case "getRecentlyIssue":
                return bookList(StandInData.byUpdate(data.books), params);
            case "getUpdateByDate":
                return bookList(updatedOn(params.getInt("pos", 1)), params);
            case "getOnLineState": {
                List<Object> items = new ArrayList<>();
                for (String id : statisticsIds(params.get("bookIds"))) {
                    items.add(beans.bookItem(data.book(id)));
                }
                Map<String, Object> list = Beans.list(items, "");
                list.put("total", items.size());
                return list;
            }
            case "getUpdateByHour": {
                // The account's subscribed books with a chapter out since the time (seconds) the app sends, and the time now.
                User user = data.user(params);
                long time = Long.parseLong(params.require("time").trim());
                List<Object> items = new ArrayList<>();
                for (String id : user.subscriptions.keySet()) {
                    Book book = data.book(id);
                    if (book.lastChapter().issueTime > time) {
                        items.add(Beans.obj("id", book.id, "name", book.name));
                    }
                }
                return Beans.obj("time", System.currentTimeMillis() / 1000, "bookList", items);
            }
            case "getStatistics": {
                List<Object> items = new ArrayList<>();
                for (String id : statisticsIds(params.get("bookIds"))) {
                    Map<String, Object> bookBean = beans.bookBean(data.book(id));
                    items.add(Beans.obj("bookId", id, "read", bookBean.get("readCount"),
                            "comment", bookBean.get("comment"), "subscribe", data.subscriberCount(id)));
                }
                return Beans.list(items, "");
            }
            default:
                throw new NotFound("Book/" + method);
        }
    }

    Object category(String method, Params params) {
        switch (method) {
            case "getList": {
                List<Object> items = new ArrayList<>();
                for (String id : data.categories.keySet()) {
                    items.add(Beans.obj("categoryId", id, "categoryName", data.categories.get(id),
                            "categoryIcon", ""));
                }
                return Beans.list(items, "");
            }
            case "getBookList": {
                String categoryId = params.require("categoryId");
                List<Book> books = new ArrayList<>();
                for (Book book : data.books) {
                    if (book.inCategory(categoryId)) {
                        books.add(book);
                    }
                }
                return bookList(books, params);
            }
            default:
                throw new NotFound("Category/" + method);
        }
    }

    Object chapter(String method, Params params) {
        switch (method) {
            case "getList": {
                Book book = data.book(params.require("bookId"));
                int from = params.getInt("startChapter", 1);
                int count = params.getInt("count", book.chapters.size());
                List<Chapter> chapters = new ArrayList<>();
                for (Chapter chapter : book.chapters) {
                    if (chapter.seqNum >= from && chapters.size() < count) {
                        chapters.add(chapter);
                    }
                }
                return chapterList(book, chapters, data.user(params));
            }
            case "allList": {
                Book book = data.book(params.require("bookId"));
                return chapterList(book, book.chapters, data.user(params));
            }
            case "getBasicInfo":
                return beans.chapterBasic(data.chapter(params.require("bookId"), params.getInt("seqNum", 1)));
            case "getImgPkgInfo":
                return beans.chapterItem(data.chapter(params.require("chapterId")), data.user(params));
            case "getDetailBySeqNum": {
                Chapter chapter = data.chapter(params.require("bookId"), params.getInt("seqNum", 1));
                // A paid chapter is read once the account has bought it (Trade payChapters).
                if (!chapter.readBy(data.user(params))) {
                    throw new ApiError(StandInData.ERROR_NEED_BUY, "需要购买");
                }
                chapter.read++;
                chapter.book.readCount++;
                User reader = data.user(params);
                reader.readSinceDrop.remove(chapter.id);
                reader.readSinceDrop.add(chapter.id);
                reader.chaptersRead.add(chapter.id);
                return beans.chapterRead(chapter, reader);
            }
            case "getShare": {
                // ShareBean: the chapter's share page, with the book's name, resume and cover
                Chapter chapter = data.chapter(params.require("chapterId"));
                return Beans.obj("title", chapter.book.name, "resume", chapter.book.resume,
                        "imgUrl", beans.coverUrl(chapter.book), "shareUrl", beans.shareUrl("chapter", chapter.id));
            }
            case "batchDiscount": {
                // BatchDiscount: the book's tiers, fewest chapters first
                List<Object> tiers = new ArrayList<>();
                for (Map.Entry<Integer, Double> tier : data.book(params.require("bookId")).batchDiscounts.entrySet()) {
                    tiers.add(Beans.obj("chapterCount", tier.getKey(), "discount", tier.getValue()));
                }
                return tiers;
            }
            case "getStatistics": {
                // The counts each chapter has so far: reads, praises and comments.
                List<Object> items = new ArrayList<>();
                for (String id : statisticsIds(params.require("chapterIds"))) {
                    Chapter chapter = data.chapter(id);
                    items.add(Beans.obj("chapterId", chapter.id, "read", chapter.read, "praise", chapter.praise,
                            "comment", data.comments(chapter.id, false).size()));
                }
                return Beans.list(items, "");
            }
            default:
                throw new NotFound("Chapter/" + method);
        }
    }

    /**
     * Search matches the keyword in the name, the author and the category names, ignoring case.
     */
    Object search(String method, Params params, NovelApis novelApis) {
        switch (method) {
            case "books": {
                // the comics, then the novels (the novel search page's tabs ask the same path)
                List<Object> items = new ArrayList<>(beans.bookBeans(match(params.get("keyword"))));
                items.addAll(novelApis.match(params.get("keyword")));
                Beans.Page<Object> page = Beans.page(items, params, PAGE_SIZE);
                return Beans.list(page.items, page.nextCursor);
            }
            case "suggestion": {
                List<String> names = new ArrayList<>();
                for (Book book : match(params.get("keyword"))) {
                    names.add(book.name);
                }
                return Beans.obj("list", names);
            }
            case "getRecBook": {
                // the search pages' recommended books: the most read first
                List<Book> books = StandInData.byReads(data.books);
                if (params.get("client").isEmpty()) {
                    // The comic search page asks through the older Api.build() calls, which carry no
                    // client parameters, and reads a plain array of RecBookBean; the novel search
                    // page's calls (ServiceFactory) carry client, channel and version and read a page.
                    List<Object> items = new ArrayList<>();
                    for (Book book : books) {
                        items.add(Beans.obj("bookId", book.id, "bookName", book.name,
                                "bookCover", beans.coverUrl(book), "resume", book.resume,
                                "chapterCount", String.valueOf(book.chapters.size())));
                    }
                    return items;
                }
                return bookList(books, params);
            }
            case "getRecWords": {
                List<String> words = new ArrayList<>();
                for (Book book : StandInData.byReads(data.books)) {
                    words.add(book.name);
                }
                return Beans.obj("list", words, "nextCursor", "");
            }
            default:
                throw new NotFound("Search/" + method);
        }
    }

    /**
     * The ids of getStatistics and getOnLineState: a JSON array of ids, or of the books themselves (their "bookId"),
     * as the bookrack sends its recommended books and its history; else ids separated by commas.
     */
    private static List<String> statisticsIds(String bookIds) {
        List<String> ids = new ArrayList<>();
        if (bookIds.trim().startsWith("[")) {
            for (JsonElement element : JsonParser.parseString(bookIds).getAsJsonArray()) {
                ids.add(element.isJsonObject() ? element.getAsJsonObject().get("bookId").getAsString()
                        : element.getAsString());
            }
            return ids;
        }
        for (String id : bookIds.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private List<Book> match(String keyword) {
        List<Book> result = new ArrayList<>();
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return result;
        }
        for (Book book : data.books) {
            StringBuilder text = new StringBuilder(book.name).append(' ').append(book.author);
            for (String categoryId : book.categoryIds) {
                text.append(' ').append(data.categories.get(categoryId));
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(key)) {
                result.add(book);
            }
        }
        return result;
    }

    /**
     * The books whose weekly chapter comes out on the weekday of day pos (1 today, 2 yesterday, ...
     * 7 six days ago) by the server's clock and time zone, the latest updated first.
     */
    private List<Book> updatedOn(int pos) {
        long day = localDay(System.currentTimeMillis() / 1000) - (pos - 1);
        List<Book> books = new ArrayList<>();
        for (Book book : StandInData.byUpdate(data.books)) {
            if (Math.floorMod(localDay(book.lastChapter().issueTime) - day, 7) == 0) {
                books.add(book);
            }
        }
        return books;
    }

    /** The local day number of a time in seconds. */
    private static long localDay(long seconds) {
        return Math.floorDiv(seconds + TimeZone.getDefault().getOffset(seconds * 1000) / 1000, 24 * 60 * 60);
    }

    private Object bookList(List<Book> books, Params params) {
        Beans.Page<Book> page = Beans.page(books, params, PAGE_SIZE);
        return Beans.list(beans.bookBeans(page.items), page.nextCursor);
    }

    private Object chapterList(Book book, List<Chapter> chapters, User user) {
        List<Object> items = new ArrayList<>();
        for (Chapter chapter : chapters) {
            items.add(beans.chapterItem(chapter, user));
        }
        Map<String, Object> list = Beans.list(items, "");
        list.put("bookInfo", Beans.obj("price", book.price));
        return list;
    }
}
