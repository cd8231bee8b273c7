/*
 * Decides whether this device and the logged-in account may still claim a trial membership card,
 * and asks the server for one when they may. checkAndRequestExpCard applies its checks in order
 * and stops at the first that rules the card out. A reply goes through handleCardState, which sets
 * the in-memory chance flag and records device, account or card markers through SpUtils. The flag
 * starts false and only an available-state reply sets it true. Account markers and first-login
 * times are keyed by the current user id.
 */
package com.ralrodex.cm.business.page.monthcard;

import com.teltaza.base.app.Injector;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.ExpMonthCardBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean;

import java.util.Set;

/**
 * 体验会员卡 逻辑管理
 */
public class ExpCardManager {

    private static final int STATE_AVAILABLE = 0;
    private static final int STATE_CLAIMED = 1;
    private static final int STATE_EXPIRED = 2;

    private static final long EXP_PERIOD_DAYS = 7; // 首次登录后可领取体验会员的天数

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ExpCardManager instance;

    /**
     * Held only in memory; every path except an available-state reply sets it false, failed
     * requests included.
     */
    private boolean hasChanceToGetExpCard = false;

    public static ExpCardManager getInstance() {
        if (instance == null) {
            synchronized (ExpCardManager.class) {
                if (instance == null) {
                    instance = new ExpCardManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查, 是否需要领取 体验会员卡
     */
    public void checkAndRequestExpCard() {
        // 1. 该设备已经获得过体验会员
        if (isDeviceGotExpCard()) {
            LogUtils.debug("exp_card", "----------------------- 该设备已经获得过体验会员 ");
            hasChanceToGetExpCard = false;
            return;
        }
        // 未登录状态
        if (!Injector.getHost().isLoggedIn()) {
            // 2. 该设备没有获得体验会员，且未登录，则调用体验会员接口
            LogUtils.debug("exp_card", "----------------------- 该设备没有获得体验会员，且未登录，则调用体验会员接口 ");
            // Logged out, the account and time-window checks are skipped, since both depend on the
            // current user id.
            requestExpCard(); // 未登录, 则发起请求
            return;
        }

        // 已经登陆
        // 3. 该设备没有获得体验会员，但该用户已经获得体验会员
        if (isAccountGotExpCard()) {  // 该账号已经领取
            LogUtils.debug("exp_card", "----------------------- 该设备没有获得体验会员，但该用户已经获得体验会员 ");
            hasChanceToGetExpCard = false;
            return;
        }

        // 4. 该设备没有获得体验会员，且该用户没有获得体验会员，且已经过了领取体验会员的时限，本地可控
        if (isExpiredSinceFirstLogin()) {  // 领取时限已过
            LogUtils.debug("exp_card", "----------------------- 该设备没有获得体验会员，且该用户没有获得体验会员，且已经过了领取体验会员的时限 ");
            hasChanceToGetExpCard = false;
            return;
        }

        // 满足以上条件,发起 获取 体验会员卡的请求
        // 1. 该设备没有获得过体验会员， 2. 用户没有获得过体验会员，3. 没有过期，则发起请求
        LogUtils.debug("exp_card", "----------------------- 该设备没有获得体验会员，且该用户没有获得体验会员，且已没有过领取体验会员的时限 ");
        // Reached only when the device, account and time-window checks have all let the card
        // through.
        requestExpCard();
    }

    /**
     * 是否有机会领取体验会员
     */
    public boolean hasChanceToGetExpCard() {
        LogUtils.debug("exp_card", "----------------------- mHasChanceToGetExpCard = " + hasChanceToGetExpCard);
        return hasChanceToGetExpCard;
    }

    /**
     * Subscribes with a new CompositeDisposable that no other code holds, so the request cannot be
     * cancelled from this class.
     */
    private void requestExpCard() {
        ApiServices.getMonthCardApi().experienceCard()
                .toSingle()
                .subscribe(new LoadSingleObserver<ExpMonthCardBean>(new io.reactivex.disposables.CompositeDisposable()) {
                    @Override
                    public void onLoadSuccess(ExpMonthCardBean expMonthCardBean) {
                        handleCardState(expMonthCardBean);
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        hasChanceToGetExpCard = false;
                        e.interceptAll();
                    }
                });
    }

    private MonthCardListBean.MonthCardInfo getCachedCardInfo() {
        if (hasChanceToGetExpCard) {
            String cardJson = SpUtils.getString("exp_month_card_info");
            return JsonUtils.fromJson(cardJson, MonthCardListBean.MonthCardInfo.class);
        }
        return null;
    }

    private void handleCardState(ExpMonthCardBean bean) {
        if (bean == null) {
            hasChanceToGetExpCard = false;
            return;
        }
        switch (bean.state) {
            case STATE_AVAILABLE: {
                hasChanceToGetExpCard = true;
                cacheCardInfo(bean);
                break;
            }
            case STATE_CLAIMED: {
                hasChanceToGetExpCard = false;
                // 将状态保存 为该设备已经领取过体验
                markDeviceGotExpCard();
                break;
            }
            case STATE_EXPIRED: {
                hasChanceToGetExpCard = false;
                // 将状态保存为 该用户已经领取过体验
                markAccountGotExpCard();
                break;
            }
            default: {
                hasChanceToGetExpCard = false;
                break;
            }
        }
    }

    /**
     * Writes only when the reply carries a card, so an older stored card stays when monthCard is
     * null.
     */
    private void cacheCardInfo(ExpMonthCardBean bean) {
        MonthCardListBean.MonthCardInfo info = bean.monthCard;
        if (info != null) {
            String str = JsonUtils.toJson(info);
            SpUtils.putString("exp_month_card_info", str);
        }
    }

    /**
     * With force true, the device and the current account are both marked as claimed and the
     * stored card is removed, so later checks stop at the device check.
     */
    void reset(boolean force) {
        if (force) {
            markDeviceGotExpCard();
            markAccountGotExpCard();
            clearCachedCardInfo();
            hasChanceToGetExpCard = false;
        }
    }

    private void clearCachedCardInfo() {
        SpUtils.remove("exp_month_card_info");
    }

    private boolean isDeviceGotExpCard() {
        return SpUtils.getBoolean("device_finish_get_exp_card", false);
    }

    private boolean isAccountGotExpCard() {
        Set<String> set = SpUtils.getStringSet("account_finish_get_exp_card");
        // The account counts as claimed when its user id is in the id set written by
        // markAccountGotExpCard.
        return set.contains(Injector.getHost().getUserId());
    }


    /**
     * 判断距首次登录是否已超过领取体验会员的时限
     * 时限为 7 天，从首次登录当天结束时算起
     */
    private boolean isExpiredSinceFirstLogin() {
        // 获取用户第一次登陆的时间
        long firstLoginTime = getFirstLoginTime();
        // 获取领取时限
        long validDays = EXP_PERIOD_DAYS;
        // Seven days is 7 × 86,400,000 = 604,800,000 ms.
        long daysMillis = validDays * 24 * 60 * 60 * 1000L;

        long[] hms = TimeUtils.getHourMinuteSecond(firstLoginTime);
        // 从首次登录到当天结束的毫秒数
        long todayMillis = (24 * 60 * 60L - hms[0] * 60L * 60L - hms[1] * 60L - hms[2]) * 1000L;

        // Deadline is the midnight after first login plus seven days: a login at 15:30 on day 1
        // stays claimable until the midnight ending day 8. With no stored time the base is 0, so
        // any current time is past the deadline.
        long agendTime = firstLoginTime + todayMillis + daysMillis;
        long currentTime = System.currentTimeMillis();
        // 过期为true，否则false
        return currentTime > agendTime;
    }

    public long getFirstLoginTime() {
        return SpUtils.getLong(firstLoginTimeKey(), 0L);
    }

    private void markDeviceGotExpCard() {
        // 设备
        SpUtils.putBoolean("device_finish_get_exp_card", true);
    }

    /**
     * Reads the stored id set, adds the current user id and writes the set back; a duplicate id
     * leaves it unchanged.
     */
    private void markAccountGotExpCard() {
        // 账号
        Set<String> set = SpUtils.getStringSet("account_finish_get_exp_card");
        set.add(Injector.getHost().getUserId());
        SpUtils.putStringSet("account_finish_get_exp_card", set);
    }

    /**
     * Each call overwrites the stored time for the current user and so restarts that account's
     * claim window.
     */
    public void recordFirstLoginTime() {
        // 记录该用户第一次登陆的时间
        SpUtils.putLong(firstLoginTimeKey(), System.currentTimeMillis());
    }

    private String firstLoginTimeKey() {
        return "first_login_time" + Injector.getHost().getUserId();
    }
}
