package com.teltaza.ebk.provider.api.bean.novel;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * 所订阅小说的更新状况: 有更新的书的 id 列表
 */
public class BookUpdatesListBean extends BaseListBean<String> {
}
