/*
 * Enum of API endpoints. A constant named Group_action maps to the URL "/Api/Group/action", and
 * urlOf maps such a URL back again. Each constant can carry a response type for JSON parsing, a
 * cache time in seconds and cache labels. MtTask reads the type and cache time, and TaskMgr passes
 * the labels to CacheManager. nameOf and urlOf return UNDEFINED for names with no constant.
 */
package com.ralrodex.fk2.api.config;

import com.google.gson.reflect.TypeToken;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.GuildBean;
import com.teltaza.ebk.provider.api.bean.comic.LevelBean;
import com.teltaza.ebk.provider.api.bean.comic.MineRankBean;
import com.teltaza.ebk.provider.api.bean.comic.MsgNumBean;
import com.teltaza.ebk.provider.api.bean.comic.ReactiveBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoBannerBean;
import com.teltaza.ebk.provider.api.bean.comic.SearchHotBean;
import com.teltaza.ebk.provider.api.bean.comic.SearchThinkBean;
import com.teltaza.ebk.provider.api.bean.comic.SortBean;
import com.teltaza.ebk.provider.api.bean.comic.TaskListBean;
import com.teltaza.ebk.provider.api.bean.comic.UpdateInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.UpgradeAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.UpgradeAwardConfigBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.UserRankItemBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.teltaza.ebk.provider.api.bean.comic.base.RecBookBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public enum ApiType {

    /**
     * Fallback for unknown names; it has no data type, and its URL is "/Api/UNDEFINED".
     */
    UNDEFINED,

    /**
     * No data type, so the response is not parsed and the data is null.
     */
    Achievement_setCover,

    Activity_getRegGuide(GuildBean.class, 86400),  //新手礼包
    Activity_reactive(ReactiveBean.class, 86400),  //老用户召回的弹窗
    Activity_getReactiveAward,
    /**
     * Has a data type but keeps the default cache time of 0.
     */
    Activity_appUpgrade(UpgradeAwardConfigBean.class),
    Activity_getAppUpgradeReward(UpgradeAwardBean.class),

    //所有漫画
    Banners_getList(RecoBannerBean.class, 3600),
    Category_getList(SortBean.class, 3600),

    Legs_bind(ParamMap.class),
    Legs_getStatus(MineRankBean.class, 300),

    /**
     * The anonymous TypeToken subclass keeps the full generic type ArrayList of BookBean for Gson;
     * 43200 seconds is twelve hours.
     */
    Machinerecommend_getBooks(new TypeToken<ArrayList<BookBean>>() {
    }.getType(), 43200),

    Message_getStatistcsByNew(MsgNumBean.class),

    //排行榜
    Rank_topConsume(new TypeToken<BaseListBean<UserRankItemBean>>() {
    }.getType(), 300),
    Rank_upstart(new TypeToken<BaseListBean<ParamMap>>() {
    }.getType(), 43200),

    Search_getRecWords(SearchHotBean.class, 3600),
    Search_suggestion(SearchThinkBean.class),
    Search_getRecBook(new TypeToken<List<RecBookBean>>() {
    }.getType(), 3600),

    Subscribe_add, //添加 订阅
    Subscribe_cancel, //取消 订阅
    Subscribe_getUpdateNum(ParamMap.class, 3600),

    Task_doGiveScore,
    /**
     * Cache time 600 seconds, with labels {5, 3, 7, 14} used by TaskMgr's expiry check.
     */
    Task_getList(TaskListBean.class, 600, 5, 3, 7, 14),  //任务列表
    Task_doRead,  //单次阅读
    Task_doShare,   //分享
    Task_doReadByTime,  //各项任务上报阅读时间

    /**
     * Binds to the varargs constructor: cache time 1 second and labels {5, 8}.
     */
    User_getInfo(UserInfoBean.class, 1, 5, 8), //取出用户信息
    User_editInfo,
    User_getPrivilege(LevelBean.class, 3600),

    Version_incrGrayCount,
    Version_check(UpdateInfoBean.class);

    private Type mDataType;
    /**
     * Zero applies to every constant whose constructor sets no cache time.
     */
    private int mCacheExpTime = 0;  //默认不做缓存
    /**
     * Stays null for constants without labels, and checkTask passes that null on to CacheManager.
     */
    private int[] mLabels;

    ApiType() {
    }

    ApiType(Type dataType) {
        mDataType = dataType;
    }

    ApiType(Type dataType, int cacheExpTime) {
        this.mDataType = dataType;
        this.mCacheExpTime = cacheExpTime;
    }

    ApiType(Type dataType, int cacheExpTime, int... labels) {
        // Delegates so the type and cache time are set in one place.
        this(dataType, cacheExpTime);
        this.mLabels = labels;
    }


    public Type getDataType() {
        return mDataType;
    }

    /**
     * @return 单位：秒
     */
    public int getCacheExpTime() {
        return mCacheExpTime;
    }

    public int[] getLabels() {
        return mLabels;
    }

    public String getRelativeUrl() {
        // Every underscore becomes a slash; for example, Search_getRecBook becomes
        // "/Api/Search/getRecBook".
        return "/Api/" + name().replace("_", "/");
    }

    public static ApiType urlOf(String url) {
        // Expects the "/Api/" prefix: "/Api/Task/getList" gives Task_getList, while a string
        // shorter than the prefix throws.
        url = url.substring("/Api/".length()).replace("/", "_");
        ApiType apiType = nameOf(url);
        return apiType;
    }

    public static ApiType nameOf(String name) {
        try {
            // valueOf throws for unknown or null names, and both cases land in the catch and
            // return UNDEFINED.
            return valueOf(name);
        } catch (Exception e) {
            return UNDEFINED;
        }
    }
}
