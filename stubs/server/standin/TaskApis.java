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
 * A task done pays its M-coupons once a day (getUserTaskReward). What each account signed in and
 * received is kept in memory. Coins (M) are never given.
 */
class TaskApis {

    /** Task types the app knows: 1 sign in today, 4 subscribe to a book. */
    private static final int TASK_SIGN_IN = 1;
    private static final int TASK_SUBSCRIBE = 4;
    /** M-coupons of each sign-in day of the week; the seventh day is the extra award. */
    private static final int[] SIGN_IN_COUPONS = {5, 5, 10, 10, 15, 15, 30};
    /** SignInAwardBean.awardType of M-coupons. */
    private static final int AWARD_M_COUPON = 3;

    private final StandInData data;
    /** The days (yyyy-MM-dd) each account signed in, by user id. */
    private final Map<String, Set<String>> signedDays = new HashMap<>();
    /** The tasks each account was paid for, by user id, as "day type". */
    private final Map<String, Set<String>> rewarded = new HashMap<>();

    TaskApis(StandInData data) {
        this.data = data;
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
            default:
                throw new NotFound("Task/" + method);
        }
    }

    /** The video-ad task's progress: no ad platform here, so no video to watch. */
    Object ad(String method, Params params) {
        switch (method) {
            case "getAdProcess":
                return Beans.obj("process", Beans.obj("count", 0, "total", 0));
            default:
                throw new NotFound("ad/" + method);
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
        return list;
    }

    /** TaskItemBean */
    private Map<String, Object> task(User user, LocalDate today, int type, String name, String resume, int process,
                                     int target, int coupons, List<String> bookIds) {
        boolean paid = rewarded.computeIfAbsent(user.id, id -> new HashSet<>()).contains(today + " " + type);
        return Beans.obj("type", type, "name", name, "resume", resume, "icon", "", "process", process,
                "target", target, "state", paid ? 1 : 0, "mcoupons", coupons, "maxMcoupons", coupons, "exp", 5,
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
            return Beans.obj("mcoupons", task.get("mcoupons"), "mbeans", 0, "hammers", 0, "exp", task.get("exp"),
                    "level", user.level, "levelUp", false);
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
        return Beans.obj("result", true, "mbeans", 0, "hammers", 0, "mcoupons", String.valueOf(coupons));
    }
}
