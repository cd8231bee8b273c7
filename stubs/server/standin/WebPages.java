package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web pages the app opens at the server (WebUrls: /Phone/About/..., /Phone/Activity/...,
 * /Phone/Instruction/..., /Phone/Importanthints/index, /Phone/Privacypolicyset/index,
 * /Phone/Logoffattention/index, /mall/): each a plain HTML page of its own title, the one the app's code gives it;
 * and two computed from the data set: a book's aid description (/Phone/acclaim/description?bookId=) and a
 * past topic (/subject/&lt;topicsId&gt;), with its books.
 */
class WebPages {

    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        TITLES.put("/Phone/About/index", "关于");
        TITLES.put("/Phone/About/m", "关于M豆");
        TITLES.put("/Phone/Activity/bindleg", "抱大腿说明");
        TITLES.put("/Phone/Activity/beauthor", "成为作者");
        TITLES.put("/Phone/Activity/levelmessage", "等级说明");
        TITLES.put("/Phone/Activity/cardinstruction", "活动说明");
        TITLES.put("/Phone/Instruction/monthcard", "月卡使用说明");
        TITLES.put("/Phone/Instruction/moreHammers", "更多锤子说明");
        TITLES.put("/Phone/Instruction/faq", "常见问题");
        TITLES.put("/Phone/Instruction/exchange", "兑换说明");
        TITLES.put("/Phone/Instruction/invite", "邀请说明");
        TITLES.put("/Phone/Instruction/chargecard", "我是充值卡");
        TITLES.put("/Phone/Importanthints/index", "重要提示");
        TITLES.put("/Phone/Privacypolicyset/index", "隐私政策");
        TITLES.put("/Phone/Logoffattention/index", "注销账户须知");
        TITLES.put("/mall/", "M星商城");
    }

    private final StandInData data;
    private final TopicsApis topics;

    WebPages(StandInData data, TopicsApis topics) {
        this.data = data;
        this.topics = topics;
    }

    /** The page of the path (with its query in params), or null for a path that is none of them. */
    byte[] page(String path, Params params) throws java.io.UnsupportedEncodingException {
        if (path.equals("/Phone/acclaim/description")) {
            return html("助力说明", AcclaimApis.description(data.book(params.require("bookId"))));
        }
        if (path.startsWith("/subject/")) {
            String topicsId = path.substring("/subject/".length());
            List<Book> books = topics.books(topicsId);
            if (books.isEmpty()) {
                return null;
            }
            StringBuilder body = new StringBuilder();
            for (Book book : books) {
                body.append("<p>《").append(book.name).append("》 ").append(book.author).append("：").append(book.resume).append("</p>");
            }
            return html(topics.title(topicsId), body.toString());
        }
        String title = TITLES.get(path);
        return title == null ? null : html(title, "");
    }

    private static byte[] html(String title, String body) throws java.io.UnsupportedEncodingException {
        return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes("UTF-8");
    }
}
