/*
 * A list of NewsPraiseBean entries plus praise and comment counts, both starting at 0.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class PraiseCommentBean extends BaseListBean<NewsPraiseBean> {
    public int mPraiseNum = 0;
    public int mCommentNum = 0;
}
