package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.FeedBackMsgBean;
import com.ralrodex.cm.data.bean.MsgNumBean;
import com.ralrodex.cm.data.bean.PriMsgListBean;
import com.ralrodex.cm.data.bean.PushSysBean;
import com.ralrodex.cm.data.bean.ReceivePariseBean;
import com.ralrodex.cm.data.bean.ReplyBean;
import com.ralrodex.cm.data.bean.ReplyPraiseNumBean;
import com.ralrodex.cm.data.bean.ResumeBean;
import com.ralrodex.fk3.data.api.ApiCall;
import com.ralrodex.fk3.data.api.ApiModule;
import com.ralrodex.fk3.data.api.Cache;
import com.ralrodex.fk3.data.api.Param;

/**
 * 用户消息
 */
@ApiModule(path = "/Api/Message/")
public interface MessageApi {
    /**
     * 获取反馈消息
     */
    @Cache(expire = ExpTime.ONE_HOUR, labels = Label.MSG_RED_DOT)
    public ApiCall<FeedBackMsgBean> feedBackHistory();

    /**
     * 获取我的回复和赞的数量
     *
     * @param reply 客户端记录回复消息数量，取reply，reply之后的数据。
     * @param praise 同上
     */
    @Cache(expire = ExpTime.ONE_MINUTE, labels = Label.MSG_RED_DOT)
    public ApiCall<ReplyPraiseNumBean> getStat(@Param(name = ParamKey.REPLY) int reply, @Param(name = ParamKey.PRAISE) int praise);

    /**
     * 获取消息评论头三条等统计信息
     */
    @Cache(invalidate = Label.MSG_RED_DOT)
    public ApiCall<MsgNumBean> getStatistcsByNew();

    /**
     * 私信消息列表
     */
    @Cache(expire = ExpTime.ONE_SECOND, labels = Label.MSG_RED_DOT)
    public ApiCall<PriMsgListBean> privateMessage();

    /**
     * 获取最近一条系统消息
     */
    public ApiCall<ResumeBean> lastMsg(@Param(name = ParamKey.TIME) long time);

    /**
     * 我的回复列表消息
     */
    @Cache(expire = ExpTime.ONE_SECOND, labels = Label.MSG_RED_DOT)
    public ApiCall<ReplyBean> myReply();

    /**
     * 我收到的点赞列表
     */
    @Cache(expire = ExpTime.ONE_SECOND, labels = Label.MSG_RED_DOT)
    public ApiCall<ReceivePariseBean> likeReceived();

    /**
     * 获取系统消息
     * <p/>
     * 不需要入参
     */
    @Cache(expire = ExpTime.ONE_SECOND, labels = Label.MSG_RED_DOT)
    public ApiCall<PushSysBean> sysNotify();
}
