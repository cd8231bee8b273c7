package com.teltaza.base.statistics.umeng;

import android.content.Context;

import com.teltaza.base.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Entry to the Umeng statistics. The custom events are the methods of EventMethods (getInstance
 * and the other names below all return the same object); the static methods report pages, the
 * signed-in user and the virtual currency through Umeng's analytics and game analytics.
 */
public class UmengStatistics {

    public static EventMethods getInstance() {
        return CustomEventManager.getInstance().getEventMethods();
    }

    public static EventMethods getEventMethods() {
        return getInstance();
    }

    public static EventMethods eventMethods() {
        return getInstance();
    }

    public static EventMethods instance() {
        return getInstance();
    }

    public static EventMethods event() {
        return getInstance();
    }

    /** Starts the SDK; the app key and channel are read from the manifest. */
    public static void init(Context context) {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMGameAgent.init(context);
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /** Counts one view of a page as an event named by the page. */
    public static void onPageView(String pageName) {
        trackEvent(pageName);
    }

    public static void trackPage(String pageName) {
        onPageView(pageName);
    }

    public static void trackEvent(String eventId) {
        MobclickAgent.onEvent(ViewUtils.getContext(), eventId);
    }

    /** puid is the hashed user id; provider is the login channel. */
    public static void onSignIn(String provider, String puid) {
        MobclickAgent.onProfileSignIn(provider, puid);
    }

    public static void setUserId(String puid) {
        MobclickAgent.onProfileSignIn(puid);
    }

    public static void clearUser() {
        MobclickAgent.onProfileSignOff();
    }

    public static void setUserLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }

    public static void reportException(Throwable e) {
        MobclickAgent.reportError(ViewUtils.getContext(), e);
    }

    public static void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    /** Beans given for free; reason tells where from (gift box, task, level up, exchange code...). */
    public static void reportGiftBox(int amount, int reason) {
        UMGameAgent.bonus(amount, reason);
    }

    public static void beanChange(int amount, int reason) {
        reportGiftBox(amount, reason);
    }

    public static void recordMbeanIncome(int amount, int reason) {
        reportGiftBox(amount, reason);
    }

    public static void recordBeanGain(int amount, int reason) {
        reportGiftBox(amount, reason);
    }

    /** Beans spent on a number of items (chapters of a book, props) at a price each. */
    public static void reportPurchase(String item, int number, int price) {
        UMGameAgent.buy(item, number, price);
    }

    public static void recordPurchase(String item, int number, int price) {
        reportPurchase(item, number, price);
    }

    public static void statisticsBuyProp(String item, int number, int price) {
        reportPurchase(item, number, price);
    }

    /** The bought items used up (read, given). */
    public static void reportPayment(String item, int number, int price) {
        UMGameAgent.use(item, number, price);
    }

    public static void recordConsumption(String item, int number, int price) {
        reportPayment(item, number, price);
    }

    public static void statisticsBuyPropAll(String item, int number, int price) {
        reportPayment(item, number, price);
    }

    /** Money paid for an amount of beans through a pay channel. */
    public static void reportPaySuccess(double money, int beans, int channel) {
        UMGameAgent.pay(money, beans, channel);
    }

    /** Money paid for a number of products worth an amount of beans each. */
    public static void reportPaySuccess(double money, String product, int number, int beans, int channel) {
        UMGameAgent.pay(money, product, number, beans, channel);
    }
}
