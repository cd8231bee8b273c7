/*
 * Pages a book's chapter list ten chapters at a time once a BookDetailsBean arrives. Each page
 * comes from the chapter API, then read and praise counts from a statistics request are merged in
 * before ChapterListView shows it. Two cursors, pageCount and currentPage, drive the paging, and
 * updatePaging resets both when a book arrives, when the order flips, or when a fresh load starts.
 * With reverse false, paging starts at the last page and walks toward page 0, and each list is
 * reversed after the statistics merge; with reverse true it starts at page 0 and walks forward.
 * The buy presenter is built lazily and shares this presenter's composite, click guard and view.
 */
package com.ralrodex.cm.business.page.book.chapter;

import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyPresenter;
import com.ralrodex.cm.business.chapterbuy.ChapterKey;
import com.ralrodex.cm.data.ListPairer;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;
import com.teltaza.ebk.provider.api.bean.comic.ChapterListBean;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Collections;

public class ChapterListPresenter extends AbsPagePresenter<ChapterListBean>
        implements ChapterBuyContract.PresenterHost {
    private static final int PAGE_SIZE = 10;

    private ChapterListView view;
    private ChapterBuyContract.BuyPresenter presenter;
    private BookDetailsBean book;
    /**
     * False means paging starts at the last page and moves toward page 0; true means it starts at
     * page 0 and moves forward.
     */
    private boolean reverse = false;
    /**
     * Number of PAGE_SIZE pages, counting a final short page; only updatePaging sets it.
     */
    private int pageCount;
    /**
     * Zero-based index of the page most recently loaded; that page starts at chapter currentPage *
     * 10 + 1, and doOnSuccess moves it one step after an adjacent page is fetched.
     */
    private int currentPage = 0;
    /**
     * While active it makes setReverse and seekToChapter return early; the buy presenter arms it
     * on resume.
     */
    private ClickFilter clickGuard = new ClickFilter();

    public ChapterListPresenter(ChapterListView view, Observable<BookDetailsBean> bookSource) {
        super(view);
        this.view = view;
        // Each emitted book replaces the current one and resets paging. The list then loads if the
        // view is visible, otherwise it is cleared, which also shows the empty state.
        bookSource.subscribe(new Consumer<BookDetailsBean>() {
            @Override
            public void accept(@NonNull BookDetailsBean bean) throws Exception {
                onBookLoaded(bean);
            }

            public void onBookLoaded(@NonNull BookDetailsBean bean) throws Exception {
                book = bean;
                updatePaging();
                if (ChapterListPresenter.this.view.isVisibleToUser()) {
                    loadPageData(!isFirstLoadData());
                } else {
                    clearPageData();
                }
                ChapterListPresenter.this.view.setTotalChapters(book.chapterCount);
            }
        });
    }

    @Override
    public boolean loadPageData(boolean fromCache) {
        // A missing book or a book with zero chapters returns false without starting a load, which
        // keeps the book.bookId reads in getPageDataSrc from running without a book.
        return hasBook() && super.loadPageData(fromCache);
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{10001, 1};
    }

    /**
     * Returns silently when there is no book, the click guard is active, a load is running or the
     * order is unchanged; otherwise it drops pending work and data, resets paging for the new
     * direction and loads without the cache.
     */
    public void setReverse(boolean reverse) {
        if (!hasBook()) {
            return;
        }
        if (clickGuard.isFiltered()) {
            return;
        }
        if (isPageDataLoading()) {
            return;
        }
        if (this.reverse == reverse) {
            return;
        }
        this.reverse = reverse;

        // This composite is also the one handed to the buy presenter in getBuyPresenter.
        getPageComposite().clear();
        clearPageData();
        // Recomputes currentPage for the new direction: 0 when reverse is true, pageCount - 1
        // otherwise.
        updatePaging();
        loadPageData(false);
    }

    public void seekToChapter(ChapterItemBean chapter) {
        if (clickGuard.isFiltered()) {
            return;
        }
        if (chapter == null || !hasBook()) {
            return;
        }
        view.openChapter(chapter.seqNum);
    }

    /**
     * Load more fetches only the adjacent page; a fresh load resets paging, fetches the current
     * page and, when stopLoading() holds, the previous page as well. Example with 23 chapters and
     * reverse false: the fresh load fetches chapters 21 to 23 and 11 to 20 and sets currentPage
     * from 2 to 1, then load more fetches from chapter 1 and sets it to 0.
     */
    @Override
    protected
    @NotNull
    Single<? extends ChapterListBean> getPageDataSrc(final boolean fromCache, final boolean loadMore) {
        Single<? extends ChapterListBean> listSrc;
        if (loadMore) {
            listSrc = ApiServices.getChapterApi()
                    .getList(book.bookId, adjacentPageStart(), PAGE_SIZE)
                    .setUseCache(fromCache).toSingle();
        } else {
            // Resets currentPage so a refresh always restarts from the first page of the current
            // direction.
            updatePaging();
            listSrc = ApiServices.getChapterApi()
                    .getList(book.bookId, currentPageStart(), PAGE_SIZE)
                    .setUseCache(fromCache).toSingle();
            // When the last page holds 1 to 7 chapters, the full page before it is fetched too, so
            // the first screen shows 11 to 17 chapters.
            if (stopLoading()) {
                Single<? extends ChapterListBean> prevSrc = ApiServices.getChapterApi()
                        .getList(book.bookId, adjacentPageStart(), PAGE_SIZE)
                        .setUseCache(fromCache).toSingle();
                listSrc = listSrc.zipWith(prevSrc, new BiFunction<ChapterListBean, ChapterListBean, ChapterListBean>() {
                    @Override
                    public ChapterListBean apply(@NonNull ChapterListBean firstPage,
                                                 @NonNull ChapterListBean prevPage) throws Exception {
                        // The combined list keeps page order: the earlier page first, then the
                        // short last page.
                        firstPage.gList().addAll(0, prevPage.gList());
                        return firstPage;
                    }
                });
            }
        }
        return listSrc.flatMap(new Function<ChapterListBean, SingleSource<ChapterListBean>>() {
            @Override
            public SingleSource<ChapterListBean> apply(@NonNull ChapterListBean listData) throws Exception {
                // An empty id string returns the list as it is, skipping both the statistics merge
                // and the reversal below.
                String chapterIds = JsonUtils.toIdString(listData.gList());
                if (StringUtils.isEmpty(chapterIds)) {
                    return Single.just(listData);
                }
                Single<ChapterListBean> finalSrc = ApiServices.getChapterApi()
                        .getStatistics$list(chapterIds, book.bookId)
                        .setUseCache(fromCache).toSingle();
                return Single.zip(Single.just(listData), finalSrc,
                        new BiFunction<ChapterListBean, ChapterListBean, ChapterListBean>() {
                            @Override
                            public ChapterListBean apply(@NonNull ChapterListBean listData,
                                                         @NonNull ChapterListBean stats) throws Exception {
                                // Copies read and praise from the statistics item with the same id
                                // onto each list item, through createDiffCallback.
                                ListPairer.matchBeans(listData, stats, createDiffCallback());
                                // Pages are walked from the end when reverse is false, so each
                                // list is flipped here, before doOnSuccess runs and before the
                                // view sees it.
                                if (!reverse) {
                                    Collections.reverse(listData.gList());
                                }
                                return listData;
                            }
                        });
            }
        }).doOnSuccess(new Consumer<ChapterListBean>() {

            @Override
            public void accept(@NonNull ChapterListBean chapterListBean) throws Exception {
                updateCursor(chapterListBean);
            }

            public void updateCursor(@NonNull ChapterListBean shadowList) throws Exception {
                // stopLoading() is checked again after the fetch; on a fresh load it still sees
                // the last page, so the prepended page also moves the cursor one step.
                if (loadMore || stopLoading()) {
                    //相邻页已加载，移动当前页游标
                    if (reverse) {
                        ++currentPage;
                    } else {
                        --currentPage;
                    }
                }
            }
        });
    }

    @Override
    protected void onPageDataUpdated(@NonNull ChapterListBean listData, boolean fromCache, boolean loadMore) {
        view.showChapters(listData.gList(), book);
        // Only a fresh load refreshes the order indicator; load-more pages leave it unchanged.
        if (!loadMore) {
            view.showReverseOrder(reverse);
        }
    }

    @Override
    public boolean hasMoreData() {
        // Start chapter of the next page; there is more only while it lies within 1 to
        // chapterCount. With 23 chapters, reverse false and currentPage 0 it is 1 - 10 = -9, so
        // false.
        int age = adjacentPageStart();
        return age >= 1 && age <= book.chapterCount;
    }

    /**
     * Every clear also puts the view into its empty state, including the clear in setReverse and
     * the one for a book that arrives while hidden.
     */
    @Override
    protected void clearPageData() {
        super.clearPageData();
        view.showEmpty();
    }

    private boolean hasBook() {
        // Also requires at least one chapter, so a book with no chapters never loads or pages.
        return book != null && book.chapterCount > 0;
    }

    /**
     * True only in non-reverse order, on the last page, when an earlier page exists and the last
     * page holds 1 to 7 chapters; the int remainder is compared with 8.0F as a float.
     */
    private boolean stopLoading() {
        if (reverse) {
            return false;
        }
        //非顺序排列,在最后一页时加载上页
        if (currentPage != pageCount - 1) {
            return false;
        }
        if (!hasMoreData()) {
            return false;
        }
        int stopLoadMore = stopLoadMore();
        return stopLoadMore > 0 && stopLoadMore < 8.0F;
    }

    private void updatePaging() {
        // Rounds chapterCount / 10 up: 23 chapters give 2 full pages plus a short one, so 3, while
        // 20 give 2.
        pageCount = book.chapterCount / PAGE_SIZE;
        if (stopLoadMore() > 0) {
            ++pageCount;
        }
        // For 23 chapters in non-reverse order this is page index 2.
        currentPage = reverse ? 0 : pageCount - 1;
    }

    /**
     * Chapters on a short last page, or 0 when the count is a multiple of PAGE_SIZE.
     */
    private int stopLoadMore() {
        return book.chapterCount % PAGE_SIZE;
    }

    private int currentPageStart() {
        // One-based start chapter: page 2 starts at chapter 21.
        return currentPage * PAGE_SIZE + 1;
    }

    private int adjacentPageStart() {
        int startChapter = currentPageStart();
        // Ten chapters later in reverse order, ten earlier otherwise; the result can fall below 1
        // or past the end, which hasMoreData checks.
        startChapter += reverse ? PAGE_SIZE : -PAGE_SIZE;
        return startChapter;
    }

    @android.support.annotation.NonNull
    private ListPairer.PairCallback<ChapterItemBean, ChapterItemBean> createDiffCallback() {
        return new ListPairer.PairCallback<ChapterItemBean, ChapterItemBean>() {
            @Override
            public boolean isMatch(ChapterItemBean listData, ChapterItemBean stats) {
                return isSameId(listData, stats);
            }

            @Override
            public void onMatch(ChapterItemBean listData, ChapterItemBean stats) {
                copyState(listData, stats);
            }

            public void copyState(ChapterItemBean listData, ChapterItemBean stats) {
                listData.read = stats.read;
                listData.praise = stats.praise;
            }

            public boolean isSameId(ChapterItemBean listData, ChapterItemBean stats) {
                return listData.getId().equals(stats.getId());
            }
        };
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // The buy presenter exists only after getBuyPresenter has been called, so a cancel is
        // needed only then.
        if (presenter != null) {
            presenter.cancelBuy();
        }
    }

    @Override
    public ChapterBuyContract.BuyPresenter getBuyPresenter() {
        if (presenter == null) {
            ChapterKey key = new ChapterKey(book.bookId, book.bookName);
            presenter = new ChapterBuyPresenter(key, getPageComposite(), view.getChapterSource()) {

                @Override
                protected void showBuyResult(ChapterBuyInfo chapterInfo, boolean fromUser) {
                    super.showBuyResult(chapterInfo, fromUser);
                    // After a buy result the chapter is opened at its sequence number.
                    view.openChapter(chapterInfo.getSeqNum());
                }

                @Override
                public boolean isFree() {
                    return true;
                }

                @Override
                protected void onPriceChanged() {
                    super.onPriceChanged();
                    // A price change reloads the list with fromCache true.
                    loadPageData(true);
                }

                @Override
                protected void onChapterSwitched(int position) {
                    super.onChapterSwitched(position);
                    view.updateHeader(book, position);
                }

                @Override
                public void onResume() {
                    super.onResume();
                    // Arms the click guard on resume, so setReverse and seekToChapter return early
                    // until filterFor(1000) runs out.
                    clickGuard.filterFor(1000);
                }
            };
        }
        return presenter;
    }
}
