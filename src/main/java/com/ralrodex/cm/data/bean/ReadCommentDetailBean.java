/*
 * Per-chapter comment and read counts keyed by chapterId, built on the comic provider BaseBean.
 */
package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * <p>
 * describe: 阅读评论的单元数据
 */
public class ReadCommentDetailBean extends BaseBean {
    public String chapterId;
    public int commentCount;
    public int readCount;
}
