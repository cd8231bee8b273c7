package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.ActiveBoxBean;
import com.ralrodex.cm.data.bean.AwardBean;
import com.ralrodex.cm.data.bean.ProcessBean;
import com.ralrodex.cm.data.bean.SeriesTaskBean;
import com.ralrodex.cm.data.bean.SignInBean;
import com.ralrodex.cm.data.bean.SignResultBean;
import com.ralrodex.cm.data.bean.UserTaskBean;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.Param;
import com.ralrodex.fk3.data.api.Request;

import io.reactivex.Completable;

/**
 * 任务接口
 */
@ApiPath(path = "/Api/Task/")
public interface TaskApi {

    /**
     * 加载签到信息
     *
     * @param requestType 请求类型
     */
    Request<SignInBean> getSignTask(@Param(name = "requestTimeKey") int requestType);

    /**
     * 签到
     *
     * @param userTaskId 用户任务id
     */
    @ApiCache(type = 16)
    Request<SignResultBean> sign(@Param(name = "awardId") String userTaskId);

    /**
     * 补签
     *
     * @param userTaskId 用户任务id
     */
    @ApiCache(type = 16)
    Request<SignResultBean> resign(@Param(name = "awardId") String userTaskId);

    /**
     * 领取奖励
     *
     * @param taskType 任务type
     */
    @ApiCache(type = 5)
    Request<AwardBean> getUserTaskReward(@Param(name = "type") int taskType);

    /**
     * 赠送积分
     */
    Completable doGiveScore();

    /**
     * 分享
     */
    Completable doShare();

    /**
     * 阅读
     */
    Completable doRead();

    /**
     * 用户任务列表
     */
    @ApiCache(codes = {5, 3, 16})
    Request<UserTaskBean> getList();

    /**
     * 系列专题首页任务进度
     */
    Request<ProcessBean> getProcess();

    /**
     * 系列任务权限查询接口
     */
    Request<SeriesTaskBean> seriesTask();

    /**
     * 是否能够互动活动And认证领取专题列表
     */
    @ApiCache(type = 5)
    Request<ActiveBoxBean> isAbleInteractAct();

}
