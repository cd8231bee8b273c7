/*
 * Loads a book's reading record, its chapter catalogue in groups of 50, and chapter text for a
 * reader screen, and reports every result to a ChapterListView on the main thread. loadBook reads
 * the locally stored record, merges it with the server's book detail into a fresh record, checks
 * shelf membership, then fetches one or two 50-chapter groups around the current chapter and marks
 * limited-free chapters. loadChapterGroup and loadChapterGroupWithPrevious fetch single groups on
 * demand and share the loadingGroups set, so a group index already in flight is not requested
 * twice. loadChapterContents fetches chapter bodies, first auto-purchasing paid ones when allowed,
 * decodes them, writes non-empty text to the file cache and hands them to the view one at a time
 * or all together. A new content load cancels the previous one through the stored disposable, and
 * background work runs on the computation scheduler.
 */
package com.bratavik.ebk.read.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.chapterbuy.AutoBuyRecordStore;
import com.ralrodex.cm.business.page.reader.ReadChapterEndAdManager;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CostResult;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.novel.ChapterUrlBean;
import com.teltaza.ebk.provider.api.bean.novel.EBookDetailBean;
import com.bratavik.ebk.read.dao.BookRecordBean;
import com.bratavik.ebk.read.dao.BookShelfBean;
import com.bratavik.ebk.read.dao.BookShelfHelper;
import com.bratavik.ebk.read.dao.ChapterBean;
import com.bratavik.ebk.read.dao.ChapterListBean;
import com.bratavik.ebk.read.presenter.listener.ChapterListView;
import com.bratavik.ebk.read.utils.BookRecordDao;
import com.bratavik.ebk.read.utils.ChapterCacheChecker;
import com.bratavik.ebk.read.utils.ChapterDao;
import com.bratavik.ebk.read.utils.ChapterFileCache;
import com.bratavik.ebk.read.utils.ChapterTextDecoder;
import com.bratavik.ebk.read.utils.ChapterTitleUtils;
import com.bratavik.ebk.read.utils.ChapterUrlDecoder;
import com.bratavik.ebk.read.utils.FreeChapterUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Besides the view and the one-shot refresh flag, its only state is the in-flight group set, the
 * chapter cursor used by streamed content loading and the disposable of the last content load;
 * each request otherwise carries the book record or id it needs.
 */
public class ReadChapterPresenter {

    public static final int MODE_NONE = 0;

    /**
     * Only MODE_TWO changes behaviour in this class, by adding the previous group in
     * loadChapterGroupWithPrevious; every mode value is otherwise passed back unchanged to the
     * view.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    public static final int MODE_FIVE = 5;

    /**
     * Set at construction and OR'd into the first book-detail request; buildBookRecord clears it,
     * so later loadBook calls honour only their own refresh argument.
     */
    private boolean forceRefresh;
    private ChapterListView view;

    // ***************************** 加载状态 ****************************** //
    private int currentSeqNum;
    /**
     * Group indices (0 for chapters 1–50, 1 for 51–100, and so on) whose catalogue request is in
     * flight; filled on the calling thread and emptied in callbacks observed on the main thread.
     */
    private HashSet<Integer> loadingGroups = new HashSet<>();
    // ********************************************************************* //

    private Disposable loadDisposable;

    /**
     * forceRefresh only affects the next book-detail request; see buildBookRecord.
     */
    public ReadChapterPresenter(ChapterListView view, boolean forceRefresh) {
        this.view = view;
        this.forceRefresh = forceRefresh;
    }

    /**
     * Any exception thrown here is absorbed by loadBook, which substitutes an empty record.
     */
    private static BookRecordBean loadBookRecord(String bookId) throws Exception {
        return BookRecordDao.getInstance().getRecord(bookId);
    }

