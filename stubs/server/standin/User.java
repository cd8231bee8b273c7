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
    /** M-stars: cards resolved pay them in, exchanged cards take them (MCard resolve, exchangeCard). */
    int mstars;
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

    User(String id, String name, int level) {
        this.id = id;
        this.name = name;
        this.level = level;
    }
}
