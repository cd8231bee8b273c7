/*
 * Builds the task page model: the task list, series task, sign-in task and recommend config are
 * requested together, plus a video ad when AdManager reports id 102 enabled, and zipped into one
 * TaskListBean. The task list is filtered to known types as it arrives; the merge then copies in
 * the sign-in, recommend and series data and either fills or drops the type 2002 entry. Other
 * public methods load single pieces, such as recommend config, award or sales book, and
 * reportTaskProgress pushes an all-complete flag to the host.
 */
package com.ralrodex.cm.business;

import android.support.annotation.NonNull;

import com.ralrodex.cm.ui.task.TaskVideoPlayer;
import com.teltaza.base.app.Injector;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.Packing;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.base.tools.functional.Consumer;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.ebk.provider.ad.AdManager;
import com.teltaza.ebk.provider.ad.wanka.WanKaAd;
import com.teltaza.ebk.provider.ad.wanka.WanKaAdManager;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.ServerConfigManager;
import com.teltaza.ebk.provider.api.bean.comic.AwardBean;
import com.teltaza.ebk.provider.api.bean.comic.ProcessBean;
import com.teltaza.ebk.provider.api.bean.comic.SalesBookBean;
import com.teltaza.ebk.provider.api.bean.comic.SeriesTaskBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInBean;
import com.teltaza.ebk.provider.api.bean.comic.TaskItemBean;
import com.teltaza.ebk.provider.api.bean.comic.TaskListBean;
import com.teltaza.ebk.provider.api.bean.comic.TaskRecommendBean;
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

public class TaskLoader {
    /**
     * Single.zip waits for every source before merging, and an error from any source without an
     * onErrorReturnItem fallback, such as the task list, sign-in or recommend request, fails the
     * whole result.
     */
    public Single<TaskListBean> loadTaskList(boolean isRoughCache) {
        if (!AdManager.isAdEnabled(102)) {
            return Single.zip(
                    fetchTaskList(isRoughCache),
                    fetchSeriesTask(isRoughCache),
                    fetchSignTask(isRoughCache),
                    fetchRecommend(isRoughCache),
                    this::mergeTaskList);
        }
        return Single.zip(
                fetchTaskList(isRoughCache),
                fetchSeriesTask(isRoughCache),
                fetchSignTask(isRoughCache),
                fetchVideoAd(isRoughCache),
                fetchRecommend(isRoughCache),
                this::mergeTaskListWithAd);
    }

    /**合并任务列表*/
    private TaskListBean mergeTaskList(TaskListBean taskListBean,
                                       SeriesTaskBean seriesTaskBean,
                                       SignInBean signInBean,
                                       TaskRecommendBean taskRecommendBean) throws Exception {
        if (signInBean != null) {
            taskListBean.mSignInBean = signInBean;
        }
        setRecommend(taskListBean, taskRecommendBean);
        fillSeriesTask(taskListBean, seriesTaskBean);
        // No ad was requested in this branch, so the type 2002 entry is removed; indexOfType
        // returns only the last match, so one entry goes.
        removeTaskItem(taskListBean, 2002);
        return taskListBean;
    }

    /**合并包含广告的任务列表*/
    private TaskListBean mergeTaskListWithAd(TaskListBean taskListBean, SeriesTaskBean seriesTaskBean, SignInBean signInBean, Packing advertise,
                                             TaskRecommendBean taskRecommendBean) throws Exception {
        if (signInBean != null) {
            taskListBean.mSignInBean = signInBean;
        }
        setRecommend(taskListBean, taskRecommendBean);
        fillSeriesTask(taskListBean, seriesTaskBean);
        setVideoAd(taskListBean, advertise);
        return taskListBean;
    }

    /**设置推荐配置*/
    private void setRecommend(TaskListBean taskList, TaskRecommendBean taskRecommendBean) {
        // Attached only when the progress total is above zero and the ad list is non-empty;
        // otherwise mTaskRecommendBean keeps its prior value. Example: total 3 with an empty ad
        // list leaves it unset.
        if (taskRecommendBean.process.total > 0 && taskRecommendBean.mWankaAdList != null && taskRecommendBean.mWankaAdList.size() != 0){
            taskList.mTaskRecommendBean = taskRecommendBean;
        }
    }

    /**设置广告*/
    private void setVideoAd(TaskListBean taskList, Packing<VideoAdBean> advertise) {
        // A list without a type 2002 entry is left untouched even if an ad arrived; with an entry,
        // an empty packing removes it instead of leaving it without an ad bean.
        int index = indexOfType(taskList, 2002);
        VideoAdBean videoAdBean = advertise.getData();
        if (index != -1) {
            if (videoAdBean != null) {
                taskList.gList().get(index).mVideoAdBean = videoAdBean;
            } else {
                taskList.gList().remove(index);
            }
        }
    }

