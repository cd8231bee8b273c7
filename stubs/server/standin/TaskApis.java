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
 * The tasks are worked out from what the account did: signing in today and subscribing to a book.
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

    TaskApis(StandInData data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    Object task(String method, Params params) {
        // the mine tab shows the sign-in calendar to the guest too; signing needs an account
        User user = method.equals("getSignTask") ? data.user(params) : data.loggedInUser(params);
        LocalDate today = LocalDate.now();
        switch (method) {
            case "getListV2":
                return Beans.obj("list", tasks(user, today), "nextCursor", "", "img", "", "resume", "");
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
                // a share the account made (TaskManager reportShare); kept, no share task pays for it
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
        list.add(task(user, today, TASK_VIDEO, "看视频领M券", "看完视频领取M券", watches(user, today), VIDEO_TOTAL,
                VIDEO_COUPONS, new ArrayList<>()));
        return list;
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
