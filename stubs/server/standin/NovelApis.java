package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * /Api/Ebookchapter/ (the chapters of a novel) and /Api/Machinerecommend/ (books like a book):
 * a chapter's detail names the address of its text on this server, in the clear ("txt" format,
 * no secret), for the account that asks: a paid chapter once it bought it. Also the book store's novel lists (Category listForEbook, getEbookList; Recommend
 * choicenessBooks, ebookNew, ebookFinish) and the novels a search keyword matches.
 */
class NovelApis {

    private static final int PAGE_SIZE = 10;

    /** The novels' categories: id, name, parentId (1 boys, 2 girls) and the ids of their novels. */
    private static final String[][] CATEGORIES = {
            {"21", "玄幻", "1", "2001"},
            {"22", "美食", "2", "2002"},
            {"23", "治愈", "2", "2001,2002"}};

    private final StandInData data;
    private final Beans beans;

    NovelApis(StandInData data, Beans beans) {
        this.data = data;
        this.beans = beans;
    }

    Object chapter(String method, Params params) {
        Novel novel = data.novel(params.require("bookId"));
        switch (method) {
            case "getList": {
                // sort 1 counts up from startChapter, any other sort counts down from it.
                int count = params.getInt("count", novel.chapterCount());
                boolean ascending = params.getInt("sort", 1) == 1;
                int seq = params.getInt("startChapter", ascending ? 1 : novel.chapterCount());
                List<Object> items = new ArrayList<>();
                while (novel.hasChapter(seq) && items.size() < count) {
                    items.add(beans.novelChapter(novel, seq, data.user(params)));
                    seq += ascending ? 1 : -1;
                }
                return Beans.list(items, "");
            }
            case "getDetailBySeqNum": {
                int seqNum = params.getInt("seqNum", 1);
                if (!novel.hasChapter(seqNum)) {
                    throw new ApiError(StandInData.ERROR_NO_CHAPTER, "章节不存在");
                }
                // A paid chapter is read once the account has bought it (Trade payChapters).
                User user = data.user(params);
                if (!novel.readBy(user, seqNum)) {
                    throw new ApiError(StandInData.ERROR_NEED_BUY, "需要购买");
                }
                user.novelChaptersRead.add(novel.id + " " + seqNum);
                return beans.chapterUrl(novel, seqNum, user);
            }
            default:
                throw new NotFound("Ebookchapter/" + method);
        }
    }

    /**
     * getBooks: for a novel the other novels (BookRecordListBean), for a comic the other comics
     * that share a category with it, most read first (a list of BookBean).
     */
    Object machineRecommend(String method, Params params) {
        if (!method.equals("getBooks")) {
            throw new NotFound("Machinerecommend/" + method);
        }
        String bookId = params.require("bookId");
        if (data.isNovel(bookId)) {
            List<Object> items = new ArrayList<>();
            for (Novel novel : data.novels) {
                if (!novel.id.equals(bookId)) {
                    items.add(beans.novelRecord(novel));
                }
            }
            return Beans.list(items, "");
        }
        Book book = data.book(bookId);
        List<Book> like = new ArrayList<>();
        for (Book other : StandInData.byReads(data.books)) {
            if (other != book && sharesCategory(book, other)) {
                like.add(other);
            }
        }
        return beans.bookBeans(like);
    }

    private static boolean sharesCategory(Book book, Book other) {
        for (String categoryId : book.categoryIds) {
            if (other.inCategory(categoryId)) {
                return true;
            }
        }
        return false;
    }

    /** Category listForEbook: the categories of a parentId; getEbookList: a category's novels, type 1 hot, 2 finished, 3 new. */
    Object category(String method, Params params) {
        switch (method) {
            case "listForEbook": {
                List<Object> items = new ArrayList<>();
                for (String[] category : CATEGORIES) {
                    if (category[2].equals(params.get("parentId"))) {
                        items.add(Beans.obj("id", category[0], "name", category[1]));
                    }
                }
                return Beans.list(items, "");
            }
            case "getEbookList": {
                List<Novel> novels = new ArrayList<>();
                for (String[] category : CATEGORIES) {
                    if (category[0].equals(params.get("categoryId"))) {
                        for (String id : category[3].split(",")) {
                            novels.add(data.novel(id));
                        }
                    }
                }
                int type = params.getInt("type", 1);
                return novelList(type == 2 ? finished(novels) : type == 3 ? byUpdate(novels) : byWords(novels), params);
            }
            default:
                throw new NotFound("Category/" + method);
        }
    }

    static boolean isNovelList(String method) {
        return method.equals("choicenessBooks") || method.equals("ebookNew") || method.equals("ebookFinish");
    }

    /** choicenessBooks: a list's chosen head (module "3" the finished novels, else the newest); ebookNew, ebookFinish. */
    Object recommend(String method, Params params) {
        switch (method) {
            case "choicenessBooks":
                return novelList(params.get("moduleId").equals("3") ? finished(data.novels) : byUpdate(data.novels), params);
            case "ebookNew":
                return novelList(byUpdate(data.novels), params);
            case "ebookFinish":
                return novelList(finished(byUpdate(data.novels)), params);
            default:
                throw new NotFound("Recommend/" + method);
        }
    }

    /** The novels whose name or author holds the keyword, ignoring case, as EBookItemBean. */
    List<Object> match(String keyword) {
        List<Object> items = new ArrayList<>();
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        for (Novel novel : data.novels) {
            if (!key.isEmpty() && (novel.name + " " + novel.author).toLowerCase(Locale.ROOT).contains(key)) {
                items.add(beans.novelItem(novel, items.size() + 1));
            }
        }
        return items;
    }

    /** The search pages' recommended novels and hot words (the novel search page's calls). */
    Object searchRecommend(String method) {
        List<Object> items = new ArrayList<>();
        for (Novel novel : byUpdate(data.novels)) {
            items.add(method.equals("getRecWords") ? novel.name : beans.novelItem(novel, items.size() + 1));
        }
        return Beans.list(items, "");
    }

    private Object novelList(List<Novel> novels, Params params) {
        Beans.Page<Novel> page = Beans.page(novels, params, PAGE_SIZE);
        List<Object> items = new ArrayList<>();
        for (Novel novel : page.items) {
            items.add(beans.novelItem(novel, novels.indexOf(novel) + 1));
        }
        return Beans.list(items, page.nextCursor);
    }

    private static List<Novel> finished(List<Novel> novels) {
        List<Novel> result = new ArrayList<>();
        for (Novel novel : novels) {
            if (novel.finished) {
                result.add(novel);
            }
        }
        return result;
    }

    private static List<Novel> byUpdate(List<Novel> novels) {
        List<Novel> result = new ArrayList<>(novels);
        Collections.sort(result, new Comparator<Novel>() {
            @Override
            public int compare(Novel a, Novel b) {
                return Long.compare(b.updateTime, a.updateTime);
            }
        });
        return result;
    }

    private static List<Novel> byWords(List<Novel> novels) {
        List<Novel> result = new ArrayList<>(novels);
        Collections.sort(result, new Comparator<Novel>() {
            @Override
            public int compare(Novel a, Novel b) {
                return Integer.compare(b.wordCount(), a.wordCount());
            }
        });
        return result;
    }
}