    /**移除某个type*/
    private void removeTaskItem(TaskListBean data, int type) {
        int index = indexOfType(data, type);
        if (index != -1) {
            data.gList().remove(index);
        }
    }

    private Single<TaskListBean> fetchTaskList(boolean isRoughCache) {
        // Filtering happens in map, so every caller, including reportTaskProgress, sees the list
        // without hidden or unknown types.
        return ApiServices.getTaskApi().getListV2()
                .setRoughCache(isRoughCache)
                .toSingle()
                .map((this::removeHidden));
    }

    /**移除隐藏的任务*/
    private TaskListBean removeHidden(TaskListBean taskListBean) throws Exception {
        ArrayList<TaskItemBean> list = taskListBean.gList();
        // Runs backwards so removing index i does not shift items still to be checked; a forward
        // loop would skip the item after each removal.
        for (int i = list.size() - 1; i > -1; i--) {
            if (shouldRemove(list.get(i))) {
                list.remove(i);
            }
        }
        return taskListBean;
    }

    /**连续任务*/
    private Single<SeriesTaskBean> fetchSeriesTask(boolean isRoughCache) {
        // An error becomes an empty SeriesTaskBean so the zip can still complete; fillSeriesTask
        // skips it when its seriesId is not positive.
        return ApiServices.getTaskApi().seriesTask().setRoughCache(isRoughCache).toSingle().onErrorReturnItem(new SeriesTaskBean());
    }

    /**视频广告*/
    public Single<Packing<VideoAdBean>> fetchVideoAd(boolean isRoughCache) {
        return TaskVideoPlayer.Companion.getAdTaskDataSrc(isRoughCache);
    }

    /**获取推荐配置*/
    public Single<TaskRecommendBean> fetchRecommend(boolean isRoughCache){
        // Pairs the WanKa ads loaded with argument 3 with the ad process config, stores the list
        // on the config bean and emits that bean; the raw BiFunction casts both values, so a type
        // mismatch fails at runtime.
        return WanKaAdManager.loadImpelAds(3).zipWith(
                ApiServices.getAdApi().getAdProcess().setRoughCache(isRoughCache).build(),
                new BiFunction() {

                    @Override
                    public Object apply(Object o, Object o2) throws Exception {
                        return attachAdList((ArrayList) o, (TaskRecommendBean) o2);
                    }

                    public TaskRecommendBean attachAdList(ArrayList<WanKaAd> wankaAdList, TaskRecommendBean process) throws Exception {
                        process.mWankaAdList = wankaAdList;
                        return process;
                    }
                });
    }

    public void loadRecommend(boolean isRoughCache, Consumer<TaskRecommendBean> callback){
        // Same pairing as fetchRecommend, moved from io to main by RxUtils: success passes the
        // bean to the callback, any error passes null, so callbacks must accept null. The
        // Disposable is not kept.
        RxUtils.ioToMainSingle(WanKaAdManager.loadImpelAds(3).zipWith(
                ApiServices.getAdApi().getAdProcess().setRoughCache(isRoughCache).build(),
                (o, o2) -> attachWankaAds(o, o2))).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable b) {

            }

            @Override
            public void onSuccess(Object o) {
                notifyRecommend((TaskRecommendBean) o);
            }

            public void notifyRecommend(TaskRecommendBean process) {
                callback.accept(process);
            }

