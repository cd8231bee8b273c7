/*
 * Drives a chapter purchase. loadChapterPrice or setBuyInfo builds the ChapterBuyInfo and fetches
 * the user's M-bean balance. onMBeanLoaded then buys at once, shows the buy info, reports
 * insufficiency or starts a recharge through a lazily created PayBusiness whose award callback
 * calls buyChapter. A ClickFilter throttle with a 60 000 duration blocks repeat requests; it is
 * reset after a completed buy and on failure paths, and the recharge path sets it to 5000. The
 * auto-buy flag is read from AutoBuyRecordStore when the balance arrives and written back after a
 * successful single-chapter purchase.
 */
package com.ralrodex.cm.business.chapterbuy;

import com.ralrodex.cm.business.pay.PayBusiness;
import com.ralrodex.cm.business.pay.PayChannels;
import com.ralrodex.cm.business.pay.PayContract;
import com.ralrodex.cm.business.page.reader.BookReadPresenter;
import com.ralrodex.cm.business.page.reader.ReadChapterEndAdManager;
import com.ralrodex.cm.business.plugin.pay.info.BalanceRechargeItem;
import com.ralrodex.cm.business.plugin.pay.info.PayItem;
import com.ralrodex.cm.data.R;
import com.ralrodex.cm.text.PayTextFormatter;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CostResult;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.chapter.ChapterBasicBean;

import io.reactivex.Single;
import io.reactivex.functions.BiFunction;

/**
 * 章节购买presenter
 */

public class ChapterBuyPresenter implements ChapterBuyContract.BuyPresenter {

    private final ChapterBuyContract.BuyView host;

    private final io.reactivex.disposables.CompositeDisposable disposables;
    private AbsPagePresenter page;

    private PayBusiness buyTask;
    private ChapterBuyInfo buyInfo;
    private boolean autoBought;
    /**
     * Shared by both entry points; while it reports filtered, new price or buy-info requests are
     * dropped.
     */
    private ClickFilter throttle = new ClickFilter(60 * 1000);

    private ChapterKey key;
    private boolean autoBuyEnabled;

    /**
     * Registers itself with the view immediately. This constructor leaves page null, so
     * onBuyClicked falls back to host.openChapter.
     */
    protected ChapterBuyPresenter(ChapterKey key, io.reactivex.disposables.CompositeDisposable disposables,
            ChapterBuyContract.BuyView host) {
        this.key = key;
        this.disposables = disposables;
        this.host = host;
        host.attachPresenter(this);
    }

    /**
     * Reuses the page's composite so subscriptions follow the page's lifetime.
     */
    protected ChapterBuyPresenter(ChapterKey key, AbsPagePresenter page, ChapterBuyContract.BuyView host) {
        this(key, page.getPageComposite(), host);
        this.page = page;
    }

    @Override
    public void loadChapterPrice(int num, int buyChapterCount) {
        // Returns with no request while the throttle is active.
        if (throttle.isFiltered()) return;
        Single seqNumBean = ApiServices.getChapterApi().getBasicInfo(key.bookId, num).loadOnBackground();
        Single<MDouBean> mDou = ApiServices.getUserApi().property().loadOnBackground();
        // The zip waits for both the balance and the chapter info; the combiner stores buyInfo as
        // a single-chapter purchase as a side effect and passes only the balance on.
        subscribeBuy(mDou.zipWith(seqNumBean, new BiFunction() {

            @Override
            public Object apply(@io.reactivex.annotations.NonNull Object o, @io.reactivex.annotations.NonNull Object o2)
                    throws Exception {
                MDouBean bean = (MDouBean) o;
                ChapterBasicBean itBean = (ChapterBasicBean) o2;
                buyInfo = new ChapterBuyInfo(itBean.price,
                        itBean.chapterCover,
                        itBean.seqNum,
                        buyChapterCount,
                        itBean.chapterTitle);
                return bean;
            }
        }), true);
    }

    @Override
    public void setBuyInfo(ChapterBuyInfo info) {
        // Null or non-positive totals are rejected before the throttle is checked or buyInfo
        // replaced.
        if (info == null || info.getTotalPrice() <= 0) return;
        if (throttle.isFiltered()) return;
        this.buyInfo = info;
        Single<MDouBean> single = ApiServices.getUserApi().property().loadOnBackground();
        subscribeBuy(single, info.isSingleChapter());
    }

    @Override
    public void cancelBuy() {
        if (buyTask != null) {
            buyTask.stopPay();
        }
    }

