package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.ActionResultBean;
import com.ralrodex.cm.data.bean.BoxInfoBean;
import com.ralrodex.cm.data.bean.ChargeCardBean;
import com.ralrodex.cm.data.bean.OpenBoxBean;
import com.ralrodex.cm.data.bean.ReadCardConfigBean;
import com.ralrodex.cm.data.bean.base.BaseListBean;
import com.ralrodex.cm.data.bean.card.ACardItemBean;
import com.ralrodex.cm.data.bean.card.DropACardBean;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiParam;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.ApiRequest;

/**
 * 成就系统
 */
@ApiPath(path = "/Api/Achievement/")
public interface AchievementApi {
    /**
     * 获取卡牌列表
     *
     * @return
     */
    @ApiCache(maxAge = 3600, groups = {10, 16, 15})
    ApiRequest<BaseListBean<ACardItemBean>> getCardList(@ApiParam(name = "readCount") int readCount);

    /**
     * 完成每日打卡
     *
     * @return
     */
    @ApiCache(clearGroup = 13)
    ApiRequest<ActionResultBean> completeDayRead(@ApiParam(name = "readCount") int readCount);

    /**
     * 获取卡牌数据
     *
     * @return
     */
    @ApiCache(maxAge = 600, groups = 10)
    ApiRequest<ActionResultBean> getCardInfo(@ApiParam(name = "type") int type);
    /**
     * 获取充值特权
     *
     * @return
     */
    @ApiCache(maxAge = 3600)
    ApiRequest<ChargeCardBean> getChargePrivilege(@ApiParam(name = "type")int addTime);


    /**
     * 获取宝箱信息
     *
     * @return
     */
    ApiRequest<BoxInfoBean> getBoxInfo(@ApiParam(name = "readCount") int readCount);

    /**
     * 打开宝箱
     *
     * @return
     */
    @ApiCache(clearGroup = 15)
    ApiRequest<OpenBoxBean> openBox(@ApiParam(name = "type") int type);

    /**
     * 掉落卡片
     *
     * @return
     */
    @ApiCache(clearGroup = 10)
    ApiRequest<DropACardBean> dropACard(@ApiParam(name = "type") int type);

    /**
     * 获取read_count信息
     *
     * @return
     */
    ApiRequest<ActionResultBean> getReadCount();

    /**
     * 获取掉卡配置信息
     *
     * @return
     */
    @ApiCache(maxAge = 3600)
    ApiRequest<ReadCardConfigBean> getReadCardConfig();

    /**
     * 掉落卡片
     *
     * @return
     */
    @ApiCache(clearGroup = 10)
    ApiRequest<DropACardBean> dropACard$Read(@ApiParam(name = "type") int type, @ApiParam(name = "readCount") int readCount);

    /**
     * 获取版本号
     *
     * @return
     */
    @ApiCache(maxAge = 60)
    ApiRequest<ActionResultBean> getACardVersion();

}
