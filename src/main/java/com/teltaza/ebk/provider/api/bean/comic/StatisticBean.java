/*
 * Praise and comment counts for an item. It is Serializable, and Identifiable through getId, which
 * returns id unchanged and possibly null.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.data.base.Identifiable;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;

// 点赞评论数目

public class StatisticBean extends BaseBean implements Identifiable, Serializable {
    public String id;
    public int praise;
    public int comment;

    @Override
    public String getId() {
        return id;
    }
}
