package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng game analytics SDK's UMGameAgent (not served by any registry): payments,
 * purchases, uses and bonuses of the virtual currency are written to the log instead of being
 * sent to Umeng.
 */
public class UMGameAgent {

    private static final String TAG = "UMGameAgent";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void setPlayerLevel(int level) {
        Log.i(TAG, "player level " + level);
    }

    /** Real money paid for an amount of coins, through the given pay source. */
    public static void pay(double money, double coin, int source) {
        Log.i(TAG, "pay money=" + money + " coin=" + coin + " source=" + source);
    }

    /** Real money paid for a number of items at a price in coins each. */
    public static void pay(double money, String item, int number, double price, int source) {
        Log.i(TAG, "pay money=" + money + " item=" + item + " number=" + number + " price=" + price
                + " source=" + source);
    }

    /** Coins spent on a number of items. */
    public static void buy(String item, int number, double price) {
        Log.i(TAG, "buy item=" + item + " number=" + number + " price=" + price);
    }

    /** Items used up. */
    public static void use(String item, int number, double price) {
        Log.i(TAG, "use item=" + item + " number=" + number + " price=" + price);
    }

    /** Coins given to the player for free, with the reason as trigger. */
    public static void bonus(double coin, int trigger) {
        Log.i(TAG, "bonus coin=" + coin + " trigger=" + trigger);
    }
}
