package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * /Api/Topics/ (topics: one for each category, its books' covers as the topic's pictures or pages, running from
 * the first chapter of those books to a week after the last; a topic of type 3 has a free vote for one of its books) and /Api/Topicscomment/ (comments on a
 * topic: what is posted is kept and listed again, newest first, or most praised first as hot).
 */
class TopicsApis {

    private static final int PAGE_SIZE = 20;
    private static final long WEEK = 7 * 24 * 3600;

    private final StandInData data;
    private final Beans beans;

    TopicsApis(StandInData data, Beans beans) {
        this.data = data;
        this.beans = beans;
    }

    Object topics(String method, Params params) {
        switch (method) {
            case "getList": {
                // RecoGridBean: the topics, latest first
                List<Object> items = new ArrayList<>();
                for (String categoryId : data.categories.keySet()) {
                    List<Book> books = books(categoryId);
                    if (!books.isEmpty()) {
                        items.add(0, Beans.obj("topicsId", categoryId, "title", title(categoryId), "link", "",
                                "coverList", beans.coverList(books.get(0)),
                                "startTime", String.valueOf(start(books)), "endTime", String.valueOf(end(books))));
                    }
                }
                return Beans.list(items, "");
            }
            case "getDetail": {
                // TopicsBean: a picture topic (type 1), or one of pages (2), or of pages with a vote (3)
                String topicsId = params.require("id");
                List<Book> books = books(topicsId);
                if (books.isEmpty()) {
                    throw new ApiError(StandInData.ERROR_PARAM, "专题不存在");
                }
                String type = type(topicsId);
                List<Object> images = new ArrayList<>();
                for (Book book : books) {
                    images.add(type.equals("1") ? beans.coverUrl(book) : Beans.obj("imgUrl", beans.coverUrl(book)));
                }
                return Beans.obj("type", type, "title", title(topicsId), "musicUrl", "",
                        type.equals("1") ? "imgList" : "page", images,
                        "displayComment", true, "commentCount", data.comments(target(topicsId), false).size(),
                        "coverList", beans.coverList(books.get(0)));
            }
            case "getVote":
                // VoteListBean: the topic's books to vote for, each with its votes and share
                return vote(params.require("topicsId"));
            case "doVote": {
                // one free vote or more (mbeans 0) for a book of the topic; the cost is nothing
                String topicsId = params.require("topicsId");
                vote(topicsId);
                String itemId = params.require("itemId");
                if (!books(topicsId).contains(data.book(itemId))) {
                    throw new ApiError(StandInData.ERROR_PARAM, "投票选项不存在");
                }
                synchronized (data) {
                    Map<String, Integer> votes = data.topicsVotes.get(topicsId);
                    if (votes == null) {
                        votes = new HashMap<>();
                        data.topicsVotes.put(topicsId, votes);
                    }
                    Integer count = votes.get(itemId);
                    votes.put(itemId, (count == null ? 0 : count) + Math.max(1, params.getInt("count", 1)));
                }
                return Beans.obj("price", 0, "mbeans", 0, "mcoupons", 0);
            }
            default:
                throw new NotFound("Topics/" + method);
        }
    }

    Object topicsComment(String method, Params params) {
        User user = data.user(params);
        switch (method) {
            case "list":
            case "hot": {
                String topicsId = params.require("topicsId");
                Beans.Page<Comment> page = Beans.page(data.comments(target(topicsId), method.equals("hot")), params, PAGE_SIZE);
                List<Object> items = new ArrayList<>();
                for (Comment comment : page.items) {
                    items.add(beans.comment(comment, user));
                }
                return Beans.list(items, page.nextCursor);
            }
            case "add": {
                String replyToId = params.get("commentId");
                Comment comment = data.addComment(target(params.require("topicsId")), user, params.get("content"),
                        params.get("stickerKey"), System.currentTimeMillis() / 1000,
                        replyToId.isEmpty() ? null : data.comment(replyToId));
                return Beans.obj("commentId", comment.id);
            }
            case "replyList":
                return beans.replyList(data.comment(params.require("commentId")), params, PAGE_SIZE);
            case "getById": {
                // a comment, or a reply (getById$Reply)
                Comment comment = data.comment(params.require("commentId"));
                return comment.root == null ? beans.comment(comment, user) : beans.reply(comment);
            }
            case "up":
                data.praise(data.comment(params.require("commentId")), user);
                return null;
            case "clear":
                data.clear(user, params);
                return null;
            default:
                throw new NotFound("Topicscomment/" + method);
        }
    }

    private Object vote(String topicsId) {
        List<Book> books = books(topicsId);
        if (books.isEmpty() || !type(topicsId).equals("3")) {
            throw new ApiError(StandInData.ERROR_PARAM, "投票不存在");
        }
        Map<String, Integer> votes;
        synchronized (data) {
            votes = data.topicsVotes.containsKey(topicsId)
                    ? new HashMap<>(data.topicsVotes.get(topicsId)) : new HashMap<String, Integer>();
        }
        int total = 0;
        for (int count : votes.values()) {
            total += count;
        }
        List<Object> items = new ArrayList<>();
        for (Book book : books) {
            int count = votes.containsKey(book.id) ? votes.get(book.id) : 0;
            items.add(Beans.obj("id", book.id, "title", book.name, "count", count,
                    "percentage", total == 0 ? 0 : count * 100 / total));
        }
        Map<String, Object> vote = Beans.list(items, "");
        vote.putAll(Beans.obj("id", topicsId, "title", title(topicsId), "img", beans.coverUrl(books.get(0)),
                "voteState", 1, "mbeans", 0, "endTime", end(books), "resume", "为你最喜欢的作品投上一票"));
        return vote;
    }

    private String type(String topicsId) {
        String type = data.topicsTypes.get(topicsId);
        return type == null ? "1" : type;
    }

    List<Book> books(String categoryId) {
        List<Book> books = new ArrayList<>();
        if (data.categories.containsKey(categoryId)) {
            for (Book book : data.books) {
                if (book.inCategory(categoryId)) {
                    books.add(book);
                }
            }
        }
        return books;
    }

    String title(String categoryId) {
        return data.categories.get(categoryId) + "专题";
    }

    /** The comments of a topic are kept apart from those of books and chapters with the same id. */
    private static String target(String topicsId) {
        return "topics-" + topicsId;
    }

    private static long start(List<Book> books) {
        long start = Long.MAX_VALUE;
        for (Book book : books) {
            start = Math.min(start, book.chapters.get(0).issueTime);
        }
        return start;
    }

    private static long end(List<Book> books) {
        long end = 0;
        for (Book book : books) {
            end = Math.max(end, book.lastChapter().issueTime);
        }
        return end + WEEK;
    }
}
