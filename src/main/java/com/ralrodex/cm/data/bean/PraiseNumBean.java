package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

/**
 * Description: 只有点赞的数据集合Bean
 */
public class PraiseNumBean extends BaseListBean<NewsPraiseBean> {

}
