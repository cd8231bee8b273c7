package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * /Api/Monthcard/: the month card offers and the account's card. A card is bought through a pay
 * channel, which answers unpaid, so every account stays on the buy page (state 3).
 */
class MonthcardApis {

    /** UserMonthCardBean.STATE_BUY_CARD: not bought. */
    private static final int STATE_BUY_CARD = 3;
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
                // the account's card: none bought; the awards shown are those of the first offer
                data.user(params);
                Object[] offer = CARDS[0];
                return Beans.obj("id", "", "img", "", "bgImg", "", "mType", "", "mbeans", offer[5],
                        "mcoupons", offer[6], "hammers", offer[7], "expires", 0, "state", STATE_BUY_CARD,
                        "awardState", false, "isExperience", 0, "awardDays", 0, "endTime", 0, "propInfo", null);
            }
            default:
                throw new NotFound("Monthcard/" + method);
        }
    }
}
