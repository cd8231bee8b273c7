package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.NewsPraiseBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * Description: 接收点赞头像列表集合
 */
public class PCHeadBean extends BaseListBean<NewsPraiseBean> {
}