    @Override
    public final boolean isAutoBuy() {
        return autoBuyEnabled;
    }

    @Override
    public void setAutoBuy(boolean auto) {
        this.autoBuyEnabled = auto;
    }

    private void subscribeBuy(Single<MDouBean> single, boolean isSingle) {
        // Results arrive on the main thread; a failed balance load only resets the throttle so the
        // user can retry.
        single.observeOn(RxSchedulers.mainThread()).subscribe(new LoadSingleObserver<MDouBean>(disposables) {
            @Override
            public void onLoadSuccess(@io.reactivex.annotations.NonNull MDouBean bean) {
                onMBeanLoaded(bean);
            }
            @Override
            public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException e) {
                throttle.reset();
            }
        });
    }

    /**
     * 根据 M 豆余额自动购买、显示购买信息或发起充值
     */
    private void onMBeanLoaded(MDouBean mDouBean) {
        // Local copy so later checks use one consistent object even if buyInfo is replaced.
        ChapterBuyInfo info = buyInfo;
        if (info == null || info.getTotalPrice() <= 0 || mDouBean == null) {
            throttle.reset();
            return;
        }
        // Refreshed on every balance load; a book with no stored choice counts as allowed, so the
        // view's option starts enabled.
        autoBuyEnabled = AutoBuyRecordStore.isAutoBuyAllowed(key.bookId);

        info.setMDouInfo(mDouBean);
        // E.g. a total of 48 against a balance of 50 takes the enough-balance branch; a total of
        // 60 takes the recharge branch.
        if (info.getTotalPrice() <= mDouBean.getTotalM()) {
            // mdou 余额足够
            if (shouldAutoBuy()) {
                autoBought = true;
                buyChapter();
            } else {
                UmengStatistics.getInstance().buyMBeanBoxShow(host.getPageName(), key.chapterId,
                        PayTextFormatter.batchUnlockText(info.isSingleChapter(), autoBuyEnabled));
                // show buy info
                host.showBuyInfo(info);
                autoBought = false;
            }
        } else {
            // mdou 余额不足
            if (!PayChannels.isChannelAllowed()) {
                // When recharge channels are not allowed, a single chapter still shows its buy
                // info while a batch shows the insufficient notice.
                if (info.isSingleChapter()) {
                    host.showBuyInfo(info);
                } else {
                    host.showInsufficient();
                }
                throttle.reset();
            } else {
                autoBought = false;
                // The recharge item is built from the current info so the follow-up purchase uses
                // the same chapters and price.
                throttle.setDuration(5000);
                BalanceRechargeItem payInfo = new BalanceRechargeItem(info,
                        key.bookId, key.chapterId);
                getPayView().startPay(payInfo);
                if (payInfo.getBalance() == 1) {
                    UmengStatistics.getInstance().buyMBeanBoxShow(host.getPageName(), key.chapterId,
                            PayTextFormatter.batchUnlockText(info.isSingleChapter(), autoBuyEnabled));
                }
            }
        }
    }

    /**
     * Requires buyInfo to be non-null.
     */
    private boolean shouldAutoBuy() {
        ChapterBuyInfo info = buyInfo;
        return info.isSingleChapter() && AutoBuyRecordStore.isAutoBuyChapter(key.bookId);
    }

    @Override
    public void buyChapter() {
        // Requires buyInfo to be set. The server receives the seq-price JSON, the quoted total and
        // the discount flag; this observer is not given the disposables.
        ApiServices.getTradeApi().payChapters(key.bookId,
                buyInfo.toJson(), buyInfo.getTotalPrice(), buyInfo.getDiscountFlag()).loadOnBackground().observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<CostResult>() {
                    @Override
                    public void onLoadSuccess(@io.reactivex.annotations.NonNull CostResult result) {
                        // The auto-buy choice is persisted only after a successful single-chapter
                        // purchase; batch purchases never change it.
                        if (buyInfo.isSingleChapter())
                            AutoBuyRecordStore.put(key.bookId, autoBuyEnabled);
                        // onBuySuccess runs after the put above, so its shouldAutoBuy call sees
                        // the flag just stored.
                        onBuySuccess(result);

                        // costMore is true when the charged price is below the quoted total, e.g.
                        // quoted 48 and charged 40.
                        boolean costMore = result.getPrice() < buyInfo.getTotalPrice();
                        // 提示
                        if (costMore) {
                            ToastUtils.show(R.string.buy_chapter_price_low);
                        }
                        showBuyResult(buyInfo, costMore);

                        throttle.reset();
                        if (result.getMcoupons() > 0)
                            UmengStatistics.getInstance().costMCoupon(key.chapterId, PayTextFormatter.describePriceRange(result.getMcoupons()), "", result.getMcoupons());
                        // Chapters are recorded only when M beans were spent; a batch adds every
                        // seq number and then saves once.
                        if (result.getMbeans() > 0) {
                            if (buyInfo.isSingleChapter()) {
                                ReadChapterEndAdManager.INSTANCE.addChapterAndSave(key.bookId, buyInfo.getSeqNum());
                            } else {
                                for (Integer integer : buyInfo.getSeqNums()) {
                                    ReadChapterEndAdManager.INSTANCE.addChapter(key.bookId, integer);
                                }
                                ReadChapterEndAdManager.INSTANCE.save();
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException e) {
                        // For error code 50009 the price-changed message is shown, the
                        // onPriceChanged hook runs and the exception is intercepted; any other
                        // code shows the generic failure message.
                        if (e.getErrorCode() == 50009) {
                            ToastUtils.show(R.string.buy_chapter_price_changed);
                            onPriceChanged();
                            e.intercept();
                        } else {
                            ToastUtils.show(R.string.buy_chapter_fail);
                        }
                        throttle.reset();
                    }
                });
    }

    /**
     * Empty hook for subclasses, invoked on the price-changed error.
     */
    protected void onPriceChanged() {
    }

    private void onBuySuccess(CostResult result) {
        UmengStatistics.recordPurchase(key.bookId, 1, result.getPrice());
        UmengStatistics.recordConsumption(key.bookId, 1, result.getPrice());

        String chapterId = key.chapterId;
        UmengStatistics.getInstance().buyMBeanSuccess(host.getPageName(), chapterId,
                PayTextFormatter.unlockModeName(shouldAutoBuy()),
                buyHint());
        PayTextFormatter.reportCost(result, chapterId, "");
    }

    private String buyHint() {
        if (buyInfo != null && buyInfo instanceof ChapterBuyInfo) {
            ChapterBuyInfo cbInfo = buyInfo;
            if (cbInfo.getDiscount() < 1.0) {
                return "";
            }
            if (cbInfo.getTotalPrice() < cbInfo.getChapterCount()) {
                return "";
            }
            return "";
        }
        return "";
    }

    /**
     * Subclasses may override; here only single-chapter purchases get a message, chosen by whether
     * the buy was automatic.
     */
    protected void showBuyResult(ChapterBuyInfo buyInfo, boolean costMore) {
        if (buyInfo.isSingleChapter()) {
            ToastUtils.show(autoBought ? R.string.auto_buy_succeed : R.string.buy_succeed);
        }
    }

    @Override
    public void resetThrottle() {
        throttle.reset();
    }

    @Override
    public void onBuyClicked() {

        // Ignored for batches; buyInfo must already be set.
        if (!buyInfo.isSingleChapter()) return;
        if (isFree()) {
            onChapterSwitched(buyInfo.getSeqNum());
        } else {
            CustomEventManager.getInstance().putParam("viewName", "");
            // Inside the reader the page loads the chapter itself; elsewhere the view opens the
            // book.
            if (page instanceof BookReadPresenter) {
                ((BookReadPresenter) page).loadChapter(1);
            } else {
                host.openChapter(key.bookId);
            }
        }
    }

    protected void onChapterSwitched(int seqNum) {
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public void onResume() {
    }

    /**
     * Creates the PayBusiness once and reuses it. After a recharge award it calls buyChapter with
     * the current buyInfo, and its throttle resets and failures also reset this presenter's
     * throttle.
     */
    @Override
    public PayContract.PayView getPayView() {
        if (buyTask == null) {
            buyTask = new PayBusiness(disposables, host.getTaskHost()) {
                @Override
                protected void postAwardEvent(PayItem item, int state, int view) {
                    super.postAwardEvent(item, state, view);
                    ChapterBuyPresenter.this.buyChapter();
                }

                @Override
                protected void resetThrottle() {
                    super.resetThrottle();
                    ChapterBuyPresenter.this.throttle.reset();
                }

                @Override
                protected void onPayFailed() {
                    super.onPayFailed();
                    ChapterBuyPresenter.this.throttle.reset();
                }
            };
        }
        return buyTask;
    }
}
