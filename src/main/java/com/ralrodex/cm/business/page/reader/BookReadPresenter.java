/*
 * Builds a comic reader that loads one chapter at a time and keeps every loaded chapter in memory.
 * Each load combines the book details, the chapter content, acclaim data, comments, votes and
 * optional chapter-end ads into one BookDetailSection. The chapter content comes from a downloaded
 * copy first, then the chapter API, then the paid-chapter flow. Callers set loadMode and
 * chapterIndex before the base class starts a load: getPageDataSrc uses them to pick the chapter,
 * onPageDataUpdated uses them to place the result in the ordered pages list, and advanceIndex uses
 * them to pick the direction when a chapter is skipped. Failed loads reach processError, which
 * shows a buy row, asks for a chapter price, skips the chapter or intercepts the error.
 */
package com.ralrodex.cm.business.page.reader;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.ralrodex.cm.business.ErrorMessages;
import com.ralrodex.cm.business.chapterbuy.AutoBuyRecordStore;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyPresenter;
import com.ralrodex.cm.business.chapterbuy.ChapterKey;
import com.ralrodex.cm.business.comment.CommentRequest;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.business.page.reader.barrage.BarragePresenter;
import com.ralrodex.cm.business.page.read.items.acclaim.AcclaimData;
import com.ralrodex.cm.business.page.read.items.buy.AdConfig2;
import com.ralrodex.cm.data.R;
import com.ralrodex.cm.data.TodaySubscriptionMgr;
import com.ralrodex.cm.data.api.CommentSortRepository;
import com.ralrodex.cm.data.api.SubscribeRepository;
import com.ralrodex.cm.data.db.HistoryDBHelper;
import com.ralrodex.cm.data.db.OfflineBookDBHelper;
import com.ralrodex.cm.data.db.ReadChapterDao;
import com.ralrodex.cm.data.info.BookDownloadInfo;
import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.ralrodex.cm.text.PayTextFormatter;
import com.ralrodex.cm.analytics.EventReporter;
import com.teltaza.base.app.Injector;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.Packing;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.ErrorConverter;
import com.teltaza.base.utils.HashUtils;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.ad.AdManager;
import com.teltaza.ebk.provider.ad.NativeAd;
import com.teltaza.ebk.provider.ad.ui.item.DrawAdItem;
import com.teltaza.ebk.provider.ad.ui.item.FeedAdItem;
import com.teltaza.ebk.provider.ad.ui.item.FeedViewAD;
import com.teltaza.ebk.provider.ad.wanka.WanKaAd;
import com.teltaza.ebk.provider.ad.wanka.WanKaAdManager;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.ad.AdConfig;
import com.teltaza.ebk.provider.api.bean.comic.AcclaimTips;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;
import com.teltaza.ebk.provider.api.bean.comic.ChapterListBean;
import com.teltaza.ebk.provider.api.bean.comic.ChapterReadBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentListBean;
import com.teltaza.ebk.provider.api.bean.comic.CostResult;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.VoteListBean;
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimActivityBean;
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean;
import com.teltaza.ebk.provider.api.bean.comic.aid.AidBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.teltaza.ebk.provider.api.bean.comic.chapter.ChapterBasicBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 阅读<br/>
 * 按章节加载，已加载的章节缓存在内存中，支持多章节连续阅读
 * <br/>
 * {@link #MODE_INIT}: 初始化
 * <br/>
 * {@link #MODE_RELOAD}: 跳转章节
 * <br/>
 * {@link #MODE_NEXT_AUTO}: 加载下一章
 * <br/>
 * {@link #MODE_NEXT}: 加载下一章
 * <br/>
 * {@link #MODE_PREV}: 加载上一章
 */
public class BookReadPresenter extends AbsPagePresenter<BookDetailSection>
        implements ChapterBuyContract.PresenterHost, EditSubmitContact.BusinessSupplier {
    /**
     * Values stored in loadMode. They decide whether the section cache is consulted, where a
     * loaded section is inserted into pages, and which way advanceIndex moves after a skip error.
     */
    public static final int MODE_INIT = 0;
    public static final int MODE_RELOAD = 1;
    public static final int MODE_PREV = 2;
    public static final int MODE_NEXT_AUTO = 3;
    public static final int MODE_NEXT = 4;

    /**
     * Set by loadPaidChapter when a book with auto-buy on reaches a paid chapter in MODE_NEXT;
     * processError only intercepts this code, so no buy UI or price request follows.
     */
    private static final int INTERCEPTED_CODE = -11111;

    private final String bookId;

    /**
     * bookDetails is filled only inside loadBookDetails and reused afterwards. Code that reads
     * chapterCount or price through it (loadNextChapter, hasMoreData, advanceIndex, processError)
     * needs one successful load first.
     */
    private ReadBookView view;
    private BookDetailsBean bookDetails;

    private ChapterBuyPresenter buyPresenter;
    private BarragePresenter historyRecorder;
    private CommentRequest commentPresenter;

    /**
     * Kept after the first successful fetch so later chapters reuse it without a request, and also
     * used as the fallback when the acclaim chain fails.
     */
    private AcclaimActivityBean acclaimActivity;

    // chapter, progress
    private BookDownloadInfo cachedRecord;

    /**
     * Read both when a load is built and when its result or error arrives, so it must still
     * describe the request in flight when those callbacks run.
     */
    private int loadMode = MODE_INIT;
    /**
     * 1-based sequence number of the chapter the next load targets; prev/next navigation and
     * advanceIndex move it before calling a load.
     */
    private int chapterIndex; // read chapter index
    /**
     * Set by onBuySuccess and cleared by loadPaidChapter just before it pays, so one buy action
     * pays for one chapter and picks the manual-buy success message.
     */
    private boolean manualBuy;
    /**
     * Last chapter whose price was requested after a failed MODE_INIT load; starts at 0, which no
     * 1-based chapter matches, so the first such failure always asks for a price.
     */
    private int failedIndex;

    /**
     * Sections keyed by seqNum, filled on every successful load; getPageDataSrc serves non-initial
     * loads from here without any network request.
     */
    private SparseArray<BookDetailSection> pagesByIndex = new SparseArray<>();
    /**
     * Loaded sections in reading order, handed whole to the view; its first and last seqNum anchor
     * previous and next chapter loads.
     */
    private List<BookDetailSection> pages = new ArrayList<>();

    /**
     * Pools of loaded but not yet shown chapter-end ads, one per source: the first pool for the
     * middle row, the second for the end row.
     */
    private List<Object> chapterEndAds = new LinkedList<>();
    private List<Object> chapterEndAds2 = new LinkedList<>();
    /**
     * Native ads already attached to shown sections; they are destroyed on a chapter jump and on
     * page destroy.
     */
    private Set<NativeAd> activeAds = new HashSet<>();

    /**
     * seqNum is the 1-based chapter to open first.
     */
    public BookReadPresenter(ReadBookView view, String bookId, int seqNum) {
        super(view);
        this.view = view;
        this.bookId = bookId;
        this.chapterIndex = seqNum;
    }

    @Override
    public EditSubmitContact.Business getBusiness() {
        // Hands the comment request, created on first use, to the comment submit contract.
        return stopLoadMore();
    }

    @Override
    public void onPageCreated() {
        // Set before calling super so that any load the base class starts here runs as an initial
        // load; the reading history is read after that.
        loadMode = MODE_INIT;
        super.onPageCreated();
        loadCachedRecord();
    }

    @Override
    public void onPageVisibleToUser() {
        loadMode = MODE_INIT;
        super.onPageVisibleToUser();
    }

    private void loadCachedRecord() {
        // A failure reading the history is swallowed and leaves cachedRecord null, so the session
        // is told there is no history and no saved position is restored.
        try {
            cachedRecord = HistoryDBHelper.getHistory(bookId);
        } catch (Exception e) {
        }
        // cachedRecord is consumed later in onPageDataUpdated, which restores the saved scroll
        // position once.
        SubscribeAlertManager.getInstance().initSession(bookId, cachedRecord != null, view);
    }

    public void loadChapter(int index) {
        jumpToChapter(index, false);
    }

    /**
     * 加载章节
     *
     * @param index 章节index, 从1开始
     */
    public void jumpToChapter(int index, boolean clear) {
        // Old rows are cleared first. MODE_RELOAD makes getPageDataSrc destroy the active ads and
        // makes onPageDataUpdated replace pages with the new section. A chapter already in
        // pagesByIndex is still served from that cache.
        getPageComposite().clear();
        loadMode = MODE_RELOAD;
        this.chapterIndex = index;
        loadPageData(clear);
    }

    @Override
    protected void clearPageData() {
        super.clearPageData();
        LogUtils.log(getTag(), "clearPageData");
    }

    /** 加载已加载的前一章 */
    public void stopLoading() {
        // With nothing loaded there is no first chapter to step back from, so the current
        // chapterIndex is loaded with the current mode.
        if (pages.isEmpty()) {
            loadPageData(false);
            return;
        }
        // For example, if pages start at chapter 5, chapter 4 is loaded in MODE_PREV and later
        // prepended.
        int firstSeqNum = pages.get(0).seqNum;
        if (firstSeqNum > 1) {
            loadMode = MODE_PREV;
            chapterIndex = firstSeqNum - 1;
            loadPageData(false);
        } else {
            // At chapter 1 there is no earlier chapter: the refresh state is reset and a toast
            // says this is the first chapter.
            view.setRefreshState(2);
            ToastUtils.showShort(R.string.first_index);
        }
    }

    /** 加载已加载的后一章 */
    public void loadNextChapter(boolean auto) {
        // Same fallback as stopLoading when no chapter is loaded yet.
        if (pages.isEmpty()) {
            loadPageData(false);
            return;
        }
        // For example, a last loaded chapter of 7 in a book of 10 sets chapterIndex to 8 and loads
        // it as more data. At chapter 10 the end toast shows instead.
        int lastSeqNum = pages.get(pages.size() - 1).seqNum;
        if (lastSeqNum < bookDetails.chapterCount) {
            loadMode = auto ? MODE_NEXT : MODE_NEXT_AUTO;
            chapterIndex = lastSeqNum + 1;
            loadMoreData();
        } else {
            ToastUtils.showShort(R.string.end_index);
            view.setLoadMoreState(2);
        }
    }

    @Override
    public boolean hasMoreData() {
        // Needs at least one loaded section; compares the last loaded chapter with the book's
        // chapter count.
        return pages.get(pages.size() - 1).seqNum < bookDetails.chapterCount;
    }

    @Override
    protected BiFunction<BookDetailSection, BookDetailSection, BookDetailSection> getMoreDataMerger() {
        // Each load yields one complete chapter, so the new section replaces the old one here.
        // Chapters accumulate in the pages list, not through this merger.
        return new BiFunction<BookDetailSection, BookDetailSection, BookDetailSection>() {
            @Override
            public BookDetailSection apply(BookDetailSection oldRows,
                                           BookDetailSection newRows) throws Exception {
                return newRows;
            }
        };
    }

    @Override
    public boolean isPageDataEmpty() {
        // The page counts as empty only while no chapter at all has been cached.
        return super.isPageDataEmpty() && pagesByIndex.size() == 0;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    protected Single<? extends BookDetailSection> getPageDataSrc(boolean requestInit,
                                                                 boolean refresh) {
        // Initial loads bypass the cache so the opening chapter is always fetched; any other mode
        // reuses a chapter that was loaded earlier.
        if (loadMode != MODE_INIT) {
            BookDetailSection cached = pagesByIndex.get(chapterIndex);
            if (cached != null) {
                return Single.just(cached);
            }
        }
        // A chapter jump replaces everything on screen, so ads tracked for the old chapters are
        // destroyed before new ones are attached.
        if (loadMode == MODE_RELOAD) {
            releaseActiveAds();
        }

        // Book details and chapter content must both succeed; an error from either ends the chain
        // and reaches processError. Acclaim data recovers from its own errors. The finished
        // section then goes to loadPageData for comments, votes and recommendations.
        Single<BookDetailSection> source = loadBookDetails()
                .zipWith(loadPageByIndex(chapterIndex),
                        new BiFunction<BookDetailsBean, BookDetailSection, BookDetailSection>() {
                            @Override
                            public BookDetailSection apply(BookDetailsBean bookDetails,
                                                           BookDetailSection section) throws Exception {
                                // The details are copied into each section so the view can read
                                // the price and chapter count without going back to the presenter.
                                section.bookDetails = bookDetails;
                                return section;
                            }
                        })
                .zipWith(loadAcclaimInfo(), new BiFunction<BookDetailSection, AcclaimData, BookDetailSection>() {
                    @Override
                    public BookDetailSection apply(BookDetailSection entry,
                                                   AcclaimData acclaim)
                            throws Exception {
                        // The acclaim data is stored in the section's chapterBlock field.
                        entry.chapterBlock = acclaim;
                        return entry;
                    }
                })
                .zipWith(loadBookInfo(), new BiFunction<BookDetailSection, Packing<BookBean>, BookDetailSection>() {
                    @Override
                    public BookDetailSection apply(BookDetailSection entry,
                                                   Packing<BookBean> books) throws Exception {
                        // The book may be absent; getData then supplies whatever the Packing
                        // holds.
                        entry.book = books.getData();
                        return entry;
                    }
                })
                .flatMap(new Function<BookDetailSection, SingleSource<? extends BookDetailSection>>() {
                    @Override
                    public SingleSource<? extends BookDetailSection> apply(final BookDetailSection section)
                            throws Exception {
                        return loadPageData(section);
                    }
                });

        // Ad rows are requested only for chapters the end-ad manager allows. The same check runs
        // again inside each zip function because the manager's answer can change while the chain
        // runs, for example through addChapterAndSave after a paid purchase.
        if (ReadChapterEndAdManager.INSTANCE.isShowAd(bookId, chapterIndex)) {
            if (AdManager.isAdEnabled(10)) {
                source = source.zipWith(RxUtils.wrapResults(getChapterEndAd()),
                        new BiFunction<BookDetailSection, Packing<Object>, BookDetailSection>() {
                            @Override
                            public BookDetailSection apply(BookDetailSection section, Packing<Object> adP) throws Exception {
                                if (!ReadChapterEndAdManager
                                        .INSTANCE.isShowAd(bookId, chapterIndex)) {
                                    return section;
                                }
                                // A failed or empty ad load leaves the middle row null, so the
                                // chapter still shows without it.
                                Object ad = adP.getData();
                                section.middleExtraRow = ad;
                                if (ad != null) {
                                    trackAd(ad);
                                    // Removing the ad from the pool means the next chapter gets a
                                    // different ad object. The ad is first tracked so it is
                                    // destroyed later.
                                    chapterEndAds.remove(ad);
                                }
                                return section;
                            }
                        }
                );
            }
            // The end-row ad is zipped in whenever the chapter allows ads, even when
            // isAdEnabled(10) is off.
            source = source.zipWith(getWankaEndAd(),
                    new BiFunction<BookDetailSection, Packing<Object>, BookDetailSection>() {
                        @Override
                        public BookDetailSection apply(BookDetailSection section, Packing<Object> adP) throws Exception {
                            if (!ReadChapterEndAdManager.INSTANCE.isShowAd(bookId, chapterIndex)) {
                                return section;
                            }
                            Object ad = adP.getData();
                            // The end-row ad goes into endExtraRow, below the middle row set from
                            // the first pool.
                            section.endExtraRow = ad;
                            if (ad != null) {
                                trackAd(ad);
                                chapterEndAds2.remove(ad);
                            }
                            return section;
                        }
                    }
            );
        }
        return source;
    }

    private Single<Packing<Object>> getWankaEndAd() {
        // Takes the first WanKa ad. When isAdEnabled(11) is true, a WanKa failure falls back to
        // the second native pool; either result is wrapped so it cannot fail the chapter load.
        Single<Object> wankaAdSingle = WanKaAdManager.loadAds(1)
                .map(new Function<ArrayList<WanKaAd>, Object>() {
                    @Override
                    public Object apply(ArrayList<WanKaAd> wanKaAds) throws Exception {
                        LogUtils.log(getTag(), "getEndAdPacking wanKaAds.size:" + wanKaAds.size());
                        return CollectionUtils.get(wanKaAds, 0);
                    }
                });
        if (!AdManager.isAdEnabled(11)) {
            return RxUtils.wrapResults(wankaAdSingle);
        }
        return RxUtils.wrapResults(wankaAdSingle.onErrorResumeNext(getChapterEndAdSecondary()));
    }

    private void trackAd(Object ad) {
        // Only FeedViewAD wraps a NativeAd that needs destroying, so other ad types are not
        // tracked.
        if (ad instanceof FeedViewAD) {
            activeAds.add(((FeedViewAD) ad).getMAd());
        }
    }

    private void releaseActiveAds() {
        // Destroys each tracked ad and empties the set, so no ad is destroyed twice by later
        // calls.
        for (NativeAd ad : activeAds) {
            ad.destroy();
        }
        activeAds.clear();
    }

    private void releaseAllAds() {
        // Also destroys pooled ads that were loaded but never shown, then empties both pools.
        releaseActiveAds();
        for (Object o : chapterEndAds) {
            if (o instanceof FeedViewAD) {
                ((FeedViewAD) o).getMAd().destroy();
            }
        }
        for (Object o : chapterEndAds2) {
            if (o instanceof FeedViewAD) {
                ((FeedViewAD) o).getMAd().destroy();
            }
        }
        chapterEndAds2.clear();
        chapterEndAds.clear();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Runs after the base class teardown so every ad the presenter still holds is released
        // with the page.
        releaseAllAds();
    }

    private Single<Object> getChapterEndAd() {
        // The head of the pool is returned without removing it; the zip in getPageDataSrc removes
        // it only once it is attached to a section.
        if (!chapterEndAds.isEmpty()) {
            LogUtils.log(getTag(), "getChapterEndAdSingle from cache " + chapterEndAds.size());
            return Single.just(chapterEndAds.get(0));
        }
        Single<ArrayList<Object>> objectSingle = AdManager
                .loadAds(view.getActivity(), 10, 3, view.getPageName(), null);
        return objectSingle
                .map(new Function<ArrayList<Object>, Object>() {
                    @Override
                    public Object apply(ArrayList<Object> objects) throws Exception {
                        LogUtils.log(getTag(), "getChapterEndAdSingle objects " + objects.size());
                        // Only the three supported ad types enter the pool. If none match and the
                        // pool is empty, get(0) throws, and the failed Single is later absorbed by
                        // wrapResults.
                        for (Object object : objects) {
                            if (object instanceof FeedAdItem ||
                                    object instanceof FeedViewAD ||
                                    object instanceof DrawAdItem) {
                                chapterEndAds.add(object);
                            }
                        }
                        LogUtils.log(getTag(), "getChapterEndAdSingle from load " + chapterEndAds.size());
                        return chapterEndAds.get(0);
                    }
                });
    }

    private Single<Object> getChapterEndAdSecondary() {
        // Same pooling as getChapterEndAd, but for the second pool with isAdEnabled(11) and
        // AdManager's 11 argument; only reached as the WanKa fallback.
        if (!chapterEndAds2.isEmpty()) {
            LogUtils.log(getTag(), "getChapterEndAdSingle2 from cache " + chapterEndAds2.size());
            return Single.just(chapterEndAds2.get(0));
        }
        Single<ArrayList<Object>> objectSingle = AdManager
                .loadAds(view.getActivity(), 11, 3, view.getPageName(), null);
        return objectSingle
                .map(new Function<ArrayList<Object>, Object>() {
                    @Override
                    public Object apply(ArrayList<Object> objects) throws Exception {
                        LogUtils.log(getTag(), "getChapterEndAdSingle2 objects " + objects.size());
                        for (Object object : objects) {
                            if (object instanceof FeedAdItem ||
                                    object instanceof FeedViewAD ||
                                    object instanceof DrawAdItem) {
                                // Matching ads are appended, so a later call returns the first
                                // pooled ad until the getPageDataSrc zip removes it.
                                chapterEndAds2.add(object);
                            }
                        }
                        LogUtils.log(getTag(), "getChapterEndAdSingle2 from load " + chapterEndAds2.size());
                        return chapterEndAds2.get(0);
                    }
                });
    }

    private Single<BookDetailSection> loadPageData(final BookDetailSection page) {
        // Comments and the comment count fall back to an empty list and 0 on error, and votes are
        // wrapped, so this part does not fail a chapter load because of those requests.
        final String chapterId = page.chapterId;
        Single<BookDetailSection> source = loadComments(chapterId)
                .map(new Function<CommentListBean, BookDetailSection>() {
                    @Override
                    public BookDetailSection apply(CommentListBean commentList) throws Exception {
                        page.commentList = commentList;
                        return page;
                    }
                })
                .zipWith(loadVote(chapterId),
                        new BiFunction<BookDetailSection, Packing<VoteListBean>, BookDetailSection>() {
                            @Override
                            public BookDetailSection apply(BookDetailSection entry,
                                                           Packing<VoteListBean> voteP)
                                    throws Exception {
                                entry.voteList = voteP.getData();
                                return entry;
                            }
                        })
                .zipWith(loadChapterComment(chapterId),
                        new BiFunction<BookDetailSection, Integer, BookDetailSection>() {
                            @Override
                            public BookDetailSection apply(BookDetailSection entry, Integer counter)
                                    throws Exception {
                                entry.commentCount = counter;
                                return entry;
                            }
                        });
        // Recommended books are attached only on the last chapter or while details are unknown;
        // for example, chapterIndex 20 in a 20-chapter book gets recommendations, and chapter 19
        // does not.
        if (bookDetails == null || chapterIndex >= bookDetails.chapterCount) {
            return source.zipWith(loadBooks(),
                    new BiFunction<BookDetailSection, Packing<ArrayList<BookBean>>, BookDetailSection>() {
                        @Override
                        public BookDetailSection apply(BookDetailSection entry,
                                                       Packing<ArrayList<BookBean>> booksP)
                                throws Exception {
                            entry.recommendBooks = booksP.getData();
                            return entry;
                        }
                    });
        } else {
            return source;
        }
    }

    private Single<BookDetailSection> loadPageByIndex(final int index) {
        // The downloaded copy is read off the main thread. Any error from it, such as a chapter
        // that is not downloaded, falls back to the chapter API. An API error is converted and
        // passed to loadPaidChapter, which rethrows every code other than the paid one.
        return Single
                .fromCallable(new Callable<BookDetailSection>() {
                    @Override
                    public BookDetailSection call() throws Exception {
                        return ChapterImageUtils.loadDownloadedChapter(bookId, index);
                    }
                })
                .subscribeOn(RxSchedulers.computation())
                .onErrorResumeNext(ApiServices.getChapterApi()
                        .getDetailBySeqNum(bookId, index)
                        .toSingle()
                        .onErrorResumeNext(new Function<Throwable, SingleSource<? extends ChapterReadBean>>() {
                            @Override
                            public SingleSource<? extends ChapterReadBean> apply(Throwable err) throws Exception {
                                LoadException error = ErrorConverter.toLoadException(err);
                                return loadPaidChapter(error, index);
                            }
                        }).map(new Function<ChapterReadBean, BookDetailSection>() {
                            @Override
                            public BookDetailSection apply(@io.reactivex.annotations.NonNull ChapterReadBean chapterReadBean) throws Exception {
                                // Only content fetched online goes through createOnlineChapter; a
                                // downloaded chapter is returned as a section directly.
                                return ChapterImageUtils.createOnlineChapter(chapterReadBean);
                            }
                        })
                );
    }

    /**
     * 处理收费/广告视频
     *
     * @param error err
     */
    private Single<ChapterReadBean> loadPaidChapter(final LoadException error, final int seqNum)
            throws Exception {
        // Every code other than 20105 is rethrown unchanged, so processError receives the original
        // API error.
        if (error.getErrorCode() != 20105) {
            throw error;
        }
        // While auto-buy is on, this presenter treats MODE_NEXT as a background advance: the error
        // is relabelled so processError drops it silently, with no payment or buy UI.
        if (AutoBuyRecordStore.isAutoBuyChapter(bookId) && loadMode == MODE_NEXT) {
            error.setErrorCode(INTERCEPTED_CODE);
            throw error;
        }
        // Fetches the chapter's basic info, then the user's balance, and builds an AdConfig2
        // purchase description. A video-ad offer is attached only when the balance is too low.
        return ApiServices.getChapterApi().getBasicInfo(bookId, seqNum).toSingle()
                .flatMap(new Function<ChapterBasicBean, SingleSource<? extends AdConfig2>>() {
                    @Override
                    public SingleSource<? extends AdConfig2> apply(final ChapterBasicBean bean)
                            throws Exception {
                        // 拉取用户M豆
                        return ApiServices.getUserApi().property().toSingle()
                                .flatMap(new Function<MDouBean, SingleSource<? extends AdConfig2>>() {
                                    @Override
                                    public SingleSource<? extends AdConfig2> apply(MDouBean property)
                                            throws Exception {
                                        //如果M豆够就直接 购买
                                        if (property.getTotalM() >= bean.price) {
                                            AdConfig2 AdConfig = new AdConfig2(bean.price,
                                                    bean.chapterCover, bean.seqNum,
                                                    bookDetails.price, bean.chapterTitle);
                                            return Single.just(AdConfig);
                                        } else {//M豆不够 获取广告
                                            return loadVideoAdReward()
                                                    .map(new Function<Packing<VideoAdBean>, AdConfig2>() {
                                                        @Override
                                                        public AdConfig2 apply(
                                                                Packing<VideoAdBean> videoAdBeanPacking)
                                                                throws Exception {
                                                            VideoAdBean videoAd = videoAdBeanPacking
                                                                    .getData();
                                                            // The original paid error is rethrown, and no ad is
                                                            // offered, when there is no ad config or when every
                                                            // ad view is used (total 5, count 5).
                                                            if (videoAd == null || videoAd
                                                                    .getMAdConfig() == null) {
                                                                throw error;
                                                            }
                                                            if (videoAd.getTotal() <= videoAd.getCount()) {
                                                                throw error;
                                                            }
                                                            // This also happens when too few chapters remain: 30
                                                            // chapters, seqNum 28 and limit 5 give 2 < 5.
                                                            if (bookDetails.chapterCount - bean.seqNum < videoAd.getLimit()) {
                                                                throw error;
                                                            }
                                                            AdConfig2 AdConfig = new AdConfig2(
                                                                    bean.price,
                                                                    bean.chapterCover,
                                                                    bean.seqNum,
                                                                    bookDetails.price,
                                                                    bean.chapterTitle);
                                                            AdConfig.videoAd = videoAd;
                                                            return AdConfig;
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }
                })
                .flatMap(new Function<AdConfig2, SingleSource<? extends ChapterReadBean>>() {
                    @Override
                    public SingleSource<? extends ChapterReadBean> apply(final AdConfig2 mTag)
                            throws Exception {
                        // 优先触发广告
                        if (mTag.videoAd == null &&
                                (manualBuy || AutoBuyRecordStore.isAutoBuyChapter(bookId))) {
                            final int successMessageId = manualBuy ? R.string.buy_succeed :
                                    R.string.auto_buy_succeed;
                            // Cleared before the request so a later paid chapter is not bought
                            // without a new buy action; the message id was captured first.
                            manualBuy = false;
                            return ApiServices.getTradeApi()
                                    .payChapters(bookId, mTag.toJson(), mTag.getPrice(), mTag.getDiscountFlag()).toSingle()
                                    .flatMap(new Function<CostResult, SingleSource<? extends ChapterReadBean>>() {
                                        @Override
                                        public SingleSource<? extends ChapterReadBean> apply(
                                                CostResult costResult) throws Exception {
                                            onBuyResult(costResult);
                                            // The charged price can be lower than the quoted one;
                                            // the extra toast reports that.
                                            boolean showLowPriceMsg =
                                                    costResult.getPrice() < mTag.getPrice();
                                            if (showLowPriceMsg) {
                                                ToastUtils.show(R.string.buy_chapter_price_low);
                                            }
                                            ToastUtils.show(successMessageId);

                                            if (costResult.getMcoupons() > 0) {
                                                String name = getBookName();
                                                UmengStatistics.getInstance()
                                                        .costMCoupon(
                                                        name, PayTextFormatter.describePriceRange(costResult.getMcoupons()),
                                                        "",
                                                        costResult.getMcoupons());
                                            }
                                            // When M beans were spent, the chapter is recorded
                                            // with the end-ad manager, which the isShowAd checks
                                            // in getPageDataSrc consult.
                                            if (costResult.getMbeans() > 0) {
                                                ReadChapterEndAdManager
                                                        .INSTANCE.addChapterAndSave(bookId, mTag.getSeqNum());
                                            }
                                            // After paying, the chapter detail is fetched again so
                                            // the chain ends with readable content instead of the
                                            // purchase result.
                                            return ApiServices.getChapterApi()
                                                    .getDetailBySeqNum(bookId, seqNum)
                                                    .toSingle();
                                        }
                                    });
                        }
                        error.mTag = mTag;
                        throw error;
                    }
                });
    }

    private Single<Packing<VideoAdBean>> loadVideoAdReward() {
        // With isAdEnabled(101) off, an empty Packing is returned without calling the task API.
        if (!AdManager.isAdEnabled(101)) {
            return Single.just(new Packing<VideoAdBean>());
        }
        return RxUtils.wrapResults(ApiServices.getTaskApi().ad("1").toSingle()
                .flatMap(new Function<VideoAdBean, SingleSource<VideoAdBean>>() {
                    @Override
                    public SingleSource<VideoAdBean> apply(final VideoAdBean videoAd) throws Exception {
                        // The ad config is fetched by the ad's id and stored on the same
                        // VideoAdBean, which loadPaidChapter then checks.
                        return ApiServices.getTaskApi().getAdConfig(videoAd.getAdId()).toSingle()
                                .map(new Function<AdConfig, VideoAdBean>() {
                                    @Override
                                    public VideoAdBean apply(AdConfig adConfig) throws Exception {
                                        videoAd.setMAdConfig(adConfig);
                                        return videoAd;
                                    }
                                });
                    }
                }));
    }

    /**
     * Reports the charged price to the statistics services, then the tracking event with book
     * name, unlock mode and price label.
     */
    private void onBuyResult(CostResult result) {
        int price = result.getPrice();
        UmengStatistics.reportPurchase(bookId, 1, price);
        UmengStatistics.reportPayment(bookId, 1, price);
        // 流程埋点
        String name = getBookName();
        String unlockMode = PayTextFormatter.unlockModeName(true);
        String priceName = getPriceLabel(result.getPrice());
        UmengStatistics.getInstance()
                .buyMBeanSuccess(view.getPageName(), name, unlockMode, priceName);
        PayTextFormatter.reportCost(result, name, "");
    }

    private String getPriceLabel(int consume) {
        if (consume < bookDetails.price) {
            return "";
        }
        return "";
    }

    @Override
    protected void onLoadMoreFail(LoadException err) {
        // Load-more failures take the same recovery path as page loads.
        super.onLoadMoreFail(err);
        processError(err);
    }

    @Override
    protected void processError(@io.reactivex.annotations.NonNull LoadException err) {
        // Captured before any branch runs because advanceIndex changes chapterIndex.
        final int index = chapterIndex;
        // 需要购买
        if (20105 == err.getErrorCode()) {
            // When the error carries buy info, a stand-alone section with that info as adView is
            // sent to onSectionLoaded instead of being added to pages, so the buy row shows in
            // place of the chapter.
            if (err.mTag instanceof ChapterBuyInfo) {
                final ChapterBuyInfo buyInfo = (ChapterBuyInfo) err.mTag;
                BookDetailSection entry = new BookDetailSection();
                entry.bookDetails = bookDetails;
                entry.seqNum = buyInfo.getSeqNum();
                entry.chapterTitle = buyInfo.getTitle();
                entry.adView = buyInfo;
                view.onSectionLoaded(entry, loadMode);
                err.intercept();
            } else {
                // A price request needs an available host. In MODE_INIT it is made once per
                // chapter: a failure on chapter 5 with failedIndex 0 requests it and stores 5, and
                // a repeat on 5 does not. RELOAD, PREV and NEXT_AUTO always request it; MODE_NEXT
                // never does.
                if (Injector.getHost().isAvailable()) {
                    boolean priceFail = loadMode == MODE_INIT && failedIndex != index;
                    boolean failByM =
                            loadMode != MODE_INIT && loadMode != MODE_NEXT;
                    if (priceFail || failByM) {
                        failedIndex = index;
                        getBuyPresenter().loadChapterPrice(failedIndex, bookDetails.price);
                    }
                } else {
                    view.initRefreshLayout();
                }
                err.intercept();
            }
        } else if (ErrorMessages.isBookUnavailable(err.getErrorCode())) {
            // The layout is reset for every mode except MODE_NEXT.
            if (loadMode != MODE_NEXT) {
                view.initRefreshLayout();
            }
            err.intercept();
        } else if (err.getErrorCode() == 20107) {
            view.showLoginDialog();
            err.intercept();
        } else if (err.getErrorCode() == INTERCEPTED_CODE) {
            err.intercept();
        } else if (err.getErrorCode() == 20104) {
            advanceIndex();
            err.intercept();
        } else if (CollectionUtils.isEmpty(pages)) {
            view.showError();
        }
    }

    private void advanceIndex() {
        switch (loadMode) {
            case MODE_INIT:
            case MODE_RELOAD:
                // Jumps move forward. For example, a failure on chapter 10 of 10 makes
                // chapterIndex 11, nothing is loaded, and no toast shows.
                chapterIndex += 1;
                if (chapterIndex <= bookDetails.chapterCount) {
                    loadPageData(false);
                }
                break;
            case MODE_PREV:
                chapterIndex -= 1;
                // Moves backward, stopping with the first-chapter toast at 0.
                if (chapterIndex >= 1) {
                    loadPageData(false);
                } else {
                    ToastUtils.showShort(R.string.first_index);
                }
                break;
            case MODE_NEXT_AUTO:
            case MODE_NEXT:
                // Moves forward as more data, stopping with the end toast past the last chapter.
                chapterIndex += 1;
                if (chapterIndex <= bookDetails.chapterCount) {
                    loadMoreData();
                } else {
                    ToastUtils.showShort(R.string.end_index);
                }
                break;
        }
    }

    @Override
    protected void onPageDataUpdated(@io.reactivex.annotations.NonNull BookDetailSection entry, boolean refresh, boolean empty) {
        // Every loaded section is cached by seqNum, including replaced ones, so later navigation
        // can reuse it.
        pagesByIndex.put(entry.seqNum, entry);
        // 已加载过的章节只替换，不重新排列
        boolean added = true;
        // Outside a jump, a chapter already in pages is swapped in at the same position, and no
        // mark-read or scroll change follows.
        if (loadMode != MODE_RELOAD) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).seqNum == entry.seqNum) {
                    pages.remove(i);
                    pages.add(i, entry);
                    added = false;
                    break;
                }
            }
        }
        ScrollPosition scroll = new ScrollPosition();
        if (added) {
            switch (loadMode) {
                case MODE_INIT:
                case MODE_RELOAD:
                    pages.clear();
                    pages.add(entry);
                    // The saved reading position applies only to the chapter it was recorded for,
                    // and cachedRecord is cleared so later jumps start at the top.
                    if (cachedRecord != null && entry.seqNum == cachedRecord.currentChapter) {
                        scroll.setSelectPosition(cachedRecord.progress);
                        cachedRecord = null; // 只使用一次
                    } else {
                        scroll.setSelectPosition(0);
                    }
                    break;
                case MODE_PREV:
                    pages.add(0, entry);
                    // The view stays on the chapter the reader was on after the prepend. For
                    // example, 12 new rows select position 12 and smooth-scroll to 10, revealing
                    // the end of the previous chapter.
                    scroll.setSelectPosition(entry.rowSize());
                    scroll.setSmoothScrollPosition(scroll.getSelectPosition() - 2);
                    break;
                case MODE_NEXT_AUTO:
                    // An auto-advance nudges the list two positions past the first visible row.
                    scroll.setSmoothScrollPosition(view.getFirstVisiblePosition() + 2); // 自动滚动
                    pages.add(entry);
                    break;
                case MODE_NEXT:
                    pages.add(entry);
                    break;
            }
            ReadChapterDao.markChapterRead(entry.chapterId, bookId); // 标记为已读
            onReleased();
        }
        CustomEventManager.getInstance().putParam("bookName", getBookName());
        // The view gets the whole ordered list, the new section, the scroll target and whether the
        // section was new.
        view.onDataLoaded(pages, entry, scroll, added);
        UmengStatistics.getInstance().bookReading_cal(getBookName(), view.getViewName(), 1);
        EventReporter.reportReadComic(bookId, entry.chapterId, entry.seqNum);
        // Fetches the chapter's state through the history recorder, which is created on first use.
        getHistoryRecorder().loadChapterState(entry.chapterId);
    }

    private Single<CommentListBean> loadComments(String chapterId) {
        // Fetches three hot comments, bypassing any cache, and merges comment statistics; any
        // failure yields an empty list.
        return ApiServices.getCommentApi().hot(chapterId)
                .addParam("count", "3").setForceRefresh(true).toSingle()
                .flatMap(CommentSortRepository.mergeStatistics(chapterId, false))
                .onErrorReturnItem(new CommentListBean());
    }

    private Single<Packing<BookBean>> loadBookInfo() {
        // No request is made: the book comes from ReadAdManager's lookup, wrapped so a null result
        // does not break the zip.
        return Single.just(new Packing<>(ReadAdManager.INSTANCE.findBook(bookId)));
    }

    private Single<Packing<VoteListBean>> loadVote(String chapterId) {
        return RxUtils.wrapResults(
                ApiServices.getChapterApi().getVote(chapterId).setForceRefresh(true).toSingle());
    }

    private Single<Packing<ArrayList<BookBean>>> loadBooks() {
        return RxUtils.wrapResults(
                ApiServices.getMachineRecommendApi().getBooks(bookId).toSingle());
    }

    private SingleSource<AcclaimData> loadAcclaimInfo() {
        // After the first fetch, the stored bean is reused.
        Single<AcclaimActivityBean> source = acclaimActivity != null ? Single.just(acclaimActivity) :
                ApiServices.getAcclaimApi().getActivityInfo(
                        bookId).request();
        return source
                .flatMap(new Function<AcclaimActivityBean, SingleSource<? extends AcclaimData>>() {
                    @Override
                    public SingleSource<? extends AcclaimData> apply(
                            AcclaimActivityBean bean) throws Exception {
                        acclaimActivity = bean;
                        final AcclaimData acclaim =
                                new AcclaimData(bean);
                        // Only the last chapter (or unknown details) gets rank and tips, and only
                        // when the acclaim value is not negative; any other case returns the plain
                        // data.
                        boolean detailLoaded =
                                bookDetails != null && chapterIndex < bookDetails.chapterCount;
                        if (detailLoaded) {
                            return Single.just(acclaim);
                        }
                        acclaim.setLastChapter(true);
                        //未开启直接返回数据
                        if (bean.getAcclaimVal() < 0) {
                            return Single.just(acclaim);
                        }

                        return ApiServices.getAcclaimApi().getRank(3, bookId)
                                .request()
                                .zipWith(ApiServices.getAcclaimApi().getRotation(bookId).request(),
                                        new BiFunction<AidBean, BaseListBean<AcclaimTips>, AcclaimData>() {
                                            @Override
                                            public AcclaimData apply(
                                                    AidBean aidBean, BaseListBean<AcclaimTips> tipsListBean)
                                                    throws Exception {
                                                acclaim.setRankList((List) aidBean.gList());
                                                acclaim.setTips(tipsListBean.gList());
                                                return acclaim;
                                            }
                                        });
                    }
                })
                .onErrorReturnItem(new AcclaimData(
                        acclaimActivity == null ? new AcclaimActivityBean() : acclaimActivity));
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{4, 10001, 1};
    }

    @Override
    protected boolean isNeedLoadPageData() {
        // A load also runs on every jump and whenever the target chapter is missing from pages,
        // even if the base class considers the data present.
        return super.isNeedLoadPageData() || loadMode == MODE_RELOAD ||
                !hasPageForCurrentIndex();
    }

    private boolean hasPageForCurrentIndex() {
        for (BookDetailSection page : pages) {
            if (page.seqNum == chapterIndex) {
                return true;
            }
        }
        return false;
    }

    private Single<BookDetailsBean> loadBookDetails() {
        // Once details are loaded they are reused for every later chapter without a request.
        if (bookDetails != null) {
            return Single.just(bookDetails);
        }
        return ApiServices.getBookApi().getDetail(bookId).toSingle()
                .onErrorResumeNext(new Function<Throwable, SingleSource<? extends BookDetailsBean>>() {
                    @Override
                    public SingleSource<? extends BookDetailsBean> apply(Throwable e) throws Exception {
                        LoadException err = ErrorConverter.toLoadException(e);
                        // Only network errors fall back to the offline database copy; any other
                        // error ends the load.
                        if (ErrorMessages.isNetworkError(err.getErrorCode())) {
                            return Single.fromCallable(new Callable<BookDetailsBean>() {
                                @Override
                                public BookDetailsBean call() throws Exception {
                                    OfflineBookInfo offlineInfo =
                                            OfflineBookDBHelper.getOfflineBook(bookId);
                                    return offlineInfo.toBookDetails();
                                }
                            });
                        }
                        throw err;
                    }
                })
                .flatMap(new Function<BookDetailsBean, SingleSource<? extends BookDetailsBean>>() {
                    @Override
                    public SingleSource<? extends BookDetailsBean> apply(final BookDetailsBean details)
                            throws Exception {
                        // Every fresh details load also checks the subscription state. Subscribed
                        // books are excluded from the subscribe alert, and bookDetails is set only
                        // after this step.
                        return SubscribeRepository.isSubscribed(bookId, false)
                                .map(new Function<Boolean, BookDetailsBean>() {
                                    @Override
                                    public BookDetailsBean apply(Boolean subscribed)
                                            throws Exception {
                                        if (subscribed) {
                                            SubscribeAlertManager.getInstance()
                                                    .ignoreBook(details.bookId);
                                        }
                                        details.isSubscribed = subscribed;
                                        bookDetails = details;
                                        return details;
                                    }
                                });
                    }
                });
    }

    private Single<Integer> loadChapterComment(final String chapterId) {
        return ApiServices.getChapterApi().getStatistics$read(
                JsonUtils.toJson(new String[]{chapterId}), bookId).setForceRefresh(true).toSingle()
                .map(new Function<ChapterListBean, Integer>() {
                    @Override
                    public Integer apply(@io.reactivex.annotations.NonNull ChapterListBean chapterListBean) throws Exception {
                        // Reads the first entry's comment count; any error, including an empty
                        // list, yields 0 so the chapter still loads.
                        return chapterListBean.gList().get(0).comment;
                    }
                })
                .onErrorReturnItem(0);
    }

    @Override
    public ChapterBuyContract.BuyPresenter getBuyPresenter() {
        // Created once, on first use. A finished purchase jumps to the bought chapter with clear
        // set, and a chapter switch opens the download screen for the current book.
        if (buyPresenter == null) {
            ChapterKey key = new ChapterKey(bookId, getBookName());
            buyPresenter = new ChapterBuyPresenter(key, this, view.createShareHelper()) {
                @Override
                protected void showBuyResult(ChapterBuyInfo source, boolean isAuto) {
                    super.showBuyResult(source, isAuto);
                    LogUtils.log(BookReadPresenter.this.getTag(), "onBuySuccess");
                    jumpToChapter(source.getSeqNum(), true); // 跳转章节
                }

                @Override
                protected void onChapterSwitched(int back) {
                    super.onChapterSwitched(back);
                    OfflineBookInfo offlineInfo = new OfflineBookInfo(bookDetails);
                    BookReadPresenter.this.view.openDownload(offlineInfo, back);
                }
            };
        }
        return buyPresenter;
    }

    /**
     * Created once and bound to the page composite and the view's comment bar; isSupported reports
     * true only after this has run.
     */
    public CommentRequest stopLoadMore() {
        if (commentPresenter != null) {
            return commentPresenter;
        }
        commentPresenter = new CommentRequest(getPageComposite(), view.getCommentBar()) {
            @Override
            protected void onCommentSent(CommentIdBean data, boolean anonymity) {
                super.onCommentSent(data, anonymity);
            }
        };
        return commentPresenter;
    }

    @Override
    public boolean isSupported() {
        return commentPresenter != null;
    }

    public int getPrice() {
        // Returns 0 until book details have loaded.
        return bookDetails == null ? 0 : bookDetails.price;
    }

    public BarragePresenter getHistoryRecorder() {
        if (historyRecorder != null) {
            return historyRecorder;
        }
        // Created once and bound to the view's barrage view and the page composite.
        historyRecorder = new BarragePresenter(view.createBarrageView(), getPageComposite());
        return historyRecorder;
    }

    public void toggleSubscribe(boolean isOn) {
        // On success with details loaded, the book is reported, announced through ChapterSecret
        // and added to today's subscriptions; failures are fully intercepted.
        SubscribeRepository.updateSubscribe(false, bookId)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<Boolean>() {

                    @Override
                    public void onLoadSuccess(@io.reactivex.annotations.NonNull Boolean aBoolean) {
                        if (bookDetails != null) {
                            UmengStatistics.getInstance().bookSubscriptionClick_yes("", getBookName());
                            EventBusUtils.post(new ChapterSecret(bookId));
                            TodaySubscriptionMgr.INSTANCE.add(bookDetails);
                        }
                    }

                    @Override
                    public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException err) {
                        err.interceptAll();
                    }
                });
    }

    public String getBookName() {
        if (bookDetails == null) {
            return "";
        }
        return bookDetails.bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public BookDetailsBean getBookDetails() {
        return bookDetails;
    }

    public void onBuySuccess(ChapterBuyInfo source, boolean isAuto) {
        // Auto-buy is stored per book, and manualBuy is set so the reload's paid-chapter path pays
        // instead of showing the buy row again.
        if (isAuto) {
            AutoBuyRecordStore.put(bookId, true);
        }
        this.manualBuy = true;
        loadChapter(source.getSeqNum());//不能直接跳转,要先走购买
    }

    public void recharge(AdConfig2 bookAdConfigs) {
        getBuyPresenter().setBuyInfo(bookAdConfigs);
    }

    @SuppressLint("CheckResult")
    public void unlock(final AdConfig2 adConfig) {
        // The signature source is the book id followed by the chapter number. Hashing and
        // lowercasing with Locale.US keeps the result independent of the device locale.
        String originStr = "" + BookReadPresenter.this.bookId + adConfig.getSeqNum()
                + "";
        LogUtils.log(getTag(), "onAdReward signSrc: " + originStr);
        final String sign = HashUtils.hash(originStr).toLowerCase(
                Locale.US);
        ApiServices.getTaskApi()
                .finishAdTask$Read("1", sign, BookReadPresenter.this.bookId,
                        adConfig.getSeqNum())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // When the ad task completes, the chapter is loaded again; the paid check
                        // runs anew on the reload.
                        loadChapter(adConfig.getSeqNum());
                    }
                });
    }

    private void onReleased() {
    }

}
