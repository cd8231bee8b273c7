/*
 * Rising module: keeps RecoGridHolder's click path, drawing books with RecommendBookItemBinder.
 */
package com.ralrodex.cm.ui.recommend;

import com.ralrodex.cm.ui.base.viewholder.ItemBinder;

/**
 * 推荐页 利好消息模块：书籍与其上升比例，点击打开书籍详情
 */
public class RecoRiseHolder extends RecoGridHolder {

    @Override
    protected ItemBinder createDelegate() {
        return new RecommendBookItemBinder();
    }
}
