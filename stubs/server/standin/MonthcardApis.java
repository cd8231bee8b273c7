package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * /Api/Monthcard/: the month card offers and the account's card. A card is bought through a pay
 * channel, which answers unpaid, so an account stays on the buy page (state 3) unless a test's own
 * call pays its order (TradeApis): then the card gives its award once a day until it runs out
 * (state 1), and after that it is an expired card (state 2).
 */
class MonthcardApis {

    /** UserMonthCardBean.STATE_BUY_CARD: not bought. */
    private static final int STATE_BUY_CARD = 3;
    private static final int STATE_RECEIVE_AWARD = 1;
    private static final int STATE_INVALID_CARD = 2;
    private static final long DAY = 24 * 3600;
    /**
     * The offers: id, name, price and list price (yuan), days, coins given each day, M coupons
     * given each day, hammers (egg-breaking) each day, recommended.
     */
    private static final Object[][] CARDS = {
            {"1", "月卡", "18", "25", 30, 100, 10, 1, 1},
            {"2", "季卡", "50", "75", 90, 100, 10, 1, 0},
    };

    private final StandInData data;

    MonthcardApis(StandInData data) {
        this.data = data;
    }

    /** The offer of this id, or null. */
    static Object[] offer(String id) {
        for (Object[] card : CARDS) {
            if (card[0].equals(id)) {
                return card;
            }
        }
        return null;
    }

    /** A paid card: its days start now (a card still running is replaced). */
    static void giveCard(User user, String id) {
        user.monthCardId = id;
        user.monthCardEnd = System.currentTimeMillis() / 1000 + (int) offer(id)[4] * DAY;
        user.monthCardAwardDay = 0;
    }

    /** Every card runs out now, as when its days have passed. */
    void endCards() {
        for (User user : data.users()) {
            if (!user.monthCardId.isEmpty()) {
                user.monthCardEnd = System.currentTimeMillis() / 1000 - 1;
            }
        }
    }

    Object monthcard(String method, Params params) {
        switch (method) {
            case "getCards": {
                List<Object> items = new ArrayList<>();
                for (Object[] card : CARDS) {
                    items.add(Beans.obj("id", card[0], "name", card[1], "price", card[2], "originalPrice", card[3],
                            "resume", "每日领取" + card[5] + "M豆、" + card[6] + "M券", "mbeans", card[5],
                            "mcoupons", card[6], "hammers", card[7], "state", 1, "expires", String.valueOf(card[4]),
                            "bgImg", "", "productCode", "month_" + card[0], "propInfo", null,
                            "isRecommend", card[8], "mPriceStr", ""));
                }
                return Beans.list(items, "");
            }
            case "myCard": {
                // the account's card; with none bought, the awards shown are those of the first offer
                User user = data.user(params);
                Object[] offer = user.monthCardId.isEmpty() ? CARDS[0] : offer(user.monthCardId);
                long now = System.currentTimeMillis() / 1000;
                int state = user.monthCardId.isEmpty() ? STATE_BUY_CARD
                        : user.monthCardEnd > now ? STATE_RECEIVE_AWARD : STATE_INVALID_CARD;
                long daysLeft = Math.max(0, (user.monthCardEnd - now + DAY - 1) / DAY);
                return Beans.obj("id", user.monthCardId, "img", "", "bgImg", "", "mType", offer[1], "mbeans", offer[5],
                        "mcoupons", offer[6], "hammers", offer[7], "expires", daysLeft, "state", state,
                        // awardState: today's award is there to take (UserMonthCardBean.isReceiveAward is its negation)
                        "awardState", state == STATE_RECEIVE_AWARD && user.monthCardAwardDay != now / DAY, "isExperience", 0, "awardDays", daysLeft,
                        "endTime", user.monthCardEnd, "propInfo", null);
            }
            case "resume": {
                // ResumeBean: the mine tab's month card row, the account's card as myCard tells it
                User user = data.user(params);
                long left = (user.monthCardEnd - System.currentTimeMillis() / 1000 + DAY - 1) / DAY;
                return Beans.obj("resume", user.monthCardId.isEmpty() ? "开通月卡每日领" + CARDS[0][5] + "M豆"
                        : left > 0 ? offer(user.monthCardId)[1] + "剩余" + left + "天" : "月卡已过期", "message", "", "time", 0);
            }
            case "getDailyAward": {
                // PerDayAwardBean: today's award of a running card, once a day; the coins go to the balance and the reward bill, the M coupons to the account
                User user = data.loggedInUser(params);
                long now = System.currentTimeMillis() / 1000;
                if (user.monthCardId.isEmpty() || user.monthCardEnd <= now || user.monthCardAwardDay == now / DAY) {
                    throw new ApiError(StandInData.ERROR_PARAM, "没有可领取的奖励");
                }
                user.monthCardAwardDay = now / DAY;
                Object[] offer = offer(user.monthCardId);
                user.coins += (int) offer[5];
                TradeApis.give(user, (int) offer[5], offer[1] + "每日奖励", TradeApis.REWARD_MONTH_CARD);
                user.giveCoupons((int) offer[6], "月卡奖励", User.GIFT_COUPON_DAYS);
                return Beans.obj("mbeans", offer[5], "mcoupons", offer[6], "hammers", offer[7]);
            }
            default:
                throw new NotFound("Monthcard/" + method);
        }
    }
}
