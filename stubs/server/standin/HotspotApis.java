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
}
