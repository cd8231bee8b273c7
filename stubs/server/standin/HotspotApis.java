package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * /Api/Hotspot/: a periodical is the editors' column on one book (its id is the book's): the book's
 * resume as text, its cover as picture, its trailer as video, and the book itself to open.
 */
class HotspotApis {

    private final StandInData data;
    private final Beans beans;

    HotspotApis(StandInData data, Beans beans) {
        this.data = data;
        this.beans = beans;
    }

    Object hotspot(String method, Params params) {
        if (method.equals("getList")) {
            return list(params);
        }
        if (!method.equals("periodical")) {
            throw new NotFound("Hotspot/" + method);
        }
        // RecDetailListBean: its items of type 1 text, 2 video, 3 product (a book), 4 picture
        Book book = data.book(params.require("id"));
        List<Object> details = new ArrayList<>();
        details.add(Beans.obj("type", 1, "content", Beans.obj("subTitle", book.name, "text", book.resume)));
        details.add(Beans.obj("type", 4, "content", Beans.obj("img", beans.coverUrl(book))));
        details.add(Beans.obj("type", 2, "content", Beans.obj("videoUrl", beans.videoUrl(book),
                "videoName", book.name + " 预告片", "cover", beans.coverUrl(book))));
        details.add(Beans.obj("type", 3, "content", Beans.obj("bookId", Integer.parseInt(book.id), "name", book.name,
                "cover", beans.coverUrl(book), "resume", book.resume, "tags", beans.tags(book))));
        return Beans.obj("title", book.name + " · 编辑推荐", "details", details);
    }

    /**
     * HotspotListBean of today's page, newest first: each book's latest chapter (linkType 1) and, for
     * the book with the newest chapter, its trailer as a product (linkType 2); pubTime in seconds.
     */
    private Object list(Params params) {
        List<Chapter> latest = new ArrayList<>();
        for (Book book : data.books) {
            if (!book.chapters.isEmpty()) {
                latest.add(book.chapters.get(book.chapters.size() - 1));
            }
        }
        latest.sort((a, b) -> Long.compare(b.issueTime, a.issueTime));
        List<Object> hotspots = new ArrayList<>();
        for (Chapter chapter : latest) {
            Book book = chapter.book;
            if (hotspots.isEmpty()) {
                hotspots.add(Beans.obj("linkType", 2, "bookId", Integer.parseInt(book.id), "title", book.name + " 预告片",
                        "img", beans.coverUrl(book), "pubTime", chapter.issueTime, "videoName", book.name,
                        "videoUrl", beans.videoUrl(book), "name", book.name, "resume", book.resume, "tags", tagNames(book)));
            }
            hotspots.add(Beans.obj("linkType", 1, "bookId", Integer.parseInt(book.id), "seqNum", chapter.seqNum,
                    "title", book.name + " " + chapter.title, "img", beans.coverUrl(book), "pubTime", chapter.issueTime,
                    "name", book.name, "resume", book.resume));
        }
        Beans.Page<Object> page = Beans.page(hotspots, params, 10);
        return Beans.list(page.items, page.nextCursor);
    }

    private List<String> tagNames(Book book) {
        List<String> names = new ArrayList<>();
        for (String categoryId : book.categoryIds) {
            names.add(data.categories.get(categoryId));
        }
        return names;
    }
}
