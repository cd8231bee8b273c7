package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /Api/User/getPrivilege: an account's level (LevelBean) and the privileges of the levels, each
 * with the level that gets it (the app marks those of the account's level and below). Its
 * experience (User.exp) is what its level starts at, plus what the awards that state experience gave
 * it (task rewards, gain); its level is the highest one that experience reaches.
 */
class Levels {

    /** The experience each level starts at: level 1 at 0, level 2 at 100, ... */
    private static final int[] LEVEL_START = {0, 100, 300, 600, 1000, 1500, 2100, 2800, 3600, 4500};

    /** The privileges: the level that gets it, its name and what it gives. */
    private static final String[][] PRIVILEGES = {
            {"1", "badge", "评论和个人主页显示等级徽章"},
            {"3", "barrage", "阅读时可发送彩色弹幕"},
            {"5", "sticker", "评论可使用专属表情贴纸"},
            {"8", "frame", "头像戴上专属头像框"},
    };

    /** The experience a level starts at. */
    static int start(int level) {
        return LEVEL_START[Math.max(1, Math.min(level, LEVEL_START.length)) - 1];
    }

    /**
     * Gives the account experience; its level follows. The AwardBean fields of it: the experience,
     * the level, levelUp when it crossed a level and then the new level's award (its privileges).
     */
    static Map<String, Object> gain(User user, int exp) {
        int before = user.level;
        user.exp += exp;
        while (user.level < LEVEL_START.length && user.exp >= LEVEL_START[user.level]) {
            user.level++;
        }
        List<Object> privileges = new ArrayList<>();
        for (String[] privilege : PRIVILEGES) {
            if (Integer.parseInt(privilege[0]) > before && Integer.parseInt(privilege[0]) <= user.level) {
                privileges.add(privilege[2]);
            }
        }
        return Beans.obj("exp", exp, "level", user.level, "levelUp", user.level > before,
                "award", Beans.obj("mbeans", 0, "mcoupons", 0, "privilege", privileges));
    }

    static Map<String, Object> privilege(User user) {
        int level = Math.max(1, Math.min(user.level, LEVEL_START.length));
        boolean max = level == LEVEL_START.length;
        int exp = user.exp;
        int requiredExp = max ? exp : LEVEL_START[level];
        List<Object> privileges = new ArrayList<>();
        for (String[] privilege : PRIVILEGES) {
            privileges.add(Beans.obj("name", privilege[1], "resume", privilege[2], "img", "",
                    "level", privilege[0]));
        }
        return Beans.obj("level", level, "exp", exp, "requiredExp", requiredExp, "userIcon", user.icon,
                "isMax", max ? 1 : 0, "privilege", privileges);
    }
}
