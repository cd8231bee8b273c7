package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * /Api/Trade/: the recharge products, orders and the account's bills. Every pay channel answers
 * unpaid, so no order is ever paid unless a test's own call pays it ({@link #payNextOrder}): only
 * then does the order's status answer paid (101), once, and its coins or month card go to the
 * account. The pay history and the bills list the account's paid orders, what it spent (chapters
 * bought, acclaims given: {@link #spend}) and what it was given (the month card's daily coins: {@link #give}).
 * chargeResume gives the first-pay line only while the account has paid nothing.
 */
class TradeApis {

    private static final int PAGE_SIZE = 20;
    /** Coins (M) a yuan buys. */
    static final int COINS_PER_YUAN = 100;
    /** The recharge products: price in yuan, and the bonus coins each gives on top. */
    private static final int[][] PRODUCTS = {{6, 0}, {30, 300}, {68, 1000}, {128, 2500}, {328, 8000}};

    /** MDouBillDetailBean.type of coins spent; RewardMDouBillBean.type of a month card's coins (its card icon). */
    private static final int BILL_SPENT = 101;
    static final int REWARD_MONTH_CARD = 26;

    /** The charge card's yuan a level and top level. */
    private static final int CHARGE_CARD_STEP = 100;
    private static final int CHARGE_CARD_TOP = 5;

    /** Order status answers (TradeOrderStatus.state): unpaid, paid. */
    private static final int STATE_UNPAID = 100;
    private static final int STATE_PAID = 101;

    private final StandInData data;
    private final List<Order> orders = new ArrayList<>();
    /** Set only by a test's own call: the next order made is a paid one. */
    private boolean payNext;

    TradeApis(StandInData data) {
        this.data = data;
    }

    /** An order the app made: coins, or a month card, for a price (fen, hundredths of a yuan) through a pay type. */
    private static final class Order {
        final String orderNum;
        final User user;
        final int payType;
        final int fen;
        final int coins;
        final int bonus;
        final String monthCardId;
        boolean paid;
        long paidTime;

        Order(String orderNum, User user, int payType, int fen, int coins, int bonus, String monthCardId) {
            this.orderNum = orderNum;
            this.user = user;
            this.payType = payType;
            this.fen = fen;
            this.coins = coins;
            this.bonus = bonus;
            this.monthCardId = monthCardId;
        }
    }

    /** A test's own call, and the only way to pay: the next order made answers paid when its status is asked. */
    void payNextOrder() {
        payNext = true;
    }

    Object trade(String method, Params params) {
        switch (method) {
            case "getProductListV2":
                return products(data.user(params), params.getInt("firstPayAck", 0));
            case "chargeResume":
                // ResumeBean: the first-pay line while the account has paid nothing, then none (the mine tab shows the balances)
                return Beans.obj("resume", paidOrders(data.user(params)).isEmpty() ? "1元=" + COINS_PER_YUAN + "M豆，充值后立即到账" : "",
                        "message", "", "time", 0);
            case "createOrder":
                return createOrder(data.loggedInUser(params), params);
            case "queryOrderStatus":
                return orderStatus(data.loggedInUser(params), params.get("orderNum"));
            case "getPayHistory": {
                // RechargeRecordBean: the account's paid orders, newest first
                User user = data.loggedInUser(params);
                List<Object> records = new ArrayList<>();
                for (Order order : paidOrders(user)) {
                    records.add(Beans.obj("payType", order.payType, "type", order.monthCardId.isEmpty() ? "1" : "2",
                            // the coins, or the months a card buys
                            "content", String.valueOf(order.monthCardId.isEmpty() ? order.coins + order.bonus
                                    : Math.max(1, (int) MonthcardApis.offer(order.monthCardId)[4] / 30)),
                            "payTime", String.valueOf(order.paidTime), "payFee", yuan(order.fen)));
                }
                return page(records, params);
            }
            case "getBill": {
                // MDouBillDetailBean: type "2" the coins paid in (charges, type 2), "1" those spent (101); M the balance
                User user = data.loggedInUser(params);
                boolean income = "2".equals(params.get("type"));
                List<Object> records = new ArrayList<>();
                if ("1".equals(params.get("type"))) {
                    records.addAll(user.spent);
                    Collections.reverse(records);
                }
                for (Order order : paidOrders(user)) {
                    if (income && order.monthCardId.isEmpty()) {
                        records.add(Beans.obj("time", String.valueOf(order.paidTime), "title", "充值",
                                "giveType", 0, "icon", "", "money", String.valueOf(order.coins + order.bonus), "resume", "",
                                "type", 2, "payType", order.payType));
                    }
                }
                Map<String, Object> bill = page(records, params);
                bill.put("M", user.coins);
                return bill;
            }
            case "mbeanBill": {
                // MDouRewardBillBean: the coins given to the account, newest first; M their sum
                User user = data.loggedInUser(params);
                List<Object> records = new ArrayList<Object>(user.given);
                Collections.reverse(records);
                int coins = 0;
                for (Map<String, Object> record : user.given) {
                    coins += ((Number) record.get("mbeans")).intValue();
                }
                Map<String, Object> bill = page(records, params);
                bill.put("M", coins);
                return bill;
            }
            default:
                throw new NotFound("Trade/" + method);
        }
    }

    /**
     * Achievement/getChargePrivilege (ChargeCardBean, the recharge page's charge card line): the yuan the
     * account's paid orders came to; its 土豪卡 lights with the first and goes up a level every 100 yuan.
     */
    Object chargePrivilege(Params params) {
        int fen = paidFen(data.user(params));
        int level = chargeLevel(fen);
        return Beans.obj("resume", fen == 0 ? "充值即可点亮土豪卡" : "累计充值" + yuan(fen) + "元，土豪卡Lv." + level
                + (level < CHARGE_CARD_TOP ? "，再充" + yuan(level * CHARGE_CARD_STEP * 100 - fen) + "元升级" : ""));
    }

    /** The fen (hundredths of a yuan) the account's paid orders came to. */
    int paidFen(User user) {
        int fen = 0;
        for (Order order : paidOrders(user)) {
            fen += order.fen;
        }
        return fen;
    }

    /** Fen as yuan, as the app writes a price: 600 is "6", 10 "0.1". */
    static String yuan(int fen) {
        return java.math.BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }

    /** The 土豪卡 level of the fen paid: none before the first, then one more every 100 yuan. */
    static int chargeLevel(int fen) {
        return fen == 0 ? 0 : Math.min(CHARGE_CARD_TOP, 1 + fen / (CHARGE_CARD_STEP * 100));
    }

    /** Coins the account spent: a row of its bill (title, and the detail under it). */
    static void spend(User user, int coins, String title, String resume) {
        user.spent.add(Beans.obj("time", String.valueOf(System.currentTimeMillis() / 1000), "title", title,
                "giveType", 0, "icon", "", "money", String.valueOf(coins), "resume", resume, "type", BILL_SPENT, "payType", 0));
    }

    /** Coins given to the account (of a RewardMDouBillBean type): a row of its reward bill. */
    static void give(User user, int coins, String title, int type) {
        user.given.add(Beans.obj("title", title, "time", String.valueOf(System.currentTimeMillis() / 1000),
                "mbeans", coins, "resume", "", "type", type, "extra", null));
    }

    /**
     * OrderBean: productType 1 buys coins (a product by productId, or buyType 2 any amount of
     * mbeans, a fen each), 2 a month card by monthCardId. Only the QQ wallet's order info (what its PayApi needs)
     * carries a signature: the stand-in's own HMAC-SHA1, which nothing checks.
     */
    private Object createOrder(User user, Params params) {
        String productType = params.get("productType");
        int fen;
        int coins = 0;
        int bonus = 0;
        String cardId = "";
        if ("2".equals(productType)) {
            Object[] offer = MonthcardApis.offer(params.get("monthCardId"));
            if (offer == null) {
                throw new ApiError(StandInData.ERROR_PARAM, "参数错误");
            }
            cardId = (String) offer[0];
            fen = Integer.parseInt((String) offer[2]) * 100;
        } else if ("1".equals(productType) && "2".equals(params.get("buyType"))) {
            coins = params.getInt("mbeans", 0);
            fen = coins * 100 / COINS_PER_YUAN;
            if (coins <= 0) {
                throw new ApiError(StandInData.ERROR_PARAM, "参数错误");
            }
        } else if ("1".equals(productType)) {
            int index = params.getInt("productId", 0) - 1;
            if (index < 0 || index >= PRODUCTS.length) {
                throw new ApiError(StandInData.ERROR_PARAM, "参数错误");
            }
            fen = PRODUCTS[index][0] * 100;
            coins = PRODUCTS[index][0] * COINS_PER_YUAN;
            bonus = PRODUCTS[index][1];
        } else {
            throw new ApiError(StandInData.ERROR_PARAM, "参数错误");
        }
        Order order = new Order("SI" + (orders.size() + 1), user, params.getInt("payType", 0), fen, coins, bonus, cardId);
        order.paid = payNext;
        payNext = false;
        orders.add(order);
        String info = "orderNum=" + order.orderNum + "&price=" + yuan(fen);
        String nonce = Long.toHexString(System.nanoTime());
        return Beans.obj("orderNum", order.orderNum, "outOrderInfo", Beans.obj("ali", info,
                "wechat", Beans.obj("appid", "", "partnerid", "", "prepayid", order.orderNum, "noncestr", "",
                        "timestamp", "", "package", "", "paySign", ""),
                "qq", Beans.obj("tokenId", order.orderNum, "pubAcc", "", "nonce", nonce, "bargainorId", "standin",
                        "paySign", sign(order.orderNum + "&" + nonce))));
    }

    /** HMAC-SHA1 (Base64) of the text with the stand-in's own key. */
    private static String sign(String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec("standin".getBytes("UTF-8"), "HmacSHA1"));
            return java.util.Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * TradeOrderStatus: 101 for an order a test paid (its coins, with the bonus in extra, or its
     * month card going to the account the first time it is asked), else 100.
     */
    private Object orderStatus(User user, String orderNum) {
        for (Order order : orders) {
            if (order.orderNum.equals(orderNum) && order.user == user) {
                if (order.paid && order.paidTime == 0) {
                    order.paidTime = System.currentTimeMillis() / 1000;
                    user.coins += order.coins + order.bonus;
                    if (!order.monthCardId.isEmpty()) {
                        MonthcardApis.giveCard(user, order.monthCardId);
                    }
                }
                return Beans.obj("state", order.paid ? STATE_PAID : STATE_UNPAID, "extra", order.bonus,
                        "awardType", 1);
            }
        }
        throw new ApiError(StandInData.ERROR_PARAM, "订单不存在");
    }

    private List<Order> paidOrders(User user) {
        List<Order> paid = new ArrayList<>();
        for (Order order : orders) {
            if (order.user == user && order.paidTime != 0) {
                paid.add(order);
            }
        }
        Collections.reverse(paid);
        return paid;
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
