package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An account of the server. Calls without a token act as the guest; a phone account also has
 * the password the app sent at sign-up and the token of its last login.
 */
class User {

    final String id;
    String name;
    int level;
    String areaCode = "";
    String phone = "";
    String password = "";
    String token = "";
    /** What the account set on its profile (User editInfo); sex "0" unknown, "1" female, "2" male;
     *  the birthday in seconds, "0" for none. */
    String resume = "";
    String sex = "0";
    String birthday = "0";
    String icon = "";
    /** The face the account uploaded (Upload userIcon), served at its icon address. */
    byte[] iconImage;
    /** Coins (M); every account starts with none, and only a test's own call pays any in (a paid order, setCoins). */
    int coins;
    /** M-stars: cards resolved and acclaim awards pay them in, exchanged cards take them (MCard resolve, exchangeCard,
     *  Acclaim getAward); each change as MStarBean reads it (amount, name, addTime), oldest first (User mstarChangeList). */
    int mstars;
    final java.util.List<Map<String, Object>> mstarChanges = new java.util.ArrayList<>();
    /** The identity the account wears (User changeIdentity), one it holds (Acclaim getUserHasAward); 0 none. */
    int identityId;
    /** The month card (an offer id, "" for none), the time (seconds) it runs out and the day (since 1970) of its last award. */
    String monthCardId = "";
    long monthCardEnd;
    long monthCardAwardDay;
    /** The paid chapters bought, by chapter id. */
    final java.util.Set<String> boughtChapters = new java.util.HashSet<>();
    /** The books subscribed to, by book id, with the time (seconds) each was added, oldest first. */
    final Map<String, Long> subscriptions = new LinkedHashMap<>();
    /** Coins spent (MDouBillDetailBean rows: chapters bought, acclaims given) and given (RewardMDouBillBean rows:
     *  the month card's daily coins), oldest first; the acclaim awards taken (Acclaim getAward), by book id. */
    final java.util.List<Map<String, Object>> spent = new java.util.ArrayList<>();
    final java.util.List<Map<String, Object>> given = new java.util.ArrayList<>();
    final Map<String, Integer> acclaimAwardsTaken = new java.util.HashMap<>();
    /** The M-coupons given to the account (register gift, tasks, sign-in, gifts), oldest first (User mcouponsList). */
    final java.util.List<Coupon> coupons = new java.util.ArrayList<>();
    /** What drops the account a card (Achievement dropACard): the chapters it read (Chapter getDetailBySeqNum) since
     *  reading last dropped one, the latest last; the aid it gave (Acclaim doAcclaim) since an acclaim last dropped one;
     *  the level each achievement card (by type) last dropped at. */
    final java.util.Set<String> readSinceDrop = new java.util.LinkedHashSet<>();
    int aidSinceDrop;
    final Map<Integer, Integer> droppedLevels = new java.util.HashMap<>();
    /** What the achievement cards' levels (ProfileApis) and the tasks (Task getListV2) follow: the aid it gave, the comic
     *  chapters (ids) and novel chapters ("bookId seqNum") it ever read. */
    int aidGiven;
    final java.util.Set<String> chaptersRead = new java.util.HashSet<>();
    final java.util.Set<String> novelChaptersRead = new java.util.HashSet<>();
    /** An official account (the user info's isRalroDex): it may delete comments (clear). */
    boolean official;
    /** The account's experience: what its level starts at, plus what awards gave it; its level follows it (Levels). */
    int exp;

    /** An M-coupon as CouponBean reads it: what is left of it, its name, the times (seconds) it was given and runs out. */
    static final class Coupon {
        int amount;
        final int originalAmount;
        final String name;
        final long startTime;
        final long endTime;

        Coupon(int amount, String name, long startTime, long endTime) {
            this.amount = amount;
            this.originalAmount = amount;
            this.name = name;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    /** How long M-coupons last: those of the daily awards (sign-in, tasks, videos, apps) and those of gifts. */
    static final int DAILY_COUPON_DAYS = 7;
    static final int GIFT_COUPON_DAYS = 30;

    /** Gives the account M-coupons that run out after the days. */
    void giveCoupons(int amount, String name, int days) {
        long now = System.currentTimeMillis() / 1000;
        coupons.add(new Coupon(amount, name, now, now + days * 24 * 3600L));
    }

    /** What is left of the M-coupons that have not run out, of those that run out before the time (seconds). */
    int couponsLeft(long before) {
        long now = System.currentTimeMillis() / 1000;
        int amount = 0;
        for (Coupon coupon : coupons) {
            amount += coupon.endTime > now && coupon.endTime <= before ? coupon.amount : 0;
        }
        return amount;
    }

    /** Adds the amount (below 0: takes it) to the account's M-stars, a row of its M-star changes. */
    void changeMstars(int amount, String name) {
        mstars += amount;
        mstarChanges.add(Beans.obj("amount", amount, "name", name,
                "addTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date())));
    }

    User(String id, String name, int level) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.exp = Levels.start(level);
    }
}
