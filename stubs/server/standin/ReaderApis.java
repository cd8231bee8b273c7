package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reader's calls: a chapter's vote (Chapter getVote, doVote), the barrages over its pages
 * (/Api/Barrage/), buying a comic's or a novel's chapters with coins (Trade payChapters).
 */
class ReaderApis {

    /** Not enough coins for what is bought. */
    static final int ERROR_NO_COINS = 50001;

    /** The items of every chapter's vote. */
    private static final String[] VOTE_ITEMS = {"超燃", "好甜", "还想看"};

    private final StandInData data;
    /** Vote counts by chapter id, then item id. */
    private final Map<String, Map<String, Integer>> votes = new HashMap<>();
    /** Barrages by chapter id, oldest first. */
    private final Map<String, List<Map<String, Object>>> barrages = new HashMap<>();
    private final Map<String, String> barrageAuthors = new HashMap<>();
    private int nextBarrageId = 1;

    private final String baseUrl;

    ReaderApis(StandInData data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
        addBarrage("100201", 1, 120, 200, "开头好美", data.guest);
    }

    /** Chapter getVote and doVote; every chapter has a free vote. */
    Object vote(String method, Params params) {
        Chapter chapter = data.chapter(params.require("chapterId"));
        Map<String, Integer> counts = votes.computeIfAbsent(chapter.id, id -> new LinkedHashMap<>());
        if (method.equals("doVote")) {
            data.loggedInUser(params);
            String itemId = params.require("itemId");
            if (!itemId.matches("[1-" + VOTE_ITEMS.length + "]")) {
                throw new ApiError(StandInData.ERROR_PARAM, "参数错误");
            }
            counts.merge(itemId, Math.max(1, params.getInt("count", 1)), Integer::sum);
            return Beans.obj("price", 0, "mbeans", 0, "mcoupons", 0);
        }
        int total = 0;
        for (int count : counts.values()) {
            total += count;
        }
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < VOTE_ITEMS.length; i++) {
            int count = counts.getOrDefault(String.valueOf(i + 1), 0);
            items.add(Beans.obj("id", String.valueOf(i + 1), "title", VOTE_ITEMS[i], "count", count,
                    "percentage", total == 0 ? 0 : count * 100 / total));
        }
        Map<String, Object> vote = Beans.list(items, "");
        // the vote ends a week after the chapter came out (chapters come out weekly)
        vote.putAll(Beans.obj("id", chapter.id, "title", "本话你觉得怎么样？", "img", "", "itemId", "",
                "voteState", 1, "mbeans", 0, "endTime", chapter.issueTime + 7 * 24 * 60 * 60, "resultItemId", "", "resume", ""));
        return vote;
    }

    Object barrage(String method, Params params) {
        switch (method) {
            case "getCountByChapter": {
                int total = chapterBarrages(params).size();
                return Beans.obj("imgSeq", 0, "count", total, "total", total);
            }
            case "getVersion":
                return Beans.obj("version", String.valueOf(chapterBarrages(params).size()));
            case "getList": {
                int imgSeq = params.getInt("imgSeq", 0);
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> item : chapterBarrages(params)) {
                    if ((int) item.get("imgSeq") == imgSeq) {
                        items.add(item);
                    }
                }
                return Beans.list(items, "");
            }
            case "getListByChapter": {
                List<Map<String, Object>> all = chapterBarrages(params);
                int count = params.getInt("count", all.size());
                return Beans.list(new ArrayList<Object>(all.subList(0, Math.min(count, all.size()))), "");
            }
            case "frames": {
                // BarrageBubble: the frame of each book's identity (Acclaim), whose barrages it frames
                List<Object> frames = new ArrayList<>();
                for (Book book : data.books) {
                    frames.add(Beans.obj("barrageFrameId", book.id, "img", baseUrl + "/img/bubble/" + book.id + ".png",
                            "textColor", Images.bubbleTextColor(book.id), "type", 1));
                }
                return Beans.list(frames, "");
            }
            case "commit": {
                User user = data.loggedInUser(params);
                Chapter chapter = data.chapter(params.require("chapterId"));
                String content = params.get("content").trim();
                if (content.isEmpty()) {
                    throw new ApiError(StandInData.ERROR_EMPTY_CONTENT, "弹幕内容不能为空");
                }
                int imgSeq = params.getInt("imgSeq", 0);
                if (imgSeq < 1 || imgSeq > chapter.pageCount) {
                    throw new ApiError(StandInData.ERROR_PARAM, "参数错误");
                }
                addBarrage(chapter.id, imgSeq, params.getInt("x", 0), params.getInt("y", 0), content, user);
                return null;
            }
            case "delete": {
                User user = data.loggedInUser(params);
                String id = params.require("id");
                if (!user.id.equals(barrageAuthors.get(id))) {
                    throw new ApiError(StandInData.ERROR_PARAM, "参数错误");
                }
                for (List<Map<String, Object>> list : barrages.values()) {
                    list.removeIf(item -> id.equals(item.get("id")));
                }
                barrageAuthors.remove(id);
                return null;
            }
            default:
                throw new NotFound("Barrage/" + method);
        }
    }

    /**
     * Trade payChapters: seqNumList is a JSON object of seqNum to price; the chapters' prices (a comic's or a novel's;
     * with isBatchDiscount 1, at the book's batch discount for their count) come off the account's M-coupons, then its
     * coins (a row of its bill), and the chapters are its to read. Chapters all the account's already answer done,
     * charging nothing (the reader sends a chapter it has just unlocked again).
     */
    Object payChapters(Params params) {
        User user = data.loggedInUser(params);
        String bookId = params.require("bookId");
        Novel novel = data.isNovel(bookId) ? data.novel(bookId) : null;
        Book book = novel == null ? data.book(bookId) : null;
        // the chapters bought: id to title
        Map<String, String> chapters = new LinkedHashMap<>();
        boolean priced = false;
        int total = 0;
        java.util.regex.Matcher seq = java.util.regex.Pattern.compile("\"?(\\d+)\"?\\s*:").matcher(params.require("seqNumList"));
        while (seq.find()) {
            int seqNum = Integer.parseInt(seq.group(1));
            if (novel != null && !novel.hasChapter(seqNum)) {
                throw new ApiError(StandInData.ERROR_NO_CHAPTER, "章节不存在");
            }
            Chapter chapter = novel == null ? data.chapter(book.id, seqNum) : null;
            String id = novel == null ? chapter.id : novel.chapterId(seqNum);
            int price = novel == null ? chapter.price() : novel.price(seqNum);
            if (price > 0 && !user.boughtChapters.contains(id)) {
                chapters.put(id, novel == null ? chapter.title : novel.title(seqNum));
                total += price;
            }
            priced |= price > 0;
        }
        if (chapters.isEmpty() && priced) {
            return Beans.obj("price", 0, "mbeans", 0, "mcoupons", 0);
        }
        if (chapters.isEmpty()) {
            throw new ApiError(StandInData.ERROR_PARAM, "参数错误");
        }
        if (book != null && params.getInt("isBatchDiscount", 0) == 1) {
            // as the chapter picker prices a batch: the highest tier the count reaches, the sum cut to whole coins
            Map.Entry<Integer, Double> tier = book.batchDiscounts.floorEntry(chapters.size());
            total = (int) (total * (tier == null ? 1.0 : tier.getValue()));
        }
        // M-coupons (those that run out first) pay before coins, as the app counts both (MDouBean getTotalM)
        if (user.coins + user.couponsLeft(Long.MAX_VALUE) < total) {
            throw new ApiError(ERROR_NO_COINS, "M豆余额不足");
        }
        long now = System.currentTimeMillis() / 1000;
        List<User.Coupon> byEnd = new ArrayList<>(user.coupons);
        byEnd.sort(java.util.Comparator.comparingLong(coupon -> coupon.endTime));
        int mcoupons = 0;
        for (User.Coupon coupon : byEnd) {
            int take = coupon.endTime > now ? Math.min(coupon.amount, total - mcoupons) : 0;
            coupon.amount -= take;
            mcoupons += take;
        }
        user.coins -= total - mcoupons;
        user.boughtChapters.addAll(chapters.keySet());
        TradeApis.spend(user, total, "《" + (novel == null ? book.name : novel.name) + "》", String.join("、", chapters.values()));
        return Beans.obj("price", total, "mbeans", total - mcoupons, "mcoupons", mcoupons);
    }

    private List<Map<String, Object>> chapterBarrages(Params params) {
        return barrages.computeIfAbsent(data.chapter(params.require("chapterId")).id, id -> new ArrayList<>());
    }

    private void addBarrage(String chapterId, int imgSeq, int x, int y, String content, User user) {
        String id = String.valueOf(nextBarrageId++);
        barrageAuthors.put(id, user.id);
        barrages.computeIfAbsent(chapterId, key -> new ArrayList<>()).add(Beans.obj("id", id, "x", x, "y", y,
                "content", content, "createTime", (int) (System.currentTimeMillis() / 1000), "imgSeq", imgSeq,
                "barrageFrameId", user.identityId == 0 ? "" : String.valueOf(user.identityId), "userIcon", user.icon));
    }
}
