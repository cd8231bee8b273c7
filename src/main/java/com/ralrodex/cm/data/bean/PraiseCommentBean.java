/*
 * A NewsPraiseBean list plus praise and comment counts that both start at zero.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

/**
 * Description: 有评论点赞的数据集合Bean
 */
public class PraiseCommentBean extends BaseListBean<NewsPraiseBean> {

    public int mPraiseNum = 0;
    public int mCommentNum = 0;
}