    /**
     * Pipeline: local record, server detail merged into a new record, shelf check, one or two
     * catalogue groups around the chosen chapter, limited-free marking, then delivery to the view.
     * A seqNum above 0 overrides the stored chapter, and refresh forces server data for both the
     * detail and the catalogue requests.
     */
    public void loadBook(final String bookId, final int seqNum, boolean refresh) {
        final boolean innerRefresh = refresh;

        // onErrorReturnItem keeps a failed local read from ending the load; the placeholder record
        // then goes through buildBookRecord like a stored one.
        Single.fromCallable((Callable<BookRecordBean>) () -> loadBookRecord(bookId))
                .onErrorReturnItem(new BookRecordBean())
                .flatMap(new Function<BookRecordBean, SingleSource<BookRecordBean>>() {

                    @Override
                    public SingleSource<BookRecordBean> apply(BookRecordBean cacheRecord) throws Exception {
                        return fetchBookDetail(cacheRecord);
                    }

                    /**
                     * 从服务器获取书籍详情，生成新的阅读记录
                     */
                    public SingleSource<BookRecordBean> fetchBookDetail(BookRecordBean cacheRecord) throws Exception {
                        // The cache is bypassed when either the caller asked for a refresh or the
                        // presenter was built with forceRefresh; the detail is then mapped into a
                        // new record that keeps only the chosen chapter from the cached one.
                        return ApiServices.getBookApi()
                                .getDetail$Novel(bookId)
                                .setForceRefresh(innerRefresh || forceRefresh)
                                .toSingle()
                                .map(detailBean -> buildBookRecord(cacheRecord, seqNum, detailBean));
                    }

                    private BookRecordBean buildBookRecord(BookRecordBean cacheRecord, int targetSeqNum, EBookDetailBean detailBean) throws Exception {
                        // Cleared as soon as one detail response arrives, so the constructor's
                        // forced refresh applies once per presenter.
                        forceRefresh = false;
                        // A stored 0 becomes 1 and any positive targetSeqNum wins. Cached 0 with
                        // target 0 gives 1; cached 37 with target 120 gives 120; cached 37 with
                        // target 0 keeps 37.
                        int seqNum = cacheRecord.seqNum == 0 ? 1 : cacheRecord.seqNum;
                        if (targetSeqNum > 0) {
                            seqNum = targetSeqNum;
                        }

                        // A new record is built rather than updating the cached one, so every book
                        // field comes from the server detail and only the chapter number is
                        // carried over.
                        BookRecordBean record = new BookRecordBean();
                        record.bookId = detailBean.getBookId();
                        record.bookName = detailBean.getBookName();
                        record.author = detailBean.getAuthor();
                        record.resume = detailBean.getResume();
                        record.bookCover = detailBean.getBookCover();
                        record.chapterCount = detailBean.getChapterCount();
                        record.wordCount = detailBean.getWordCount();
                        record.isFinish = detailBean.isFinish();
                        record.updateTime = detailBean.getUpdateTime();
                        record.freeStartTime = detailBean.getFreeStartTime();
                        record.freeEndTime = detailBean.getFreeEndTime();
                        record.startChapter = detailBean.getStartChapter();
                        record.endChapter = detailBean.getEndChapter();

                        record.setSeqNum(seqNum);
                        // The page position restarts at 0 even when the stored chapter is kept.
                        record.setPagePos(0);

                        return record;
                    }
                })
                .map(ReadChapterPresenter::checkInShelf)
                .flatMap((Function<BookRecordBean, SingleSource<List<ChapterListBean>>>) record -> loadChapterPage(bookId, innerRefresh, record))
                .map(ReadChapterPresenter::markFreeChapters)
                .subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ChapterListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<ChapterListBean> groups) {
                        // Receives one or two groups, with the group containing the chosen chapter
                        // first.
                        deliverChapterLists(groups);
                    }

