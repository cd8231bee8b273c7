/*
 * Drives one in-app purchase from the chosen product to the award. startPay either creates an
 * order on the build's default channel or asks the host to show the item so the user can pick a
 * channel, which comes back through selectPayChannel. createOrder asks the trade API for an order
 * matching the product's class and hands the order info to the channel SDK. The SDK's answer
 * arrives through the static onPayResult, which finds this instance via the soft reference set in
 * processOrder. A "succeed" answer leads to a server status check, and a confirmed state leads to
 * statistics, award or lottery dialogs and a ModelHolder event. currentProduct, channel,
 * tradeStatus and isFirstRecharge carry state between these asynchronous steps.
 */
package com.ralrodex.cm.business.pay;

import com.ralrodex.cm.business.page.monthcard.ExpCardManager;
import com.ralrodex.cm.business.recharge.channel.PayChannel;
import com.ralrodex.cm.business.plugin.pay.info.AcclaimRechargeItem;
import com.ralrodex.cm.business.plugin.pay.info.BalanceRechargeItem;
import com.ralrodex.cm.business.plugin.pay.info.FixedRechargeItem;
import com.ralrodex.cm.business.plugin.pay.info.FreightPayInfo;
import com.ralrodex.cm.business.plugin.pay.info.MonthCardPayItem;
import com.ralrodex.cm.business.plugin.pay.info.PayItem;
import com.ralrodex.cm.data.R;
import com.ralrodex.cm.event.ModelHolder;
import com.ralrodex.cm.text.PayTextFormatter;
import com.teltaza.base.app.Injector;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.data.cache.CacheManager;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.LotteryBean;
import com.teltaza.ebk.provider.api.bean.comic.OrderBean;
import com.teltaza.ebk.provider.api.bean.comic.TradeOrderStatus;

