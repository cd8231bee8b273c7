package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.ActionResultBean;
import com.ralrodex.cm.data.bean.CostResult;
import com.ralrodex.cm.data.bean.UrgePropItem;
import com.ralrodex.cm.data.bean.UrgeRankItem;
import com.ralrodex.cm.data.bean.UrgeTips;
import com.ralrodex.cm.data.bean.urge.UrgeAward;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.Param;
import com.ralrodex.fk3.data.api.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 催更接口
 */

@ApiPath(path = "/Api/Urge/")
public interface UrgeApi {
    /**
     * 催更排行榜
     */
    @ApiCache(seconds = 600, codes = 14)
    Request<List<UrgeRankItem>> getRank(@Param(name = "bookId") String bookId);


    /**
     * 催更次数
     */
    @ApiCache(seconds = 60, codes = 14)
    Request<ActionResultBean> getCount(@Param(name = "bookId") String bookId);


    /**
     * 得到催更滚动
     */
    @ApiCache(seconds = 60, codes = 14)
    Request<ArrayList<UrgeTips>> getRotation(@Param(name = "bookId") String bookId);


    /**
     * 获取道具列表
     */
    @ApiCache(seconds = 3600, codes = 10)
    Request<List<UrgePropItem>> getProps();

    /**
     * 催更
     */
    @ApiCache(type = 14)
    Request<CostResult> doUrge(@Param(name = "bookId") String bookId, @Param(name = "propId") String propId, @Param(name = "price") int price);

    /**
     * 获取催更奖励
     */
    Request<UrgeAward> getAward(@Param(name = "bookId") String bookId);
}
