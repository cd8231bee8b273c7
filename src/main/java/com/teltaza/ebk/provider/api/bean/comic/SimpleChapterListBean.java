/*
 * A list of ChapterSimpleBean items inherited from BaseListBean, plus a float balance.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class SimpleChapterListBean extends BaseListBean<ChapterSimpleBean> {
    public float mBalance; // 用户余额
}
