/*
 * Declares topic calls: a list and topic detail, each cached 60 seconds, two up calls returning
 * ParamMap, and voting. getVote and doVote mirror ChapterApi's pair keyed by topicsId. The vote
 * list caches five minutes under DO_VOTE, the label doVote carries.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiCache;
import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.ebk.provider.api.bean.comic.CostResult;
import com.teltaza.ebk.provider.api.bean.comic.RecoGridBean;
import com.teltaza.ebk.provider.api.bean.comic.VoteListBean;
import com.teltaza.ebk.provider.api.bean.comic.topics.TopicsBean;

@ApiPath(path = "/Api/Topics/")
public interface TopicsApi {


    @ApiCache(cacheSeconds = 60)
    DataSourceBuilder<RecoGridBean> getList();

    /**
     * up and upBook take no arguments and have no cache annotation.
     */
    DataSourceBuilder<ParamMap> up();

    DataSourceBuilder<ParamMap> upBook();

    @ApiCache(cacheSeconds = 60)
    DataSourceBuilder<TopicsBean> getDetail(@ParamKey(name = "id") String id);


    //话题投票列表
    @ApiCache(cacheSeconds = 60 * 5, labels = Label.DO_VOTE)
    DataSourceBuilder<VoteListBean> getVote(@ParamKey(name = "topicsId") String topicsId);

    @ApiCache(label = Label.DO_VOTE)
    DataSourceBuilder<CostResult> doVote(@ParamKey(name = "topicsId") String topicsId,
                                         @ParamKey(name = "voteId") String voteId,
                                         @ParamKey(name = "itemId") String itemId,
                                         @ParamKey(name = "count") int count);

}
