/*
 * Drives the purchase screen for one reader chapter. buyChapter loads the user's balance and an
 * optional rewarded-video offer, packs both into an AdConfig2 and hands it to the view. From that
 * object the view can call unlockChapter, which pays from the balance when it covers the price and
 * otherwise hands off to the shared chapter-buy task. It can also call showRewardAd, which plays a
 * video and reports the unlock to the server. Requests run on the computation scheduler, and
 * results reach the view on the main thread.
 */
package com.bratavik.ebk.read.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.chapterbuy.AutoBuyRecordStore;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;
import com.ralrodex.cm.business.chapterbuy.ChapterKey;
import com.ralrodex.cm.business.page.reader.ReadChapterEndAdManager;
import com.ralrodex.cm.business.page.read.items.buy.AdConfig2;
import com.teltaza.base.app.Injector;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.Packing;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.base.utils.HashUtils;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.ad.OnVideoAdRewardListener;
import com.teltaza.ebk.provider.ad.AdParam;
import com.teltaza.ebk.provider.ad.AdUserInfo;
import com.teltaza.ebk.provider.ad.AdManager;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.ad.AdConfig;
import com.teltaza.ebk.provider.api.bean.comic.CostResult;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean;
import com.bratavik.ebk.read.dao.BookRecordBean;
import com.bratavik.ebk.read.dao.ChapterBean;
import com.bratavik.ebk.read.presenter.listener.ChapterBuyView;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;

import java.util.Locale;

public class ChapterBuyPresenter {

    /**
     * Receives every outcome; it is set once in the constructor.
     */
    private ChapterBuyView view;

    /**
     * Created lazily by getDownloadTask and reused afterwards, so it keeps the book key of the
     * first record it was built with.
     */
    private com.ralrodex.cm.business.chapterbuy.ChapterBuyPresenter downloadTask;

    /**
     * Holds the latest AdConfig2 passed to getDownloadTask; the task's callback reads this field,
     * so it reports the most recent chapter rather than the one the task was built for.
     */
    private AdConfig2 downloadAdInfo;

    public ChapterBuyPresenter(ChapterBuyView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    public void buyChapter(final ChapterBean chapter, final BookRecordBean bookRecord) {
        // A failed balance load becomes an empty MDouBean, so the flow still reaches the view with
        // default balance fields.
        ApiServices.getUserApi().property().loadOnBackground().onErrorReturnItem(new MDouBean()).flatMap(new Function<MDouBean,
                SingleSource<AdConfig2>>() {
            @Override
            public SingleSource<AdConfig2> apply(final MDouBean mDou) throws Exception {
                // Price, sequence number, original price and title come from the chapter, and the
                // ad slot starts empty.
                AdConfig2 info = new AdConfig2(chapter.price, "", chapter.seqNum,
                        chapter.originalPrice, chapter.getTitle());
                info.mDou = mDou;
                int M = mDou.M;
                int mcoupons = mDou.mcoupons;

                return fetchVideoAd().map(new Function<Packing<VideoAdBean>, AdConfig2>() {
                    @Override
                    public AdConfig2 apply(Packing<VideoAdBean> result) throws Exception {
                        VideoAdBean videoAd = result.getData();
                        // Without an ad or its config the chapter info goes out with no video
                        // offer.
                        if (videoAd == null || videoAd.getMAdConfig() == null) {
                            return info;
                        }
                        // An ad with no views left is dropped: with total 5 and count 5 the plain
                        // info is returned.
                        if (videoAd.getTotal() <= videoAd.getCount()) {
                            return info;
                        }

                        info.videoAd = videoAd;
                        return info;
                    }
                });
            }
        }).subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new BiConsumer<AdConfig2, Throwable>() {
                    @Override
                    public void accept(AdConfig2 info, Throwable e) throws Exception {
                        onResult(info, e);
                    }

                    public void onResult(final AdConfig2 info, Throwable e) throws Exception {
                        view.onChapterChanged(info);
                    }
                });
    }

    /**
     * Makes two chained requests: the ad description, then its AdConfig looked up by ad id and
     * stored on the same bean. When this ad type is disabled it returns an empty Packing without
     * any network call.
     */
    private Single<Packing<VideoAdBean>> fetchVideoAd() {
        if (!AdManager.isAdEnabled(103)) {
            return Single.just(new Packing());
        }
        return RxUtils.wrapResults(ApiServices.getTaskApi().ad("3")
                .loadOnBackground()
                .flatMap(new Function<VideoAdBean, SingleSource<VideoAdBean>>() {
                    @Override
                    public SingleSource<VideoAdBean> apply(final VideoAdBean videoAd) throws Exception {
                        return ApiServices.getTaskApi().getAdConfig(videoAd.getAdId())
                                .loadOnBackground().map(
                                        new Function<AdConfig, VideoAdBean>() {
                                            @Override
                                            public VideoAdBean apply(AdConfig config) throws Exception {
                                                videoAd.setMAdConfig(config);
                                                return videoAd;
                                            }
                                        }
                                );
                    }
                }));
    }

    /**
     * Coins and coupons are pooled against the price. With M 30 and coupons 20, a price of 45 goes
     * to payChapters2, while a price of 60 goes to the chapter-buy task.
     */
    public void unlockChapter(final AdConfig2 adInfo, final BookRecordBean bookRecord, boolean showCongrats) {
        boolean hasEnoughMDous = adInfo.mDou.M + adInfo.mDou.mcoupons >= adInfo.getPrice();

        if (hasEnoughMDous) {
            payChapters2(adInfo, bookRecord, showCongrats);
        } else {
            unlockByDownload(adInfo, bookRecord);
        }
    }

