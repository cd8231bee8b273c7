/*
 * Proxy interface of API calls. Each method name must equal an ApiType constant, otherwise the
 * call resolves to UNDEFINED. Each @Param name becomes a request key for that argument. Every call
 * returns an unstarted MtTask, so nothing is sent until start or startByMgr.
 */
package com.ralrodex.fk2.api.config;

import com.ralrodex.fk2.api.MtTask;

import static com.ralrodex.fk2.api.config.Param.*;

public interface ApiMethods {

    /* -----------------------用户相关------------------------------*/

    MtTask User_getInfo();

    /**
     * All five arguments are sent under their keys, and a null argument is left out of the
     * request.
     */
    MtTask User_editInfo(@Param(USER_NAME) String userName,
                         @Param(RESUME) String resume,
                         @Param(SEX) String sex,
                         @Param(USER_ICON) String userIcon,
                         @Param(BIRTHDAY) String birthday);

    /**
     * Sent to "/Api/User/getPrivilege"; the response is parsed as LevelBean and cached for 3600
     * seconds.
     */
    MtTask User_getPrivilege();

    /* -----------------------活动任务相关------------------------------*/
    MtTask Activity_reactive(@Param(TIME_KEY) int timekey);

    MtTask Activity_getReactiveAward();

    /**
     * No arguments and no defaults, so the request carries no parameters from here.
     */
    MtTask Task_getList();

    MtTask Task_doShare();

    MtTask Task_doGiveScore();

    /**
     * The ints are sent as decimal text, so (60, 1) becomes times=60 and type=1.
     */
    MtTask Task_doReadByTime(@Param(TIMES) int time, @Param(TYPE) int type);

    /* -----------------------新手礼包相关------------------------------*/
    MtTask Activity_getRegGuide(@Param(TIME_KEY) int timekey);

    /* -----------------------推送服务------------------------------*/
    MtTask Message_getStatistcsByNew();

    /*-----------------------所有漫画-------------------*/
    MtTask Banners_getList(
            @Param(POS) String pos,
            @Param(COUNT) String count);

    /**
     * The response is parsed as SortBean with a 3600-second cache time.
     */
    MtTask Category_getList();

    /*-----------------------排行-------------------*/
    MtTask Rank_upstart(@Param(VERSION) String version);

    /**
     * Parsed as BaseListBean of UserRankItemBean with a 300-second cache time.
     */
    MtTask Rank_topConsume();

    /*-----------------------搜索-------------------*/
    MtTask Search_suggestion(@Param(KEYWORD) String keyword);

    /**
     * Parsed as SearchHotBean with a 3600-second cache time.
     */
    MtTask Search_getRecWords();

    /*-----------------------大家都在搜索-------------------*/
    MtTask Search_getRecBook();

    /*-----------------------添加书签-------------------*/
    MtTask Subscribe_add(@Param(BOOK_IDS) String bookIds);

    /*-----------------------取消书签-------------------*/
    MtTask Subscribe_cancel(@Param(BOOK_IDS) String bookIds);

    /*-----------------------版本检查-------------------*/
    MtTask Version_check(@Param(PACKAGE) String packageName, @Param(VERSION_CODE) String versionCode);

    /*-----------------------获取订阅数量-------------------*/
    MtTask Subscribe_getUpdateNum(@Param(TIME) String time);

    /**
     * Parsed as UpgradeAwardBean; its ApiType sets no cache time.
     */
    MtTask Activity_getAppUpgradeReward();

    MtTask Activity_appUpgrade();

    /**
     * Its ApiType has no data type, so a successful result carries null data.
     */
    MtTask Version_incrGrayCount();

    MtTask Legs_getStatus();

    /**
     * The result is parsed into a ParamMap, and its ApiType sets no cache time.
     */
    MtTask Legs_bind(@Param(USER_ID) String userId);

}
