package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * /Api/Rank/topConsume (the big spenders' rank) and /Api/Legs/ ("embrace legs": an account binds
 * itself to one on the rank). Nothing here is paid for, so every account has spent no M-beans; the
 * rank orders the server's accounts by what they have done on it instead, the comments they wrote
 * and the books they subscribed to, the most first. Whom each account has embraced is kept in memory.
 */
class LegsApis {

    private static final int RANK_SIZE = 100;

    private final StandInData data;
    /** The account each account has embraced, by the embracing account's id. */
    private final Map<String, User> targets = new HashMap<>();

    LegsApis(StandInData data) {
        this.data = data;
    }

    /** Rank/topConsume: BaseListBean of UserRankItemBean. */
    Object topConsume(Params params) {
        List<User> rank = rank();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < rank.size() && i < RANK_SIZE; i++) {
            User user = rank.get(i);
            items.add(Beans.obj("userId", user.id, "userName", user.name, "userIconSmall", "", "level", user.level,
                    "identityId", 0, "resume", "", "userType", 1, "mbeans", 0, "currRank", i + 1,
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
                return Beans.obj("userIconSmall", "", "userName", user.name, "level", user.level, "userType", 1,
                        "identityId", 0, "resume", "", "mbeans", 0,
                        "currRank", place < 0 || place >= RANK_SIZE ? -1 : place + 1,
                        "target", target == null ? null
                                : Beans.obj("userId", target.id, "userIconSmall", "", "userName", target.name,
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

    /** The accounts, the most comments and subscriptions first; ties by id. */
    private List<User> rank() {
        List<User> users = data.users();
        final Map<User, Integer> counts = new HashMap<>();
        for (User user : users) {
            counts.put(user, data.commentsBy(user).size() + user.subscriptions.size());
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