import io.reactivex.Single;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayBusiness implements PayContract.PayView {
    /**
     * Log tag for the numbered debug traces along the success path.
     */
    public static final String TAG = "PayBusiness";

    public static final int CODE_VERIFY_FAILED = 4001;
    /**
     * Reason code sent to PayTracker when the SDK answers with anything other than "succeed" or
     * "userCancel".
     */
    public static final int CODE_SDK_FAILED = 1002;

    /**
     * Instance whose order is currently with a channel SDK, so the static entry points onPayResult
     * and stopCurrent can reach it. Being soft, it does not by itself keep the instance alive, and
     * it may read back null.
     */
    private static SoftReference<PayBusiness> activeInstance;

    /**
     * Channel the last order was created on. It is set only in createOrder after the channel
     * passes validation, and handleSdkResult checks an incoming result's payType against it.
     */
    private PayChannel channel;

    /**
     * startPay refuses to start while this reports locked. A created order locks it with
     * lockFor(5000), and cancel, failure and postAwardEvent unlock it.
     */
    private ClickFilter clickThrottle = new ClickFilter(60 * 1000);

    /**
     * Passed to the order and status observers, so their callbacks are tied to the owner's
     * container.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private PayContract.PayHost host;

    /**
     * Product of the flow in progress; its remark receives the order number once the order is
     * created.
     */
    private PayItem currentProduct;
    /**
     * Captured in startPay before the order exists, so failure and success statistics reflect the
     * state the purchase began with, even after finishDevice runs.
     */
    private boolean isFirstRecharge;
    /**
     * Last server status. dispatchAward and onAwardEvent read its award and awardType.
     */
    private TradeOrderStatus tradeStatus;
    /**
     * True only when startPay found a usable default channel; the user-cancel branch needs it
     * before offering the experience-card dialog.
     */
    private boolean channelValid;

    /**
     * A null container is replaced with a fresh one so later observers always get one. The host is
     * then bound to this instance as its PayView.
     */
    public PayBusiness(io.reactivex.disposables.CompositeDisposable disposables, PayContract.PayHost host) {
        this.disposables = disposables == null ? new io.reactivex.disposables.CompositeDisposable() : disposables;
        this.host = host;
        host.bindView(this);
    }

    @Override
    public void startPay(final PayItem item) {
        // needsPayment returns true for items to refuse, so a null item or a non-positive amount
        // stops here before any state changes.
        if (needsPayment(item)) return;

        // Blocks a second start while an earlier flow still holds the lock, for example a double
        // tap.
        if (clickThrottle.isLocked()) return;

        isFirstRecharge = FirstPayStateMgr.INSTANCE.isFirstPay();

        currentProduct = item;
        PayChannel channel = PayChannels.getChannel(host.getActivity());
        if (PayChannels.isPayViewValid(channel)) {
            channelValid = true;
            createOrder(channel);

            // The item's balance is set to the channel type code, which the click report below
            // reads back.
            item.setBalance(PayTextFormatter.toChannelType(channel.getPayType()));
        } else {
            channelValid = false;

            host.showPayItem(item);

            // 1 is the same code that getChannelCode returns when no channel is set.
            item.setBalance(1);
        }

        PayTracker.getInstance().reportClick(item.getBalance(), getSourceCode());
    }

    /**
     * Returns true when startPay must stop. Month-card and freight items pass whatever their
     * amount is. Example: a plain item with amount 0 gives true, while a MonthCardPayItem with
     * amount 0 gives false.
     */
    private boolean needsPayment(PayItem item) {
        if (item == null) return true;
        if (item instanceof MonthCardPayItem || item instanceof FreightPayInfo) return false;
        if (item.getAmount() <= 0) return true;
        return false;
    }

    @Override
    public final void selectPayChannel(int payType) {
        // No product means startPay never got this far, so the lock is released to let the user
        // try again.
        if (currentProduct == null) {
            clickThrottle.unlock();
            return;
        }

        PayChannel channel = null;
        // Maps the chooser's pay type to an Injector id, and type 5 goes through getHuaweiChannel.
        // Any other value leaves channel null and returns without creating an order.
        switch (payType) {
        case 1:
            channel = (PayChannel) Injector.createAndInit(3, host.getActivity());
            break;
        case 2:
            channel = (PayChannel) Injector.createAndInit(5, host.getActivity());
            break;
        case 4:
            channel = (PayChannel) Injector.createAndInit(4, host.getActivity());
            break;
        case 5:
            channel = PayChannels.getHuaweiChannel(host.getActivity());
            break;
        }
        if (channel == null) return;

        // createOrder validates the channel again; an invalid channel is reported as
        // "fail_no_client" and unlocks.
        createOrder(channel);
    }

    @Override
    public final void stopPay() {
        // The static reference is dropped first, so a late SDK result reaching onPayResult finds
        // no instance and is ignored.
        clearActiveInstance(this);

        if (channel != null) {
            channel.stop();
        }
    }

    @Override
    public final void onCancelDialog() {
        // The chooser was dismissed. If an event was staged, by onConfirmDialog or by a deferred
        // failure, it is sent instead of a fresh cancel with reason 101.
        clickThrottle.unlock();

        if (!PayTracker.getInstance().flushPending()) {
            PayTracker.getInstance().reportCancel(getChannelCode(), getSourceCode()
                , 101);
        }

        // Also feeds the month-card and first-recharge failure statistics in reportFailure.
        reportFailure("cancel_choose_dialog");

        resetThrottle();
    }

    @Override
    public void onConfirmDialog() {
        // The cancel is only staged here. A later click or success in PayTracker discards it, and
        // only a following onCancelDialog sends it.
        PayTracker.getInstance().setPendingCancel(getChannelCode(), getSourceCode()
            , 200);

        // The page name is stored before the host finishes the page.
        CustomEventManager.getInstance().putParam("viewName", host.getPageName());
        host.finishPage();
        resetThrottle();
    }

    /**
     * Source code derived from the product's kind, sent with every PayTracker event.
     */
    private int getSourceCode() {
        return PayTextFormatter.getRechargeKind(currentProduct);
    }

    /**
     * Returns 1 when no channel has been set. reportPayFailure and retryAsPending treat code 1
     * specially.
     */
    private int getChannelCode() {
        if (channel == null) return 1;

        return PayTextFormatter.toChannelType(channel.getPayType());
    }

    /**
     * Static entry for SDK results. It does nothing when no instance is active: none was started,
     * it was stopped, or it was collected.
     */
    public static void onPayResult(int payType, Object params) {
        PayBusiness business = getActiveInstance();
        if (business == null) return;

        business.handleSdkResult(payType, params);
    }

    public static void stopCurrent() {
        PayBusiness business = getActiveInstance();
        if (business == null) return;

        business.stopPay();
    }

    /**
     * Validates the channel, stores it, and requests an order whose endpoint depends on the
     * product class. Fixed items are ordered by name, month cards by card id, freight by mall
     * order number, and anything else by amount. Each request carries firstPayAck from
     * FirstPayStateMgr.
     */
    private void createOrder(final PayChannel channel) {
        if (!PayChannels.isPayViewValid(channel)) {
            PayTracker.getInstance().reportFailure(PayTextFormatter.toChannelType(channel.getPayType()),
                getSourceCode(), 2000);

            reportFailure("fail_no_client");

            clickThrottle.unlock();
            return;
        }

        // Stored before the request so that the reports in both callbacks can name the channel.
        this.channel = channel;

        final int payType = channel.getPayType();

        final int firstPayAck = FirstPayStateMgr.INSTANCE.getFirstPayAck();

        Single<OrderBean> single;
        if (currentProduct instanceof FixedRechargeItem) {
            single = ApiServices.getTradeApi().createOrder$product(payType,
                ((FixedRechargeItem)currentProduct).getName(), firstPayAck).toSingle();
        } else if (currentProduct instanceof MonthCardPayItem) {
            MonthCardPayItem item = (MonthCardPayItem)currentProduct;

            single = ApiServices.getTradeApi().createOrder$month(payType, item.getCardId(),
                firstPayAck).toSingle();
        } else if (currentProduct instanceof FreightPayInfo) {
            FreightPayInfo payInfo = (FreightPayInfo)currentProduct;

            single = ApiServices.getTradeApi().createOrder$freight(payType, payInfo.getMallOrderNum(),
                firstPayAck).toSingle();
        } else {
            single = ApiServices.getTradeApi().createOrder$beans(payType, currentProduct.getAmount(), firstPayAck).toSingle();
        }

        // Callbacks run on the main thread because they reach the host's UI methods.
        single.observeOn(RxSchedulers.mainThread())
            .subscribe(new LoadSingleObserver<OrderBean>(disposables) {
                @Override
                public void onLoadSuccess(@io.reactivex.annotations.NonNull OrderBean bean) {
                    // A null error marks the create-order report as a success.
                    reportCreateOrder(null);

                    // The order goes into OrderReTryMgr before the SDK sees it. User cancel and
                    // SDK failure remove it again, and status queries pass their outcome to it.
                    recordPayment(bean.orderNum);

                    // Holds the lock while the SDK opens, so startPay cannot begin another order.
                    clickThrottle.lockFor(5000);

                    currentProduct.remark = bean.orderNum;

                    // Hands the order to the channel only after it has been recorded and locked.
                    processOrder(bean);
                }

                @Override
                public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException e) {
                    reportCreateOrder(e);
                    reportPayFailure(1004);

                    onPayFailed();
                }
            });
    }

    /**
     * Orders on pay type 11 are not recorded, matching the status handler, which skips
     * OrderReTryMgr for that type.
     */
    private void recordPayment(String orderNum) {
        if (channel.getPayType() == 11) return;

        OrderReTryInfo order = new OrderReTryInfo(orderNum, channel.getPayType(),
            currentProduct.getPriceCents(), getSourceCode());
        OrderReTryMgr.getInstance().addOrder(order);
    }

    /**
     * The instance becomes active before the SDK receives the order info, so the result arriving
     * through onPayResult finds it.
     */
    private void processOrder(OrderBean orderBean) {
        setActiveInstance(this);

        channel.setOrderNum(orderBean.orderNum);
        channel.processOrder(orderBean.outOrderInfo);
    }

    /**
     * Re-activating the same instance keeps the existing reference.
     */
    private static void setActiveInstance(PayBusiness business) {
        if (getActiveInstance() == business) return;

        activeInstance = new SoftReference<>(business);
    }

    /**
     * Only the active instance can clear the slot, so stopping an older instance leaves a newer
     * active one in place.
     */
    private static void clearActiveInstance(PayBusiness business) {
        if (getActiveInstance() != business) return;

        activeInstance.clear();
        activeInstance = null;
    }

    private static PayBusiness getActiveInstance() {
        if (activeInstance == null) return null;

        return activeInstance.get();
    }

    /**
     * Called with null after a successful order creation and with the LoadException after a failed
     * one.
     */
    private void reportCreateOrder(LoadException e) {
        if (currentProduct == null) return;

        String payType = PayTextFormatter.payChannelName(channel.getPayType());

        UmengStatistics.getInstance().createOrder(
            currentProduct.getSubtitle(), host.getPageName(),
            PayTextFormatter.describePayResult(currentProduct),
            payType, PayTextFormatter.describePayStatus(currentProduct),
            PayTextFormatter.describeLoadError(e), currentProduct.getAmount());
    }

    private void reportVerifyOrder(LoadException e, int state) {
        UmengStatistics.getInstance().verifyPayOrder(
            currentProduct.getSubtitle(), host.getPageName(),
            PayTextFormatter.describePayResult(currentProduct),
            PayTextFormatter.payChannelName(channel.getPayType()),
            PayTextFormatter.describePayStatus(currentProduct),
            PayTextFormatter.describeLoadError(e), String.valueOf(state), currentProduct.getAmount());
    }

    /**
     * Ignores results that are null, that come from a channel type other than the one holding the
     * order, that arrive with no product, or that the channel cannot parse. Each of these only
     * releases the lock. A parsed result then branches on its result string.
     */
    private void handleSdkResult(int payType, Object params) {
        if (params == null) {
            clickThrottle.unlock();
            return;
        }

        PayChannel channel = this.channel;
        if (channel == null || channel.getPayType() != payType
            || currentProduct == null) {
            clickThrottle.unlock();
            return;
        }

        CompatPayResult payResult = channel.parseResp(params);
        if (payResult == null) {
            clickThrottle.unlock();
            return;
        }

        // Logs the raw SDK outcome as "result:msg" before acting on it.
        reportPayOrder(payResult.result + ":" + payResult.msg);

        // Computed once, before the branches change any state.
        int payChannel = getChannelCode();
        int sourceCode = getSourceCode();

        switch (payResult.result) {
        case "succeed":
            // statusObservable may be null; verifyOrderStatus then queries the trade API itself.
            verifyOrderStatus(payResult.statusObservable);
            // This success is reported from the SDK's answer, before the server has confirmed the
            // order.
            PayTracker.getInstance().reportSuccess(payChannel, sourceCode, currentProduct.getPrice());
            break;
        case "userCancel":
            PayTracker.getInstance().reportCancel(payChannel, sourceCode, 102);

            OrderReTryMgr.getInstance().removeOrder(channel.getOrderNum());
            resetThrottle();
            reportFailure("cancel_in_sdk");

            // The experience-card dialog is offered only if the default channel was valid, the
            // product is a balance or acclaim recharge, and ExpCardManager reports a chance.
            if (channelValid && isSubscriptionType()
                && ExpCardManager.getInstance().hasChanceToGetExpCard()) {
                host.showExpCardDialog();
            }
            break;
        default:
            // Any other result removes the retry entry and is handled as an SDK failure.
            OrderReTryMgr.getInstance().removeOrder(channel.getOrderNum());

            reportPayFailure(CODE_SDK_FAILED);
            reportFailure("fail_sdk_return");
            onPayFailed();
            break;
        }
    }

    private boolean isSubscriptionType() {
        return currentProduct instanceof BalanceRechargeItem
            || currentProduct instanceof AcclaimRechargeItem;
    }

    /**
     * Only for channel code 1: the product is marked selected and shown to the host again.
     */
    private void retryAsPending() {
        if (getChannelCode() != 1) return;

        currentProduct.setSelected(true);
        host.showPayItem(currentProduct);
    }

    /**
     * Channel code 1 stages the failure, so it is sent only if onCancelDialog follows and is
     * discarded by a new click. Other channels report it at once.
     */
    private void reportPayFailure(int code) {
        int payChannel = getChannelCode();
        int sourceCode = getSourceCode();

        if (payChannel == 1) {
            PayTracker.getInstance().setPendingFailure(payChannel, sourceCode, code);
        } else {
            PayTracker.getInstance().reportFailure(payChannel, sourceCode, code);
        }
    }

    private void reportPayOrder(String res) {
        String payType = PayTextFormatter.payChannelName(channel.getPayType());

        UmengStatistics.getInstance().payOrder(currentProduct.getSubtitle(),
            host.getPageName(), PayTextFormatter.describePayResult(currentProduct),
            payType, PayTextFormatter.describePayStatus(currentProduct),
            res, currentProduct.getAmount());
    }

    /**
     * Uses the SDK's status Single when one is given, otherwise queries by channel type and order
     * number. State 100 fails the payment. State 101 runs the success statistics and first-pay
     * completion, starts award dispatch and invalidates cache entry 21. Any other state takes
     * neither branch but is still reported as a verification failure.
     */
    private void verifyOrderStatus(Single<TradeOrderStatus> statusObservable) {
        if (statusObservable == null) {
            statusObservable = ApiServices.getTradeApi()
                .queryOrderStatus(channel.getPayType(), channel.getOrderNum()).loadOnMainThread();
        }

        statusObservable.subscribe(new LoadSingleObserver<TradeOrderStatus>(disposables) {
            @Override
            public void onLoadSuccess(@io.reactivex.annotations.NonNull TradeOrderStatus tradeOrderStatus) {
                // Stored before branching because dispatchAward and onAwardEvent read it,
                // including in later callbacks.
                tradeStatus = tradeOrderStatus;
                if (channel.getPayType() != 11) {
                    OrderReTryMgr.getInstance().onQueryResult(channel.getOrderNum(), tradeOrderStatus.state, null, false);
                }
                // 100: payment failed, 101: payment confirmed
                switch (tradeOrderStatus.state) {
                case 100:
                    onPayFailed();
                    break;
                case 101:
                    reportPaySuccessStats();

                    if (currentProduct instanceof FixedRechargeItem) {
                        // First-pay completion is recorded only for fixed recharge items.
                        FirstPayStateMgr.INSTANCE.finishDevice();
                    }

                    LogUtils.debug(TAG, "1");
                    onPaySuccess(currentProduct);

                    CacheManager.getInstance().invalidate(21);

                    break;
                }

                // Every outcome is sent to statistics with its state, 101 included.
                reportVerifyOrder(null, tradeOrderStatus.state);

                if (tradeOrderStatus.state != 101) {
                    reportFailure("验证失败state：" + tradeOrderStatus.state);
                }
            }

            @Override
            public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException e) {
                // A failed query is passed on with state -1, both to OrderReTryMgr and to the
                // verify report.
                OrderReTryMgr.getInstance().onQueryResult(channel.getOrderNum(), -1, e, false);
                onPayFailed();

                reportVerifyOrder(e, -1);

                String fail = "验证失败errorCode：" + e.getErrorCode();
                reportFailure(fail);
            }
        });
    }

    /**
     * Sends an event only for month-card items (plus a box variant when isFromBox) and for fixed
     * items in a first-recharge flow; other products produce none. With no channel, a fixed label
     * stands in for the channel name.
     */
    private void reportFailure(String result) {
        String curPayType;
        if (channel == null) {
            curPayType = "未选择平台";
        } else {
            curPayType = PayTextFormatter.payChannelName(channel.getPayType());
        }
        if (currentProduct instanceof MonthCardPayItem) {
            UmengStatistics.getInstance().failMonthCard(curPayType, result,
                ((MonthCardPayItem)currentProduct).getFrom(),
                ((MonthCardPayItem)currentProduct).getType(), ((MonthCardPayItem)currentProduct).getDays() + "天");
            if (((MonthCardPayItem) currentProduct).isFromBox()) {
                UmengStatistics.getInstance().failMonthCardBox(curPayType, result,
                    ((MonthCardPayItem)currentProduct).getFrom(),
                    ((MonthCardPayItem)currentProduct).getType());
            }
        } else if (isFirstRecharge && currentProduct instanceof FixedRechargeItem) {
            UmengStatistics.getInstance().failFirstRecharge(curPayType, result, ((FixedRechargeItem)currentProduct).payload);
        }
    }

    /**
     * Fixed items are reported by price and amount; other items also send their title and a
     * literal count of 1.
     */
    private void reportPaySuccessStats() {
        int currentPayChannel = PayTextFormatter.channelCode(channel.getPayType());

        if (currentProduct instanceof FixedRechargeItem) {
            UmengStatistics.reportPaySuccess(currentProduct.getPrice(),
                currentProduct.getAmount(), currentPayChannel);
        } else {
            UmengStatistics.reportPaySuccess(currentProduct.getPrice(),
                currentProduct.getTitle(), 1, currentProduct.getAmount(), currentPayChannel);
        }
    }

    /**
     * Stores payType and rechargeType in CustomEventManager; rechargeType is chosen by
     * isFirstRecharge.
     */
    private void onPaySuccess(PayItem payItem) {
        String payType = PayTextFormatter.payChannelName(channel.getPayType());

        CustomEventManager.getInstance().putParam("payType", payType);
        CustomEventManager.getInstance().putParam("rechargeType", isFirstRecharge ? "首充" : "普通定额");

        LogUtils.debug(TAG, "2");
        if (payItem instanceof FixedRechargeItem) {
            if (isFirstRecharge) {
                UmengStatistics.getInstance().successFirstRecharge(payType, ((FixedRechargeItem)payItem).payload,
                    String.valueOf(payItem.getPrice()));
            }
        } else if (payItem instanceof MonthCardPayItem) {
            UmengStatistics.getInstance().successMonthCard(payType,
                ((MonthCardPayItem)currentProduct).getFrom(),
                ((MonthCardPayItem)currentProduct).getType(), ((MonthCardPayItem)currentProduct).getDays() + "天");
            if (((MonthCardPayItem)payItem).isFromBox()) {
                UmengStatistics.getInstance().successMonthCardBox(payType,
                    ((MonthCardPayItem)currentProduct).getFrom(),
                    ((MonthCardPayItem)currentProduct).getType());
            }
        }

        // Awards are dispatched after all success statistics are sent.
        dispatchAward(payItem);
    }

    /**
     * Month cards post the award event at once. Fixed items post it too, and when flag is false
     * they show the award dialog without a lottery and stop.
     */
    private void dispatchAward(final PayItem item) {
        if (item instanceof MonthCardPayItem) {
            postAwardEvent(item, tradeStatus.getAward(), tradeStatus.awardType);
        } else {
            LogUtils.debug(TAG, "3");
            if (item instanceof FixedRechargeItem) {
                postAwardEvent(item, tradeStatus.getAward(), tradeStatus.awardType);

                LogUtils.debug(TAG, "4");
                if (!((FixedRechargeItem)item).flag) {
                    LogUtils.debug(TAG, "5");
                    // The award dialog is posted to the main handler with a 100 delay rather than
                    // shown at once.
                    BaseApplication.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            host.showAward(item.getPrice(), item.getAmount(),
                                tradeStatus.getAward(), tradeStatus.awardType,
                                "", isFirstRecharge);
                        }
                    }, 100);
                    return;
                }
            }

            // Fixed items with flag set, and all other non-month-card items, request a lottery
            // keyed to the formatted price.
            ApiServices.getActivityApi().lotteryForPay(StringUtils.formatNumber(currentProduct.getPrice()))
                .loadOnMainThread().subscribe(new LoadSingleObserver<LotteryBean>() {
                    @Override
                    public void onLoadSuccess(LotteryBean lotteryBean) {
                        final String lottery = lotteryBean.getLottery();

                        LogUtils.debug(TAG, "6");
                        // Fixed items show the award dialog with the lottery text. Other items
                        // show the lottery only when the text is non-empty, otherwise they post
                        // the award event.
                        if (item instanceof FixedRechargeItem) {
                            LogUtils.debug(TAG, "7");
                            host.showAward(item.getPrice(), item.getAmount(),
                                tradeStatus.getAward(), tradeStatus.awardType, lottery,
                                isFirstRecharge);
                        } else {
                            if (!StringUtils.isEmpty(lottery)) {
                                // Registers so that onAwardEvent receives PayLotteryBack after the
                                // lottery dialog closes; onAwardEvent unregisters again.
                                EventBusUtils.register(PayBusiness.this);
                                host.showLottery(item.getPrice(), lottery);
                            } else {
                                postAwardEvent(item, tradeStatus.getAward(), tradeStatus.awardType);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        LogUtils.debug(TAG, "8");
                        // On a failed lottery request, fixed items still get the award dialog with
                        // empty lottery text.
                        if (item instanceof FixedRechargeItem) {
                            LogUtils.debug(TAG, "9");
                            host.showAward(item.getPrice(), item.getAmount(),
                                tradeStatus.getAward(), tradeStatus.awardType, "", isFirstRecharge);
                        } else {
                            postAwardEvent(item, tradeStatus.getAward(), tradeStatus.awardType);
                        }
                    }
                });
        }
    }

    /**
     * Releases the lock and posts the item wrapped in a ModelHolder on the EventBus, ending a
     * successful flow.
     */
    protected void postAwardEvent(PayItem item, int award, int awardType) {
        clickThrottle.unlock();

        ModelHolder holder = new ModelHolder(item);
        EventBusUtils.post(holder);
    }

    /**
     * Ignored until a status has arrived. Unregistering first means a repeated PayLotteryBack
     * cannot post the award twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAwardEvent(PayLotteryBack award) {
        if (tradeStatus == null) return;

        EventBusUtils.unregister(this);

        postAwardEvent(currentProduct, tradeStatus.getAward(), tradeStatus.awardType);
    }

    /**
     * Releases the lock, may show the product again through retryAsPending, shows the failure
     * toast and sends the failure statistic.
     */
    protected void onPayFailed() {
        clickThrottle.unlock();

        retryAsPending();

        ToastUtils.show(R.string.pay_fail);

        UmengStatistics.getInstance().rechargeFaild(currentProduct.getSubtitle(), host.getPageName(),
            PayTextFormatter.payChannelName(channel.getPayType()));
    }

    /**
     * Overridable hook that currently only releases the purchase lock.
     */
    protected void resetThrottle() {
        clickThrottle.unlock();
    }
}
