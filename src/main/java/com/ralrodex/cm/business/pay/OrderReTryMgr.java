/*
 * Keeps a persisted set of payment orders whose status still needs confirming, and re-queries the
 * server for each one on a schedule of cooling intervals. Orders are kept by order number and
 * saved as JSON through SpUtils after every change. The singleton's constructor reloads them and
 * starts the first check pass. scheduleCheck queries every order whose cooling time has run out;
 * when none is due, it posts checkRunnable on the main handler for the nearest due order. Each
 * result goes to onQueryResult, which removes, delays or counts the order, and starts a new pass
 * once no query from the current pass is still running.
 */
package com.ralrodex.cm.business.pay;

import com.google.gson.reflect.TypeToken;
import com.ralrodex.cm.business.ErrorMessages;
import com.ralrodex.cm.text.PayTextFormatter;
import com.teltaza.base.app.Injector;
import com.teltaza.base.data.cache.CacheManager;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.TradeOrderStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderReTryMgr {

    private static final String TAG = "OrderReTryMgr";

    /**
     * Check cycle states: idle means no pass is pending, scheduled means checkRunnable is posted,
     * and running means a query from the current pass is in flight.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SCHEDULED = 1;
    private static final int STATE_RUNNING = 2;

    /**
     * Highest tryCount that still gets a cooling interval; records above it are never queried and
     * are dropped on the next load.
     */
    private static final int MAX_TRY_COUNT = 2;

    private static volatile OrderReTryMgr sMgr = null;
    private final static String TAG_ORDERS = "pay_order_list_for_retry";

    /**
     * Orders keyed by order number; each change made here is followed by saveOrders, so storage
     * mirrors the map.
     */
    private CloneableArrayMap<String, OrderReTryInfo> retryOrders = new CloneableArrayMap();
    private volatile int checkState = STATE_IDLE;
    /**
     * Number of queries started by the current pass that have not yet called back; when it reaches
     * zero in onQueryResult, the next pass starts.
     */
    private AtomicInteger runningTaskCount = new AtomicInteger(0);

    private OrderReTryMgr() {
        loadOrders();
    }

    /**
     * Double-checked locking on the volatile field; the first call loads stored orders and may
     * start queries at once.
     */
    public static OrderReTryMgr getInstance() {
        if (sMgr == null) {
            synchronized (OrderReTryMgr.class) {
                if (sMgr == null) {
                    sMgr = new OrderReTryMgr();
                }
            }
        }
        return sMgr;
    }

    private void loadOrders() {
        retryOrders.clear();
        String ordersJson = SpUtils.getString(TAG_ORDERS);
        if (StringUtils.isEmpty(ordersJson)) {
            return;
        }

        LogUtils.debug(TAG, "init() ordersJson:" + ordersJson);

        List<OrderReTryInfo> orders =
                JsonUtils.fromJson(ordersJson, new TypeToken<ArrayList<OrderReTryInfo>>() {
                }.getType());
        if (CollectionUtils.isEmpty(orders)) {
            return;
        }

        boolean needResort = false;
        for (OrderReTryInfo orderInfo : orders) {
            // A tryCount above the maximum means the order has used up its retries, so it is
            // skipped and storage is rewritten without it.
            if (orderInfo.tryCount > MAX_TRY_COUNT) {
                needResort = true;
                continue;
            }
            retryOrders.put(orderInfo.orderNum, orderInfo);
            LogUtils.debug(TAG, "init: orderReTryInfo.mOrderNum:" + orderInfo.orderNum
                    + "  orderReTryInfo:" + orderInfo);
        }

        if (needResort) {
            saveOrders();
        }
        scheduleCheck();
    }


    /**
     * Saves only when an entry was actually removed; unknown order numbers are ignored.
     */
    public synchronized void removeOrder(String orderNum) {
        OrderReTryInfo removed = retryOrders.remove(orderNum);
        if (removed != null) {
            saveOrders();
        }
    }

    synchronized void addOrder(@io.reactivex.annotations.NonNull OrderReTryInfo orderReTryInfo) {

        // Orders of pay type 11 are not retried.
        if (orderReTryInfo.payType == 11) {
            return;
        }

        // A duplicate order number keeps the existing record, so its try count and last try time
        // are not reset.
        if (retryOrders.containsKey(orderReTryInfo.orderNum)) {
            return;
        }

        retryOrders.put(orderReTryInfo.orderNum, orderReTryInfo);
        saveOrders();
    }

    /**
     * Handles one query outcome under the manager lock. queryOrder passes immediately as true in
     * both of its callbacks, so from there a state of 100 removes the order instead of counting a
     * retry.
     */
    void onQueryResult(String orderNum, int state, LoadException e, boolean immediately) {
        synchronized (this) {
            if (!retryOrders.containsKey(orderNum)) {
                return;
            }

            OrderReTryInfo info = retryOrders.get(orderNum);
            // Errors with a warning code keep the order for a later, slower retry; any other error
            // drops it.
            if (e != null) {
                if (ErrorMessages.isWarningCode(e.getErrorCode())) {
                    delayOrder(info);
                } else {
                    removeOrder(orderNum);
                }
            } else {
                switch (state) {
                    case 100:
                        if (immediately) {
                            removeOrder(orderNum);
                        } else {
                            countRetry(info);
                        }
                        break;

                    // 支付验证成功
                    case 101: {
                        removeOrder(orderNum);
                        PayTracker.getInstance().reportVerifySuccess(
                                PayTextFormatter.toChannelType(info.payType),
                                info.orderType, (double) info.amountCents / 100);
                        CacheManager.getInstance().notifyDataChanged(21);
                    }
                    break;
                    default:
                        // Any state other than 100 and 101 ends tracking of the order.
                        removeOrder(orderNum);
                        break;
                }
            }

            // A fresh pass starts only after the last in-flight query of the pass has reported and
            // orders remain. A pending timer is removed first, so it does not fire a second pass.
            if (runningTaskCount.get() <= 0) {
                if (retryOrders.size() > 0) {
                    runningTaskCount.set(0);
                    if (STATE_SCHEDULED == checkState) {
                        cancelCheck();
                    }
                    setCheckState(STATE_IDLE);
                    scheduleCheck();
                }
            }
        }
    }

    private void delayOrder(OrderReTryInfo info) {
        // Raises the count to at least the maximum, so the next wait is the 30-minute interval
        // (for example, 0 becomes 2). A count already above the maximum stays, and the order is
        // not queried again.
        info.tryCount = Math.max(info.tryCount, MAX_TRY_COUNT);
        info.lastTryTime = System.currentTimeMillis();
        saveOrders();
    }

    private void countRetry(OrderReTryInfo info) {
        // A count at the maximum is still incremented to 3, which getCoolingTime treats as no
        // further retry; only an order already past the maximum is removed here.
        if (info.tryCount > MAX_TRY_COUNT) {
            removeOrder(info.orderNum);
        } else {
            info.tryCount++;
            info.lastTryTime = System.currentTimeMillis();
            saveOrders();
        }
    }


    /**
     * Removes a posted checkRunnable and resets the counter and state so that scheduleCheck can
     * run again.
     */
    private void cancelCheck() {
        Injector.getHost().getMainHandler().removeCallbacks(checkRunnable);
        runningTaskCount.set(0);
        setCheckState(STATE_IDLE);
    }

    private void scheduleCheck() {
        // A pass starts only from idle; while scheduled or running, further calls do nothing.
        if (retryOrders.isEmpty() || checkState != STATE_IDLE) {
            return;
        }

        HashSet<OrderReTryInfo> reTryOrders = new HashSet<>(retryOrders.values());

        long minCoolingTime = Long.MAX_VALUE;
        // The counter restarts at zero and goes up by one for each order queried in this pass.
        runningTaskCount.set(0);
        for (OrderReTryInfo orderInfo : reTryOrders) {
            long coolingTime = getCoolingTime(orderInfo);

            LogUtils.debug(TAG,
                    "checkReTry:coolingTime:" + coolingTime + "  orderInfo:" + orderInfo.orderNum
                            + "  hashcode:" + orderInfo.hashCode());

            // Orders still cooling only feed the next wake-up time; due orders are queried now and
            // switch the state to running.
            if (coolingTime > 0) {
                minCoolingTime = Math.min(minCoolingTime, coolingTime);
            } else {
                runningTaskCount.getAndIncrement();
                setCheckState(STATE_RUNNING);
                queryOrder(orderInfo);
            }
        }

        LogUtils.debug(TAG, "checkReTry:mRunTaskCount:" + runningTaskCount + "  minCoolingTime:"
                + minCoolingTime + "  mCheckState:" + checkState);

        // 下次检测在1小时内时才安排
        if (checkState == STATE_IDLE && minCoolingTime <= 60 * 60 * 1000) {
            // A timer is posted only when no query started in this pass; otherwise the pass
            // resumes from onQueryResult. If every order is past its retries, minCoolingTime stays
            // at Long.MAX_VALUE and nothing is posted.
            setCheckState(STATE_SCHEDULED);

            // 设置延迟时间，多加10秒
            long delay = minCoolingTime + 10 * 1000;
            // For example, a nearest cooling time of 360000 ms posts the runnable after 370000 ms.
            Injector.getHost().getMainHandler().postDelayed(checkRunnable, delay);
        }
    }


    private void setCheckState(int checkState) {
        if (this.checkState != checkState) {
            LogUtils.debug(TAG,
                    "setCheckState:oldState:" + this.checkState + " newState:" + checkState);
            this.checkState = checkState;
        }
    }

    // 重试间隔列表
    private long getCoolingTime(OrderReTryInfo info) {
        // Taking the absolute value keeps the elapsed time positive even if the clock is set
        // backwards.
        long passTime = Math.abs(System.currentTimeMillis() - info.lastTryTime);

        long coolingTime;
        // The result is the remaining wait before the next query; zero or less means due now. For
        // example, tryCount 0 with 4 minutes elapsed leaves 6 minutes, or 360000 ms.
        switch (info.tryCount) {
            case 0:
                // 10 minutes
                coolingTime = (10 * 60 * 1000) - passTime;
                break;
            case 1:
                // 2 minutes
                coolingTime = (2 * 60 * 1000) - passTime;
                break;
            case MAX_TRY_COUNT:
                // 30 minutes
                coolingTime = (30 * 60 * 1000) - passTime;
                break;
            default:
                // No further retry
                coolingTime = Long.MAX_VALUE;
                break;
        }

        return coolingTime;
    }

    /**
     * Runs on the main handler when the timer fires: it clears the scheduled state so
     * scheduleCheck is not blocked, then starts a pass.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            setCheckState(STATE_IDLE);
            scheduleCheck();
        }
    };

    private void queryOrder(final OrderReTryInfo info) {
        LogUtils.debug(TAG, "queryOrderStatus mRunTaskCount:" + runningTaskCount
                + " info.mOrderNum:" + info.orderNum);

        // The query runs off the main thread, and its callbacks come back on the main thread.
        ApiServices.getTradeApi()
                .queryOrderStatus(info.payType, info.orderNum)
                .loadOnBackground()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<TradeOrderStatus>() {

                    @Override
                    public void onLoadSuccess(@io.reactivex.annotations.NonNull TradeOrderStatus orderStatus) {
                        // Decremented before onQueryResult so that its zero check sees this query
                        // as finished.
                        runningTaskCount.getAndDecrement();

                        int state = orderStatus.state;

                        if (state == 101
                                && Injector.getHost().isDebug()) {
                            ToastUtils.show("支付验证重试成功");
                        }


                        LogUtils.debug(TAG, "queryOrderStatus onLoadSuccess:mRunTaskCount:"
                                + runningTaskCount + " orderStatus.state:" + state);

                        // 无论查询结果如何，都移除该订单。
                        onQueryResult(info.orderNum, state, null, true);
                        reportPayVerify(null, state, info.payType, info.amountCents);
                    }

                    @Override
                    public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException e) {
                        runningTaskCount.getAndDecrement();
                        LogUtils.debug(TAG, "queryOrderStatus onLoadFail:mRunTaskCount:"
                                + runningTaskCount + " errorCode:" + e.getErrorCode());

                        // Failures pass state -1 with the exception, so onQueryResult decides by
                        // error code rather than by state.
                        onQueryResult(info.orderNum, -1, e, true);
                        e.intercept();
                        reportPayVerify(e, -1, info.payType, info.amountCents);
                    }
                });
    }


    /**
     * Sends one statistics event per retry query, tagging the order state as reTry plus the state
     * (for example, reTry101) and passing the amount in cents.
     */
    private void reportPayVerify(LoadException e, int orderState, int payType, int amount) {
        UmengStatistics.getInstance()
                .verifyPayOrder("", "", "", PayTextFormatter.payChannelName(payType), "订单重试",
                        PayTextFormatter.describeLoadError(e), "reTry" + orderState, amount);
    }

    /**
     * Serializes all tracked orders as a JSON array and stores it under TAG_ORDERS, replacing the
     * previous list.
     */
    private void saveOrders() {
        ArrayList<OrderReTryInfo> orders =
                CollectionUtils.toList(retryOrders);
        String orderJson = JsonUtils.toJson((Object) new ArrayList<>(orders));
        LogUtils.debug(TAG, "saveOrders() orderJson:" + orderJson + " size:" + orders.size());
        SpUtils.putString(TAG_ORDERS, orderJson);
    }
}
