package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.NewsPraiseBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * Description: 只有点赞的数据集合Bean
 */
public class PraiseNumBean extends BaseListBean<NewsPraiseBean> {

}
