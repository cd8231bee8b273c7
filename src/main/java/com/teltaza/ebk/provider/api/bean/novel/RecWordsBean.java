package com.teltaza.ebk.provider.api.bean.novel;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * 小说热门搜索词, 按热度排列
 */
public class RecWordsBean extends BaseListBean<String> {
}