                    protected void deliverChapterLists(List<ChapterListBean> groups) {
                        view.onChapterListsLoaded(groups);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached for a failed detail or catalogue request and for the
                        // chapter-range check in loadChapterPage alike.
                        ToastUtils.showToast(R.string.no_book);
                        view.onLoadStart();
                    }
                });
    }

    /**
     * Runs on the computation scheduler; a book counts as shelved when the shelf helper finds its
     * id.
     */
    private static BookRecordBean checkInShelf(BookRecordBean bean) throws Exception {
        bean.mIsInShelf = BookShelfHelper.getsInstance().findBookById(bean.getBookId()) != null;
        return bean;
    }

    /**
     * 加载某一页的目录
     *
     * @param refresh 是否从服务器拉取
     */
    private SingleSource<List<ChapterListBean>> loadChapterPage(final String bookId, final boolean refresh, BookRecordBean ownBook) throws Exception {
        // The error ends in loadBook's onError. Equal values pass, so the last chapter can still
        // be opened.
        if (ownBook.seqNum > ownBook.chapterCount) {
            throw new IllegalArgumentException("章节不存在");
        }

        int seqNum = ownBook.getSeqNum();
        // Chapters form groups of 50 starting at 1, 51, 101 and so on; targetChapter becomes the
        // first chapter of the group holding seqNum. seqNum 120: modulo 20, so 100 + 1 = 101.
        // seqNum 100: modulo 0, so 100 − 50 + 1 = 51, because 100 is the last chapter of the
        // 51–100 group.
        final int modulo = seqNum % 50;

        int targetChapter;
        if (modulo != 0) {
            targetChapter = seqNum - modulo;
        } else {
            targetChapter = seqNum - 50;
        }
        targetChapter++;

        // Always requested; the branches below only decide whether a neighbouring group is added.
        final Single<ChapterListBean> first = requestChapterList(ownBook, targetChapter, bookId, refresh);

        // The chosen chapter is the first or second of its group and a previous group exists, so
        // the previous group is fetched too. seqNum 101 yields group 101–150 followed by 51–100.
        if (modulo > 0 && modulo < 3 && targetChapter > 50) {
            targetChapter -= 50;
            final Single<ChapterListBean> previous = requestChapterList(ownBook, targetChapter, bookId, refresh);
            return Single.zip(first, previous, new BiFunction<ChapterListBean, ChapterListBean, List<ChapterListBean>>() {
                @Override
                public List<ChapterListBean> apply(ChapterListBean firstList, ChapterListBean previousList) throws Exception {
                    ArrayList<ChapterListBean> list = new ArrayList<>();
                    list.add(firstList);
                    if (previousList.getList().size() != 0)//第二个列表如果是反向寻找获得的空集，不添加
                        list.add(previousList);
                    return list;
                }
            });//zip内的进程，一个失败会终止所有
        } else if (((modulo != 0) && (modulo <= 48)) || targetChapter >= (ownBook.chapterCount - 50)) {
            // Reached when the chapter is at positions 1–48 of its group (which includes positions
            // 1–2 of the first group) or the group starts at or after chapterCount − 50. seqNum
            // 120 in a 500-chapter book returns only 101–150.
            return first.flatMap((Function<ChapterListBean, SingleSource<List<ChapterListBean>>>) chapterListBeanList -> toSingleList(chapterListBeanList));
        } else {
            // What remains is positions 49 and 50 of a group that is not near the end, so the next
            // group is fetched as well. seqNum 149 in a 500-chapter book yields 101–150 plus
            // 151–200; seqNum 100 yields 51–100 plus 101–150.
            targetChapter += 50;
            final Single<ChapterListBean> second = requestChapterList(ownBook, targetChapter, bookId, refresh);
            return Single.zip(first, second, new BiFunction<ChapterListBean, ChapterListBean, List<ChapterListBean>>() {
                @Override
                public List<ChapterListBean> apply(ChapterListBean firstList, ChapterListBean secondList) throws Exception {
                    ArrayList<ChapterListBean> list = new ArrayList<>();
                    list.add(firstList);
                    if (secondList.getList().size() != 0)//第二个列表如果是反向寻找获得的空集，不添加
                        list.add(secondList);
                    return list;
                }
            });//zip内的进程，一个失败会终止所有
        }
    }

    /**
     * Wraps the lone group so every branch of loadChapterPage yields a List.
     */
    private static SingleSource<List<ChapterListBean>> toSingleList(ChapterListBean listBean) throws Exception {
        ArrayList<ChapterListBean> list = new ArrayList<>();
        list.add(listBean);
        return Single.<List<ChapterListBean>>just(list);
    }

    /**
     * 标记限免
     */
    private static List<ChapterListBean> markFreeChapters(List<ChapterListBean> listBeans) throws Exception {
        // Each group carries the record attached in requestChapterList, so the limited-free window
        // comes from the same server detail for every chapter.
        for (ChapterListBean listBean : listBeans) {
            BookRecordBean bookRecord = listBean.mOwnBook;
            for (ChapterBean chapterBean : listBean.getList()) {
                chapterBean.isFreeLimit = FreeChapterUtils.INSTANCE.isFreeLimitChapter(
                        chapterBean,
                        bookRecord.freeStartTime,
                        bookRecord.freeEndTime,
                        bookRecord.startChapter,
                        bookRecord.endChapter);
            }
        }
        return listBeans;
    }

    /**
     * Fetches one 50-chapter group beginning at targetChapter, links it to ownBook, marks chapters
     * that have a stored entry as read, fills in bookId and formatted titles, and derives the
     * group index from the first chapter returned.
     */
    private Single<ChapterListBean> requestChapterList(BookRecordBean ownBook, int targetChapter, String bookId, boolean refresh) {
        // refresh maps to the API's force-update flag here, whereas loadChapterGroup and
        // loadChapterGroupWithPrevious never set it.
        return ApiServices.getEBookChapterApi()
                .getList(bookId, 50, 1, targetChapter)
                .setForceUpdate(refresh)
                .build()
                .map(new Function<ChapterListBean, ChapterListBean>() {
                    @Override
                    public ChapterListBean apply(ChapterListBean listBean) throws Exception {
                        listBean.mOwnBook = ownBook;
                        return listBean;
                    }
                })
                .map(new Function<ChapterListBean, ChapterListBean>() {
                    @Override
                    public ChapterListBean apply(ChapterListBean chapterList) throws Exception {
                        // Every server chapter is compared with every stored chapter, so the cost
                        // grows with the product of the two sizes; duplicates in either list only
                        // repeat the same true assignment.
                        List<ChapterBean> localChapters = ChapterDao.getInstance().getChapters(bookId);
                        List<ChapterBean> serverChapters = chapterList.getList();

                        for (ChapterBean serverChapterBean : serverChapters) {
                            for (ChapterBean localChapter : localChapters) {
                                if (serverChapterBean.seqNum == localChapter.seqNum) {
                                    serverChapterBean.isRead = true;
                                }
                            }

                            serverChapterBean.bookId = bookId;

                            serverChapterBean.chapterTitle = ChapterTitleUtils.format(serverChapterBean.chapterTitle, serverChapterBean.seqNum);
                        }

                        int firstSeq = chapterList.getList().get(0).seqNum;

                        // The index is 0-based: a first chapter in 1–50 maps to 0, in 51–100 to 1.
                        // First seq 101 gives 101 / 50 = 2; first seq 100 gives 100 / 50 − 1 = 1.
                        chapterList.mGroupIndex = firstSeq % 50 == 0 ?
                                (firstSeq / 50) - 1 : firstSeq / 50;

                        return chapterList;
                    }
                });
    }

    /**
     * 加载章节目录组
     */
    @SuppressLint("CheckResult")
    public void loadChapterGroup(final BookRecordBean ownBook, final int targetChapterIndex) {
        // Fetches group targetChapterIndex on demand and hands it to view.onChapterListLoaded;
        // unlike requestChapterList it marks limited-free chapters inline and tags the group with
        // the requested index instead of deriving it.
        final String bookId = ownBook.bookId;

        // A group already in flight from either group loader is not requested again; the key is
        // released on success or failure.
        if (loadingGroups.contains(targetChapterIndex)) {
            return;
        }

        loadingGroups.add(targetChapterIndex);

        // Index 0 starts at chapter 1 and index 3 at 151.
        int startSeq = targetChapterIndex * 50 + 1;

        ApiServices.getEBookChapterApi()
                .getList(bookId, 50, 1, startSeq)
                .build()
                .map(new Function<ChapterListBean, ChapterListBean>() {
                    @Override
                    public ChapterListBean apply(ChapterListBean chapterList) throws Exception {
                        List<ChapterBean> localChapters = ChapterDao.getInstance().getChapters(bookId);
                        List<ChapterBean> serverChapters = chapterList.getList();

                        for (ChapterBean serverChapterBean : serverChapters) {

                            for (ChapterBean localChapter : localChapters) {
                                if (serverChapterBean.seqNum == localChapter.seqNum) {
                                    serverChapterBean.isRead = true;
                                }
                            }
                            serverChapterBean.isFreeLimit = FreeChapterUtils.INSTANCE.isFreeLimitChapter(
                                    serverChapterBean,
                                    ownBook.freeStartTime,
                                    ownBook.freeEndTime,
                                    ownBook.startChapter,
                                    ownBook.endChapter);
                            serverChapterBean.bookId = bookId;
                            serverChapterBean.chapterTitle = ChapterTitleUtils.format(serverChapterBean.chapterTitle, serverChapterBean.seqNum);
                        }

                        // The requested index is used as given, whereas
                        // loadChapterGroupWithPrevious recomputes it from the data.
                        chapterList.mGroupIndex = targetChapterIndex;

                        return chapterList;
                    }
                })
                .subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new SingleObserver<ChapterListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ChapterListBean listBean) {
                        deliverGroup(listBean);
                    }

                    protected void deliverGroup(ChapterListBean listBean) {
                        view.onChapterListLoaded(listBean, targetChapterIndex);
                        // Removal comes after notifying the view, both on the main thread, so a
                        // request for the same group made from inside the callback is still
                        // ignored.
                        loadingGroups.remove(targetChapterIndex);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Freeing the key lets a later call retry this group; the view is not told
                        // of the failure.
                        loadingGroups.remove(targetChapterIndex);
                        Log.i("ggg", e.toString(), new Throwable());
                    }
                });
    }

    /**
     * 加载章节内容
     */
    @SuppressLint("CheckResult")
    public void loadChapterContents(boolean isRecordChapter, final String bookId, List<ChapterBean> chapterList) {
        // An empty list is reported through view.onLoadStart without any request.
        int size = chapterList.size();
        if (size == 0) {
            view.onLoadStart();
            return;
        }

        // Cancels the previous content load, streamed or zipped, so its remaining chapters are
        // neither cached nor delivered.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }

        List<Observable<ChapterBean>> observableList = new ArrayList<>(chapterList.size());
        // Sequence numbers in request order; stream mode consumes them to know which chapter each
        // emitted body belongs to.
        ArrayDeque<Integer> seqNums = new ArrayDeque<>(chapterList.size());
        for (int i = 0; i < size; i++) {
            final ChapterBean chapterBean = chapterList.get(i);

            // Each chapter gets its own lazily built request chain; nothing is sent until the
            // concat or zip below subscribes.
            Observable<ChapterBean> chapterObservable = fetchChapterContent(chapterBean)
                    .map(new Function<ChapterUrlBean, ChapterBean>() {
                        @Override
                        public ChapterBean apply(ChapterUrlBean chapterUrlBean) throws Exception {
                            ChapterBean result = new ChapterBean();

                            // Chapters already in the cache get no content, which the savers below
                            // skip because TextUtils.isEmpty treats null and empty alike; the view
                            // still receives the bean with seqNum and title.
                            if (!ChapterCacheChecker.isCached(bookId, "" + chapterUrlBean.seqNum)) {

                                result.content = ChapterTextDecoder.decode(chapterUrlBean.url);

                            }

                            result.seqNum = chapterUrlBean.seqNum;
                            result.chapterTitle = chapterUrlBean.chapterTitle;

                            return result;
                        }
                    })
                    .onErrorReturn(new Function<Throwable, ChapterBean>() {
                        @Override
                        public ChapterBean apply(Throwable throwable) throws Exception {
                            // A non-txt chapter ends the whole batch: the toast is shown and the
                            // exception rethrown so the subscriber's error handler runs. Any other
                            // failure becomes an empty bean, so the remaining chapters still load.
                            if (throwable instanceof IllegalBookFormatException) {
                                ToastUtils.showToast(R.string.not_support_format);
                                throw (Exception) throwable;
                            } else {
                                return new ChapterBean();
                            }
                        }
                    })
                    .toObservable();

            observableList.add(chapterObservable);

            seqNums.add(chapterBean.seqNum);
        }

        if (seqNums.size() == 0) {
            return;
        }

        // The first chapter's number is taken now; streamChapterContents advances it after each
        // emission.
        currentSeqNum = seqNums.poll();

        //为false时用的是streamChapterContents
        if (isRecordChapter) {
            // true delivers all chapters together in one view call; false delivers them one by one
            // as each finishes.
            zipChapterContents(bookId, observableList);
        } else {
            streamChapterContents(bookId, chapterList, observableList, seqNums);
        }
    }

    /**
     * 流模式，逐个回调加载完成的章节
     */
    @SuppressLint("CheckResult")
    private void streamChapterContents(final String bookId, List<ChapterBean> chapterList, List<Observable<ChapterBean>> observableList, final ArrayDeque<Integer> seqNums) {
        // concat subscribes to one chapter chain at a time in list order, so emissions arrive in
        // the same order as seqNums and currentSeqNum stays aligned with them.
        Observable.concat(observableList)
                .subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<ChapterBean>() {
                    @Override
                    public void accept(ChapterBean value) throws Exception {
                        // 这个方法要走的，因为整个文本缓存和这个方法有关
                        if (!TextUtils.isEmpty(value.content)) {
                            // The cache key is currentSeqNum rather than value.seqNum, so this
                            // relies on that ordering; fallback beans from failed chapters still
                            // advance the cursor.
                            ChapterFileCache.saveChapter(bookId, "" + currentSeqNum, value.content);
                        }

                        view.onChaptersLoaded(new ChapterBean[]{value});

                        // For chapters 7, 8 and 9, currentSeqNum starts at 7, becomes 8 after the
                        // first emission, 9 after the second, and 0 once the deque is empty.
                        currentSeqNum = seqNums.size() != 0 ? seqNums.poll() : 0;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof IllegalBookFormatException) {
                            ToastUtils.showToast(R.string.not_support_format);
                        }

                        // Any terminal error, including the rethrown format exception, stops
                        // further chapters; those already delivered stay delivered.
                        view.onLoadStart();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.i("ggg", "Action");
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable value) throws Exception {
                        // Stored so the next loadChapterContents call can dispose of this load.
                        loadDisposable = value;
                    }
                });
    }

    /**
     * 拉链方式，所有章节加载完成后一起回调
     */
    @SuppressLint("CheckResult")
    private void zipChapterContents(final String bookId, List<Observable<ChapterBean>> observableList) {
        Observable[] observables = observableList.toArray(new Observable[observableList.size()]);

        // Each source holds a single item, so zipArray emits exactly once, after every chapter has
        // produced a body or a fallback bean, with values in chapterList order; the true argument
        // asks for delayed errors and 5 is the per-source buffer size.
        Observable.zipArray(new Function<Object[], ChapterBean[]>() {
            @Override
            public ChapterBean[] apply(Object[] objects) throws Exception {
                // zipArray hands the zipper an untyped array, so the items are copied into a
                // ChapterBean array for the view.
                ChapterBean[] beans = new ChapterBean[objects.length];
                for (int i = 0; i < objects.length; i++) {
                    beans[i] = (ChapterBean) objects[i];
                }

                return beans;
            }
        }, true, 5, observables)
                .subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<ChapterBean[]>() {
                    @Override
                    public void accept(ChapterBean[] values) throws Exception {
                        // 这个方法要走的，因为整个文本缓存和这个方法有关

                        for (ChapterBean value : values) {
                            if (!TextUtils.isEmpty(value.content)) {
                                // Here each bean's own seqNum is used as the key, since all
                                // chapters arrive together.
                                ChapterFileCache.saveChapter(bookId, "" + value.seqNum, value.content);
                            }
                        }
                        // One view call for the whole batch, unlike the per-chapter calls of
                        // stream mode.
                        view.onChaptersLoaded(values);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof IllegalBookFormatException) {
                            ToastUtils.showToast(R.string.not_support_format);
                        }

                        view.onLoadStart();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.i("ggg", "Action");
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable value) throws Exception {
                        loadDisposable = value;
                    }
                });
    }

    /**
     * 获取章节内容
     */
    private Single<ChapterUrlBean> fetchChapterContent(final ChapterBean chapter) {
        //自动购买
        boolean isAutoBuy = AutoBuyRecordStore.isAutoBuyChapter(chapter.getBookId());
        // Built once and reused by every branch; as a Single it sends its request only when
        // subscribed, so in the purchase path the content is fetched after the payment completes.
        final Single<ChapterUrlBean> contentSource = ApiServices
                .getEBookChapterApi()
                .getDetailBySeqNum(chapter.seqNum, chapter.getBookId())
                .build()
                .map(new Function<ChapterUrlBean, ChapterUrlBean>() {
                    @Override
                    public ChapterUrlBean apply(ChapterUrlBean result) throws Exception {
                        // Only txt chapters are accepted; this exception type is what
                        // loadChapterContents checks for to show the unsupported-format toast.
                        if (!"txt".equalsIgnoreCase(result.format)) {
                            throw new IllegalBookFormatException("not txt");
                        }

                        String secret = result.secret;
                        String content = result.content;
                        // Overwritten with the requested number so later steps and the caches key
                        // on the chapter the caller asked for.
                        result.seqNum = chapter.seqNum;
                        // The decoded value is kept in url and later turned into text by
                        // ChapterTextDecoder in loadChapterContents.
                        result.url = ChapterUrlDecoder.decode(secret, content);
                        return result;
                    }
                });

        boolean isAuto = false;
        // A chapter needs paying for only when it is not bought, has a non-zero price and is
        // outside the limited-free window.
        if (!chapter.hasBuy && chapter.price != 0 && !chapter.isFreeLimit) {
            isAuto = true;
        }

        // Automatic purchase also needs the book marked for auto-buy and a logged-in user;
        // otherwise the content is requested directly.
        if (isAuto && isAutoBuy && LoginUtils.isLoggedIn()) {
            // A failed balance query yields an empty MDouBean instead of an error, so the balance
            // check below decides from that bean's field values.
            return ApiServices.getUserApi().property().toSingle().onErrorReturnItem(new MDouBean()).flatMap(new Function<MDouBean, Single<ChapterUrlBean>>() {
                @Override
                public Single<ChapterUrlBean> apply(MDouBean bean) throws Exception {
                    // The request body maps this chapter's seqNum to its price as JSON, one
                    // chapter per purchase.
                    HashMap map = new HashMap<>();
                    map.put(chapter.seqNum, chapter.price);

                    // Coupons count toward the price: M 30 plus mcoupons 20 covers a price of 45
                    // but not 60, in which case the content is requested without buying.
                    boolean isBalanceEnough = bean.M + bean.mcoupons >= chapter.price;
                    if (!isBalanceEnough) {
                        return contentSource;
                    } else {
                        // A failed payment surfaces as an error of this chain, which
                        // loadChapterContents turns into an empty bean.
                        return ApiServices.getTradeApi()
                                .payChapters(chapter.getBookId(), JsonUtils.toJson(map), chapter.price, 0)
                                .toSingle()
                                .flatMap(new Function<CostResult, SingleSource<? extends ChapterUrlBean>>() {
                                    @Override
                                    public SingleSource<? extends ChapterUrlBean> apply(CostResult bean) throws Exception {
                                        // 增加购买成功之后的埋点
                                        UmengStatistics.getInstance().novelUnsealSuccess(view.getBookId());
                                        view.onLoadFailed();

                                        // 购买成功立即保存购买记录
                                        if (bean.getMbeans() > 0) {
                                            // Written before the content is fetched, so the record
                                            // exists even if the content request then fails.
                                            ReadChapterEndAdManager.INSTANCE.addChapterAndSave(chapter.getBookId(), chapter.seqNum);
                                        }

                                        return contentSource;
                                    }
                                });
                    }
                }
            });
        } else {
            // Free, bought or limited-free chapters, or auto-buy off, or no login: fetch directly.
            return contentSource;
        }
    }

    @SuppressLint("CheckResult")
    public void saveToShelf(BookRecordBean bookBean) {
        // The shelf entry takes its fields from the record, with the constant 0L and
        // System.currentTimeMillis() filling the two arguments between updateTime and author.
        BookShelfBean shelfBean = new BookShelfBean(bookBean.bookId, bookBean.bookName, bookBean.bookCover,
                bookBean.resume, bookBean.chapterCount,
                bookBean.wordCount, bookBean.isFinish, bookBean.updateTime,
                0L, System.currentTimeMillis(), bookBean.author, bookBean.price);

        BookShelfHelper.getsInstance().saveBookWithAsync(shelfBean);
    }

    /**
     * 加载章节目录组，必要时先加载前一组
     */
    @SuppressLint("CheckResult")
    public void loadChapterGroupWithPrevious(final BookRecordBean ownBook, final int targetChapter, int groupIndex, final int mode) {
        // Like loadChapterGroup, but the view is told each delivered group's real index together
        // with the mode, and MODE_TWO may add the previous group ahead of the current one.
        final int targetChapterIndex = groupIndex;
        final String bookId = ownBook.bookId;

        // Shares the in-flight set with loadChapterGroup, so either loader blocks the other for
        // the same index.
        if (loadingGroups.contains(targetChapterIndex)) {
            return;
        }

        loadingGroups.add(targetChapterIndex);

        int startSeq = targetChapterIndex * 50 + 1;

        Observable<ChapterListBean> current = ApiServices.getEBookChapterApi()
                .getList(bookId, 50, 1, startSeq)
                .build()
                .map(new Function<ChapterListBean, ChapterListBean>() {
                    @Override
                    public ChapterListBean apply(ChapterListBean chapterList) throws Exception {
                        List<ChapterBean> localChapters = ChapterDao.getInstance().getChapters(bookId);
                        List<ChapterBean> serverChapters = chapterList.getList();

                        for (ChapterBean serverChapterBean : serverChapters) {

                            for (ChapterBean localChapter : localChapters) {
                                if (serverChapterBean.seqNum == localChapter.seqNum) {
                                    serverChapterBean.isRead = true;
                                }
                            }
                            serverChapterBean.isFreeLimit = FreeChapterUtils.INSTANCE.isFreeLimitChapter(
                                    serverChapterBean,
                                    ownBook.freeStartTime,
                                    ownBook.freeEndTime,
                                    ownBook.startChapter,
                                    ownBook.endChapter);
                            serverChapterBean.bookId = bookId;
                            serverChapterBean.chapterTitle = ChapterTitleUtils.format(serverChapterBean.chapterTitle, serverChapterBean.seqNum);
                        }

                        // Tagged with the requested index; the observer below recomputes the index
                        // from the data before notifying the view.
                        chapterList.mGroupIndex = targetChapterIndex;

                        return chapterList;
                    }
                })
                .toObservable();
        // For MODE_TWO, when the target sits in the first 25 chapters of a group after the first,
        // the previous group is requested too. groupIndex 3 gives startSeq 151, and targetChapter 160 is 9 past
        // it, so chapters 101–150 are fetched as well.
        Observable<ChapterListBean> targetZ = (mode == MODE_TWO && targetChapterIndex > 0 && targetChapter - startSeq < 25) ? Observable.concat(
                ApiServices.getEBookChapterApi()
                        .getList(bookId, 50, 1, (targetChapterIndex - 1) * 50 + 1)
                        .build()
                        .map(new Function<ChapterListBean, ChapterListBean>() {
                            @Override
                            public ChapterListBean apply(ChapterListBean chapterList) throws Exception {
                                List<ChapterBean> localChapters = ChapterDao.getInstance().getChapters(bookId);
                                List<ChapterBean> serverChapters = chapterList.getList();

                                for (ChapterBean serverChapterBean : serverChapters) {

                                    for (ChapterBean localChapter : localChapters) {
                                        if (serverChapterBean.seqNum == localChapter.seqNum) {
                                            serverChapterBean.isRead = true;
                                        }
                                    }
                                    serverChapterBean.isFreeLimit = FreeChapterUtils.INSTANCE.isFreeLimitChapter(
                                            serverChapterBean,
                                            ownBook.freeStartTime,
                                            ownBook.freeEndTime,
                                            ownBook.startChapter,
                                            ownBook.endChapter);
                                    serverChapterBean.bookId = bookId;
                                    serverChapterBean.chapterTitle = ChapterTitleUtils.format(serverChapterBean.chapterTitle, serverChapterBean.seqNum);
                                }

                                // The previous group is also tagged with the requested index,
                                // which is why delivery derives the index from each list's first
                                // chapter.
                                chapterList.mGroupIndex = targetChapterIndex;

                                return chapterList;
                            }
                        })
                        .toObservable(), current) : current;

        // With concat the previous group is delivered before the current one.
        targetZ.subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Observer<ChapterListBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ChapterListBean listBean) {
                        deliverGroupWithPrevious(listBean);
                    }

                    protected void deliverGroupWithPrevious(ChapterListBean chapterList) {
                        //获取实际seqnum
                        int firstSeq = chapterList.getList().get(0).seqNum;
                        // Same 0-based mapping as requestChapterList: a list starting at 101
                        // reports 2 and one starting at 151 reports 3, although both carry
                        // mGroupIndex 3.
                        int groupIndex = firstSeq % 50 == 0 ?
                                (firstSeq / 50) - 1 : firstSeq / 50;

                        view.onChapterListPageLoaded(chapterList, groupIndex, mode);
                        // Runs for each list, so in the two-list case the key is released after
                        // the first list is delivered.
                        loadingGroups.remove(targetChapterIndex);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike loadChapterGroup, a failure is reported to the view with the
                        // requested index and mode.
                        view.onChapterRangeChanged(targetChapterIndex, mode);
                        loadingGroups.remove(targetChapterIndex);
                        Log.i("ggg", "1" + e.toString(), new Throwable());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
