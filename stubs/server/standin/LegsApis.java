package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * /Api/Rank/topConsume (the big spenders' daily rank) and /Api/Legs/ ("embrace legs": an account binds
 * itself to one on the rank). The rank holds the accounts that spent M-beans today (chapters bought,
 * acclaims given: their bills), the most first. Whom each account has embraced is kept in memory.
 */
class LegsApis {

    private static final int RANK_SIZE = 100;
    private static final long DAY = 24 * 3600;

    private final StandInData data;
    /** The account each account has embraced, by the embracing account's id. */
    final Map<String, User> targets = new HashMap<>();

    LegsApis(StandInData data) {
        this.data = data;
    }

    /** Rank/topConsume: BaseListBean of UserRankItemBean. */
    Object topConsume(Params params) {
        List<User> rank = rank();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < rank.size() && i < RANK_SIZE; i++) {
            User user = rank.get(i);
            items.add(Beans.obj("userId", user.id, "userName", user.name, "userIconSmall", user.icon, "level", user.level,
                    "identityId", user.identityId, "resume", "", "userType", 1, "mbeans", spentToday(user), "currRank", i + 1,
                    "holdLegsNum", holdLegsNum(user)));
        }
        return Beans.list(items, "");
    }

    Object legs(String method, Params params) {
        User user = data.loggedInUser(params);
        switch (method) {
            case "getStatus": {
                // MineRankBean: the account's place on the rank (-1 off it) and whom it embraced
                int place = rank().indexOf(user);
                User target = targets.get(user.id);
                return Beans.obj("userIconSmall", user.icon, "userName", user.name, "level", user.level, "userType", 1,
                        "identityId", user.identityId, "resume", "", "mbeans", spentToday(user),
                        "currRank", place < 0 || place >= RANK_SIZE ? -1 : place + 1,
                        "target", target == null ? null
                                : Beans.obj("userId", target.id, "userIconSmall", target.icon, "userName", target.name,
                                "level", target.level));
            }
            case "bind": {
                User target = data.userById(params.require("userId"));
                if (target == user) {
                    throw new ApiError(StandInData.ERROR_PARAM, "不能抱自己的大腿");
                }
                if (targets.get(user.id) == target) {
                    throw new ApiError(StandInData.ERROR_PARAM, "已抱过大腿");
                }
                targets.put(user.id, target);
                // no awards are given out here
                return Beans.obj("award", "");
            }
            default:
                throw new NotFound("Legs/" + method);
        }
    }

    /** The accounts that spent coins today, the most first; ties by id. */
    private List<User> rank() {
        List<User> users = new ArrayList<>();
        final Map<User, Integer> counts = new HashMap<>();
        for (User user : data.users()) {
            counts.put(user, spentToday(user));
            if (counts.get(user) > 0) {
                users.add(user);
            }
        }
        Collections.sort(users, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                int byCount = Integer.compare(counts.get(b), counts.get(a));
                return byCount != 0 ? byCount : a.id.compareTo(b.id);
            }
        });
        return users;
    }

    /** The coins the account spent today (its bill's rows of today). */
    private static int spentToday(User user) {
        long today = System.currentTimeMillis() / 1000 / DAY;
        int coins = 0;
        for (Map<String, Object> row : user.spent) {
            coins += Long.parseLong((String) row.get("time")) / DAY == today ? Integer.parseInt((String) row.get("money")) : 0;
        }
        return coins;
    }

    private int holdLegsNum(User user) {
        int count = 0;
        for (User target : targets.values()) {
            if (target == user) {
                count++;
            }
        }
        return count;
    }
}
