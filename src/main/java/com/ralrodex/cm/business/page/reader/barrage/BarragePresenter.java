/*
 * Drives chapter comments shown as a barrage over reader images through a BarrageView. A
 * per-chapter ChapterBarrageState caches the total count, a version string and comments grouped by
 * image sequence. Loading goes count, then version, then the full chapter list when the count is
 * within getBatchLimit; larger chapters are fetched per image in fetchBarrages. Showing is delayed
 * one second by scheduleShow and can be paused or cancelled. Sending uses the text kept by send,
 * and on success updates the view and the chapter state. All subscriptions go into the
 * CompositeDisposable supplied by the caller.
 */
package com.ralrodex.cm.business.page.reader.barrage;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.ralrodex.cm.business.ErrorMessages;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.data.R;
import com.ralrodex.cm.data.SettingManager;
import com.ralrodex.cm.event.base.NeedBindPhoneEvent;
import com.ralrodex.cm.business.page.reader.ChapterBarrageState;
import com.teltaza.base.app.Injector;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.rx.LoadCompletableObserver;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.DelayTask;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BarrageCountItem;
import com.teltaza.ebk.provider.api.bean.comic.BarrageItemBean;
import com.teltaza.ebk.provider.api.bean.comic.BarrageListBean;
import com.teltaza.ebk.provider.api.bean.comic.BarrageVersionBean;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class BarragePresenter implements EditSubmitContact.Business {
    /**
     * Values passed to view.setBarrageState: NORMAL a second after showing starts, FULL when the
     * user closes the barrage.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FULL = 2;

    private BarrageView view;
    /**
     * Starts from the saved setting at construction; openBarrage and closeBarrage change it only
     * in memory.
     */
    private boolean enabled = SettingManager.isBarrageOpen(); // 是否是打开状态
    /**
     * Filled lazily by getChapterState; entries are never removed.
     */
    private HashMap<String, ChapterBarrageState> chapterStates = new HashMap<>(); // <chapterId, state>
    /**
     * Holds the pending delayed show; its running state keeps scheduleShow from stacking tasks.
     */
    private DelayTask delayedTask = new DelayTask();
    private boolean paused; // 暂停弹幕展示
    private CompositeDisposable disposables;

    /**
     * One slot for all chapters: while any version load is running, prefetchBarrages starts no
     * other.
     */
    private Disposable fetchDisposable; // 评论请求的流程
    /**
     * Set by send and read by sendBarrage.
     */
    private String pendingText; // 待发送的文本

    /**
     * Mirrors the "is_barrage_help_close" preference so the help tip is shown until the user
     * dismisses it once.
     */
    private boolean helpClosed = false;

    /**
     * Registers itself with the view first, so the view can call back from then on.
     */
    public BarragePresenter(BarrageView view, CompositeDisposable disposables) {
        this.view = view;
        this.disposables = disposables;
        this.view.attachPresenter(this);
        helpClosed = SpUtils.getBoolean("is_barrage_help_close", false);
    }

    public void loadChapterState(final String chapterId) {
        if (StringUtils.isEmpty(chapterId)) {
            return;
        }
        // Runs only the first time a chapter's state is created; if fetchBarrages or openBarrage
        // created it earlier, this returns without refreshing.
        if (chapterStates.containsKey(chapterId)) { // 已经加载过
            return;
        }

        final ChapterBarrageState state = getChapterState(chapterId);
        view.setBarrageVisible(enabled);
        // Prefetch runs in the count callback because prefetchBarrages returns at once while the
        // count is zero or less.
        refreshCount(state,
              new Action() {
                  @Override
                  public void run() throws Exception {
                      prefetchBarrages(state);
                  }
              });
        view.setControlsVisible(true);
        if (!helpClosed) {
            view.setHelpTipVisible(true);
        }
    }

    /**
     * 点击关闭弹幕引导页的时候
     */
    public void dismissHelp() {
        // The preference is written only on the first dismissal; the scroll reset happens on every
        // call.
        if (!helpClosed) {
            helpClosed = true;
            SpUtils.putBoolean("is_barrage_help_close", true);
            view.setHelpTipVisible(false);
        }
        view.resetScroll();
    }

    /**
     * 点击打开
     */
    public void openBarrage(String chapterId) {
        // Only the switch from disabled to enabled prefetches; a call while already enabled
        // returns immediately.
        if (!enabled) {
            enabled = true;
            view.setBarrageVisible(true);
            UmengStatistics.getInstance().barrageClick("打开");
        } else {
            return;
        }
        if (StringUtils.isEmpty(chapterId)) {
            return;
        }
        ChapterBarrageState state = getChapterState(chapterId);
        prefetchBarrages(state);
    }

    /**
     * 点击关闭
     */
    public void closeBarrage() {
        // Only the switch from enabled to disabled sets the FULL state and cancels any pending
        // show.
        if (enabled) {
            enabled = false;
            view.setBarrageVisible(false);
            UmengStatistics.getInstance().barrageClick("关闭");
        } else {
            return;
        }
        view.setBarrageState(TYPE_FULL);
        pauseBarrage();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 开始预加载，有可能已经开始
     */
    public void prefetchBarrages(final ChapterBarrageState state) {
        // Clears paused even when returning early, so a later completed version load is not
        // blocked by an older pause.
        paused = false;
        if (!isEnabled() || state.getCount() <= 0) { // 未启用弹幕或总数为0
            return;
        }
        if (StringUtils.isEmpty(state.getVersion())) { // version未加载
            if (!RxUtils.isDisposedOrNull(fetchDisposable)) { // 正在加载中
                return;
            }
            // When the version flow completes, display starts unless pauseBarrage was called while
            // it ran.
            fetchDisposable = fetchVersionFlow(state).subscribe(new Action() {
                @Override
                public void run() throws Exception {
                    if (paused) { // 已经暂停
                        return;
                    }
                    scheduleShow();
                }
            });
            disposables.add(fetchDisposable);
        } else { // 已有版本号
            scheduleShow();
        }
    }

    /**
     * Cancelling the delayed task stops a show that has not started yet; paused also stops the one
     * queued after a version load.
     */
    public void pauseBarrage() {
        paused = true;
        delayedTask.cancel();
    }

    /**
     * 请求/获取弹幕数据
     *
     * @param imgSeq    图片序列
     * @param chapterId 章节id
     * @return 本图片对应的弹幕集合
     */
    public Single<ArrayList<BarrageItemBean>> fetchBarrages(final int imgSeq, final String
            chapterId) {
        final ChapterBarrageState state = getChapterState(chapterId);
        // With the count at or below the limit, comments come from the chapter cache, giving an
        // empty list if the cache has not been filled; e.g. 50 comments in release read the cache,
        // 150 call the API for this image.
        if (state.getCount() <= getBatchLimit()) { // 直接从缓存取
            return Single.just(getCachedBarrages(imgSeq, state));
        }
        // Network errors become an empty list, so subscribers never see a failure.
        return ApiServices.getBarrageApi().getList(chapterId, imgSeq, state.getVersion())
              .loadOnBackground()
              .map(new Function<BarrageListBean, ArrayList<BarrageItemBean>>() {
                  @Override
                  public ArrayList<BarrageItemBean> apply(@io.reactivex.annotations.NonNull
                                                                  BarrageListBean barrageListBean) throws Exception {
                      return barrageListBean.gList();
                  }
              }).onErrorReturnItem(new ArrayList<BarrageItemBean>());
    }

    /**
     * 阅读页面展示某章节
     */
    public void onChapterShown(String chapterId) {
        // Showing a chapter clears the input, hides the controls and re-enables a closed barrage,
        // so closeBarrage lasts only until the next chapter is shown.
        if (StringUtils.isEmpty(chapterId)) {
            return;
        }
        // 首先加载表情图
        FaceImgManager.getInstance();
        view.clearInput();
        view.setControlsVisible(false);
        if (!isEnabled()) { // 弹幕本身关闭时将其打开
            openBarrage(chapterId);
        }
    }

    /**
     * 获取章节弹幕/评论的状态
     */
    public ChapterBarrageState getChapterState(String chapterId) {
        // Always returns a state, creating and storing an empty one for an unseen id.
        ChapterBarrageState state;
        if (chapterStates.containsKey(chapterId)) {
            state = chapterStates.get(chapterId);
        } else {
            state = new ChapterBarrageState(chapterId);
            chapterStates.put(chapterId, state);
        }
        return state;
    }

    @Override
    public void send(String text) {
        // Empty text is rejected with a tip; otherwise it is kept for sendBarrage and the input
        // dialog is shown.
        if (StringUtils.isEmpty(text)) {
            ToastUtils.showTip(R.string.barrage_not_empty);
            return;
        }
        pendingText = text;
        view.showInputDialog(text);
    }

    /**
     * 发送弹幕
     *
     * @param imgSeq    图片序列
     * @param nickName  自身昵称
     * @param chapterId 章节id
     */
    public void sendBarrage(final int x, final int y, final int imgSeq,
                            final String nickName, final String portrait, final String chapterId) {
        // Reads the text kept by send; x and y are sent as the position of the comment on the
        // image.
        final String text = pendingText;
        if (StringUtils.isEmpty(text)) {
            ToastUtils.showTip(R.string.barrage_not_empty);
            return;
        }
        ApiServices.getBarrageApi().commit(chapterId, imgSeq, x, y, text)
              .observeOn(RxSchedulers.mainThread())
              .subscribe(new LoadCompletableObserver(disposables) {
                  @Override
                  protected void onLoadComplete() {
                      ToastUtils.showToast(R.string.barrage_send_succeed);
                      UmengStatistics.getInstance().barrageSend();
                      String image = FaceImgManager.getInstance().findImageByKeyword(text);
                      if (!StringUtils.isEmpty(image)) { // 等于null 不显示
                          view.showNotice(image);
                      }
                      // The view is cleared before the new comment is added, so it shows on its
                      // own immediately.
                      view.refreshBarrageList(); // 更新列表

                      view.clearBarrages(); // 清除全部旧状态
                      // 新增评论/弹幕即时展示
                      BarrageItemBean item = new BarrageItemBean(x, y, text, imgSeq, nickName,
                            portrait);
                      view.addBarrageItem(item, chapterId);

                      // 总数更新到当前章节
                      ChapterBarrageState state = getChapterState(chapterId);
                      refreshCount(state, null);
                      // The local count is raised at once; the refreshCount request started above
                      // later replaces it with the server total when it answers.
                      state.setCount(state.getCount() + 1); // 先假设自己发送了弹幕
                      // 检查版本是否更新
                      disposables.add(fetchVersionFlow(state).subscribe());
                  }

                  @Override
                  protected void onLoadFailed(@io.reactivex.annotations.NonNull LoadException e) {
                      // Code 20034 always posts the bind-phone event; then only one toast shows,
                      // chosen in order: resolved message, code 20401, or a generic failure unless
                      // the code is ignored.
                      int errorCode = e.getErrorCode();
                      String msg = ErrorMessages.resolveErrorMessage(e.getErrorCode(),
                            e.getErrorMsg());
                      if (e.getErrorCode() == 20034) { //需要绑定手机号码
                          EventBusUtils.post(new NeedBindPhoneEvent(R.string.need_bind_phone_for_barrage, "阅读页"));
                          e.intercept();
                      }
                      if (!StringUtils.isEmpty(msg)) {
                          ToastUtils.showToast(msg);
                          e.intercept();
                      } else if (errorCode == 20401) {
                          ToastUtils.showToast(R.string.barrage_illegality_info);
                          e.intercept();
                      } else if (!ErrorMessages.isIgnoredError(e.getErrorCode())) {
                          ToastUtils.showToast(R.string.barrage_send_fail);
                          e.intercept();
                      }
                  }
              });
    }

    public void deleteBarrage(String commentId) {
        // Success shows a toast; failures are not handled here.
        ApiServices.getBarrageApi().delete(commentId)
              .observeOn(RxSchedulers.mainThread())
              .subscribe(new LoadCompletableObserver() {
                  @Override
                  protected void onLoadComplete() {
                      ToastUtils.showToast(R.string.barrage_delete_succeed);
                  }

                  @Override
                  protected void onLoadFailed(@io.reactivex.annotations.NonNull LoadException e) {

                  }
              });
    }

    /**
     * 开始显示弹幕
     */
    private void scheduleShow() {
        // Does nothing while disabled or while a show is already pending; the enabled check
        // repeats inside the task because closeBarrage may run during the delay.
        if (!isEnabled() || delayedTask.isRunning()) {
            return;
        }
        delayedTask.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isEnabled()) {
                    return;
                }
                view.setBarrageState(TYPE_NORMAL);
            }
        }, 1000L);
    }

    /**
     * 更新数据总数
     */
    private void refreshCount(final ChapterBarrageState state, final Action onDone) {
        // A failed count request yields an empty BarrageCountItem instead of an error, so the view
        // refresh and onDone still run on the main thread.
        disposables.add(ApiServices.getBarrageApi().getCountByChapter(state.getChapterId())
                    .loadOnBackground()
                    .onErrorReturnItem(new BarrageCountItem())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new Consumer<BarrageCountItem>() {
                        @Override
                        public void accept(BarrageCountItem data) throws Exception {
                            state.setCount(data.total);
                            view.refreshChapter(state);
                            if (onDone != null) {
                                onDone.run();
                            }
                        }
                    })
        );
    }

    @NonNull
    private ArrayList<BarrageItemBean> getCachedBarrages(int imageSeq, ChapterBarrageState
            state) {
        // Never returns null, so callers can use the list directly.
        ArrayList<BarrageItemBean> items = state.getBarrages().get(imageSeq);
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    private int getBatchLimit() {
        // Counts above this (20 in debug, 100 otherwise) are loaded per image instead of as a
        // whole chapter.
        return Injector.getHost().isDebugMode() ? 20 : 100;
    }

    private Completable fetchVersionFlow(final ChapterBarrageState state) {
        // Stores the fetched version in the state as soon as it arrives.
        Completable completable = ApiServices.getBarrageApi()
              .getVersion(state.getChapterId())
              .loadOnBackground()
              .doOnSuccess(new Consumer<BarrageVersionBean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull BarrageVersionBean data) throws Exception {
                        state.setVersion(data.version);
                    }
                })
              .ignoreElement();
        // The count is checked when the flow is built, not when it runs.
        if (state.getCount() > getBatchLimit()) {
            return completable;
        }
        // 弹幕数据没超限,再组合拿取章节的后续流程
        return completable.andThen(Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {
                return fetchChapterFlow(state);
            }
        }));
    }

    private Completable fetchChapterFlow(final ChapterBarrageState state) {
        // Requests the whole chapter, using the known count as the size.
        return ApiServices.getBarrageApi().getListByChapter(state.getChapterId(),
              state.getCount(), state.getVersion())
              .loadOnBackground()
              .doOnSuccess(new Consumer<BarrageListBean>() {
                  @Override
                  public void accept(@io.reactivex.annotations.NonNull BarrageListBean barrageList) throws Exception {
                      ArrayList<BarrageItemBean> items = barrageList.gList();
                      storeBarrages(items, state.getBarrages());
                  }
              })
              .ignoreElement();
    }

    @NonNull
    private void storeBarrages(@io.reactivex.annotations.NonNull ArrayList<BarrageItemBean> items,
                               SparseArray<ArrayList<BarrageItemBean>> barrages) {
        // Replaces the whole cache, then groups by image sequence: items with seq 1, 1, 3 give key
        // 1 with two items and key 3 with one.
        barrages.clear();
        for (BarrageItemBean item : items) {
            int sequence = item.imgSeq;
            if (barrages.get(sequence) == null) {
                barrages.put(sequence, new ArrayList<BarrageItemBean>());
            }
            barrages.get(sequence).add(item);
        }
    }

    /**
     * Clears comments from the screen but keeps the cached state and the enabled flag.
     */
    public void hideBarrage() {
        view.clearBarrages();
        view.setControlsVisible(true);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onDetach() {

    }
}
