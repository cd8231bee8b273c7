/*
 * Counts valid chapter reads of the logged-in user toward an A card the server drops at a
 * configured count, and keeps a per-day treasure box read count. A read starts with startRead,
 * becomes valid when onReadImgOver marks its images done, and is then counted once per chapter id
 * by onChapterChange. Progress is saved through SpUtils under user-specific keys, and each save
 * checks whether to request the drop. A server config, reloaded once a day has passed, supplies
 * the thresholds, and the server's count is merged in by keeping the larger value.
 */
package com.ralrodex.cm.business.page.reader;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.ralrodex.cm.data.R;
import com.teltaza.base.app.Injector;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.ReadCardConfigBean;
import com.teltaza.ebk.provider.api.bean.comic.card.DropACardBean;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;

/**
 * 读A卡, 宝箱
 */

public class ReadCardBusiness {

    /**
     * Each key gets the user id appended by the helpers below, so progress is stored per account.
     */
    private static final String READ_COUNT_KEY = "ACHIEVEMENT_READ_COUNT";                  // 读卡进度本地保存的key
    private static final String BX_READ_COUNT_KEY = "ACHIEVEMENT_BX_READ_COUNT";            // 宝箱读卡进度本地保存的key
    private static final String READ_COUNT_TIME_KEY = "ACHIEVEMENT_READ_COUNT_TIME";        // 宝箱读卡第一次阅读的时间
    private static final String READ_COUNT_COMMIT_TIME_KEY = "ACHIEVEMENT_READ_COUNT_COMMIT_TIME";  // 宝箱读卡提交的时间

    private static final String TAG = "ReadACardBXBusiness";

    private static volatile ReadCardBusiness instance;

    private ReadCardBusiness() {
        init();
    }

