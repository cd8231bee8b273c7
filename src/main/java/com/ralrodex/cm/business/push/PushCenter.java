/*
 * Process-wide singleton in front of the push manager: init creates a JPushManager, starts its SDK
 * and, one second later, deletes the reactive tag. The alias and tag methods forward to that
 * manager and return at once while the manager is still null, so init must run first. It also
 * stores the last push DataBean set by callers, and a private helper picks one of two push
 * channels, reusing a saved choice for up to an hour.
 */
package com.ralrodex.cm.business.push;

import android.content.Context;

import com.ralrodex.cm.CMApp;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.ebk.provider.api.bean.comic.JPushBean;

import java.util.Random;

public class PushCenter {
    public static final String TAG = "c";
    public static final int PUSH_CHANNEL_0 = 0;
    public static final int PUSH_CHANNEL_1 = 1;
    public static final int PUSH_CHANNEL_UNSET = -1;

    /**
     * 订阅的消息更新推送
     */
    public static final String PUSH_SUBSCRIBE = "pushSubscribe";
    /**
     * 订阅的作者更新推送
     */
    public static final String PUSH_AUTHOR_FLIP = "pushAuthorFlip";


    /**
     * 系统消息推送
     */
    public static final String PUSH_SYSTEM = "pushSystem";
    /**
     * 消息提醒推送
     */
    public static final String PUSH_MESSAGE = "pushMessage";

    /**
     * 新作
     */
    public static final String PUSH_BOOK = "pushBook";
    /**
     * 新专题
     */
    public static final String PUSH_TOPIC = "pushTopic";
    public static final String PUSH_PRIVATE_MESSAGE = "pushPrivateMessage";
    public static final String PUSH_MONTH_CARD = "pushMonthCard";
    public static final String PUSH_PRODUCT = "pushProduct";
    public static final String PUSH_EXP_CARD = "pushExpCard";


    public static final String PUSH_LIMIT_ONSALE = "pushLimitOnsale";
    /**
     * 限免作品
     */
    public static final String PUSH_LIMIT_FREE = "pushLimitFree";


    public static final String PUSH_CATEGORY = "pushCategory";
    /**
     * 最新上线
     */
    public static final String PUSH_CATEGORY_NEW = "pushCategoryNew";
    /**
     * 完结上线
     */
    public static final String PUSH_CATEGORY_FINISHED = "pushCategoryFinished";
    /**
     * 作品更新
     */
    public static final String PUSH_CATEGORY_UPDATE = "pushCategoryUpdate";

    public static final String PUSH_CATEGORY_FREE = "pushCategoryFree";
    /**
     * 活跃用户
     */
    public static final String PUSH_REACTIVE = "pushReactive";

    public static final String PUSH_RICH_PRIZE = "pushRichPrize";

    /**
     * 拉新活动
     */
    public static final String PUSH_INVITE = "pushInvite";

    private static final String CHANNEL_KEY = "push_chanel";
    private static final String TIME_KEY = "push_time";
    private static volatile PushCenter instance;
    /**
     * The manager is static while PushCenter is a singleton, so calling init again swaps in a new
     * manager for every caller.
     */
    private static BasePushManager manager;

    private Context context;

    public JPushBean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(JPushBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    private JPushBean.DataBean dataBean;

    private PushCenter() {
    }


    /**
     * Double-checked locking; it relies on instance being volatile so another thread never sees a
     * half-built object.
     */
    public static PushCenter getInstance() {
        if (instance == null) {
            synchronized (PushCenter.class) {
                if (instance == null) {
                    instance = new PushCenter();
                }
            }
        }

        return instance;
    }

    public void init(Context context) {
        this.context = context;

        manager = new JPushManager();

        manager.initSdk(context);

        // run() reads the static manager when it fires, so if init runs again within that second,
        // the newer manager's tags are deleted.
        CMApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.unregisterTags();
            }

        }, 1000L);
    }

    public void setAlias(String alias) {
        if (null == manager) {
            return;
        }

        manager.setAlias(alias);
    }

    /**
     * Only syncTags is synchronized, on the singleton, so concurrent syncs are serialized but
     * other forwarding methods are not.
     */
    public synchronized void syncTags() {
        if (null == manager) {
            return;
        }

        manager.syncTags();
    }

    public void refreshTags() {
        if (null == manager) {
            return;
        }

        manager.refreshTags();
    }

    public void unregisterTags() {
        if (null == manager) {
            return;
        }

        manager.unregisterTags();
    }

    /**
     * 随机选择推送渠道，1小时内沿用已保存的渠道
     */
    private int getPushChannel() {
        int push;
        long millis = SpUtils.getLong(TIME_KEY, 0L);
        // When TimeUtils.isExpired says the saved time is still within 1000*60*60 ms (one hour)
        // and the stored channel is not -1, that channel is reused; otherwise a coin flip picks 0
        // or 1. This method only reads TIME_KEY and CHANNEL_KEY and never writes them.
        if (!TimeUtils.isExpired(millis, 1000 * 60 * 60)) {
            push = SpUtils.getInt(CHANNEL_KEY, -1);
            if (PUSH_CHANNEL_UNSET != push) {
                return push;
            }
        }

        push = new Random().nextBoolean() ? PUSH_CHANNEL_1 : PUSH_CHANNEL_0;
        return push;
    }

}