            @Override
            public void onError(Throwable e) {
                callback.accept(null);
            }
        });
    }

    private static TaskRecommendBean attachWankaAds(Object o, Object o2) throws Exception {
        TaskRecommendBean process = (TaskRecommendBean) o2;
        process.mWankaAdList = (ArrayList<WanKaAd>) o;
        return process;
    }

    /**获取销售书籍*/
    public Single<SalesBookBean> fetchSalesBook(boolean isRoughCache) {
        // An error becomes an empty SalesBookBean so it cannot fail the sign-in zip in
        // TaskPresenter; mergeSalesBook there keeps only beans with a bookName.
        return ApiServices.getRecommendApi().forSignTask().setRoughCache(isRoughCache).toSingle().onErrorReturnItem(new SalesBookBean());
    }

    /**获取签到任务*/
    public Single<SignInBean> fetchSignTask(boolean isRoughCache) {
        // The date sent is today's, formatted by TimeUtils from the current clock; with no error
        // fallback, a failure here fails loadTaskList.
        return ApiServices.getTaskApi().getSignTask(TimeUtils.formatDate(System.currentTimeMillis())).setRoughCache(isRoughCache).toSingle();
    }

    /**获取任务奖励*/
    private Single<AwardBean> fetchAward(int taskId, boolean isRoughCache) {
        return ApiServices.getTaskApi().getUserTaskReward(taskId).toSingle();
    }

    /**
     * Only error code -200 is intercepted and answered with null; for any other failure this
     * observer neither calls the handler nor intercepts.
     */
    public void loadAward(int taskId, boolean isRoughCache, @NonNull Consumer<AwardBean> responseHandler) {
        RxUtils.ioToMainSingle(fetchAward(taskId, isRoughCache)).subscribe(new LoadSingleObserver<AwardBean>() {
            @Override
            public void onLoadSuccess(AwardBean awardBean) {
                responseHandler.accept(awardBean);
            }

            @Override
            public void onLoadFailed(LoadException error) {
                if (error.getErrorCode() == -200) {
                    error.intercept();
                    responseHandler.accept(null);
                }
            }
        });
    }

    public void reportTaskProgress(@NonNull Consumer<ProcessBean> responseHandler) {
        RxUtils.ioToMainSingle(fetchTaskList(true)).subscribe(new LoadSingleObserver<TaskListBean>() {
            @Override
            public void onLoadSuccess(TaskListBean taskListBean) {
                if (taskListBean != null) {
                    // Counts only items flagged for reporting and sets the host flag when all of
                    // them are complete. Example: 4 flagged and 4 complete gives true, 3 complete
                    // gives false, and none flagged gives 0 == 0, so true.
                    int totalTask = 0;
                    int completeTask = 0;
                    ArrayList<TaskItemBean> list = taskListBean.gList();
                    for (TaskItemBean taskItemBean : list) {
                        if (taskItemBean.isReportToFinishTask()) {
                            totalTask++;
                            if (taskItemBean.isTaskComplete()) {
                                completeTask++;
                            }
                        }
                    }
                    Injector.getHost().setAllTaskComplete(completeTask == totalTask);
                }
                // The handler always gets null; it marks the end of the work.
                responseHandler.accept(null);
            }

            @Override
            public void onLoadFailed(LoadException error) {
                // On failure the host flag is set to false before the handler runs.
                Injector.getHost().setAllTaskComplete(false);
                responseHandler.accept(null);
                error.intercept();
            }
        });
    }

    private Single<ProcessBean> fetchProcess() {
        return ApiServices.getTaskApi().getProcess().setRoughCache(true).toSingle().onErrorReturnItem(new ProcessBean());
    }

    /**填充任务*/
    private void fillSeriesTask(TaskListBean data, SeriesTaskBean bean) {
        // Overwrites the last type 2001 entry with the series fields; with no such entry, no bean
        // or a seriesId of zero or less, the server's entry stays as sent.
        int index = indexOfType(data, 2001);
        if (index == -1) {
            return;
        }
        if (bean == null) {
            return;
        }
        if (bean.seriesId <= 0) {
            return;
        }
        TaskItemBean taskItemBean = data.gList().get(index);
        taskItemBean.name = bean.name;
        taskItemBean.resume = bean.resume;
        taskItemBean.icon = bean.icon;
        taskItemBean.target = bean.target;
        taskItemBean.process = bean.process;
        taskItemBean.exp = bean.exp;
        taskItemBean.state = bean.state;
        // Stored as text on the item: 12 becomes "12".
        taskItemBean.seriesId = bean.seriesId + "";
    }

    /**
     * Scans from the end and returns the index of the last item of the given type, or -1 for a
     * null bean or empty list. Example: types [3, 2002, 5, 2002] and 2002 give 3.
     */
    private int indexOfType(TaskListBean data, int type) {
        if (data == null) {
            return -1;
        }
        List<TaskItemBean> list = data.gList();
        if (list.size() == 0) {
            return -1;
        }
        for (int index = list.size() - 1; index > -1; index--) {
            if (type == list.get(index).type) {
                return index;
            }
        }
        return -1;
    }

    private boolean shouldRemove(TaskItemBean taskItemBean) {
        // Type 2002 items are dropped while version checking is reported, although 2002 is on the
        // known list below.
        if (taskItemBean.type == 2002 && ServerConfigManager.isVersionChecking()) {//屏蔽视频广告
            return true;
        }
        // 只保留已知类型的任务
        return !(taskItemBean.type == 3 ||
                taskItemBean.type == 4 ||
                taskItemBean.type == 5 ||
                taskItemBean.type == 6 ||
                taskItemBean.type == 7 ||
                taskItemBean.type == 8 ||
                taskItemBean.type == 10 ||
                taskItemBean.type == 11 ||
                taskItemBean.type == 1001 ||
                taskItemBean.type == 1002 ||
                taskItemBean.type == 1003 ||
                taskItemBean.type == 2001 ||
                taskItemBean.type == 2002 ||
                taskItemBean.type == 2003 ||
                taskItemBean.type == 1 ||
                taskItemBean.type == 2004);
    }
}