    /**
     * The constructor runs init, which does nothing while logged out; init is public and can be
     * called again to load a newly logged-in user's state.
     */
    public static ReadCardBusiness getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ReadCardBusiness.class) {
            if (instance != null) {
                return instance;
            }
            instance = new ReadCardBusiness();
            return instance;
        }
    }

    /**
     * aReadCount is valid reads since the last drop; a successful drop sets it back to 0.
     */
    private int aReadCount;
    private int bxReadCount;
    private long commitTime;       // 读宝箱 提交 信息的时间
    private long bxFirstTime;      // 宝箱读卡第一次阅读的时间
    private long configTime;       // 读卡配置加载的时间

    private ReadSession currentRead; // 当前阅读的章节

    private Disposable configCall;
    private ReadCardConfigBean config; // 读卡的配置信息
    private Disposable dropCardCall;      // 请求掉卡接口

    /**
     * Kept only in memory and cleared by reset, so a chapter is counted at most once while this
     * set lasts.
     */
    private HashSet<String> readChapters = new HashSet<>();  // 已经阅读的章节Id的集合

    public void init() {
        if (isNotLoggedIn()) {
            return;
        }
        // A 卡阅读进度
        aReadCount = SpUtils.getInt(READ_COUNT_KEY + userId(), 0);
        // 读宝箱上次提交时间
        commitTime = SpUtils.getLong(commitTimeKey(), 0);
        // 宝箱读卡第一次阅读时间
        bxFirstTime = SpUtils.getLong(readTimeKey(), 0);

        // 宝箱读卡日期超时 , 重新校准
        if (TimeUtils.isNotToday(bxFirstTime)) {
            // The stored box progress belongs to an earlier day, so both keys are dropped and
            // counting restarts.
            SpUtils.remove(readTimeKey());
            SpUtils.remove(bxReadCountKey());
            bxReadCount = 0;
        } else {
            // 判断宝箱读卡有效
            bxReadCount = SpUtils.getInt(bxReadCountKey(), 0);
        }
        LogUtils.debug(TAG, "init: mBXReadCount:" + bxReadCount + " mAReadCount:" + aReadCount);
        // 加载读卡接口的配置信息
        loadConfig(false);
    }

    @NonNull
    protected String commitTimeKey() {
        return READ_COUNT_COMMIT_TIME_KEY + userId();
    }

    public int getBxReadCount() {
        return bxReadCount;
    }

    public int getAReadCount() {
        return aReadCount;
    }

    /**
     * Clears only in-memory state; stored counts stay, so a later init restores them.
     */
    public void reset() {
        aReadCount = 0;
        bxReadCount = 0;
        currentRead = null;
        config = null;
        readChapters.clear();
    }

    /**
     * @param chapterId 本章Id
     * @param count     图片数量
     */
    public void startRead(String chapterId, int count) {
        if (isNotLoggedIn()) {
            return;
        }
        // 该章节已经阅读
        if (readChapters.contains(chapterId)) {
            return;
        }
        // 同一章节已在阅读中
        if (currentRead != null && currentRead.chapterId.equals(chapterId)) {
            return;
        }
        // 存储数据，开启阅读模式
        currentRead = new ReadSession(chapterId, count * 500);
        LogUtils.debug(TAG, "startRead");
    }


    /**
     * 本章图片阅读完成
     */
    public void onReadImgOver() {
        // Only the first image-over call for a session goes on, so repeated calls count once.
        if (currentRead == null || currentRead.imgOver) {
            return;
        }
        currentRead.setImgOver();
        LogUtils.debug(TAG, "readImgOver");
        // 判断阅读是否有效
        if (isReadingInvalid()) {
            return;
        }
        onChapterChange();
    }


    /**
     * Also public: called for a session whose images are not done, it discards the session without
     * counting.
     */
    public void onChapterChange() {
        // 判断阅读是否有效
        if (isReadingInvalid()) {
            currentRead = null;
            return;
        }
        // 将读过的Id 存下来
        readChapters.add(currentRead.chapterId);
        currentRead = null; // 章节结束
        // 增加读卡进度
        addAReadCount();
        LogUtils.debug(TAG, "onChapterChange 有效阅读 addReadCount: mBXReadCount:" + bxReadCount
                + " mAReadCount:" + aReadCount + " config:" + config);
    }

    /**
     * A 卡进度
     */
    private void addAReadCount() {
        // A 卡必须有进度要求
        if (config != null && config.getAReadCount() <= 0) {
            return;
        }
        aReadCount++;
        // SP 保存读卡进度
        saveAReadCount();
    }

    /**
     * A 卡进度读取保存
     */
    private void saveAReadCount() {
        // Every save runs the drop check, whether it came from a local read or from the server
        // count.
        SpUtils.putInt(READ_COUNT_KEY + userId(), aReadCount);
        // 看数量判断是否可以掉落
        dropACard();
    }

    /**
     * 宝箱读卡
     */
    private void addBxReadCount() {
        if (config != null && config.getBXReadCount() <= 0) {
            return;
        }
        // 当天已经提交过宝箱修改, 不能再修改
        if (!TimeUtils.isNotToday(commitTime)) {
            return;
        }
        // The first box read of a new day stamps that time and restarts the count at 1.
        if (TimeUtils.isNotToday(bxFirstTime)) {
            bxFirstTime = System.currentTimeMillis();
            SpUtils.putLong(readTimeKey(), bxFirstTime);
            bxReadCount = 1;
        } else {
            bxReadCount++;
        }
        SpUtils.putInt(bxReadCountKey(), bxReadCount);
        onLoginChanged();
    }

    private void onLoginChanged() {
    }

    /**
     * 开始读宝箱弹出信息
     */
    private void showBxFirstInfo() {
        if (bxReadCount != 1) {
            return;
        }
        if (config == null) {
            return;
        }
        // The toast shows the reads left: a required 5 with a count of 1 shows 4.
        if (config.getBXReadCount() - bxReadCount <= 0) {
            return;
        }
        ToastUtils.show(ViewUtils.getString(R.string.read_box_first_info,
                new Object[]{config.getBXReadCount() - bxReadCount}));
    }

    @NonNull
    private String readTimeKey() {
        return READ_COUNT_TIME_KEY + userId();
    }

    @NonNull
    private String bxReadCountKey() {
        return BX_READ_COUNT_KEY + userId();
    }

    /**
     * 满足A卡掉落条件
     */
    private void dropACard() {
        // A missing or stale config triggers a reload and this call drops nothing; the next save
        // checks again.
        if (isConfigMissing()) {
            loadConfig(false);
            return;
        }
        // 阅读进度的限制
        if (config.getAReadCount() > aReadCount) {  // 阅读进度不够
            return;
        }
        // Only one drop request runs at a time; a save while one is in flight does nothing more.
        if (!RxUtils.isDisposedOrNull(dropCardCall)) {
            return;
        }
        // 请求掉A卡的接口
        dropCardCall = ApiServices.getAchievementApi()
                .dropACard$Read(2, aReadCount)
                .setUseCache(false)
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new LoadSingleObserver<DropACardBean>() {
                    @Override
                    public void onLoadSuccess(@NonNull DropACardBean bean) {
                        // The server has taken the progress, so the local count and its stored
                        // value go back to zero, the config is force-refreshed, and the reply is
                        // posted through EventBusUtils.
                        aReadCount = 0;
                        SpUtils.remove(READ_COUNT_KEY + userId());
                        loadConfig(true);
                        EventBusUtils.post(bean);
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e1) {
                        e1.interceptAll();
                    }
                });
    }

    /**
     * 请求读卡的配置信息
     */
    private void loadConfig(boolean refresh) {
        if (isNotLoggedIn()) {
            return;
        }
        // The version parameter comes from TimeUtils.getDateVersion; refresh true asks for a
        // forced refresh.
        ApiServices.getAchievementApi()
                .getReadCardConfig()
                .addParam("version", TimeUtils.getDateVersion())
                .setForceRefresh(refresh)
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<ReadCardConfigBean>() {
                    @Override
                    public void onLoadSuccess(@NonNull ReadCardConfigBean bean) {
                        config = bean;
                        configTime = System.currentTimeMillis();
                        // The server read count is fetched only when the A card needs reads.
                        if (config.getAReadCount() > 0) {
                            loadReadCount();
                        }
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e1) {
                        e1.interceptAll();
                    }
                });
    }

    /**
     * 读A卡进度
     */
    private void loadReadCount() {
        ApiServices.getAchievementApi()
                .getReadCount()
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        updateReadCount((ParamMap) o);
                    }

                    public void updateReadCount(ParamMap map) throws Exception {
                        int readCount = map.getInt("readCount");
                        // An equal count changes nothing and skips the save and drop check.
                        if (readCount == aReadCount) {
                            return;
                        }
                        if (config != null && config.getAReadCount() <= 0) {
                            return;
                        }
                        LogUtils.debug(TAG, "readCount update: mAReadCount:" + aReadCount + " readCount:"
                                + readCount);
                        // 取本地与服务器进度中较大的值
                        aReadCount = Math.max(aReadCount, readCount);
                        saveAReadCount();
                    }
                });
    }

    // region private util method

    private boolean isNotLoggedIn() {
        return !Injector.getHost().isLoggedIn();
    }

    private String userId() {
        return Injector.getHost().getUserId();
    }

    private boolean isReadingInvalid() {
        // A read is valid only when a session exists, its images are done and isTimeout reports
        // false.
        return currentRead == null
                || !currentRead.imgOver
                || currentRead.isTimeout();
    }

    private boolean isConfigMissing() {
        return config == null || TimeUtils.isNotToday(configTime);
    }

    // endregion

    private static class ReadSession {

        private String chapterId;
        private boolean imgOver;    // 图片是否已读完

        private int delayMs;
        private long startTime;

        ReadSession(String chapterId, int delay) {
            this.chapterId = chapterId;             // 章节Id 标识
            delayMs = delay;
            startTime = SystemClock.elapsedRealtime();
        }

        void setImgOver() {
            imgOver = true;
        }

        boolean isTimeout() {
            return false;
        }
    }
}
