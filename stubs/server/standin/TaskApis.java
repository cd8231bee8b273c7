package standin;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /Api/Task/ and /Api/ad/: the daily tasks and the weekly sign-in. A week runs Monday to Sunday; the
 * account signs in once a day (sign) and may sign in again for a day of this week it missed (resign).
 * The tasks are worked out from what the account did: signing in today, subscribing to, sharing, commenting on,
 * aiding, buying and reading comics (Task doShare, doReadByTime: its seconds by the task type the app sends),
 * reading a novel, embracing someone on the spenders' rank (Legs bind), filling in the profile, rating the app
 * (doGiveScore), reading a linked chapter, finishing a book's card collection (seriesTask) and using an invite
 * code; the link tasks (2004) open a comic, a novel, a novel's chapter and a topic, and never complete.
 * A task done pays its M-coupons and experience once a day (getUserTaskReward; the experience may
 * raise the account's level, Levels). What each account signed in and received is kept in memory,
 * the M-coupons of signing in, tasks, videos and apps on the account (User giveCoupons). Coins (M)
 * are never given.
 * The video-ad task (2002, ad position 102): no ad platform delivers a video here; the app asks for
 * the watch's award when the ad fails (finishAdTask), paid up to VIDEO_TOTAL times a day.
 * The recommended apps (impel ads): a few apps whose package the app downloads from /apk/; an app's
 * install award (ad getAward) is paid once, up to APPS_TOTAL apps a day.
 */
class TaskApis {

    /** Task types the app knows: 1 sign in today, 4 subscribe to a book. */
    private static final int TASK_SIGN_IN = 1;
    private static final int TASK_SUBSCRIBE = 4;
    /** M-coupons of each sign-in day of the week; the seventh day is the extra award. */
    private static final int[] SIGN_IN_COUPONS = {5, 5, 10, 10, 15, 15, 30};
    /** SignInAwardBean.awardType of M-coupons. */
    private static final int AWARD_M_COUPON = 3;
    /** The experience a task pays (the video-ad task pays none). */
    private static final int TASK_EXP = 50;

    /** The video-ad task's type, ad position, ad id and daily watches. */
    private static final int TASK_VIDEO = 2002;
    private static final int AD_POS_VIDEO = 102;
    private static final String VIDEO_AD_ID = "task-video";
    private static final int VIDEO_TOTAL = 3;
    private static final int VIDEO_COUPONS = 5;
    /** The recommended apps: package, name; and how many install awards a day. */
    private static final String[][] APPS = {{"com.example.apps.puzzle", "拼图"}, {"com.example.apps.notes", "便签"},
            {"com.example.apps.weather", "天气"}};
    private static final int APPS_TOTAL = 3;
    private static final int APP_COUPONS = 20;

    private final StandInData data;
    private final String baseUrl;
    private final MCardApis mcard;
    private final LegsApis legs;
    private final ActivityApis activity;
    /** The seconds each account read, as "day type" (doReadByTime), by user id. */
    private final Map<String, Map<String, Integer>> readSeconds = new HashMap<>();
    /** The accounts that rated the app (doGiveScore), by user id. */
    private final Set<String> scored = new HashSet<>();
    /** The video awards each account received, by user id, as days (yyyy-MM-dd), one a watch. */
    private final Map<String, List<String>> videoWatches = new HashMap<>();
    /** The install awards each account received, by user id, as "day pkg". */
    private final Map<String, Set<String>> appAwards = new HashMap<>();
    /** The days (yyyy-MM-dd) each account signed in, by user id. */
    private final Map<String, Set<String>> signedDays = new HashMap<>();
    /** The days (yyyy-MM-dd) each account shared something, by user id. */
    private final Map<String, Set<String>> shared = new HashMap<>();
    /** The tasks each account was paid for, by user id, as "day type". */
    private final Map<String, Set<String>> rewarded = new HashMap<>();
    /** The app's reports on recommended apps (ad statistics), as "type pkg": 1 download start, 2 downloaded, 3 shown. */
    final List<String> adReports = java.util.Collections.synchronizedList(new ArrayList<>());

    /** The other ad positions listed (a test's own call, listAds): none at first. */
    private final Set<Integer> adPositions = new java.util.TreeSet<>();

    TaskApis(StandInData data, String baseUrl, MCardApis mcard, LegsApis legs, ActivityApis activity) {
        this.data = data;
        this.baseUrl = baseUrl;
        this.mcard = mcard;
        this.legs = legs;
        this.activity = activity;
    }

    Object task(String method, Params params) {
        // the mine tab shows the sign-in calendar to the guest too; signing needs an account
        User user = method.equals("getSignTask") ? data.user(params) : data.loggedInUser(params);
        LocalDate today = LocalDate.now();
        switch (method) {
            case "getListV2": {
                // the mine tab's task line: how many of today's tasks that complete are done, or left
                int done = 0, all = 0;
                for (Object item : tasks(user, today)) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> task = (Map<String, Object>) item;
                    if ((int) task.get("type") != 2003 && (int) task.get("type") != 2004) {
                        all++;
                        done += (int) task.get("process") >= (int) task.get("target") ? 1 : 0;
                    }
                }
                return Beans.obj("list", tasks(user, today), "nextCursor", "", "img", "",
                        "resume", done == all ? "今日任务已全部完成" : "今日任务已完成" + done + "个，还剩" + (all - done) + "个");
            }
            case "seriesTask":
                return tasks(user, today).stream().filter(item -> (int) ((Map<?, ?>) item).get("type") == 2001)
                        .findFirst().get();
            case "isAbleInteractAct": {
                long now = System.currentTimeMillis() / 1000;
                return Beans.obj("state", now >= data.activityStart && now < data.activityEnd, "resume", data.activityText,
                        "img", baseUrl + "/img/activity/" + data.activityId + ".png");
            }
            case "doReadByTime": {
                Map<String, Integer> seconds = readSeconds.computeIfAbsent(user.id, id -> new HashMap<>());
                seconds.merge(today + " " + params.getInt("type", 0), params.getInt("times", 0), Integer::sum);
                return new HashMap<String, Object>();
            }
            case "doGiveScore":
                scored.add(user.id);
                return new HashMap<String, Object>();
            case "getSignTask":
                return signTask(user, today);
            case "sign":
                return sign(user, LocalDate.parse(params.require("awardId")), today, false);
            case "resign":
                return sign(user, LocalDate.parse(params.require("awardId")), today, true);
            case "getUserTaskReward":
                return reward(user, params.getInt("type", 0), today);
            case "ad":
                return videoAd(user, today);
            case "getAdConfig":
                return Beans.obj("id", params.require("adId"), "slotId", VIDEO_AD_ID);
            case "finishAdTask":
                return watched(user, today);
            case "doShare":
                // a share the account made (TaskManager reportShare); the share task (5) counts it
                shared.computeIfAbsent(user.id, id -> new HashSet<>()).add(today.toString());
                return new HashMap<String, Object>();
            default:
                throw new NotFound("Task/" + method);
        }
    }

    /** The ad positions (only the video-ad task's), and the recommended apps with their install awards. */
    Object ad(String method, Params params) {
        LocalDate today = LocalDate.now();
        switch (method) {
            case "getList":
                List<Object> positions = new ArrayList<>();
                positions.add(Beans.obj("id", VIDEO_AD_ID, "pos", AD_POS_VIDEO, "limit", 0));
                for (int pos : adPositions) {
                    positions.add(Beans.obj("id", "ad-" + pos, "pos", pos, "limit", 0));
                }
                return Beans.obj("list", positions);
            case "getAdConfig":
                // each listed id that is asked for has its platform slot, named by the id
                List<Object> configs = new ArrayList<>();
                for (String id : params.getIds("ids")) {
                    if (id.equals(VIDEO_AD_ID) || id.startsWith("ad-") && adPositions.contains(Integer.parseInt(id.substring(3)))) {
                        configs.add(Beans.obj("id", id, "slotId", id));
                    }
                }
                return Beans.obj("list", configs);
            case "freqCfg":
                return new HashMap<>();
            case "impelAdState":
                return Beans.obj("state", data.user(params) != data.guest);
            case "wankaImpelList":
                return Beans.obj("list", apps(true), "nextCursor", "");
            case "wanKaList":
                return Beans.obj("list", apps(false), "nextCursor", "");
            case "getAdProcess":
                return Beans.obj("process", Beans.obj("count", appAwards(data.loggedInUser(params), today).size(),
                        "total", APPS_TOTAL));
            case "statistics":
                adReports.add(params.require("type") + " " + params.require("pkg"));
                return null;
            case "getAward":
                return appAward(data.loggedInUser(params), params.require("pkg"), today);
            default:
                throw new NotFound("ad/" + method);
        }
    }

    void listAds(int... positions) {
        for (int pos : positions) {
            adPositions.add(pos);
        }
    }

    private Set<String> signed(User user) {
        return signedDays.computeIfAbsent(user.id, id -> new HashSet<>());
    }

    private List<Object> tasks(User user, LocalDate today) {
        List<Object> list = new ArrayList<>();
        list.add(task(user, today, TASK_SIGN_IN, "每日签到", "每天签到领取M券",
                signed(user).contains(today.toString()) ? 1 : 0, 1, 5, new ArrayList<>()));
        List<String> bookIds = new ArrayList<>();
        for (Book book : data.books) {
            bookIds.add(book.id);
        }
        list.add(task(user, today, TASK_SUBSCRIBE, "订阅一部漫画", "订阅喜欢的漫画，更新早知道",
                Math.min(user.subscriptions.size(), 1), 1, 10, bookIds));
        list.add(task(user, today, 5, "分享一部漫画", "把喜欢的漫画分享给好友",
                shared.computeIfAbsent(user.id, id -> new HashSet<>()).contains(today.toString()) ? 1 : 0, 1, 10, bookIds));
        int comments = 0;
        for (Comment comment : data.commentsBy(user)) {
            comments += day(comment.time).equals(today) ? 1 : 0;
        }
        list.add(task(user, today, 6, "评论一部漫画", "说说你对漫画的看法", Math.min(comments, 1), 1, 10, bookIds));
        int aids = 0;
        for (Map<String, Object> row : user.spent) {
            aids += String.valueOf(row.get("title")).startsWith("助力")
                    && day(Long.parseLong(String.valueOf(row.get("time")))).equals(today) ? 1 : 0;
        }
        list.add(task(user, today, 7, "助力一部漫画", "为喜欢的漫画助力", Math.min(aids, 1), 1, 10, bookIds));
        list.add(task(user, today, 8, "阅读3话漫画", "读完3话漫画", Math.min(user.chaptersRead.size(), 3), 3, 10, bookIds));
        list.add(task(user, today, 10, "阅读漫画10分钟", "每天看漫画满10分钟",
                Math.min(readSeconds(user, today, 10) / 60, 10), 10, 10, bookIds));
        List<String> novelIds = new ArrayList<>();
        for (Novel novel : data.novels) {
            novelIds.add(novel.id);
        }
        list.add(task(user, today, 11, "阅读一部小说", "读一章小说", Math.min(user.novelChaptersRead.size(), 1), 1, 10, novelIds));
        list.add(task(user, today, 3, "抱一次大腿", "在土豪榜上抱一位土豪的大腿", legs.targets.containsKey(user.id) ? 1 : 0,
                1, 10, new ArrayList<>()));
        int profile = (user.sex.equals("0") ? 0 : 1) + (user.birthday.equals("0") ? 0 : 1) + (user.resume.isEmpty() ? 0 : 1);
        list.add(task(user, today, 1001, "完善个人资料", "填写性别、生日和签名", profile, 3, 20, new ArrayList<>()));
        list.add(task(user, today, 1002, "给应用评分", "去应用市场给我们评分", scored.contains(user.id) ? 1 : 0, 1, 20,
                new ArrayList<>()));
        Book linked = data.books.get(0);
        Map<String, Object> read = task(user, today, 1003, "阅读《" + linked.name + "》第1话", "推荐章节",
                user.chaptersRead.contains(linked.chapterBySeq(1).id) ? 1 : 0, 1, 10, new ArrayList<>());
        read.putAll(Beans.obj("linkType", 3, "link", linked.id + ",1"));
        list.add(read);
        Map<String, Object> collection = task(user, today, 2001, "集齐《" + linked.name + "》图鉴", "集齐一本漫画的全部卡牌",
                mcard.finished(linked, user), MCardApis.LEVELS.length, MCardApis.COLLECTION_REWARD_MCOUPONS, new ArrayList<>());
        collection.putAll(Beans.obj("seriesId", Integer.parseInt(linked.id), "exp", 0,
                "state", mcard.ranked(linked).contains(user) ? 1 : 0));
        list.add(collection);
        Map<String, Object> invite = task(user, today, 2003, "填写好友邀请码", "填写好友的邀请码领取M券",
                activity.inviters.containsKey(user.id) ? 1 : 0, 0, ActivityApis.INVITE_COUPONS, new ArrayList<>());
        invite.put("exp", 0);
        list.add(invite);
        Novel novel = data.novels.get(0);
        String[][] links = {{"1", linked.id, "看看《" + linked.name + "》"}, {"2", novel.id, "看看小说《" + novel.name + "》"},
                {"4", novel.id + ",1", "读小说《" + novel.name + "》第1章"}, {"5", baseUrl + "/subject/1", "逛逛" + data.categories.get("1") + "专题"}};
        for (String[] link : links) {
            Map<String, Object> item = task(user, today, 2004, link[2], "", 0, 0, 0, new ArrayList<>());
            item.putAll(Beans.obj("linkType", Integer.parseInt(link[0]), "link", link[1], "exp", 0));
            list.add(item);
        }
        list.add(task(user, today, TASK_VIDEO, "看视频领M券", "看完视频领取M券", watches(user, today), VIDEO_TOTAL,
                VIDEO_COUPONS, new ArrayList<>()));
        return list;
    }

    /** The day of a time (seconds). */
    private static LocalDate day(long seconds) {
        return java.time.Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private int readSeconds(User user, LocalDate today, int type) {
        return readSeconds.computeIfAbsent(user.id, id -> new HashMap<>()).getOrDefault(today + " " + type, 0);
    }

    /** TaskItemBean */
    private Map<String, Object> task(User user, LocalDate today, int type, String name, String resume, int process,
                                     int target, int coupons, List<String> bookIds) {
        boolean paid = rewarded.computeIfAbsent(user.id, id -> new HashSet<>()).contains(today + " " + type);
        return Beans.obj("type", type, "name", name, "resume", resume, "icon", "", "process", process,
                "target", target, "state", paid ? 1 : 0, "mcoupons", coupons, "maxMcoupons", coupons,
                "exp", type == TASK_VIDEO ? 0 : TASK_EXP,
                "bookList", bookIds, "bookId", bookIds.isEmpty() ? "" : bookIds.get(0), "linkType", 0, "link", "");
    }

    /** AwardBean of a task done today and not paid yet. */
    private Object reward(User user, int type, LocalDate today) {
        for (Object item : tasks(user, today)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> task = (Map<String, Object>) item;
            if ((int) task.get("type") != type) {
                continue;
            }
            if ((int) task.get("process") < (int) task.get("target")) {
                throw new ApiError(StandInData.ERROR_PARAM, "任务未完成");
            }
            if (!rewarded.get(user.id).add(today + " " + type)) {
                throw new ApiError(StandInData.ERROR_PARAM, "奖励已领取");
            }
            user.giveCoupons((int) task.get("mcoupons"), "任务奖励", User.DAILY_COUPON_DAYS);
            Map<String, Object> award = Beans.obj("mcoupons", task.get("mcoupons"), "mbeans", 0, "hammers", 0);
            award.putAll(Levels.gain(user, (int) task.get("exp")));
            return award;
        }
        throw new ApiError(StandInData.ERROR_PARAM, "没有这个任务");
    }

    /** SignInBean: this week's days with their state and award. */
    private Object signTask(User user, LocalDate today) {
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        List<Object> awards = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            boolean signedIn = signed(user).contains(day.toString());
            // 0 not yet, 1 missed (may sign in again), 2 today, 3 signed in
            int state = signedIn ? 3 : day.isBefore(today) ? 1 : day.equals(today) ? 2 : 0;
            int resignState = state == 1 ? 1 : 0;
            awards.add(Beans.obj("awardId", day.toString(), "day", String.valueOf(i + 1), "state", state,
                    "resignState", resignState, "awardType", AWARD_M_COUPON, "name", "M券",
                    "award", String.valueOf(SIGN_IN_COUPONS[i]), "img", "", "bigImg", "",
                    "isExtraAward", i == 6, "display", true));
        }
        return Beans.obj("id", monday.toString(), "title", "每日签到", "resume", "连续签到7天领取额外奖励",
                "resignResume", "可补签本周漏签的日子", "startTime", String.valueOf(epochSecond(monday)),
                "endTime", String.valueOf(epochSecond(monday.plusDays(7)) - 1),
                "imgs", Beans.obj("topBgImg", "", "bottomBgImg", "", "award", "", "bigImg", ""),
                "awardList", awards);
    }

    /** The start of the day, in seconds, as the app's times go. */
    private static long epochSecond(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** SignResultBean: signs the account in for the day (today, or a missed day of this week). */
    private Object sign(User user, LocalDate day, LocalDate today, boolean again) {
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        boolean allowed = again ? !day.isBefore(monday) && day.isBefore(today) : day.equals(today);
        if (!allowed) {
            throw new ApiError(StandInData.ERROR_PARAM, again ? "不能补签这一天" : "只能签到今天");
        }
        if (!signed(user).add(day.toString())) {
            throw new ApiError(StandInData.ERROR_PARAM, "已签到");
        }
        int coupons = SIGN_IN_COUPONS[(int) (day.toEpochDay() - monday.toEpochDay())];
        user.giveCoupons(coupons, "签到奖励", User.DAILY_COUPON_DAYS);
        return Beans.obj("result", true, "mbeans", 0, "hammers", 0, "mcoupons", String.valueOf(coupons));
    }

    /** VideoAdBean: today's watches of the video-ad task. */
    private Object videoAd(User user, LocalDate today) {
        return Beans.obj("adId", VIDEO_AD_ID, "name", "看视频领M券", "count", watches(user, today), "total", VIDEO_TOTAL,
                "limit", 0, "award", Beans.obj("exp", 0, "mcoupons", Beans.obj("min", VIDEO_COUPONS, "max", VIDEO_COUPONS)));
    }

    private int watches(User user, LocalDate today) {
        int count = 0;
        for (String day : videoWatches.computeIfAbsent(user.id, id -> new ArrayList<>())) {
            count += day.equals(today.toString()) ? 1 : 0;
        }
        return count;
    }

    /** AwardBean of one watch of the video-ad task, while today's watches last. */
    private Object watched(User user, LocalDate today) {
        if (watches(user, today) >= VIDEO_TOTAL) {
            throw new ApiError(StandInData.ERROR_PARAM, "今日次数已用完");
        }
        videoWatches.get(user.id).add(today.toString());
        user.giveCoupons(VIDEO_COUPONS, "看视频奖励", User.DAILY_COUPON_DAYS);
        return Beans.obj("mcoupons", VIDEO_COUPONS, "mbeans", 0, "hammers", 0, "exp", 0, "level", user.level,
                "levelUp", false);
    }

    /** WanKaAdBean of each recommended app, its package served at /apk/; impel: the task page's, with its award. */
    private List<Object> apps(boolean impel) {
        List<Object> list = new ArrayList<>();
        for (String[] app : APPS) {
            list.add(Beans.obj("name", app[1], "pkg", app[0], "icon", "", "url", baseUrl + "/apk/" + app[0] + ".apk",
                    "size", apk(app[0] + ".apk").length, "source", "standin", "mcoupons", impel ? APP_COUPONS : 0, "impleAd", impel));
        }
        return list;
    }

    /** The package file of a recommended app: a few bytes of its own (no real app). */
    byte[] apk(String name) {
        for (String[] app : APPS) {
            if ((app[0] + ".apk").equals(name)) {
                return ("PK stand-in package " + app[0]).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        throw new NotFound("apk/" + name);
    }

    private Set<String> appAwards(User user, LocalDate today) {
        Set<String> today_ = new HashSet<>();
        for (String award : appAwards.computeIfAbsent(user.id, id -> new HashSet<>())) {
            if (award.startsWith(today + " ")) {
                today_.add(award);
            }
        }
        return today_;
    }

    /** The install award of a recommended app: once an app, up to APPS_TOTAL a day. */
    private Object appAward(User user, String pkg, LocalDate today) {
        boolean known = false;
        for (String[] app : APPS) {
            known |= app[0].equals(pkg);
        }
        if (!known) {
            throw new ApiError(StandInData.ERROR_PARAM, "没有这个应用");
        }
        if (appAwards(user, today).size() >= APPS_TOTAL || !appAwards.get(user.id).add(today + " " + pkg)) {
            throw new ApiError(StandInData.ERROR_PARAM, "奖励已领取");
        }
        user.giveCoupons(APP_COUPONS, "应用奖励", User.DAILY_COUPON_DAYS);
        return null;
    }
}
