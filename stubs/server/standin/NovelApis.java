package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /Api/Ebookchapter/ (the chapters of a novel) and /Api/Machinerecommend/ (books like a book):
 * a chapter's detail names the address of its text on this server, in the clear ("txt" format,
 * no secret).
 */
class NovelApis {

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
                    items.add(beans.novelChapter(novel, seq));
                    seq += ascending ? 1 : -1;
                }
                return Beans.list(items, "");
            }
            case "getDetailBySeqNum": {
                int seqNum = params.getInt("seqNum", 1);
                if (!novel.hasChapter(seqNum)) {
                    throw new ApiError(StandInData.ERROR_NO_CHAPTER, "章节不存在");
                }
                // Nothing is bought yet: the coin balance starts at 0.
                if (novel.price(seqNum) > 0) {
                    throw new ApiError(StandInData.ERROR_NEED_BUY, "需要购买");
                }
                return beans.chapterUrl(novel, seqNum);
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
}
