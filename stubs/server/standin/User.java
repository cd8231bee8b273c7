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
    /** Coins (M); every account starts with none, and only an order a test paid pays any in. */
    int coins;
    /** The month card (an offer id, "" for none), the time (seconds) it runs out and the day (since 1970) of its last award. */
    String monthCardId = "";
    long monthCardEnd;
    long monthCardAwardDay;
    /** The books subscribed to, by book id, with the time (seconds) each was added, oldest first. */
    final Map<String, Long> subscriptions = new LinkedHashMap<>();

    User(String id, String name, int level) {
        this.id = id;
        this.name = name;
        this.level = level;
    }
}
