package com.teltaza.ebk.provider.api.bean.novel;

import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * 书城顶部的横幅列表; 每一项带图片和跳转, 与漫画推荐页的横幅相同
 */
public class BannerListBean extends BaseListBean<BookBean> {
}
