/*
 * Wraps per-chapter read and comment counts in a plain List field rather than a BaseListBean.
 */
package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.List;

/**
 * <p>
 * describe: 阅读评论的列表数据
 */
public class ReadCommentNumBean extends BaseBean {
    public List<ReadCommentDetailBean> list;
}
