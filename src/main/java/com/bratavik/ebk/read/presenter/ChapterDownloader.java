/*
 * Downloads a batch of chapters one after another and reports each outcome to a listener. For
 * every list entry it builds a chain that fetches the chapter's URL record, rejects formats other
 * than txt, decodes the URL, and decodes the chapter text from it unless the chapter is already in
 * the file cache; any failure in that chain becomes a bean marked not cached. The chains run in
 * list order on a computation thread through concat, and results arrive on the main thread. There
 * the text is written to the file cache, the listener hears of success or failure, and statistics
 * are recorded. A queue of sequence numbers, filled in the same order, tracks which chapter the
 * next result belongs to, and each new call disposes of the previous batch's subscription.
 */
package com.bratavik.ebk.read.presenter;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.novel.ChapterUrlBean;
import com.teltaza.ebk.provider.api.bean.novel.EBookDetailBean;
import com.bratavik.ebk.read.dao.ChapterBean;
import com.bratavik.ebk.read.presenter.listener.DownloadListener;
import com.bratavik.ebk.read.utils.ChapterCacheChecker;
import com.bratavik.ebk.read.utils.ChapterFileCache;
import com.bratavik.ebk.read.utils.ChapterTextDecoder;
import com.bratavik.ebk.read.utils.ChapterUrlDecoder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class ChapterDownloader {
    /**
     * Receives one callback per chapter on the main thread; both int arguments are passed as 0 in
     * every call here.
     */
    private DownloadListener view;

    // Sequence number of the chapter whose result is expected next
    private int currentSeqNum;
    /**
     * Subscription of the running batch, set in the onSubscribe handler; the next non-empty call
     * disposes of it before starting its own batch.
     */
    private Disposable disposable;


    public ChapterDownloader(DownloadListener view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    public void downloadChapters(final ArrayList<ChapterBean> list, EBookDetailBean bookDetail) {

        int size = list.size();
        // An empty list returns before the old subscription is disposed, so a batch already
        // running keeps going.
        if (size == 0) return;
        if (disposable != null) {
            disposable.dispose();
        }
        // The chain list and the seqNum queue are filled in the same order, so the n-th result
        // from concat belongs to the n-th queued seqNum.
        List<Observable<ChapterBean>> loadChapters = new ArrayList<>(list.size());
        final ArrayDeque<Integer> seqNumQueue = new ArrayDeque<>(list.size());
        final EBookDetailBean finalBookDetail = bookDetail;
        for (int i = 0; i < size; i++) {
            final ChapterBean chapter = list.get(i);
            // Statistics are recorded for each chapter while its chain is built, before any
            // request runs; a price above 0 counts as paid.
            if (chapter.price > 0) {
                UmengStatistics.getInstance().novelDownload(bookDetail.getBookName());
            } else {
                UmengStatistics.getInstance().novelFreeDownload(bookDetail.getBookName());
            }
            Observable<ChapterBean> zChapterBean =
                    ApiServices.getEBookChapterApi().getDetailBySeqNum(chapter.seqNum, bookDetail.getBookId())
                            .build()
                            .map(new Function<ChapterUrlBean, ChapterUrlBean>() {
                                @Override
                                public ChapterUrlBean apply(ChapterUrlBean chapterUrl) throws Exception {
                                    // A format other than txt, compared ignoring case, throws
                                    // here, and onErrorReturn below turns that into a failed bean.
                                    if (!"txt".equalsIgnoreCase(chapterUrl.format)) {
                                        throw new IllegalBookFormatException("not txt");
                                    }
                                    final String secret = chapterUrl.secret;
                                    final String content = chapterUrl.content;
                                    // The seqNum comes from the list entry, and the cache check
                                    // and the result bean below use it.
                                    chapterUrl.seqNum = chapter.seqNum;
                                    chapterUrl.url = ChapterUrlDecoder.decode(secret, content);
                                    return chapterUrl;
                                }
                            })
                            .map(new Function<ChapterUrlBean, ChapterBean>() {
                                @Override
                                public ChapterBean apply(ChapterUrlBean chapterUrl) throws Exception {
                                    // Pauses 20 ms on the worker thread before each chapter's
                                    // cache check and decode.
                                    SystemClock.sleep(20);
                                    ChapterBean chapterBean = new ChapterBean();
                                    boolean isChapterCached = ChapterCacheChecker.isCached(finalBookDetail.getBookId(),
                                            "" + chapterUrl.seqNum);
                                    // For an already cached chapter the decode is skipped, so
                                    // content stays unset and the subscriber saves nothing.
                                    // isCached is still set true, so the chapter is reported as
                                    // downloaded.
                                    if (!isChapterCached) {
                                        chapterBean.content = ChapterTextDecoder.decode(chapterUrl.url);
                                    }
                                    chapterBean.seqNum = chapterUrl.seqNum;
                                    chapterBean.price = chapter.price;
                                    chapterBean.bookId = finalBookDetail.getBookId();
                                    chapterBean.chapterTitle = chapterUrl.chapterTitle;
                                    chapterBean.isCached = true;
                                    return chapterBean;
                                }
                            })
                            .onErrorReturn(new Function<Throwable, ChapterBean>() {
                                @Override
                                public ChapterBean apply(Throwable throwable) throws Exception {
                                    // Any error in this chapter's chain, including the format
                                    // check, becomes a bean with isCached false. Its price, seqNum
                                    // and bookId come from the list entry matching this chapter's
                                    // seqNum. With no match, they keep their defaults.
                                    ChapterBean chapterBean = new ChapterBean();
                                    chapterBean.isCached = false;
                                    for (ChapterBean item : list) {
                                        if (item.seqNum == chapter.seqNum) {
                                            chapterBean.price = item.price;
                                            chapterBean.seqNum = item.seqNum;
                                            chapterBean.bookId = item.bookId;
                                            break;
                                        }
                                    }
                                    return chapterBean;
                                }
                            })
                            .toObservable()
                            ;
            loadChapters.add(zChapterBean);
            seqNumQueue.add(chapter.seqNum);
        }

        if(seqNumQueue.size() == 0)return;
        // Example: for seqNums 5, 6, 7 the queue starts as [5, 6, 7]; currentSeqNum becomes 5 and
        // the queue keeps [6, 7].
        currentSeqNum = seqNumQueue.poll();
        // concat subscribes to each chain only after the previous one completes, so requests run
        // one at a time in list order. Because every chain replaces its error with a bean, one
        // failed chapter does not stop the rest.
        Observable.concat(loadChapters)
                .subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(
                        new Consumer<ChapterBean>() {
                            @Override
                            public void accept(ChapterBean chapterBean) throws Exception {
                                // Only results that carry text are saved. They are keyed by
                                // currentSeqNum, not chapterBean.seqNum; the two agree because
                                // results arrive in queue order.
                                if(!TextUtils.isEmpty(chapterBean.content)){
                                    ChapterFileCache.saveChapter(finalBookDetail.getBookId(),
                                            "" + currentSeqNum, chapterBean.content);
                                }

                                if (!chapterBean.isCached) {
                                    view.onChapterFailed(chapterBean,0,0);
                                    // The label passed to statistics is picked by price above 0,
                                    // the same rule used when the chains were built.
                                    UmengStatistics.getInstance().novelDownloadFail(finalBookDetail.getBookName(), chapterBean.price > 0 ?"付费" : "免费");
                                } else {
                                    view.onChapterDownloaded(chapterBean,0,0);
                                    UmengStatistics.getInstance().novelDownloadSuccess(finalBookDetail.getBookName(),chapterBean.price > 0 ?"付费" : "免费");
                                }

                                // Moves to the next expected seqNum. In the example, after the
                                // results for 5, 6 and 7 it becomes 6, then 7, then 0 once the
                                // queue is empty.
                                currentSeqNum = seqNumQueue.size() == 0 ? 0 : seqNumQueue.poll();
                            }
                        } ,
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Reached only by errors outside the per-chapter chains; these are
                                // logged and not passed to the listener.
                                Log.i("ggg", throwable.toString());
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                // Completion after the last chapter is only logged; the listener
                                // gets no batch-finished callback.
                                Log.i("ggg", "Action");

                            }
                        },
                        new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable d) throws Exception {
                                disposable = d;
                            }
                        }
                )
        ;
    }
}
