package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

// 分类标签对应的book列表

public class SortBookListBean extends BaseListBean<BookBean> {

}
