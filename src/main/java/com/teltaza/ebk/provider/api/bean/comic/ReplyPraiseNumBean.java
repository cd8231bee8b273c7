/*
 * Two counters, reply and praise, both starting at 0.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 回复消息和点赞消息数量
 */
public class ReplyPraiseNumBean extends BaseBean {

    public int reply = 0;
    public int praise = 0;

}
