package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /Api/Trade/: the recharge products and the account's bills. Every pay channel answers unpaid,
 * so no charge is ever paid: the pay history and the bills list the account's paid charges and
 * what it spent of its coins, which stay none until a test sets a balance.
 */
class TradeApis {

    private static final int PAGE_SIZE = 20;
    /** Coins (M) a yuan buys. */
    static final int COINS_PER_YUAN = 100;
    /** The recharge products: price in yuan, and the bonus coins each gives on top. */
    private static final int[][] PRODUCTS = {{6, 0}, {30, 300}, {68, 1000}, {128, 2500}, {328, 8000}};

    private final StandInData data;

    TradeApis(StandInData data) {
        this.data = data;
    }

    Object trade(String method, Params params) {
        switch (method) {
            case "getProductListV2":
                return products(data.user(params), params.getInt("firstPayAck", 0));
            case "chargeResume":
                return Beans.obj("resume", "1元=" + COINS_PER_YUAN + "M豆，充值后立即到账", "message", "", "time", 0);
            case "getPayHistory":
                data.loggedInUser(params);
                return page(new ArrayList<Object>(), params);
            case "getBill": {
                // type "mbeans" (coins) or "mbeanfrees"; M is the balance of that kind
                User user = data.loggedInUser(params);
                Map<String, Object> bill = page(new ArrayList<Object>(), params);
                bill.put("M", "mbeans".equals(params.get("type")) || params.get("type").isEmpty() ? user.coins : 0);
                return bill;
            }
            case "mbeanBill": {
                data.loggedInUser(params);
                Map<String, Object> bill = page(new ArrayList<Object>(), params);
                // the coins given to the account: none
                bill.put("M", 0);
                return bill;
            }
            default:
                throw new NotFound("Trade/" + method);
        }
    }

    /**
     * ProductListBean: the coin packages, cheapest first. firstPay echoes the first-pay offer the
     * app asks for while the account has paid nothing (it never has: payments answer unpaid).
     */
    private Object products(User user, int firstPayAck) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < PRODUCTS.length; i++) {
            int price = PRODUCTS[i][0];
            items.add(Beans.obj("id", String.valueOf(i + 1), "name", price * COINS_PER_YUAN + "M豆",
                    "price", (double) price, "month", "", "img", "", "productCode", "mbeans_" + price,
                    "state", "1", "type", 1, "lottery", 0, "mbeans", price * COINS_PER_YUAN,
                    "sendMbeans", PRODUCTS[i][1], "sendMcoupons", 0, "mPriceStr", ""));
        }
        Map<String, Object> list = Beans.list(items, "");
        list.put("firstPay", firstPayAck);
        return list;
    }

    private static Map<String, Object> page(List<Object> records, Params params) {
        Beans.Page<Object> page = Beans.page(records, params, PAGE_SIZE);
        return Beans.list(page.items, page.nextCursor);
    }
}
