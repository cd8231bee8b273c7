package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /Api/Article/ and /Api/Articlecomment/: the hot news (articles written about the books, and a link
 * to a book) with their praises and comments; praises, comments and their replies are kept.
 */
class ArticleApis {

    private static final int PAGE_SIZE = 20;
    private static final int ERROR_NO_ARTICLE = 20301;

    /** An article: id, key, title, writer, text, the book it is about. */
    private static final String[][] ARTICLES = {
            {"301", "k301", "星河守望者：灯塔背后的故事", "编辑部", "灯塔守护者的设定来自作者少年时的一次远行。", "1001"},
            {"302", "k302", "猫咪侦探社的三只猫", "阿橘", "三只猫各有原型，其中一只就睡在作者的书桌上。", "1003"},
    };

    private final StandInData data;
    private final Beans beans;
    private final Map<String, Set<String>> praisedBy = new LinkedHashMap<>();

    ArticleApis(StandInData data, Beans beans) {
        this.data = data;
        this.beans = beans;
        for (String[] article : ARTICLES) {
            praisedBy.put(article[0], new HashSet<String>());
        }
    }

    Object article(String method, Params params) {
        User user = data.user(params);
        switch (method) {
            case "recommends": {
                // type 1 an article, 3 a book
                List<Object> items = new ArrayList<>();
                for (String[] article : ARTICLES) {
                    items.add(Beans.obj("title", article[2], "userName", article[3], "userIcon", "", "type", 1,
                            "target", Beans.obj("articleId", article[0], "articleKey", article[1]),
                            "imgs", imgs(article[5])));
                }
                Book book = data.book("1005");
                items.add(Beans.obj("title", book.name + " · " + book.resume, "type", 3,
                        "target", Beans.obj("bookId", book.id), "imgs", imgs(book.id)));
                return Beans.list(items, "");
            }
            case "detail": {
                String[] article = byKey(params.require("articleKey"));
                return Beans.obj("id", Integer.parseInt(article[0]), "title", article[2], "userName", article[3],
                        "userIcon", "", "pubTime", 1700000000L, "praiseCount", praisedBy.get(article[0]).size(),
                        "commentCount", data.comments(target(article[0]), false).size(),
                        "isPraised", praisedBy.get(article[0]).contains(user.id), "isRalroDex", 1, "content", article[4]);
            }
            case "praiseList": {
                String articleId = byId(params.require("articleId"))[0];
                List<Object> items = new ArrayList<>();
                for (String praiser : praisedBy.get(articleId)) {
                    // a guest's praise has no picture
                    items.add(Beans.obj("userIcon", praiser.equals(data.guest.id) ? "" : data.userById(praiser).icon));
                }
                Map<String, Object> list = Beans.list(items, "");
                list.put("mPraiseNum", items.size());
                list.put("mCommentNum", data.comments(target(articleId), false).size());
                return list;
            }
            case "statistics":
                return statistics(params.require("ids"));
            case "up":
                if (!praisedBy.get(byId(params.require("articleId"))[0]).add(user.id)) {
                    throw new ApiError(StandInData.ERROR_PRAISED, "已经赞过了");
                }
                return null;
            default:
                throw new NotFound("Article/" + method);
        }
    }

    Object articleComment(String method, Params params) {
        User user = data.user(params);
        switch (method) {
            case "list": {
                List<Comment> comments = data.comments(target(byId(params.require("articleId"))[0]), false);
                Beans.Page<Comment> page = Beans.page(comments, params, PAGE_SIZE);
                List<Object> items = new ArrayList<>();
                for (Comment comment : page.items) {
                    items.add(beans.comment(comment, user));
                }
                return Beans.list(items, page.nextCursor);
            }
            case "add": {
                String targetId = target(byId(params.require("articleId"))[0]);
                String replyToId = params.get("commentId");
                Comment comment = data.addComment(targetId, user, params.get("content"), "",
                        System.currentTimeMillis() / 1000, replyToId.isEmpty() ? null : data.comment(replyToId));
                return Beans.obj("commentId", comment.id);
            }
            case "getById": {
                // a comment, or a reply (getById$Reply)
                Comment comment = data.comment(params.require("commentId"));
                return comment.root == null ? beans.comment(comment, user) : beans.reply(comment);
            }
            case "replyList":
                return beans.replyList(data.comment(params.require("commentId")), params, PAGE_SIZE);
            case "up":
                data.praise(data.comment(params.require("commentId")), user);
                return null;
            default:
                throw new NotFound("Articlecomment/" + method);
        }
    }

    /**
     * The praise and comment counts of the items the app sends (a JSON array of its list's items:
     * message-flow items by target.articleId, comments by commentId).
     */
    private Object statistics(String ids) {
        List<Object> items = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(ids).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("commentId")) {
                Comment comment = data.comment(item.get("commentId").getAsString());
                items.add(Beans.obj("id", comment.id, "praise", comment.praisedBy.size(), "comment", comment.replies.size()));
            } else if (item.has("target") && item.getAsJsonObject("target").has("articleId")) {
                String articleId = byId(item.getAsJsonObject("target").get("articleId").getAsString())[0];
                items.add(Beans.obj("id", articleId, "praise", praisedBy.get(articleId).size(),
                        "comment", data.comments(target(articleId), false).size()));
            }
        }
        return Beans.list(items, "");
    }

    private List<String> imgs(String bookId) {
        List<String> imgs = new ArrayList<>();
        imgs.add(beans.coverUrl(data.book(bookId)));
        return imgs;
    }

    private static String target(String articleId) {
        return "article" + articleId;
    }

    private static String[] byId(String articleId) {
        for (String[] article : ARTICLES) {
            if (article[0].equals(articleId)) {
                return article;
            }
        }
        throw new ApiError(ERROR_NO_ARTICLE, "文章不存在");
    }

    private static String[] byKey(String articleKey) {
        for (String[] article : ARTICLES) {
            if (article[1].equals(articleKey)) {
                return article;
            }
        }
        throw new ApiError(ERROR_NO_ARTICLE, "文章不存在");
    }
}
