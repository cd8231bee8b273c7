/*
 * Declares message-center reads: feedback history, reply and praise counts, new-message
 * statistics, the last message since a time, and lists of received likes, replies, private
 * messages and system notices. Every annotated method carries MSG_RED_DOT. The four lists cache
 * for only one second, and feedback history for an hour.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiCache;
import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.FeedBackMsgBean;
import com.teltaza.ebk.provider.api.bean.comic.MsgNumBean;
import com.teltaza.ebk.provider.api.bean.comic.PriMsgListBean;
import com.teltaza.ebk.provider.api.bean.comic.PushSysBean;
import com.teltaza.ebk.provider.api.bean.comic.ReceivePariseBean;
import com.teltaza.ebk.provider.api.bean.comic.ReplyBean;
import com.teltaza.ebk.provider.api.bean.comic.ReplyPraiseNumBean;
import com.teltaza.ebk.provider.api.bean.comic.ResumeBean;

@ApiPath(path = "/Api/Message/")
public interface MessageApi {
    @ApiCache(cacheSeconds = 3600, labels = Label.MSG_RED_DOT)
    DataSourceBuilder<FeedBackMsgBean> feedBackHistory();

    @ApiCache(cacheSeconds = 60, labels = Label.MSG_RED_DOT)
    DataSourceBuilder<ReplyPraiseNumBean> getStat(@ParamKey(name = "reply") int reply,
                                                  @ParamKey(name = "praise") int praise);

    /**
     * Uses the singular label attribute with no cacheSeconds, while the other annotated methods
     * here list MSG_RED_DOT under labels.
     */
    @ApiCache(label = Label.MSG_RED_DOT)
    DataSourceBuilder<MsgNumBean> getStatistcsByNew();

    /**
     * The only method here without a cache annotation; the time argument is a long.
     */
    DataSourceBuilder<ResumeBean> lastMsg(@ParamKey(name = "time") long lastTimeFromSys);

    @ApiCache(cacheSeconds = 1, labels = Label.MSG_RED_DOT)
    DataSourceBuilder<ReceivePariseBean> likeReceived();

    @ApiCache(cacheSeconds = 1, labels = Label.MSG_RED_DOT)
    DataSourceBuilder<ReplyBean> myReply();

    @ApiCache(cacheSeconds = 1, labels = Label.MSG_RED_DOT)
    DataSourceBuilder<PriMsgListBean> privateMessage();

    @ApiCache(cacheSeconds = 1, labels = Label.MSG_RED_DOT)
    DataSourceBuilder<PushSysBean> sysNotify();
}
