package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * /Api/Comment/ (comments on a chapter) and /Api/Bookcomment/ (comments on a book): what is posted
 * is kept and listed again, newest first (recent) or most praised first (hot); the official account deletes them
 * (clear). /Api/Violationreport/: reports of comments.
 */
class CommentApis {

    private static final int PAGE_SIZE = 20;

    private final StandInData data;
    private final Beans beans;

    CommentApis(StandInData data, Beans beans) {
        this.data = data;
        this.beans = beans;
    }

    Object chapterComment(String method, Params params) {
        User user = data.user(params);
        switch (method) {
            case "recent":
            case "hot": {
                String chapterId = data.chapter(params.require("chapterId")).id;
                return commentList(data.comments(chapterId, method.equals("hot")), params, user);
            }
            case "authorFlip":
                // the comments the author brings forward: none here
                data.chapter(params.require("chapterId"));
                return Beans.list(new ArrayList<Object>(), "");
            case "add":
                return add(data.chapter(params.require("chapterId")).id, params, user);
            case "replyList":
                return replyList(params);
            case "getById":
                return beans.comment(data.comment(params.require("commentId")), user);
            case "up":
                data.praise(data.comment(params.require("commentId")), user);
                return null;
            case "getStatistcs": {
                // The counts of the comments sent (a JSON array of the comment beans, or of their ids).
                List<Object> items = new ArrayList<>();
                for (JsonElement sent : JsonParser.parseString(params.require("commentIds")).getAsJsonArray()) {
                    Comment comment = data.comment(sent.isJsonObject()
                            ? sent.getAsJsonObject().get("commentId").getAsString() : sent.getAsString());
                    items.add(Beans.obj("commentId", comment.id, "praiseCount", comment.praisedBy.size(),
                            "replyCount", comment.replies.size()));
                }
                return items;
            }
            case "clear":
                data.clear(user, params);
                return null;
            default:
                throw new NotFound("Comment/" + method);
        }
    }

    Object bookComment(String method, Params params) {
        User user = data.user(params);
        switch (method) {
            case "hot":
                return commentList(data.comments(data.book(params.require("bookId")).id, true), params, user);
            case "reveal":
                // the comments the editors bring to the top: none are chosen here
                data.book(params.require("bookId"));
                return Beans.list(new ArrayList<Object>(), "");
            case "add":
                return add(data.book(params.require("bookId")).id, params, user);
            case "replyList":
                return replyList(params);
            case "getById":
                return beans.comment(data.comment(params.require("commentId")), user);
            case "up":
                data.praise(data.comment(params.require("commentId")), user);
                return null;
            case "clear":
                data.clear(user, params);
                return null;
            default:
                throw new NotFound("Bookcomment/" + method);
        }
    }

    /**
     * /Api/PeriodicalComment/: comments on a periodical (a column, sent as bookId), kept apart from the
     * book's own comments.
     */
    Object periodicalComment(String method, Params params) {
        User user = data.user(params);
        switch (method) {
            case "list":
            case "hot": {
                String bookId = data.book(params.require("bookId")).id;
                return commentList(data.comments("periodical-" + bookId, method.equals("hot")), params, user);
            }
            case "add":
                return add("periodical-" + data.book(params.require("bookId")).id, params, user);
            case "replyList":
                return replyList(params);
            case "getById": {
                // a comment, or a reply (getById$Reply)
                Comment comment = data.comment(params.require("commentId"));
                return comment.root == null ? beans.comment(comment, user) : beans.reply(comment);
            }
            case "up":
                data.praise(data.comment(params.require("commentId")), user);
                return null;
            case "getStatistcs": {
                // The counts of the comments sent (a JSON array of the comment beans, or of their ids).
                List<Object> items = new ArrayList<>();
                for (JsonElement sent : JsonParser.parseString(params.require("commentIds")).getAsJsonArray()) {
                    Comment comment = data.comment(sent.isJsonObject()
                            ? sent.getAsJsonObject().get("commentId").getAsString() : sent.getAsString());
                    items.add(Beans.obj("commentId", comment.id, "praiseCount", comment.praisedBy.size(),
                            "replyCount", comment.replies.size()));
                }
                return items;
            }
            case "clear":
                data.clear(user, params);
                return null;
            default:
                throw new NotFound("PeriodicalComment/" + method);
        }
    }

    /**
     * /Api/Violationreport/: the reasons a comment is reported for, and the reports sent, kept (a reason of them and a
     * comment there is, else refused).
     */
    Object report(String method, Params params) {
        switch (method) {
            case "getReason": {
                List<Object> items = new ArrayList<>();
                for (java.util.Map.Entry<String, String> reason : data.reportReasons.entrySet()) {
                    items.add(Beans.obj("typeId", reason.getKey(), "typeName", reason.getValue()));
                }
                return Beans.list(items, "");
            }
            case "comment": {
                User user = data.user(params);
                String reason = params.get("reason");
                if (!data.reportReasons.containsKey(reason)) {
                    throw new ApiError(StandInData.ERROR_PARAM, "请选择举报理由");
                }
                Comment comment = data.comment(params.require("commentId"));
                data.reports.add(new String[]{user.id, comment.id, params.get("commentType"), reason});
                return null;
            }
            default:
                throw new NotFound("Violationreport/" + method);
        }
    }

    /**
     * A comment, or with commentId a reply to that comment (under its root).
     */
    private Object add(String targetId, Params params, User user) {
        String replyToId = params.get("commentId");
        Comment replyTo = replyToId.isEmpty() ? null : data.comment(replyToId);
        // the app sends a sticker's key as a JSON array of the one key
        String stickerKey = params.get("stickerKey");
        if (stickerKey.startsWith("[")) {
            stickerKey = JsonParser.parseString(stickerKey).getAsJsonArray().get(0).getAsString();
        }
        Comment comment = data.addComment(targetId, user, params.get("content"), stickerKey,
                System.currentTimeMillis() / 1000, replyTo);
        return Beans.obj("commentId", comment.id);
    }

    private Object replyList(Params params) {
        return beans.replyList(data.comment(params.require("commentId")), params, PAGE_SIZE);
    }

    private Object commentList(List<Comment> comments, Params params, User user) {
        Beans.Page<Comment> page = Beans.page(comments, params, PAGE_SIZE);
        List<Object> items = new ArrayList<>();
        for (Comment comment : page.items) {
            items.add(beans.comment(comment, user));
        }
        return Beans.list(items, page.nextCursor);
    }
}