    private void unlockByDownload(AdConfig2 adInfo, final BookRecordBean bookRecord) {
        // Giving the info to the shared task starts its own purchase flow; its result comes back
        // through showBuyResult in getDownloadTask.
        getDownloadTask(adInfo, bookRecord).setBuyInfo(adInfo);
    }

    public ChapterBuyContract.BuyPresenter getDownloadTask(final AdConfig2 adInfo, final BookRecordBean bookRecord) {
        downloadAdInfo = adInfo;
        if (downloadTask == null) {
            ChapterKey chapterKey = new ChapterKey(bookRecord.bookId, bookRecord.bookName);
            downloadTask = new com.ralrodex.cm.business.chapterbuy.ChapterBuyPresenter(
                    chapterKey, new io.reactivex.disposables.CompositeDisposable(), view.getBuyTask()) {
                // Runs the task's normal result handling first, then tells this view the chapter
                // was unlocked without congratulations, whatever the success flag.
                @Override
                protected void showBuyResult(ChapterBuyInfo buyInfo, boolean success) {
                    super.showBuyResult(buyInfo, success);

                    view.onChapterUnlocked(downloadAdInfo, false);
                }
            };
        }
        return downloadTask;
    }

    /**
     * When showCongrats is set the book is marked for automatic buying before the request is sent,
     * so the mark is stored even if payment fails. The chapter info goes out as JSON with the
     * expected price and discount flag.
     */
    @SuppressLint("CheckResult")
    public void payChapters2(final AdConfig2 adInfo, final BookRecordBean bookRecord, boolean showCongrats) {
        if (showCongrats) {
            AutoBuyRecordStore.put(bookRecord.bookId, true);
        }

        ApiServices.getTradeApi().payChapters(bookRecord.bookId,
                adInfo.toJson(), adInfo.getPrice(), adInfo.getDiscountFlag())
                .toSingle()
                .subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe((result, e) -> onPayResult(adInfo, bookRecord, result, e));
    }

    private void onPayResult(final AdConfig2 adInfo, final BookRecordBean bookRecord,
                             CostResult result, Throwable e) throws Exception {
        // A LoadException carrying code 50009 is the only failure that gets user feedback, the
        // price-changed message.
        if (e instanceof LoadException) {
            if (((LoadException) e).getErrorCode() == 50009) {
                ToastUtils.show(ViewUtils.getString(R.string.chapter_price_changed_));
                return;
            }
        }
        // any other failure: there is no result to report
        if (result == null) {
            return;
        }
        // A charged price below the requested one counts as a discount: charging 40 for a price of
        // 50 shows the discount toast before the regular success toast.
        boolean discount = result.getPrice() < adInfo.getPrice();
        if (discount) {
            ToastUtils.show("优惠解封成功");
        }
        ToastUtils.show("解封成功");
        view.onChapterUnlocked(adInfo, false);
        // The chapter is recorded with the end-of-chapter ad manager only when the result reports
        // a positive mbeans count.
        if (result.getMbeans() > 0) {
            ReadChapterEndAdManager.INSTANCE.addChapterAndSave(bookRecord.bookId, adInfo.getSeqNum());
        }
    }

    /**
     * Returns silently when the offer or its config is missing, which is the case when buyChapter
     * attached no ad. Only a successful reward goes on to finishAdReward.
     */
    public void showRewardAd(final AdConfig2 adInfo, final BookRecordBean bookRecord, Activity activity) {
        VideoAdBean videoAd = adInfo.videoAd;
        if (videoAd == null) {
            return;
        }
        AdConfig adConfig = videoAd.getMAdConfig();
        if (adConfig == null) {
            return;
        }

        String userId = Injector.getHost().getUserId();
        String params = buildAdParams(adConfig.getSlotId());
        AdUserInfo requestParams = new AdUserInfo(videoAd.getName(),
                1, userId, params, false);
        AdParam adParam = new AdParam(adConfig, 103, 1,
                1, "小说阅读", requestParams, 20);
        AdManager.createAdLoader(activity).loadVideoAd(adParam, new OnVideoAdRewardListener() {
            @Override
            public void onReward(boolean success) {
                if (!success) {
                    return;
                }
                finishAdReward(adInfo, bookRecord);
            }
        });
    }

    /**
     * The request extras are the fixed position, the session token, the ad slot and the host's
     * common parameters, serialized to one JSON string.
     */
    private String buildAdParams(String slotId) {
        CloneableArrayMap<String, String> params = new CloneableArrayMap<>();
        params.put("pos", "3");
        params.put("token", Injector.getHost().getToken());
        params.put("slotId", slotId);
        Injector.getHost().addCommonParams(params);
        return JsonUtils.toJson(params);
    }

    @SuppressLint("CheckResult")
    private void finishAdReward(final AdConfig2 adInfo, final BookRecordBean bookRecord) {
        String pos = "3";
        // request signature over position, book, chapter and the shared salt
        String sign = HashUtils.hash(pos + bookRecord.bookId + adInfo.getSeqNum() + "YOUR_AD_TASK_SIGN_SALT")
                .toLowerCase(Locale.US);
        // Only completion is handled: the success toast and an unlock with congratulations run
        // after the server accepts the task.
        ApiServices.getTaskApi().finishAdTask$Read(pos, sign, bookRecord.bookId, adInfo.getSeqNum())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        ToastUtils.show(cn.jzvd.R.string.buy_succeed);
                        view.onChapterUnlocked(adInfo, true);
                    }
                });
    }
}
