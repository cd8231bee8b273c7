package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

/**
 * Description: 接收点赞头像列表集合
 */
public class PCHeadBean extends BaseListBean<NewsPraiseBean> {
}
