package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 文章点赞实体
 *
 */
public class ArticlePraiseBean extends BaseBean{
}
